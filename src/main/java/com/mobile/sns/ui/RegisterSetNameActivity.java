/*
 * Collects a nickname and an optional square head photo during registration, then forwards them
 * with the username and password it was launched with to InterestLabel. A head photo comes from
 * the camera (request 12) or the gallery (request 11); both go through the system crop screen
 * (request 13), whose returned bitmap is scaled, Base64-encoded, saved to Constants.PHOTO_PATH and
 * shown. A receiver registered in init and unregistered in onDestroy finishes the screen when the
 * close action is broadcast. The Interactive callback posts a login request for tag 1 and, on
 * success, stores the returned user fields in shared preferences before opening InterestLabel.
 */
package com.mobile.sns.ui;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.common.Constants;
import com.mobile.sns.dialog.ChoosePhotoDialog;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.LoginInfo;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.ImageTools;
import com.mobile.sns.utils.ReadImgToBase64;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 注册页
 */
public class RegisterSetNameActivity extends BaseActivity implements View.OnClickListener{
	/**设置CircleImageView 显示的大小*/
	private static final int outputX=250;
	private static final int outputY=250;
	/**相机上传照片保存物理路径*/
	private String imgDir=null;
	/**上传的图片路径*/
	private String imgUrl="";
	/**上传的图片base64*/
	private String imgBaese64="";
	private CloseBroadCastReceiver mCloseBroadCastReceiver;
	private EditText et_register_nickname;
	private CircleImageView riv_register_icon;
	private Button btn_register_account;
	private String username="";
	private String password="";
	/**
	 * Cropped, scaled head image forwarded by onClick; it stays null when the user never picks a
	 * photo.
	 */
	private Bitmap bitmap=null;
	private String nickname="";
	/**
	 * Listens for the close action so that this screen can be finished from elsewhere in the login
	 * and registration flow.
	 */
	private void initBroadCast(){
		mCloseBroadCastReceiver=new CloseBroadCastReceiver();
		IntentFilter intentFilter=new IntentFilter("com.vbo.video.ui.login_register_Activity.closetag");
		registerReceiver(mCloseBroadCastReceiver, intentFilter);
	}
	@Override
	protected void onDestroy() {
		// init must have run first, because unregisterReceiver throws IllegalArgumentException for
		// a receiver that was never registered.
		unregisterReceiver(mCloseBroadCastReceiver);
		super.onDestroy();
	}

	@Override
	public void init() {
		initBroadCast();

	}

	@Override
	public void initView() {
		setTitleString("完善个人资料");
		et_register_nickname=generateFindViewById(R.id.et_register_nickname);
		riv_register_icon=generateFindViewById(R.id.riv_register_icon);
		btn_register_account=generateFindViewById(R.id.btn_register_account);
		
	}



	@Override
	public void InitData() {
		// Needs the launching intent to carry extras; getExtras returns null otherwise and the
		// getString calls would throw.
		Bundle b = this.getIntent().getExtras();
		username=b.getString("username");
		password=b.getString("password");
	}

