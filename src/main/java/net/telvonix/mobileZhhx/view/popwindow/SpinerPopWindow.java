/*
 * Popup window holding a single list view backed by a NormalSpinerAdapter. refreshData forwards
 * new strings and the selected index to that adapter. A tap on a row closes the window and then
 * reports the row's view and position to the listener set with setItemListener, if there is one.
 */
package net.telvonix.mobileZhhx.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.telvonix.mobileZhhx.R;

/**
 * 下拉选择框: 在某个控件下方弹出字符串列表, 点击一项后关闭并回调IOnItemSelectListener.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

    private NormalSpinerAdapter mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 点击外部关闭
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));

        ListView listView = (ListView) view.findViewById(R.id.spiner_listview);
        mAdapter = new NormalSpinerAdapter(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void refreshData(List<String> list, int selIndex) {
        mAdapter.refreshData(list, selIndex);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // The window is closed before the callback runs, so it is gone whatever the listener does.
        dismiss();
        if (mItemSelectListener != null) {
            // pos is the list row; with no header rows it equals the index in the list given to
            // refreshData.
            mItemSelectListener.onItemClick(view, pos);
        }
    }
}
