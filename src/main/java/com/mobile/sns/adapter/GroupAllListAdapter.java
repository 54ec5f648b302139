/*
 * Shows one row per group, pairing the group's hexagon icon with one of its videos. Each row shows
 * the icon, video picture, tag name, description, video name, and hit, comment and praise counts.
 * setData copies a list into the adapter's own list, which getItem, getView and getAllData all
 * share. Tapping the icon opens GroupDetailActivity with the group's tagid; tapping the praise
 * image or the praise count calls GroupAllInterface.praise with the row position.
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
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.GroupInfo;
import com.mobile.sns.ui.group.GroupDetailActivity;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.HexagonImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class GroupAllListAdapter extends BaseAdapter {

	/**
	 * getAllData hands out this same list, so callers can change items in place; setData only
	 * replaces its contents.
	 */
	private ArrayList<GroupInfo> allData = new ArrayList<GroupInfo>();
	private Context context;

	private LayoutInflater inflater;
	private FinalBitmap fb;
	GroupAllInterface groupAllInterface;

	public GroupAllListAdapter(Context context,
			GroupAllInterface groupAllInterface) {

		this.context = context;
		this.groupAllInterface = groupAllInterface;
		inflater = LayoutInflater.from(context);

		fb = FinalBitmap.create(context);
		fb.configLoadingImage(null);
		fb.configLoadfailImage(null);
	}

	public ArrayList<GroupInfo> getAllData() {
		return allData;

	}

	/**
	 * Copies the elements, so later changes to the caller's list do not show here. No change
	 * notification is sent.
	 */
	public void setData(ArrayList<GroupInfo> list) {
		allData.clear();
		allData.addAll(list);
	}

	@Override
	public int getCount() {
		return allData.size();
	}

	@Override
	public GroupInfo getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView inflates item_groupvideo; otherwise a reused row is rebound, so every
		// field below is set on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_groupvideo, null);
		}

		HexagonImageView icon = ViewHolder.get(convertView,
				R.id.icon);

		// The icon and the video picture are requested again on each bind, so a reused row gets
		// the current group's images.
		ImageLoader.getInstance().displayImage(getItem(position).pic, icon);
		
		ImageView praiseIV = ViewHolder.get(convertView, R.id.praiseIV);

		// One listener is shared by praiseIV and praiseNum, so both report the same position.
		View.OnClickListener onclick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				groupAllInterface.praise(position);

			}
		};

		praiseIV.setOnClickListener(onclick);

		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The item is read at tap time, so its tagid comes from the list as it is then.
				context.startActivity(new Intent(context,
						GroupDetailActivity.class).putExtra("tagid",
						getItem(position).tagid));
			}
		});

		final ImageView bg = ViewHolder.get(convertView, R.id.resBg);

		ImageLoader.getInstance().displayImage(getItem(position).videopic, bg);

		TextView name = ViewHolder.get(convertView, R.id.name);
		name.setText(getItem(position).tagname);
		TextView messageNum = ViewHolder.get(convertView,
				R.id.message);
		// Both counts pass through Tool.emptyToZero. The hit count below gets the same treatment
		// inline: when Tool.isEmpty accepts it, the row shows "0".
		messageNum.setText(Tool.emptyToZero(getItem(position).commentnums));
		TextView praiseNum = ViewHolder.get(convertView, R.id.zanNum);
		praiseNum.setOnClickListener(onclick);
		praiseNum.setText(Tool.emptyToZero(getItem(position).praisenums));
		TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
		tv_content.setText(getItem(position).description);
		TextView tv_browse_number = ViewHolder.get(convertView, R.id.tv_browse_number);
		if (Tool.isEmpty(getItem(position).hit)) {
			tv_browse_number.setText("0");
		} else {
			tv_browse_number.setText(getItem(position).hit);

		}
		// A null or empty ispraise, or "0", shows the empty icon and "1" the filled one. Any other
		// value keeps the reused row's previous icon.
		String ispraise = getItem(position).ispraise;
		if (Tool.isEmpty(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon_no);
		} else if ("0".equals(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon_no);
		} else if ("1".equals(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon);
		}

		TextView tv = ViewHolder.get(convertView, R.id.tv);
		tv.setText(getItem(position).videoname);
		return convertView;
	}

	public interface GroupAllInterface {

		void praise(int position);
	}
}
