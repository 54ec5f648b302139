/*
 * Shows the user's profile fields from shared preferences and lets them change the avatar, sex,
 * birthday and area on this screen, while name, nickname, phone and email open other screens. Each
 * change is sent with exeRequest, using a class type (0 avatar, 1 sex, 2 birthday, 3 area) and the
 * shared interactive callbacks. doInBackground branches on that type to post to the server, and
 * onPostExecute parses the reply. On a result of 1, onPostExecute writes the new value to
 * preferences and the views. The dialogs leave their choice in fields (sexno, pickedBirthday, the
 * province and city fields) that the request and reply steps read later. The avatar goes through
 * pick (request 11) or camera (12), then crop (13), then upload.
 */
package com.mobile.sns.ui.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.common.Constants;
import com.mobile.sns.dialog.ChoosePhotoDialog;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.AreaJavabean;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.UpHeadJavabean;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.AreaData;
import com.mobile.sns.utils.DateFormat;
import com.mobile.sns.utils.HttpUtil;
import com.mobile.sns.utils.ImageTools;
import com.mobile.sns.utils.ReadImgToBase64;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.wheel.widget.ArrayWheelAdapter;
import com.mobile.sns.wheel.widget.OnWheelChangedListener;
import com.mobile.sns.wheel.widget.WheelView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout rl_setting_birthday;// 生日RelativeLayout

	private RelativeLayout rl_phone;// 手机号码
	private RelativeLayout rl_email;// 邮箱
	private RelativeLayout rl_area;// 地区

	private TextView tv_setting_verification;// 手机号
	private TextView setting_email;// 邮箱
	private TextView setting_hometown;// 地区

	private CircleImageView riv_setting_icon;// 头像
	private TextView tv_setting_name;// 姓名
	private TextView tv_setting_nickname; // 昵称
	private TextView tv_setting_sex;// 性别
	private TextView tv_setting_birthday;// 生日
	/**
	 * Set in crop case 13 to the path where the scaled photo was saved.
	 */
	private String imgUrl = "";

	/**
	 * Crop size passed to cropImageUri; the bitmap the crop returns is then scaled to 200x200
	 * before upload.
	 */
	private static final int outputX = 250;// 设置图片的尺寸
	private static final int outputY = 250;

	/**
	 * pickedBirthday keeps the picked date between sending the request and handling its reply. On
	 * success, the reply handler shows and stores this same value.
	 */
	private String pickedBirthday = "", DateSNow = "";
	/**
	 * Kept so a birthday click only builds a new picker when none is showing.
	 */
	private DatePickerDialog dialog;
	private Dialog dialogSex;

	private DateSetListener mDateSetListener;

	/**
	 * countries[i] is the name of data.get(i), and cities[i] lists that entry's children in the
	 * same order, so a wheel index maps straight back to an id in data.
	 */
	private String countries[];
	private String cities[][];

	private List<AreaJavabean> data;
	AlertDialog.Builder dialogArea = null;

	/**
	 * Indexed by sexno: 0 gives 女 and 1 gives 男, the same values sent as "sex" in the sex request.
	 */
	private String[] SexData = { "女", "男" };
	private String[] str = { "选择本地照片", "拍照" };
	/**
	 * -1 means no sex is stored; the sex reply handler only updates the label when sexno is not
	 * -1.
	 */
	private int sexno = -1;

	private String province;
	private String province_city;
	private String province_id;// 省id
	/**
	 * province_no and city_no are wheel indexes, copied into AreaData on a successful area update
	 * so the wheels reopen there.
	 */
	private int province_no;// 省ID索引
	private String city_id;// 市id
	private int city_no;// 市id索引
	/**
	 * Static, so the values outlive this activity and are shared by every instance of it.
	 */
	static int province_oldValue,province_newValue;

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_setting;
	}

	@Override
	public void init() {
		setTitleString("个人设置");
	}

	@Override
	public void initView() {
		rl_setting_birthday = generateFindViewById(R.id.rl_setting_birthday);
		rl_phone = generateFindViewById(R.id.rl_phone);
		rl_email = generateFindViewById(R.id.rl_email);
		tv_setting_verification = generateFindViewById(R.id.tv_setting_verification);
		setting_email = generateFindViewById(R.id.setting_email);
		setting_hometown = generateFindViewById(R.id.setting_hometown);
		rl_area = generateFindViewById(R.id.rl_area);

		riv_setting_icon = generateFindViewById(R.id.riv_setting_icon);
		tv_setting_name = generateFindViewById(R.id.tv_setting_name);
		tv_setting_nickname = generateFindViewById(R.id.tv_setting_nickname);
		tv_setting_sex = generateFindViewById(R.id.tv_setting_sex);
		tv_setting_birthday = generateFindViewById(R.id.tv_setting_birthday);
	}

	@Override
	public void InitData() {
		// May be null when the area list has not been loaded yet; the area click checks for that.
		data = AreaData.AREADATA;

		String photo = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", "");// 图像路径
		if (!Tool.isEmpty(photo)) {
			ImageLoader.getInstance().displayImage(photo, riv_setting_icon);
		}

		String name = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.truename", "");
		if (name.equals("")) {
			tv_setting_name.setText(getResources().getString(R.string.notset));
		} else {
			tv_setting_name.setText(name);
		}

		String nickname = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", "");
		if (nickname.equals("")) {
			tv_setting_nickname.setText(getResources().getString(R.string.notset));
		} else {
			tv_setting_nickname.setText(nickname);
		}

		setSex();

		String birthday = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.birth", "");
		if (birthday.equals("")) {
			tv_setting_birthday.setText(getResources().getString(R.string.notset));
		} else {
			tv_setting_birthday.setText(birthday);
		}

		String email = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.email", "");
		if (Tool.isEmpty(email)) {
			setting_email.setText("未设置");
		} else {
			setting_email.setText(email);
		}

		String phone = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.mobile", "");
		if (Tool.isEmpty(phone)) {
			tv_setting_verification.setText("未设置");
		} else {
			tv_setting_verification.setText(phone);
		}

		// The "province city" text is shown only when the stored province is non-empty and not
		// "未设置".
		String hometown = SharedPreferencesUtil.getPrefString("com.mobile.sns.province", "")
				+ " "
				+ SharedPreferencesUtil.getPrefString("com.mobile.sns.city", "");

		String pro = SharedPreferencesUtil.getPrefString("com.mobile.sns.province", "");

		if (!Tool.isEmpty(pro) && !pro.equals("未设置")) {
			setting_hometown.setText(hometown);
		} else {
			setting_hometown.setText("未设置");
		}

	}

	private void setSex() {
		// The stored sex must be an integer string or absent; Integer.valueOf throws
		// NumberFormatException for anything else.
		sexno = Integer.valueOf(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.sex", "-1"));

		String sex = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.sex", "");
		// 为0显示"女"，为1显示"男"，否则显示"未设置"
		if (sex.equals("0")) {
			tv_setting_sex.setText("女");
		} else if(sex.equals("1")){
			tv_setting_sex.setText("男");
		} else {
			tv_setting_sex.setText(getResources().getString(R.string.notset));
		}
	}

	@Override
	public void initListener() {
		findViewById(R.id.rl_setting_icon).setOnClickListener(this);
		findViewById(R.id.rl_setting_name).setOnClickListener(this);
		findViewById(R.id.rl_setting_nickname).setOnClickListener(this);
		findViewById(R.id.rl_setting_sex).setOnClickListener(this);
		rl_setting_birthday.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_email.setOnClickListener(this);
		rl_area.setOnClickListener(this);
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
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes edits saved by PersonNameSave, PersonNicknameSave or
		// ChangeAccount show when the user comes back.
		InitData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.rl_setting_icon:// 头像
			chooseHeadPic();
			break;

		case R.id.rl_setting_name:// 姓名
			startActivity(new Intent(SettingActivity.this, PersonNameSave.class));
			break;

		case R.id.rl_setting_nickname:// 昵称
			startActivity(new Intent(SettingActivity.this, PersonNicknameSave.class));
			break;

		case R.id.rl_setting_sex:// 性别
			dialogSex();
			break;

		case R.id.rl_setting_birthday:// 生日
			// Keeps a second picker from opening while one is already on screen.
			if (dialog == null) {
				dateSet();
			} else {
				if (!dialog.isShowing()) {
					dateSet();
				}
			}
			break;

		case R.id.rl_phone:
			startActivity(new Intent(SettingActivity.this, ChangeAccount.class).putExtra("id", "phone"));
			break;
		case R.id.rl_email:// 邮箱
			startActivity(new Intent(SettingActivity.this, ChangeAccount.class).putExtra("id", "email"));
			break;

		case R.id.rl_area:// 地区
			// No dialog opens on this click. The data field is only re-read from AreaData.AREADATA
			// in InitData, which runs from onResume, so a later successful load is seen only after
			// the screen resumes.
			if (data == null) {
				ToastCustom.showToast(SettingActivity.this, "城市列表获取失败，请稍后再试！", 1900);
				// Creates an AreaData off the main thread; nothing here waits for it to finish.
				new Thread(new Runnable() {

					@Override
					public void run() {
						new AreaData(SettingActivity.this);
					}
				}).start();
			} else {
				dialogArea();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Both choices start another activity whose result comes back to onActivityResult.
	 */
	private void chooseHeadPic() {
		ChoosePhotoDialog mChoosePhotoDialog = new ChoosePhotoDialog(this, new ChoosePhotoDialog.CallBackListener() {
			@Override
			public void clickTackPhoto() {
				TakePicture();
			}

			@Override
			public void clickLocation() {
				PickPicture();
			}
		});
		mChoosePhotoDialog.show();
	}

	/**
	 * 本地相册
	 */
	private void PickPicture() {
		Intent pickAlbumIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		pickAlbumIntent.setType("image/*");
		// Request code 11 is handled as a gallery result in onActivityResult.
		startActivityForResult(pickAlbumIntent, 11);
	}

	private String imgDir = null;

	/**
	 * 拍照
	 */
	public void TakePicture() {
		try {
			// The photo directory is created first because the camera writes straight into it.
			File file = new File(Constants.PHOTO_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}

			// The camera returns no path, so the target file path is kept in imgDir for case 12;
			// the name is the current milliseconds, e.g. 1234567890123.jpg.
			String imgName = System.currentTimeMillis() + ".jpg";
			imgDir = Constants.PHOTO_PATH + imgName;
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(Constants.PHOTO_PATH, imgName)));
			Log.e("我是照相的方法", "");
			startActivityForResult(intent, 12);
		} catch (ActivityNotFoundException e) {
			Log.e("相机", e.toString());
			ToastCustom.showToast(this, R.string.openCameraError, 1900);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			Uri PPicUri, uriPicPath;
			Cursor cursor;
			String path;
			int column_index;
			switch (requestCode) {
				case 11:
					try {// 读取相册

						PPicUri = data.getData();
						cursor = getContentResolver().query(PPicUri, null, null, null,
								null);
						if (Tool.isEmpty(cursor)) {
							cropImageUri(PPicUri, outputX, outputY, 13);
						} else {
							column_index = cursor
									.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							path = cursor.getString(column_index);
							cursor.close();
							uriPicPath = Uri.parse("file://" + path);
							cropImageUri(uriPicPath, outputX, outputY, 13);
						}
					} catch (IllegalArgumentException e) {
						Log.e("相册", e.toString());
						e.printStackTrace();
					}

					break;

				case 12:// 裁剪照片

					Log.e("进来了 ", "我是照相的方法 ~");

					String sdState = Environment.getExternalStorageState();
					// The photo is only cropped when external storage is mounted; otherwise
					// nothing further happens.
					if (sdState.equals(Environment.MEDIA_MOUNTED)) {

						Uri uriPic = Uri.parse("file://" + imgDir);
						cropImageUri(uriPic, outputX, outputY, 13);
					}
					break;
				case 13: // 已经裁剪过的处理方式

					Log.e("进来了 ", "进来了 已经剪切的方法 ~");

					data.getData();
					data.getExtras().get("data");
					data.getParcelableExtra("data");

					String photoName = System.currentTimeMillis() + ".jpg";// 命名照片名字

					// The crop was asked with return-data true, so the cropped bitmap comes back
					// in the "data" extra rather than as a file.
					Bitmap photoBitmap = (Bitmap) data.getExtras().get("data");// 获取到图片,但不可直接将这bitmap显示到iamgeView上

					Log.e("Bitmap", "Bitmap-data");

					photoBitmap = ImageTools.zoomBitmap(photoBitmap, 200, 200);

					/* 保存图片到SDCard上 */
					ImageTools.savePhotoToSDCard(Constants.PHOTO_PATH, photoName, photoBitmap);
					imgUrl = Constants.PHOTO_PATH + photoName;

					riv_setting_icon.setImageURI(Uri.parse(imgUrl));
					riv_setting_icon.setImageBitmap(photoBitmap);
					// The progress dialog opened here is dismissed by onPostExecute.
					DialogUtils.startProgressDialog(this);
					exeRequest(0, photoBitmap, interactive);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 裁剪照片方法实现
	 *
	 * @param photoURI
	 */
	private void cropImageUri(Uri photoURI, int outputX, int outputY, int requestCode) {
		// Asks for a square 1:1 crop whose output size is outputX by outputY.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoURI, "image/*");

		// 下面这个crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("return-data", true);

		Log.e("进来了 ", "我是正在剪切的方法~");
		// Every caller passes 13, so the crop result comes back to case 13.
		startActivityForResult(intent, requestCode);
		Log.e("cropImageUri", "cropImageUri");
	}

	/**
	 * 图片转化为字符串
	 *
	 * @param bitmap
	 * @return
	 */
	public static String convertIconToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();// 字节数组输出流
		bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);// 压缩位图
		baos.toByteArray();

		// The Base64 text returned here is sent as the "photo" field of the avatar upload.
		return ReadImgToBase64.imgToBase64(null, bitmap, "JPEG");
	}

	/**
	 * 性别选择框
	 */
	@SuppressLint("InflateParams")
	private void dialogSex() {
		// A new dialog is built on each click; the check mark shows the stored sex.
		dialogSex = new Dialog(this, R.style.Translucent_NoTitle);
		dialogSex.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View sexView = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null);
		ImageView iv_dialog_man = sexView.findViewById(R.id.iv_dialog_man);
		ImageView iv_dialog_woman = sexView.findViewById(R.id.iv_dialog_woman);

		// The default here is "1", so with no stored sex the 男 check mark is shown.
		sexno = Integer.valueOf(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.sex", "1"));

		if (sexno == 1) {// 男
			iv_dialog_man.setVisibility(View.VISIBLE);
			iv_dialog_woman.setVisibility(View.GONE);
		} else if (sexno == 0) {// 女
			iv_dialog_woman.setVisibility(View.VISIBLE);
			iv_dialog_man.setVisibility(View.GONE);
		} else {
			iv_dialog_woman.setVisibility(View.GONE);
			iv_dialog_man.setVisibility(View.GONE);
		}

		RelativeLayout rl_sex_man = sexView.findViewById(R.id.rl_sex_man);
		RelativeLayout rl_sex_woman = sexView.findViewById(R.id.rl_sex_woman);

		rl_sex_man.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.startProgressDialog(SettingActivity.this);
				// The reply handler reads sexno to update the label and the stored preference, so
				// sexno is set to the same value that is sent.
				exeRequest(1, 1, interactive);
				sexno = 1;
				dialogSex.dismiss();
			}
		});

		rl_sex_woman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.startProgressDialog(SettingActivity.this);
				exeRequest(1, 0, interactive);
				sexno = 0;
				dialogSex.dismiss();
			}
		});

		dialogSex.setContentView(sexView);
		Window dialogWindow = dialogSex.getWindow();
		Display d = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = dialogSex.getWindow().getAttributes();
		// Width is 70% of the display, e.g. 1080 px gives 756 px; the background behind is dimmed
		// to 0.6.
		p.width = (int) (d.getWidth() * 0.7);
		dialogWindow.setAttributes(p);
		WindowManager.LayoutParams lp = dialogSex.getWindow().getAttributes();
		lp.dimAmount = 0.6f;
		dialogSex.getWindow().setAttributes(lp);
		dialogSex.show();
	}

	/**
	 * Gates DateSetListener: only the confirm button sets it to true, while cancel or any key
	 * event clears it, so onDateSet calls from anywhere else do nothing.
	 */
	private boolean isOk = false;

	private void dateSet() {
		mDateSetListener = new DateSetListener();
		// Opens at the date in the birthday label; the month is lowered by one because DatePicker
		// months run 0 to 11 while getValues returns 1 to 12.
		dialog = new DatePickerDialog(SettingActivity.this, mDateSetListener,
				getValues(0), getValues(1) - 1, getValues(2));
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_NEGATIVE) {
							isOk = false;
						}
					}
				});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确认",
				new DialogInterface.OnClickListener() {

					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							isOk = true;
							DatePicker datePicker = SettingActivity.this.dialog
									.getDatePicker();
							// The confirm button sets isOk first and then calls the listener
							// itself with the picker's current values.
							mDateSetListener.onDateSet(datePicker,
									datePicker.getYear(), datePicker.getMonth(),
									datePicker.getDayOfMonth());
						}
					}
				});
		dialog.setCustomTitle(LayoutInflater.from(this).inflate(R.layout.activity_birthday_title, null));
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				isOk = false;
				return false;
			}
		});
		dialog.show();
	}

	/**
	 * 选择的日期是否在当前日期之前
	 *
	 * @return
	 */
	private boolean isDateBefore(Date mChooseDate) {
		boolean mResult = false;
		Date mNowDate = new Date();
		// Dates equal to or after the current moment count as not before, so onDateSet rejects
		// them.
		if (mChooseDate.before(mNowDate)) {
			mResult = true;
		}
		return mResult;
	}

	/**
	 * 返回日期数据
	 *
	 * @param section 0：代表年；1：代表月；2：代表日
	 * @return
	 */
	private int getValues(int section) {
		// Reads the date back from the label, so the picker opens at the last value shown.
		String mStrings = tv_setting_birthday.getText().toString();
		int mValue = 0;
		// An unset label is replaced by today's date, so the Calendar branch below runs only for a
		// null or empty string.
		if(mStrings.equals("未设置")){
			mStrings = DateFormat.formatDatetoString(new Date());
		}
		if (mStrings == null || mStrings.equals("")) {
			Calendar cal = Calendar.getInstance();
			switch (section) {
				case 0:
					mValue = cal.get(Calendar.YEAR);
					break;
				case 1:
					mValue = cal.get(Calendar.MONTH) + 1;
					break;
				case 2:
					mValue = cal.get(Calendar.DATE);
					break;
				default:
					break;

			}
		} else {
			// Expects dash-separated year, month and day, e.g. "1990-05-21" gives 5 for section 1;
			// Integer.parseInt throws if a part is not numeric.
			String mStrDate[] = mStrings.split("-");
			mValue = Integer.parseInt(mStrDate[section]);
		}
		return mValue;
	}

	/**
	 * 日期设置监听器
	 */
	private class DateSetListener implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			// isOk is cleared at once, so one confirm press sends at most one request.
			if (isOk) {
				isOk = false;
				String date_year = String.valueOf(year);
				String date_month = "";
				// The month arrives 0-based and is made 1-based, then month and day are
				// zero-padded, e.g. 4 and 3 become "05" and "03".
				monthOfYear++;
				if (monthOfYear < 10) {
					date_month = "0" + monthOfYear;
				} else {
					date_month = String.valueOf(monthOfYear);
				}

				String date_day = "";
				if (dayOfMonth < 10) {
					date_day = "0" + dayOfMonth;
				} else {

					date_day = String.valueOf(dayOfMonth);
				}
				// Built from R.string.date_show with year, month and day, then parsed back by
				// DateFormat.formatDate for the past-date check.
				pickedBirthday = String
						.format(getResources().getString(R.string.date_show),
								date_year, date_month, date_day);
				if (isDateBefore(DateFormat.formatDate(pickedBirthday))) {
					exeRequest(2, pickedBirthday, interactive);
				} else {
					ToastCustom.showToast(SettingActivity.this, "抱歉，您选择的日期有误！",
							1900);
				}

			}

		}
	}

	/**
	 * 城市选择框
	 */
	@SuppressLint("InflateParams")
	public void dialogArea() {
		// Rebuilds the name arrays and a new builder on each opening, so it always uses the
		// current data list.
		if (dialogArea != null) {
			if (dialogArea.create().isShowing()) {
				dialogArea.create().cancel();
			}
		}
		countries = new String[data.size()];
		cities = new String[data.size()][];
		for (int i = 0; i < data.size(); i++) {
			countries[i] = data.get(i).value;
			int twoTh = data.get(i).children.size();
			String two[] = new String[twoTh];
			for (int j = 0; j < twoTh; j++) {
				two[j] = data.get(i).children.get(j).value;
			}
			cities[i] = two;
		}
		dialogArea = new AlertDialog.Builder(this);
		dialogArea.setCustomTitle(LayoutInflater.from(this).inflate(R.layout.activity_city_title, null));
		dialogArea.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int id) {
						dialog.cancel();
					}
				});

		dialogArea.setPositiveButton("确认",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
						for (int i = 0; i < data.size(); i++) {
							Log.i("", "");
						}
						// When no valid pick was made (empty ids or province id "0"), the first
						// province and its first city are used.
						if (Tool.isEmpty(province_id)
								|| Tool.isEmpty(city_id) || "0".equals(province_id)) {
							province_id = data.get(0).id;
							city_id = data.get(0).children.get(0).id;
							province = data.get(0).value;
							province_city = data.get(0).children.get(0).value;
						}
						String province = SharedPreferencesUtil.getPrefString("com.mobile.sns.province.id", "");
						String city = SharedPreferencesUtil.getPrefString("com.mobile.sns.city.id", "");
						// A request is only sent when the chosen ids differ from the stored ones;
						// confirming the same place does nothing.
						if (!province.equals(province_id)
								|| !city.equals(city_id)) {
							DialogUtils.startProgressDialog(SettingActivity.this);
							exeRequest(3, null, interactive);
						}
					}
				});
		View areaView = LayoutInflater.from(this).inflate(R.layout.activity_wheelview_item, null);
		final WheelView wheelView = areaView
				.findViewById(R.id.wv_country);
		wheelView.setVisibleItems(5);
		// The province wheel wraps around; the city wheel does not.
		wheelView.setCyclic(true);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(countries));

		final WheelView city = areaView.findViewById(R.id.wv_city);
		city.setVisibleItems(5);
		// The city wheel starts with the first province's cities and is swapped out when the
		// province wheel changes.
		city.setAdapter(new ArrayWheelAdapter<String>(cities[0]));
		Log.e("dfsaf", "" + SharedPreferencesUtil.getPrefString("com.mobile.sns.province.id", ""));
		// The working selection is reset from the stored preferences each time the dialog opens.
		province_id = SharedPreferencesUtil.getPrefString("com.mobile.sns.province.id", "");
		city_id = SharedPreferencesUtil.getPrefString("com.mobile.sns.city.id", "");
		province = SharedPreferencesUtil.getPrefString("com.mobile.sns.province", "");
		province_city = SharedPreferencesUtil.getPrefString("com.mobile.sns.city", "");
		// Starts from the indexes saved by the last successful area update.
		province_oldValue = province_no = AreaData.province_id;
		city_no = AreaData.city_id;
		wheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
								  int newValue) {
				province_id = data.get(newValue).id;
				province_no = newValue;
				province_oldValue = newValue;
				city.setAdapter(new ArrayWheelAdapter<String>(cities[newValue]));
				// When the province changes, the city wheel jumps to its middle entry, and
				// province_city, city_id and city_no are set to that same entry, even when the
				// wheel already stood at that index. For example, with 11 cities, index 5 is chosen.
				city.setCurrentItem(cities[newValue].length / 2);
				province = countries[newValue];
				province_city = cities[newValue][(cities[newValue].length / 2)];
				city_id = data.get(newValue).children.get(cities[newValue].length / 2).id;
				city_no = cities[newValue].length / 2;
			}
		});

		city.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue,
								  int newValue) {
				// province_oldValue holds the index most recently picked on the province wheel, so
				// the city index is read against that province's children, and that province is
				// chosen with the city. It is static, so the value is shared by every instance of
				// this screen; each opening of the dialog sets it to the province the wheel starts
				// on.
				city_id = data.get(province_oldValue).children
						.get(newValue).id;
				province_city = cities[province_oldValue][newValue];
				city_no = newValue;
				province_id = data.get(province_oldValue).id;
				province = countries[province_oldValue];
			}
		});

		// Puts both wheels on the saved indexes before the dialog is shown.
		wheelView.setCurrentItem(AreaData.province_id);
		city.setCurrentItem(AreaData.city_id);

		dialogArea.setView(areaView);

		dialogArea.show();
	}

	/**
	 * One callback object serves all four request types; the classType argument picks the branch.
	 */
	Interactive interactive = new Interactive() {

		@Override
		public void onPreExecute(int classType) {

		}

		@Override
		public Object doInBackground(Object params, int classType) {
			// An unknown classType returns null, which onPostExecute reports as a data error.
			String data = null;
			if (classType == 0) {
				Bitmap bm = (Bitmap) params;
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("id", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// The bitmap passed from crop case 13 is sent as Base64 JPEG text.
				paramsMap.put("photo", convertIconToString(bm));
				data = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=upHead", paramsMap, "UTF-8");
				Log.e("设置图片返回的", data);
			} else if (classType == 1) {
				Integer i = (Integer) params;
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("id", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				paramsMap.put("sex", i + "");//1:男 0:女
				data = RequestDataManager.PostPersonData("index.php?m=Api&a=setSex",
						paramsMap, "UTF-8");
			} else if (classType == 2) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("id", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				paramsMap.put("birth", String.valueOf(params));
				data = RequestDataManager.PostPersonData("index.php?m=Api&a=setBirth",
						paramsMap, "UTF-8");
				Log.e("params", "" + paramsMap);
			} else if (classType == 3) {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				// province_id and city_id are read when this runs, so they hold whatever the area
				// dialog last set.
				paramsMap.put("province", province_id);
				paramsMap.put("city", city_id);
				data = RequestDataManager.PostPersonData(
						"index.php?m=Api&a=setCity", paramsMap, "UTF-8");
				Log.e("params", "" + paramsMap);
			}
			return data;
		}

		@Override
		public void onPostExecute(Object result, int classType) {
			// An empty reply, or a body that is not a JSON object (via the recursive call below),
			// shows the data error toast and closes the progress dialog.
			if (Tool.isEmpty(result)) {
				ToastCustom.showToast(SettingActivity.this, getResources().getString(R.string.toast_data_error), 1900);
				DialogUtils.DismissProgressDialog();
			} else {
				if (classType == 0) {
					Log.e("log", result.toString());
					UpHeadJavabean javabean = new UpHeadJavabean();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonObject Obj;
					try {
						Obj = parser.parse(result.toString()).getAsJsonObject();
					} catch (Exception e) {
						// A body that is not a JSON object fails like an empty one.
						onPostExecute(null, classType);
						return;
					}
					javabean = gson.fromJson(Obj, UpHeadJavabean.class);

					// result 0 shows the server's content message; result 1 means success.
					if (javabean.result == 0) {
						ToastCustom.showToast(SettingActivity.this,
								javabean.content, 1900);
						DialogUtils.DismissProgressDialog();

					} else if (javabean.result == 1) {
						DialogUtils.DismissProgressDialog();

						Log.e("UserInfo.PHOTO", javabean.querry.get(0).photo
								.toString());
						// On success the server's photo path becomes the stored avatar, which
						// InitData shows on later resumes, and HttpUtil.setIntegral is then called
						// with 6.
						String photo = javabean.querry.get(0).photo;// 头像的接口路径

						// 保存在用户头像
						SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.avatar",
								photo);
						Log.e("SharedPreferencesUtil",
								SharedPreferencesUtil.getPrefString(
										"com.sn.video.common.UserInfo.avatar", ""));

						//完善信息
						HttpUtil.setIntegral(6, SettingActivity.this);

						if (!photo.equals("")) {
							// 个人设置头像的刷新
							ImageLoader.getInstance().displayImage(photo,
									riv_setting_icon);

							// Also refreshes the static avatar view held by MainActivity.
							ImageLoader.getInstance().displayImage(photo,
									MainActivity.iv_usericon);
						}
					}
				} else {
					Log.e("log", result.toString());
					OneResult javabean = new OneResult();
					Gson gson = new Gson();
					JsonParser parser = new JsonParser();
					JsonObject Obj;
					try {
						Obj = parser.parse(result.toString()).getAsJsonObject();
					} catch (Exception e) {
						// A body that is not a JSON object fails like an empty one.
						onPostExecute(null, classType);
						return;
					}
					javabean = gson.fromJson(Obj, OneResult.class);
					if (javabean.getResult() == 0) {
						DialogUtils.DismissProgressDialog();
						ToastCustom.showToast(SettingActivity.this,
								javabean.getContent(), 1900);
					} else if (javabean.getResult() == 1) {
						DialogUtils.DismissProgressDialog();

						if (classType == 1) {// 性别
							// Stores sexno as text, e.g. "0", which setSex later reads back;
							// setIntegral is then called with 5, as for birthday and area.
							if (sexno != -1) {
								tv_setting_sex.setText(SexData[sexno]);
							}
							SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.sex",
									sexno + "");
							//完善信息
							HttpUtil.setIntegral(5, SettingActivity.this);
						}
						if (classType == 2) {// 生日
							// Shows and stores the same string that was sent in the birthday
							// request.
							tv_setting_birthday.setText(pickedBirthday);
							SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.birth", pickedBirthday);
							//完善信息
							HttpUtil.setIntegral(5, SettingActivity.this);
						} else if (classType == 3) {// 区域，地址
							// Names and ids come from the fields set by the area dialog when the
							// request was made.
							SharedPreferencesUtil.setPrefString("com.mobile.sns.province", province);
							SharedPreferencesUtil.setPrefString("com.mobile.sns.city", province_city);
							SharedPreferencesUtil.setPrefString("com.mobile.sns.province.id", province_id);
							SharedPreferencesUtil.setPrefString("com.mobile.sns.city.id", city_id);
							// Saving the wheel indexes makes the next dialogArea open both wheels
							// at this place.
							AreaData.city_id = city_no;
							AreaData.province_id = province_no;
							setting_hometown.setText(province + " " + province_city);
							//完善信息
							HttpUtil.setIntegral(5, SettingActivity.this);
						}
					}
				}
			}
		}

		@Override
		public void onCancelled(int classType) {

		}
	};
}
