/*
 * Builds one fixed-height row for each equipment map in the caller's list, showing its picture,
 * name and select icon. The adapter only reads the maps. A tap on the select icon is reported by
 * position through EditVideoEquipmentInterface, and a changed icon appears only after the caller
 * updates that map's "ischeck" and the list redraws.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Equipment rows are backed by maps: picture and name. Each map's "ischeck" value picks the select
 * icon, and taps on that icon are passed back to the caller by position.
 */
public class MyVidoeEditVideoEquipmentAdapter extends BaseAdapter {
	private List<HashMap<String, Object>> list;
	private LayoutInflater inflater;
	private Context context;
	private EditVideoEquipmentInterface editVideoEquipmentInterface;

	public MyVidoeEditVideoEquipmentAdapter(
			List<HashMap<String, Object>> list, Context context,
			EditVideoEquipmentInterface editVideoEquipmentInterface) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = list;
		this.editVideoEquipmentInterface = editVideoEquipmentInterface;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for every position, and getItemId returns 0, so row data is reachable only
		// through the list given to the constructor.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Height is set only when a row is first inflated, and a recycled row keeps it. It is one
		// seventh of the screen height by integer division, so a 1920 px screen gives 274 px rows.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_editvideo_equipment_item, null);
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT,
					ActivityUtil.SCREEN_HEIGHT / 7);
			convertView.setLayoutParams(lp);
		}
		ImageView iv_editvideo_equipment_item_icon = ViewHolder.get(
				convertView, R.id.iv_editvideo_equipment_item_icon);
		TextView tv_editvideo_equipent_item_content = ViewHolder.get(
				convertView, R.id.tv_editvideo_equipent_item_content);
		ImageView iv_editvideo_equipment_item_select = ViewHolder.get(
				convertView, R.id.iv_editvideo_equipment_item_select);
		// The listener is replaced on every bind, so a recycled row reports its current position,
		// not the one it was first built for.
		iv_editvideo_equipment_item_select
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						editVideoEquipmentInterface.select(position);
					}
				});
		// Each row's map holds the equipment's fields as MyEquipment reads them: pic and
		// equipmentname.
		if (!Tool.isEmpty(list.get(position).get("pic"))) {
			ImageLoader.getInstance().displayImage(list.get(position).get("pic").toString(),
					iv_editvideo_equipment_item_icon);
		}
		tv_editvideo_equipent_item_content.setText(String.valueOf(list.get(position).get("equipmentname")));
		// Every map needs an "ischeck" entry, since its string form is parsed. Only "true" in any
		// letter case gives equipment_selected; "false", "1" or "yes" all show getridof_icon.
		if (Boolean.valueOf(list.get(position).get("ischeck").toString())) {
			iv_editvideo_equipment_item_select
					.setImageResource(R.drawable.equipment_selected);
		} else {
			iv_editvideo_equipment_item_select
					.setImageResource(R.drawable.getridof_icon);
		}
		return convertView;
	}

	public interface EditVideoEquipmentInterface {
		public void select(int position);
	}

}
