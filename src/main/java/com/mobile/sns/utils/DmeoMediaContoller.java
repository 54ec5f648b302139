/*
 * Extends a third-party video controller to draw and run a playback overlay: a seek bar, a
 * play/pause button, a screen lock, a quality picker popup, a gesture-settings popup, and share,
 * collect and praise buttons. Touches are passed to a Gestures detector, whose callbacks in
 * mTouchListener change window brightness or stream volume, or move a pending seek position that
 * is applied when the gesture ends. A weak-referenced Handler runs the timed work: fading the bars
 * out, refreshing progress on whole-second boundaries, and hiding the info and volume overlays.
 * Collect and praise clicks pass an id from 0 to 3 to exeRequest. The interactive callback posts
 * that id's request and then updates the icons both here and on VideoPlayActivity's static
 * buttons. show, hide and updatePausePlay dereference mPlayer, so setMediaPlayer has to be called
 * before them.
 */
package com.mobile.sns.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.video.venvy.param.Gestures;
import cn.com.video.venvy.param.JjMediaContoller;
import cn.com.video.venvy.param.MediaContollerTouchListener;
import cn.com.video.venvy.param.MediaPlayerControl;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.R;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.find.VideoPlayActivity;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DmeoMediaContoller extends JjMediaContoller {

	/**
	 * 屏幕锁定
	 */
	private boolean mScreenLocked = false;
	/**
	 * 布局
	 */
	private View mMediaController;
	/**
	 * Quality picker. It is built only when qualityMap has entries and stays null otherwise, which
	 * is why the quality label's click handler checks it for null.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	/**
	 * Holds one radio button per available quality, and each button's id is its quality key (0 to
	 * 3).
	 */
	private RadioGroup radioGroup;

	private TextView mEndTime;
	private TextView mCurrentTime;
	/**
	 * True while the control bars count as shown. It gates hide(), the SHOW_PROGRESS refresh loop
	 * and the hiding of the system UI.
	 */
	private boolean mShowing;
	/**
	 * True while the user drags the seek bar. setProgress and setPlanProgress then return 0
	 * without touching the bar, so the refresh loop does not pull the thumb away from the finger.
	 */
	private boolean mDragging;
	/**
	 * Maximum of the seek bar. A position maps to position * 1000 / duration, so 30000 ms of a
	 * 120000 ms video is bar value 250.
	 */
	private static final int    DEFAULT_SEEKBAR_VALUE   = 1000;

	private AudioManager mAM;
	private int mMaxVolume;
	private View mSystemInfoLayout;
	private View mControlsLayout;
	private ImageButton mPauseButton;
	private TextView mFileName;	
	private static final int sDefaultTimeout = 3000; // 控制栏自动消失的时间
	private static final int DEFAULT_TIME_OUT = 3000;
	/**
	 * Two minutes. It is used while a popup is open or right before pausing, so the bars stay up
	 * much longer than the normal 3000 ms.
	 */
	private static final int    DEFAULT_LONG_TIME_SHOW  = 2 * 60 * 1000;
	/**
	 * Message codes handled in MHandler.handleMessage. Callers remove pending messages of a kind
	 * before posting it again, so only the newest delay counts.
	 */
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static final int MSG_HIDE_SYSTEM_UI = 3;
	private static final int MSG_TIME_TICK = 4;
	private static final int MSG_HIDE_OPERATION_INFO = 5;
	private static final int MSG_HIDE_OPERATION_VOLLUM = 6;
	private static final int TIME_TICK_INTERVAL = 1000;
	/**
	 * Only assigned here. While true, the sound is muted for the length of a drag, and the seek is
	 * done once when the drag stops.
	 */
	private boolean mInstantSeeking = true;
	private ImageButton mDirectionView;
	/**
	 * Set by onVideoCompletion and cleared by startPlayAndStop, which then slides the bars out
	 * instead of showing them when playback restarts.
	 */
	private boolean mCompletiond;
	private Handler mHandler;
	/**
	 * Duration cached by the last setProgress or setPlanProgress. It stays 0 until the first
	 * refresh, so a drag made before that maps to position 0.
	 */
	private long mDuration;	
	private ImageView mVolLumBg;
	private TextView mVolLumTextView;
	private View mOperationVolLum;
	private View mPlanVolLum;
	private ImageView mPlanImage;
	private TextView mPlanTimeView;
	/**
	 * Pending seek target in ms for the speed-slide gestures. It is read from the player at
	 * gesture start, moved by the forward and backward steps, and sought to at gesture end.
	 */
	private long mPlanPos;		
	/**
	 * Window brightness captured when a gesture starts. A left slide adds its percent to this base
	 * rather than to the current value.
	 */
	private float mBrightness = 0.01f;
	/**
	 * Stream volume captured when a gesture starts. It is the base for right slides and is re-read
	 * on each volume key.
	 */
	private int mVolume = 0;
	public CallBackListener mCallBackListener;
	private ImageButton mBackButton;
	private TextView mPopupInfoView;
	private ImageView mLock;
	private SeekBar mProgress;
	/**
	 * Quality labels keyed 0 to 3. The XML constructor leaves it empty; the other constructor
	 * replaces it with the caller's map.
	 */
	private HashMap<Integer, String> qualityMap=new HashMap<Integer, String>();
	private String qualityName;
	private String videoType;
	/**
	 * Labels for the gesture toggle. Index 0 is displayed while gestures are on, and the click
	 * handler compares the label text against it to know the current state.
	 */
	private String[] mGestureOperate={"关闭手势","打开手势"};
	private Gestures mGestures;	
	private boolean isLive;
	private PopupWindow popupWindowGesture;
	private View popupViewGesture;
	private TextView tv_gestureIntro;
	private TextView tv_gestureOperate;
	private AlertDialog dialog;
	private ImageView iv_collect;
	private PhotoViewAttacher mAttacher;
	@Override
	public void setVideoCofLand() {
		super.setVideoCofLand();
		mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mLock.setVisibility(View.VISIBLE);
		iv_more.setVisibility(View.VISIBLE);
		mBackButton.setVisibility(View.VISIBLE);
		}

	@Override
	public void setVideoCofPort() {
	 // Reverses setVideoCofLand: it clears the fullscreen flag and hides the lock, more and back
	 // controls.
	 super.setVideoCofPort();
	  mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mLock.setVisibility(View.GONE);
	 iv_more.setVisibility(View.GONE);
	 mBackButton.setVisibility(View.GONE);

		}	
   
	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar bar) {
			mDragging = true;
			// Keeps the bars up for an hour while dragging. Removing SHOW_PROGRESS stops the
			// refresh loop from overwriting the thumb until the drag ends.
			show(3600000);
			mHandler.removeMessages(SHOW_PROGRESS);
			if (mInstantSeeking)
				mAM.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			if (!fromuser) {
				// We're not interested in programmatically generated changes to
				// the progress bar's position.
				return;
			}

			// Maps the thumb back to a time for the labels only, without seeking. For example,
			// mDuration 200000 and progress 250 give 50000 ms, shown as 00:50.
			long newposition = (mDuration * progress) / DEFAULT_SEEKBAR_VALUE;
			String timeText = generateTime(newposition);
			
			setOperationInfo(timeText, 1500);

			mCurrentTime.setText(timeText);
		}

		public void onStopTrackingTouch(SeekBar bar) {
			if (!mInstantSeeking)
				mPlayer.seekTo((mDuration * bar.getProgress()) / DEFAULT_SEEKBAR_VALUE);
			// Restarts the normal 3000 ms auto-hide and unmutes the sound that was muted at drag
			// start.
			show(sDefaultTimeout);
			mAM.setStreamMute(AudioManager.STREAM_MUSIC, false);
			mDragging = false;
			
			// The guard avoids dividing by zero before any duration is known. pos is converted
			// back to a bar value, which mostly gives the same number: progress 333 of 200000 ms
			// gives pos 66600, which maps back to 333.
			if (mDuration != 0) {
				long pos = mDuration * bar.getProgress() / DEFAULT_SEEKBAR_VALUE;
				long posprogress = pos * DEFAULT_SEEKBAR_VALUE / mDuration;
				mProgress.setProgress((int) posprogress);
				mPlayer.seekTo(pos);
				
			}
		}

	};

	private View.OnClickListener mDirectionListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Ignored while locked. The callback is null when the XML constructor was used,
			// because only the other constructor sets it.
			if (!isLocked()) {
				isScreenland=!isScreenland;
				mCallBackListener.screenlandscape();
				}
		}
	};
	   private MediaContollerTouchListener mTouchListener = new MediaContollerTouchListener() {
			@Override
			public void onGestureBegin() {
				// Brightness at or below 0 (the window default is negative, meaning no override)
				// is replaced by 0.5. Anything still below 0.01 is raised to 0.01, so slides start
				// from a usable base.
				mBrightness = mContext.getWindow().getAttributes().screenBrightness;
				mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
				if (mBrightness <= 0.00f)
					mBrightness = 0.5f;
				if (mBrightness < 0.01f)
					mBrightness = 0.01f;
				if (mVolume < 0)
					mVolume = 0;

				mPlanPos = mPlayer.getCurrentPosition();
								
			}

			@Override
			public void onGestureEnd() {
				// The seek overlay is only visible after a speed slide, so plain brightness or
				// volume gestures never seek. A captured position of 0 is skipped.
				if (mPlanVolLum.getVisibility() == View.VISIBLE) {
					if (mPlanPos != 0) {
						setPlanProgress(mPlanPos);

					}
				}
				mOperationVolLum.setVisibility(View.GONE);
				mPlanVolLum.setVisibility(View.GONE);				
			}

			@Override
			public void onLeftSlide(float percent) {
				if (!mShowing) {
					DmeoMediaContoller.this.show();
				}
				// The slide percent is added to the captured base: a base of 0.5 and a percent of
				// 0.2 ask for 0.7. setBrightness clamps the value, and the clamped window value is
				// what gets displayed.
				setBrightness(mBrightness + percent);
				setBrightnessScale(mContext.getWindow().getAttributes().screenBrightness);

			}

			@Override
			public void onRightSlide(float percent) {
				if (!mShowing) {
					DmeoMediaContoller.this.show();
				}
				// The volume change is scaled to the stream range. With mMaxVolume 15, percent 0.2
				// and a base of 5, the result is 3 + 5 = 8 before setVolume clamps it.
				int v = (int) (mMaxVolume * percent) + mVolume;
				setVolume(v);
		
			}

			@Override
			public void onLeftSpeedSlide(float percent) {
				// Seek gestures do nothing for live streams, which have no seekable timeline.
				if(!isLive){
					if (!mShowing) {
						DmeoMediaContoller.this.show();
					}
					setBackwardPlan();
					}				
			}

			@Override
			public void onRightSpeedSlide(float percent) {
				if(!isLive){
				if (!mShowing) {
					DmeoMediaContoller.this.show();
				}
				setForwardPlan();				
				}				
			}

			@Override
			public void onSingleTap() {				
				// Taps toggle the bars only while playing. When paused, a tap leaves them as they
				// are.
				if(mPlayer.isPlaying()==true){
				if (mShowing) {
					DmeoMediaContoller.this.hide();
				} else {
					DmeoMediaContoller.this.show();
				}
			  }			
			}

			@Override
			public void onDoubleTap() {
				DmeoMediaContoller.this.startPlayAndStop();
				
			}

			@Override
			public void onScale(float scaleFactor, int state) {
				
				
				// Scale gestures are received but produce no action.
				switch(state) {
				default:                    	
					break;
				}
			
				
			}

			@Override
			public void onLongPress() {
				DmeoMediaContoller.this.doPauseResume();
				
			}
		};

	private View.OnClickListener mLockClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			// Hides the bars, toggles the lock, then shows them again. The bars come back with the
			// new lock icon, and lock() shows the locked or unlocked text.
			DmeoMediaContoller.this.hide();
			lock(!mScreenLocked);
			DmeoMediaContoller.this.show();
		}
	};
		private View.OnClickListener mPauseListener = new View.OnClickListener() {

		public void onClick(View v) {
			DmeoMediaContoller.this.startPlayAndStop();
		}
	};
	private View.OnClickListener mBackListener = new View.OnClickListener() {

		public void onClick(View v) {
			// While locked, back does nothing. In portrait it finishes the activity with
			// RESULT_OK; in landscape it flips isScreenland and asks the callback to rotate back.
			if (!isLocked())
				if(isScreenland==false){
					mContext.setResult(Activity.RESULT_OK);
					mContext.finish();
					
				}else {
				isScreenland=!isScreenland;
				mCallBackListener.screenlandscape();
				}
		}
	};	
	private TextView mQualityView;
	/**
	 * Tracks whether the player is in landscape. Direction and back clicks toggle it before
	 * calling the callback, and callers can read or set it.
	 */
	private boolean isScreenland=false;
	private ImageView cb_favor;
 
	// 播放 播放器控制 对象
	private MediaPlayerControl mPlayer;

	public DmeoMediaContoller(Context context, AttributeSet attrs) {
		// Layout constructor: isLive stays false, qualityMap stays empty and no callback is set.
		// lock(false) only sets the unlock icon, because mScreenLocked is already false and so no
		// text is shown.
		super(context, attrs);
		initResources();
		lock(mScreenLocked);
		isCollect=VideoPlayActivity.isShouCang;
		isFavor=VideoPlayActivity.isPrise;
	}

	public DmeoMediaContoller(Context context,boolean isLive,HashMap<Integer, String> mQualityMaps,CallBackListener mCallBackListener) {
		super(context);
		// These fields are set before initResources because findViewItems reads isLive and
		// qualityMap while it builds the views.
		this.isLive=isLive;
		this.mCallBackListener=mCallBackListener;
		this.qualityMap=mQualityMaps;
		isCollect=VideoPlayActivity.isShouCang;
		isFavor=VideoPlayActivity.isPrise;
		initResources();
	}


	/**
	 * 初始化视图资源
	 */
	private void initResources() {
		// The handler is created first because lock and setOperationInfo post to it, and so do the
		// view listeners wired up in findViewItems.
		mHandler = new MHandler(this);
		mAM = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mGestures = new Gestures(mContext);
		mGestures.setTouchListener(mTouchListener, true);
		mAnimSlideOutBottom = AnimationUtils.loadAnimation(mContext, R.anim.venvy_slide_out_bottom);
		mAnimSlideOutTop = AnimationUtils.loadAnimation(mContext, R.anim.venvy_slide_out_top);
		mAnimSlideInBottom = AnimationUtils.loadAnimation(mContext, R.anim.venvy_slide_in_bottom);
		mAnimSlideInTop = AnimationUtils.loadAnimation(mContext, R.anim.venvy_slide_in_top);
		mAnimSlideOutBottom.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The bar is only hidden once the slide-out ends. Then the button backlight is
				// dimmed and the system UI is scheduled to hide 3000 ms later, if the bars are
				// still hidden then.
				mMediaController.setVisibility(View.GONE);
				showButtons(false);
				mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
				mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, sDefaultTimeout);

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		findViewItems(mRootView);
	}

	/**
	 * 获取视图对象
	 * 
	 * @param v
	 *            根view
	 */
	private void findViewItems(View v) {
		mPopupInfoView = v.findViewById(R.id.sdk_ijk_show_popup_view);
		// Views are looked up under v, but mMediaController is always mRootView. The only call
		// passes mRootView.
		mMediaController = mRootView;
		mSystemInfoLayout = v.findViewById(R.id.sdk_media_controller_panel);
		mEndTime = v.findViewById(R.id.sdk_media_controller_time_total);
		// Live streams hide the total time, the current time and the seek bar, since there is no
		// position to show.
		if (isLive) {
			mEndTime.setVisibility(View.INVISIBLE);
		}
		mCurrentTime = v.findViewById(R.id.sdk_media_controller_time_current);
		if (isLive) {
			mCurrentTime.setVisibility(View.INVISIBLE);
		}
		mFileName = v.findViewById(R.id.sdk_media_controller_video_name);
		mControlsLayout = v.findViewById(R.id.sdk_media_controller_control);
		mBackButton = v.findViewById(R.id.sdk_media_controller_back);
		mBackButton.setOnClickListener(mBackListener);
		// volume and brightness
		mOperationVolLum = v.findViewById(R.id.sdk_media_controller_operation_volume_brightness);
		mPlanVolLum = v.findViewById(R.id.sdk_media_controller_plan_layout);
		mPlanImage = v.findViewById(R.id.sdk_sdk_media_controller_plan);
		mPlanTimeView = v.findViewById(R.id.sdk_sdk_media_controller_plan_time);
		mVolLumBg = v.findViewById(R.id.sdk_media_controller_operation_bg);
		mVolLumTextView = v.findViewById(R.id.sdk_media_controller_tv_volume_percentage);
		mLock = v.findViewById(R.id.sdk_media_controller_video_lock);
		mLock.setOnClickListener(mLockClickListener);
		mPauseButton = v.findViewById(R.id.sdk_media_controller_play_pause);	
		mPauseButton.setOnClickListener(mPauseListener);		
		mProgress = v.findViewById(R.id.sdk_media_controller_seek);
		mProgress.setOnSeekBarChangeListener(mSeekListener);
		mProgress.setMax(DEFAULT_SEEKBAR_VALUE);	
		if (isLive) {
			mProgress.setVisibility(View.INVISIBLE);
		}
		
		mDirectionView = v.findViewById(R.id.sdk_media_controller_direction);
		mDirectionView.setOnClickListener(mDirectionListener);
		mQualityView = v.findViewById(R.id.sdk_media_controller_video_mass);	
		// Only the first entry, in the map's iteration order, sets qualityName. HashMap does not
		// guarantee that this is the lowest key.
		Iterator<Map.Entry<Integer, String>> iter = qualityMap.entrySet().iterator();
	if (iter.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = iter.next();
		entry.getKey();
		  qualityName = entry.getValue().toString();
				Log.e("qualityName", ""+entry.getValue().toString());
				}
		
		// Hides the quality label at first. The public setVisibility(boolean) lets the host show
		// it.
		setVisibility(false);
		
		
		mQualityView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isLocked()){
					// Nothing happens when there is no quality popup or it is already open.
					// Otherwise the bars are kept up for two minutes while the user chooses.
					if(popupWindow!=null&&!popupWindow.isShowing()){
						show(DEFAULT_LONG_TIME_SHOW);
						popupWindow.showAsDropDown(mQualityView); 
						
					}
				}				
			}
		});	
		
		if(qualityMap.size()>0){

	initPopupWindow();
	 }	
	
	   ImageView  iv_share=v.findViewById(R.id.iv_share);
	   iv_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isLocked()){					
				}else{
					// Pauses playback of non-live videos before calling the host's share callback.
					if(!isLive){
					stopVideo();
					}
					DmeoMediaContoller.this.mCallBackListener.share();
										
				}	
				
			}
		});	 
	   iv_collect = v.findViewById(R.id.iv_collect);
	   iv_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLocked()) {
					// isCollect true sends request id 1 (remove favorite), and false sends id 0
					// (add favorite). The progress dialog is dismissed in onPostExecute, or in
					// exeRequest when there is no network.
					if (isCollect) {
						DialogUtils.startProgressDialog(DmeoMediaContoller.this
								.getContext());
						exeRequest(1, null, interactive);
					} else {
						DialogUtils.startProgressDialog(DmeoMediaContoller.this
								.getContext());
						exeRequest(0, null, interactive);

					}
				}
			}
		});
		cb_favor = v.findViewById(R.id.cb_favor);
		cb_favor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isLocked()) {                       
					// Praise uses id 3 to cancel and id 2 to add. Unlike collect, it starts no
					// progress dialog.
					if (isFavor) {
						exeRequest(3, null, interactive);
					} else {
						exeRequest(2, null, interactive);
					}
				}
			}
		});
		 iv_playbtn=v.findViewById(R.id.iv_playbtn);
		iv_playbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DmeoMediaContoller.this.startPlayAndStop();						
			}
		});
		iv_more=v.findViewById(R.id.iv_more);
		iv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the gesture popup under the more button and keeps the bars up while it is
				// open. Ignored while locked or when the popup is already showing.
				if (isLocked()){					
				}else if(popupWindowGesture!=null&&!popupWindowGesture.isShowing()){
					show(DEFAULT_LONG_TIME_SHOW);
					popupWindowGesture.showAsDropDown(v,0,0);								
				}										
			}
		});
		initPopupWindowGesture();		
	}
	private ImageView iv_playbtn;
	private  boolean isFavor ;
	private ImageView iv_more;
	private ImageView iv_gesturePhoto;
	public boolean isFavor(){
		return isFavor;
	}
   /**
    * Overload that only switches the quality label between VISIBLE and GONE.
    */
   public void setVisibility(boolean flag){
	   mQualityView.setVisibility(flag ? View.VISIBLE:View.GONE);
   }
	
	
