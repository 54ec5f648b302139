/*
 * Lists videos as cards showing the uploader's name and avatar, a thumbnail, comment and like
 * counts, and a like-state icon. Tapping the card, the player icon, the play area or the delete
 * overlay packs the video's id, address, title, comment count and time into an ExtraBody map and
 * opens VideoPlayActivity.onSeleItem. Tapping the praise area passes the position to the host's
 * praise callback. The ischeck and isedit flags are set through setters and read on each getView
 * call. ischeck shows the delete overlay and turns off the open-video taps; isedit shows the edit
 * overlay.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.jsonbean.MyVideoList;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipmentRelatedAdapter extends BaseAdapter {
	private List<MyVideoList> list;

	private Context context;
	private boolean ischeck = false;
	private boolean isedit = false;
	private LayoutInflater inflater;
	private EquipmentRelated equipmentRelated;
	/**
	 * These two fields are overwritten on every getView call, so they hold the most recently bound
	 * row's views, not one view per row.
	 */
	private RelativeLayout rl_video_onclick;
	private ImageView iv_my_video_player;

	public EquipmentRelatedAdapter(List<MyVideoList> list, Context context, EquipmentRelated equipmentRelated) {
		this.context = context;
		this.list = list;
		this.equipmentRelated = equipmentRelated;
		inflater = LayoutInflater.from(context);

	}

	public void setIsCheck(boolean flag) {
		ischeck = flag;
	}

	public boolean getIsCheck() {
		return ischeck;
	}

	public boolean getIsEdit() {
		return isedit;
	}

	public void setIsEdit(boolean flag) {
		isedit = flag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_equipement_related_item, null);

		}
		iv_my_video_player = ViewHolder.get(convertView, R.id.iv_my_video_player);
		ImageView iv_my_tvideo_bg = ViewHolder.get(convertView, R.id.iv_my_tvideo_bg);
		CircleImageView riv_my_video_icon = ViewHolder.get(convertView, R.id.riv_my_video_icon);
		TextView tv_my_video_name = ViewHolder.get(convertView, R.id.tv_my_video_name);
		TextView tv_my_video_praise = ViewHolder.get(convertView, R.id.tv_my_video_praise);
		RelativeLayout rl_my_video_item_edit = ViewHolder.get(convertView, R.id.rl_my_video_item_edit);
		TextView tv_my_video_discuss = ViewHolder.get(convertView, R.id.tv_my_video_discuss);
		ImageView iv_my_video_praise = ViewHolder.get(convertView, R.id.iv_my_video_praise);
		ImageView iv_my_video_item_delete = ViewHolder.get(convertView, R.id.iv_my_video_item_delete);
		TextView tv_myvideo_videoname = ViewHolder.get(convertView, R.id.tv_myvideo_videoname);
		LinearLayout layoutPraise = ViewHolder.get(convertView, R.id.layoutPraise);
		RelativeLayout rtl_my_video_item_delete = ViewHolder.get(convertView, R.id.rtl_my_video_item_delete);
		rl_video_onclick = ViewHolder.get(convertView, R.id.rl_video_onclick);
		// The listener is recreated on every bind so that it captures the row's current position.
		layoutPraise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				equipmentRelated.praise(position);
			}
		});
		View.OnClickListener click = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExtraBody mExtraBody = new ExtraBody();
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				// VIDEO_URL_IMG receives the item's url, the same value loaded below as the
				// thumbnail.
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, list.get(position).id);
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, list.get(position).url);
				extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, list.get(position).title);
				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, list.get(position).commentnums);
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME, list.get(position).create_time);
				mExtraBody.setExtraParamMap(extraParamMap);
				VideoPlayActivity.onSeleItem(context, mExtraBody);
			}
		};
		// 赞处理
		String ispraise = list.get(position).ispraise;
		// An empty value or "0" shows the not-liked icon, and "1" shows the liked icon. Any other
		// value leaves whatever icon the recycled row had.
		if (Tool.isEmpty(ispraise)) {
			iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
		} else if ("0".equals(ispraise)) {
			iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
		} else if ("1".equals(ispraise)) {
			iv_my_video_praise.setImageResource(R.drawable.praise_icon);
		}

		convertView.setOnClickListener(click);
		// While clickable, the delete overlay opens the video just like the card does.
		rtl_my_video_item_delete.setOnClickListener(click);
		rl_video_onclick.setOnClickListener(click);
		iv_my_video_player.setOnClickListener(click);
		tv_my_video_name.setText(list.get(position).username);
		tv_my_video_discuss.setText(list.get(position).commentnums);
		tv_my_video_praise.setText(list.get(position).praise);
		tv_myvideo_videoname.setText(list.get(position).title);
		String pic = list.get(position).pic;
		// An empty address clears what a recycled row showed, and drops its pending load.
		if (!"".equals(pic)) {
			ImageLoader.getInstance().displayImage(pic, riv_my_video_icon);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(riv_my_video_icon);
			riv_my_video_icon.setImageDrawable(null);
		}
		String vurl = list.get(position).url;
		// Same rule as the avatar: a non-empty url loads the thumbnail, and an empty one cancels
		// the load and clears the image.
		if (!"".equals(list.get(position).url)) {
			ImageLoader.getInstance().displayImage(vurl, iv_my_tvideo_bg);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(iv_my_tvideo_bg);
			iv_my_tvideo_bg.setImageDrawable(null);
		}

		// ImageView.setAlpha(int) takes 0 to 255, so 225 is about 88 percent opaque.
		iv_my_tvideo_bg.setAlpha(225);

		// ischeck是否删除
		if (ischeck) {

			// These setClickable(false) calls must stay after the setOnClickListener calls above,
			// because setting a listener makes the view clickable again.
			rtl_my_video_item_delete.setVisibility(View.VISIBLE);
			iv_my_video_item_delete.setImageResource(R.drawable.notgetridof_icon);
			convertView.setClickable(false);
			rtl_my_video_item_delete.setClickable(false);
			rl_video_onclick.setClickable(false);
			iv_my_video_player.setClickable(false);
		} else {
			// INVISIBLE keeps the overlay's space, so the card layout does not shift when delete
			// mode is toggled.
			rtl_my_video_item_delete.setVisibility(View.INVISIBLE);
			convertView.setClickable(true);
			rtl_my_video_item_delete.setClickable(true);
			rl_video_onclick.setClickable(true);
			iv_my_video_player.setClickable(true);
		}
		// isedit是否编辑

		if (isedit) {
			// The edit overlay follows isedit on its own, independent of ischeck.
			rl_my_video_item_edit.setVisibility(View.VISIBLE);

		} else {
			rl_my_video_item_edit.setVisibility(View.INVISIBLE);

		}

		return convertView;
	}

	/**
	 * Implemented by the host to toggle the like for the item at the given position.
	 */
	public interface EquipmentRelated {
		public void praise(int position);

	}
}
