/*
 * Shows the signed-in user's list of private-message conversations, with pull-to-refresh, a
 * tap-to-retry empty view and a delete mode switched by the top-right button. Every request goes
 * through exeRequest with the shared interact callback: code 0 posts msgUserList to load the list,
 * and code 1 posts msgDialogDel to delete the conversation at a given position. onPostExecute
 * turns each reply into UI updates. A successful delete triggers a fresh code 0 load, and the list
 * is reloaded each time the activity resumes.
 */
package com.mobile.sns.ui.my;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.PersonalLetterAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.LetterList;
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

public class PersonalLetter extends BaseActivity {

	private PtrClassicFrameLayout mPtrFrame;
	/**
	 * Whether the adapter is in delete mode; flipped by RightTopButtonClick.
	 */
	private boolean ischeck = false;
	private ListView lv_private_letter;
	private PersonalLetterAdapter adapter;
	private List<LetterList> list;
	private TextView tv_empty;
	/**
	 * Set only by firstLoading and cleared by every result, so a pull cannot start a second load
	 * while a pull-started one is pending.
	 */
	private boolean isRefreash = false;
	Interactive interact = new Interactive() {
		@Override
		public void onPreExecute(int code) {
		}

		@Override
		public void onPostExecute(Object result, int code) {
			// Cleared before any branch so that every reply, good or bad, re-enables
			// pull-to-refresh and closes the header.
			isRefreash = false;
			mPtrFrame.refreshComplete();
			if (Tool.isEmpty(result)) {
				// The empty view appears only for a failed load (code 0) when nothing is shown, so
				// a failed delete leaves the current list on screen.
				if (adapter.getCount() == 0
						&& code == 0) {
					tv_empty.setVisibility(View.VISIBLE);
					tv_empty.setText("" + "没有获取到私信列表" + "\n"
							+ " 触摸刷新");

				}
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(PersonalLetter.this, getResources()
						.getString(R.string.toast_data_error),
						1900);

			} else {
				Log.e("log", result.toString());
				OneResult res = new OneResult();
				Gson gson = new Gson();
				JsonParser jsonParser = new JsonParser();
				// 将json字符串 转化为 json对象
				JsonObject jsonObject = jsonParser.parse(result.toString())
						.getAsJsonObject();

				res = gson.fromJson(jsonObject, OneResult.class);
				// A result of 0 is a server-side refusal, and its content is shown to the user as
				// the message.
				if (res.getResult() == 0) {
					ToastCustom.showToast(PersonalLetter.this, res.getContent(),
							1900);
					if (adapter.getCount() == 0
							&& code == 0) {
						tv_empty.setVisibility(View.VISIBLE);
						tv_empty.setText("" + "没有获取到私信列表"
								+ "\n" + " 触摸刷新");
					}
					DialogUtils.DismissProgressDialog();
				} else if (res.getResult() == 1) {
					if (code == 0) {
						// An empty "querry" array serializes as "[]", which means the user has no
						// conversations yet; the list is still replaced below so old rows
						// disappear.
						if (res.getQuerry().toString().trim().equals("[]")) {
							tv_empty.setVisibility(View.VISIBLE);
							tv_empty.setText("没有您的私信哦～"
									+ "\n" + " 触摸刷新");
						}
						updateVideoLiveList(jsonObject);
						DialogUtils.DismissProgressDialog();
					} else if (code == 1) {
						// The deleted row is not removed locally; the code 0 reload below rebuilds
						// the whole list from the server.
						ToastCustom.showToast(PersonalLetter.this, "删除成功",
								1900);
						DialogUtils.startProgressDialog(PersonalLetter.this);
						exeRequest(0, null,
								interact);
					}

				}
			}
		}

		@Override
		public void onCancelled(int code) {
		}

		@Override
		public Object doInBackground(Object args, int code) {
			String result = null;
			if (code == 0) {
				Map<String, String> params = new HashMap<String, String>();
				// The user id comes from shared preferences, falling back to an empty string when
				// none is stored.
				params.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				result = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=msgUserList", params, "UTF-8");
				Log.e("result", result);
			} else if (code == 1) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				// args is the adapter position handed to delete(); for position 2 this sends the
				// uid of the third entry, so the list must still match the adapter when the
				// request runs.
				params.put("fuid", list.get(Integer.valueOf(args.toString())).uid);
				result = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=msgDialogDel", params, "UTF-8");
				Log.e("result", result);
			}
			return result;
		}
	};

	@Override
	public void init() {

	}

	@Override
	public void initView() {
		setTitleString("私信");
		tv_empty = generateFindViewById(R.id.tv_empty);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		setTopRightButtonBackGround(R.drawable.deletenotchose_icon_unpressed);
		lv_private_letter = generateFindViewById(R.id.lv_private_letter);

	}

	@Override
	public void InitData() {
		mPtrFrame.setLastUpdateTimeRelateObject(this);

		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		// Together with the resistance and header settings above, this tunes how the list's
		// pull-to-refresh header behaves.
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		// The adapter keeps this same list instance, so later updates must change it in place
		// rather than replace it.
		list = new ArrayList<LetterList>();
		adapter = new PersonalLetterAdapter(list, PersonalLetter.this,
				new PersonalLetterAdapter.PersonalletterInterface() {

					@Override
					public void delete(int position) {
						exeRequest(1, position,
								interact);
						// The list itself is unchanged here; rows only change once the delete
						// reply triggers a reload.
						adapter.notifyDataSetChanged();
					}
				});
		lv_private_letter.setAdapter(adapter);

	}

	private void firstLoading() {
		isRefreash = true;
		exeRequest(0, null, interact);

	}

	@Override
	public void initListener() {
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				tv_empty.setVisibility(View.GONE);
				DialogUtils.startProgressDialog(PersonalLetter.this);
				// The reload is posted 500 ms later on the main thread after the empty view is
				// hidden and the progress dialog is shown.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						exeRequest(0, null,
								interact);
					}

				}, 500);
			}
		});
		mPtrFrame.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				if (!isRefreash) {
					firstLoading();
				} else {
					// While a pull-started load is pending, the header is closed at once instead
					// of sending a second request.
					mPtrFrame.refreshComplete();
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

	@Override
	protected void onResume() {
		super.onResume();
		tv_empty.setVisibility(View.GONE);
		DialogUtils.startProgressDialog(PersonalLetter.this);
		// Runs on every return to this screen, so changes made in a conversation show up in the
		// list.
		exeRequest(0, null, interact);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_personal_letter;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {
		if (ischeck) {
			// The button icon changes only when there are conversations, but the adapter's mode
			// flips either way.
			if (list.size() != 0) {
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon);
			}
			adapter.setIsCheck(false);
			ischeck = false;
		} else {
			if (list.size() != 0) {
				setTopRightButtonBackGround(R.drawable.deletenotchose_icon_pressed);
			}
			adapter.setIsCheck(true);
			ischeck = true;
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	/**
	 * 刷新私信列表的数据
	 * 
	 * @param jsonObject
	 */
	private void updateVideoLiveList(JsonObject jsonObject) {
		// Parses the "querry" array from the reply into conversation entries.
		List<LetterList> listtemp = JsonUtils.fromJson(jsonObject
				.getAsJsonArray("querry").toString(),
				new TypeToken<List<LetterList>>() {
				});
		// Clearing and refilling keeps the adapter's list instance.
		this.list.clear();
		this.list.addAll(listtemp);
		this.adapter.notifyDataSetChanged();

		if (list.size() == 0) {
			// With no conversations, delete mode has nothing to act on, so its button is hidden.
			hideTopRightButton();
		}
	}
}
