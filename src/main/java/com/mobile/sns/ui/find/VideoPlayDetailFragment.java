/*
 * Shows the details of the video playing in VideoPlayActivity. Once the view exists it loads the
 * video info and fills in the uploader, play count, channel, groups, equipment and the download or
 * purchase row. It also lets the user follow or unfollow the uploader and open the groups,
 * equipment, profile and comment screens. Every request goes through one Interactive, keyed by a
 * search type: 0 loads the info, 1 unfollows and 2 follows. exeRequest runs doInBackground and
 * then onPostExecute, so the follow calls rely on detail.member_id that an earlier load filled in.
 * The parsed result is written into VideoPlayActivity's static fields and handed to the host
 * activity through VideoPlayDetaiInterface.
 */
package com.mobile.sns.ui.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.BaseFragment;
import com.mobile.sns.R;
import com.mobile.sns.application.MyApplication;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.jsonbean.VideoInfo;
import com.mobile.sns.pay.VideoPay;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.ui.group.GroupListActivity;
import com.mobile.sns.ui.my.EquipmentRelatedVideos;
import com.mobile.sns.ui.my.PersonalCenter;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.CircleImageView;
import com.mobile.sns.view.CreateTextView;
import com.mobile.sns.view.FlowLayout;
import com.mobile.sns.view.HexagonImageViewYellow;
import com.mobile.sns.view.MyHorizontalScroll;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: VideoPlayDetailFragment
 * @Description: 视频详细页面
 */
public class VideoPlayDetailFragment extends BaseFragment implements View.OnClickListener {
    private ImageView iv_guanzhu;
    private Button btnRight;
    private LinearLayout qicaiGroups;   //装载器材视频列表
    private CircleImageView icon;
    private ImageView iv_pinglun;
    private TextView membersNum, tv_name, tv_date, tv_introduction, tv_times, tv_chanel, tv_pinglun;
    private TextView tv_guanzhu;//关注
    private LinearLayout ll_video_info;//video info
    private TextView tv_empty;//数据为空
    private RelativeLayout rl_channel; //所属频道
    private RelativeLayout rl_group;//所属小组
    private RelativeLayout rl_equipment;//相关器材
    private View view_equipment;//相关器材下分割线
    private View view_group;//所属小组下分割线

    /**
     * Set in onAttach from the host activity; it gets the parsed VideoInfo after each successful
     * load.
     */
    VideoPlayDetaiInterface videoPlayDetaiInterface;
    private LinearLayout ll_download;
    private TextView tv_download_alert;
    private FlowLayout fl_flow;  //装载器材标签

    private boolean refresh = false;//在数据加载的时候，此按钮是不能点击的。数据为空是也不能点击

    /**
     * Page of the equipment scroller read when an arrow is tapped, so each tap moves one page from
     * wherever the user has scrolled.
     */
    private int currentPicaiPage; //当前器材所在页面

    public static String video_type;
    /**
     * 当前视频的详细信息
     */
    private VideoInfo.VideoDetail detail;
    /**
     * 0：未关注；   1：已关注
     */
    private int state = 0;

    /**
     * Uploader id copied from the loaded detail; the avatar click passes it to PersonalCenter as
     * "uid".
     */
    private String member_id;

    /**
     * Id of the loaded video, sent to GroupListActivity as "video_id" when the group row is
     * opened.
     */
    private String video_id;

    private LayoutInflater mInflater;

    private MyHorizontalScroll scrollView;  //器材容器

    private ScrollView bottomlayout_members;
    private RelativeLayout iconGroups;//加入的小组头像

    /**
     * Root view kept so onPostExecute can look up tv_guanzhu again when it hides the follow
     * controls on the user's own video.
     */
    private View view;

    @Override
    protected int getCurrentLayoutID() {

        return R.layout.fragment_video_play_detail;
    }

    @Override
    protected void onMyViewCreated(View view, Bundle savedInstanceState) {

        initView(view);
        initListener();
        initData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to implement VideoPlayDetaiInterface; any other host
        // makes onAttach throw ClassCastException.
        videoPlayDetaiInterface = (VideoPlayDetaiInterface) activity;
    }

