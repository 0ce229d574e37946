/*
 * Adapter that turns a list of strings into rows, each with text and a radio button. Only the row
 * at selectedIndex has its radio button checked. The start value of -1 checks none. When isShow is
 * false, every radio button is hidden. Rows are recycled through convertView, with the nested
 * holder kept in the row's tag.
 */
package net.telvonix.mobileZhhx.view.pickdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;

/**
 * PickDialog列表的适配器: 每行一个字符串; 显示确认栏时, 选中的一行打勾.
 */
public class PickDialogListViewAdapter extends BaseAdapter {
    private Context context;
    private List<String> datas;
    private int selectedIndex = -1;
    /** 是否显示选中标记 */
    private boolean isShow = true;

    public PickDialogListViewAdapter(Context context, List<String> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Only stores the index; the check marks change when the list rebinds its rows, for example
     * after notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem and getView, which index the list directly,
        // are not reached.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pick_dialog_list_item, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.pick_item_text);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.pick_item_radio);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(datas.get(position));
        // GONE rather than INVISIBLE, so hidden buttons take no space in the row.
        holder.radioButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        holder.radioButton.setChecked(position == selectedIndex);
        return convertView;
    }

    class ViewHolder {
        TextView textView;
        RadioButton radioButton;
    }
}