	@Override
	public void initListener() {
		riv_register_icon.setOnClickListener(this);
		btn_register_account.setOnClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_register_set_name;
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
	


	public static void main(String[] args) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.riv_register_icon:
			chooseHeadPic();
			break;
		case R.id.btn_register_account:
			if(check()){
				// Only runs after check passes; the bitmap extra is null if no photo was chosen,
				// and the fixed id 1 goes along with the fields.
				Intent intent=new Intent(RegisterSetNameActivity.this, InterestLabel.class);
				intent.putExtra("bitmap", bitmap);
				intent.putExtra("nickname", et_register_nickname.getText().toString());
				intent.putExtra("password", password);
				intent.putExtra("username", username);
				intent.putExtra("id", 1);
				startActivity(intent);
			}
			
			break;
		}
		
	}
	/**
	 * Request callback: doInBackground builds the request for each tag, and onPostExecute parses
	 * the reply as an object with a numeric result field, 0 meaning failure and 1 success.
	 */
	Interactive interact=new Interactive() {

		@Override
		public void onPreExecute(int tag) {
		}

		@Override
		public void onPostExecute(Object result, int tag) {
			if(Tool.isEmpty(result)){
				ToastCustom.showToast(RegisterSetNameActivity.this, getResources().getString(R.string.server_error), 1900);
				DialogUtils.DismissProgressDialog();
			}else{

				
				//请求成功
				OneResult rq_result=new OneResult();
				
				Gson gson=new Gson();
				JsonParser parser=new JsonParser();
				JsonObject jsonobject;
				try {
					jsonobject = parser.parse(result.toString()).getAsJsonObject();
				} catch (Exception e) {
					// A body that is not a JSON object fails like an empty one.
					onPostExecute(null, tag);
					return;
				}
				rq_result=gson.fromJson(jsonobject, OneResult.class);
				
				// A result of 0 only shows a toast; any value other than 0 or 1 is ignored.
				if(rq_result.getResult()==0){
					ToastCustom.showToast(RegisterSetNameActivity.this, getResources().getString(R.string.toast_data_error), 1900);									
					
				}else if(rq_result.getResult()==1){
					//交互成功
					if(tag!=0){
						// Only tag 1, the login request, has a success branch; it reads the user
						// list from the "querry" array.
						switch(tag){
						case 1:
							JsonArray tempArr=jsonobject.getAsJsonArray("querry");
							List<LoginInfo> listtemp=JsonUtils.fromJson(tempArr.toString(), new TypeToken<List<LoginInfo>>() {});
							
							setPersonInfo(listtemp);
							DialogUtils.DismissProgressDialog();
							break;
						}
					}
				}
			}
			
		}

		@Override
		public void onCancelled(int tag) {
		}
		@Override
		public Object doInBackground(Object param, int tag) {
			String result=null;
			switch(tag){
			case 0:
				Map<String, String> params=new HashMap<String, String>();
				params.put("username", username);
				params.put("password", password);
				params.put("nickname", et_register_nickname.getText().toString());
				params.put("photo", imgBaese64);
				ToastCustom.showToast(RegisterSetNameActivity.this, imgBaese64, 1);
				break;
			// Tag 1 logs in with the stored username and password; the raw response string is
			// returned for onPostExecute.
			case 1:
				Map<String, String> params1=new HashMap<String, String>();
				params1.put("username", username);
				params1.put("password", password);
				result=RequestDataManager.PostPersonData("index.php?m=Api&a=login", params1, "UTF-8");
				Log.e("result", result);
				break;
			}
			return result;
		}
		};

		/**
		 * Copies the first LoginInfo into shared preferences under fixed keys, together with the
		 * local password, then opens InterestLabel. The list must not be empty, because get(0)
		 * would throw IndexOutOfBoundsException.
		 */
		private void setPersonInfo(List<LoginInfo> listtemp) {
				SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id", listtemp.get(0).id);
				SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.birth", listtemp.get(0).dateofbirth);
				SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.sex", listtemp.get(0).sex);
				SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.username", listtemp.get(0).username);
				SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.status", listtemp.get(0).status);
				SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.nickname", listtemp.get(0).nickname);
				SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.password", password);
			
			
				startActivity(new Intent(RegisterSetNameActivity.this, InterestLabel.class));
		}
		/**检查*/
		private boolean check() {
			boolean flag=true;
			String nickname=et_register_nickname.getText().toString();
			// The length rule counts bytes in the default charset, which is UTF-8 on Android:
			// "abcd" is 4 bytes and passes, one Chinese character is 3 bytes and fails, five are
			// 15 and pass, and six are 18 and fail.
			int length=nickname.getBytes().length;
			if(nickname.length()==0){
				ToastCustom.showToast(RegisterSetNameActivity.this, getResources().getString(R.string.register_send_not_nickname), 1900);
				et_register_nickname.requestFocus();
				flag=false;
			}else{
				if(length<4||length>15){
					ToastCustom.showToast(RegisterSetNameActivity.this, "昵称输入长度有误", 1900);
					flag=false;
				}
			}
			return flag;
		}
		/** 选择图片的入口，触发选择弹出框*/
		private void chooseHeadPic() {
			ChoosePhotoDialog mChoosePhotoDialog=new ChoosePhotoDialog(RegisterSetNameActivity.this, new ChoosePhotoDialog.CallBackListener() {
				
				@Override
				public void clickTackPhoto() {
					//点击拍照按钮触发该方法
					TakePicture();
					
				}
				
				@Override
				public void clickLocation() {
					//点击本地按钮触发本方法
					PickPicture();
				}
			});
			mChoosePhotoDialog.show();
		}
		/**本地图片选择*/
		private void PickPicture() {
			Intent PPIntent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			PPIntent.setType("image/*");
			startActivityForResult(PPIntent,11);
		}
		/**
		 * 调用系统相机拍照
		 */
		public void TakePicture() {
			// A millisecond timestamp gives each capture its own file name in PHOTO_PATH.
			String photoName=System.currentTimeMillis()+".jpg";
			try {
				File dir=new File(Constants.PHOTO_PATH);
				if(!dir.exists()){
					dir.mkdirs();
				}
				// Remembered before the camera starts, because request 12 rebuilds the URI from
				// this path.
				imgDir=Constants.PHOTO_PATH+photoName;
				Intent TPIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				TPIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constants.PHOTO_PATH,photoName)));
				startActivityForResult(TPIntent,12);
				
			}catch(ActivityNotFoundException e){
				Log.e("相机", e.toString());
				ToastCustom.showToast(RegisterSetNameActivity.this,R.string.openCameraError,1900);
			}
		}
		
		/**
		 * 相机图片，相册图片处理完毕，调用系统进行图片裁剪
		 * 并在该方法中处理 裁剪返回的图片
		 */
		@Override
		public void onActivityResult(int requestCode,int resultCode,Intent data){
			super.onActivityResult(requestCode, requestCode, data);
			// A cancelled camera, gallery or crop result is ignored, so any earlier photo and
			// Base64 remain.
			if(resultCode==RESULT_OK){
				switch(requestCode){
				case 11:
					try{
						Uri PPicUri=data.getData();
						// The gallery returns a content URI; its DATA column gives the file path
						// that is turned into a file URI for the crop screen.
						// getColumnIndexOrThrow raises the IllegalArgumentException caught below
						// when that column is missing.
						Cursor cursor=this.getContentResolver().query(PPicUri, null, null, null, null);
						int column_index=cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						String path=cursor.getString(column_index);
						cursor.close();
						Uri uriPicPath=Uri.parse("file://"+path);
						cropImageUri(uriPicPath,outputX,outputY,13);
					}catch(IllegalArgumentException e){
						Log.e("相机", e.toString());
						e.printStackTrace();
					}
					break;
				case 12:
					String sdState=Environment.getExternalStorageState();
					// Crops only when external storage is mounted, because the captured file lives
					// there.
					if(sdState.equals(Environment.MEDIA_MOUNTED)){
						Uri uriPic=Uri.parse("file://"+imgDir);
						cropImageUri(uriPic,outputX,outputY,13);
					}
					break;
				case 13:
					Uri uri=data.getData();
					// The crop screen was asked for return-data, so the cropped image comes back
					// as the "data" Parcelable extra.
					Bitmap photo=(Bitmap) data.getExtras().get("data");
					photo=data.getParcelableExtra("data");
					
					String photoName=System.currentTimeMillis()+".jpg";
					// The image is scaled to 250 by 250 even if the crop returned another size, so
					// the Base64, the saved file and the preview all match.
					photo=ImageTools.zoomBitmap(photo,outputX,outputY);
					
					imgBaese64=resultBase(photo);
					// Saved under a fresh timestamp name, which is separate from the camera's own
					// capture file.
					ImageTools.savePhotoToSDCard(Constants.PHOTO_PATH,photoName, photo);
										
					bitmap=photo;
					imgUrl=Constants.PHOTO_PATH+photoName;
					
					riv_register_icon.setImageBitmap(photo);
					break;
				}
			}
		}
		/**裁剪拍照，相册图片*/
		private void cropImageUri(Uri uri,int outputX,int outputY,int requestCode){
			// Asks the system crop activity for a 1:1 square with the given output size; its
			// result returns under requestCode, which is 13 for both sources.
			Intent intent=new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop","true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", outputX);
			intent.putExtra("outputY", outputY);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, requestCode);	
		}
		/**
		 * Returns "" for a null bitmap, and otherwise the JPEG Base64 string built by
		 * ReadImgToBase64.
		 */
		private String resultBase(Bitmap bm){
			String result = "";
			if (bm != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				bm.compress(Bitmap.CompressFormat.JPEG, 100,
						baos);
				byte[] bytes = baos.toByteArray();
				result = ReadImgToBase64.imgToBase64(null, bm,
						"JPEG");
			}
			return result;
		}
		/**
		 * Finishes this activity on any broadcast that matches the filter set up in initBroadCast.
		 */
		public class CloseBroadCastReceiver extends BroadcastReceiver{

			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
			
		}
}
