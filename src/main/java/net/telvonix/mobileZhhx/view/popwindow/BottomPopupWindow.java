/*
 * Shows a full-screen popup holding a list of text rows, optionally topped by a title header, and
 * reports the tapped row's index to a BottomPopupItemClickListener. The four shorter overloads all
 * end in the six-argument method. An empty title means no header, a List is copied into an array,
 * and a missing SpaceClickListener makes taps on the area around the list close the popup. Each
 * call builds a new PopupWindow; the class keeps no state between calls.
 */
package net.telvonix.mobileZhhx.view.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;

/**
 * 显示在最底部的popupwindow
 */
public class BottomPopupWindow {

    /**
     * @param context            上下文
     * @param parentView         父布局
     * @param label              弹出框对应的显示内容
     * @param itemClickListener  item点击事件处理
     */
    public void showPopupWindow(Activity context, View parentView,
                                List<String> label,
                                BottomPopupItemClickListener itemClickListener) {
        // An empty title makes TextUtils.isEmpty true below, so no header is added and positions
        // are reported unshifted.
        showPopupWindow(context, parentView, "", label, itemClickListener);
    }

    /**
     * @param context            上下文
     * @param parentView         父布局
     * @param label              弹出框对应的显示内容
     * @param itemClickListener  item点击事件处理
     */
    public void showPopupWindow(Activity context, View parentView,
                                String[] label,
                                BottomPopupItemClickListener itemClickListener) {
        showPopupWindow(context, parentView, "", label, itemClickListener);
    }

    /**
     * @param context            上下文
     * @param parentView         父布局
     * @param label              弹出框对应的显示内容
     * @param title              有值表示带有头布局
     * @param itemClickListener  item点击事件处理
     */
    public void showPopupWindow(Activity context, View parentView, String title,
                                List<String> label,
                                BottomPopupItemClickListener itemClickListener) {
        // Copies the labels in order into an array for the ArrayAdapter.
        String[] strArray = new String[label.size()];
        for (int i = 0; i < label.size(); i++) {
            strArray[i] = label.get(i);
        }
        showPopupWindow(context, parentView, title, strArray, itemClickListener);
    }

    /**
     * @param context            上下文
     * @param parentView         父布局
     * @param label              弹出框对应的显示内容 eg: 选择图片或拍照；取消
     * @param title              有值表示带有头布局
     * @param itemClickListener  item点击事件处理
     */
    public void showPopupWindow(Activity context, View parentView,
                                String title, String[] label,
                                BottomPopupItemClickListener itemClickListener) {
        // Passing null for the space listener selects the default of dismissing on taps outside
        // the list.
        showPopupWindow(context, parentView, title, label, itemClickListener,null);
    }

    /**
     * @param context            上下文
     * @param parentView         父布局
     * @param label              弹出框对应的显示内容 eg: 选择图片或拍照；取消
     * @param title              有值表示带有头布局
     * @param itemClickListener  item点击事件处理
     * @param spaceClickListener 点击空白区域
     */
    public void showPopupWindow(final Activity context, final View parentView,
                                final String title, String[] label,
                                final BottomPopupItemClickListener itemClickListener,
                                final SpaceClickListener spaceClickListener) {
        final View view = context.getLayoutInflater().inflate(
                R.layout.bottompopwindow,
                null);
        final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setBackgroundDrawable(new ColorDrawable());
        pop.setOutsideTouchable(true);
        // Focusable lets the popup take input focus, so keys such as back reach it rather than the
        // activity beneath.
        pop.setFocusable(true);
        /**
         * 以下为pop的相关设置，宽和高
         */
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The display size replaces the sizes given to the constructor, so the popup fills the
        // screen and the layout around the list receives the taps that fall outside it.
        pop.setWidth(outMetrics.widthPixels);
        pop.setHeight(outMetrics.heightPixels);
        // Shown at the window's top-left before the listeners and header are set; they take effect
        // on the already visible views.
        pop.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);

        RelativeLayout bottompop_layout = (RelativeLayout) view.findViewById(R.id.bottompop_layout);
        bottompop_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // With a custom listener the popup is not dismissed here; closing it is left to
                // whatever the callback does.
                if(null == spaceClickListener){
                    pop.dismiss();
                }else {
                    spaceClickListener.onClick();
                }
            }
        });
        ListView bottompop_listview = (ListView) view.findViewById(R.id.bottompop_listview);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, R.layout.listview_item, label);
        bottompop_listview.setAdapter(arrayAdapter);
        bottompop_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                    long id) {
                // A header occupies list position 0, so rows shift by one. Example: with a title
                // and labels {"拍照", "取消"}, tapping 取消 arrives as position 2 and is reported as 1.
                // Tapping the header reports nothing.
                if (!TextUtils.isEmpty(title)) {
                    if (position > 0) {
                        itemClickListener.onItemClick(position - 1);
                    }
                } else {
                    itemClickListener.onItemClick(position);
                }
                // Runs for every tap, including the header, so the popup always closes after a row
                // tap.
                pop.dismiss();
            }

        });
        if (!TextUtils.isEmpty(title)) {
            View headerview = context.getLayoutInflater().inflate(R.layout.bottompopwindow_header, null);
            TextView header = (TextView) headerview.findViewById(R.id.bottompop_title);
            header.setText(title);
            bottompop_listview.addHeaderView(headerview);
        }
    }

    /**
     * Replaces the default dismiss when the area outside the list is tapped.
     */
    public interface SpaceClickListener {

        void onClick();
    }
}
