/*
 * Shows a paged list of discovered videos, lets the user step between pages, like or unlike a
 * video, and open an item either in another app or in VideoPlayActivity. InitData installs the
 * adapter and requests page 0. Every server call goes through exeRequest with a numeric code. The
 * shared Interactive object uses that code to choose both the request in doInBackground and the
 * handling in onPostExecute: 0 loads the page for the current type, 2 adds a like, 3 cancels it,
 * and 4 refreshes counts for the rows already shown. The type and posotion fields are the state
 * these calls share, so they must be set before exeRequest is called.
 */
package com.mobile.sns.ui.find;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.FindListAdapter;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.FindData;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoRefreshJavaBean;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现视频界面
 * 
 */
public class FindMainActivity extends BaseActivity implements View.OnClickListener {

	private ListView listview;
	private FindListAdapter adapter;
	/**
	 * Page offset sent as the type parameter, with 0 as the latest page; goLeft lowers it, and
	 * goRight raises it only when it is not 0.
	 */
	private int type = 0; // 0 ——最新
	/**
	 * Row index of the last like tap; codes 2 and 3 read it in both doInBackground and
	 * onPostExecute, so it must not change between a request and its result.
	 */
	private int posotion;
	private TextView time, tv_empty;
	private Button goRight, goLeft;

	@Override
	public void init() {
		setTitleString("发现");
		setTopLeftButtonBackGround(R.drawable.menu_icon);
	}

