/*
 * Binds a list of DongTai posts to rows of a "my dynamics" list, loading cover and avatar images,
 * formatting the creation time and wiring taps. Tapping the row, play button or cover packs the
 * post's id, picture and title into an ExtraBody and hands it to VideoPlayActivity.onSeleItem;
 * tapping the avatar opens PersonalCenter for the poster. The ischeck flag, set by the owner
 * through setIsCheck, decides on each getView whether the delete panel shows. A delete tap asks
 * for confirmation in a MyAlartDialog and only on the right button passes the position to
 * MyDynamicInterface.delete; the adapter itself never changes list.
 */
package com.mobile.sns.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.jsonbean.DongTai;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类描述：我的动态页adapter
 */
public class MyDynamicAdapter extends BaseAdapter {

    /**
     * Backing posts, held by reference; getCount, getView and every click read it live, so the
     * owner's changes show once the list redraws.
     */
    private List<DongTai> list;

    private Context context;

    private MyDynamicInterface myDynamicInterface;

    private LayoutInflater inflater;
    /**
     * Edit-mode flag read during getView; changing it through setIsCheck has no visible effect
     * until the owner makes the list redraw its rows.
     */
    private boolean ischeck = false;

    public MyDynamicAdapter(Context context, List<DongTai> list, MyDynamicInterface myDynamicInterface) {
        this.list = list;
        this.context = context;
        this.myDynamicInterface = myDynamicInterface;
        inflater = LayoutInflater.from(context);
    }

    public void setIsCheck(boolean ischeck) {//设置是显示编辑状态还是非显示编辑状态
        this.ischeck = ischeck;
    }

    public boolean getIsCheck() {
        return ischeck;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data is read straight from list inside getView
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Inflates a new row only when there is no recycled view; the views and listeners below
        // are set on every call so a reused row reflects the current position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_dynamic_item, null);
        }

        TextView tv_my_video_dynamic_creattime = ViewHolder.get(convertView, R.id.tv_my_video_dynamic_creattime);
        ImageButton iv_my_video_dynamic_player = ViewHolder.get(convertView, R.id.iv_my_video_dynamic_player);
        ImageView iv_my_video_dynamic_bg = ViewHolder.get(convertView, R.id.iv_my_video_dynamic_bg);
        CircleImageView riv_my_video_dynamic_icon = ViewHolder.get(convertView, R.id.riv_my_video_dynamic_icon);
        TextView tv_my_video_dynamic_name = ViewHolder.get(convertView, R.id.tv_my_video_dynamic_name);
        ImageView iv_my_video_dynamic_item_delete = ViewHolder.get(convertView, R.id.iv_my_video_dynamic_item_delete);
        TextView tv_myvideo_videoname = ViewHolder.get(convertView, R.id.tv_myvideo_videoname);
        RelativeLayout rtl_my_video_item_delete= ViewHolder.get(convertView, R.id.rtl_my_video_item_delete);

        if (!Tool.isEmpty(list.get(position).pic)) {
            ImageLoader.getInstance().displayImage(list.get(position).pic, iv_my_video_dynamic_bg);
        }

        String userPic = list.get(position).user_pic;
        if (!("").equals(userPic)) {
            ImageLoader.getInstance().displayImage(userPic, riv_my_video_dynamic_icon);
        }

        // create_time is parsed with Long.valueOf, so a non-empty value that is not a decimal
        // number throws NumberFormatException here.
        if (!Tool.isEmpty(list.get(position).create_time)) {
            tv_my_video_dynamic_creattime.setText(Tool.convertDate(Long
                    .valueOf(list.get(position).create_time)));
        }

        // One listener is shared by the row, play button and cover; it captures position and reads
        // list at tap time, so it sends the fields of whatever item sits at that index when
        // tapped.
        View.OnClickListener onclick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExtraBody mExtraBody = new ExtraBody();
                Map<String, Object> extraParamMap = new HashMap<String, Object>();
                extraParamMap.put(VideoExtraInfo.VIDEO_ID, list.get(position).id);
                extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, list.get(position).pic);
                extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, list.get(position).title);
                mExtraBody.setExtraParamMap(extraParamMap);
                VideoPlayActivity.onSeleItem(context, mExtraBody);
            }
        };
        convertView.setOnClickListener(onclick);
        iv_my_video_dynamic_player.setOnClickListener(onclick);
        iv_my_video_dynamic_bg.setOnClickListener(onclick);

        tv_my_video_dynamic_name.setText(list.get(position).nickname);
        tv_myvideo_videoname.setText(list.get(position).title);
        riv_my_video_dynamic_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Tool.isEmpty(list.get(position).member_id)) {
                    context.startActivity(new Intent(context,
                            PersonalCenter.class).putExtra("uid",
                            list.get(position).member_id));
                }
            }
        });
        // INVISIBLE rather than GONE keeps the delete panel's space in the row whichever mode is
        // on.
        if (ischeck){
            rtl_my_video_item_delete.setVisibility(View.VISIBLE);
            // The icon is reset to the unpressed image on each bind because a recycled row may
            // still show the pressed icon left by an earlier delete tap.
            iv_my_video_dynamic_item_delete.setImageResource(R.drawable.notgetridof_icon);
        } else {
            rtl_my_video_item_delete.setVisibility(View.INVISIBLE);
        }
        iv_my_video_dynamic_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the icon as pressed before asking; the right button forwards the position
                // to the owner's delete callback, while the left button restores the unpressed
                // icon.
                final ImageView vv= (ImageView) v;
                vv.setImageResource(R.drawable.getridof_icon);
                MyAlartDialog adalart = new MyAlartDialog(context, context.getResources().getString(R.string.notice), "确定要删除\"" + list.get(position).title+"\"?", new MyAlartDialog.DialogBtnClickListener() {

                    @Override
                    public void RightBtnOnClick(View v) {
                        myDynamicInterface.delete(position);
                    }

                    @Override
                    public void LeftBtnOnClick(View v) {
                        vv.setImageResource(R.drawable.notgetridof_icon);
                    }
                });
                adalart.show();
            }
        });
        return convertView;
    }

    /**
     * Callback for a confirmed delete; the implementer gets the index into list and must do any
     * removal and refresh itself.
     */
    public interface MyDynamicInterface {
        void delete(int position);
    }

}
