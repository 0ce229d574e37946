/*
 * Binds a list of SelectInfo items to rows that each show a checkbox, a name and a position. The
 * caller hands in a list with setList, which keeps that reference and refreshes the view. getView
 * reuses recycled rows through a ViewHolder stored as the row's tag, so only new rows are inflated
 * and searched for child views.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.SelectInfo;

public class SelectAdapter extends BaseAdapter {

    private List<SelectInfo> data;
    private Context context;

    public SelectAdapter(Context context) {
        this.context = context;
    }
    
    /**
     * Stores the caller's list itself, so later changes to it appear after the next notify. A null
     * list is allowed and shows no rows.
     */
    public void setList(List<SelectInfo> list) {
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only when no list has been set. Otherwise an out-of-range position throws
        // from List.get.
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Child views are inflated and looked up only for new rows; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.select_adapter_item2, null);
        
            viewHolder.operateteam_item_arrow = (TextView) convertView
                    .findViewById(R.id.select_item_arrow);
            viewHolder.operateteam_item_ck = (CheckBox) convertView
                    .findViewById(R.id.select_item_ck);
            viewHolder.operateteam_item_name = (TextView) convertView
                    .findViewById(R.id.select_item_name);
            viewHolder.operateteam_item_position = (TextView) convertView
                    .findViewById(R.id.select_item_position);
            convertView.setTag(viewHolder);            
        }else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        // The box is checked only when check is exactly "1".
        viewHolder.operateteam_item_ck.setChecked(data.get(position).check.equals("1"));
        viewHolder.operateteam_item_name.setText(data.get(position).name);
        viewHolder.operateteam_item_position.setText(data.get(position).position);
        return convertView;
    }

    class ViewHolder {
        public TextView operateteam_item_arrow;
        public CheckBox operateteam_item_ck;
        public TextView operateteam_item_name;
        public TextView operateteam_item_position;
    }
}
