/*
 * Collects the app's declared dangerous permissions, finds which are still missing and requests
 * those through a headless Fragment, then reports what remains denied. State lives in a
 * process-wide singleton: autoPermissions fills the permission list, callback sets the receiver
 * and check starts the flow, so call them in that order. RequestFragment reads the same singleton
 * when the result arrives.
 */
package net.telvonix.mobileZhhx.util.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;

/**
 * 运行时权限：检查清单中声明的危险权限，申请未授予的，并把仍被拒绝的权限交给回调
 * （全部已授予时回调收到空数组）。
 * 申请结果由一个无界面的 Fragment 接收，所以界面不需要自己转发 onRequestPermissionsResult。
 */
public class PermissionHelper {

    private static final String FRAGMENT_TAG = "PermissionHelper";
    private static final int REQUEST_CODE = 1;
    /**
     * There is only one shared instance, so a second flow started before the first returns
     * overwrites the permissions and callback for both.
     */
    private static PermissionHelper instance;

    /**
     * Empty until autoPermissions runs; with no list, check reports everything granted at once.
     */
    private String[] permissions = new String[0];
    private SimplePermissionCallback callback;

    public static PermissionHelper getInstance() {
        if (instance == null) {
            instance = new PermissionHelper();
        }
        return instance;
    }

    /**
     * 要检查的权限取清单（AndroidManifest）中声明的全部危险权限
     */
    public PermissionHelper autoPermissions() {
        List<String> list = new ArrayList<>();
        PackageManager pm = App.ctx.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(App.ctx.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        PermissionInfo permissionInfo = pm.getPermissionInfo(permission, 0);
                        // PROTECTION_MASK_BASE strips the flag bits, so a dangerous permission
                        // that carries extra flags still matches.
                        if ((permissionInfo.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                                == PermissionInfo.PROTECTION_DANGEROUS) {
                            list.add(permission);
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // 系统不认识的权限（如厂商自定义）不需要运行时申请
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Replaces any previous list each time autoPermissions is called.
        permissions = list.toArray(new String[list.size()]);
        return this;
    }

    public PermissionHelper callback(SimplePermissionCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * 全部已授予时直接回调空数组；否则申请未授予的权限，结果到达后回调仍被拒绝的权限
     */
    public void check(FragmentActivity activity) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // callback is used without a null check, so it must be set before check runs.
            callback.onPermissionDenied(new String[0], new Boolean[0]);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // commitNow attaches the fragment synchronously. requestPermissions needs an attached
        // fragment, so a plain asynchronous commit here would fail.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, FRAGMENT_TAG).commitNow();
        // Only the missing permissions are requested; the result handler does not look at
        // REQUEST_CODE.
        fragment.requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_CODE);
    }

    /**
     * 提示权限被拒绝，确定后关闭界面
     */
    public static void showDeniedFinishDialog(final Activity activity) {
        // Not cancelable, so Back cannot dismiss it; the only way out is 确定, which finishes the
        // activity.
        new AlertDialog.Builder(activity).setTitle("提示")
                .setMessage("应用所需的权限被拒绝，无法继续使用。请在系统设置中授予权限后重新打开。")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                }).show();
    }

    /**
     * 权限回调，使用时覆盖需要的方法
     */
    public static class SimplePermissionCallback {
        /**
         * @param permission 被拒绝的权限，全部授予时为空数组
         * @param neverAsk   对应权限是否被选了"不再询问"
         */
        public void onPermissionDenied(String[] permission, Boolean[] neverAsk) {
        }
    }

    /**
     * 代为申请权限并接收结果的无界面 Fragment
     */
    public static class RequestFragment extends Fragment {
        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            // 重新检查全部权限：申请被取消时 grantResults 为空，不能当作已授予
            List<String> denied = new ArrayList<>();
            List<Boolean> neverAsk = new ArrayList<>();
            for (String permission : getInstance().permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                    // After a denial, a false from shouldShowRequestPermissionRationale means the
                    // user chose not to be asked again, so true is stored for that permission.
                    neverAsk.add(!shouldShowRequestPermissionRationale(permission));
                }
            }
            // The removal allows state loss because the result can arrive after the host has saved
            // its state, when a normal commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            // Reads the callback from the singleton, so it reaches whichever callback was set most
            // recently.
            getInstance().callback.onPermissionDenied(denied.toArray(new String[denied.size()]),
                    neverAsk.toArray(new Boolean[neverAsk.size()]));
        }
    }
}
