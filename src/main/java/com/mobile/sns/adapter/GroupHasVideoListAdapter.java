/*
 * Lists the videos of one group in rows that can switch into a delete mode. Rows show the uploader
 * avatar and name, title, comment and praise counts, a background picture and a praise icon.
 * showDeleteIcon, set through setShowDeleteIcon, decides on each bind whether the rtl_visible
 * delete area is shown. Praise taps and confirmed deletions go to the GroupVideoIntf listener with
 * the row position, and the avatar opens PersonalCenter for the uploader's user_id. setData,
 * setClear, getAllData and the row views all share the adapter's own list.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.GroupDetail.GroupDetailInfo.GroupVideo;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class GroupHasVideoListAdapter extends BaseAdapter {

	private ArrayList<GroupVideo> allData = new ArrayList<GroupVideo>();
	/**
	 * Read only in getView, so a change shows up only after the list redraws.
	 */
	private boolean showDeleteIcon = false;
	private Context context;

	private LayoutInflater inflater;
	private FinalBitmap fb;
	private GroupVideoIntf listener;

	public GroupHasVideoListAdapter(Context context, GroupVideoIntf listener) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		this.listener = listener;
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(null);
		fb.configLoadfailImage(null);
	}
	
	/**
	 * Sends no change notification; rows keep their current mode until they are bound again.
	 */
	public void setShowDeleteIcon(boolean showDeleteIcon){
		this.showDeleteIcon = showDeleteIcon;
	}
	
	/**
	 * Empties the rows without notifying the list.
	 */
	public void setClear(){
		allData.clear();
	}
	
	public boolean isShowDeleteIcon() {
		return showDeleteIcon;
	}

	public ArrayList<GroupVideo> getAllData() {
		return allData;

	}

	/**
	 * Copies the elements, replacing the current rows. The caller's list is not kept.
	 */
	public void setData(List<GroupVideo> allvideoData) {
		allData.clear();
		allData.addAll(allvideoData);
	}

	@Override
	public int getCount() {
		return allData.size();
	}

	@Override
	public GroupVideo getItem(int position) {
		return allData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_video_candelete, null);
		}

		final CircleImageView icon = ViewHolder.get(convertView,
				R.id.icon);
		final ImageView praiseIV = ViewHolder.get(convertView, R.id.praiseIV);

		LinearLayout layoutPraise = ViewHolder.get(convertView, R.id.layoutPraise);

		// Reports the position captured at bind time; the adapter does not change the praise state
		// itself.
		layoutPraise.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.praise(position);

			}
		});

		// A null or empty ispraise, or "0", shows the empty icon and "1" the filled one. Any other
		// value keeps the reused row's icon.
		String ispraise = getItem(position).ispraise;
		if (Tool.isEmpty(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon_no);
		} else if ("0".equals(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon_no);
		} else if ("1".equals(ispraise)) {
			praiseIV.setImageResource(R.drawable.praise_icon);
		}

		final ImageView bg = ViewHolder.get(convertView, R.id.resBg);

		RelativeLayout rtl_visible = ViewHolder.get(convertView, R.id.rtl_visible);
		
		TextView name = ViewHolder.get(convertView, R.id.name);
		TextView title = ViewHolder.get(convertView, R.id.tv);
		title.setText(getItem(position).title);

		if (!Tool.isEmpty(getItem(position).userpic)) {
			ImageLoader.getInstance().displayImage(getItem(position).userpic,
					icon);
		} else {
			// A recycled row drops the previous uploader's avatar and its pending load.
			ImageLoader.getInstance().cancelDisplayTask(icon);
			icon.setImageDrawable(null);
		}
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An entry without a user_id makes the avatar tap do nothing.
				if (!Tool.isEmpty(getItem(position).user_id)) {
					context.startActivity(new Intent(context,
							PersonalCenter.class).putExtra("uid",
							getItem(position).user_id));
				}
			}
		});

		name.setText(getItem(position).username);
		TextView messageNum = ViewHolder.get(convertView,
				R.id.message);
		messageNum.setText(getItem(position).commentnums);
		// Only an exact empty string skips loading and clears the picture; a null pic is still
		// passed to the loader.
		if (!"".equals(getItem(position).pic)) {
			ImageLoader.getInstance().displayImage(getItem(position).pic, bg);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(bg);
			bg.setImageDrawable(null);
		}
		// Alpha on the 0–255 scale, set on each bind whether or not a picture loads.
		bg.setAlpha(225);
		TextView praiseNum = ViewHolder.get(convertView, R.id.zanNum);
		praiseNum.setText(getItem(position).praisenums);
		ImageView iv_group_item_delete = ViewHolder.get(convertView,
				R.id.iv_group_item_delete);
		
		// Both branches set visibility, because a reused row may have been bound in the other
		// mode.
		if(showDeleteIcon){
			rtl_visible.setVisibility(View.VISIBLE);
		}else{
			rtl_visible.setVisibility(View.GONE);
		}
		
		// While the dialog is open, the tapped image shows getridof_icon. Either dialog button
		// switches it back to notgetridof_icon.
		iv_group_item_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final ImageView vv = (ImageView) v;
				vv.setImageResource(R.drawable.getridof_icon);
				// The message quotes the title read from the list at tap time, at the position
				// captured at bind time.
				new MyAlartDialog(context, context.getString(R.string.notice),
						"确定要删除\"" + allData.get(position).title + "\"?",
						new MyAlartDialog.DialogBtnClickListener() {

							@Override
							public void RightBtnOnClick(View v) {
								// Delete gets that same position; the adapter removes nothing from
								// allData itself.
								listener.Delete(position);
								vv.setImageResource(R.drawable.notgetridof_icon);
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

	public interface GroupVideoIntf {

		void praise(int position);

		void Delete(int position);

	}
}
