/*
 * Shows ForeignSelectInfo items as rows of a check box and a name. The tick comes only from each
 * item's check flag and the adapter never changes that flag, so the caller sets the flags and
 * calls setList to redraw. Rows are reused through a ViewHolder kept in the view tag.
 */
package net.telvonix.mobileZhhx.activity.persondevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ForeignSelectInfo;

/**
 * Single-choice picker rows: the name with a tick for the row whose check flag is set.
 */
public class SelectForeignAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list by reference; it is null until setList, which getCount and getItem treat
     * as empty.
     */
    private List<ForeignSelectInfo> data;

    public SelectForeignAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<ForeignSelectInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflate and look up the views only for a new row; a recycled row already carries its
        // holder in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_select_foreign, null);
            viewHolder.foreign_item_ck = (CheckBox) convertView.findViewById(R.id.foreign_item_ck);
            viewHolder.foreign_item_name = (TextView) convertView.findViewById(R.id.foreign_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ForeignSelectInfo info = data.get(position);
        // The check state is set on every bind, so a recycled row never keeps the tick of the item
        // it showed before.
        viewHolder.foreign_item_ck.setChecked(info.check);
        viewHolder.foreign_item_name.setText(info.name);
        return convertView;
    }

    class ViewHolder {
        public CheckBox foreign_item_ck;
        public TextView foreign_item_name;
    }
}
