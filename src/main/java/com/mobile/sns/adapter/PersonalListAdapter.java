/*
 * Lists one user's videos, turning each MyVideoList into a row with cover, title, praise count and
 * comment count. The avatar and fallback name come from adapter-wide fields set by setInfo, and
 * the uid comes from the constructor. Tapping the praise area reports the position through
 * PersonalListInterface.praise. Tapping the row, its main panel or the play button packs the
 * video's id, cover, title, time and comment count into an ExtraBody and hands it to
 * VideoPlayActivity.onSeleItem. Praise state is read from each item, so a new praise icon appears
 * only after the caller updates the item and refreshes.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.jsonbean.MyVideoList;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MyVideoList> list;// 这个list是存活点赞，分享，视频的内容，具体内容在myVideoList类中
	private PersonalListInterface personalInterface;
	private Context context;
	/**
	 * name and icon describe one profile shared by every row; they stay null until setInfo runs.
	 */
	private String name;
	private String icon;
	/**
	 * Fixed at construction. Every row's avatar opens PersonalCenter with this uid, not a
	 * per-video one.
	 */
	private String uid;

	/**
	 * Reads only the "icon" and "name" keys. notifyDataSetChanged then rebinds the visible rows so
	 * they pick up the new avatar and name.
	 */
	public void setInfo(HashMap<String, String> map) {
		icon = map.get("icon");
		name = map.get("name");
		notifyDataSetChanged();
	}

	//构造函数
	public PersonalListAdapter(List<MyVideoList> list, Context context,
			PersonalListInterface personalInterface,String uid) {
		this.uid = uid;
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.personalInterface = personalInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the MyVideoList at that position, and getItemId uses the position itself as the
		// id.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_personal_center_video_item, null);
		}
		ImageView iv_personal_video_praise = ViewHolder.get(convertView,
				R.id.iv_personal_video_praise);

		ImageButton iv_personal_video_player = ViewHolder.get(convertView,
				R.id.iv_personal_video_player);
		ImageView iv_personal_video_bg = ViewHolder.get(convertView,
				R.id.iv_personal_video_bg);
		CircleImageView riv_personnal_video_icon = ViewHolder.get(convertView,
				R.id.riv_personnal_video_icon);

		// 用户的名字
		TextView tv_personal_video_name = ViewHolder.get(convertView,
				R.id.tv_personal_video_name);
		// 赞的数量
		TextView tv_personal_video_praise = ViewHolder.get(convertView,
				R.id.tv_personal_video_praise);
		// 评论次数
		TextView tv_personal_video_discuss = ViewHolder.get(convertView,
				R.id.tv_personal_video_discuss);
		// 显示视频标题
		TextView tv_myvideo_videoname = ViewHolder.get(convertView,
				R.id.tv_myvideo_videoname);

		// 主面板，点击播放视频
		RelativeLayout rl_personal_onclick = ViewHolder.get(convertView,
				R.id.rl_personal_onclick);

		// The profile name is set first; the item's nickname replaces it below when that is
		// non-empty.
		tv_personal_video_name.setText(name);
		String pic = list.get(position).pic;
		// Writes the cover URL and the title into an error-level log line on every bind.
		Log.e("图片", pic + list.get(position).title);
		if (!"".equals(pic)) {
			ImageLoader.getInstance().displayImage(pic, iv_personal_video_bg);
		} else {
			// A recycled row drops the previous video's cover and its pending load.
			ImageLoader.getInstance().cancelDisplayTask(iv_personal_video_bg);
			iv_personal_video_bg.setImageDrawable(null);
		}
		// ImageView.setAlpha(int) takes 0 to 255, so 225 draws the cover at about 88% opacity
		// (225/255).
		iv_personal_video_bg.setAlpha(225);
		if (!"".equals(icon)) {
			ImageLoader.getInstance().displayImage(icon,
					riv_personnal_video_icon);
		}

		// Replaced on each bind, but it always opens the constructor's uid whatever the row.
		riv_personnal_video_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				context.startActivity(new Intent(context, PersonalCenter.class)
						.putExtra("uid", uid));
			}
		});

		if (!"".equals(list.get(position).title)) {
			tv_myvideo_videoname.setText(list.get(position).title);
		} else {
			tv_myvideo_videoname.setText("");
		}
		if (!Tool.isEmpty(list.get(position).nickname)) {
			tv_personal_video_name.setText(list.get(position).nickname);
		}
		// 赞的次数，评论的次数
		// Empty counts show the layout's "0", not a recycled row's counts.
		if (!Tool.isEmpty(list.get(position).praisenums)) {
			tv_personal_video_praise.setText(list.get(position).praisenums);
		} else {
			tv_personal_video_praise.setText("0");
		}
		if (!Tool.isEmpty(list.get(position).commentnums)) {
			tv_personal_video_discuss.setText(list.get(position).commentnums);
		} else {
			tv_personal_video_discuss.setText("0");
		}

		LinearLayout layoutPraise = ViewHolder.get(convertView,
				R.id.layoutPraise);
		// The position is captured at bind time, so a recycled row reports the video it now shows.
		layoutPraise.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				personalInterface.praise(position);
			}
		});

		// 为空或为0显示未赞图标，为1显示已赞图标
		String ispraise = list.get(position).ispraise;
		// Any ispraise value other than empty, "0" or "1" leaves the icon the row last had.
		if (Tool.isEmpty(ispraise)) {
			iv_personal_video_praise.setImageResource(R.drawable.praise_icon_no);
		} else if ("0".equals(ispraise)) {
			iv_personal_video_praise.setImageResource(R.drawable.praise_icon_no);
		} else if ("1".equals(ispraise)) {
			iv_personal_video_praise.setImageResource(R.drawable.praise_icon);
		}
		// 通过点击得到相应的视频编号和数据
		View.OnClickListener click = new View.OnClickListener() {
			public void onClick(View v) {
				ExtraBody mExtraBody = new ExtraBody();
				Map<String, Object> extraParamMap = new HashMap<String, Object>();
				extraParamMap.put(VideoExtraInfo.VIDEO_ID, list.get(position).id);
				extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG,
						list.get(position).pic);
				extraParamMap
						.put(VideoExtraInfo.VIDEO_TITLE, list.get(position).title);
				extraParamMap.put(VideoExtraInfo.VIDEO_TIME,list.get(position).lasttime);

				extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, list.get(position).commentnums);
				mExtraBody.setExtraParamMap(extraParamMap);
				VideoPlayActivity.onSeleItem(context, mExtraBody);
			}
		};
		// The same listener on three views makes a tap on the row, the panel or the play button
		// start the same playback.
		convertView.setOnClickListener(click);
		rl_personal_onclick.setOnClickListener(click);
		iv_personal_video_player.setOnClickListener(click);

		return convertView;
	}

	//这是一个接口，传递对应的位置到上层界面
	public interface PersonalListInterface {
		public void praise(int position);
	}
}
