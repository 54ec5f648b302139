/*
 * Robolectric tests of the profile rows on SettingActivity, each checked against the user row on
 * the Host server and against the text on screen. setUp logs in user 1 and opens MainActivity. A
 * tap on its avatar is the way into SettingActivity, which is built from the Intent started for a
 * result. Text rows are edited through their own save activities, while sex, birthday, area and
 * avatar are set through dialogs or activity results that the tests answer by hand.
 */
package com.mobile.sns.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.mobile.sns.Host;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.AreaData;
import com.mobile.sns.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Map;

/** Each profile row of SettingActivity changes its field on the server and on screen. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private MainActivity main;
	private ActivityController<SettingActivity> settingScreen;
	private SettingActivity setting;

	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Host.logIn("1", "山野骑手");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_usericon).performClick();
		// Drops the first Intent the avatar tap starts; the settings screen is the one started for
		// a result and popped next.
		shadowOf(main).getNextStartedActivity();
		settingScreen = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup();
		setting = settingScreen.get();
	}

	@After
	public void tearDown() {
		Host.tearDown();
	}

	private static Map<String, String> user() {
		// The first users row is user 1, whose nickname badNicknameAndFutureBirthdayAreRefused
		// checks unchanged.
		return Host.server().rows("users").get(0);
	}

	private String shown(int id) {
		return ((TextView) setting.findViewById(id)).getText().toString();
	}

	@Test
	public void nicknameAndRealNameSavedThroughTheirScreens() {
		setting.findViewById(R.id.rl_setting_nickname).performClick();
		Activity nick = Robolectric.buildActivity(PersonNicknameSave.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		((EditText) nick.findViewById(R.id.et_save_nickname)).setText("骑行者");
		nick.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.waitFor(nick::isFinishing));
		assertEquals("骑行者", user().get("nickname"));
		// The new nickname also reaches MainActivity's name view, not just the server.
		assertEquals("骑行者", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

		setting.findViewById(R.id.rl_setting_name).performClick();
		Activity name = Robolectric.buildActivity(PersonNameSave.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		((EditText) name.findViewById(R.id.et_save_name)).setText("张山野");
		name.findViewById(R.id.layout_right).performClick();
		assertTrue(Host.waitFor(name::isFinishing));
		assertEquals("张山野", user().get("truename"));
		// Pausing and resuming the settings screen makes it show the saved values read next.
		settingScreen.pause().resume();
		assertEquals("骑行者", shown(R.id.tv_setting_nickname));
		assertEquals("张山野", shown(R.id.tv_setting_name));
	}

	@Test
	public void sexBirthdayCityAndAvatarSaved() {
		setting.findViewById(R.id.rl_setting_sex).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_sex_woman).performClick();
		assertTrue(Host.waitFor(() -> "女".equals(shown(R.id.tv_setting_sex))));
		// The woman choice is stored as "0".
		assertEquals("0", user().get("sex"));

		setting.findViewById(R.id.rl_setting_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so month 4 is May and the saved date is 1990-05-06.
		date.getDatePicker().updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> "1990-05-06".equals(shown(R.id.tv_setting_birthday))));
		assertEquals("1990-05-06", user().get("dateofbirth"));

		setting.findViewById(R.id.rl_area).performClick();
		AlertDialog area = (AlertDialog) ShadowDialog.getLatestDialog();
		((WheelView) area.findViewById(R.id.wv_country)).setCurrentItem(2);
		area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> "广东 珠海".equals(shown(R.id.setting_hometown))));
		assertEquals("3", user().get("province"));
		assertEquals("303", user().get("city"));

		// External storage is marked mounted so the take-photo choice goes on to the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setting.findViewById(R.id.rl_setting_icon).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_takePhoto).performClick();
		// The camera result carries no data; the app answers it by asking for a crop, read next.
		shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop returns a 250×250 bitmap in the "data" extra, which the app uploads.
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		// The saved avatar path must also match the copy stored in the app's preferences.
		assertTrue(Host.waitFor(() -> user().get("avatar").contains("img/up")
				&& user().get("avatar").equals(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", ""))));
	}

	@Test
	public void areaSavedIsTheProvinceAndCityShown() {
		// the wheels open where the last saved area left them: here 北京 and its first city
		AreaData.province_id = 0;
		AreaData.city_id = 0;
		// 上海 picked, then the dialog cancelled; opened again on 北京, its 西城区 picked
		AlertDialog area = area();
		((WheelView) area.findViewById(R.id.wv_country)).setCurrentItem(1);
		// Cancelling must not save the picked province; the next dialog opens on province index 0
		// again.
		area.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		area = area();
		((WheelView) area.findViewById(R.id.wv_city)).setCurrentItem(1);
		area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> "北京 西城区".equals(shown(R.id.setting_hometown))));
		assertEquals("1", user().get("province"));
		// Province index 0 and city index 1 are saved as ids 1 and 102.
		assertEquals("102", user().get("city"));

		// 上海 picked: its middle city has the index the city wheel stands on
		area = area();
		((WheelView) area.findViewById(R.id.wv_country)).setCurrentItem(1);
		area.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> "上海 徐汇区".equals(shown(R.id.setting_hometown))));
		assertEquals("2", user().get("province"));
		// Shanghai's province id is 2, and city index 1 is saved as 202.
		assertEquals("202", user().get("city"));
	}

	private AlertDialog area() {
		setting.findViewById(R.id.rl_area).performClick();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void badNicknameAndFutureBirthdayAreRefused() {
		setting.findViewById(R.id.rl_setting_nickname).performClick();
		Activity nick = Robolectric.buildActivity(PersonNicknameSave.class, shadowOf(setting).getNextStartedActivity()).setup().get();
		// Each case breaks one rule: an empty name, 2 characters against the 4–15 range, then 4
		// characters that include digits.
		String[][] cases = {{"", "昵称不能为空哦～"}, {"ab", "请输入4～15位字符"}, {"ab12", "昵称必须是中文或者英文～"}};
		for (String[] c : cases) {
			((EditText) nick.findViewById(R.id.et_save_nickname)).setText(c[0]);
			nick.findViewById(R.id.layout_right).performClick();
			assertTrue(c[1], Host.toastShows(c[1]));
		}
		// No refused name reached the server.
		assertEquals("山野骑手", user().get("nickname"));

		setting.findViewById(R.id.rl_setting_birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Month 0 is January, so the picked date, 2099-01-01, lies in the future.
		date.getDatePicker().updateDate(2099, 0, 1);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.toastShows("抱歉，您选择的日期有误！"));
		// The refused date leaves the field absent or empty, and getOrDefault treats both as "".
		assertEquals("", user().getOrDefault("dateofbirth", ""));
	}
}
