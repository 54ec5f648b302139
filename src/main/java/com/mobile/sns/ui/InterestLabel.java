/*
 * Shows a grid of interest tags fetched from the server and acts on them according to the integer
 * "id" extra, which is read into selectId. Request 0 loads the tag list. setAdapter then builds an
 * adapter whose callbacks mark tags through each item's ordertype field, "1" for selected and "0"
 * for not. With selectId 1, the top-right button checks that a tag is selected and sends request
 * 1, which registers the account from the name, password and photo extras plus the selected tag
 * ids. selectId 2 opens group creation for a tapped tag, 4 returns the tapped tag as the result,
 * and an "interest" broadcast closes the screen.
 */
package com.mobile.sns.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.adapter.InterestLabelAdapter;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.InterestLabelJavabean;
import com.mobile.sns.jsonbean.LoginInfo;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.ui.group.GroupCreatActivity;
import com.mobile.sns.utils.ActivityUtil;
import com.mobile.sns.utils.CommonMethod;
import com.mobile.sns.utils.HttpUtil;
import com.mobile.sns.utils.ReadImgToBase64;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 兴趣标签界面
 * id 》》》》兴趣标签分类
 * 1 >>注册页面
 * 2 >>创建群组界面
 */
public class InterestLabel extends BaseActivity {
    private TextView tv_empty;//空数据view
    private GridView gv_Interest;//兴趣标签gridview
    private InterestLabelAdapter adatper;//兴趣标签适配器
    /**
     * Mode taken from the "id" extra, 0 when the extra is absent; compared against 1 to 4
     * throughout.
     */
    private int selectId;//选择兴趣类型id
    private List<InterestLabelJavabean> list;//兴趣标签集合
    /**
     * Holds the ids of up to two tags picked through interest_change, with "" marking a free slot;
     * the register request reads the ordertype flags on list instead of this array.
     */
    private String[] interestStr;//最多选中两项
    private int count = -1;
    private String imgBaese64 = "";
    private Bitmap bitmap;
    private String nickname;
    private String password;
    private String username;
    /**
     * Registered in initView and unregistered in onDestroy; any "interest" broadcast finishes this
     * activity.
     */
    private CloseBroadCastReceiver mCloseBroadCastReceiver;

    @Override
    public void init() {
        setTitleString("兴趣标签");
        // If this runs before initView, selectId is still 0 and the default title stays.
        if(2==selectId){
            setTitleString("创建群");
        }
    }

    private void initBroadCast() {
        mCloseBroadCastReceiver = new CloseBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter("interest");
        registerReceiver(mCloseBroadCastReceiver, intentFilter);
    }

