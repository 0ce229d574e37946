/*
 * Binds a list of RelevantTurnOverInfo items to list rows that each show three text fields.
 * setList keeps the caller's list by reference and triggers a redraw. getView then reads items by
 * position from that list and reuses inflated rows through a ViewHolder kept in each row view's
 * tag.
 */
package net.telvonix.mobileZhhx.activity.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.RelevantTurnOverInfo;

/**
 * 模板周转列表adapter: 周转编号、模板编号、创建时间
 */
public class RelevantTurnOverListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy; it is null until setList is called, and getCount
     * reports zero rows for null.
     */
    private List<RelevantTurnOverInfo> data;
    private Context context;

    public RelevantTurnOverListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Call again after changing the items, because the list redraws only when notified.
     */
    public void setList(List<RelevantTurnOverInfo> data) {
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
        // The id is simply the position, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its three views. A recycled row gets its
        // holder back from the tag, which saves three findViewById calls on each scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relevant_turnover, null);
            holder.turnover_id = (TextView) convertView.findViewById(R.id.turnover_item_turnover_id);
            holder.templet_id = (TextView) convertView.findViewById(R.id.turnover_item_templet_id);
            holder.create_dtm = (TextView) convertView.findViewById(R.id.turnover_item_create_dtm);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // ListView asks for positions below getCount only, so data cannot be null here.
        RelevantTurnOverInfo info = data.get(i);
        holder.turnover_id.setText(info.turnover_id);
        holder.templet_id.setText(info.templet_id);
        holder.create_dtm.setText(info.create_dtm);
        return convertView;
    }

    class ViewHolder {
        public TextView turnover_id;
        public TextView templet_id;
        public TextView create_dtm;
    }
}
