package net.telvonix.mobileZhhx.view;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

/**
 * 列表为空时的提示: 在列表的父布局中、列表所在的位置放一个提示文字, 作为列表的emptyView.
 * 列表没有数据时显示提示并隐藏列表, 有数据时反之.
 */
public class ListEmptyFiller {

    /**
     * @param context 上下文
     * @param listView 已在布局中的列表
     * @param text 提示文字, 如"暂无数据"
     */
    public static void fill(Context context, AbsListView listView, String text) {
        TextView emptyView = new TextView(context);
        emptyView.setText(text);
        emptyView.setGravity(Gravity.CENTER);
        // 与列表同一位置、同样的布局参数
        ViewGroup parent = (ViewGroup) listView.getParent();
        parent.addView(emptyView, parent.indexOfChild(listView) + 1, listView.getLayoutParams());
        listView.setEmptyView(emptyView);
    }
}