    public class CloseBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            InterestLabel.this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initBroadCast.
        unregisterReceiver(mCloseBroadCastReceiver);
        super.onDestroy();
    }

    @Override
    public void initView() {
        selectId = getIntent().getIntExtra("id", 0);
        tv_empty = generateFindViewById(R.id.tv_empty);
        gv_Interest = generateFindViewById(R.id.gv_Interest);
        ActivityUtil.initScreenData(this);
        // Registration payload carried from the previous screen; the bitmap becomes the Base64
        // photo field and may be null, which gives an empty photo.
        bitmap = getIntent().getParcelableExtra("bitmap");
        nickname = getIntent().getStringExtra("nickname");
        password = getIntent().getStringExtra("password");
        username = getIntent().getStringExtra("username");
        initBroadCast();
    }

    @Override
    public void InitData() {
        // Both slots start empty so interest_change treats them as free.
        interestStr = new String[2];
        interestStr[0] = "";
        interestStr[1] = "";
        list = new ArrayList<InterestLabelJavabean>();
        DialogUtils.startProgressDialog(this);
        // Request 0 fetches the tag list; onPostExecute dismisses the progress dialog.
        exeRequest(0, null, interact);

    }

    private void setAdapter() {

        // Each callback receives a position into list, so list must be the one this adapter was
        // built from; a later load replaces both together.
        adatper = new InterestLabelAdapter(list, this, new InterestLabelAdapter.InterestInterface() {
            @Override
            public void EditVideoBack(int id) {
                // Mode 2 opens group creation with the tapped tag's id; mode 4 hands the id and
                // name back with result code 1 and closes.
                if (selectId == 2) {
                    startActivity(new Intent(InterestLabel.this, GroupCreatActivity.class).putExtra("ordertype", list.get(id).id));
                }
                else if (selectId == 4) {

                    Intent intent = new Intent();
                    intent.putExtra("interest_id", list.get(id).id);
                    intent.putExtra("interest_name", list.get(id).name);
                    setResult(1, intent);
                    finish();
                }
            }

            @Override
            public void interest_change(int id, int state) {
                // Deselect clears the slot holding this tag's id and resets its flag, but only
                // when the tag is marked "1".
                if (state == 0) {
                    for (int i = 0; i < interestStr.length; i++) {
                        if ("1".equals(list.get(id).ordertype) && list.get(id).id.equals(interestStr[i])) {
                            interestStr[i] = "";
                            list.get(id).ordertype = "0";
                        }

                    }
                }
                // Select keeps a two-slot queue. Example: picking A then B fills slot 0 with A and
                // slot 1 with B. Picking C then unmarks A, shifts B into slot 0 and stores C in
                // slot 1, so at most two tags stay marked through this path.
                if (state == 1) {
                    if ("".equals(interestStr[0])) {
                        interestStr[0] = list.get(id).id;
                    } else if (!"".equals(interestStr[1])) {
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).id.equals(interestStr[0])) {
                                list.get(i).ordertype = "0";
                            }
                        }
                        interestStr[0] = interestStr[1];
                        interestStr[1] = list.get(id).id;

                    } else {
                        interestStr[1] = list.get(id).id;
                    }
                    list.get(id).ordertype = "1";
                }

                adatper.notifyDataSetChanged();
            }

            @Override
            public void change(int id, int state) {
                // Sets the flag straight from state with no two-item limit, unlike
                // interest_change.
                list.get(id).ordertype = "" + state;

                adatper.notifyDataSetChanged();


            }
        }
                , selectId);
        gv_Interest.setAdapter(adatper);

        // Modes 2 and 4 act on a tap and get no top-right text. Mode 3 labels the button for a
        // next step. Every other mode, including registration mode 1, labels it save and calls
        // setFlag(true).
        if (2 == selectId || selectId == 4) {
            adatper.setFlag(false);
        }
        else if(3==selectId){
            setTopRightButtonText("下一步");
        }
        else {
            setTopRightButtonText("保存");
            adatper.setFlag(true);
        }
        adatper.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        // The empty view doubles as a retry button that repeats request 0.
        tv_empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                tv_empty.setVisibility(View.GONE);
                DialogUtils.startProgressDialog(InterestLabel.this);
                exeRequest(0, null, interact);
            }
        });
    }

    Interactive interact = new Interactive() {
        public void onCancelled(int id) {

        }

        public void onPreExecute(int id) {

        }

        public void onPostExecute(Object result, int id) {
            // A missing response counts as a data error; only the tag load (id 0) shows the empty
            // view for retry.
            if (Tool.isEmpty(result)) {
                ToastCustom.showToast(InterestLabel.this, getResources().getString(R.string.toast_data_error), 1900);
                DialogUtils.DismissProgressDialog();
                if (id == 0)
                    tv_empty.setVisibility(View.VISIBLE);
            } else {
                Log.e("log", result.toString());
                OneResult onereslut = new OneResult();
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonObject obj;
                try {
                    obj = parser.parse(result.toString()).getAsJsonObject();
                } catch (Exception e) {
                    // 回复不是 JSON 对象（如错误页）时按数据错误提示，标签列表可点空白页重试
                    ToastCustom.showToast(InterestLabel.this, getResources().getString(R.string.toast_data_error), 1900);
                    DialogUtils.DismissProgressDialog();
                    if (id == 0)
                        tv_empty.setVisibility(View.VISIBLE);
                    return;
                }
                onereslut = gson.fromJson(obj, OneResult.class);

                // A result of 0 carries a server message shown as a toast; only a result of 1
                // continues, split by request id, and other values are not handled here.
                if (onereslut.getResult() == 0) {
                    ToastCustom.showToast(InterestLabel.this,
                            onereslut.getContent(),
                            1900);
                    DialogUtils.DismissProgressDialog();
                } else if (onereslut.getResult() == 1) {
                    if (id == 0) {
                        // The tag array sits under the "querry" key.
                        List<InterestLabelJavabean> listtemp = JsonUtils.fromJson
                                (obj.getAsJsonArray("querry").toString(),
                                        new TypeToken<List<InterestLabelJavabean>>() {
                                        });
                        if (listtemp.size() == 0)//服务端返回空列表
                            tv_empty.setVisibility(View.VISIBLE);
                        // The new list replaces the old one and a new adapter is built over it, so
                        // selections from a previous load are dropped.
                        list = listtemp;
                        Log.e("listtemp", "listtemp" + list.size());
                        setAdapter();
                        adatper.notifyDataSetChanged();

                        DialogUtils.DismissProgressDialog();
                    } else if (id == 1) {//注册
                        // Registration reply; the first LoginInfo supplies the id and avatar kept
                        // in preferences, and auto login is switched on.
                        List<LoginInfo> listtemp = JsonUtils.fromJson
                                (obj.getAsJsonArray("querry").toString(),
                                        new TypeToken<List<LoginInfo>>() {
                                        });

                        //记住用户登录信息
                        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id", listtemp.get(0).id);
                        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.avatar", listtemp.get(0).photo);
                        CommonMethod.setIsAutoLoginSave(true);

                        // Broadcast meant to close the login and register screens before
                        // MainActivity opens.
                        sendBroadcast(new Intent("com.vbo.video.ui.login_register_Activity.closetag"));

                        SharedPreferencesUtil.setWifiTuisong();
                        startActivity(new Intent(InterestLabel.this, MainActivity.class));
                        finish();

                    } else if (id == 2) {
                        // Request 2 registers without tags, then calls HttpUtil.setIntegral with 5
                        // before going to MainActivity.
                        HttpUtil.setIntegral(5, InterestLabel.this);
                        finish();
                        sendBroadcast(new Intent("com.vbo.video.ui.login_register_Activity.closetag"));
                        startActivity(new Intent(InterestLabel.this, MainActivity.class));
                    }
                }
            }
        }


        public Object doInBackground(Object arg, int id) {
            String result = null;
            if (id == 0) {
                Map<String, String> params = new HashMap<String, String>();
                // The tag list request sends an empty parameter map.
                result = RequestDataManager.PostMedia("APPInterface/Api/Gettags", params, "UTF-8");
                Log.e("result", result);

            } else if (id == 1) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("nickname", nickname);
                params.put("photo", resultBase(bitmap));

                StringBuffer sb = new StringBuffer();
                // Joins the ids of the selected items with commas, e.g. ids 3, 7 and 9 give
                // "3,7,9".
                for (int i = 0; i < list.size(); i++) {
                    InterestLabelJavabean ilj = list.get(i);
                    // Selection comes from the ordertype flags, not interestStr, so tags marked
                    // through change() count too; with no selection classid is empty.
                    if (!"1".equals(ilj.ordertype)) continue;
                    if (sb.length() == 0) {
                        sb.append(ilj.id);
                    } else
                        sb.append("," + ilj.id);
                }
                params.put("classid", sb.toString());
                // Same register endpoint as request 2, which differs only by omitting classid.
                result = RequestDataManager.PostPersonData("index.php?m=Api&a=register", params, "UTF-8");//注册
                Log.e("result", result);
            } else if (id == 2) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("nickname", nickname);
                params.put("photo", resultBase(bitmap));
                result = RequestDataManager.PostPersonData("index.php?m=Api&a=register", params, "UTF-8");//注册
                Log.e("result", result);
            }
            return result;
        }
    };


    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_interest_label;
    }

    @Override
    protected void LeftTopButtonClick() {
        finish();
    }

    @Override
    protected void RightTopButtonClick() {
        // Only mode 1 sends anything; modes 2 and 3 take no action here.
        if (selectId == 1) {//注册界面
            if (check()) {
                DialogUtils.startProgressDialog(this);
                exeRequest(1, null, interact);
            }

        } else if (selectId == 2) {//创建群组

        } else if (selectId == 3) {

        }
    }

    /**
     * Returns true once any tag is marked "1"; otherwise shows a toast and returns false, which
     * keeps request 1 from being sent.
     */
    private boolean check() {
        boolean flag = false;
        for (int i = 0; i < list.size(); i++) {

            if (list.get(i).ordertype.equals("1")) {
                flag = true;

                break;
            }
        }
        if (!flag) {
            ToastCustom.showToast(this, "请选择一项！", 1900);
        }
        return flag;
    }

    @Override
    protected void onBackKeyDown() {
        finish();
    }


    /**
     * 将Bitmap转换为Base64字符串
     */
    private String resultBase(Bitmap bm) {
        // Returns "" for a null bitmap so the photo parameter is always present; otherwise
        // ReadImgToBase64 produces the Base64 JPEG text.
        String result = "";
        if (bm != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.toByteArray();
            result = ReadImgToBase64.imgToBase64(null, bm, "JPEG");
        }
        return result;
    }

}
