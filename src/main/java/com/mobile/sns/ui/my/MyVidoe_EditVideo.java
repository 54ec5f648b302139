/*
 * Shows one video's details for editing and lets the user swap its interest label, groups and
 * equipment through other screens. InitData opens a progress dialog, fires request 0 and creates
 * the two lists and their adapters. The interactive's onPostExecute then appends the server's
 * groups and equipment to those lists, fills the title, description, label and tag views, and
 * resizes both grids. Grid taps and the label view start pickers with request codes 3, 2 and 1,
 * and onActivityResult rebuilds the matching list. Both grids hold three cells per row, and an
 * empty list gets one blank item so it still shows a cell.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.VideoEquipmentEditorAdapter;
import com.mobile.sns.adapter.VideoGroupEditorAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.VideoGroupJavabean;
import com.mobile.sns.jsonbean.VideoInfo;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.InterestLabel;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CreateTextView;
import com.mobile.sns.view.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVidoe_EditVideo extends BaseActivity implements View.OnClickListener {
	private TextView tv_interestLabel_select,tv_channel_title;
	private EditText et_channel_title,et_video_introduce;
	private GridView gv_group_editor,gv_equipment_editor;
	private FlowLayout fl_flow;
	private  VideoGroupEditorAdapter groupAdapter;//群组的适配器
	private List<VideoInfo.VideoDetail.ViewGroupInfo> groupList;//群组的集合
	private VideoEquipmentEditorAdapter equipmentAdapter;//器材的适配器
	private List<VideoInfo.VideoDetail.ViewEimgs> equipmentList;//器材的集合
	/**
	 * interest holds the chosen label's id and interest_name its display text; both are set only
	 * from request code 1's result.
	 */
	private String interest,interest_name;//标签
	/**
	 * Video id from the launching intent; sent as "mid" in request 0 and passed to the group
	 * picker.
	 */
	private String vdo_id;
	
	/**
	 * Callbacks keyed by request id; only id 0 is handled, started from InitData.
	 */
	Interactive interactive = new Interactive() {
		@Override
		public Object doInBackground(Object arg0, int id) {
			Object object = null;
			switch (id) {
			case 0:
				Map<String, String> param = new HashMap<String, String>();
				// The user id falls back to "1" when none is stored.
				param.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "1"));
				param.put("mid",vdo_id);
				object = RequestDataManager.PostMedia("APPInterface/Api/Videoinfo",param, "UTF-8");
				Log.e("hl", "视频详细_" + object);
				break;
			}
			return object;
		}

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public void onPostExecute(Object result, int id) {
			// An empty reply closes the dialog and shows the generic data-error toast, and no view
			// is filled.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom
						.showToast(
								MyVidoe_EditVideo.this,
								getResources().getString(
										R.string.toast_data_error), 1900);
			} else {
				switch (id) {
				case 0:
					try {
						VideoInfo mediaInfo = new VideoInfo();
						// getObject fills a fresh VideoInfo; a null return means the reply could
						// not be mapped.
						mediaInfo = JsonDataGetApi.getObject(String.valueOf(result), mediaInfo);
						if (mediaInfo == null) {
							DialogUtils.DismissProgressDialog();
							return;
						}
						// Result 0 with a message shows it and stops. Result 0 without one, or any
						// code other than 0 and 1, falls through to the dismissal after the switch
						// and leaves the views blank.
						if (mediaInfo.result == 0 && !Tool.isEmpty(mediaInfo.content)) {
							ToastCustom.showToast(MyVidoe_EditVideo.this, mediaInfo.content, 1900);
							DialogUtils.DismissProgressDialog();
							return;
						}
						if (mediaInfo.result == 1) {
							if(Tool.isEmpty(mediaInfo.querry)){
								ToastCustom.showToast(MyVidoe_EditVideo.this, "无视频详细信息", 1900);
								DialogUtils.DismissProgressDialog();
								return;
							}
							// Only the first entry of querry is shown.
							VideoInfo.VideoDetail mediaDetail = mediaInfo.querry[0];
							// With no groups, one empty ViewGroupInfo is added so the grid still
							// offers a cell to tap. It is built through a throwaway VideoDetail
							// because it is an inner class.
							if(Tool.isEmpty(mediaDetail.group)){
								VideoInfo.VideoDetail mediaDetail1=new VideoInfo().new VideoDetail();
								VideoInfo.VideoDetail.ViewGroupInfo group=mediaDetail1.new ViewGroupInfo();
								  groupList.add(group);
							}else{
								groupList.addAll(mediaDetail.group);
							}
							// The height is set after the list is filled because it is computed
							// from the list's row count.
							setGroupHeight();
							if(Tool.isEmpty(mediaDetail.eimgs)){
								VideoInfo.VideoDetail mediaDetail1=new VideoInfo().new VideoDetail();
								VideoInfo.VideoDetail.ViewEimgs equipment=mediaDetail1.new ViewEimgs();
								equipmentList.add(equipment);
							}else{
								equipmentList.addAll(mediaDetail.eimgs);
							}
							
							setEquipment();
							if(!Tool.isEmpty(mediaDetail.title)){
								et_channel_title.setText(mediaDetail.title);
							}
							if(!Tool.isEmpty(mediaDetail.description)){
								et_video_introduce.setText(mediaDetail.description);
							}
							if(!Tool.isEmpty(mediaDetail.category_name)){
								tv_interestLabel_select.setText(mediaDetail.category_name);
							}
						
							// Each etitle name becomes one text view in the flow layout. A null
							// etitle throws, and the catch below closes the dialog.
							for(int i=0;i<mediaDetail.etitle.size();i++){
								fl_flow.addView(CreateTextView.createTextView(MyVidoe_EditVideo.this,mediaDetail.etitle.get(i).name));
							}
						 
						} 
					} catch (Exception e) {
						DialogUtils.DismissProgressDialog();
						e.printStackTrace();
					}
					break;
				}
				// Reached after every case-0 outcome that did not return, including the catch, so
				// the dialog is also closed on success.
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};

	@Override
	public void init() {
		setTitleString("编辑视频");
		// Null when the launcher passed no "vdo_id" extra.
		vdo_id=getIntent().getStringExtra("vdo_id");
	}

	@Override
	public void initView() { 
		tv_interestLabel_select = generateFindViewById(R.id.tv_interestLabel_select);
		tv_channel_title = generateFindViewById(R.id.tv_channel_title);
		et_channel_title = generateFindViewById(R.id.et_channel_title);
		gv_group_editor = generateFindViewById(R.id.gv_group_editor);
		gv_equipment_editor = generateFindViewById(R.id.gv_equipment_editor);

		fl_flow=generateFindViewById(R.id.fl_flow);
		et_video_introduce=generateFindViewById(R.id.et_video_introduce);
	}
	/**
	 * Gives the group grid a fixed height of one fifth of the screen per row, rounding rows up.
	 * For 7 items, 7 % 3 is 1, so there are 7 / 3 + 1 = 3 rows; with a screen height of 1920 that
	 * is 1920 / 5 * 3 = 1152 pixels. An empty list still gets one row's height.
	 */
	private void setGroupHeight(){
		//设置群组GridView的高度
		int count=0;
		//行数,每行3个
		if(groupList.size()%3==0){
			count=groupList.size()/3;
		}else{
			count=groupList.size()/3+1;
		}
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ActivityUtil.SCREEN_HEIGHT/5*(count==0?1:count)); // 每行占屏幕高度的1/5

		gv_group_editor.setLayoutParams(linearParams);
	}

	/**
	 * Same row arithmetic as setGroupHeight, applied to the equipment list and grid.
	 */
	private void setEquipment(){
		//设置器材GridView的高度
		int count=0;
		//行数,每行3个
		if(equipmentList.size()%3==0){
			count=equipmentList.size()/3;
		}else{
			count=equipmentList.size()/3+1;
		}
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				ActivityUtil.SCREEN_HEIGHT/5*(count==0?1:count)); // 每行占屏幕高度的1/5

		gv_equipment_editor.setLayoutParams(linearParams);
	}

	@Override
	public void InitData() {
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null,interactive);
		// The lists are shared with their adapters, so later code must change them in place and
		// call notifyDataSetChanged rather than replace them.
		groupList=new ArrayList<VideoInfo.VideoDetail.ViewGroupInfo>();
		groupAdapter=new VideoGroupEditorAdapter(groupList,this);
		gv_group_editor.setAdapter(groupAdapter);
		equipmentList=new ArrayList<VideoInfo.VideoDetail.ViewEimgs>();
		equipmentAdapter=new VideoEquipmentEditorAdapter(equipmentList, this);
		gv_equipment_editor.setAdapter(equipmentAdapter);
	}

	@Override
	public void initListener() {
		tv_channel_title.setOnClickListener(this);
		tv_interestLabel_select.setOnClickListener(this);
		// Any cell opens the group picker, whichever item was tapped; its result comes back under
		// code 3.
		gv_group_editor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//进入群组页面
				Intent intent=new Intent(MyVidoe_EditVideo.this,MyEditVideoGroup.class);
				intent.putExtra("video_id", vdo_id);
				startActivityForResult(intent, 3);//拿的群组
			}
		});
		gv_equipment_editor.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//进入器材页面
				Intent intent=new Intent(MyVidoe_EditVideo.this,MyVideoEditVideoEquipment.class);
				// The equipment picker gets no extras and answers under code 2.
				startActivityForResult(intent, 2);//返回的器材
			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_vidoe_edit;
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

	 
 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_interestLabel_select:
			Intent intent=new Intent(MyVidoe_EditVideo.this,InterestLabel.class);
			intent.putExtra("id", 3);
			// The label picker is given id 3 and answers under code 1 with interest_id and
			// interest_name.
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_channel_title:
			// 点击改变频道名
			tv_channel_title.setVisibility(View.GONE);
			et_channel_title.setVisibility(View.VISIBLE);
			et_channel_title.setText(et_channel_title.getText());
			et_channel_title.requestFocus();
			break;
		default:
			break;
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null result intent leaves the current values untouched, for every request code.
		if(requestCode==1 && data!=null){
			interest=data.getStringExtra("interest_id");
			interest_name=data.getStringExtra("interest_name");
			tv_interestLabel_select.setText(interest_name);
		}
		// 拿的返回的群组,器材页面
		if(requestCode==2 && data!=null){
			// Codes 2 and 3 return the ticked rows, which take the grid's place. With none, the
			// grid keeps one "add" cell, as when the video has none.
			List<HashMap<String, Object>> result=(List<HashMap<String, Object>>) data.getSerializableExtra("equiment");
			// Used only as the enclosing instance needed to create ViewEimgs items.
			VideoInfo.VideoDetail mediaDetail1=new VideoInfo().new VideoDetail();
			equipmentList.clear();
			for(int i=0;i<result.size();i++){
				VideoInfo.VideoDetail.ViewEimgs equipment=mediaDetail1.new ViewEimgs();
				// String.valueOf turns a missing key into the text "null" rather than a null
				// field.
				equipment.item_id=String.valueOf(result.get(i).get("eid"));
				equipment.image_default_id=String.valueOf(result.get(i).get("pic"));
				equipment.title=String.valueOf(result.get(i).get("equipmentname"));
				equipment.url=String.valueOf(result.get(i).get("url"));
				equipmentList.add(equipment);
			}
			if(equipmentList.size()==0){
				equipmentList.add(mediaDetail1.new ViewEimgs());
			}
			setEquipment();
			equipmentAdapter.notifyDataSetChanged();
		}
		if(requestCode==3 && data!=null){
			// Each VideoGroupJavabean is copied into a ViewGroupInfo; user_nums maps to usernums,
			// and vdo_id is set to this screen's video.
			List<VideoGroupJavabean> result=(List<VideoGroupJavabean>) data.getSerializableExtra("group");
			VideoInfo.VideoDetail mediaDetail1=new VideoInfo().new VideoDetail();
			groupList.clear();
			for(int i=0;i<result.size();i++){
				VideoInfo.VideoDetail.ViewGroupInfo group=mediaDetail1.new ViewGroupInfo();
				group.tagid=result.get(i).tagid;
				group.pic=result.get(i).pic;
				group.tagname=result.get(i).tagname;
				group.usernums=result.get(i).user_nums;
				group.vdo_id=vdo_id;
				groupList.add(group);
			}
			if(groupList.size()==0){
				groupList.add(mediaDetail1.new ViewGroupInfo());
			}
			// Resizing before notifying keeps the grid's height in step with the new row count.
			setGroupHeight();
			groupAdapter.notifyDataSetChanged();
		}
	}
}
