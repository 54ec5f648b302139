/*
 * Shows the video channels in a grid filled by a single request, with a tap-to-retry tip when the
 * grid stays empty. The grid's adapter is only created in the first layout pass, sized from the
 * measured height of the surrounding layout. InitData sends the request, and onPostExecute and
 * isShowEmptyTip use that adapter, so they depend on the layout pass having run first. Tapping the
 * tip hides it and sends the request again after a short delay.
 */
package com.mobile.sns.ui.home;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.VideoTypeAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.PingDao;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.group.GroupTypesActivity;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class VideoTypeActivity extends BaseActivity implements View.OnClickListener {

	private GridView gridTypes;
	protected VideoTypeAdapter adapter;
	
	private TextView tv_empty;


	/**
	 * Channels received so far. The list is never cleared, so each successful answer appends to
	 * what it already holds.
	 */
	private ArrayList<PingDao.PDInfo> list = new ArrayList<PingDao.PDInfo>();

	private EditText ETsearch;
	private LinearLayout searchBtn;

	@Override
	public void init() {
        setTitleMidImage(R.drawable.vbo_icon);
        setTopRightButtonBackGround(R.drawable.more_icon);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_videotype;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// The right top button opens the group types screen.
		startActivity(new Intent(this,GroupTypesActivity.class));

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	public void initView() {
		
		tv_empty = findViewById(R.id.tv_empty);
		
		ETsearch = findViewById(R.id.ETsearch);
		searchBtn = findViewById(R.id.layout_search);
		searchBtn.setOnClickListener(this);
		final LinearLayout layoutGroup = findViewById(R.id.layout_friend);
		gridTypes = findViewById(R.id.grid_types);
		layoutGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so the adapter is built only once, from the
				// height measured in this first layout.
				layoutGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int gridTypesHeight = layoutGroup.getMeasuredHeight();
				adapter = new VideoTypeAdapter(VideoTypeActivity.this,gridTypesHeight,false);
				gridTypes.setAdapter(adapter);
			}
		});
	}
	
	@Override
	public void InitData() {
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interactive);
	}

	@Override
	public void initListener() {
		gridTypes.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
			
		});
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogUtils.startProgressDialog(VideoTypeActivity.this);
				tv_empty.setVisibility(View.INVISIBLE);
				// The retry request is sent 500 ms after the tap, while the progress dialog is
				// already showing.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						exeRequest(0, null, interactive);
					}
				}, 500);

			}
		});
	}
	
	Interactive interactive = new Interactive() {
		
		@Override
		public void onPreExecute(int id) {

		}
		
		@Override
		public Object doInBackground(Object parameter, int id) {
			String result = null;
			// The channel request sends an empty form with no parameters.
			Map<String, String> map = new HashMap<String, String>();
			result = RequestDataManager.PostData("APPInterface/Api/Gettags",
						map, "UTF-8");
				Log.e("hl", "所有频道_" + result);
			return result;
		}
		
		@Override
		public void onPostExecute(Object result, int id) {
			PingDao pindaoData = new PingDao();
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(VideoTypeActivity.this,
						getResources().getString(R.string.toast_data_error),
						1900);
				DialogUtils.DismissProgressDialog();
			} else {
				try {
					pindaoData = JsonDataGetApi.getObject(String.valueOf(result), pindaoData);
					DialogUtils.DismissProgressDialog();
					if (pindaoData == null) {
						isShowEmptyTip();
						DialogUtils.DismissProgressDialog();
						return;
					}
					// Result 0 with a message shows the message and then the empty tip.
					if ((pindaoData.result) == 0
							&& !Tool.isEmpty(pindaoData.content)) {

						ToastCustom.showToast(VideoTypeActivity.this,
								pindaoData.content, 1900);
						isShowEmptyTip();
						DialogUtils.DismissProgressDialog();
						return;
					}
					if (pindaoData.result == 1) {
						list.addAll(Arrays
						.asList(pindaoData.querry));
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						DialogUtils.DismissProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The tip is re-checked after every non-empty answer, including unhandled result
				// values and caught exceptions.
				isShowEmptyTip();
			}
		}
		
		@Override
		public void onCancelled(int id) {

		}
	};
	
	/**
	 * The tip is GONE while the adapter has any item and VISIBLE when it has none.
	 */
	protected void isShowEmptyTip() {
		tv_empty.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

}
