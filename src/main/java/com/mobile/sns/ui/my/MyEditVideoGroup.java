/*
 * Lets the user choose groups for one video. InitData requests the group list for the video id
 * passed in the intent and shows it in a grid. Tapping a cell flips that group's ischeck flag. The
 * top-right button hands the ticked groups back to the calling screen. The list is shared by the
 * adapter and the response handler, which clears and refills the same instance.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.util.Log;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyVidoeEditVideoGroupAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoGroupJavabean;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 投稿群组页面
 */
public class MyEditVideoGroup extends BaseActivity {
	private GridView gv_editvideo_group;
	private MyVidoeEditVideoGroupAdapter adapter;
	/**
	 * The adapter holds this same instance, so clearing and refilling it followed by
	 * notifyDataSetChanged is how new rows reach the grid.
	 */
	private List<VideoGroupJavabean> list;
	private String vdo_id;
	
	@Override
	public void init() {
		setTitleString("投稿群组");
		setTopRightButtonText("确定");
		// The editor puts the video's id as "video_id"; it is sent as the "video_id" parameter.
		vdo_id=getIntent().getStringExtra("video_id");
		
	}

	@Override
	public void initView() {
		gv_editvideo_group=generateFindViewById(R.id.gv_editvideo_group);
		
	}

	@Override
	public void InitData() {
		list=new ArrayList<VideoGroupJavabean>()	;
		adapter=new MyVidoeEditVideoGroupAdapter(list, this,new MyVidoeEditVideoGroupAdapter.EditVideoGroupInterface() {
			
			@Override
			public void select(int position) {
				// Flips the tapped group's flag and redraws the grid so the cell shows its new
				// state.
				if (Boolean.valueOf(list.get(position).ischeck)) {
					list.get(position).ischeck=false;
				}else {
					list.get(position).ischeck=true;
				}
				adapter.notifyDataSetChanged();
				
			}
		});
		gv_editvideo_group.setAdapter(adapter);
		DialogUtils.startProgressDialog(this);
		// The single request made when the screen opens; onPostExecute dismisses the dialog when
		// the answer is empty or has code 0 or 1.
		exeRequest(0, null, interact);

	}

	@Override
	public void initListener() {

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_editvideo_group;
	}

	@Override
	protected void LeftTopButtonClick() {
		// Leaving without setResult gives the caller RESULT_CANCELED, and the back key does the
		// same.
		finish();
		
	}

	/**
	 * Returns the ticked groups as the "group" extra with result code 1.
	 */
	@Override
	protected void RightTopButtonClick() {
		List<VideoGroupJavabean> result=new ArrayList<VideoGroupJavabean>();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).ischeck) {
				result.add(list.get(i));
			}
		}
		Intent intent=new Intent();
		// The cast selects putExtra's Serializable overload; ArrayList is Serializable, and each
		// VideoGroupJavabean must be serializable too for the intent to be delivered.
		intent.putExtra("group", (Serializable)result);
		// The code is 1, not RESULT_OK, so the caller has to test for 1.
		setResult(1, intent);
		finish();
		
	}

	@Override
	protected void onBackKeyDown() {
		finish();
		
	}

	
	Interactive interact = new Interactive() {
		public Object doInBackground(Object arg, int runType) {
			String result = null;
			if (runType == 0) {

				Map<String, String> params = new HashMap<String, String>();
				// The id comes from the intent extra read in init.
				params.put("video_id",  vdo_id);
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/UserVideo", params, "UTF-8");
				Log.e("result", result);

			}
			return result;
		}

		public void onPreExecute(int runType) {
		}

		public void onPostExecute(Object result, int runType) {

			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyEditVideoGroup.this, getResources()
						.getString(R.string.toast_data_error), 1900);
			} else {
				Log.e("log", result.toString());
				OneResult oneresult = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject obj = parser.parse(result.toString())
						.getAsJsonObject();
				oneresult = gson.fromJson(obj, OneResult.class);
				// Code 0 shows the server's message; code 1 replaces the list with the "querry"
				// array, so ticks made before a reload are lost.
				if (oneresult.getResult() == 0) {
					ToastCustom.showToast(MyEditVideoGroup.this,
							oneresult.getContent(), 1900);
					DialogUtils.DismissProgressDialog();

				} else if (oneresult.getResult() == 1) {
					List<VideoGroupJavabean> listtemp = JsonUtils
							.fromJson(obj.getAsJsonArray("querry").toString(),
									new TypeToken<List<VideoGroupJavabean>>() {
									});
					list.clear();
					list.addAll(listtemp);
					adapter.notifyDataSetChanged();
					DialogUtils.DismissProgressDialog();

				}
			}
		}

		public void onCancelled(int runType) {
		}
	};

}
