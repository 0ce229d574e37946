/*
 * Keeps its own list of RoomInfoHeadBean statuses and binds each one to a grid cell with the
 * status name and the room count. setData copies the given items into that list, so later edits to
 * the caller's list do not reach the grid. The public beanList is the same list that the adapter
 * counts and binds from.
 */
package net.telvonix.mobileZhhx.activity.room;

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
 * Grid of room statuses with their room counts. The activity reads beanList directly to find the
 * tapped status.
 */
public class RoomInfoGridAdapter extends BaseAdapter {

    private Context context;

    /**
     * Never null: it is created here, and setData only clears and refills it, so getCount and
     * getItem need no null check.
     */
    public List<RoomInfoHeadBean> beanList = new ArrayList<RoomInfoHeadBean>();

    public RoomInfoGridAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the statuses; null (no rows in the response) leaves the grid empty.
     */
    public void setData(List<RoomInfoHeadBean> list) {
        // Clear first so that each load replaces the statuses instead of appending to them.
        beanList.clear();
        if (list != null) {
            beanList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_room_info_grid, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.room_grid_item_name);
            holder.countText = (TextView) convertView.findViewById(R.id.room_grid_item_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RoomInfoHeadBean bean = beanList.get(position);
        holder.nameText.setText(bean.getStatusname());
        // count is a String, so this uses the CharSequence overload and shows the digits, not a
        // resource lookup as an int would.
        holder.countText.setText(bean.getCount());
        return convertView;
    }

    static class ViewHolder {
        TextView nameText;
        TextView countText;
    }
}
