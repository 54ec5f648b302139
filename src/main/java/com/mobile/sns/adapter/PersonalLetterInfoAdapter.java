/*
 * Renders one chat message per LetterInfoJavaBean. Each inflated row holds both a send group and
 * an accept group of views. The message's flg picks which group is shown, and that group gets the
 * message text and avatar. Tapping the visible avatar opens PersonalCenter for the message's uid
 * when one is present. The list is read only, and rows are not given a fixed height here.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.LetterInfoJavaBean;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PersonalLetterInfoAdapter extends BaseAdapter {
	private List<LetterInfoJavaBean> list;
	private LayoutInflater inflater;
	private Context context;

	public PersonalLetterInfoAdapter(List<LetterInfoJavaBean> list,
			Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Null for every position, with 0 as every id, so message data is read only from the list
		// passed in.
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
			convertView = inflater.inflate(
					R.layout.activity_personal_letter_send, null);
		}
		RelativeLayout rl_accept = ViewHolder.get(convertView, R.id.rl_accept);
		RelativeLayout rl_send = ViewHolder.get(convertView, R.id.rl_send);
		CircleImageView riv_personal_accept_icon = ViewHolder.get(convertView,
				R.id.riv_personal_accept_icon);
		TextView tv_personal_letter_accept_show = ViewHolder.get(convertView,
				R.id.tv_personal_letter_accept_show);
		TextView tv_personal_letter_send_show = ViewHolder.get(convertView,
				R.id.tv_personal_letter_send_show);
		CircleImageView riv_personal_send_icon = ViewHolder.get(convertView,
				R.id.riv_personal_send_icon);

		// flg must be non-null. "1" selects the send views, and any other value, such as "0" or
		// "2", selects the accept views. Both branches make all four visibility calls, so a
		// recycled row that last showed the other side is fully switched.
		if (list.get(position).flg.equals("1")) {
			rl_accept.setVisibility(View.GONE);
			riv_personal_accept_icon.setVisibility(View.GONE);
			riv_personal_send_icon.setVisibility(View.VISIBLE);
			rl_send.setVisibility(View.VISIBLE);
			// content must be non-null because toString is called on it.
			tv_personal_letter_send_show.setText(list.get(position).content
					.toString());
			ImageLoader.getInstance().displayImage(list.get(position).avatar,
					riv_personal_send_icon);
			// The listener is replaced on each bind, so the tap reads the uid of the message now
			// at this position. When Tool.isEmpty reports the uid empty, the tap does nothing.
			riv_personal_send_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (!Tool.isEmpty(list.get(position).uid)) {
						context.startActivity(new Intent(context,
								PersonalCenter.class).putExtra("uid",
								list.get(position).uid));
					}
				}
			});
		} else {
			riv_personal_send_icon.setVisibility(View.GONE);
			rl_send.setVisibility(View.GONE);
			rl_accept.setVisibility(View.VISIBLE);
			riv_personal_accept_icon.setVisibility(View.VISIBLE);
			tv_personal_letter_accept_show.setText(list.get(position).content
					.toString());
			// Same avatar handling as the send side, applied to the accept-side image.
			ImageLoader.getInstance().displayImage(list.get(position).avatar,
					riv_personal_accept_icon);
			riv_personal_accept_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (!Tool.isEmpty(list.get(position).uid)) {
						context.startActivity(new Intent(context,
								PersonalCenter.class).putExtra("uid",
								list.get(position).uid));
					}

				}
			});
		}

		return convertView;
	}

}
