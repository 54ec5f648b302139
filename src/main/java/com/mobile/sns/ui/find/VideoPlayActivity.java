/*
 * Shows one video's detail screen: a cover image with play, favorite, praise, share and report
 * buttons, above a two-page pager that holds a detail fragment and a comment fragment. The detail
 * fragment calls SetvideoInfo through the VideoPlayDetaiInterface callback, which stores the video
 * record, fills the title and decides whether play or the purchase button is shown. Playback,
 * sharing, reporting and purchase all read that stored record, so it must arrive first. Pressing
 * play writes a quality-list JSON file to storage and hands its path to the JjVideoView player
 * with a custom controller. Praise, favorite and resume-position requests run through
 * MobileService with the shared interactive callback, whose replies update static flags and button
 * icons.
 */
package com.mobile.sns.ui.find;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.video.venvy.param.JjVideoView;
import cn.com.video.venvy.param.OnJjBufferCompleteListener;
import cn.com.video.venvy.param.OnJjBufferStartListener;
import cn.com.video.venvy.param.OnJjBufferingUpdateListener;
import cn.com.video.venvy.param.OnJjOnOpenFailedListener;
import cn.com.video.venvy.param.OnJjOpenStartListener;
import cn.com.video.venvy.param.OnJjOpenSuccessListener;
import cn.com.video.venvy.param.OnJjOutsideLinkClickListener;
import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.R;
import com.mobile.sns.common.Constants;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.QualityFile;
import com.mobile.sns.jsonbean.QualityInfo;
import com.mobile.sns.jsonbean.ReportInfo;
import com.mobile.sns.jsonbean.VideoInfo;
import com.mobile.sns.pay.VideoPay;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.ReportActivity;
import com.mobile.sns.ui.ShareActivity;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.DmeoMediaContoller;
import com.mobile.sns.utils.FileUtils;
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.AutoScrollTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayActivity extends FragmentActivity implements
		View.OnClickListener, VideoPlayDetailFragment.VideoPlayDetaiInterface {

	private final int TAG_REQUEST_VIDEOINFO = 0;
	/**
	 * Bundle key under which the first video detail is passed to VideoPay when the purchase button
	 * is pressed.
	 */
	public static final String VIDEOINFO = "com.mobile.sns.videoinfo";

	private ViewPager mViewPager;

	public static String video_id;
	/**
	 * Static, so the value from the most recently created screen is what every request in the
	 * interactive callback sends as the video id.
	 */
	public static String videoId;
	private TextView title;
	private AutoScrollTextView titleAuto;
	private ImageView btn_type;
	private Intent intentValue;

	/**
	 * startPlay only checks that this is non-empty; the player is actually given the quality file
	 * path held in fileName.
	 */
	public static String video_url = "http://YOUR_APP_ID.vod.myqcloud.com/YOUR_APP_ID_YOUR_FILE_ID.f20.mp4";
	private TextView mLoadText;
	private TextView mLoadBufferTextView;
	private View mLoadBufferView;
	private View mLoadView;
	/**
	 * Static so the interactive callback can redraw their icons after a server reply; assigned in
	 * initHeadView.
	 */
	public static Button btnHeart;
	public static Button btnZan;
	private Button btnPlay;
	private View top_layout;
	private Button btnShare;
	private VideoPlayDetailFragment mVideoPlayDetailFragment;
	private VideoPlayCommentFragment mVideoPlayCommentFragment;
	private ArrayList<Fragment> mFragmentList;
	private MyViewPagerAdapter mMyViewPagerAdapter;
	private VideoInfo videoInfo;
	public static String uid;
	private ImageView videopic;
	private View view_mask;
	public Button btn_video_play_permissions;
	private ImageView IvBuy;
	/**
	 * isPrise and isShouCang choose which request a click sends and which icon is drawn; they
	 * change only when the server answers with result 1.
	 */
	public static boolean isPrise = false;
	public static boolean isShouCang = false;
	public static boolean isFree = false;
	private JjVideoView mVideoView;
	private DmeoMediaContoller mDmeoMediaContoller;
	/**
	 * Checked by onResume, which rebuilds the pager pages once and then clears it.
	 */
	public static boolean ispay = false;
	/**
	 * Path of the quality-list JSON written by initPlay; startPlay passes it to the player as the
	 * video source.
	 */
	public String fileName;
	/**
	 * Resume point in seconds, kept as the string from the video detail; startPlay multiplies it
	 * by 1000 before seeking.
	 */
	private String lasttime;

	private TextView report;

	public static String comment_count;

	private String urlImg;
	static String titleString;

	private int videoTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_play);
		// Order matters: initView finds the header views, including the permissions button that
		// initListener wires, and the pager that initData fills.
		initView();
		initListener();
		initData();
		// Setup still runs while offline; the dialog that follows closes the screen whichever
		// button is pressed.
		if (!NetworkTools.isNetworkAvailable(VideoPlayActivity.this)) {
			{
				MyAlartDialog dialog = new MyAlartDialog(this, "提示",
						"当前没有可用网络", new MyAlartDialog.DialogBtnClickListener() {

							@Override
							public void RightBtnOnClick(View v) {
								finish();
							}

							@Override
							public void LeftBtnOnClick(View v) {
								finish();
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * Titles of six or more characters go to the scrolling view, which needs the window manager
	 * before it starts scrolling, and the static view is hidden. For example, a four-character
	 * title is set on the static view, while an eight-character one scrolls. An empty title
	 * changes nothing.
	 */
	public void setTitle(String title) {
		if (Tool.isEmpty(title))
			return;
		if (title.length() >= 6) {
			titleAuto.setVisibility(View.VISIBLE);
			titleAuto.setText(title);
			titleAuto.init(getWindowManager());
			titleAuto.startScroll();
			this.title.setVisibility(View.GONE);
		} else {
			this.title.setVisibility(View.VISIBLE);
			this.title.setText(title);
		}
	}

	private void initView() {
		// The other three extras are dereferenced with toString, so they must be present;
		// onSeleItem always puts them, possibly as empty strings.
		comment_count = getIntent().getStringExtra(
				VideoExtraInfo.VIDEO_COMMENT_COUNT);
		videoId = getIntent().getStringExtra(VideoExtraInfo.VIDEO_ID)
				.toString();
		urlImg = getIntent().getStringExtra(VideoExtraInfo.VIDEO_URL_IMG)
				.toString();
		titleString = getIntent().getStringExtra(VideoExtraInfo.VIDEO_TITLE)
				.toString();
		title = findViewById(R.id.title);
		top_layout = findViewById(R.id.top_layout);
		btn_type = findViewById(R.id.btn_type);
		titleAuto = findViewById(R.id.titleAuto);
		// initHeadView also looks up mViewPager, which initData needs.
		initHeadView();
	}

	private void initListener() {
		btn_type.setOnClickListener(this);
		btn_video_play_permissions.setOnClickListener(this);
	}


	/**
	 * List order fixes the page indices: 0 is the detail page and 1 the comment page, the index
	 * clickComment expects. onResume calls this again after payment, replacing the adapter with
	 * fresh fragments.
	 */
	private void initData() {
		mVideoPlayDetailFragment = new VideoPlayDetailFragment();
		mVideoPlayCommentFragment = new VideoPlayCommentFragment();
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mVideoPlayDetailFragment);
		mFragmentList.add(mVideoPlayCommentFragment);
		mMyViewPagerAdapter = new MyViewPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyViewPagerAdapter);

	}

	private void initHeadView() {
		btn_video_play_permissions = findViewById(R.id.btn_video_play_permissions);
		btnPlay = findViewById(R.id.btnPlay);
		view_mask = findViewById(R.id.view_mask);
		btnHeart = findViewById(R.id.btnHeart);
		btnZan = findViewById(R.id.btnZan);
		btnShare = findViewById(R.id.btnShare);
		IvBuy = findViewById(R.id.buy);
		videopic = findViewById(R.id.videopic);
		Log.e("urlImg", urlImg + "");
		if (!Tool.isEmpty(urlImg)) {
			ImageLoader.getInstance().displayImage(urlImg, videopic);
		}
		// Alpha on a 0 to 255 scale, so 225 leaves the cover slightly translucent.
		videopic.setAlpha(0xE1);
		report = findViewById(R.id.report);
		btnPlay.setOnClickListener(this);
		btnHeart.setOnClickListener(this);
		btnZan.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		report.setOnClickListener(this);
		mViewPager = findViewById(R.id.viewpager);
	}

	/**
	 * Becomes true once the player opens the stream; onPause reports the play position only after
	 * that.
	 */
	private boolean isPlayedVideo = false;

	@SuppressLint("UseSparseArrays")
	private void initPlay() {
		mLoadView = findViewById(R.id.sdk_ijk_progress_bar_layout);
		mLoadText = findViewById(R.id.sdk_ijk_progress_bar_text);
		mLoadBufferView = findViewById(R.id.sdk_load_layout);
		mLoadBufferTextView = findViewById(R.id.sdk_sdk_ijk_load_buffer_text);
		mVideoView = findViewById(R.id.video);
		mVideoView
				.setOnJjOutsideLinkClick(new OnJjOutsideLinkClickListener() {
					@Override
					public void onJjOutsideLinkClick(String url) {
						clickAPP(url);
					}
				});
		mVideoView.setMediaBufferingView(mLoadBufferView);
		mVideoView.setOnJjOpenStart(new OnJjOpenStartListener() {
			@Override
			public void onJjOpenStart(String playurl) {

			}

		});
		mVideoView.setOnJjOpenSuccess(new OnJjOpenSuccessListener() {
			@Override
			public void onJjOpenSuccess() {
				// Hiding the loading overlay here is what removes it once playback opens; on
				// failure it stays and shows the error text.
				mLoadView.setVisibility(View.GONE);
				isPlayedVideo = true;
			}
		});
		mVideoView
				.setOnJjOpenFailedListener(new OnJjOnOpenFailedListener() {
					@Override
					public boolean onJjOpenFailed(int what, int extra) {
						mLoadText.setText("视频播放错误...");
						return true;
					}
				});
		mVideoView.setOnJjBufferStart(new OnJjBufferStartListener() {
			@Override
			public void onJjBufferStartListener(int arg0) {
				Log.e("Video++", "====================缓冲值====="
						+ arg0);
			}
		});
		mVideoView
				.setOnJjBufferingUpdateListener(new OnJjBufferingUpdateListener() {
					@Override
					public void onJjBufferingUpdate(int arg0) {
						// The buffer percentage is refreshed only while the buffering view is
						// visible.
						if (mLoadBufferView.getVisibility() == View.VISIBLE) {
							mLoadBufferTextView.setText(String
									.valueOf(mVideoView
											.getBufferPercentage())
									+ "%");
							Log.e("Video++", "====================缓冲值2====="
									+ arg0);
						}
					}
				});
		mVideoView.setOnJjBufferComplete(new OnJjBufferCompleteListener() {
			@Override
			public void onJjBufferCompleteListener(int arg0) {

			}
		});
		mVideoView.setVideoJjAppKey("YOUR_VIDEO_JJ_APP_KEY");
		mVideoView.setVideoJjPageName("com.mobile.sns");
		mVideoView.setVideoJjSaveExitTime(true);

		// The player reads the available qualities from a JSON file written to the sd card
		List<QualityInfo> mQualityInfos = new ArrayList<QualityInfo>();
		HashMap<Integer, String> mQualityMaps = new HashMap<Integer, String>();
		// Each non-empty tier, checked from highest to lowest, adds a list entry labelled with its
		// height and a display name under a fixed map key from 0 to 3. For example, with only gq
		// and bq set, the list holds the 720 and 480 entries and the map holds keys 1 and 2.
		VideoInfo.VideoDetail detail = videoInfo.querry[0];
		if (!Tool.isEmpty(detail.cq)) {
			mQualityInfos.add(new QualityInfo(detail.cq, "1080"));
			mQualityMaps.put(0, "超清");
		}
		if (!Tool.isEmpty(detail.gq)) {
			mQualityInfos.add(new QualityInfo(detail.gq, "720"));
			mQualityMaps.put(1, "高清");
		}
		if (!Tool.isEmpty(detail.bq)) {
			mQualityInfos.add(new QualityInfo(detail.bq, "480"));
			mQualityMaps.put(2, "普通");
		}
		if (!Tool.isEmpty(detail.lc)) {
			mQualityInfos.add(new QualityInfo(detail.lc, "240"));
			mQualityMaps.put(3, "流畅");
		}
		Gson gson = new Gson();
		final QualityFile mQualityFile = new QualityFile();
		mQualityFile.setUrls(mQualityInfos);
		String json = gson.toJson(mQualityFile);
		FileUtils.isExist(Constants.FILE_PATH);
		// The current time in milliseconds gives each call its own file name, so repeated plays
		// write new files instead of overwriting one.
		fileName = Constants.FILE_PATH + System.currentTimeMillis();
		FileUtils.writeFileSdcard(fileName, json);
		// The controller's rotate button toggles orientation through setScreenlandscape, and its
		// share button reuses shareVideo.
		mDmeoMediaContoller = new DmeoMediaContoller(this, false, mQualityMaps,
				new DmeoMediaContoller.CallBackListener() {
					@Override
					public void screenlandscape() {
						setScreenlandscape(VideoPlayActivity.this);
					}

					@Override
					public void share() {
						shareVideo();
					}
				});
		mVideoView.setMediaController(mDmeoMediaContoller);
		// Uses the same type number 4 that startPlay passes to the player.
		mDmeoMediaContoller.setVideoType("4");
	}

	/**
	 * An outside link from the player opens only when the other package is installed; otherwise
	 * isInstallAPP has already shown a toast.
	 */
	public void clickAPP(String url) {
		if (isInstallAPP()) {
			gotoOtherAPP(url);
		}
	}

	private boolean isInstallAPP() {
		boolean isApp = false;
		PackageInfo packageInfo = null;
		try {
			// getPackageInfo throws NameNotFoundException for an absent package; the catch leaves
			// packageInfo null, which selects the toast branch.
			packageInfo = getPackageManager().getPackageInfo("com.vbo.shop", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo == null) {
			ToastCustom.showToast(this, "没有安装V播商城！", 1900);
		} else {
			isApp = true;
		}
		return isApp;
	}

	private void gotoOtherAPP(String url) {
		// Targets an explicit package and activity, passing the link in an extra keyed by that
		// activity's name.
		ComponentName componetName = new ComponentName("com.vbo.shop",
				"com.vbo.shop.ui.WelcomeActivity");
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("com.vbo.shop.ui.WelcomeActivity.url", url);
		intent.putExtras(bundle);
		intent.setComponent(componetName);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_type:
			finish();
			break;
		case R.id.btnPlay:
			ConnectivityManager manager = (ConnectivityManager) this
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Wi-Fi state is read before the general connectivity check, which decides whether a
			// cellular prompt is needed.
			NetworkInfo.State state = manager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI).getState();
			if (hasInternet()) {
				{
					MyAlartDialog dialog = new MyAlartDialog(this, "提示",
							"是否要在非wifi状态播放视频？",
							new MyAlartDialog.DialogBtnClickListener() {

								@Override
								public void RightBtnOnClick(View v) {
									startPlay();
								}

								@Override
								public void LeftBtnOnClick(View v) {
								}
							});
					// With Wi-Fi connected, play starts at once. Otherwise the saved tb_wifi_gprs
					// preference decides: true shows the dialog, whose right button plays and left
					// button does nothing; false plays directly. With no network at all,
					// setInternet offers the settings screen.
					if (NetworkInfo.State.CONNECTED == state) {
						startPlay();
					} else {
						if (SharedPreferencesUtil.getPrefBoolean(
								"tb_wifi_gprs", false)) {
							dialog.show();
						} else {
							startPlay();
						}

					}
				}
			} else {
				setInternet();
			}
			break;
		case R.id.btnHeart:
			DialogUtils.startProgressDialog(this);
			// Already favorited sends request 3 to remove it, otherwise request 2 to add it. The
			// icon drawn right away reflects the current flag; the callback redraws it once the
			// server confirms.
			if (isShouCang) {
				exeRequest(3, null, interactive);
			} else {
				exeRequest(2, null, interactive);
			}
			btnHeart.setBackgroundResource(isShouCang ? R.drawable.collect_pressed
					: R.drawable.geart_icon);
			break;
		case R.id.btnZan:
			DialogUtils.startProgressDialog(this);
			// Already praised sends request 1 to cancel, otherwise request 0 to praise.
			if (isPrise) {
				exeRequest(1, null, interactive);
			} else {
				exeRequest(0, null, interactive);
			}
			btnZan.setBackgroundResource(isPrise ? R.drawable.praise_icon
					: R.drawable.prise_not_icon);
			break;
		case R.id.btnShare:
			shareVideo();
			break;
		case R.id.btn_video_play_permissions:
			// Opens the purchase screen with the first video detail and request code 1.
			Intent intent_play = new Intent(this, VideoPay.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(VIDEOINFO, videoInfo.querry[0]);
			intent_play.putExtras(bundle);
			intent_play.putExtra("type", "intent_play");
			startActivityForResult(new Intent(intent_play), 1);

			break;
		case R.id.report:
			VideoInfo.VideoDetail detail = videoInfo.querry[0];
			ReportInfo rep=new ReportInfo();
			rep.video_id=videoId;
			rep.pic=urlImg;
			rep.user_id=detail.member_id;
			rep.video_name=titleString;
			// create_time must parse as a long, since Long.valueOf runs before the validity check
			// below.
			rep.video_time=Tool.convert(Long.valueOf(detail.create_time));
			rep.username=detail.username;
			rep.usericon=detail.userpic;
			rep.state = 0;

			Intent intent = new Intent(this, ReportActivity.class);
			intent.putExtra("result", rep);
			// The intent is built first and only started if both the uploader name and video id
			// are present; otherwise a toast asks the user to reload.
			if (Tool.isEmpty(rep.username) || Tool.isEmpty(rep.video_id)) {
				ToastCustom.showToast(this, "获取信息失败，请重新加载！", 1900);
				return;
			}
			startActivity(intent);
			break;
		}
	}

	public void shareVideo() {
		VideoInfo.VideoDetail detail = videoInfo.querry[0];
		Intent intentShare = new Intent(this, ShareActivity.class);
		intentShare.putExtra("shareContent", detail.description);
		intentShare.putExtra("video_id", videoId);
		intentShare.putExtra("video_type", detail.category_id);
		intentShare.putExtra("shareImage", urlImg);
		intentShare.putExtra("shareTitle", detail.title);
		// Picks the highest non-empty quality, in the order cq, gq, bq, then falls back to lc even
		// if it is empty. For example, with cq empty and gq set, gq is shared.
		if (!Tool.isEmpty(detail.cq)) {
			intentShare.putExtra("filePath", detail.cq);
		} else if (!Tool.isEmpty(detail.gq)) {
			intentShare.putExtra("filePath", detail.gq);
		} else if (!Tool.isEmpty(detail.bq)) {
			intentShare.putExtra("filePath", detail.bq);
		} else {
			intentShare.putExtra("filePath", detail.lc);
		}
		// Without a title nothing is started and a toast reports that no video info was loaded.
		if (Tool.isEmpty(detail.title)) {
			ToastCustom.showToast(this, "没有获取到视频信息", 1900);
			return;
		}
		startActivity(intentShare);

	}

	private class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}
	}

	/**
	 * Switches the pager page: 0 shows details and 1 shows comments, following mFragmentList
	 * order.
	 */
	public void clickComment(int index) {
		mViewPager.setCurrentItem(index);
	}

	private void startPlay() {
		// videoInfo is set only by SetvideoInfo, so playing before the detail fragment delivers it
		// shows a toast and stops.
		if (Tool.isEmpty(videoInfo)) {
			ToastCustom.showToast(this, "还没初始化完！", 1900);
			return;
		}
		initPlay();
		if (!Tool.isEmpty(video_url)) {
			setHide();
			mVideoView.setVideoJjType(4);
			// Type 4 tells the player to treat the source as the local quality-list file written
			// by initPlay.
			mVideoView.setResourceVideo(Uri.parse(fileName));
			mVideoView.setVisibility(View.VISIBLE);
			mLoadView.setVisibility(View.VISIBLE);
			if (!Tool.isEmpty(lasttime)) {
				// lasttime is in seconds and the seek takes milliseconds, so "90" seeks to 90000.
				mVideoView.setVideoJjSeekToTime(Long.valueOf(lasttime) * 1000);
			}
		} else {
			ToastCustom.showToast(this, "获取视频异常", 1900);
		}
	}

	/**
	 * Clears the cover and every overlay button so only the player remains visible.
	 */
	private void setHide() {
		videopic.setVisibility(View.GONE);
		btnPlay.setVisibility(View.GONE);
		view_mask.setVisibility(View.GONE);
		btnHeart.setVisibility(View.GONE);
		btnZan.setVisibility(View.GONE);
		btnShare.setVisibility(View.GONE);
		IvBuy.setVisibility(View.GONE);
		report.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
		// mVideoView stays null until initPlay has run, and isPlayedVideo requires a successful
		// open. Before either, no position is reported.
		if (!Tool.isEmpty(mVideoView) && isPlayedVideo) {
			// The player position is in milliseconds and is stored in seconds, so 125400 becomes
			// 125 for request 4.
			time = mVideoView.getCurrentPosition()/1000;
			exeRequest(4, null, interactive);
		}
	}

	@Override
	public void onBackPressed() {
		// In landscape, back first returns to portrait, because setScreenlandscape toggles away
		// from landscape, and clears the controller's flag; only in portrait does it close the
		// screen.
		if (!Tool.isEmpty(mDmeoMediaContoller)
				&& mDmeoMediaContoller.isScreenland()) {
			setScreenlandscape(VideoPlayActivity.this);
			mDmeoMediaContoller.setScreenland(false);
		} else {
			finish();
		}
	}

	private void setScreenlandscape(Activity context) {
		// Toggles based on the requested orientation: leaving portrait hides the top bar and
		// keyboard, and returning shows the top bar again.
		if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			hideSoftKeyboard();
			top_layout.setVisibility(View.GONE);
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			mDmeoMediaContoller.setVisibility(true);
			mDmeoMediaContoller.setVideoCofLand();
		} else {
			top_layout.setVisibility(View.VISIBLE);
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mDmeoMediaContoller.setVisibility(false);
			mDmeoMediaContoller.setVideoCofPort();
		}
	}

	protected void hideSoftKeyboard() {
		InputMethodManager manager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
		// The keyboard is hidden only when a focused view with a window token exists.
		if (getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Static launcher that copies the video fields from the push extras into the intent. Id, image
	 * and title fall back to "" when Tool.isEmpty holds, while time and comment count fall back
	 * only when null. The context is cast to Activity, so it must be one, and the result arrives
	 * under request code 100.
	 */
	public static void onSeleItem(Context mContext, ExtraBody mExtraBody) {

		String id = "";
		if (!Tool
				.isEmpty((mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_ID))))
			id = mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_ID)
					.toString();

		String urlImg = "";
		if (!Tool
				.isEmpty((mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_URL_IMG))))
			urlImg = mExtraBody.getExtraParamMap()
					.get(VideoExtraInfo.VIDEO_URL_IMG).toString();

		String title = "";
		if (!Tool
				.isEmpty((mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_TITLE))))
			title = mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_TITLE)
					.toString();

		String time = "";
		if (mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_TIME) != null) {
			time = mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_TIME)
					.toString();
		}
		String comment_no = "";
		if (mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_COMMENT_COUNT) != null) {
			comment_no = mExtraBody.getExtraParamMap().get(VideoExtraInfo.VIDEO_COMMENT_COUNT)
					.toString();
		}

		Intent intent = new Intent();
		intent.setClass(mContext, VideoPlayActivity.class);
		intent.putExtra(VideoExtraInfo.VIDEO_ID, id);
		intent.putExtra(VideoExtraInfo.VIDEO_URL_IMG, urlImg);
		intent.putExtra(VideoExtraInfo.VIDEO_TITLE, title);
		intent.putExtra(VideoExtraInfo.VIDEO_TIME, time);
		intent.putExtra(VideoExtraInfo.VIDEO_COMMENT_COUNT, comment_no);

		((Activity) mContext).startActivityForResult(intent, 100);
	}

	// Request ids: 0 praise, 1 cancel praise, 2 add favorite, 3 remove favorite, 4 report play position
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(final int id) {
		}

		// Each id posts a form with the stored user id, read from preferences with "" as default.
		// Ids 0 and 1 use custuserid, videoid and type 2; ids 2 and 3 use uid and mid; id 4 sends
		// type 4 with time in seconds. Any other id returns null, which onPostExecute treats as an
		// error.
		@Override
		public Object doInBackground(Object params, int id) {
			String s = null;
			if (id == 0) {
				Map<String, String> nameValueMap = new HashMap<String, String>();
				nameValueMap.put("custuserid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				nameValueMap.put("videoid", videoId);
				nameValueMap.put("type", "2");
				s = RequestDataManager.PostMedia(
						"APPInterface/Api/AddPraise", nameValueMap, "UTF-8");
				Log.e("hl", "点赞_" + s + ";;;;" + video_id);
			} else if (id == 1) {
				Map<String, String> nameValueMap = new HashMap<String, String>();
				nameValueMap.put("custuserid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				nameValueMap.put("videoid", videoId);
				nameValueMap.put("type", "2");
				s = RequestDataManager.PostMedia(
						"APPInterface/Api/CancelPraise", nameValueMap, "UTF-8");
				Log.e("hl", "取消赞_" + s);
			} else if (id == 2) {
				Map<String, String> nameValueMap = new HashMap<String, String>();
				nameValueMap.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				nameValueMap.put("mid", videoId);
				s = RequestDataManager.PostMedia(
						"APPInterface/Api/AddFavorite", nameValueMap, "UTF-8");
				Log.e("hl", "添加收藏_" + s);
			} else if (id == 3) {
				Map<String, String> nameValueMap = new HashMap<String, String>();
				nameValueMap.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				nameValueMap.put("mid", videoId);
				s = RequestDataManager.PostMedia(
						"APPInterface/Api/DelFavorite", nameValueMap, "UTF-8");
				Log.e("hl", "取消收藏_" + s);
			} else if (id == 4) {
				Map<String, String> nameValueMap = new HashMap<String, String>();
				nameValueMap.put("custuserid", SharedPreferencesUtil
						.getPrefString("com.sn.video.common.UserInfo.id", ""));
				nameValueMap.put("videoid", videoId);
				nameValueMap.put("type", "4");
				nameValueMap.put("time", time + "");
				s = RequestDataManager.PostMedia(
						"APPInterface/Api/AddVideoLiveTime", nameValueMap,
						"UTF-8");
				Log.e("hl", "添加视频结束时间_" + s);
			}
			return s;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// An empty reply dismisses the progress dialog and shows the data-error toast.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(VideoPlayActivity.this,
						getResources().getString(R.string.toast_data_error),
						1900);
			} else {
				OneResult data = new OneResult();
				Gson gson = new Gson();
				JsonParser parser = new JsonParser();
				// The response must be a JSON object. Any other body, such as an error page, is
				// handled as an empty result.
				JsonObject jsonObj;
				// On a parse failure the method calls itself with null, which lands in the
				// empty-reply branch exactly once.
				try {
					jsonObj = parser.parse(result.toString())
							.getAsJsonObject();
				} catch (Exception e) {
					e.printStackTrace();
					onPostExecute(null, id);
					return;
				}
				data = gson.fromJson(jsonObj.toString(), OneResult.class);
				// Result 0 shows the server's message. Result 1 updates the flag matching the
				// request id, while id 4 only redraws the icons. Any other result value just
				// dismisses the dialog.
				if (data.getResult() == 0) {
					ToastCustom.showToast(VideoPlayActivity.this, data
							.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
				} else if (data.getResult() == 1) {
					if (id == 0) {
						isPrise = true;
					} else if (id == 1) {
						isPrise = false;
					} else if (id == 2) {
						isShouCang = true;
					} else if (id == 3) {
						isShouCang = false;
					}
					btnHeart
							.setBackgroundResource(isShouCang ? R.drawable.collect_pressed
									: R.drawable.geart_icon);
					btnZan.setBackgroundResource(isPrise ? R.drawable.praise_icon
							: R.drawable.prise_not_icon);
				}
				DialogUtils.DismissProgressDialog();
			}
		}

		@Override
		public void onCancelled(int id) {
		}

	};
	/**
	 * Last pause position in seconds, written by onPause and sent by request 4.
	 */
	private long time;

	/**
	 * Offline, it dismisses the progress dialog started by the click and shows the network dialog
	 * instead of sending.
	 */
	public void exeRequest(int id, Object params, Interactive interactive) {
		if (hasInternet()) {
			if (MobileService.getInstance() != null) {
				MobileService.getInstance().exeRequest(id, params, interactive);
			}
		} else {
			DialogUtils.DismissProgressDialog();
			DialogUtils.setNetworkDialog(this);
		}
	}

	public void cancelRequest(int id) {
		MobileService.getInstance().ReqestCancel(id);
	}

	/**
	 * After payment the pager is rebuilt once so the pages reload, and the flag is cleared.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		if (ispay) {
			initData();
			ispay = false;
		}
	}

	protected boolean hasInternet() {
		return NetworkTools.isNetworkAvailable(this);
	}

	protected void setInternet() {
		new MyAlartDialog(this, getString(R.string.dialog_netstate_title),
				getString(R.string.dialog_netstate_message),
				new MyAlartDialog.DialogBtnClickListener() {

					@Override
					public void RightBtnOnClick(View v) {
						// Above API 10 the general settings screen opens, otherwise the wireless
						// settings screen, both with request code 1.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							startActivityForResult(
									new Intent(
											android.provider.Settings.ACTION_SETTINGS),
									1);
						} else {
							startActivityForResult(
									new Intent(
											android.provider.Settings.ACTION_WIRELESS_SETTINGS),
									1);
						}
					}

					@Override
					public void LeftBtnOnClick(View v) {

					}
				}).show();

	}

	@Override
	public void SetvideoInfo(VideoInfo videoInfo) {
		// An empty or missing first detail is ignored, so videoInfo stays unset and play keeps
		// showing its "not initialized" toast.
		if (videoInfo == null || videoInfo.querry == null
				|| videoInfo.querry.length == 0 || videoInfo.querry[0] == null)
			return;
		VideoInfo.VideoDetail detail = videoInfo.querry[0];
		this.videoInfo = videoInfo;
		if(!Tool.isEmpty(detail.pic))
		ImageLoader.getInstance().displayImage(detail.pic, videopic);
		this.setTitle(detail.title);
		// Stored for startPlay to seek to when playback begins.
		lasttime = detail.lasttime;
		setShowPlayOrDown(detail);
	}
	
	
	/**
	 * A free video always shows play and hides the buy icon. Otherwise the buy icon shows, and
	 * play appears if is_pay or payView is "1", or if view_price is null, empty or "0"; only then
	 * is the permissions button hidden. For example, with is_free "0", is_pay "0", payView "0" and
	 * view_price "0", play is shown.
	 */
	public void setShowPlayOrDown(VideoInfo.VideoDetail detail) {
		if("1".equals(detail.is_free)){
			btnPlay.setVisibility(View.VISIBLE);
			btn_video_play_permissions.setVisibility(View.GONE);
			IvBuy.setVisibility(View.GONE);
		}else{
			IvBuy.setVisibility(View.VISIBLE);
			if("1".equals(detail.is_pay)){
				btnPlay.setVisibility(View.VISIBLE);
				btn_video_play_permissions.setVisibility(View.GONE);
			}else{
				if("1".equals(detail.payView)){
					btnPlay.setVisibility(View.VISIBLE);
					btn_video_play_permissions.setVisibility(View.GONE);
				}else{
					btnPlay.setVisibility(View.GONE);
					btn_video_play_permissions.setVisibility(View.VISIBLE);
				}
				
				if(detail.view_price==null){
					btnPlay.setVisibility(View.VISIBLE);
					btn_video_play_permissions.setVisibility(View.GONE);
				}else if(Tool.isEmpty(detail.view_price) || "0".equals(detail.view_price)){
					btnPlay.setVisibility(View.VISIBLE);
					btn_video_play_permissions.setVisibility(View.GONE);
				}
			}
		}
	}
	
}