    private void initView(View view) {
        this.view = view;
        tv_download_alert = view.findViewById(R.id.tv_download_alert);
        ll_download = view.findViewById(R.id.ll_download);
        rl_channel = view.findViewById(R.id.rl_channel);
        iv_guanzhu = view.findViewById(R.id.iv_guanzhu);
        btnRight = view.findViewById(R.id.btnRight);
        membersNum = view.findViewById(R.id.membersNum);
        tv_empty = view.findViewById(R.id.tv_empty);
        ll_video_info = view.findViewById(R.id.ll_video_info);
        icon = view.findViewById(R.id.icon);
        iv_pinglun = view.findViewById(R.id.iv_pinglun);
        tv_pinglun = view.findViewById(R.id.tv_pinglun);
        tv_name = view.findViewById(R.id.name);
        tv_date = view.findViewById(R.id.date);
        tv_introduction = view.findViewById(R.id.introduction);
        tv_times = view.findViewById(R.id.tv_times);
        //所属频道
        tv_chanel = view.findViewById(R.id.tv_chanel);
        rl_group = view.findViewById(R.id.rl_group);  //所属小组
        rl_equipment = view.findViewById(R.id.rl_equipment);//相关器材
        view_equipment = view.findViewById(R.id.view_equipment);

        tv_guanzhu = view.findViewById(R.id.tv_guanzhu);
        tv_guanzhu.setOnClickListener(this);

        //初始化器材容器
        mInflater = LayoutInflater.from(getActivity());
        // Needs mInflater set on the line above, because setEquipment later uses the same inflater
        // to build the equipment cards inside the views bound here.
        initQicaiGroup(view);

        //所属小组下分割线
        view_group = view.findViewById(R.id.view_group);
        iconGroups = view.findViewById(R.id.iconGroups);
        bottomlayout_members = view.findViewById(R.id.bottomlayout_members);
    }

    private void initQicaiGroup(View view) {
        View goLeft = view.findViewById(R.id.goLeft);
        goLeft.setOnClickListener(this);
        View goRight = view.findViewById(R.id.goRight);
        goRight.setOnClickListener(this);
        //器材标签
        scrollView = view.findViewById(R.id.scrollView);
        //器材列表
        qicaiGroups = view.findViewById(R.id.qicaiGroups);
        //器材容器滑动监听
        scrollView.setListener(new MyHorizontalScroll.IndicatorChangeListener() {

            @Override
            public void IndicatorChange(int currentposition) {
            }
        });

        fl_flow = view.findViewById(R.id.fl_flow);// 相关器材标签

    }

    /**
     * 为View -- add监听，实现功能
     *
     */
    private void initListener() {
        iv_guanzhu.setOnClickListener(this);
        btnRight.setOnClickListener(this);
        iv_pinglun.setOnClickListener(this);
        tv_pinglun.setOnClickListener(this);
        tv_empty.setOnClickListener(this);
        icon.setOnClickListener(this);
    }
    //初始化数据
    private void initData() {
        // Starts detail as an empty object so the follow requests and field reads never meet a
        // null detail before the first response arrives.
        detail = new VideoInfo().new VideoDetail();
        // With no network no request or dialog is started, and the page stays in its layout's
        // initial state.
        if (NetworkTools.isNetworkAvailable(getActivity())) {
            DialogUtils.startProgressDialog(getActivity());
            exeRequest(0, null, interactive);
        }
    }

