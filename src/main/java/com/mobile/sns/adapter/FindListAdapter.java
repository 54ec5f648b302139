/*
 * Backs a list of video entries. setData refills the adapter's own list from a FindData response's
 * querry array, and every row view reads that same list. getView binds each row from
 * getItem(position): uploader avatar and name, title, comment and praise counts, a background
 * picture, and a praise icon chosen from the ispraise string. Taps are handed off: the avatar
 * opens PersonalCenter with the entry's member_id as "uid", and the praise area calls the
 * FindListInterface given to the constructor with the row position. Entries whose type is "2" hide
 * their user, count, play and praise views; every other type shows them again.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.FindData;
import com.mobile.sns.jsonbean.FindData.FindVideoInfo;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindListAdapter extends BaseAdapter {

	/**
	 * Only setData changes this list, by replacing its contents in place. getAllData returns this
	 * same reference, so edits made through it show on the next redraw.
	 */
	private List<FindVideoInfo> allData = new ArrayList<FindVideoInfo>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Receives the row position on each praise tap; the adapter changes no data on a tap itself.
	 */
	FindListInterface findListInterface;

	public FindListAdapter(Context context, FindListInterface findListInterface) {
		this.context = context;
		this.findListInterface = findListInterface;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return allData.size();
	}

	@Override
	public FindVideoInfo getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are reused. A null convertView inflates item_homevideo, otherwise an old row is
		// rebound, so every item-dependent value below must be set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_homevideo, null);
		}

		final CircleImageView icon = ViewHolder.get(convertView,
				R.id.icon);
		// A new listener is set on each bind so that it captures the current position. The item is
		// read at tap time, not at bind time.
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context,
						PersonalCenter.class).putExtra("uid",
						getItem(position).member_id));

			}
		});

		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				findListInterface.praise(position);
			}
		};

		LinearLayout layoutPraise = ViewHolder.get(convertView,
				R.id.layoutPraise);
		layoutPraise.setOnClickListener(onclick);
		
		ImageView iv_my_video_praise = ViewHolder.get(convertView,
				R.id.praiseIV);
		// A null or empty ispraise, or "0", shows the empty icon and "1" shows the filled one. Any
		// other value leaves whatever icon the reused row already had.
		String ispraise = getItem(position).ispraise;

		if (Tool.isEmpty(ispraise)) {
			iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
		} else if ("0".equals(ispraise)) {
			iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
		} else if ("1".equals(ispraise)) {
			iv_my_video_praise.setImageResource(R.drawable.praise_icon);
		}

		final ImageView btnPlay = ViewHolder.get(convertView,
				R.id.btnPlay);
		final ImageView bg = ViewHolder.get(convertView, R.id.resBg);
		// ImageView alpha uses the 0–255 scale, so 225 leaves the picture slightly see-through.
		bg.setAlpha(225);

		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView title = ViewHolder.get(convertView, R.id.tv);
		TextView messageNum = ViewHolder.get(convertView,
				R.id.message);
		TextView praiseNum = ViewHolder.get(convertView,
				R.id.zanNum);

		name.setText(getItem(position).nickname);
		title.setText(getItem(position).title);
		messageNum.setText(getItem(position).commentnums);
		praiseNum.setText(getItem(position).praisenums);

		// Type "2" hides six views. The else branch must show each of them again, because a reused
		// row may have last held a type "2" entry. The title and background stay visible in both
		// cases.
		if ("2".equals(allData.get(position).type)) {
			messageNum.setVisibility(View.GONE);
			praiseNum.setVisibility(View.GONE);
			name.setVisibility(View.GONE);
			icon.setVisibility(View.GONE);
			btnPlay.setVisibility(View.GONE);
			layoutPraise.setVisibility(View.GONE);

		} else {

			btnPlay.setVisibility(View.VISIBLE);
			messageNum.setVisibility(View.VISIBLE);
			praiseNum.setVisibility(View.VISIBLE);
			name.setVisibility(View.VISIBLE);
			icon.setVisibility(View.VISIBLE);
			layoutPraise.setVisibility(View.VISIBLE);

		}
		ImageLoader.getInstance().displayImage(getItem(position).userpic,
				icon);

		if (!Tool.isEmpty(getItem(position).pic)) {
			ImageLoader.getInstance().displayImage(getItem(position).pic, bg);
		} else {
			// A recycled row drops the previous item's picture and its pending load.
			ImageLoader.getInstance().cancelDisplayTask(bg);
			bg.setImageDrawable(null);
		}
		return convertView;
	}

	/**
	 * If Tool.isEmpty rejects the response or its querry array, the current rows are kept.
	 * Otherwise the array replaces them in order. No change notification is sent here.
	 */
	public void setData(FindData data) {
		if (!Tool.isEmpty(data) && !Tool.isEmpty(data.querry)) {
			allData.clear();
			allData.addAll(Arrays.asList(data.querry));

		}
	}

	public List<FindVideoInfo> getAllData() {
		return allData;
	}

	/**
	 * praise receives the tapped row's index, which is also its index in getAllData().
	 */
	public interface FindListInterface {
		void praise(int position);
	}
}
