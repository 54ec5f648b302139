/*
 * Fills rows of an equipment list from MyEquipmentJavaBean items, switching between two row forms
 * by the item's ismall field. When ismall is "0" only the name text shows; any other value, null
 * included, shows the picture, description, an arrow that opens EquipmentRelatedVideos and a
 * shopping button that hands the item's url to MyApplication.gotoOtherAPP. The state flag, flipped
 * by setState, shows or hides each row's edit panel on the next getView. A delete tap shows a
 * MyAlartDialog with a shortened name and, on confirm, passes the position to
 * MyEquipmentInterface.delete.
 */
package com.mobile.sns.adapter;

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
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.MyEquipmentJavaBean;
import com.mobile.sns.ui.my.EquipmentRelatedVideos;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * (我的器材列表里adapter）) 描述：
 */
public class MyEquipmentAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    private List<MyEquipmentJavaBean> list;

    /**
     * Owner's delete callback, called only after the user confirms in the dialog.
     */
    private MyEquipmentInterface MEquipment;

    private int s;

    /**
     * Edit-mode flag; starts false so rows first appear without the edit panel.
     */
    private boolean state = false;
    public MyEquipmentAdapter(Context context, int s, List<MyEquipmentJavaBean> list,MyEquipmentInterface MEquipment) {
        this.context = context;
        this.list = list;
        this.s=s;
        this.MEquipment = MEquipment;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }
    /**
     * Flips edit mode on each call, so two calls restore the starting state; rows only change
     * after the owner makes the list redraw.
     */
    public void setState(){
        if(state){
            state = false;
        } else{
            state = true;
        }
    }

    /**
     * Returns null for every position; getView reads items straight from list.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows only are inflated and sized; everything after this block runs on every call so
        // a recycled row is rebound to the current position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_my_equipment_item,
                    null);

            // Fixed row height of one seventh of ActivityUtil.SCREEN_HEIGHT by integer division,
            // e.g. 1920 gives 274; set only on new rows, since recycled ones already carry it.
            AbsListView.LayoutParams lp= new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ActivityUtil.SCREEN_HEIGHT/7);
            convertView.setLayoutParams(lp);
        }
        TextView iv_my_equipment_item_name=ViewHolder.get(convertView, R.id.iv_my_equipment_item_name);
        ImageView iv_equipment_item_jiantou=ViewHolder.get(convertView, R.id.iv_equipment_item_jiantou);
        ImageView iv_equipment_item_shopping=ViewHolder.get(convertView, R.id.iv_equipment_item_shopping);
        ImageView iv_my_equipment_item_icon = ViewHolder.get(convertView, R.id.iv_my_equipment_item_icon);
        TextView tv_my_equipent_item_content = ViewHolder.get(convertView, R.id.tv_my_equipent_item_content);
        ImageView iv_cover = ViewHolder.get(convertView, R.id.iv_cover);
        RelativeLayout rl_my_equipment_item_edit = ViewHolder.get(convertView, R.id.rl_my_equipment_item_edit);
        final ImageView btn_my_equipment_item_edit = ViewHolder.get(convertView, R.id.btn_my_equipment_item_edit);

        // Passes the row's ismall value as the "id" extra when opening EquipmentRelatedVideos;
        // this arrow is only visible on rows whose ismall is not "0".
        iv_equipment_item_jiantou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, EquipmentRelatedVideos.class)
                		.putExtra("id", list.get(position).ismall));
            }
        });
        if (!Tool.isEmpty(list.get(position).pic)) {
            ImageLoader.getInstance().displayImage(list.get(position).pic,
                    iv_my_equipment_item_icon);
        }
        // Hands the item's url and the context to MyApplication.gotoOtherAPP when the shopping
        // button is tapped.
        iv_equipment_item_shopping.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyApplication.gotoOtherAPP(list.get(position).url,context);
            }
        });

        tv_my_equipent_item_content.setText(list.get(position).equipmentname);
        // Every visibility is set in both branches so a recycled row that switches form does not
        // keep views from its previous item.
        if ("0".equals(list.get(position).ismall)) {
            iv_my_equipment_item_name.setText(list.get(position).equipmentname);
            iv_my_equipment_item_name.setVisibility(View.VISIBLE);
            iv_my_equipment_item_icon.setVisibility(View.GONE);
            iv_cover.setVisibility(View.GONE);
            iv_my_equipment_item_icon.setVisibility(View.GONE);
            iv_cover.setVisibility(View.GONE);
            tv_my_equipent_item_content.setVisibility(View.GONE);
            iv_equipment_item_jiantou.setVisibility(View.GONE);
            iv_equipment_item_shopping.setVisibility(View.GONE);
            iv_my_equipment_item_icon.setVisibility(View.GONE);
            iv_cover.setVisibility(View.GONE);

        } else {
            iv_my_equipment_item_name.setVisibility(View.GONE);
            iv_my_equipment_item_icon.setVisibility(View.VISIBLE);
            iv_cover.setVisibility(View.VISIBLE);
            tv_my_equipent_item_content.setVisibility(View.VISIBLE);
            iv_equipment_item_jiantou.setVisibility(View.VISIBLE);
            iv_equipment_item_shopping.setVisibility(View.VISIBLE);
            iv_my_equipment_item_icon.setVisibility(View.VISIBLE);
            iv_cover.setVisibility(View.VISIBLE);

        }

        // When edit mode is on the edit icon is reset to its unpressed image, since a reused row
        // may still show the pressed one from an earlier tap.
        if (state) {
            rl_my_equipment_item_edit.setVisibility(View.VISIBLE);
            btn_my_equipment_item_edit
                    .setImageResource(R.drawable.notgetridof_icon);
        } else {
            // GONE collapses the edit panel so it takes no space outside edit mode.
            rl_my_equipment_item_edit.setVisibility(View.GONE);
        }
        btn_my_equipment_item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView vv = (ImageView) v;
                vv.setImageResource(R.drawable.getridof_icon);
                // Builds the name shown in the prompt: empty when Tool.isEmpty reports
                // equipmentname empty, otherwise its first six characters, e.g. "Tripod Pro X"
                // becomes "Tripod".
                String equipmentname = "";
                if(!Tool.isEmpty(list.get(position).equipmentname)){
                	equipmentname = list.get(position).equipmentname;
                	if(equipmentname.length() > 6){
                		equipmentname = equipmentname.substring(0,6);
                	}
                }
                MyAlartDialog adalart = new MyAlartDialog(
                        context,
                        context.getResources().getString(R.string.notice),
                        "确定要删除\"" + equipmentname
                                + "\"?",
                        new MyAlartDialog.DialogBtnClickListener() {

                            @Override
                            public void RightBtnOnClick(View v) {
                                // The success toast follows the callback call directly; delete
                                // returns nothing, so nothing here can report a failed removal.
                                MEquipment.delete(position);
                                ToastCustom.showToast(context, "删除成功", 1900);

                            }

                            @Override
                            public void LeftBtnOnClick(View v) {
                                ToastCustom.showToast(context, "取消删除", 1900);
                                // Cancelling restores the unpressed icon that the tap swapped in
                                // at the start of onClick.
                                vv.setImageResource(R.drawable.notgetridof_icon);
                            }
                        });
                adalart.show();
            }
        });
        return convertView;
    }

    /**
     * Implemented by the owner to act on a confirmed delete at the given index of list.
     */
    public interface MyEquipmentInterface{


        void delete(int position);
    }


}
