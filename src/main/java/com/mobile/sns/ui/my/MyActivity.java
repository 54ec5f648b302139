/*
 * Sets up the tab's title bar, then makes this activity the click listener of every id in ROWS.
 * onClick maps the clicked id to the screen it opens and starts that screen. The user's id, avatar
 * and nickname are read from the default preferences on each resume or click, so values saved
 * elsewhere show up without recreating the tab. The top-left button broadcasts a request to open
 * the side menu.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.SystemSettingActivity;
import com.mobile.sns.ui.group.GroupListActivity;
import com.mobile.sns.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The "我的" tab of MainActivity: the logged-in user's avatar and nickname, and one row for each
 * of the user's own screens.
 */
public class MyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each id here must exist in activity_mine, or initListener gets a null view. An id added here
	 * but not to onClick falls to the default branch.
	 */
	private static final int[] ROWS = { R.id.layout_head, R.id.rl_left, R.id.layout_r, R.id.prl_mine_video,
			R.id.prl_mine_collect, R.id.tv_player_or_download, R.id.rl_dynamic_onclick, R.id.prl_mine_equipment,
			R.id.prl_mine_crowd, R.id.rl_private_message_click, R.id.prl_mine_message, R.id.setting, R.id.menu_settings };
	private CircleImageView riv_mine_icon;
	private TextView tv_mine_nickname;

	@Override
	public void init() {
		setTopLeftButtonBackGround(R.drawable.menu_icon);
		setTitleString(getString(R.string.tabsMy));
	}

	@Override
	public void initView() {
		riv_mine_icon = generateFindViewById(R.id.riv_mine_icon);
		tv_mine_nickname = generateFindViewById(R.id.tv_mine_nickname);
	}

	@Override
	public void initListener() {
		for (int id : ROWS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void InitData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shown as MainActivity's drawer shows them; the profile screen may have changed them.
		String avatar = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.avatar", "");
		// An empty avatar leaves the image view as it was.
		if (!avatar.equals("")) {
			ImageLoader.getInstance().displayImage(avatar, riv_mine_icon);
		}
		tv_mine_nickname.setText(SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.nickname", ""));
	}

	@Override
	public void onClick(View v) {
		// Read on every click, so a log-in made after the tab was created is picked up. Passed on
		// as "uid" to the screens that take it.
		String uid = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "");
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_head:
			intent = new Intent(this, PersonalCenter.class).putExtra("uid", uid);
			break;
		case R.id.rl_left:
			intent = new Intent(this, AttentionFriends.class).putExtra("uid", uid);
			break;
		case R.id.layout_r:
			intent = new Intent(this, FansActivity.class).putExtra("uid", uid);
			break;
		case R.id.prl_mine_video:
			intent = new Intent(this, MyVideo.class);
			break;
		case R.id.prl_mine_collect:
			intent = new Intent(this, MyCollect.class);
			break;
		case R.id.tv_player_or_download:
			intent = new Intent(this, MyCache.class);
			break;
		case R.id.rl_dynamic_onclick:
			intent = new Intent(this, MyDynamic.class);
			break;
		case R.id.prl_mine_equipment:
			// MyEquipment takes the user id under the preference key name rather than under "uid".
			intent = new Intent(this, MyEquipment.class).putExtra("com.sn.video.common.UserInfo.id", uid);
			break;
		case R.id.prl_mine_crowd:
			intent = new Intent(this, GroupListActivity.class).putExtra("uid", uid).putExtra("title", "我的群");
			break;
		case R.id.rl_private_message_click:
			intent = new Intent(this, PersonalLetter.class);
			break;
		case R.id.prl_mine_message:
			intent = new Intent(this, MyMessage.class);
			break;
		case R.id.setting:
			intent = new Intent(this, SettingActivity.class);
			break;
		// menu_settings, and any other id in ROWS without its own case, opens
		// SystemSettingActivity.
		default:
			intent = new Intent(this, SystemSettingActivity.class);
			break;
		}
		startActivity(intent);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_mine;
	}

	@Override
	protected void LeftTopButtonClick() {
		// 打开左侧边栏
		sendBroadcast(new Intent("com.android.action.openmenu"));
	}

	@Override
	protected void RightTopButtonClick() {
	}

	/**
	 * Does nothing on back, where the other screens here call finish().
	 */
	@Override
	protected void onBackKeyDown() {
	}
}
