/*
 * Binds a third-party login, identified by the openid passed in the intent, to an account that is
 * either an 11-character number starting with 1 or an email. The send button validates the account
 * and fires request 0 to get a verification code; a successful reply starts a 60-second countdown
 * on a background thread that relabels the button through myTimerSendHandler. The next button
 * validates all fields and fires request 2 to check the code, and its success chains request 1,
 * which binds the account, stores the returned user fields in preferences and opens MainActivity.
 * A single interactive object serves all three request codes, branching on the code in both
 * callbacks.
 */
package com.mobile.sns.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.MainActivity;
import com.mobile.sns.R;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.LoginInfo;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.CommonMethod;
import com.mobile.sns.utils.StringFormat;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BindingLogin extends BaseActivity implements View.OnClickListener {

    private String title;
    private Button btnNext_bingding, btnSend_bingding;
    private EditText et_code_bingding, et_password_bingding, et_account_bingding;
    /**
     * Seconds left before a code can be resent. It is static, so one value is shared across
     * instances. The countdown thread decrements it and the handler reads it; setting it to 0
     * anywhere ends the thread's loop.
     */
    public static int currntTime = 60;
    private String openid;
    private String choose;

    /**
     * Bound to the thread that constructs the activity, so its messages are handled there rather
     * than on the countdown thread. With currntTime at 59, the button shows the register_time text
     * formatted with 59 and stays unclickable; at 0 it gets the send label back and becomes
     * clickable.
     */
    @SuppressLint("HandlerLeak")
    Handler myTimerSendHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (currntTime > 0) {
                btnSend_bingding.setText(StringFormat.stringToFormat(BindingLogin.this, R.string.register_time,
                        String.valueOf(currntTime)));
                btnSend_bingding.setClickable(false);
            } else {
                btnSend_bingding.setText(R.string.login_sendpsw);
                btnSend_bingding.setClickable(true);
            }
        }
    };

    @Override
    public void init() {
        title = getIntent().getStringExtra("title");
        // The openid here and the choose value read in initView are sent with request 1 as the
        // openid and type fields.
        openid = getIntent().getStringExtra("openid");
        setTitleString(title);
    }

    @Override
    public void initView() {
        choose = getIntent().getStringExtra("choose");
        btnNext_bingding = generateFindViewById(R.id.btnNext_bingding);
        btnSend_bingding = generateFindViewById(R.id.btnSend_bingding);
        et_code_bingding = generateFindViewById(R.id.et_code_bingding);
        et_password_bingding = generateFindViewById(R.id.et_password_bingding);
        et_account_bingding = generateFindViewById(R.id.et_account_bingding);
    }

    @Override
    public void InitData() {

    }

    @Override
    public void initListener() {
        btnNext_bingding.setOnClickListener(this);
        btnSend_bingding.setOnClickListener(this);
    }

    @Override
    protected int getCurrentLayoutID() {

        return R.layout.activity_binding_login;
    }

    @Override
    protected void LeftTopButtonClick() {
        // Zeroing the shared counter ends a running countdown loop before the screen closes.
        currntTime = 0;
        finish();
    }

    @Override
    protected void RightTopButtonClick() {

    }

    @Override
    protected void onBackKeyDown() {

        finish();
    }

    public static void main(String[] args) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend_bingding:
                sendCode();
                break;
            case R.id.btnNext_bingding:
                if (ischeck()) {
                    DialogUtils.startProgressDialog(this);
                    // Code 2 checks the verification code first; binding with code 1 is only
                    // started from its successful reply.
                    exeRequest(2, null, interactive);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in order, and only the first failure is reported with a toast and focus: empty
     * account, empty password, empty code, password length, then account format. Passwords of 6 to
     * 16 characters pass, so 5 characters fails and 16 passes. The format test runs last, after
     * the emptiness check has ruled out a zero-length account for substring(0, 1).
     */
    private boolean ischeck() {
        boolean isok = false;
        String account = et_account_bingding.getText().toString();
        String password = et_password_bingding.getText().toString();
        String code = et_code_bingding.getText().toString();
        if (account.trim().length() == 0) {
            ToastCustom.showToast(this, getResources().getString(R.string.login_emptyAccount), 1900);
            et_account_bingding.requestFocus();
        } else if (password.trim().length() == 0) {
            ToastCustom.showToast(this, getResources().getString(R.string.login_emptyPW), 1900);
            et_password_bingding.requestFocus();
        } else if (code.length() == 0) {
            ToastCustom.showToast(this, getResources().getString(R.string.login_inputcode), 1900);
            et_account_bingding.requestFocus();
        } else if (password.length() <= 5 || password.length() > 16) {
            ToastCustom.showToast(this, getString(R.string.login_password_lenth), 1900);
            et_password_bingding.requestFocus();
        } else {
            // Accepted accounts are 11 characters long and begin with 1, or are anything
            // Tool.isEmail accepts.
            if ((account.substring(0, 1).equals("1") && account.length() == 11) || Tool.isEmail(account)) {
                isok = true;
            } else {
                isok = false;
                // 错误输入号码进行弹出信息提示
                ToastCustom.showToast(this, getResources().getString(R.string.login_inputPhoneNo), 1900);
                et_account_bingding.requestFocus();
            }
        }

        return isok;
    }

    // ----发送手机验证码-----
    private void sendCode() {
        // Requests a code only for an account that passes the same format test ischeck uses.
        String account = et_account_bingding.getText().toString();
        if (Tool.isEmpty(account)) {
            ToastCustom.showToast(this, R.string.register_send_code_null, 2000);
        } else {
            if ((account.substring(0, 1).equals("1") && account.length() == 11) || Tool.isEmail(account)) {
                DialogUtils.startProgressDialog(this);
                // Disabled at once so a second tap cannot send another code request while one is
                // pending; onPostExecute enables it again on an empty or result-0 reply.
                btnSend_bingding.setClickable(false);
                exeRequest(0, null, interactive);
            } else {
                ToastCustom.showToast(this, R.string.register_send_code_alert, 2000);
            }
        }
    }

    /**
     * doInBackground picks the endpoint and form fields from the request code, and onPostExecute
     * decides from the code and the reply's result what happens next.
     */
    Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int RequestCode) {

        }

        @Override
        public void onPostExecute(Object result, int RequestCode) {

            Log.e("log", "" + result);
            // An empty reply counts as a data error; for code 0 the send button is restored so the
            // user can retry.
            if (Tool.isEmpty(result)) {
                ToastCustom.showToast(BindingLogin.this, getResources().getString(R.string.toast_data_error), 1900);
                DialogUtils.DismissProgressDialog();
                if (RequestCode == 0) {
                    btnSend_bingding.setText(R.string.login_sendpsw);
                    btnSend_bingding.setClickable(true);
                }
            } else {
                Log.e("验证码", result.toString());
                OneResult loginUserInfoBean = new OneResult();
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonObject object;
                try {
                    // The parsed object is kept because the code-1 branch reads its querry array
                    // directly.
                    object = parser.parse(result.toString()).getAsJsonObject();
                } catch (Exception e) {
                    // 回复不是 JSON 对象（如错误页）时按数据错误提示
                    object = new JsonObject();
                    object.addProperty("content", getResources().getString(R.string.toast_data_error));
                }
                loginUserInfoBean = gson.fromJson(object, OneResult.class);
                // Result 0 is a refusal: the server's content text is shown and, for code 0, the
                // send button is restored.
                if (loginUserInfoBean.getResult() == 0) {
                    Log.e("ToastCustom", loginUserInfoBean.getContent());
                    ToastCustom.showToast(BindingLogin.this, loginUserInfoBean.getContent(), 1900);
                    if (RequestCode == 0) {
                        btnSend_bingding.setText(R.string.login_sendpsw);
                        btnSend_bingding.setClickable(true);
                    }
                    DialogUtils.DismissProgressDialog();
                } else if (loginUserInfoBean.getResult() == 1) {
                    if (RequestCode == 0) {
                        DialogUtils.DismissProgressDialog();
                        updateSendMess();
                    } else if (RequestCode == 1) {
                        List<LoginInfo> listtemp = JsonUtils.fromJson(object.getAsJsonArray("querry")
                                .toString(), new TypeToken<List<LoginInfo>>() {
                        });
                        setPersonInfo(listtemp);
                        DialogUtils.DismissProgressDialog();
                    } else if (RequestCode == 2) {
                        DialogUtils.DismissProgressDialog();
                        DialogUtils.startProgressDialog(BindingLogin.this);
                        exeRequest(1, null, interactive);
                    }

                }
            }
        }

        @Override
        public void onCancelled(int RequestCode) {

        }

        @Override
        public Object doInBackground(Object params, int RequestCode) {
            String result = null;
            String reqUrl = "index.php?m=Api&a=sendNum";
            Map<String, String> requestParams = new HashMap<String, String>();
            if (RequestCode == 0) {
                requestParams.put("tel", et_account_bingding.getText().toString());
                requestParams.put("type", "2");
                result = RequestDataManager.PostPersonData(reqUrl, requestParams, "UTF-8");
                Log.e("result", result);
            } else if (RequestCode == 1) {
                requestParams.put("username", et_account_bingding.getText().toString());
                requestParams.put("password", et_password_bingding.getText().toString());
                requestParams.put("openid", openid);
                requestParams.put("type", choose);
                reqUrl = "index.php?m=Api&a=thirdBind";
                result = RequestDataManager.PostPersonData(reqUrl, requestParams, "UTF-8");
                Log.e("result", result);
            } else if (RequestCode == 2) {

                requestParams.put("tel", et_account_bingding.getText().toString());
                requestParams.put("number", et_code_bingding.getText().toString());
                reqUrl = "index.php?m=Api&a=checkNum";
                result = RequestDataManager.PostPersonData(reqUrl, requestParams, "UTF-8");
                Log.e("result", result);
            }
            return result;
        }
    };

    /**
     * Resets the shared counter to 60 and counts it down once per second on a new thread, posting
     * a message each tick. The loop exits when the counter reaches 0, including when another
     * method sets it to 0. After three ticks the counter is 57 and the button shows 57.
     */
    private void updateSendMess() {
        currntTime = 60;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (currntTime > 0) {
                    try {
                        Thread.sleep(1000);
                        currntTime--;
                        myTimerSendHandler.sendEmptyMessage(0);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (currntTime == 0) {


                }
            }
        }).start();
    }

    /**
     * Uses only the first LoginInfo of the reply's list. After saving the user fields and login
     * flags, it broadcasts a fixed action, zeroes currntTime so the countdown thread stops, opens
     * MainActivity and closes this screen.
     */
    private void setPersonInfo(List<LoginInfo> listtemp) {
        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.id", listtemp.get(0).id);
        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.birth", listtemp.get(0).dateofbirth);
        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.sex", listtemp.get(0).sex);
        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.username", listtemp.get(0).username);
        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.status", listtemp.get(0).status);
        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.nickname", listtemp.get(0).nickname);
        SharedPreferencesUtil.setPrefString("com.sn.video.common.UserInfo.password", listtemp.get(0).password);
        CommonMethod.setIsAutoLoginSave(true);
        SharedPreferencesUtil.setWifiTuisong();
        SharedPreferencesUtil.setPrefBoolean("isFirst", false);

        BindingLogin.this.sendBroadcast(new Intent("com.vbo.video.ui.login_register_Activity.closetag"));
        currntTime = 0;
        startActivity(new Intent(BindingLogin.this, MainActivity.class));
        finish();

    }
}
