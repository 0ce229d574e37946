/*
 * Base adapter for drop-down rows. It holds a list of items and a selected position, and renders
 * each item's String.valueOf as one text row, marking the row at the selected position with
 * setSelected. refreshData swaps both values and notifies the list.
 */
package net.telvonix.mobileZhhx.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;

/**
 * SpinerPopWindow下拉列表的适配器: 每行显示一个条目的toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    /**
     * 下拉列表的条目点击回调, pos为条目在数据中的位置
     */
    public interface IOnItemSelectListener {
        void onItemClick(View view, int pos);
    }

    private Context mContext;
    private List<T> mObjects = new ArrayList<T>();
    /**
     * Starts at 0, so the first row shows as selected until refreshData sets another index.
     */
    private int mSelectItem = 0;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    /**
     * 换成新的数据, selIndex为当前选中的位置
     */
    public void refreshData(List<T> objects, int selIndex) {
        // The given list is kept as passed and may be null; getCount then reports zero rows.
        mObjects = objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, null);
        }
        // findViewById runs on every bind, because these rows carry no holder.
        TextView textView = (TextView) convertView.findViewById(R.id.spiner_item_text);
        textView.setText(String.valueOf(getItem(pos)));
        textView.setSelected(pos == mSelectItem);
        return convertView;
    }
}