    /**
     * 关联小组
     */
    private void setGroup(List<VideoInfo.VideoDetail.ViewGroupInfo> list) {

        // Shows at most three group icons. For five groups the loop runs for i = 0, 1, 2, and
        // membersNum shows "+2" for the other two.
        for (int i = 0; i < (list.size() < 3 ? list.size() : 3); i++) {
            LinearLayout lo = new LinearLayout(getActivity());
            HexagonImageViewYellow img = new HexagonImageViewYellow(getActivity());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ActivityUtil.dip2px(getActivity(), 40), ActivityUtil.dip2px(getActivity(), 40));
            // Left padding grows by 12dp per icon while each icon is 40dp wide, so the icons
            // overlap: 0dp, 12dp and 24dp for the first three.
            lo.setPadding(ActivityUtil.dip2px(getActivity(), 12) * i + 0, 0, 0, 0);
            String pic = list.get(i).pic;
            if (!Tool.isEmpty(pic))
                ImageLoader.getInstance().displayImage(pic, img);
            lo.addView(img, lp);
            iconGroups.addView(lo);
        }
    }

    /**
     * Shared callback for all three request kinds; searchType picks the endpoint in doInBackground
     * and the parsing in onPostExecute.
     */
    Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int searchType) {
        }

        @Override
        public Object doInBackground(Object datas, int searchType) {
            String result = null;
            if (searchType == 0) {
                Map<String, String> requestParams = new HashMap<String, String>();
                // The video-info request sends the stored user id, or "1" if none is saved, with
                // the current VideoPlayActivity.videoId.
                requestParams.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "1"));
                requestParams.put("mid", VideoPlayActivity.videoId);
                result = RequestDataManager.PostMedia("APPInterface/Api/Videoinfo", requestParams, "UTF-8");
                Log.e("hl", "视频详细_" + result);
            } else if (searchType == 1) {//取消关注
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
                // Follow and unfollow both post the uploader's id from detail, so they only target
                // a real user after a load has replaced the empty placeholder detail.
                requestParams.put("beuid", detail.member_id);
                result = RequestDataManager.PostVideoData("SNSAPI/cancelGuanzhu.php", requestParams, "UTF-8");
                Log.e("result", result);
            } else if (searchType == 2) {// 关注
                Map<String, String> requestParams = new HashMap<String, String>();
                requestParams.put("uid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1"));
                requestParams.put("beuid", detail.member_id);
                result = RequestDataManager.PostVideoData("SNSAPI/guanzhu.php", requestParams, "UTF-8");
                Log.e("result", result);
            }
            return result;
        }

        @Override
        public void onPostExecute(Object datas, int searchType) {
            // An empty response shows the retry text, turns off group navigation and dismisses the
            // progress dialog before leaving.
            if (Tool.isEmpty(datas)) {
                tv_empty.setVisibility(View.VISIBLE);
                refresh = false;
                DialogUtils.DismissProgressDialog();
                ToastCustom.showToast(getActivity(), getActivity().getResources().getString(R.string.toast_data_error), 1900);

                return;
            }

            try {
                if (searchType == 0) {
                    refresh = false;
                    VideoInfo vdi = new VideoInfo();
                    // Parses the JSON into VideoInfo. A null parse result ends handling with only
                    // the dialog dismissed.
                    vdi = JsonDataGetApi.getObject(datas.toString(), vdi);
                    if (vdi == null) {
                        DialogUtils.DismissProgressDialog();
                        return;
                    }
                    // Result 0 with a message shows that message and the retry text; result 1
                    // fills the page; any other outcome falls through to the final dismiss with
                    // nothing drawn.
                    if (vdi.result == 0 && !Tool.isEmpty(vdi.content)) {
                        ToastCustom.showToast(getActivity(), vdi.content, 1900);
                        DialogUtils.DismissProgressDialog();
                        tv_empty.setVisibility(View.VISIBLE);
                        return;
                    } else if (vdi.result == 1) {
                        if (Tool.isEmpty(vdi.querry)) {
                            DialogUtils.DismissProgressDialog();
                            return;
                        }
                        tv_empty.setVisibility(View.GONE);
                        ll_video_info.setVisibility(View.VISIBLE);
                        // Only the first entry of querry is used; setDownload reads the same entry
                        // again.
                        detail = vdi.querry[0];
                        member_id = detail.member_id;
                        if (!Tool.isEmpty(detail.userpic)) {
                            ImageLoader.getInstance().displayImage(detail.userpic, icon);
                        }

                        VideoPlayActivity.uid = detail.user_id;
                        video_id = detail.id;
                        String groupCount = vdi.querry[0].groupcount;
                        if (Tool.isEmpty(groupCount)) {
                            membersNum.setText("");
                        } else {
                            // A groupcount that is not a number throws here; the catch below
                            // dismisses the dialog and the rest of the fields stay unfilled.
                            int count = Integer.valueOf(groupCount);
                            // Shows only the groups beyond the three icons setGroup draws: a count
                            // of 3 or less gives "", a count of 7 gives "+4".
                            String result = count <= 3 ? "" : "+" + (count - 3);

                            membersNum.setText(result);
                        }
                        if (!Tool.isEmpty(detail.username)) {
                            tv_name.setText(detail.username);
                        }
                        if (!Tool.isEmpty(detail.create_time)) {
                            // create_time is parsed as a long and formatted by Tool.convert.
                            tv_date.setText(Tool.convert(Long.valueOf(detail.create_time)));
                        }
                        if (!Tool.isEmpty(detail.hit)) {
                            tv_times.setText(detail.hit);
                        }
                        //添加所属小组
                        if (Tool.isEmpty(detail.group)) {
                            rl_group.setVisibility(View.GONE);//所属小组
                            view_group.setVisibility(View.GONE);

                        } else {
                            rl_group.setVisibility(View.VISIBLE);//所属小组
                            view_group.setVisibility(View.VISIBLE);
                        }
                        //所属频道
                        if (!Tool.isEmpty(detail.category_name)) {
                            tv_chanel.setText(detail.category_name);
                        }
                        // The server sends follow as a string; only "1" counts as followed, and
                        // setRelation then draws the matching icon.
                        if ("1".equals(detail.follow)) {
                            state = 1;
                        } else {
                            state = 0;
                        }
                        setRelation();
                        Log.e("视频链接", vdi.querry[0].bq + "");
                        // 视频是否被收藏====:0 未收藏
                        VideoPlayActivity.isShouCang = "1".equals(detail.collect);
                        //设置收藏图标
                        VideoPlayActivity.btnHeart.setBackgroundResource(VideoPlayActivity.isShouCang ? R.drawable.collect_pressed : R.drawable.geart_icon);
                        // 点赞
                        VideoPlayActivity.isPrise = "1".equals(detail.praise);
                        // 点赞图标
                        VideoPlayActivity.btnZan.setBackgroundResource(VideoPlayActivity.isPrise ? R.drawable.praise_icon : R.drawable.prise_not_icon);
                        //是否付费
                        VideoPlayActivity.isFree = "0".equals(detail.is_free);
                        // video_url is replaced only when bq is present; otherwise the activity
                        // keeps the URL it already had.
                        if (!Tool.isEmpty(detail.bq))
                            VideoPlayActivity.video_url = detail.bq;


                        // Groups make both btnRight clickable and refresh true; onClick checks
                        // refresh before opening GroupListActivity.
                        if (!Tool.isEmpty(detail.group) && detail.group.size() != 0 && detail.group != null) {
                            btnRight.setClickable(true);
                            rl_group.setVisibility(View.VISIBLE);
                            refresh = true;
                            setGroup(detail.group);
                        } else {
                            btnRight.setClickable(false);
                        }

                        if (Tool.isEmpty(detail.etitle)) {
                            fl_flow.setVisibility(View.GONE);
                            view_equipment.setVisibility(View.GONE);
                        } else {
                            fl_flow.setVisibility(View.VISIBLE);
                            view_equipment.setVisibility(View.VISIBLE);
                            // Old tags are removed first so a reload doesn't add them twice. Names
                            // that are blank after trimming get no tag.
                            fl_flow.removeAllViews();
                            for (int i = 0; i < detail.etitle.size(); i++) {
                                if (!Tool.isEmpty(detail.etitle.get(i).name.trim()))
                                    fl_flow.addView(CreateTextView.createTextView(getActivity(), detail.etitle.get(i).name));
                            }
                        }
                        // With no equipment images both the card row and its divider are hidden,
                        // even if the tag branch above made the divider visible.
                        if (!Tool.isEmpty(detail.eimgs) && detail.eimgs.size() != 0) {
                            rl_equipment.setVisibility(View.VISIBLE);
                            view_equipment.setVisibility(View.VISIBLE);
                            setEquipment(detail.eimgs);
                        } else {
                            rl_equipment.setVisibility(View.GONE);
                            view_equipment.setVisibility(View.GONE);
                        }


                        String user_id = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", "-1");
                        // On the user's own video the follow icon and text are hidden. The stored
                        // id defaults to "-1", which won't match a real uploader id.
                        if (user_id.equals(detail.member_id)) {
                            iv_guanzhu.setVisibility(View.GONE);
                            view.findViewById(R.id.tv_guanzhu).setVisibility(View.GONE);
                        }
                        tv_introduction.setText(detail.description);
                        //设置是否付费以及pc下载提示
                        setDownload(vdi);
                        //传递视频详细信息
                        videoPlayDetaiInterface.SetvideoInfo(vdi);
                    }
                } else {
                    // Follow and unfollow replies are parsed as OneResult. Result 1 sets state to
                    // the new relation and redraws the icon; result 0 only shows the server's
                    // message.
                    Gson gson = new Gson();
                    JsonParser parser = new JsonParser();
                    JsonObject object = parser.parse(datas.toString()).getAsJsonObject();
                    OneResult dto = gson.fromJson(object, OneResult.class);
                    if (dto.getResult() == 0) {
                        ToastCustom.showToast(getActivity(), dto.getContent(), 1900);
                        DialogUtils.DismissProgressDialog();
                    } else if (dto.getResult() == 1) {
                        DialogUtils.DismissProgressDialog();
                        if (searchType == 1) {
                            ToastCustom.showToast(getActivity(), dto.getContent(), 1900);
                            state = 0;
                            setRelation();
                        } else if (searchType == 2) {
                            ToastCustom.showToast(getActivity(), dto.getContent(), 1900);
                            state = 1;
                            setRelation();
                        }
                    }
                }
            } catch (Exception e) {
                DialogUtils.DismissProgressDialog();
                Log.e("log", e.toString());
                e.printStackTrace();
            }
            // Dismisses the dialog on every path that didn't return early, including after a
            // caught exception.
            DialogUtils.DismissProgressDialog();
        }

        @Override
        public void onCancelled(int searchType) {
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            // Hides the retry text and reloads. Control then continues into the group case, which
            // opens the list only if refresh is still true from an earlier load, because the new
            // request hasn't finished yet.
            case R.id.tv_empty://刷新
                tv_empty.setVisibility(View.GONE);
                if (NetworkTools.isNetworkAvailable(getActivity())) {
                    DialogUtils.startProgressDialog(getActivity());
                    exeRequest(0, null, interactive);
                }
                // falls through
            case R.id.btnRight://所属小组
                if (refresh) {
                    intent = new Intent(getActivity(), GroupListActivity.class);
                    intent.putExtra("video_id", video_id);
                    startActivity(intent);
                }
                break;
            //器材--左键返回
            case R.id.goLeft:
                currentPicaiPage = scrollView.getCurrentPage();
                // Page 0 is the first page, so going left there only shows a toast.
                if (currentPicaiPage > 0) {

                    scrollView.gotoPage(currentPicaiPage - 1);
                } else {
                    ToastCustom.showToast(getActivity(), "已在最前", 1900);
                }
                break;
            //器材--右键
            case R.id.goRight:
                currentPicaiPage = scrollView.getCurrentPage();
                // With four pages the last index is 3; tapping right on page 3 shows a toast
                // instead of moving.
                if (currentPicaiPage < scrollView.getPageCount() - 1) {

                    scrollView.gotoPage(currentPicaiPage + 1);
                } else {
                    ToastCustom.showToast(getActivity(), "已到最后", 1900);
                }
                break;
            case R.id.icon:
                if (!"".equals(member_id)) {
                    startActivity(new Intent(getActivity(), PersonalCenter.class).putExtra("uid", member_id));
                }
                break;
            case R.id.iv_guanzhu:
            case R.id.tv_guanzhu:
                // The state decides which request runs: 1 (followed) sends type 1 to unfollow, and
                // 0 sends type 2 to follow. The reply then updates state.
                Log.e("111111", state + "");
                // 已关注
                if (state == 1) {
                    // 点击取消关注
                    DialogUtils.startProgressDialog(getActivity());
                    exeRequest(1, null, interactive);
                } else {
                    //点击关注
                    DialogUtils.startProgressDialog(getActivity());
                    exeRequest(2, null, interactive);

                }
                break;
            case R.id.iv_pinglun:
                ((VideoPlayActivity) getActivity()).clickComment(1);
                break;
            //评论
            case R.id.tv_pinglun:
                ((VideoPlayActivity) getActivity()).clickComment(1);
                break;
            default:
                break;
        }
    }

    /**
     * 设置关注状态
     */
    private void setRelation() {
        // 已关注
        if (state == 1) {
            // Icon shows the next action: a followed uploader gets the unfollow image, otherwise
            // the follow image.
            iv_guanzhu.setImageResource(R.drawable.unfollow_user);
        } else {// 未关注
            iv_guanzhu.setImageResource(R.drawable.follow_user);
        }
    }

    /**
     * 设备关联视频
     * 初始化器材列表
     * 动态获取横向view，add到qicaiGroups中
     */
    private void setEquipment(final List<VideoInfo.VideoDetail.ViewEimgs> eimgs) {

        // Clears the row first so a reload replaces the equipment cards instead of adding to them.
        qicaiGroups.removeAllViews();
        for (int i = 0; i < eimgs.size(); i++) {
            View view = mInflater.inflate(R.layout.item_qicai, qicaiGroups, false);
            // Each card is a third of the screen wide, so three fit on one page. On a 1080 px wide
            // screen each card is 360 px.
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ActivityUtil.SCREEN_WIDTH / 3, AbsListView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            //查看更多按钮
            ImageButton btngo = view.findViewById(R.id.leftBtn);
            // Copied into a final local so each card's listeners capture that card's index and not
            // the loop variable.
            final int no = i;
            btngo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the videos related to this equipment item, passing its item_id as
                    // "id".
                    startActivity(new Intent(getActivity(), EquipmentRelatedVideos.class).putExtra("id", eimgs.get(no).item_id));

                }
            });


            ImageButton btnbuy = view.findViewById(R.id.rightBtn);

            btnbuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The buy button hands the item's url to MyApplication.gotoOtherAPP.
                    MyApplication.gotoOtherAPP(eimgs.get(no).url, getActivity());

                }
            });

            TextView title1 = view.findViewById(R.id.title1);
            title1.setText(eimgs.get(i).title);

            ImageView img = view.findViewById(R.id.img);
            if (!Tool.isEmpty(eimgs.get(i).image_default_id)) {
                ImageLoader.getInstance().displayImage(eimgs.get(i).image_default_id, img);
            }
            qicaiGroups.addView(view);
        }
    }

    /**
     * 设置是否pay及pc下载提示
     */
    public void setDownload(final VideoInfo videoInfo) {
        // Reads the same first querry entry that onPostExecute used, so it must only be called
        // with a VideoInfo whose querry is non-empty.
        final VideoInfo.VideoDetail infoDetail = videoInfo.querry[0];
        //免费
        if ("1".equals(infoDetail.is_free)) {
            ll_download.setVisibility(View.GONE);
        } else {
            ll_download.setVisibility(View.VISIBLE);
            //已购买
            if ("1".equals(infoDetail.payDownload)) {
                // When payDownload is "1" the row shows the purchased message in yellow and stops
                // taking clicks.
                ll_download.setClickable(false);
                tv_download_alert.setText("已购买可到pc端进行下载");
                tv_download_alert.setTextColor(getResources().getColor(R.color.yellow_side));
            } else {
                tv_download_alert.setTextColor(getResources().getColor(R.color.black));
                tv_download_alert.setText("(购买后可到pc端进行下载)");
                //点击进入购买下载
                ll_download.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens VideoPay with the serialized detail under
                        // "com.mobile.sns.videoinfo", type "intent_download" and request code 1.
                        Intent intent_download = new Intent(getActivity(), VideoPay.class);
                        Bundle b = new Bundle();
                        b.putSerializable("com.mobile.sns.videoinfo", videoInfo.querry[0]);
                        intent_download.putExtras(b);// 数据传递
                        intent_download.putExtra("type", "intent_download");
                        startActivityForResult(intent_download, 1);
                    }
                });
            }

            // Runs after the purchase branch and can override its visibility: a null price or a
            // price of "0" hides the row.
            if (infoDetail.download_price == null) {
                ll_download.setVisibility(View.GONE);
            } else if (!Tool.isEmail(infoDetail.download_price) && !("0").equals(infoDetail.download_price)) {
                ll_download.setVisibility(View.VISIBLE);
            } else {
                ll_download.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Host callback that receives the parsed video info after each successful load.
     */
    public interface VideoPlayDetaiInterface {
        void SetvideoInfo(VideoInfo videoInfo);
    }
}
