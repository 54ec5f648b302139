/*
 * Shows a user's equipment list and reloads it from the server each time the screen resumes. init
 * compares the user id passed in the Intent with the stored logged-in id. A match sets state 0,
 * which shows the add and custom buttons and lets rows be deleted; any other user gets state 1, a
 * read-only list. All network work goes through the shared interact callback: request id 0 fetches
 * the list, and id 1 deletes the row whose index is kept in the position field. The list object is
 * shared with the adapter and is cleared and refilled rather than replaced.
 */
package com.mobile.sns.ui.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyEquipmentAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.MyEquipmentJavaBean;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的器材
 */
@SuppressLint("ResourceAsColor")
public class MyEquipment extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private ListView lv_my_equipment;
	private Button btn_equipment_diy, btn_equipment_add;
	// 0：自己的器材，可进入删除状态；1：查看他人的器材列表。
	private int state;
	private MyEquipmentAdapter adapter;
	private String uid;
	private TextView tv_video_empty;
	private List<MyEquipmentJavaBean> list;
	/**
	 * Index of the row whose delete request is pending. The adapter's delete callback sets it, and
	 * the successful id 1 reply removes that row.
	 */
	private int position;

	@Override
	public void init() {
		// Owner of the list to show. If it equals the stored logged-in id, the viewer is looking
		// at their own equipment.
		uid = getIntent().getStringExtra(
				"com.sn.video.common.UserInfo.id");
		if (SharedPreferencesUtil.getPrefString(
				"com.sn.video.common.UserInfo.id", "").equals(uid)) {
			setTitleString("我的器材");
			btn_equipment_add.setVisibility(View.VISIBLE);
			btn_equipment_diy.setVisibility(View.VISIBLE);
			state = 0;
		} else {
			setTitleString("器材列表");
			state = 1;
			btn_equipment_add.setVisibility(View.GONE);
			btn_equipment_diy.setVisibility(View.GONE);

			// With the bottom buttons gone, the list's bottom margin is set to 0 so the list fills
			// that space. The cast needs the list's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lv_my_equipment
					.getLayoutParams();
			layoutParams.bottomMargin = 0;
			lv_my_equipment.setLayoutParams(layoutParams);
		}
	}

	@Override
	public void initView() {
		lv_my_equipment = generateFindViewById(R.id.lv_my_equipment);
		btn_equipment_diy = generateFindViewById(R.id.btn_equipment_diy);
		btn_equipment_add = generateFindViewById(R.id.btn_equipment_add);
		tv_video_empty = generateFindViewById(R.id.tv_video_empty);
	}

	@Override
	public void InitData() {
		list = new ArrayList<MyEquipmentJavaBean>();
		setAdapter();
	}

	/**
	 * Builds a new adapter over the shared list using the current state. Its delete callback
	 * stores the row index, shows the progress dialog and sends request 1 with that row's eid.
	 */
	private void setAdapter() {
		adapter = new MyEquipmentAdapter(MyEquipment.this, state, list,
				new MyEquipmentAdapter.MyEquipmentInterface() {

					@Override
					public void delete(int position) {
						MyEquipment.this.position = position;
						DialogUtils.startProgressDialog(MyEquipment.this);
						exeRequest(1, list.get(position).eid, interact);
					}
				});
		lv_my_equipment.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes items added on the add or custom screens show up after
		// returning here.
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interact);
	}

	@Override
	public void initListener() {
		btn_equipment_diy.setOnClickListener(this);
		btn_equipment_add.setOnClickListener(this);
		btn_equipment_diy.setOnTouchListener(this);
		btn_equipment_add.setOnTouchListener(this);
		tv_video_empty.setOnClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_equipment;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		// Only the owner's view (state 0) asks the adapter to change its state and redraws the
		// rows. For other users the top-right button does nothing.
		if (state == 0) {
			adapter.setState();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public void onPostExecute(Object result, int id) {
			// A reply that Tool.isEmpty treats as empty only dismisses the dialog and shows the
			// generic data-error toast.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyEquipment.this, getResources()
						.getString(R.string.toast_data_error), 1900);
			} else {
				Log.e("log", result.toString());
				OneResult re = new OneResult();
				Gson mGson = new Gson();
				JsonParser parser = new JsonParser();
				JsonObject mJson = parser.parse(result.toString())
						.getAsJsonObject();
				re = mGson.fromJson(mJson, OneResult.class);
				// result 0 means the server refused, and its content text is shown as it is.
				// result 1 means success and is handled according to the request id.
				if (re.getResult() == 0) {
					ToastCustom.showToast(MyEquipment.this, re.getContent(),
							1900);
					DialogUtils.DismissProgressDialog();
				} else if (re.getResult() == 1) {
					if (id == 0) {
						updateVideoLiveList(mJson);
						DialogUtils.DismissProgressDialog();
					} else if (id == 1) {
						DialogUtils.startProgressDialog(MyEquipment.this);
						// Removes the deleted row locally instead of reloading. When the last row
						// goes, the empty tip is shown.
						list.remove(position);
						adapter.notifyDataSetChanged();
						if (adapter.getCount() == 0) {
							isShowEmptyTip();
						}
					}
					DialogUtils.DismissProgressDialog();
				}

			}
		}

		@Override
		public void onCancelled(int id) {

		}

		@Override
		public Object doInBackground(Object params, int id) {
			// Returns the raw response text, or null for any id other than 0 or 1.
			String result = null;
			if (id == 0) {
				Map<String, String> query = new HashMap<String, String>();
				// Request 0 queries by the uid from the Intent, so it lists whichever user's
				// equipment was opened.
				query.put("uid", uid);
				query.put("id", "");// 这里传一个""
				result = RequestDataManager.PostData(
						"SNSAPI/search_equipment.php",
						query, "UTF-8");
				Log.e("result", result);
			} else if (id == 1) {
				Map<String, String> query = new HashMap<String, String>();
				// Delete always sends the stored logged-in id, falling back to "-1" when none is
				// stored. params carries the eid passed in by the delete callback.
				query.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", "-1"));
				query.put("id", String.valueOf(params));
				result = RequestDataManager.PostData(
						"SNSAPI/delete_equipment.php",
						query, "UTF-8");
				Log.e("result", result);
			}
			return result;
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_equipment_diy:
			Intent intentDiy = new Intent(MyEquipment.this,
					MyEquipment_diy.class);
			startActivity(intentDiy);
			break;
		case R.id.btn_equipment_add:
			Intent intentAdd = new Intent(MyEquipment.this,
					MyEquipment_one_menu.class);
			startActivity(intentAdd);
			break;
		case R.id.tv_video_empty:
			// Tapping the empty tip retries the load: the tip is hidden and request 0 is sent
			// after a 500 ms delay.
			DialogUtils.startProgressDialog(MyEquipment.this);
			tv_video_empty.setVisibility(View.INVISIBLE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					exeRequest(0, null, interact);
				}
			}, 500);
			break;
		default:
			break;
		}
	}

	@SuppressLint({ "ResourceAsColor", "ClickableViewAccessibility" })
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press turns the touched button yellow with black text, and a release turns it back to
		// black with white text.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("log", "ACTION_DOWN");
			switch (v.getId()) {
			case R.id.btn_equipment_diy:
				btn_equipment_diy.setBackgroundResource(R.color.button_yello);
				btn_equipment_diy.setTextColor(getResources().getColor(
						R.color.black));
				break;
			case R.id.btn_equipment_add:
				btn_equipment_add.setBackgroundResource(R.color.button_yello);
				btn_equipment_add.setTextColor(getResources().getColor(
						R.color.black));
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
			Log.e("log", "ACTION_UP");

			switch (v.getId()) {
			case R.id.btn_equipment_diy:
				btn_equipment_diy.setBackgroundResource(R.color.black);
				btn_equipment_diy.setTextColor(getResources().getColor(
						R.color.white));
				break;
			case R.id.btn_equipment_add:
				btn_equipment_add.setBackgroundResource(R.color.black);
				btn_equipment_add.setTextColor(getResources().getColor(
						R.color.white));
				break;
			}
			break;
		}
		// Returning false leaves the event unconsumed, so the button's onClick still runs.
		return false;
	}

	/**
	 * 根据数据是否为空，切换列表和空提示的显示。
	 */
	protected void isShowEmptyTip() {
		// The list's visibility follows the list size, while the tip's visibility follows the
		// adapter's count.
		if (list.size() == 0) {
			hideTopRightButton();
			lv_my_equipment.setVisibility(View.GONE);
		} else {
			lv_my_equipment.setVisibility(View.VISIBLE);
		}
		if (adapter.getCount() > 0) {
			tv_video_empty.setVisibility(View.GONE);
		} else {
			tv_video_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 网络请求成功后更新数据到adapter中。
	 * 
	 * @param mJson
	 */
	private void updateVideoLiveList(JsonObject mJson) {
		// Parses the reply's "querry" array into beans, then copies them into the shared list.
		List<MyEquipmentJavaBean> listtemp = JsonUtils.fromJson(
				mJson.getAsJsonArray("querry").toString(),
				new TypeToken<List<MyEquipmentJavaBean>>() {
				});
		list.clear();
		list.addAll(listtemp);
		// With no items, the tip text is set and the top-right button is hidden. When the owner
		// has items, that button gets the delete icon.
		if (list.size() == 0) {
			tv_video_empty.setText("还没有添加器材哦～");
			hideTopRightButton();
		} else {
			if (state == 0) {
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
			}
		}
		// Replaces the adapter built in InitData, so the new one sees the current state.
		setAdapter();
		isShowEmptyTip();
	}
}
