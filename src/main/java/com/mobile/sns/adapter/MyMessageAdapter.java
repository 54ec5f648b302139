/*
 * Binds a list of MessageJavaBean notifications to list rows, picking the avatar, name and status
 * text from each item's actionid. Only actionid "1" (a join request) shows the agree and disagree
 * buttons. Delete, agree and disagree taps each open a MyAlartDialog, and its right button calls
 * back into the MyMessageInterface given to the constructor, which does the real work. The ischeck
 * flag, set by the owner through setIsCheck, decides on each bind whether the delete area is
 * shown; setIsCheck does not refresh the list itself, so a new value only shows as rows are bound
 * again.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.sns.jsonbean.MessageJavaBean;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 系统消息适配器
 */
public class MyMessageAdapter extends BaseAdapter {
	/**
	 * Held by reference and read again by getCount and by every click handler at click time, so
	 * the captured position indexes whatever the owner's list holds when the tap happens.
	 */
	private List<MessageJavaBean> list;
	private Context context;
	private LayoutInflater inflater;
	private MyMessageInterface mmInterface;
	/**
	 * Delete mode: when true, getView shows each row's delete area.
	 */
	private boolean ischeck = false;

	public MyMessageAdapter(List<MessageJavaBean> list, Context context,
			MyMessageInterface mmInterface) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.mmInterface = mmInterface;
	}

	public void setIsCheck(boolean flag) {
		ischeck = flag;
	}

	public boolean getIsCheck() {
		return ischeck;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only a freshly inflated row gets its height set, to one seventh of
		// ActivityUtil.SCREEN_HEIGHT by integer division (a 1920 px screen gives 274 px rows);
		// recycled rows keep those layout params.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_message_agree_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					ActivityUtil.SCREEN_HEIGHT / 7);
			convertView.setLayoutParams(lp);
		}
		// Every listener below is set again on each bind, replacing the one from the recycled
		// row's previous position.
		final RelativeLayout rtl_delete = ViewHolder.get(convertView,
				R.id.rtl_delete);
		final CircleImageView riv_message_agree_item_icon = ViewHolder.get(
				convertView, R.id.riv_message_agree_item_icon);
		final TextView tv_message_agree_item_name = ViewHolder.get(
				convertView, R.id.tv_message_agree_item_name);
		final ImageView iv_message_agree_disagree = ViewHolder.get(convertView,
				R.id.iv_message_agree_disagree);
		final TextView tv_message_agree_item_state = ViewHolder.get(
				convertView, R.id.tv_message_agree_item_state);
		final ImageView iv_message_agree_agree = ViewHolder.get(convertView,
				R.id.iv_message_agree_agree);
		final ImageView iv_my_message_agree_item_delete = ViewHolder.get(
				convertView, R.id.iv_my_message_agree_item_delete);
		riv_message_agree_item_icon.setOnClickListener(new OnClickListener() { // 点击用户头像

					@Override
					public void onClick(View v) {
						// Only an empty senduseruid falls back to the item's own uid; any other
						// value, null included, is sent as the "uid" extra.
						if (!"".equals(list.get(position).senduseruid)) {
							context.startActivity(new Intent(context,
									PersonalCenter.class).putExtra("uid",
									list.get(position).senduseruid));
						} else {
							context.startActivity(new Intent(context,
									PersonalCenter.class).putExtra("uid",
									list.get(position).uid));
						}

					}
				});
		// Sender picture and nickname are the defaults; the actionid branches below overwrite them
		// where an item concerns a group applicant.
		ImageLoader.getInstance().displayImage(list.get(position).senduserpic,
				riv_message_agree_item_icon);// 用户头像
		tv_message_agree_item_name.setText(list.get(position).sendnickname
				+ "");// 昵称
		String actionid = list.get(position).actionid;
		// Because rows are recycled, both branches set the visibility of both buttons explicitly;
		// the else branch hides them for every non-request item.
		if ("1".equals(actionid)) {// 申请加群
			tv_message_agree_item_name
					.setText(list.get(position).nickname + "");
			iv_message_agree_agree.setVisibility(View.VISIBLE);// 显示同意按钮
			ImageLoader.getInstance().displayImage(
					list.get(position).userpic, riv_message_agree_item_icon);// 头像
			iv_message_agree_disagree.setVisibility(View.VISIBLE);// 显示不同意按钮
			tv_message_agree_item_state.setText("申请加入\""
					+ list.get(position).tagname + "\"");// 标题
		} else {// 其它
			iv_message_agree_agree.setVisibility(View.GONE);// 隐藏同意按钮
			iv_message_agree_disagree.setVisibility(View.GONE);// 隐藏不同意按钮
			// Actions "2" to "5" describe group membership and use nickname, userpic and tagname,
			// while "6" and "7" keep the sender's name and picture. An actionid outside "1" to "7"
			// keeps the sender defaults and leaves the status text as the recycled row last showed
			// it.
			if ("2".equals(actionid)) {// 已同意申请加入
				ImageLoader.getInstance().displayImage(
						list.get(position).userpic, riv_message_agree_item_icon);// 头像
				tv_message_agree_item_state.setText("加入了\""
						+ list.get(position).tagname + "\"");// 标题
				tv_message_agree_item_name.setText(list.get(position).nickname
						+ "");
			} else if ("3".equals(actionid)) {// 已退组
				ImageLoader.getInstance().displayImage(
						list.get(position).userpic, riv_message_agree_item_icon);// 头像
				tv_message_agree_item_state.setText("退出了\""
						+ list.get(position).tagname + "\"");// 标题
				tv_message_agree_item_name.setText(list.get(position).nickname
						+ "");
			} else if ("4".equals(actionid)) {// 已拒绝( 不同意申请加入 )
				ImageLoader.getInstance().displayImage(
						list.get(position).userpic, riv_message_agree_item_icon);// 头像
				tv_message_agree_item_state.setText("\""
						+ list.get(position).tagname + "\"拒绝了您的加入");
				tv_message_agree_item_name.setText(list.get(position).nickname
						+ "");
			} else if ("5".equals(actionid)) {// 通过( 同意申请加入 )
				ImageLoader.getInstance().displayImage(
						list.get(position).userpic, riv_message_agree_item_icon);// 头像
				tv_message_agree_item_state.setText("审核通过 您加入了\""
						+ list.get(position).tagname + "\"");// 标题
				tv_message_agree_item_name.setText(list.get(position).nickname
						+ "");
			} else if ("6".equals(actionid)) {// 别人关注了我
				tv_message_agree_item_name.setText(list.get(position).sendnickname
						+ "");
				tv_message_agree_item_state.setText("关注了您");
				ImageLoader.getInstance().displayImage(
						list.get(position).senduserpic,
						riv_message_agree_item_icon);// 别人头像
			} else if ("7".equals(actionid)) {// 别人取消关注了我
				tv_message_agree_item_name.setText(list.get(position).sendnickname
						+ "");
				ImageLoader.getInstance().displayImage(
						list.get(position).senduserpic,
						riv_message_agree_item_icon);// 别人头像
				tv_message_agree_item_state.setText("取消对您的关注");
			}
		}
		// The icon switches to getridof_icon while the dialog is open; the right button passes the
		// item's id string, not its position, and the left button puts the unselected icon back.
		iv_my_message_agree_item_delete
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						final ImageView vv = (ImageView) v;
						vv.setImageResource(R.drawable.getridof_icon);
						new MyAlartDialog(context, context.getString(
								R.string.notice), "确定要删除这条消息?",
								new DialogBtnClickListener() {

									@Override
									public void RightBtnOnClick(View v) {
										mmInterface.delete(list.get(position).id);
									}

									@Override
									public void LeftBtnOnClick(View v) {
										vv.setImageResource(R.drawable.notgetridof_icon);
									}
								}).show();
					}
				});
		// INVISIBLE rather than GONE keeps the delete area's space, so rows do not reflow when
		// delete mode is toggled; the icon is reset here so a recycled row never shows a leftover
		// selected state.
		if (ischeck) {
			rtl_delete.setVisibility(View.VISIBLE);
			iv_my_message_agree_item_delete
					.setImageResource(R.drawable.notgetridof_icon);
		} else {
			rtl_delete.setVisibility(View.INVISIBLE);
		}
		// Confirmation text names the applicant and the group; only the right button reports the
		// position, and the left button does nothing.
		iv_message_agree_disagree.setOnClickListener(new OnClickListener() { // 不同意申请加入

					@Override
					public void onClick(View v) {
						new MyAlartDialog(context, context
								.getString(R.string.notice), "不同意\""
								+ list.get(position).nickname + "\"加入群组\""
								+ list.get(position).tagname + "\"",
								new DialogBtnClickListener() {

									@Override
									public void RightBtnOnClick(View v) {
										mmInterface.setDisagree(position);
									}

									@Override
									public void LeftBtnOnClick(View v) {

									}
								}).show();
					}
				});
		iv_message_agree_agree.setOnClickListener(new OnClickListener() { // 同意申请加入

					@Override
					public void onClick(View v) {
						new MyAlartDialog(context, context
								.getString(R.string.notice), "同意\""
								+ list.get(position).nickname + "\"加入群组\""
								+ list.get(position).tagname + "\"",
								new DialogBtnClickListener() {

									@Override
									public void RightBtnOnClick(View v) {
										mmInterface.setAgree(position);
									}

									@Override
									public void LeftBtnOnClick(View v) {

									}
								}).show();
					}
				});
		return convertView;
	}

	/**
	 * delete gets the item's id, while setDisagree and setAgree get the row position, so the
	 * implementer looks the item up in its own list.
	 */
	public interface MyMessageInterface {
		public void delete(String id);

		/**
		 * 不同意申请加入
		 * 
		 * @param position
		 */
		public void setDisagree(int position);

		/**
		 * 同意申请加入
		 * 
		 * @param position
		 */
		public void setAgree(int position);
	}
}
