/*
 * Lists DetailInfo materials as rows with a check box, a name and a unit. The tick is read from
 * each item's ck field at every bind, and the adapter itself never writes it. The only way a tick
 * changes is for the caller to edit the items and call setList. Rows are reused through a
 * ViewHolder kept in the view tag.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.DetailInfo;

/**
 * 材料库选择列表adapter. A row shows ticked while its ck is "1"; the activity toggles ck and calls
 * setList again.
 */
public class MaterialSelectAdapter extends BaseAdapter {

    /**
     * The caller's list itself; it is null until setList, and getCount and getItem treat null as
     * empty.
     */
    private List<DetailInfo> data;
    private Context context;

    public MaterialSelectAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<DetailInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row inflates item_material_select and looks up its three views; recycled rows
        // take their holder from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_material_select, null);
            viewHolder.material_item_ck = (CheckBox) convertView.findViewById(R.id.material_item_ck);
            viewHolder.material_item_name = (TextView) convertView.findViewById(R.id.material_item_name);
            viewHolder.material_item_unit = (TextView) convertView.findViewById(R.id.material_item_unit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only the exact string "1" gives a tick. null and any other value, such as "0" or " 1",
        // show unticked, and null throws no NullPointerException because equals is called on the
        // literal.
        DetailInfo info = data.get(position);
        // Set on every bind, so a recycled row never keeps another row's tick.
        viewHolder.material_item_ck.setChecked("1".equals(info.ck));
        viewHolder.material_item_name.setText(info.name);
        viewHolder.material_item_unit.setText(info.unit);
        return convertView;
    }

    /**
     * Views of one row, found once at inflation and kept in the row's tag.
     */
    class ViewHolder {
        public CheckBox material_item_ck;
        public TextView material_item_name;
        public TextView material_item_unit;
    }
}
