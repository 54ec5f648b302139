/*
 * Shows shop items in a list view, each row with a product image and a check mark whose image
 * follows the item's own ischeck flag. A tap on the check mark only reports the position through
 * MyWarehouseInterface.ischeck; the adapter never flips the flag itself, so the owner has to
 * update the item and refresh the list for the mark to change.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mobile.sns.R;
import com.mobile.sns.jsonbean.Equipment_shop_info;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * (添加器材列表）) 描述：
 */
public class MyEquipment_warehouse_addAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<Equipment_shop_info.Shopping> list;

    private MyWarehouseInterface mwinterface;

    public MyEquipment_warehouse_addAdapter(List<Equipment_shop_info.Shopping> list, Context context , MyWarehouseInterface mwinterface) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.mwinterface = mwinterface;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows read items straight from list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_my_equipment_warehouse_item,null);
            // Row height is a sixth of ActivityUtil.SCREEN_HEIGHT by integer division, e.g. 1920
            // gives 320, applied only to newly inflated rows.
            AbsListView.LayoutParams lp= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT/6);
            convertView.setLayoutParams(lp);
        }
        // Logs the item_id at error level for every row bound, including rebinding of recycled
        // rows.
        Log.e("进来了",""+list.get(position).item_id);
        ImageView iv_equipment_ischeck = ViewHolder.get(convertView, R.id.iv_equipment_ischeck);
        ImageView iv_equipment_item_icon = ViewHolder.get(convertView, R.id.iv_equipment_item_icon);

        // image_default_id is handed to the loader as the image address for every row.
        ImageLoader.getInstance().displayImage(list.get(position).image_default_id, iv_equipment_item_icon);
        // Both branches set an image so a recycled row never keeps the previous item's mark.
        if (list.get(position).ischeck){
            iv_equipment_ischeck.setImageResource(R.drawable.choose_comfirm63);
        } else {
            iv_equipment_ischeck.setImageResource(R.drawable.notright_icon);
        }

        iv_equipment_ischeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
             // Reports only the tapped index; the listener is set again on each bind so it always
             // carries the row's current position.
             mwinterface.ischeck(position);
            }
        });

        return convertView;
    }

    public interface MyWarehouseInterface{
        void ischeck(int position);
    }


}
