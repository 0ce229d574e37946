/*
 * Signs the user in, online against the server or offline against locally stored credentials, and
 * then opens MainActivity_new. onCreate wires the views, seeds the default server address and
 * fills the fields from the last saved user; each onResume unregisters the secure HTTP helper and
 * checks for an update. A login click validates the input. With a network, netIdentify posts the
 * hashed password; on success it saves the user to the UesrInfo preferences and LoginUserDao,
 * starts fetches of customer numbers and team details, and moves on at once. Without a network,
 * offlineLogin checks the DAO.
 */
package net.telvonix.mobileZhhx.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Set;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.dao.LoginUserDao;
import net.telvonix.mobileZhhx.update.AppUpdate;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

    /**
     * Name of the preferences file that holds the server ip and port, seeded by
     * saveDefaultAddress.
     */
    private static final String ADDRESS = "new_address";
    private EditText userNameView;
    private EditText passwordView;
    private Button btnLogin;
    private String userId;
    private String password;
    private App app;
    private ProgressDialog progressDialog;
    private LoginUserDao userDao;
    /**
     * Default server address that saveDefaultAddress writes when no address, or only the older
     * default, is stored.
     */
    private String ipStr = "https://server.vpn.example:443";
    private String portStr = "80";
    private ImageView setIp;
    /**
     * Team and project details filled from getUserBasicInfo and mirrored into UesrInfo by
     * saveBasicInfo.
     */
    private String projectcstno;
    private String projectcstname;
    private String constructteamno;
    private String constructteamname;
    private String teamno;
    private String teamname;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        userNameView = (EditText) findViewById(R.id.activity_login_et_username);
        passwordView = (EditText) findViewById(R.id.activity_login_et_password);
        setIp = (ImageView) findViewById(R.id.im_setip);
        btnLogin = (Button) findViewById(R.id.activity_login_btn_login);
        btnLogin.setOnClickListener(this);
        // The logo is registered too, but onClick acts only on the login button.
        findViewById(R.id.icon_logo).setOnClickListener(this);
        TextView versionTv = (TextView) findViewById(R.id.app_version);
        // A failed version lookup is ignored and leaves the label as laid out.
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionTv.setText(packageInfo.versionName);
        } catch (Exception e) {
        }
        app = (App) getApplication();
        userDao = new LoginUserDao(this);
        initProgress();
        // Runs before readUser and before any login can start, so the address preferences hold a
        // value by the time a request is made.
        saveDefaultAddress();
        setIpView();
        readUser();
    }

    /**
     * The secure HTTP helper is unregistered on every return to this screen and registered again
     * only inside a successful login response.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //解注册安全的http连接工具
        HttpUtils.unregisterSafeHttpUtils();
        //检查应用更新
        AppUpdate appUpdate = new AppUpdate(this, true);
        appUpdate.update();
    }

    //初始化登录进度条
    private void initProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog is cancelable, so the user can dismiss the spinner; the request is not
        // cancelled and its callbacks still run.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setMessage("正在登录...");
    }

    //登录按钮点击事件
    private void login() {
        // Both values are trimmed, so whitespace-only input counts as empty. The username is
        // checked first, and only one toast is shown.
        String name = userNameView.getText().toString().trim();
        String password = passwordView.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Utils.toast(R.string.username_cannot_null);
        } else if (TextUtils.isEmpty(password)) {
            Utils.toast(R.string.password_can_not_null);
        } else {
            // Shown before either branch; each failure path dismisses it, and so does turnPage.
            progressDialog.show();
            if (Utils.isNetAvailable(this)) {
                netIdentify(name, password);
            } else {
                offlineLogin(name, password);
            }
        }
    }

    //有网情况下请求身份认证，结果解析
    private void netIdentify(final String tempUserId, final String tempPassword) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userName", tempUserId);
        // A value that Utils.isMD5Handled accepts is sent unchanged, as with the stored hash that
        // readUser puts in the field. Anything else is sent as md5 of the upper-cased user id
        // followed by the password; for example, user ab with password x gives md5 of ABx. The id
        // is upper-cased only for the hash, not in userName.
        params.addBodyParameter("password", Utils.isMD5Handled(tempPassword) ? tempPassword
                : Utils.md5(tempUserId.toUpperCase() + tempPassword));
        // App.debug selects the login endpoint instead of login/v1.
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl(App.debug ? "login" : "login/v1"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Registered for any HTTP success before the reply is parsed, and undone in
                // onResume.
                HttpUtils.registerSafeHttpUtils(LoginActivity.this);
                String result = responseInfo.result;
                Log.e("result", result);
                try {
                    JSONObject object = new JSONObject(result);

                    if ("success".equals(object.optString("result"))) {
                        //无论以前登录的是谁，只要当前登录的不是你，就将极光推送的别名、标签值删掉
                        SharedPreferences sp = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
                        // The stored userId is read here, before saveUser overwrites it, so the
                        // alias and tags are cleared only when a different user from the last one
                        // signs in.
                        if (Utils.isNetAvailable(LoginActivity.this)) {
                            if (!tempUserId.toUpperCase().equals(sp.getString("userId", null)))
                                JPushInterface.setAliasAndTags(getApplicationContext(), "", null, mAliasCallback);
                        }
                        userId = tempUserId;
                        password = tempPassword;
                        String userNam = object.optString("usrNam");
                        String cstNo = object.optString("cstNo");
                        String phone = object.optString("empphoVal");
                        // getCstInfo and saveBasicInfo are asynchronous and turnPage runs right
                        // after them, so their preferences may be written after this screen has
                        // moved on. When the list from getCstInfo is non-empty, it later replaces
                        // the cst_no that saveUser takes from the login reply.
                        getCstInfo(tempUserId.toUpperCase());
                        saveUser(tempUserId, tempPassword, userNam, cstNo, phone);
                        saveBasicInfo();
                        // The DAO keeps the upper-cased id with the password exactly as entered,
                        // which is what offlineLogin compares against.
                        userDao.insertOrUpdate(tempUserId.toUpperCase(), tempPassword);
                        turnPage();
                    } else if ("error".equals(object.optString("result"))) {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(LoginActivity.this).setTitle("LiEMSMobile").setMessage("用户名或密码错误").setPositiveButton("确定", null)
                                .show();
                    } else {
                        progressDialog.dismiss();
                        new AlertDialog.Builder(LoginActivity.this).setTitle("LiEMSMobile").setMessage("登录失败，请重试").setNegativeButton("取消", null)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        login();
                                    }
                                }).show();
                    }
                } catch (Exception e) {
                    // Any failure while handling the reply, including a body that is not JSON,
                    // falls back to the generic request-failed dialog.
                    e.printStackTrace();
                    progressDialog.dismiss();
                    new AlertDialog.Builder(LoginActivity.this).setMessage(R.string.request_failed)
                            .setPositiveButton("确定", null).show();

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                progressDialog.dismiss();
                new AlertDialog.Builder(LoginActivity.this).setMessage(R.string.request_failed)
                        .setPositiveButton("确定", null).show();
            }
        });
    }

    //无网络情况离线登录
    private void offlineLogin(String name, String password) {
        // The name is upper-cased, so its case is ignored, but the password must equal the stored
        // value as entered because no hashing happens here.
        if (userDao.isExist(name.toUpperCase(), password)) {
            turnPage();
        } else {
            progressDialog.dismiss();
            new AlertDialog.Builder(this).setTitle("LiEMSMobile").setMessage("用户名或密码错误").setPositiveButton("确定", null)
                    .show();
        }
    }

    /**
     * Stores the upper-cased id under both userId and name, and the password hashed by the same
     * rule that netIdentify uses. commit writes synchronously, before turnPage runs.
     */
    private void saveUser(String name, String password, String userNam, String cstNo, String phone) {
        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userId", name.toUpperCase());
        editor.putString("password", Utils.isMD5Handled(password) ? password
                : Utils.md5(name.toUpperCase() + password));
        editor.putString("userNam", userNam);
        editor.putString("name", name.toUpperCase());
        editor.putString("cst_no", cstNo);
        editor.putString("phone", phone);
        editor.commit();
    }

    /**
     * Unlike the login reply, this endpoint signals success with the string true. A failed
     * request, or a reply without that flag, leaves the stored values unchanged.
     */
    private void saveBasicInfo() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("usrId", App.ctx.getUserId_2());
        requestParams.addBodyParameter("orgNo", App.ctx.getOrgNo());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getUserBasicInfo"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if ("true".equals(jsonObject.optString("result"))) {
                        projectcstno = jsonObject.optString("projectcstno");
                        projectcstname = jsonObject.optString("projectcstname");
                        constructteamno = jsonObject.optString("constructteamno");
                        constructteamname = jsonObject.optString("constructteamname");
                        teamno = jsonObject.optString("teamno");
                        teamname = jsonObject.optString("teamname");
                        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("projectcstno", projectcstno);
                        editor.putString("projectcstname", projectcstname);
                        // constructteamno is stored under the key useconstructteamnorNam, so any
                        // reader must use that key.
                        editor.putString("useconstructteamnorNam", constructteamno);
                        editor.putString("constructteamname", constructteamname);
                        editor.putString("teamno", teamno);
                        editor.putString("teamname", teamname);
                        editor.commit();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * Prefills only when both the id and the stored hash exist; the password field then holds the
     * hash, which netIdentify recognises and sends without hashing again.
     */
    private void readUser() {
        SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
        String tempname = sharedPreferences.getString("userId", null);
        String temppassword = sharedPreferences.getString("password", null);
        if (tempname != null && temppassword != null) {
            userNameView.setText(tempname);
            passwordView.setText(temppassword);
        }
    }

    /**
     * Dismisses the spinner before navigating, and finishes so that Back does not return to the
     * login screen.
     */
    private void turnPage() {
        Intent intent = new Intent(this, MainActivity_new.class);
        progressDialog.dismiss();
        startActivity(intent);
        finish();
    }

    /**
     * Writes the default ip and port only when no ip is stored or the older default host is still
     * stored; any other stored address is kept.
     */
    private void saveDefaultAddress() {
        SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, Context.MODE_PRIVATE);
        String tempIp = sharedPreferences.getString("ip", null);
        //将之前的默认地址更换掉
        if (tempIp == null || tempIp.equals("server.example")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("ip", ipStr);
            editor.putString("port", portStr);
            editor.commit();
        }
    }

    private void setIpView() {
        setIp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转到设置ip页面
                Intent intent = new Intent(LoginActivity.this, SetIpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Only logs the result of clearing the push alias and tags: 0 is success, 6002 is a timeout
     * and anything else is an error. Nothing is retried.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i("LoginActivity", logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i("LoginActivity", logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e("LoginActivity", logs);
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.activity_login_btn_login:
                login();
                // login returns before its request completes, so this logs the configured path,
                // not the login outcome.
                Log.e("ipresult", App.ctx.getUrlPath());
                break;

            default:
                break;
        }
    }

    /**
     * Fetches the customer numbers linked to the upper-cased user id; a failed request is ignored.
     */
    private void getCstInfo(String userid) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", userid);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCstNoByUsrId"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                saveCstInfo(arg0.result);
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }
        });
    }

    private void saveCstInfo(String result) {
        System.out.println("cst info is " + result);
        try {
            JSONArray array = new JSONArray(result);
            // Joins the non-empty cst_no values with commas and then drops the trailing comma; for
            // example, entries A, empty and B give A,B.
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                String cst_no = array.optJSONObject(i).optString("cst_no");
                if (!TextUtils.isEmpty(cst_no)) {
                    sb.append(cst_no).append(",");
                }
            }
            if (sb.toString().length() > 0)
                sb = sb.deleteCharAt(sb.length() - 1);
            // An empty array, or one whose cst_no values are all empty, writes nothing, so the
            // cst_no from the login reply stays.
            if (!TextUtils.isEmpty(sb.toString())) {
                SharedPreferences sharedPreferences = getSharedPreferences("UesrInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("cst_no", sb.toString());
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
