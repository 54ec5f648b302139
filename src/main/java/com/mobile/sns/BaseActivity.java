/*
 * Base screen for activities that share a title bar with left and right buttons and a content area
 * into which each subclass inflates its own layout. onCreate removes the window title, builds the
 * frame in initLayout, then calls the subclass hooks initView, init, initListener and InitData in
 * that order. Title-bar clicks and the back key are routed to abstract handlers. exeRequest sends
 * requests through MobileService only when the network is available and otherwise shows a network
 * dialog, and resume and pause are reported to the push SDK.
 */
package com.mobile.sns;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.dialog.MyAlartDialog;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.utils.NetworkTools;

public abstract class BaseActivity extends FragmentActivity  {

    /** 顶部标题栏 */
    protected RelativeLayout top;
    /** 在TOP上放着的左面的按钮和右面的按钮和中间的文字 */
    private ImageView btn_left, icon_right;
    private TextView tv_title, rightTxt;
    private RelativeLayout layout_right;
    /** 父layout的加载器 */
    private LayoutInflater inflater;
    
    private ImageView titleImg;

    /** 子类的layout加载到这里 */
    private LinearLayout mClientLayout;

    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // 取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The inflater must exist before initLayout, which uses it for the subclass layout; the
        // no-title feature is requested before initLayout because it has to precede
        // setContentView.
        inflater = LayoutInflater.from(getBaseContext());

        // The order matters: views are found first, then initView, init, initListener and
        // InitData, each able to use what the previous one set up.
        initLayout();

        // 初始化控件中的内容
        initView();
        
        //初始化中层数据
        init();
        // 设置事件监听
        initListener();

