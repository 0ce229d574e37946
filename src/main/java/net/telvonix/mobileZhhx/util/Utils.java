/*
 * Static helpers used across screens for toasts, dialogs, screen size, image display,
 * connectivity, list sizing, MD5 hashing and the server host. They keep no state apart from the
 * shared image options.
 */
package net.telvonix.mobileZhhx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.telvonix.mobileZhhx.App;

/**
 * 通用工具：提示、对话框、屏幕尺寸、图片显示、网络状态、列表高度、md5 和服务器地址。
 * 提示都用 App.ctx 显示，所以不依赖调用它的界面。
 */
public class Utils {

    /**
     * Shared by every displayImageView call; images are kept in memory and on disk, so a URI shown
     * again loads from cache.
     */
    private static final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void toast(String msg) {
        Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT).show();
    }

    public static void toast(int resId) {
        toast(App.ctx.getString(resId));
    }

    /**
     * 居中显示的提示
     */
    public static void showCustomToast(Context context, String msg) {
        // The context argument is not used; the toast is built on App.ctx, so it can still show
        // after the calling screen has closed.
        Toast toast = Toast.makeText(App.ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showCustomToast(Context context, int resId) {
        showCustomToast(context, App.ctx.getString(resId));
    }

    public static void showLongToast(Context context, String msg) {
        Toast.makeText(App.ctx, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 删除确认框，点"确定"时执行 listener
     */
    public static void showDialog(Context context, DialogInterface.OnClickListener listener) {
        // Needs an Activity context because an AlertDialog needs a window token. The listener
        // receives the dialog and the clicked button; 取消 only closes the dialog.
        new AlertDialog.Builder(context).setTitle("提示").setMessage("确定要删除吗？")
                .setPositiveButton("确定", listener).setNegativeButton("取消", null).show();
    }

    public static int getWindowHeight() {
        // Full display height in pixels, read from the application's resources, so no Activity is
        // required.
        return App.ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWindowWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 用 ImageLoader（App 中初始化）显示网络或本地（file://）图片
     */
    public static void displayImageView(String uri, ImageView imageView) {
        ImageLoader.getInstance().displayImage(uri, imageView, imageOptions);
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // True for any connected network type; a null result from getActiveNetworkInfo means there
        // is no network at all.
        return info != null && info.isConnected();
    }

    /**
     * 按所有行的高度设置 ListView 的高度，使其在 ScrollView 中完整显示
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Inflates every row with no recycled view, so the cost grows with the adapter's
            // count. measure(0, 0) passes UNSPECIFIED for both axes, which gives each row its
            // natural height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: three 100px rows with a 2px divider give 300 + 2*2 =
        // 304. An empty adapter gives 0 because of Math.max.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * 把填写用的选择框变成只读的详情显示：不可点、去掉右侧箭头和提示文字
     */
    public static void changeViewToDetail(TextView textView) {
        textView.setEnabled(false);
        textView.setClickable(false);
        // Passing 0 for all four drawables removes the arrow and any other compound icon.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setHint(null);
    }

    /**
     * UTF-8 字节的 md5，32 位小写十六进制
     */
    public static String md5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // b & 0xFF stops sign extension, so negative bytes print as two digits: byte -1
                // gives "ff" and byte 5 gives "05". The 16 hash bytes yield 32 characters.
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 字符串是否已经是 md5 值（32 位十六进制），是则不再加密
     */
    public static boolean isMD5Handled(String string) {
        // matches tests the whole string, so longer hex strings are rejected. Any 32-character hex
        // text, hashed or not, counts as handled, and null throws.
        return string.matches("[0-9a-fA-F]{32}");
    }

    /**
     * 当前设置的服务器地址（new_address 的 ip，含协议，如 http://host:port）中的主机名
     */
    public static String getServiceIp() {
        SharedPreferences preferences = App.ctx.getSharedPreferences("new_address", Context.MODE_PRIVATE);
        // An empty value has no host. A value without a scheme also has none: "host:8080" parses
        // with "host" as its scheme, so getHost returns null.
        return Uri.parse(preferences.getString("ip", "")).getHost();
    }
}
