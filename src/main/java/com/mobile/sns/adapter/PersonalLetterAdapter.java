/*
 * Feeds the private-message conversation list, turning each LetterList into a fixed-height row
 * with avatar, sender name, last text, formatted time and unread badge. Tapping the row opens
 * PersonalLetterInfo for that sender, and tapping the avatar opens PersonalCenter. While the
 * adapter's ischeck flag is set, every row shows a delete area. A deletion is confirmed in a
 * dialog, and only the confirm button passes the position to PersonalletterInterface.delete; the
 * adapter itself removes nothing from the list.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.LetterList;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.ui.my.PersonalLetterInfo;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.CircleView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 描述 ：私信列表adapter
 */
public class PersonalLetterAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<LetterList> list;
	private PersonalletterInterface plInterface;
	/**
	 * Edit-mode flag shared by all rows; after setIsCheck, rows change only as they are next bound
	 * in getView.
	 */
	private boolean ischeck = false;

	public void setIsCheck(boolean ischeck) {
		this.ischeck = ischeck;
	}

	public boolean getIsCheck() {
		return ischeck;
	}

	public PersonalLetterAdapter(List<LetterList> list, Context context,
			PersonalletterInterface plInterface) {
		this.list = list;
		this.context = context;
		this.plInterface = plInterface;
		inflater = LayoutInflater.from(context);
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

	@Override
	@SuppressLint("InflateParams")
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {

			convertView = inflater
					.inflate(R.layout.activity_private_letter_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					ActivityUtil.SCREEN_HEIGHT / 7);
			convertView.setLayoutParams(lp);
		}

		//私信图标上面的消息数量
		CircleView cv_private_message_count = ViewHolder.get(convertView,
				R.id.cv_private_message_count);
		TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
		RelativeLayout rtl_delete = ViewHolder.get(convertView, R.id.rtl_delete);
		ImageView iv_letter_item_delete = ViewHolder.get(convertView,
				R.id.iv_letter_item_delete);
		TextView tv_letter_item_text = ViewHolder.get(convertView,
				R.id.tv_letter_item_text);
		TextView tv_letter_item_name = ViewHolder.get(convertView,
				R.id.tv_letter_item_name);
		CircleImageView riv_letter_item_icon = ViewHolder.get(convertView,
				R.id.riv_letter_item_icon);
		riv_letter_item_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!Tool.isEmpty(list.get(position).uid)) {
					context.startActivity(new Intent(context,
							PersonalCenter.class).putExtra("uid",
							list.get(position).uid));
				}
			}
		});
		// Badge rules: a null or empty num hides it, "150" parses above 99 and shows "99+", "0"
		// hides it, and "7" shows "7". A non-empty num must be a decimal integer string, since
		// Integer.valueOf parses it.
		String num = list.get(position).num;
		if (Tool.isEmpty(num)) {
			cv_private_message_count.setVisibility(View.GONE);
		} else {
			cv_private_message_count.setVisibility(View.VISIBLE);
			if (Integer.valueOf(num)>99) {
				cv_private_message_count.setText("99+");
			} else {
				if("0".equals(num)){cv_private_message_count.setVisibility(View.GONE);}
				else{cv_private_message_count.setText(num);}
			}
		}

		String time = list.get(position).createtime;
		// createtime must be non-null because its length is read. Only a value longer than 16
		// characters is formatted by Tool.getLetterDate; a shorter one leaves the time text unset
		// here.
		if (time.length() > 16) {

			tv_time.setText(Tool.getLetterDate(time));
		}

		ImageLoader.getInstance().displayImage(list.get(position).avatar,
				riv_letter_item_icon);

		tv_letter_item_text.setText(list.get(position).content);
		tv_letter_item_name.setText(list.get(position).username);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The sender's uid goes under the "id" extra and the username under "fname".
				context.startActivity(new Intent(context,
						PersonalLetterInfo.class).putExtra("id",
						list.get(position).uid).putExtra("fname",
						list.get(position).username));
			}
		});

		// In edit mode each bind resets the delete icon to notgetridof_icon, clearing the
		// getridof_icon a tapped row may still show. Outside edit mode the area stays laid out but
		// invisible.
		if (ischeck) {
			rtl_delete.setVisibility(View.VISIBLE);
			iv_letter_item_delete
					.setImageResource(R.drawable.notgetridof_icon);
		} else {
			rtl_delete.setVisibility(View.INVISIBLE);
		}
		iv_letter_item_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The tapped icon shows getridof_icon while the dialog is open. The right button
				// hands the position to the delete callback, and the left button restores
				// notgetridof_icon.
				final ImageView vv = (ImageView) view;
				vv.setImageResource(R.drawable.getridof_icon);
				new MyAlartDialog(context, context.getString(R.string.notice),
						"确定要删除\"" + list.get(position).username + "\"的聊天?",
						new MyAlartDialog.DialogBtnClickListener() {

							@Override
							public void RightBtnOnClick(View v) {
								plInterface.delete(position);
							}

							@Override
							public void LeftBtnOnClick(View v) {
								vv.setImageResource(R.drawable.notgetridof_icon);
							}
						}).show();
			}
		});
		return convertView;
	}

	public interface PersonalletterInterface {
		public void delete(int position);
	}
}
