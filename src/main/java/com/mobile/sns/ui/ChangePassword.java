/*
 * Changes the signed-in user's password. The button runs check on the three fields and, if all
 * pass, shows a progress dialog and fires request 0. doInBackground posts the new and old
 * passwords with the stored account name. onPostExecute shows the server's message on result 0, or
 * shows a success toast and closes the screen on result 1. Every reply path dismisses the progress
 * dialog.
 */
package com.mobile.sns.ui;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.sns.BaseActivity;
import com.mobile.sns.R;
import com.mobile.sns.dialog.DialogUtils;
import com.mobile.sns.jsonbean.OneResult;
import com.mobile.sns.service.Interactive;
import com.mobile.sns.service.RequestDataManager;
import com.mobile.sns.utils.ToastCustom;
import com.mobile.sns.utils.Tool;

import java.util.HashMap;
import java.util.Map;

public class ChangePassword extends BaseActivity {

    private EditText et_old_password, et_new_password, et_affirm_password;
    private Button btn_Next;

    @Override
    public void init() {
        setTitleString("修改密码");
    }

    @Override
    public void initView() {
        et_old_password = generateFindViewById(R.id.et_old_password);
        et_new_password = generateFindViewById(R.id.et_new_password);
        et_affirm_password = generateFindViewById(R.id.et_affirm_password);
        btn_Next = generateFindViewById(R.id.btn_Next);
    }

    //验证是否合法
    private boolean check() {
        // Fields are checked top to bottom, each first for emptiness and then with Tool.strLength,
        // and finally the confirmation must equal the new password exactly; only the first failure
        // is toasted and focused. A mismatch focuses the new password field, not the confirmation.
        boolean iscorrect = false;
        if (Tool.isEmpty(et_old_password.getText().toString())) {
            ToastCustom.showToast(this, "旧密码不能为空！", 1900);
            et_old_password.requestFocus();
        } else if (!Tool.strLength(et_old_password.getText().toString())) {
            ToastCustom.showToast(this, "旧密码必须是6～16位！", 1900);
            et_old_password.requestFocus();
        } else if (Tool.isEmpty(et_new_password.getText().toString())) {
            ToastCustom.showToast(this, "新密码不能为空！", 1900);
            et_new_password.requestFocus();
        } else if (!Tool.strLength(et_new_password.getText().toString())) {
            ToastCustom.showToast(this, "新密码必须是6～16位！", 1900);
            et_new_password.requestFocus();
        } else if (Tool.isEmpty(et_affirm_password.getText().toString())) {
            ToastCustom.showToast(this, "确认密码不能为空！", 1900);
            et_affirm_password.requestFocus();
        } else if (!Tool.strLength(et_affirm_password.getText().toString())) {
            ToastCustom.showToast(this, "确认密码必须是6～16位！", 1900);
            et_affirm_password.requestFocus();
        } else if (!et_affirm_password.getText().toString().equals(et_new_password.getText().toString())) {
            ToastCustom.showToast(this, "新密码和确认密码必须相同！", 1900);
            et_new_password.requestFocus();
        } else {
            iscorrect = true;
        }
        return iscorrect;
    }

    @Override
    public void InitData() {
    }

    @Override
    public void initListener() {
        btn_Next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (check()) {
                    DialogUtils.startProgressDialog(ChangePassword.this);
                    // Code 0 is the only code doInBackground builds a request for; any other code
                    // yields a null result.
                    exeRequest(0, null, interactive);
                }
            }
        });

    }

    @Override
    protected int getCurrentLayoutID() {
        return R.layout.activity_change_password;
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

    public static void main(String[] args) {

    }

    Interactive interactive = new Interactive() {

        @Override
        public void onPreExecute(int RequestCode) {

        }

        @Override
        public void onPostExecute(Object result, int RequestCode) {

            // An empty reply shows the server-error toast and dismisses the dialog, and the screen
            // stays open for another try.
            if (Tool.isEmpty(result)) {
                ToastCustom.showToast(ChangePassword.this, getResources().getString(R.string.server_error), 1900);

                DialogUtils.DismissProgressDialog();
            } else {
                Log.e("验证码", result.toString());
                OneResult loginUserInfoBean = new OneResult();
                Gson gson = new Gson();
                JsonParser parser = new JsonParser();
                JsonObject object;
                try {
                    object = parser.parse(result.toString()).getAsJsonObject();
                } catch (Exception e) {
                    // A body that is not a JSON object fails like an empty one.
                    onPostExecute(null, RequestCode);
                    return;
                }
                loginUserInfoBean = gson.fromJson(object, OneResult.class);
                // Result 0 means the server refused the change, and its content text is shown to
                // the user.
                if (loginUserInfoBean.getResult() == 0) {
                    if (RequestCode == 0) {
                        ToastCustom.showToast(ChangePassword.this, loginUserInfoBean.getContent(), 1900);
                        DialogUtils.DismissProgressDialog();
                    }
                    DialogUtils.DismissProgressDialog();
                } else if (loginUserInfoBean.getResult() == 1) {
                    DialogUtils.DismissProgressDialog();
                    if (RequestCode == 0) {
                        ToastCustom.showToast(ChangePassword.this, "修改密码成功！", 1000);
                        finish();
                    }

                }
                // Dismissed again after all branches, so a result other than 0 or 1 also closes
                // the dialog.
                DialogUtils.DismissProgressDialog();
            }
        }

        @Override
        public void onCancelled(int RequestCode) {

        }

        @Override
        public Object doInBackground(Object params, int RequestCode) {
            String result = null;
            String reqUrl = "index.php?m=Api&a=setPassword";
            Map<String, String> requestParams = new HashMap<String, String>();
            if (RequestCode == 0) {
                // The username is the stored mobile number, or the stored email when no mobile is
                // saved; both lookups default to an empty string.
                String account = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.mobile", "");
                if (Tool.isEmpty(account)) {
                    account = SharedPreferencesUtil.getPrefString("com.sn.video.common.UserInfo.email", "");
                }
                requestParams.put("username", account);
                requestParams.put("password", et_new_password.getText().toString());
                requestParams.put("oldpassword", et_old_password.getText().toString());
                requestParams.put("type", "1");
                result = RequestDataManager.PostPersonData(reqUrl, requestParams, "UTF-8");
                Log.e("result", result);
            }
            return result;
        }
    };
}
