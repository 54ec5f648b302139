/*
 * Binds the current user's MyVideoList items to rows showing cover, title, comment count and
 * praise count, while the avatar and nickname in every row come from SharedPreferencesUtil rather
 * than from the item. Tapping the row, the cover area or the player icon packs the item's id,
 * cover, title, comment count and time into an ExtraBody and passes it to
 * VideoPlayActivity.onSeleItem. Praise and delete go back to the owner through
 * MyVideoListInterface with the row position, and the edit button starts MyVidoe_EditVideo with
 * the video id. Two owner-set flags, ischeck and isedit, decide on each bind whether the delete
 * and edit areas show and whether the play targets take clicks.
 */
package com.mobile.sns.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.sns.R;
import com.mobile.sns.common.ExtraBody;
import com.mobile.sns.common.VideoExtraInfo;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.dialog.MyAlartDialog.DialogBtnClickListener;
import com.mobile.sns.jsonbean.MyVideoList;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.find.VideoPlayActivity;
import com.mobile.sns.ui.my.MyVidoe_EditVideo;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.ViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyVideoListAdapter extends BaseAdapter {

    private Context context;
    private List<MyVideoList> list;
    private LayoutInflater inflater;
    private MyVideoListInterface myVideoInterface;
    /**
     * Delete mode: shows each row's delete area and turns off click handling on the play targets.
     */
    private boolean ischeck = false;
    /**
     * Edit mode: shows each row's edit area; independent of ischeck.
     */
    private boolean isedit = false;
    /**
     * Overwritten on every getView, so these hold the views of the row bound most recently, not of
     * any fixed row.
     */
    private RelativeLayout rl_video_onclick;
    private ImageView iv_my_video_player;

    public MyVideoListAdapter(List<MyVideoList> list, Context context,
                              MyVideoListInterface myVideoInterface) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.myVideoInterface = myVideoInterface;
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
        this.isedit = flag;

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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when the list has no recycled view to offer; otherwise the
        // old row's contents are overwritten below.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_my_video_item,
                    null);
        }

        final ImageView iv_my_video_praise = ViewHolder.get(convertView,
                R.id.iv_my_video_praise);
        iv_my_video_player = ViewHolder.get(convertView,
                R.id.iv_my_video_player);

        final ImageView iv_my_tvideo_bg = ViewHolder.get(convertView,
                R.id.iv_my_tvideo_bg);
        final CircleImageView riv_my_video_icon = ViewHolder.get(convertView,
                R.id.riv_my_video_icon);
        final TextView tv_my_video_name = ViewHolder.get(convertView,
                R.id.tv_my_video_name);
        final TextView tv_my_video_praise = ViewHolder.get(convertView,
                R.id.tv_my_video_praise);

        final RelativeLayout rl_my_video_item_edit = ViewHolder.get(
                convertView, R.id.rl_my_video_item_edit);

        final TextView tv_my_video_discuss = ViewHolder.get(convertView,
                R.id.tv_my_video_discuss);

        final ImageView iv_my_video_item_delete = ViewHolder.get(convertView,
                R.id.iv_my_video_item_delete);

        final ImageView btn_my_video_item_edit = ViewHolder.get(convertView,
                R.id.btn_my_video_item_edit);

        final TextView tv_myvideo_videoname = ViewHolder.get(convertView,
                R.id.tv_myvideo_videoname);

        final RelativeLayout rtl_my_video_item_delete = ViewHolder.get(
                convertView, R.id.rtl_my_video_item_delete);

        rl_video_onclick = ViewHolder.get(convertView, R.id.rl_video_onclick);


        /**
         * 点击列表图片，视频默认播放
         */
        OnClickListener click = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads list.get(position) when tapped, not when bound, and keys each value by its
                // VideoExtraInfo constant for the player screen.
                ExtraBody mExtraBody = new ExtraBody();
                Map<String, Object> extraParamMap = new HashMap<String, Object>();
                extraParamMap.put(VideoExtraInfo.VIDEO_ID, list.get(position).id);
                extraParamMap.put(VideoExtraInfo.VIDEO_URL_IMG, list.get(position).pic);
                extraParamMap.put(VideoExtraInfo.VIDEO_TITLE, list.get(position).title);
                extraParamMap.put(VideoExtraInfo.VIDEO_COMMENT_COUNT, list.get(position).commentnums);
                extraParamMap.put(VideoExtraInfo.VIDEO_TIME, list.get(position).lasttime);
                mExtraBody.setExtraParamMap(extraParamMap);
                VideoPlayActivity.onSeleItem(context, mExtraBody);

            }
        };
        // The same play listener goes on four views, including the delete container, so a tap
        // there plays the video unless clickability is turned off further down.
        convertView.setOnClickListener(click);
        rtl_my_video_item_delete.setOnClickListener(click);
        rl_video_onclick.setOnClickListener(click);
        iv_my_video_player.setOnClickListener(click);


        // Opens PersonalCenter with the stored user id for every row, not with any field of the
        // item.
        riv_my_video_icon.setOnClickListener(new OnClickListener() { // 个人中心

            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context,
                        PersonalCenter.class).putExtra("uid", SharedPreferencesUtil
                        .getPrefString("com.sn.video.common.UserInfo.id", "")));
            }
        });
        // Shared by the count text and the icon; the adapter changes neither ispraise nor
        // praisenums, so the icon and count only change once the item is bound again with new
        // values.
        OnClickListener onclickpraise = new OnClickListener() {// 点赞，取消赞

            @Override
            public void onClick(View v) {
                myVideoInterface.praise(position);
            }
        };
        tv_my_video_praise.setOnClickListener(onclickpraise);
        iv_my_video_praise.setOnClickListener(onclickpraise);


        String ispraise = list.get(position).ispraise;// 是否点赞
        // Empty (by Tool.isEmpty) or "0" shows the unpraised icon and "1" the praised one; any
        // other value leaves whatever icon the recycled view last had.
        if (Tool.isEmpty(ispraise)) {
            iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
        } else {
            if ("0".equals(ispraise)) {
                iv_my_video_praise.setImageResource(R.drawable.praise_icon_no);
            } else if ("1".equals(ispraise)) {
                iv_my_video_praise.setImageResource(R.drawable.praise_icon);
            }

        }

        tv_my_video_name.setText(SharedPreferencesUtil.getPrefString(
                "com.sn.video.common.UserInfo.nickname", ""));// 用户昵称

        tv_my_video_discuss.setText(list.get(position).commentnums);// 评论数
        tv_my_video_praise.setText(list.get(position).praisenums);// 点赞数
        String pic = SharedPreferencesUtil.getPrefString(
                "com.sn.video.common.UserInfo.avatar", "");// 头像

        tv_myvideo_videoname.setText(list.get(position).title); // 标题
        // Empty strings skip loading, so the avatar or cover keeps the image the recycled view
        // already showed.
        if (!"".equals(pic)) {
            ImageLoader.getInstance().displayImage(pic, riv_my_video_icon);
        }
        if (!"".equals(list.get(position).pic)) {
            ImageLoader.getInstance().displayImage(list.get(position).pic,
                    iv_my_tvideo_bg);
        }

        iv_my_tvideo_bg.setAlpha(225);
        // These setClickable calls must come after the setOnClickListener calls above, because
        // setting a click listener makes a view clickable again; in the other order, delete mode
        // would not turn off play taps.
        if (ischeck) {
            rtl_my_video_item_delete.setVisibility(View.VISIBLE);
            iv_my_video_item_delete
                    .setImageResource(R.drawable.notgetridof_icon);
            convertView.setClickable(false);
            rtl_my_video_item_delete.setClickable(false);
            rl_video_onclick.setClickable(false);
            iv_my_video_player.setClickable(false);
        } else {
            rtl_my_video_item_delete.setVisibility(View.INVISIBLE);
            convertView.setClickable(true);
            rtl_my_video_item_delete.setClickable(true);
            rl_video_onclick.setClickable(true);
            iv_my_video_player.setClickable(true);
        }

        // Edit  button
        if (isedit) {
            // INVISIBLE keeps the edit area's space, so toggling edit mode does not shift the row
            // layout.
            rl_my_video_item_edit.setVisibility(View.VISIBLE);
        } else {
            rl_my_video_item_edit.setVisibility(View.INVISIBLE);
        }

        btn_my_video_item_edit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.e("rl_my_video_item_edit", "rl_my_video_item_edit");
                Intent intent = new Intent(context,
                        MyVidoe_EditVideo.class);
                // The video id goes under the "vdo_id" extra key.
                intent.putExtra("vdo_id", list.get(position).id);
                context.startActivity(intent);
            }
        });

        iv_my_video_item_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final ImageView vv = (ImageView) v;
                // Shows the selected icon while the dialog is open; the right button reports the
                // row position to the owner, and the left button restores the unselected icon.
                vv.setImageResource(R.drawable.getridof_icon);
                new MyAlartDialog(context, context
                        .getString(R.string.notice), "确定要删除\""
                        + list.get(position).title
                        + "\"?", new DialogBtnClickListener() {

                    @Override
                    public void RightBtnOnClick(View v) {
                        myVideoInterface.delete(position);
                    }

                    @Override
                    public void LeftBtnOnClick(View v) {
                        vv.setImageResource(R.drawable.notgetridof_icon);
                    }
                }).show();
            }
        });

        notifyDataSetChanged();
        return convertView;
    }

    /**
     * Both callbacks get a position in the owner's list; the adapter removes and toggles nothing
     * itself.
     */
    public interface MyVideoListInterface {
        public void delete(int position);

        public void praise(int position);
    }
}