private Animation mAnimSlideOutBottom;
private Animation mAnimSlideInBottom;
private Animation mAnimSlideOutTop;
private Animation mAnimSlideInTop;
	/**
	 * 初始化 清晰度选择 PopupWindow
	 */
	private void initPopupWindow(){
		popupView = mContext.getLayoutInflater().inflate(com.mobile.sns.R.layout.popup_quality, null);
		radioGroup=popupView.findViewById(R.id.radioGroup);
		boolean b=false;
		for (int i = 0; i < 4; i++) {
			if(!Tool.isEmpty(qualityMap.get(i))){
				View view=mContext.getLayoutInflater().inflate(R.layout.popup_quality_item, null);
				RadioButton rb=view.findViewById(R.id.quality_item);
				rb.setText(qualityMap.get(i));
				// Using the quality key as the view id lets the checked-change listener pass
				// checkedId directly to setVideoQuality.
				rb.setId(i);
				if(b==false){
					rb.setChecked(true);
					mQualityView.setText(qualityMap.get(i).toString());	
				}
				radioGroup.addView(view);
				b=true;

			}
			
		}
	
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Hides the bars, updates the label, switches the player's quality and closes the
				// popup.
				hide();
				mQualityView.setText(qualityMap.get(checkedId));
				mPlayer.setVideoQuality(checkedId);
				if(popupWindow.isShowing()){					
					popupWindow.dismiss();				
				}		
			}
		});
		popupWindow=new PopupWindow(popupView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));		
		// Closing the popup in any way also hides the bars that were kept up while it was open.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
			public void onDismiss() {
				   DmeoMediaContoller.this.hide();							 
		   }
	    });
	}
	
	/**
	 * 读取本地资源的图片
	 * @param context
	 * @param resId
	 * @return
	 */
	public static Bitmap readBitMap(Context context, int resId){
	 
		// RGB_565 uses two bytes per pixel instead of four. The purgeable and input-shareable
		// flags let the platform discard and re-decode the pixels on older Android versions.
		BitmapFactory.Options opt = new BitmapFactory.Options();  
		opt.inPreferredConfig = Bitmap.Config.RGB_565;   
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		//获取资源图片
		InputStream is = context.getResources().openRawResource(resId);
	    return BitmapFactory.decodeStream(is,null,opt);	
	}
	
	/**
	 * 初始化手势选择 PopupWindow
	 */
	private void initPopupWindowGesture(){
		// The help image is looked up on this controller's own view tree, not in the popup.
		// Tapping the image, via PhotoViewAttacher, hides it and the bars.
		iv_gesturePhoto=findViewById(R.id.iv_gesturePhoto);
		iv_gesturePhoto.setImageBitmap(readBitMap(mContext, R.drawable.venvy_video_sdk_sign_state_bg));
		mAttacher = new PhotoViewAttacher(iv_gesturePhoto);
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			
	@Override
	public void onPhotoTap(View view, float x, float y) {
		setGestureImg();
			}
		});
		
		popupViewGesture = mContext.getLayoutInflater().inflate(com.mobile.sns.R.layout.popup_gesture, null);
		tv_gestureIntro = popupViewGesture.findViewById(R.id.tv_gestureIntro);
		tv_gestureOperate = popupViewGesture.findViewById(R.id.tv_gestureOperate);
		tv_gestureIntro.setOnClickListener(new View.OnClickListener() {
			
		
			public void onClick(View v) {
					// Shows the help image and closes the popup. The dismiss listener then sees
					// the image as visible and leaves the bars up behind it.
					iv_gesturePhoto.setVisibility(View.VISIBLE);
					popupWindowGesture.dismiss();
			}
				
			});
		
		tv_gestureOperate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
				popupWindowGesture.dismiss();
				// If the label shows index 0, gestures are currently on. The handler turns them
				// off and shows index 1; otherwise it does the reverse.
				if(tv_gestureOperate.getText().toString().equals(mGestureOperate[0])){//当前手势功能，显示相反操作
					ToastCustom.showToast(mContext,
							"关闭手势操作！", 1900);
					mGestures.setTouchListener(mTouchListener, false);
					tv_gestureOperate.setText(mGestureOperate[1]);

				}else{
					ToastCustom.showToast(mContext,
							"打开手势操作！", 1900);
					mGestures.setTouchListener(mTouchListener, true);
					tv_gestureOperate.setText(mGestureOperate[0]);				  
					
				}				
			}
		});
		
		
		popupWindowGesture=new PopupWindow(popupViewGesture,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowGesture.setFocusable(true);
		popupWindowGesture.setOutsideTouchable(true);
		popupWindowGesture.setBackgroundDrawable(new BitmapDrawable(mContext.getResources(),(Bitmap)null));
		popupWindowGesture.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
					// While the help image is on screen the bars stay up. Otherwise dismissing the
					// popup hides them.
					if(DmeoMediaContoller.this.getIsGestureImg()){
						
					}else {
				          DmeoMediaContoller.this.hide();
					}

				
			}
		});
	}
	public boolean getIsGestureImg(){
		// True only when the image reference passes Tool.isEmpty and the image is VISIBLE.
		if(!Tool.isEmpty(iv_gesturePhoto)&&iv_gesturePhoto.getVisibility()==View.VISIBLE){
			return true;
		}else{
		return false;
		}
	}
	
	private boolean isCollect;
	
	public void setGestureImg(){
		iv_gesturePhoto.setVisibility(View.GONE);
		DmeoMediaContoller.this.hide();
	}
	
	/**
	 * Both setters change only the flag. The icons follow on the next updatePausePlay call.
	 */
	public void setCollect(boolean isCollect){
		this.isCollect=isCollect;
	}
	public void setFavor(boolean isFavor) {
		this.isFavor=isFavor;
	}
	/**
	 * 手动锁屏和解锁的方法
	 * 
	 * @param toLock
	 */
	private void lock(boolean toLock) {
		// Locking disables the seek bar and unlocking enables it. The info text appears only when
		// the state actually changes, so repeated calls with the same value are silent.
		if (toLock) {
			mLock.setImageResource(R.drawable.venvy_sdk_media_controller_lock_bg);
			mProgress.setEnabled(false);
			if (mScreenLocked != toLock) { // 已经判断过的
				setOperationInfo(mContext.getString(R.string.sdk_video_screen_locked_string), 1000);
			}
		} else {
			mLock.setImageResource(R.drawable.venvy_sdk_media_controller_unlock_bg);
			mProgress.setEnabled(true);
			if (mScreenLocked != toLock)
				setOperationInfo(mContext.getString(R.string.sdk_video_screen_unlocked_string), 1000);
		}
		mScreenLocked = toLock;
	}
	/**
	 * 返回当前是否被锁定
	 * @return
	 */
	public boolean isLocked() {return mScreenLocked;}
	/**
	 * 设置操作中提示文字
	 * @param info
	 * @param time
	 */
	private void setOperationInfo(String info, long time) {
		mPopupInfoView.setText(info);
		mPopupInfoView.setVisibility(View.VISIBLE);
		// Any pending hide is removed first, so the newest text stays for its own full time.
		mHandler.removeMessages(MSG_HIDE_OPERATION_INFO);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_INFO, time);
	}
	/**
	 * 更新控制栏
	 * @return
	 */
	private long setProgress() {
		// Returns 0 without updating while there is no player or while the user is dragging.
		if (mPlayer == null || mDragging){
			return 0;
		}
		long position = mPlayer.getCurrentPosition();
		long duration = mPlayer.getDuration();

		if (duration > 0) { 
			// For example, position 45000 of duration 180000 gives bar value 250. With a duration
			// of 0 or less the bar is left as it is, but the time labels are still updated.
			long pos = (position * DEFAULT_SEEKBAR_VALUE) / duration;
			mProgress.setProgress((int) pos);
		}
		int percent = mPlayer.getBufferPercentage();
		// Buffer percent 0 to 100 is multiplied by 10 to fit the 0 to 1000 bar range.
		mProgress.setSecondaryProgress(percent * 10);
		mDuration = duration;
		mEndTime.setText(generateTime(mDuration));
		mCurrentTime.setText(generateTime(position));
		// The position is returned so MHandler can schedule the next refresh at the next whole
		// second.
		return position;
	}
	private void showButtons(boolean showButtons) {
		Window window = mContext.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// buttonBrightness is set through reflection: -1 restores the default key backlight and 0
		// turns it off. If the field cannot be read, the exception is dropped and the attributes
		// are applied unchanged.
		float val = showButtons ? -1 : 0;
		try {
			Field f = lp.getClass().getField("buttonBrightness");
			f.set(lp, val);
		} catch (Exception e) {
		}
		window.setAttributes(lp);
	}
	private void updatePausePlay() {
		// Refreshes the praise and collect icons too. It hides the large play button while playing
		// but never shows it; only onVideoCompletion does that.
		cb_favor.setImageResource(isFavor?R.drawable.praise_icon:R.drawable.prise_not_icon);
		iv_collect.setImageResource(isCollect?R.drawable.collect_pressed:R.drawable.geart_icon);
		if (mPlayer.isPlaying()){
		    mPauseButton.setImageResource(R.drawable.venvy_sdk_media_controller_pause_bg);
			iv_playbtn.setVisibility(View.GONE);
			}
		else
			mPauseButton.setImageResource(R.drawable.venvy_sdk_media_controller_play_bg);
	}
	/**
	 * 设置视频滑动的控制百分比
	 * @param scale
	 */
	private void setBrightnessScale(float scale) {
		mVolLumBg.setImageResource(R.drawable.venvy_sdk_media_controller_bright_big);
		// For example, a brightness of 0.7 is displayed as "70".
		int ps = (int) (100 * scale);
		mVolLumTextView.setText(String.valueOf(ps));
		mOperationVolLum.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置视频音频滑动的控制百分比
	 * @param scale
	 */
	private void setVolumeScale(float scale) {

		// A scale of 0 shows the mute icon, and any other value shows the volume icon.
		if (scale != 0) {
			mVolLumBg.setImageResource(R.drawable.venvy_sdk_media_controller_volume);
		} else {
			mVolLumBg.setImageResource(R.drawable.venvy_sdk_media_controller_silence);
		}
		mVolLumTextView.setText(String.valueOf((int) scale));
		mOperationVolLum.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置屏幕亮度
	 * @param brightness
	 */
	private void setBrightness(float brightness) {
		WindowManager.LayoutParams lpa = mContext.getWindow().getAttributes();
		lpa.screenBrightness = brightness;
		if (lpa.screenBrightness > 1.0f) {
			lpa.screenBrightness = 1.0f;
		} else if (lpa.screenBrightness < 0.01f) {
			lpa.screenBrightness = 0.01f;
		}
		mContext.getWindow().setAttributes(lpa);
	}

	/**
	 * 设置音量大小
	 * 
	 * @param v
	 */
	private void setVolume(int v) {
		// The value is clamped to the range 0 to mMaxVolume, applied, and then shown as a percent
		// with integer division: 8 of 15 gives 800 / 15 = 53.
		if (v > mMaxVolume)
			v = mMaxVolume;
		else if (v < 0)
			v = 0;
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
		setVolumeScale(v * 100 / mMaxVolume);
	}
	
	
	/**
	 * 更新条控制条
	 * 
	 * @param pos
	 * @return
	 */
	private long setPlanProgress(long pos) {
		// The bar and labels show pos, but the seek goes to mPlanPos. The only caller passes
		// mPlanPos, so the two are the same.
		if (mPlayer == null || mDragging) {
			return 0;
		}
		
		long duration = mPlayer.getDuration();
		if (duration > 0) {		

			long full = (pos * DEFAULT_SEEKBAR_VALUE) / duration;
			mProgress.setProgress((int) full);

		}
		int percent = mPlayer.getBufferPercentage();
		mProgress.setSecondaryProgress(percent * 10);

		mDuration = duration;
		mEndTime.setText(generateTime(mDuration));
		mCurrentTime.setText(generateTime(pos));
		mPlayer.seekTo(mPlanPos);
		return pos;
	}


	/**
	 * 快进功能
	 */
	private void setForwardPlan() {
		mPlanImage.setImageResource(R.drawable.venvy_sdk_media_controller_forward_bg);
		long duration = mPlayer.getDuration();
		// Each forward slide event adds 3000 ms while more than 16 s remain. Otherwise it jumps to
		// 10 s before the end, or stays where it is when already past that. With a duration of
		// 120000, 103000 becomes 106000, 105000 becomes 110000 and 115000 stays. Nothing is
		// sought here; the seek happens in onGestureEnd.
		if (mPlanPos < duration - 10000 - 6000) {
			mPlanPos += 3000;
		} else {
			mPlanPos = Math.max(mPlanPos, duration - 10000);
		}
		mPlanTimeView.setText(new StringBuilder(generateTime(mPlanPos)).append("/").append(generateTime(duration)).toString());
		mPlanVolLum.setVisibility(View.VISIBLE);		
	}
	
		/**
	 * 快退功能
	 */
	private void setBackwardPlan() {
		// Each backward slide event subtracts 3000 ms. At or below 3000 ms the position is set to
		// DEFAULT_TIME_OUT (3000), so 4000 becomes 1000 and the next event makes it 3000. No seek
		// happens until onGestureEnd.
		mPlanImage.setImageResource(R.drawable.venvy_sdk_media_controller_backward_bg);
		long duration = mPlayer.getDuration();
		if (mPlanPos > 3000) {
			mPlanPos -= 3000;
		} else {
			mPlanPos = DEFAULT_TIME_OUT;
		}
		mPlanTimeView.setText(new StringBuilder(generateTime(mPlanPos)).append("/").append(generateTime(duration)).toString());
		mPlanVolLum.setVisibility(View.VISIBLE);		
	}

	/**
	 * 暂停或继续播放
	 */
	private void doPauseResume() {
		// Toggles the player and refreshes the icons right away, so the button matches the new
		// state.
		if (mPlayer.isPlaying()) {
			mPlayer.pause();
		} else {
			mPlayer.start();
		}
		updatePausePlay();
	}
	/**
	 * 开始和停止操作
	 */
	private void startPlayAndStop(){
		// Ignored while locked. When playing, the bars are shown for two minutes and then the
		// video is paused. When paused after completion, the bars slide out and the flag is
		// cleared before restarting. Otherwise the bars are shown and playback resumes.
		if(!isLocked()) {
			iv_playbtn.setVisibility(View.GONE);
			if (mPlayer.isPlaying()) {
				show(DEFAULT_LONG_TIME_SHOW);
			} else {
				if (mCompletiond) {
					mControlsLayout.startAnimation(mAnimSlideOutTop);
					mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
					mShowing = false;
					mCompletiond = false;
				} else {
					show();
				}
			}
			doPauseResume();
		}
	}

	public void stopVideo() {
		// Does nothing without a player or when it is already paused. The play icon is set even
		// when startPlayAndStop returned early because the screen is locked.
		if (Tool.isEmpty(mPlayer)) {

		} else {
			if (mPlayer.isPlaying()) {
				startPlayAndStop();
				mPauseButton.setImageResource(R.drawable.venvy_sdk_media_controller_play_bg);
			}
		}
	}


	/**
	 * 触摸事件的监听
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch restarts the 3000 ms countdown to hide the system UI. The gesture detector
		// handles the event first, and super handles it only if the detector does not.
		mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
		mHandler.sendEmptyMessageDelayed(MSG_HIDE_SYSTEM_UI, sDefaultTimeout);
		return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
	}

	public boolean onTrackballEvent(MotionEvent ev) {
		// Trackball movement only shows the bars and leaves the event unconsumed.
		show(sDefaultTimeout);
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch(keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			// Volume keys work even when locked. The current stream volume is read again, stepped
			// by 1, and the overlay is hidden 500 ms after the last key.
			mVolume = mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
			int v = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? 1 : -1;
			setVolume(mVolume + v);
			mHandler.removeMessages(MSG_HIDE_OPERATION_VOLLUM);
			mHandler.sendEmptyMessageDelayed(MSG_HIDE_OPERATION_VOLLUM, 500);
			return true;
		case KeyEvent.KEYCODE_VOLUME_MUTE:
			return super.dispatchKeyEvent(event);
		default:
			break;
		}
		// While locked, all keys except volume only show the bars and are consumed.
		if (isLocked()) {
			show();
			return true;
		}
		// Only the first press toggles, so holding the key down does not flip play state
		// repeatedly, and its release is consumed without toggling again.
		if (event.getRepeatCount() == 0 && (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
				|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE || keyCode == KeyEvent.KEYCODE_SPACE)) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				doPauseResume();
				show(sDefaultTimeout);
			}
			return true;
		}
		// Stop pauses playback, and the key is consumed whether or not anything was playing.
		if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				updatePausePlay();
			}
			return true;
		}
		// Any other key shows the bars and goes on to the default handling.
		show(sDefaultTimeout);
		return super.dispatchKeyEvent(event);
	}
	/**
	 * 
	 * @param mSeconds
	 *            时间 单位毫秒
	 * @return
	 */
	public static String generateTime(long mSeconds) {
		// For example, 3725000 ms is 3725 s, which gives 01:02:05; 65000 ms gives 01:05. Hours
		// appear only when the value is at least one hour.
		int totalSeconds = (int) (mSeconds / 1000);
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		if (hours > 0)
			return String.format("%02d:%02d:%02d", hours, minutes, seconds);
		else
			return String.format("%02d:%02d", minutes, seconds);
	}
	private static class MHandler extends Handler {
		/**
		 * A weak reference means queued delayed messages do not keep a released controller alive.
		 * Messages arriving after it is collected are dropped.
		 */
		private WeakReference<DmeoMediaContoller> mc;

		public MHandler(DmeoMediaContoller mc) {
			this.mc = new WeakReference<DmeoMediaContoller>(mc);
		}

		public void handleMessage(Message msg) {
			DmeoMediaContoller c = mc.get();
			if (c == null)
				return;
			switch (msg.what) {
			case FADE_OUT:
				c.hide();
				break;
			case SHOW_PROGRESS:
				long pos = c.setProgress();
				if (!c.mDragging && c.mShowing) {
					// The next refresh is aligned to the next whole second of playback: a position
					// of 12345 ms waits 655 ms. The loop ends when dragging or when the bars are
					// hidden.
					msg = obtainMessage(SHOW_PROGRESS);
					sendMessageDelayed(msg, 1000 - (pos % 1000));
					c.updatePausePlay();
				}
				break;
			case MSG_HIDE_SYSTEM_UI:
				if (!c.mShowing) {
					c.showSystemUi(false);
				}
				break;
			case MSG_TIME_TICK:
				// Reposts itself every second without other work, until hide() removes it.
				sendEmptyMessageDelayed(MSG_TIME_TICK, TIME_TICK_INTERVAL);
				break;
			case MSG_HIDE_OPERATION_INFO:
				c.mPopupInfoView.setVisibility(View.GONE);
				break;
			case MSG_HIDE_OPERATION_VOLLUM:
				c.mOperationVolLum.setVisibility(View.GONE);
				break;
			}
		}
	}
	public void setFileName(String name) {
		super.setFileName(name);
		// The name passed to super is not displayed, because this label is always cleared.
		mFileName.setText("");
	}
	@Override
	public void hide() {
		// Only runs when the bars are shown. While playing, they slide out and the animation's end
		// listener hides the view. When paused there is no animation. Either way mShowing ends as
		// false.
		if (mShowing) {
			try {
				mHandler.removeMessages(MSG_TIME_TICK);
				mHandler.removeMessages(SHOW_PROGRESS);
				if (mPlayer.isPlaying()) {
					mControlsLayout.startAnimation(mAnimSlideOutTop);
					mSystemInfoLayout.startAnimation(mAnimSlideOutBottom);
					mShowing = false;
				} else {
					mShowing = true;
				}
			} catch (IllegalArgumentException ex) {
			}
			mShowing = false;
		}
	}
	
	@Override
	public void show() {
		show(sDefaultTimeout);
	}
	@Override
	public void show(int timeout) {
		// A timeout of 0 schedules no auto-hide. Otherwise any earlier fade-out is replaced by
		// this one.
		if (timeout != 0) {
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
		}
		if (!mShowing) {
			showButtons(true);
			mHandler.removeMessages(MSG_HIDE_SYSTEM_UI);
			showSystemUi(true);
			mPauseButton.requestFocus();

			// mShowing becomes true only while playing. When paused, the view is made visible but
			// mShowing stays false, so each later show call runs this block again and the refresh
			// loop stops after one pass.
			if (mPlayer.isPlaying()) {
				mControlsLayout.startAnimation(mAnimSlideInTop);
				mSystemInfoLayout.startAnimation(mAnimSlideInBottom);
				mShowing = true;
			}
				
			mMediaController.setVisibility(View.VISIBLE);
			updatePausePlay();
			mHandler.sendEmptyMessage(MSG_TIME_TICK);
			mHandler.sendEmptyMessage(SHOW_PROGRESS);
		}
	}

	@Override
	public void setMediaPlayer(MediaPlayerControl player) {
		// The player is also kept locally, because this class calls it directly throughout.
		super.setMediaPlayer(player);
		mPlayer = player;
		updatePausePlay();
	}
	public boolean isScreenland(){
		return isScreenland;
	}
	public void setScreenland(boolean isScreenland){
		this.isScreenland=isScreenland;
	}
    /**
     * Host hooks: screenlandscape runs after isScreenland has been toggled, and share runs after
     * non-live playback has been paused.
     */
    public interface CallBackListener{
    	public void screenlandscape();
    	public void share();
    	}
    
    /**
     * The stored id appears only in the praise log. The requests themselves use
     * VideoPlayActivity.videoId.
     */
    public void setVideoid(String videoid){
    	this.videoid=videoid;
    }
	private String videoid;
	public void setVideoType(String videoType){
		this.videoType=videoType;
	}
    
	public void exeRequest(int id, Object objects, Interactive interactive) {
		// With a connection, the request goes to MobileService only if its instance exists.
		// Without one, the progress dialog is closed and the dialog field is shown if it is set
		// and not already showing.
		boolean isNet = hasInternet();
		if (isNet) {
			if (MobileService.getInstance() != null) {
				MobileService.getInstance().exeRequest(id, objects, interactive);
			}
		} else {
			DialogUtils.DismissProgressDialog();
			if (Tool.isEmpty(dialog)) {
			} else {
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		}
	}

	protected boolean hasInternet() {
		boolean flag = false;
		if (NetworkTools.isNetworkAvailable(mContext) == true) {
			flag = true;
		} else {
		}
		return flag;
	}
	
	/**
	 * Request ids: 0 adds a favorite, 1 removes it, 2 adds a praise and 3 cancels it. Any other id
	 * returns null, which onPostExecute reports as a server error.
	 */
	Interactive interactive = new Interactive() {
		
		@Override
		public void onPreExecute(int id) {
		}
		
		@Override
		public Object doInBackground(Object params, int id) {	
			String result = null;
			if (id == 0) {
				Map<String, String> param = new HashMap<String, String>();
				// Favorite requests send the stored user id, defaulting to an empty string, as uid
				// and the video id as mid. Praise requests send custuserid, defaulting to "-1",
				// with type "2".
				param.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				param.put("mid", VideoPlayActivity.videoId);
				result = RequestDataManager.PostMedia("APPInterface/Api/AddFavorite",param,"UTF-8");
				Log.i("myLog", "收藏：：：" + result);
			} else if (id == 1) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				param.put("mid", VideoPlayActivity.videoId);
				result = RequestDataManager.PostMedia("APPInterface/Api/DelFavorite",param,"UTF-8");
				Log.e("hl", "取消收藏_" + result);
			} else if (id == 2) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("custuserid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", "-1"));
				param.put("videoid", VideoPlayActivity.videoId);
				param.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/AddPraise",param,"UTF-8");
				Log.e("hl", "点赞_" + result+";;;;"+videoid);
			} else if (id == 3) {
				Map<String, String> param = new HashMap<String, String>();
				param.put("custuserid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", "-1"));
				param.put("videoid", VideoPlayActivity.videoId);
				param.put("type", "2");
				result = RequestDataManager.PostMedia("APPInterface/Api/CancelPraise",param,"UTF-8");
				Log.i("myLog", "取消点赞：：：" + result);
			}
			return result;
		}
		
		@Override
		public void onPostExecute(Object result, int id) {
			// A missing or empty response closes the progress dialog and shows the server-error
			// text.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(
						getContext(),
						getContext().getResources().getString(
								R.string.server_error), 1900);
			} else {
				OneResult or = new OneResult();
				Gson gson = new Gson();
				JsonParser jp = new JsonParser();
				JsonObject jsonObject = jp.parse(result.toString())
						.getAsJsonObject();
				or = gson.fromJson(jsonObject, OneResult.class);
				// Only result codes 0 and 1 are handled. 0 shows the server's message. 1 updates
				// the flag for this id and refreshes both the activity's static buttons and this
				// overlay's icons.
				if (or.getResult() == 0) {
					ToastCustom.showToast(getContext(), or.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
				} else if (or.getResult() == 1) {
					if (id == 0) {
						DmeoMediaContoller.this.isCollect = true;
					} else if (id == 1) {
						DmeoMediaContoller.this.isCollect = false;
					} else if (id == 2) {
						DmeoMediaContoller.this.isFavor = true;
					} else if (id == 3) {
						DmeoMediaContoller.this.isFavor = false;
					}
					VideoPlayActivity.btnHeart
							.setBackgroundResource(DmeoMediaContoller.this.isCollect?R.drawable.collect_pressed:R.drawable.geart_icon);
					VideoPlayActivity.btnZan
							.setBackgroundResource(DmeoMediaContoller.this.isFavor?R.drawable.praise_icon:R.drawable.prise_not_icon);
					cb_favor.setImageResource(DmeoMediaContoller.this.isFavor?R.drawable.praise_icon:R.drawable.prise_not_icon);
					iv_collect.setImageResource(DmeoMediaContoller.this.isCollect?R.drawable.collect_pressed:R.drawable.geart_icon);
					DialogUtils.DismissProgressDialog();
				}
			}
		}
		
		@Override
		public void onCancelled(int id) {
		}
	};

	@Override
	public void onVideoCompletion() {
		// Shows the large play button and the bars, and sets mCompletiond so that the next play
		// tap slides the bars out.
		iv_playbtn.setVisibility(View.VISIBLE);
		 show();
		 mCompletiond = true;
	     mPauseButton.setImageResource(R.drawable.venvy_sdk_media_controller_play_bg);
	     super.onVideoCompletion();
	
	}
	
}
