/*
 * Loads the channel list from the server, shows it in a grid, and lets the user pick one or two
 * channels before moving on to group creation. InitData starts the request through the shared
 * interactive callback. onPostExecute appends the parsed channels to list and hands them to the
 * adapter. Item taps flip each channel's isSelected flag in that same list. The top-right button
 * joins the selected ids with commas and passes them to GroupCreatActivity. The empty tip doubles
 * as a retry button that clears the list and asks again.
 */
package com.mobile.sns.ui.group;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.VideoTypeAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.PingDao;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.JsonDataGetApi;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建小组选择频道页
 */
public class GroupTypesActivity extends BaseActivity {
    private GridView gridTypes;
    protected VideoTypeAdapter adapter;
    /**
     * The channels shown in the grid, in server order; each entry's isSelected flag is the only
     * record of the user's choice, read by the counter and by the confirm button.
     */
    private ArrayList<PingDao.PDInfo> list = new ArrayList<PingDao.PDInfo>();
    private TextView tv_empty;
    private String PingDaoIDs;

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_grouptypes;
    }

    @Override
    public void init() {
        setTitleString(getString(R.string.group_creat));
        setTopRightButtonText("确定");
        // The confirm button stays hidden until isShowEmptyTip finds the adapter holding at least
        // one row.
        getTopRightLayout().setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        tv_empty = findViewById(R.id.tv_empty);
        final LinearLayout layoutGroup = findViewById(R.id.layout);
        gridTypes = findViewById(R.id.grid_types);
        // The adapter is built only after the layout is measured, because it takes the layout's
        // height; the listener removes itself first, so the adapter is created once.
        layoutGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {
                layoutGroup.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int gridTypesHeight = layoutGroup.getMeasuredHeight();
                adapter = new VideoTypeAdapter(GroupTypesActivity.this, gridTypesHeight, true);
                gridTypes.setAdapter(adapter);
            }
        });
    }

    @Override
    public void InitData() {
        DialogUtils.startProgressDialog(this);
        exeRequest(0, null, interactive);
    }

    @Override
    public void initListener() {
        gridTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PingDao.PDInfo info = list.get(position);
                // The flag is flipped before counting, so an over-limit pick is undone at once:
                // with two channels chosen, tapping a third counts 3, its flag is reset, and only
                // a toast appears.
                info.isSelected = !info.isSelected;
                list.set(position, info);
                if (checkPindaoSelecetNum() > 2) {
                    info.isSelected = false;
                    list.set(position, info);
                    ToastCustom.showToast(GroupTypesActivity.this, "最多只能选择两个频道!", 1900);
                } else {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog opens and the tip hides straight away; the fetch itself
                // starts half a second later.
                DialogUtils.startProgressDialog(GroupTypesActivity.this);
                tv_empty.setVisibility(View.INVISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The list must be cleared here because onPostExecute appends rather than
                        // replaces; a retry without this would show every channel twice.
                        list.clear();
                        exeRequest(0, null, interactive);
                    }
                }, 500);
            }
        });


    }

    protected int checkPindaoSelecetNum() {
        int selectNum = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isSelected) {
                selectNum++;
            }
        }
        return selectNum;
    }

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {
        // Joins the selected ids in list order, with a comma before each id but the first: ids 3
        // and 7 give "3,7". The string travels under the key PingDaoID, and this page then closes.
        if (checkPindaoSelecetNum() == 0) {
            ToastCustom.showToast(this, "您还未选择任何频道!", 1900);
        } else {
            PingDaoIDs = "";
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected) {
                    if (PingDaoIDs.length() > 0) {
                        PingDaoIDs += ",";
                    }
                    PingDaoIDs += list.get(i).id;
                }
            }
            Intent intent = new Intent(GroupTypesActivity.this, GroupCreatActivity.class);
            intent.putExtra("PingDaoID", PingDaoIDs);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onBackKeyDown() {
        finish();
    }

    /**
     * Shows the empty tip and hides the confirm button when the adapter has no rows, and the
     * reverse otherwise. It reads adapter, so it depends on the layout listener having already
     * built it.
     */
    protected void isShowEmptyTip() {
        boolean isNotEmpty = adapter.getCount() > 0;
        tv_empty.setVisibility(isNotEmpty ? View.GONE : View.VISIBLE);
        getTopRightLayout().setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);
    }

    Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int flag_) {
        }

        @Override
        public Object doInBackground(Object object, int flag_) {
            Map<String, String> map = new HashMap<String, String>();
            // The channel request sends an empty parameter map.
            String result = RequestDataManager.PostData("APPInterface/Api/Gettags", map, "UTF-8");
            Log.e("hl", "所有频道_" + result);
            return result;
        }

        // A null parse shows the empty tip and a data-error toast. A result of 0 with content
        // shows the server's own message. Only a result of 1 adds channels. Any other result, and
        // any exception, falls through to the shared tail that updates the tip and closes the
        // progress dialog.
        @Override
        public void onPostExecute(Object result, int flag_) {
            PingDao pindaoData = new PingDao();
            try {
                pindaoData = JsonDataGetApi.getObject(String.valueOf(result), pindaoData);
                if (pindaoData == null) {
                    isShowEmptyTip();
                    ToastCustom.showToast(GroupTypesActivity.this, getResources().getString(R.string.toast_data_error), 1900);
                    DialogUtils.DismissProgressDialog();
                    return;
                } else {
                    if ((pindaoData.result == 0) && (!Tool.isEmpty(pindaoData.content))) {
                        ToastCustom.showToast(GroupTypesActivity.this, pindaoData.content, 1900);
                        isShowEmptyTip();
                        DialogUtils.DismissProgressDialog();
                        return;
                    } else if (pindaoData.result == 1) {
                        // The channels are appended, which is why the retry path clears list
                        // before asking again.
                        list.addAll(Arrays.asList(pindaoData.querry));
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            isShowEmptyTip();
            DialogUtils.DismissProgressDialog();
        }

        @Override
        public void onCancelled(int flag_) {
        }
    };

}
