/*
 * Lists the equipment items of one category a page at a time and lets the user tick several and
 * add them to their own equipment in one request. A breadcrumb of up to three category names and
 * the catid come from the menu screens' intent. The anonymous Interactive handles two request ids:
 * 0 fetches page pageNum of items and 1 posts the ticked items; both results flow through
 * onPostExecute, which updates list, the loading footer and the empty view. Scrolling to the
 * bottom calls loadingNext, while isRefresh and the footer state keep a second page request from
 * starting while one is pending.
 */
package com.mobile.sns.ui.my;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.MyEquipment_warehouse_addAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.Equipment_shop_info;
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
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;
import com.mobile.sns.view.GridViewWithHeaderAndFooter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的器材库添加
 * 
 */
public class MyEquipment_warehouse_add extends BaseActivity implements
		View.OnClickListener {
	private GridViewWithHeaderAndFooter gv_equipment_info;
	private TextView tv_warehouse_one;
	// 用于空视图显示
	private TextView tv_empty;
	private String equipment_one, equipment_two, equipment_three, catid;
	private List<Equipment_shop_info.Shopping> list;
	private MyEquipment_warehouse_addAdapter adapter;
	private PtrClassicFrameLayout mPtrFrame;
	private LoadingFooter mLoadingFooter;
	/**
	 * True while a page request is pending; it blocks loadingNext from the scroll listener and is
	 * cleared on a page success or in loadingFailed.
	 */
	private boolean isRefresh = false;
	/**
	 * One-based page sent with each id 0 request; raised by loadingNext and lowered again by
	 * loadingFailed.
	 */
	private int pageNum = 1;

	@Override
	public void init() {
		setTitleString("器材库添加");
	}

	@Override
	public void initView() {
		gv_equipment_info = generateFindViewById(R.id.gv_equipment_info);
		tv_warehouse_one = generateFindViewById(R.id.tv_warehouse_one);
		tv_empty = generateFindViewById(R.id.tv_empty);
		mPtrFrame = findViewById(R.id.rotate_header_list_view_frame);
		mLoadingFooter = new LoadingFooter(this);
		gv_equipment_info.addFooterView(mLoadingFooter.getView());
		mLoadingFooter.setState(LoadingFooter.State.Idle);
	}

	@Override
	public void InitData() {
		equipment_one = getIntent().getStringExtra("com.mobile.sns.common.equipment.one");
		equipment_two = getIntent().getStringExtra("com.mobile.sns.common.equipment.two");
		equipment_three = getIntent().getStringExtra("com.mobile.sns.common.equipment.three");
		catid = getIntent().getStringExtra("id");
		// The third name is only appended when the second is present, so one=A, two=B and an empty
		// three give "A > B".
		StringBuffer sb = new StringBuffer();
		sb.append(equipment_one);
		if (!Tool.isEmpty(equipment_two)) {
			sb.append(" > " + equipment_two);
			if (!Tool.isEmpty(equipment_three)) {
				sb.append(" > " + equipment_three);
			}
		}
		tv_warehouse_one.setText(sb.toString());
		Log.e("添加的：", "1:" + equipment_one + ";2:" + equipment_two + ";3:" + equipment_three);
		list = new ArrayList<Equipment_shop_info.Shopping>();

		// The adapter reports a tapped item's position; its ischeck flag flips and getAllIdOrName
		// later collects the ticked ones.
		adapter = new MyEquipment_warehouse_addAdapter(list, this,
				new MyEquipment_warehouse_addAdapter.MyWarehouseInterface() {
					@Override
					public void ischeck(int position) {
						if (!list.get(position).ischeck) {
							list.get(position).ischeck = true;
						} else {
							list.get(position).ischeck = false;
						}
						adapter.notifyDataSetChanged();
					}
				});
		gv_equipment_info.setAdapter(adapter);
		DialogUtils.startProgressDialog(MyEquipment_warehouse_add.this);
		// First page request, with pageNum still at 1.
		exeRequest(0, null, interact);
	}

	@Override
	public void initListener() {
		initRefresh();
		tv_empty.setOnClickListener(this);
		generateFindViewById(R.id.btn_equipment_ok).setOnClickListener(this);
	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_my_equipment_warehouse_add;
	}

	@Override
	protected void LeftTopButtonClick() {
		finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_empty:
			DialogUtils.startProgressDialog(MyEquipment_warehouse_add.this);
			tv_empty.setVisibility(View.GONE);
			// Waits 500 ms after hiding the empty view before reloading from page 1.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					firstLoading();
				}
			}, 500);
			break;
		case R.id.btn_equipment_ok:
			// Nothing ticked: the toast tells an empty list apart from one where no item was
			// chosen.
			if (Tool.isEmpty(getAllIdOrName().get("id"))) {
				if (list.size() == 0) {
					ToastCustom.showToast(this, "当前列表没有数据～", 1900);
				} else {
					ToastCustom.showToast(this, "请至少选择一项添加～", 1900);
				}
			} else {
				DialogUtils.startProgressDialog(MyEquipment_warehouse_add.this);
				exeRequest(1, null, interact);
			}
			break;
		default:
			break;
		}
	}

	Interactive interact = new Interactive() {

		@Override
		public void onPreExecute(int id) {

		}

		@Override
		public Object doInBackground(Object data, int id) {
			String result = null;
			if (id == 0) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("catid", catid);
				params.put("page", pageNum + "");
				// Each page asks for 10 items.
				params.put("count", "10");
				result = RequestDataManager.PostMedia(
						"APPInterface/Api/CatShops", params, "UTF-8");
				Log.e("result", result);
			} else if (id == 1) {
				// 提交数据
				Map<String, String> params = new HashMap<String, String>();
				params.put("uid", SharedPreferencesUtil.getPrefString(
						"com.sn.video.common.UserInfo.id", ""));
				// Ids and titles of the ticked items, each comma-joined in list order;
				// getAllIdOrName is run once per value.
				params.put("equipment_type", getAllIdOrName().get("id"));
				params.put("equipment_name", getAllIdOrName().get("name"));
				result = RequestDataManager.PostData(
						"SNSAPI/add_equipment.php", params, "UTF-8");
				Log.e("result", "添加器材:" + result);
			}
			return result;
		}

		@Override
		public void onPostExecute(Object result, int id) {
			// No response body: for a page request loadingFailed rolls pageNum back, and the empty
			// view only appears when no item is shown yet.
			if (Tool.isEmpty(result)) {
				DialogUtils.DismissProgressDialog();
				ToastCustom.showToast(MyEquipment_warehouse_add.this, getResources()
						.getString(R.string.toast_data_error), 1900);
				if (list.size() == 0) {
					tv_empty.setText("没有获取到器材列表~\n 触摸刷新");
					tv_empty.setVisibility(View.VISIBLE);
				}
				if (id == 0) {
					loadingFailed();
				}
			} else {
				// Runs for both request ids whenever pageNum is 1.
				if (pageNum == 1) {
					mPtrFrame.refreshComplete();
				}
				Log.e("log", result.toString());
				OneResult or = new OneResult();
				Gson gson = new Gson();
				JsonParser jp = new JsonParser();
				JsonObject jo = jp.parse(result.toString())
						.getAsJsonObject();
				or = gson.fromJson(jo, OneResult.class);
				// A result of 0 is treated as failure with content shown as the message, and 1 as
				// success.
				if (or.getResult() == 0) {// 失败
					ToastCustom.showToast(MyEquipment_warehouse_add.this, or.getContent(), 1900);
					DialogUtils.DismissProgressDialog();
					if (list.size() == 0) {
						tv_empty.setText("没有获取到器材列表~\n 触摸刷新");
						tv_empty.setVisibility(View.VISIBLE);
					}
					if (id == 0) {
						loadingFailed();
					}
				} else if (or.getResult() == 1) {// 成功
					if (id == 1) {// 添加成功
						// Both menu screens finish on this action, so a completed add closes them
						// together with this screen.
						sendBroadcast(new Intent(
								"com.vbo.video.ui.EquipmentActivity.closetag"));// 关闭广播
						// EquipmentActivity页面的广播
						DialogUtils.DismissProgressDialog();
						finish();
					} else if (id == 0) {
						// Page 1 replaces the list instead of appending to it.
						if (pageNum == 1) {
							list.clear();
						}
						// The items sit under the querry object of the response.
						Equipment_shop_info listtemp = JsonUtils.fromJson(jo
								.getAsJsonObject("querry").toString(),
								new TypeToken<Equipment_shop_info>() {
								});
						// An empty page after earlier pages marks the end; an empty first page
						// falls to the else branch, appends nothing, leaves the footer Idle and
						// then shows the empty-category text below.
						if (listtemp.list.size() == 0 && list.size() != 0) {
							mLoadingFooter.setState(LoadingFooter.State.TheEnd);
							ToastCustom.showToast(MyEquipment_warehouse_add.this, "没有更多数据", 1900);
						} else {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
							list.addAll(listtemp.list);
							adapter.notifyDataSetChanged();
						}
						Log.e("1111", listtemp.list + "::" + list.size());
						if (list.size() == 0) {
							tv_empty.setText("该器材库没有器材 \n 触摸刷新");
							tv_empty.setVisibility(View.VISIBLE);
						}
						// Lets the scroll listener load the next page again.
						isRefresh = false;
					}
					DialogUtils.DismissProgressDialog();
				}
			}
		}

		@Override
		public void onCancelled(int id) {

		}
	};

	/**
	 * 获取所选项name/id
	 */
	private Map<String, String> getAllIdOrName() {
		// Example: ticked items with item_id 5 and 9 and titles X and Y give id "5,9" and name
		// "X,Y"; nothing ticked gives two empty strings, which the OK button checks.
		Map<String, String> map = new HashMap<String, String>();
		StringBuffer id = new StringBuffer(), name = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).ischeck) {
				if (Tool.isEmpty(id.toString())) {
					id.append(list.get(i).item_id);
					name.append(list.get(i).title);
				} else {
					id.append("," + list.get(i).item_id);
					name.append("," + list.get(i).title);
				}
			}
		}
		map.put("id", id.toString());
		map.put("name", name.toString());
		return map;
	}

	private void initRefresh() {
		// Pulling down is configured here, but the handler below fetches no data on a pull.
		mPtrFrame.setLastUpdateTimeRelateObject(this);
		mPtrFrame.setResistance(1.7f);
		mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
		mPtrFrame.setDurationToClose(200);
		mPtrFrame.setDurationToCloseHeader(1000);
		mPtrFrame.setPullToRefresh(false);
		mPtrFrame.setKeepHeaderWhenRefresh(true);
		mPtrFrame.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Both branches only end the refresh at once.
				if (!isRefresh) {
					isRefresh = false;
					mPtrFrame.refreshComplete();
				} else {
					mPtrFrame.refreshComplete();
				}
			}

			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame,
					View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame,
						content, header);
			}
		});
		gv_equipment_info.setOnScrollListener(new AbsListView.OnScrollListener() {
			// Kept up to date by onScroll; lastIndex is one past the last visible position.
			int lastIndex = 0;
			int totalItemCount = 0;

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (!isRefresh && mLoadingFooter.getState() == LoadingFooter.State.Idle) {
					// Bottom reached: with firstVisibleItem 4 and 6 visible, lastIndex 10 meets a
					// totalItemCount of 10.
					if (lastIndex >= totalItemCount && totalItemCount != 0) {
						// A totalItemCount equal to list.size() loads nothing; otherwise a
						// non-empty list moves on to the next page.
						if (totalItemCount == list.size()) {
						} else if (list.size() > 0
								&& adapter.getCount() > 0) {
							loadingNext();
						}
					}
				} else {
					// A footer left in InvalidateNet returns to Idle once it is scrolled out of
					// view, so paging can start again.
					if (mLoadingFooter.getState() == LoadingFooter.State.InvalidateNet) {
						if (!mLoadingFooter.getView().isShown()) {
							mLoadingFooter.setState(LoadingFooter.State.Idle);
						}
					}
				}
			}

			public void onScroll(AbsListView view, final int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lastIndex = firstVisibleItem + visibleItemCount;
				this.totalItemCount = totalItemCount;
			}
		});
	}

	private void firstLoading() {
		// isRefresh is only set when a connection exists; list, footer and page are reset either
		// way before page 1 is requested.
		if (hasInternet() == true) {
			isRefresh = true;
		}
		list.clear();
		mLoadingFooter.setState(LoadingFooter.State.Idle);
		pageNum = 1;
		exeRequest(0, null, interact);
	}

	private void loadingNext() {
		if (hasInternet() == true) {
			isRefresh = true;
		}
		// The footer leaves Idle here, which loadingFailed uses to tell a failed next page from a
		// failed first page.
		mLoadingFooter.setState(LoadingFooter.State.Loading);
		pageNum += 1;
		exeRequest(0, null, interact);
	}

	/**
	 * A page that failed: paging works again, and a next page goes back to Idle and to the last
	 * page shown, so the next scroll to the bottom asks for it again.
	 */
	private void loadingFailed() {
		isRefresh = false;
		// Example: a failed request for page 3 sets pageNum back to 2, while a failed first load
		// leaves the footer Idle and pageNum at 1.
		if (mLoadingFooter.getState() != LoadingFooter.State.Idle) {
			mLoadingFooter.setState(LoadingFooter.State.Idle);
			pageNum -= 1;
		}
	}
}
