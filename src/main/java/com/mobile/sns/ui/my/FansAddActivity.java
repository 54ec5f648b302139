/*
 * Shows a list of ten placeholder rows through FansAddActivityAdapter. The rows hold empty maps,
 * and the agree and disagree callbacks the adapter calls per row do nothing.
 */
package com.mobile.sns.ui.my;

import android.widget.ListView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.FansAddActivityAdapter;
import com.mobile.sns.adapter.FansAddActivityAdapter.FansAddActivityInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FansAddActivity extends BaseActivity {

	private ListView lv_fans_add;
	private FansAddActivityAdapter adapter;
	private List<HashMap<String, Object>> list;

	@Override
	public void init() {
		setTitleString("粉丝");
		setTopRightButtonBackGround(R.drawable.deletenotchose_icon);
	}

	@Override
	public void initView() {

		lv_fans_add = generateFindViewById(R.id.lv_fans_add);
	}

	@Override
	public void InitData() {
		list = new ArrayList<HashMap<String, Object>>();
		// Ten empty maps give the adapter ten rows to draw; no data is loaded from anywhere.
		for (int i = 0; i < 10; i++) {
			list.add(new HashMap<String, Object>());
		}
		adapter = new FansAddActivityAdapter(list, this,
				new FansAddActivityInterface() {
					// Both callbacks receive the row position but leave the list and the adapter
					// unchanged.
					@Override
					public void disagree(int position) {
					}

					@Override
					public void agree(int position) {
					}
				});

		lv_fans_add.setAdapter(adapter);

	}

	@Override
	public void initListener() {

	}

	@Override
	protected int getCurrentLayoutID() {
		return R.layout.activity_fans_add;
	}

	@Override
	protected void LeftTopButtonClick() {
		this.finish();
	}

	@Override
	protected void RightTopButtonClick() {

	}

	@Override
	protected void onBackKeyDown() {
		this.finish();
	}

}
