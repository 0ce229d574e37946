/*
 * Shows the splash layout and runs PermissionHelper's automatic permission check. When the denied
 * list it reports is empty, it waits 100 ms, then waits another SPLASH_DURATION of 500 ms. After
 * that it opens LoginActivity and finishes, about 600 ms after the callback in all. Any denied
 * permission instead shows PermissionHelper's denial dialog.
 */
package net.telvonix.mobileZhhx.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.login.LoginActivity;
import net.telvonix.mobileZhhx.util.permission.PermissionHelper;

/**
 * 启动页
 */

public class EntrySplashActivity extends BaseActivity {
    public static final int SPLASH_DURATION = 500; // 毫秒

    private static final int GO_MAIN_MSG = 1;
    private static final int GO_LOGIN_MSG = 2;

    /**
     * Both message types start LoginActivity; the saved login flag only chooses which message is
     * sent. Calling finish() removes the splash from the back stack, so Back from the next screen
     * does not return here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_MAIN_MSG:
                    Intent intent_main = new Intent(EntrySplashActivity.this,LoginActivity.class);
                    startActivity(intent_main);
                    finish();
                    break;
                case GO_LOGIN_MSG:
                    Intent intent_login = new Intent(EntrySplashActivity.this,LoginActivity.class);
                    startActivity(intent_login);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_splash_layout);

        permissionCheck();
    }

    /**
     * 获取权限,并且跳转页面
     */
    private void permissionCheck() {
        // Only onPermissionDenied is overridden. The superclass handling runs first, then
        // permissionDenied chooses between jumping ahead and showing the denial dialog.
        PermissionHelper.getInstance().autoPermissions().callback(new PermissionHelper.SimplePermissionCallback() {
            @Override
            public void onPermissionDenied(String[] permission, Boolean[] neverAsk) {
                super.onPermissionDenied(permission, neverAsk);
                permissionDenied(permission);
            }
        }).check(this);
    }
    /**
     * 处理权限结果：无被拒绝的权限时跳转，否则提示并退出
     */
    private void permissionDenied(String[] permission) {
        // An empty denied array is treated as every permission granted.
        if (permission.length == 0) {
            //延时跳转
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    jumpToActivity();
                }
            }, 100);
            return;
        }
        PermissionHelper.showDeniedFinishDialog(this);
    }

    /**
     * 延时跳转到登录页面
     */
    private void jumpToActivity() {
        // Reads the boolean login flag from the LoginUser preferences, which defaults to false
        // when it was never saved.
        SharedPreferences preferences = getSharedPreferences("LoginUser", Context.MODE_PRIVATE);
        boolean login_state = preferences.getBoolean("login", false);
        if (login_state == true) {
            handler.sendEmptyMessageDelayed(GO_MAIN_MSG, SPLASH_DURATION);
        } else {
            handler.sendEmptyMessageDelayed(GO_LOGIN_MSG, SPLASH_DURATION);
        }
    }
}
