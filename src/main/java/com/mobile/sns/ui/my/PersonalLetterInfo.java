/*
 * Shows one private-message conversation with the user whose id arrives in the intent as "id", and
 * sends new messages to that user. The shared interact callback handles two requests: code 0 posts
 * the typed text to msgAdd, and code 1 fetches page pageNum of the dialog from msgDialog. Each
 * page that is not empty moves pageNum forward. Pull-to-refresh loads the next page and puts it in
 * front of the messages already shown. After a send succeeds, the list is emptied, pageNum goes
 * back to 1 and the first page is fetched again.
 */
package com.mobile.sns.ui.my;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.PersonalLetterInfoAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.LetterInfoJavaBean;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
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

public class PersonalLetterInfo extends BaseActivity {

	private ListView lv_personal_letter_info;
	private EditText et_letter_info_comment;
	private String fname;
	/**
	 * Id of the other user in the conversation; sent as toid when posting and as fuid when
	 * loading.
	 */
	private String fuid;
	private PersonalLetterInfoAdapter adapter;
	private List<LetterInfoJavaBean> list;
	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * The page the next code 1 request asks for; it starts at 1 and is advanced only by a page
	 * that is not empty.
	 */
	private int pageNum = 1;
	/**
	 * Set only by firstLoading and cleared by every result, so a pull does not start a page load
	 * while one from firstLoading is pending.
	 */
	private boolean isRefreash = false;
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

			switch (actionId) {
			case EditorInfo.IME_ACTION_SEND:
				DialogUtils.startProgressDialog(PersonalLetterInfo.this);
				exeRequest(0, null, interact);
				break;
			default:
				break;
			}

			// Returning false leaves the action unconsumed, so the system's default handling of
			// the editor action still runs.
			return false;
		}
	};

	@Override
	public void init() {
		setTitleString(fname);
	}

	@Override
	public void initView() {
		fname = getIntent().getStringExtra("fname");
		fuid = getIntent().getStringExtra("id");
		lv_personal_letter_info = generateFindViewById(R.id.lv_personal_letter_info);
		et_letter_info_comment = generateFindViewById(R.id.et_letter_info_comment);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);

	}

	@Override
	public void InitData() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		DialogUtils.startProgressDialog(PersonalLetterInfo.this);
		firstLoading();
		list = new ArrayList<LetterInfoJavaBean>();
		adapter = new PersonalLetterInfoAdapter(list, PersonalLetterInfo.this);
		lv_personal_letter_info.setAdapter(adapter);

	}

	private void firstLoading() {
		isRefreash = true;
		exeRequest(1, null, interact);

	}

	@Override
	public void initListener() {
		et_letter_info_comment
				.setOnEditorActionListener(onEditorActionListener);
		initRefresh();
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_personal_letter_info;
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

	Interactive interact = new Interactive() {
		@Override
		public void onPreExecute(int code) {
		}

		@Override
		public void onPostExecute(Object result, int code) {
			isRefreash = false;
			if (Tool.isEmpty(result)) {
				mPtrFrame.refreshComplete();
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(PersonalLetterInfo.this, getResources()
						.getString(R.string.toast_data_error),
						1900);
			} else {
				Log.e("log", result.toString());
				OneResult res = new OneResult();
				Gson gson = new Gson();
				JsonParser jsonParser = new JsonParser();
				// 将json字符串 转化为 json对象
				JsonObject jsonObject;
				try {
					jsonObject = jsonParser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, code);
					// Nothing further runs for this reply; the nested call has already closed the
					// header and dialog and shown the error toast.
					return;
				}

				res = gson.fromJson(jsonObject, OneResult.class);
				if (res.getResult() == 0) {
					mPtrFrame.refreshComplete();
					ToastCustom.showToast(PersonalLetterInfo.this,
							res.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
				} else if (res.getResult() == 1) {
					if (code == 0) {
						// Clears the input only after the server accepted the message, so a failed
						// send keeps the typed text.
						et_letter_info_comment.setText("");
						DialogUtils.DismissProgressDialog();
						ToastCustom.showToast(PersonalLetterInfo.this,
								"" + res.getContent(), 1900);
						list.clear();
						adapter.notifyDataSetChanged();
						// Resetting to page 1 and reloading shows the conversation again from the
						// first page, including the message just sent.
						pageNum = 1;
						exeRequest(1, null, interact);
					} else if (code == 1) {
						DialogUtils.DismissProgressDialog();
						mPtrFrame.refreshComplete();
						List<LetterInfoJavaBean> listtemp = JsonUtils.fromJson(
								jsonObject.getAsJsonArray("querry").toString(),
								new TypeToken<List<LetterInfoJavaBean>>() {
								});
						if (listtemp.size() == 0) {
							// An empty page leaves pageNum unchanged, so the next pull asks for
							// the same page again.
							return;
						}
						++pageNum;
						if (adapter.getCount() == 0) {
							list.addAll(listtemp);
							adapter.notifyDataSetChanged();
							lv_personal_letter_info
									.setSelection(list.size());
						} else {
							// older messages go in front of the ones already shown
							int no = listtemp.size();
							listtemp.addAll(list);
							list.clear();
							list.addAll(listtemp);
							adapter.notifyDataSetChanged();
							// Keeps the previously first message in place: with 10 shown and 5
							// older loaded, the list holds 15 and position 5 is the old first row.
							lv_personal_letter_info.setSelection(no);
						}
						DialogUtils.DismissProgressDialog();
					}
					DialogUtils.DismissProgressDialog();
				}
			}
		}

		@Override
		public void onCancelled(int code) {
		}

		@Override
		public Object doInBackground(Object args, int code) {
			String result = null;
			Map<String, String> params = null;
			if (code == 0) {
				params = new HashMap<String, String>();
				params.put("fromid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				params.put("toid", fuid);
				// The message body is whatever is in the input box when the request is built.
				params.put("content", et_letter_info_comment.getText()
						.toString());
				Log.e("params", params + "");
				result = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=msgAdd", params, "UTF-8");
				Log.e("result", result);
			} else if (code == 1) {
				params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				params.put("fuid", fuid);
				// Sends the current page number; for example after pages 1 and 2 have loaded,
				// pageNum is 3.
				params.put("page", String.valueOf(pageNum));
				Log.e("params", params + "");
				result = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=msgDialog", params, "UTF-8");
				Log.e("result", result);
			}

			return result;
		}

	};

	private void initRefresh() {

		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!isRefreash) {
					// No else branch here, so a pull made while a load is pending leaves the
					// header open until that load's reply calls refreshComplete.
					firstLoading();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}

		});
	}
}
