/*
 * Shows the comment list for the video whose id VideoPlayActivity holds, loads it page by page and
 * posts new comments. Every request goes through exeRequest with the shared interactive callback.
 * Id 0 fetches the comment page for the current pageNum, and id 1 posts the input text; a
 * successful post then reloads page 1. pageNum, isRefreash and the loading footer's state together
 * control paging: pull refresh and scroll paging only start a load while isRefreash is false, and
 * each answer to a page request clears it. Each comment carries a flag that a long press sets or
 * clears and a tap clears.
 */
package com.mobile.sns.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseFragment;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MessageListAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.Comment;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.refresh.LoadingFooter;
import com.mobile.sns.refresh.PtrClassicFrameLayout;
import com.mobile.sns.refresh.PtrDefaultHandler;
import com.mobile.sns.refresh.PtrFrameLayout;
import com.mobile.sns.refresh.PtrHandler;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.JsonUtils;
import com.mobile.sns.ui.SharedPreferencesUtil;
import com.mobile.sns.utils.NetworkTools;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoPlayCommentFragment extends BaseFragment implements OnClickListener {
	private ImageView iv_back;
	private TextView tv_title,tv_empty;
	private EditText editText;
	private String color = "#F0C238";
	private ListView listView;
	private MessageListAdapter adapter;
	private List<Comment> list ;
	public int comment_count;
	
	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	/**
	 * The 1-based page sent as "page" in id 0 requests. loadingNext raises it, firstLoading and a
	 * successful post reset it to 1, and a failed later page lowers it again.
	 */
	private int pageNum = 1;
	/**
	 * True while a comment page request is pending. Pull refresh and scroll paging check it before
	 * starting another load.
	 */
	private boolean isRefreash = false;
	@Override
	protected int getCurrentLayoutID() {
		return R.layout.fragment_video_play_comment;
	}

	@Override
	protected void onMyViewCreated(View view, Bundle savedInstanceState) {
		initView(view);
		initListener();
		initData();
	}

	private void initView(View view) {
		
		iv_back=view.findViewById(R.id.iv_back);
		tv_title=view.findViewById(R.id.tv_title);
		tv_empty = view.findViewById(R.id.tv_empty) ;
		listView = view.findViewById(R.id.listView);
		
		 // With setPullToRefresh(false), the refresh starts on release once the pull passes 1.2
		 // times the header height, and the header stays open while refreshing.
		 mPtrFrame = view.findViewById(R.id.rotate_header_list_view_frame);
	     mPtrFrame.setLastUpdateTimeRelateObject(this);
	     mPtrFrame.setResistance(1.7f);
	     mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
	     mPtrFrame.setDurationToClose(200);
	     mPtrFrame.setDurationToCloseHeader(1000);
	     mPtrFrame.setPullToRefresh(false);
	     mPtrFrame.setKeepHeaderWhenRefresh(true);
	     mPtrFrame.setInterceptEventWhileWorking(true);
	     
	     mLoadingFooter = new LoadingFooter(getActivity());
	     // The footer is added before setAdapter, which older ListView versions require. It makes
	     // the list's row count one larger than the comment count.
	     listView.addFooterView(mLoadingFooter.getView());
	     
	     list = new ArrayList<Comment>();
		 adapter = new MessageListAdapter(getActivity(),list);
		 listView.setAdapter(adapter);
		 // Run once at setup so the tip's visibility matches the adapter before any page arrives.
		 isShowEmptyTip();
		
		editText=view.findViewById(R.id.input);
	}

	private void initListener() {
		initRefresh();
		iv_back.setOnClickListener(this);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send action posts. An empty box gets a toast and keeps focus, and with
				// no network nothing is sent and no message shows. Returning false leaves the
				// event to the default handling.
				switch (actionId) {
					case EditorInfo.IME_ACTION_SEND:
						if(editText.getText().length()==0){
							ToastCustom.showToast(getActivity(),"请填写评论内容！", 1900);
							editText.requestFocus();
						}else{
							if (NetworkTools.isNetworkAvailable(getActivity())) {
								DialogUtils.startProgressDialog(getActivity());
								exeRequest(1, null, interactive);
							}
						}
						break;
				}
				return false;
			}
		});
		tv_empty.setOnClickListener(this);
		
		listView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The flag is read before initItem clears every item. Long-pressing a flagged item
				// unflags it, any other item becomes the only flagged one. Returning true keeps
				// the click handler from also firing. The loading footer row holds no comment.
				if (position >= list.size()) {
					return true;
				}
				boolean flag = list.get(position).flag;
				
				initItem();
				if (!flag) {
					list.get(position).flag = true;
				}
				adapter.notifyDataSetChanged();
				return true;
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A plain tap clears every long-press flag, whichever row was tapped.
				initItem();
				adapter.notifyDataSetChanged();
			}
		});
		
		
	}
	
	private void initItem() {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).flag = false;
		}
	}
	
	/**
	 * The request id picks the branch: 0 loads a comment page and 1 posts a comment.
	 */
	Interactive  interactive = new Interactive() {
		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object args, int id) {
	
			Map<String,String> param = new HashMap<String,String>();
			
			String url = null;
			String response = null;
			switch (id) {
			case 0://获取评论列表
				param.put("page", pageNum + "");
				param.put("videoid", VideoPlayActivity.videoId);
				url = "APPInterface/Api/Vcommentlist";
				response = RequestDataManager.PostMedia(url,param,"UTF-8");
				Log.e("hl", "视频评论列表_"+response);
				return response;
			case 1://添加评论
				// The text is read from the input when this branch runs, not when send was
				// pressed. The user id is an empty string when none is stored.
				param.put("custuserid", SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.id", ""));
				param.put("content", editText.getText().toString());
				param.put("videoid", VideoPlayActivity.videoId);
				url = "APPInterface/Api/Addvcomment";
				response = RequestDataManager.PostMedia(url,param,"UTF-8");
				Log.e("hl", "添加评论_"+response);
				return response;
	
			default:
				break;
			}
			// An unknown id returns null, which onPostExecute handles as an empty answer.
			return null;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// Any answer to a page request ends the load in flight. A page that failed is asked for
			// again by the next scroll.
			if (id == 0) {
				isRefreash = false;
			}
			if (Tool.isEmpty(result)) {
				tv_empty.setText("未获取到数据哦~\n 触摸刷新");
				isShowEmptyTip();
				DialogUtils.DismissProgressDialog();
				// Rolls back the page raised by loadingNext so the same page is asked for again.
				// For example, a failed page 3 sets pageNum back to 2, and the next scroll raises
				// it to 3 again.
				if (id == 0 && pageNum > 1) {
					pageNum--;
				}
				return;
			}
			
			OneResult oneResult = new OneResult();
			Gson gson = new Gson();
			JsonParser jp = new JsonParser();
			
			// A body that is not a JSON object, such as an error page, is handled as an empty one.
			JsonObject jo;
			try {
				jo = jp.parse(result.toString()).getAsJsonObject();
			} catch (Exception e) {
				e.printStackTrace();
				// Passing null sends the bad body through the empty-result branch above, which
				// shows the retry tip and rolls back the page.
				onPostExecute(null, id);
				return;
			}
			
			oneResult = gson.fromJson(jo, OneResult.class);
			
			// A result of 0 shows the server's content as a toast and is then handled like an
			// empty answer. There is no return, so the method falls through to the final dismiss.
			// Any result other than 0 or 1 only dismisses the dialog.
			if (oneResult.getResult()==0) {
				ToastCustom.showToast(getActivity(), oneResult.getContent(), 1900);
				tv_empty.setText("未获取到数据哦~\n 触摸刷新");
				isShowEmptyTip();
				DialogUtils.DismissProgressDialog();
				if (id == 0 && pageNum > 1) {
					pageNum--;
				}
			}
			
			//成功
			if (1 == oneResult.getResult()) {
				switch (id) {
				case 0:
					// This text only shows if the list is still empty after the update.
					tv_empty.setText("赠人玫瑰，手有余香，快说两句吧！");
					updateVideoLiveList(jo);
					break;
				case 1:
					editText.setText("");
					// Reloads from page 1 so the new comment and the refreshed count appear.
					// updateVideoLiveList clears the list first because pageNum is 1.
					pageNum = 1;
					if (NetworkTools.isNetworkAvailable(getActivity())) {
						exeRequest(0, null, interactive);
					}
					
					break;
	
				default:
					break;
				}
			}
			
			DialogUtils.DismissProgressDialog();
		}

		@Override
		public void onCancelled(int id) {

		}
	};
	
	/**
	 * Returns true when the input holds text; otherwise it shows a toast and returns false.
	 */
	private boolean isNull() {
		if (Tool.isEmpty(editText.getText().toString())) {
			ToastCustom.showToast(getActivity(), "评论不能为空！", 1900);
			return false;
		}
		return true;
	}

	private void setCommentCount(String commentCount){
		// Wraps the count in full-width parentheses, so "12" becomes （12）.
		tv_title.setText("（"+commentCount+"）");
	}
	
	private void initData() {
		// The count from VideoPlayActivity shows until a page brings its own count. An empty value
		// shows as 0.
		if (Tool.isEmpty(VideoPlayActivity.comment_count)) {
			setCommentCount("0");
		}else{
			setCommentCount(VideoPlayActivity.comment_count);
		}
		
		// Without network, neither the dialog nor the request starts.
		if (NetworkTools.isNetworkAvailable(getActivity())) {
			DialogUtils.startProgressDialog(getActivity());
			exeRequest(0, null, interactive);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				((VideoPlayActivity)getActivity()).clickComment(0);
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				break;
			case R.id.tv_empty:
				// Retry from the empty tip: hides the tip, waits 500 ms, then requests the current
				// pageNum again. Without network, the dialog closes and the tip returns.
				DialogUtils.startProgressDialog(getActivity());
				tv_empty.setVisibility(View.INVISIBLE);
			    new Handler().postDelayed(new Runnable() {
			        public void run() {
					if (NetworkTools.isNetworkAvailable(getActivity())) {
						exeRequest(0, null, interactive);
				} else {
					DialogUtils.DismissProgressDialog();
					isShowEmptyTip();
				}
			      }
			    }, 500);
				break;
	
			default:
				break;
		}
	}

	/**
	 * 列表为空时提示
	 */
	protected void isShowEmptyTip() {
		if (list.size()==0) {
			tv_empty.setVisibility(View.GONE);
		}
		
		// Always resets the footer to Idle, overriding any state a caller set just before. Tip
		// visibility then follows the adapter's own count, which does not include the ListView
		// footer.
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		tv_empty.setVisibility((adapter.getCount() > 0) ? View.GONE : View.VISIBLE);
	}
	private void loadingNext() {
		
		// This stays true until the page's answer arrives, which blocks both scroll paging and pull
		// refresh while a page is loading.
		isRefreash = true;
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		
		// pageNum is raised now but read when the request runs 500 ms later. Without network, both
		// the flag and the page are undone and the footer shows the network state.
		pageNum ++;
		new Handler().postDelayed(new Runnable() {
		    public void run() {
		      if (NetworkTools.isNetworkAvailable(getActivity())) {
		    	  exeRequest(0, null, interactive);
		      } else {
		    	  isRefreash = false;
		    	  pageNum--;
		    	  mLoadingFooter.setState(LoadingFooter.State.InvalidateNet);
		      }
		    }
		}, 500);
	}
	
	private void firstLoading() {
		
		// Set before the request so that another pull or a scroll during the load is ignored. It
		// is cleared when the answer arrives, or at once without network.
		isRefreash = true;
		
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		
		pageNum = 1;
		Log.e("firstLoading", "firstLoadings");
		if (NetworkTools.isNetworkAvailable(getActivity())) {
			exeRequest(0, null, interactive);
		} else {
			isRefreash = false;
		}
	}
	
	private void initRefresh(){
		mPtrFrame.setPtrHandler(new PtrHandler() {
	        @Override
	        public void onRefreshBegin(final PtrFrameLayout frame) {
	        	// refreshComplete is called straight away in both branches, so the header closes
	        	// without waiting for the data.
	        	if (!isRefreash) {
	        		firstLoading();
	        		mPtrFrame.refreshComplete();
				}else {
					mPtrFrame.refreshComplete();
				}
	        }
	       
	        @Override
	        public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
	            // Allows the pull only when the list cannot scroll further up.
	            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
	        }
	    });
		
		listView.setOnScrollListener(new OnScrollListener() {
			int lastIndex = 0;
			int totalItemCount = 0;
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Paging is checked on each scroll state change, not on every scroll step, and
				// only when no load is pending and the footer is Idle.
				if (!isRefreash && mLoadingFooter.getState() == LoadingFooter.State.Idle ) {
					Log.e("isRefreash", "lastIndex"+lastIndex+";totalItemCount"+totalItemCount+";adapter"+adapter.getCount());
					// True once the last row, the footer, is on screen. With 10 comments plus the
					// footer, firstVisibleItem 5 and 6 visible rows give lastIndex 11 against a
					// totalItemCount of 11, so the next page loads. An empty list never pages.
					if (lastIndex >= totalItemCount
							&& totalItemCount != 0
							&& adapter.getCount() > 0) {
						loadingNext();
					}
				}else if(mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet && !mLoadingFooter.getView().isShown()){
					mLoadingFooter.setState(LoadingFooter.State.Idle);
					
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount ;
				this.totalItemCount = totalItemCount;
			}
		});
	}
	
	private void updateVideoLiveList(JsonObject obj) {
		// Comments come from the answer's "querry" array.
		List<Comment> listtemp = JsonUtils.fromJson(obj.getAsJsonArray("querry").toString(),
				new TypeToken<List<Comment>>(){});
		
		// Page 1 replaces the list; later pages append.
		if (pageNum == 1) {
			list.clear();
		}
		
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		
		// An empty later page leaves the list unchanged and shows a toast. The TheEnd state is set
		// here, but isShowEmptyTip below puts the footer back to Idle. An empty first page takes
		// the else branch and leaves the list empty.
		if (listtemp.size() == 0 && list.size() != 0) {
			mLoadingFooter.setState(LoadingFooter.State.TheEnd);
			ToastCustom.showToast(getActivity(), "没有更多数据", 1900);
		}else {
			//获取评论总次数
			if(listtemp.size()!=0){
				// The total comes from the count field of the page's first comment.
				setCommentCount(listtemp.get(0).count);
			}
			list.addAll(listtemp);
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			adapter.notifyDataSetChanged();
		}
		isRefreash = false;
		isShowEmptyTip();
	}

}
