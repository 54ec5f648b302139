/*
 * Shows the video or comment being reported, loads the report categories into a grid of toggleable
 * items, and submits the selected category ids with optional text. InitData opens a progress
 * dialog and runs request tag 1 to fetch the categories; the grid's callback flips each item's
 * ischeck flag. The submit button runs check, then tag 0, which posts the report; a successful
 * reply shows the server's message and finishes the screen. The shared list field links the
 * adapter, getSelectId and the request parameters.
 */
package com.mobile.sns.ui;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.ReportInfoAdater;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.ReportInfo;
import com.mobile.sns.jsonbean.ReportJavabean;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.MultiRadioGroup;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReportActivity extends BaseActivity {

	private CircleImageView icon;
	private TextView name;
	private ReportInfoAdater adapter;
	private List<ReportJavabean> list;
	private TextView tv_empty;
    private TextView tvcommentInfo;
    private RelativeLayout rl_pic;
    private ImageView iv_pic;
    private TextView tv_left;
    private TextView tv_right;
    /**
     * Report target passed in the "result" extra; its state field, 0 for a video and 1 for a
     * comment, drives both the display and the report type.
     */
    private ReportInfo rep;
    private int state;
    private String video_id;
    private String comment_content;
    private GridView gv_report_detail;
    private EditText et_content;
    private Button btnCreat;
    private MultiRadioGroup radioGroup;
	@Override
	public void init() {
		setTitleString("举报");
		
	}

	@Override
	public void initView() {
		tv_empty=generateFindViewById(R.id.tv_empty);
		gv_report_detail = findViewById(R.id.gv_report_detail);
		// Must be read before setShow and the tag 0 request, which dereference rep.
		rep=(ReportInfo) getIntent().getSerializableExtra("result");
		state=getIntent().getIntExtra("state", 0);
		tvcommentInfo = generateFindViewById(R.id.commentInfo);
		rl_pic = generateFindViewById(R.id.rl_pic);
		btnCreat = generateFindViewById(R.id.btnCreat);
		et_content = generateFindViewById(R.id.et_content);
		iv_pic = generateFindViewById(R.id.iv_pic);
		 icon=generateFindViewById(R.id.icon);
		 name =generateFindViewById(R.id.name);
		 tv_left =generateFindViewById(R.id.tv_left);
		 tv_right=generateFindViewById(R.id.tv_right);
		 //接收值
		 
		 if(rep.state==0){
			 // Any state other than 0 or 1 leaves the layout's default visibility untouched.
			 setShow(true);
		 }else if(1==rep.state){
			 setShow(false);
		 }
	}



	/**
	 * Rejects submission when no category is checked, for example before the category list has
	 * loaded.
	 */
	private boolean check() {
		boolean flag = true;
		String content = getSelectId();
		if (Tool.isEmpty(content)) {
			ToastCustom.showToast(ReportActivity.this, "请选择举报类型!", 1900);
			flag = false;
		}
		return flag;
	}
	/**
	 * true shows the video block with name, time and thumbnail, and hides the comment text; false
	 * does the reverse. Empty fields keep the layout's defaults.
	 */
	private void setShow(boolean flag){
		if(!Tool.isEmpty(rep.usericon)){
			ImageLoader.getInstance().displayImage(rep.usericon, icon);
		}
		name.setText(""+rep.username);
		if(flag){
			rl_pic.setVisibility(View.VISIBLE);
			tvcommentInfo.setVisibility(View.GONE);
			if(!Tool.isEmpty(rep.video_name)){
				tv_left.setText(rep.video_name);
			}
			if(!Tool.isEmpty(rep.video_time)){
				tv_right.setText(rep.video_time);
			}
			if(!Tool.isEmpty(rep.pic)){
				ImageLoader.getInstance().displayImage(rep.pic, iv_pic);
			}
		}
		else {
			rl_pic.setVisibility(View.GONE);
			tvcommentInfo.setVisibility(View.VISIBLE);
			tvcommentInfo.setText(""+rep.comment_content);
		}
	}
	Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int tag) {
		}

		@Override
		public Object doInBackground(Object param, int tag) {
			String result=null;
			Map<String, String> params =new HashMap<String, String>();
			switch (tag) {
			case 0:    
				// The target id goes under "videoid" for both kinds: the video id with type "4",
				// and the comment id with type "6".
				params.put("custuserid", rep.user_id);
				if(rep.state==0){
					params.put("type", "4");
					params.put("videoid", rep.video_id);
				}else if(1 ==rep.state){
					params.put("type", "6");
					params.put("videoid", rep.comment_id);
				}
				params.put("itemid", getSelectId());
				params.put("content", et_content.getText().toString());
				result=RequestDataManager.PostMedia("APPInterface/Api/Addreport", params, "UTF-8");
				Log.e("hl", "举报接口_"+result);
				break;
			// Fetches the category list with no parameters; onPostExecute fills the grid from its
			// "querry" array.
			case 1:
				params.clear();
				result=RequestDataManager.PostMedia("APPInterface/Api/Getreport", params, "UTF-8");
				Log.e("hl", "举报项接口_"+result);
				break;
			case 2:
				break;
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int tag) {
			// An empty reply to the category request shows the empty-list view.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				if(tag==1){
				tv_empty.setVisibility(View.VISIBLE);
				}
			} else {
				try{
				Log.e("log", result.toString());
				OneResult rq_result = new OneResult();
				
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				// A parse failure or other exception is caught below, which dismisses the dialog
				// and leaves the screen as it was.
				JsonObject jsonobject = parser.parse(result.toString())
						.getAsJsonObject();
				rq_result = gson.fromJson(jsonobject, OneResult.class);

				if (rq_result.getResult() == 0) {
					if(tag==1){
				     tv_empty.setVisibility(View.VISIBLE);
					}
					ToastCustom.showToast(ReportActivity.this, rq_result.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
				} else if (rq_result.getResult() == 1) {
					// 交互成功
					if(tag==0){
				    ToastCustom.showToast(ReportActivity.this, rq_result.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
					finish();
					}
					else if(tag==1){
							JsonArray tempArr=jsonobject.getAsJsonArray("querry");
							List<ReportJavabean> listtemp=JsonUtils.fromJson(tempArr.toString(), new TypeToken<List<ReportJavabean>>() {});
							for(int i=0;i<listtemp.size();i++){
							Log.e("aa", listtemp.get(i).id+"");
							}
							// Replacing list also resets every selection, since the fresh items
							// come with their own ischeck values.
							list=listtemp;
							if(list.size()==0){
								tv_empty.setVisibility(View.VISIBLE);
							}
							// Tapping an item flips its ischeck and redraws the grid; getSelectId
							// later reads these flags.
							adapter=new ReportInfoAdater(list, ReportActivity.this, new ReportInfoAdater.setReportCheck() {
								
								@Override
								public void setCheck(int position) {
									if(list.get(position).ischeck){
										list.get(position).ischeck=false;	
									}else{
										list.get(position).ischeck=true;
									}
									adapter.notifyDataSetChanged();
								}
							});
						gv_report_detail.setAdapter(adapter);
					}
				}
				}catch(Exception e){
					DialogUtils.DismissProgressDialog();
					e.printStackTrace();
				}
				// Dismisses on every non-empty reply, including those already dismissed inside the
				// branches.
				DialogUtils.DismissProgressDialog();
			}

		}

		@Override
		public void onCancelled(int tag) {

		}

	};
	@Override
	public void InitData() {
		DialogUtils.startProgressDialog(ReportActivity.this);
		exeRequest(1, null, interactive);
		// The list starts empty, so getSelectId sees an empty list rather than null before the
		// categories arrive.
		list=new ArrayList<ReportJavabean>();
	}

	@Override
	public void initListener() {
	  btnCreat.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (check()) {
				DialogUtils.startProgressDialog(ReportActivity.this);
			exeRequest(0, null, interactive);
			}
		}
	});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_report;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}
	
	/**
	 * Joins the ids of checked items in list order with commas: items with ids 2 and 5 checked
	 * give "2,5". It returns "" when none are checked.
	 */
	private String getSelectId(){
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<list.size();i++){
			if(list.get(i).ischeck){
				if("".equals(sb.toString())){
					sb.append(list.get(i).id);
				}else{
					sb.append(","+list.get(i).id);
				}
			}
		}
		return sb.toString();
	}
}