        // 将数据填入控件
        InitData();
    }

    /**
     * Generic wrapper over findViewById, with the view type inferred from the assignment target.
     */
    protected <T extends View> T generateFindViewById(int id) {
        return findViewById(id);
    }

    protected void initLayout() {
        
        // The shared frame must be set before any lookup below, since findViewById searches the
        // content view.
        setContentView(R.layout.activity_base);

        top = findViewById(R.id.top);
        mClientLayout = findViewById(R.id.middle);
        btn_left = findViewById(R.id.btn_type);
        icon_right = findViewById(R.id.icon_right);
        layout_right = findViewById(R.id.layout_right);
        tv_title = findViewById(R.id.title);
        rightTxt = findViewById(R.id.rightTxt);
        titleImg=findViewById(R.id.titleImg);
        // 将子类的内容加载到中间区域
        if (mClientLayout != null && getCurrentLayoutID() != -1) {
            View view = inflater.inflate(getCurrentLayoutID(), null);
            mClientLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // 添加左按钮业务
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LeftTopButtonClick();
            }
        });
        // 添加右按钮业务
        layout_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The whole right-hand layout is clickable, so both the icon and the text trigger
                // RightTopButtonClick.
                RightTopButtonClick();
            }
        });
    }


    /**
     * 标题
     */
    public void setTitleString(String title) {
        // The title is made visible again because setTitleMidImage hides it.
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText(title);
    }

    public void hideTopRightButton() {
        // INVISIBLE hides the icon but keeps its layout space; the right-hand text is left as it
        // is.
        icon_right.setVisibility(ImageView.INVISIBLE);
    }

    public void hideTopLeftButton() {
        btn_left.setVisibility(ImageView.INVISIBLE);
    }

    public void setTopLeftButtonText(String text) {
    }

    public void setTopLeftButtonBackGround(int resId) {
        btn_left.setImageResource(resId);
    }

    public void setTopRightButtonText(String text) {
        // Text and icon share the right slot: this hides the icon, while setTopRightButtonBg does
        // the reverse by hiding the text.
        icon_right.setVisibility(ImageView.GONE);
        rightTxt.setText(text);
    }

    public void setTopRightButtonBg(int resId) {
        // Unlike setTopRightButtonBackGround, this does not make the icon visible, so after
        // setTopRightButtonText or hideTopRightButton the new image stays hidden.
        rightTxt.setVisibility(ImageView.GONE);
        icon_right.setImageResource(resId);
    }
    
    public void setTopRightButtonBackGround(int resId) {
        icon_right.setVisibility(ImageView.VISIBLE);
        icon_right.setImageResource(resId);
    }

    public void setTopRightButtonSize(int width, int height) {
        // The cast requires the icon's parent to be a RelativeLayout; setLayoutParams then applies
        // the changed size.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon_right
                .getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        icon_right.setLayoutParams(layoutParams);
    }

    public void hideTopBar() {
        // Hides the view with id top1, which is a different view from the one held in the top
        // field.
        findViewById(R.id.top1).setVisibility(View.GONE);
    }

    /**
     * 标题居中显示图片
     * @param imgResId 图资源
     */
    public void setTitleMidImage(int imgResId){
    	tv_title.setVisibility(View.GONE);
    	titleImg.setImageResource(imgResId);
    }

    /**
     * 设置顶部栏背景
     */
    public void setTopBar(int resId) {
        // Looks the bar up again instead of using the top field; both read R.id.top.
        findViewById(R.id.top).setBackgroundResource(resId);
    }

    public RelativeLayout getTopRightLayout() {
        return layout_right;
    }

    /**
     * 顶部左侧按钮的业务处理
     */
    protected abstract void LeftTopButtonClick();

    /**
     * 顶部右侧按钮的业务处理
     */
    protected abstract void RightTopButtonClick();

    /**
     * 获得是哪一个子Layout
     */
    protected abstract int getCurrentLayoutID();
    
    /** View初始化 */
    public abstract void initView();
    
    /**初始化中层*/
    public abstract void init();

    /** View事件监听 */
    public abstract void initListener();

    /** View数据加载 */
    public abstract void InitData();

    /**
     * 重写返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed: any progress dialog is dismissed before onBackKeyDown
        // runs, and returning true keeps the default back handling from running. Other keys go to
        // the superclass.
        boolean isStop = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	DialogUtils.DismissProgressDialog();
                onBackKeyDown();
                isStop = true;
                break;
            default:
                isStop = super.onKeyDown(keyCode, event);
                break;
        }
        return isStop;
    }

    /**
     * 当返回键按下的时候执行的事件
     */
    protected abstract void onBackKeyDown();

    /**
     * 立即从服务器上获取内容
     */
    public void exeRequest( int reqId, Object item, Interactive listener) {
        // Requests go through the MobileService singleton and are not sent if it is null. Without
        // a network, the progress dialog is closed and the network dialog is shown on the parent
        // activity when this one is embedded, otherwise on itself.
        if (hasInternet()) {
        	if(MobileService.getInstance()!=null)
            MobileService.getInstance().exeRequest(reqId, item, listener);
        } else {
            DialogUtils.DismissProgressDialog();
            DialogUtils.setNetworkDialog(getParent() != null ? getParent() : this);
        }
    }

    /**
     * 检查网络
     */
    protected boolean hasInternet() {
        return NetworkTools.isNetworkAvailable(this);
    }

    /**
     * 设置网络
     */
    protected void setInternet() {
        new MyAlartDialog(this, getString(R.string.dialog_netstate_title),
                getString(R.string.dialog_netstate_message),
                new MyAlartDialog.DialogBtnClickListener() {

                    @Override
                    public void RightBtnOnClick(View v) {
                        // API levels above GINGERBREAD_MR1 open the general settings screen and
                        // older ones the wireless settings; the result returns with request code
                        // 1.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                            startActivityForResult(new Intent(
                                            android.provider.Settings.ACTION_SETTINGS), 1);
                        } else {
                            startActivityForResult(new Intent(
                                            android.provider.Settings.ACTION_WIRELESS_SETTINGS), 1);
                        }
                    }

                    @Override
                    public void LeftBtnOnClick(View v) {
                    }
                }).show();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		// Each resume, and the matching pause below, is reported to the push SDK.
		JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