	@Override
	public void initView() {
		time = findViewById(R.id.time);
		tv_empty = findViewById(R.id.tv_empty);
		listview = findViewById(R.id.listview);
		goRight = generateFindViewById(R.id.goRight);
		goLeft = generateFindViewById(R.id.goLeft);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void InitData() {
		adapter = new FindListAdapter(this, new FindListAdapter.FindListInterface() {

			@Override
			public void praise(int position) {
				FindMainActivity.this.posotion = position;
				String text = adapter.getAllData().get(position).ispraise;
				DialogUtils.startProgressDialog(FindMainActivity.this);
				// An ispraise of "1" cancels the like with code 3, while "0" or any other value
				// adds one with code 2.
				if ("0".equals(text)) {
					exeRequest(2, null, interactive);
				} else if ("1".equals(text)) {
					exeRequest(3, null, interactive);
				} else {
					exeRequest(2, null, interactive);
				}
			}
		});
		listview.setAdapter(adapter);
		DialogUtils.startProgressDialog(this);
		exeRequest(0, null, interactive);
	}

	@Override
	public void initListener() {
		findViewById(R.id.goLeft).setOnClickListener(this);
		findViewById(R.id.goRight).setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows whose type is "2" are external links: their userpic value is handed to
				// MyApplication.gotoOtherAPP instead of opening the player.
				if ("2".equals(adapter.getAllData().get(position).type)) { // type
																		// 2表示
																		// 外链
					MyApplication.gotoOtherAPP(adapter.getAllData().get(position).userpic, FindMainActivity.this);
				} else {
					FindData.FindVideoInfo info = adapter.getItem(position);
					ExtraBody mExtraBody = new ExtraBody();
					// The player receives id, cover image, title, time and comment count through
					// the ExtraBody map keyed by VideoExtraInfo constants.
					Map<String, Object> extraParamMap = new HashMap<String, Object>();
					extraParamMap.put(VideoExtraInfo.VIDEO_ID, info.id);
					extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, info.pic);
					extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, info.title);
					extraParamMap.put(VideoExtraInfo.VIDEO_TIME, info.times);
					extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT,
							info.commentnums);
					mExtraBody.setExtraParamMap(extraParamMap);
					VideoPlayActivity.onSeleItem(FindMainActivity.this,
							mExtraBody);
				}
			}
		});
		
		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DialogUtils.startProgressDialog(FindMainActivity.this);
				// Hides the tip and reloads the current page after a 500 ms delay, while the
				// progress dialog stays up until onPostExecute dismisses it.
				tv_empty.setVisibility(View.INVISIBLE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						exeRequest(0, null, interactive);
					}
				}, 500);
			}
		});
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_findmain;
	}
	
	

	@Override
	protected void LeftTopButtonClick() {
		Intent intent = new Intent();
		// Opens the side menu by broadcasting this action; init sets the menu icon on the top-left
		// button.
		intent.setAction("com.android.action.openmenu");
		sendBroadcast(intent);
	}

	@Override
	protected void RightTopButtonClick() {
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Whatever the result, refreshes like and comment counts for the listed videos, since they
		// may have changed in the screen that just closed.
		exeRequest(4, null, interactive);
	}

	@Override
	protected void onBackKeyDown() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goLeft:
			// Moves to an older page with no lower bound checked here; if the server then returns
			// no rows, onPostExecute adds one back to type.
			type--;
			DialogUtils.startProgressDialog(this);
			exeRequest(0, null, interactive);
			break;
		case R.id.goRight:
			// At type 0 there is no newer page, so only the end icon and a toast are shown and no
			// request is made.
			if (type == 0) {
				goRight.setBackgroundResource(R.drawable.slide_right_end);
				ToastCustom.showToast(this, "已到最前", 1900);
			} else {
				goLeft.setBackgroundResource(R.drawable.go_left);
				goRight.setBackgroundResource(R.drawable.go_right);
				DialogUtils.startProgressDialog(this);
				type++;
				exeRequest(0, null, interactive);
			}
			break;
		}
	}

	Interactive interactive = new Interactive() {
		@Override
		public void onPreExecute(int code) {
		}

		@Override
		public Object doInBackground(Object object, int code) {
			if (code == 0) {
				Map<String, String> postParames = new HashMap<String, String>();
				// uid falls back to an empty string when no user id is stored.
				postParames.put("type", String.valueOf(type));
				postParames.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				String string = RequestDataManager.PostMedia(
						"APPInterface/Api/FindVideos", postParames, "UTF-8");
				Log.e("hl", "发现_" +  type + "页=" + string);
				return string;
			} else if (code == 2) {
				Map<String, String> postParames = new HashMap<String, String>();
				postParames.put("custuserid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// videoid comes from the row that the praise callback saved in posotion.
				postParames.put(
						"videoid",
						adapter.getAllData().get(posotion).id);
				postParames.put("type", "2");
				return RequestDataManager.PostMedia(
						"APPInterface/Api/AddPraise", postParames, "UTF-8");
			} else if (code == 3) {
				Map<String, String> postParames = new HashMap<String, String>();
				postParames.put("custuserid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				postParames.put(
						"videoid",
						adapter.getAllData().get(posotion).id);
				postParames.put("type", "2");
				String string = RequestDataManager.PostMedia(
						"APPInterface/Api/CancelPraise", postParames, "UTF-8");
				Log.e("hl", "取消赞_" +  string);
				return string;
			} else if (code == 4) {
				Map<String, String> params = new HashMap<>();
				params.put("uid",
						SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// Sends the ids of every row currently shown, joined by getStrList.
				params.put("id", getStrList());
				String result = RequestDataManager.PostMedia(
						"APPInterface/Api/AjaxVideoUser", params, "UTF-8");
				Log.e("hl", "变化的列表_" +  result);
				return result;
			}
			// Any other code sends nothing and returns null, which onPostExecute treats as an
			// empty result.
			return null;
		}

		@Override
		public void onPostExecute(Object result, int code) {
			// An empty or null result shows the empty tip and a data error toast, then closes the
			// dialog.
			if (Tool.isEmpty(result)) {
				isShowEmptyTip();
				ToastCustom.showToast(FindMainActivity.this, getResources()
						.getString(R.string.toast_data_error), 1900);
				DialogUtils.DismissProgressDialog();
			} else {
				try {
					if (code == 0) {
						FindData findData = JsonDataGetApi
								.getObject(String.valueOf(result), new FindData());
						if (findData == null) {
							isShowEmptyTip();
							ToastCustom.showToast(
									FindMainActivity.this,
									getResources().getString(
											R.string.toast_data_error), 1900);
							DialogUtils.DismissProgressDialog();
							return;
						}
						// A result of 0 carries a server message in content and leaves the list as
						// it was.
						if (findData.result == 0
								&& !Tool.isEmpty(findData.content)) {
							ToastCustom.showToast(FindMainActivity.this,
									findData.content, 1900);
							isShowEmptyTip();
							DialogUtils.DismissProgressDialog();
							return;
						} else if (findData.result == 1) {
							// An empty page means the user went past the oldest page. type is
							// raised by one so it points back at the page still on screen, for
							// example from -3 back to -2, and the left button shows its end icon.
							if (findData.querry.length == 0) {
								ToastCustom.showToast(FindMainActivity.this, "已到最后", 1900);
								goLeft.setBackgroundResource(R.drawable.slide_left_end);
								type++;
							}else{
								goRight.setBackgroundResource(R.drawable.go_right);
								// The first video's times value becomes the time label for the
								// whole page.
								FindData.FindVideoInfo findVideoInfo = findData.querry[0];
								time.setText(findVideoInfo.times);
								adapter.setData(findData);
								adapter.notifyDataSetChanged();
							}
						}
					}  else {
						// Codes 2, 3 and 4 share the OneResult envelope. The raw JsonObject is
						// also kept so that code 4 can read its querry array.
						OneResult res = new OneResult();
						Gson gson = new Gson();
						JsonParser parser = new JsonParser();
						JsonObject obj = parser.parse(result.toString())
								.getAsJsonObject();
						res = gson.fromJson(obj, OneResult.class);
						if (res.getResult() == 0) {
							ToastCustom.showToast(FindMainActivity.this,
									res.getContent(), 1900);
						} else if (res.getResult() == 1) {
							if (code == 4) {
								JsonArray jsonArray = obj
										.getAsJsonArray("querry");
								List<VideoRefreshJavaBean> listtemp = JsonUtils
										.fromJson(
												jsonArray.toString(),
												new TypeToken<List<VideoRefreshJavaBean>>() {
												});
								// Copies comment count, like flag and like count onto each shown
								// row whose id matches a returned item, comparing every returned
								// item against every row.
								for (int i = 0; i < listtemp.size(); i++) {
									for (int j = 0; j < adapter.getAllData()
											.size(); j++) {
										if (listtemp.get(i).id
												.equals(adapter.getAllData()
														.get(j).id)) {
											adapter.getAllData().get(j).commentnums = listtemp
													.get(i).commentnums;
											adapter.getAllData().get(j).ispraise = listtemp
													.get(i).ispraise;
											adapter.getAllData().get(j).praisenums = listtemp
													.get(i).praisenums;
										}
									}
								}
							} else { // 点赞

								// The like flag is flipped locally without reloading the page: it
								// becomes 1 after adding a like and 0 after cancelling one.
								if (code == 2) {
									adapter.getAllData()
											.get(posotion).ispraise = "1";
								} else if (code == 3) {
									adapter.getAllData()
											.get(posotion).ispraise = "0";
								}
								try {
									if (Tool.isEmpty(res.getQuerry().toString())) {
										adapter.notifyDataSetChanged();
										return;
									}
									// querry is read as an object with mid and count. count is
									// stored as praisenums only if mid matches the tapped row's
									// id, so a reply for another video changes nothing.
									JSONObject mGoodCount = new JSONObject(res
											.getQuerry().toString());
									if (adapter.getAllData()
											.get(posotion).id.equals(mGoodCount.getString("mid"))) {
										adapter.getAllData()
												.get(posotion).praisenums = mGoodCount
												.getInt("count") + ""; 
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unless a branch returned earlier, the empty tip is updated and the dialog closed
				// here, even when parsing threw.
				isShowEmptyTip();
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int code) {

		}
	};

	protected void isShowEmptyTip() {
		// Shows tv_empty in place of the list when the adapter has no rows, and the list
		// otherwise.
		boolean isempty = adapter.getCount() == 0;
		tv_empty.setVisibility(isempty ? View.VISIBLE : View.GONE);
		listview.setVisibility(isempty ? View.GONE : View.VISIBLE);
	}

	private String getStrList() {
		// Builds a comma-separated id list: ids 7, 9 and 12 give "7,9,12", and an empty adapter
		// gives an empty string. The first id is appended bare while the buffer is still empty,
		// and each later id gets a leading comma.
		StringBuffer mStringBuffer = new StringBuffer();
		for (int i = 0; i < adapter.getAllData().size(); i++) {
			if (Tool.isEmpty(mStringBuffer.toString())) {
				mStringBuffer.append(adapter
						.getAllData().get(i).id);
			} else {
				mStringBuffer.append("," + adapter
						.getAllData().get(i).id);
			}
		}
		return mStringBuffer.toString();
	}
}
