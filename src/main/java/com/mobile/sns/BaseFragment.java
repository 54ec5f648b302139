/*
 * Base fragment that wraps each subclass layout in a shared frame and passes the created view to
 * onMyViewCreated. It handles network requests the same way as the activity base class: exeRequest
 * sends through MobileService when the network is available and otherwise shows a network dialog
 * on the host activity. Resume and pause are reported to the push SDK under the fragment's tag.
 */
package com.mobile.sns;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.MobileService;
import com.mobile.sns.utils.NetworkTools;

/**
 * 基础界面
 */
public abstract class BaseFragment extends Fragment {
    public LinearLayout body;
    
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_base_fragment, container,
                false);
        body = view.findViewById(R.id.body);
        // Inflated without a parent, the subclass root gets the body's default layout params when
        // it is added.
        View v = inflater.inflate(getCurrentLayoutID(), null);
        body.addView(v);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses receive the created view through this hook after the superclass call.
        onMyViewCreated(view, savedInstanceState);
    }

    protected abstract void onMyViewCreated(View v, Bundle savedInstanceState);

    public void refreshView() {
        System.out.println("refreshView");
    }

    /**
     * 立即从服务器上获取内容
     */
    public void exeRequest(int reqId, Object item, Interactive listener) {
        if (hasInternet()) {
        	if (MobileService.getInstance() != null)
        	MobileService.getInstance().exeRequest(reqId, item, listener);
        } else {
            DialogUtils.DismissProgressDialog();
            DialogUtils.setNetworkDialog(getActivity());
        }
    }
    
    /**
	 * 取消联网
	 */
	public void cancelRequest(int req) {
		// Cancels the request with the given id through the MobileService singleton.
		MobileService.getInstance().ReqestCancel(req);
	}

    /**
     * 获得是哪一个子Layout
     */
    protected abstract int getCurrentLayoutID();

    /**
     * 检查网络
     */
    protected boolean hasInternet() {
        return NetworkTools.isNetworkAvailable(getActivity());
    }

    /**
     * 设置网络
     */
    protected void setInternet() {
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }
    
    @Override
	public void onResume() {
		super.onResume();
		// getTag is null when the fragment was added without a tag.
		JPushInterface.onFragmentResume(getActivity(), getTag());
	}

	@Override
	public void onPause() {
		super.onPause();
		JPushInterface.onFragmentPause(getActivity(), getTag());
	}
}
