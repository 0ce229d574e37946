/*
 * Binds RelevantTempletInfo entries to single-text rows showing templet_id. setList replaces the
 * list and refreshes, and a null list shows no rows. getView inflates item_relevant_templet only
 * when no recycled row is offered, and caches the row's TextView in a ViewHolder kept in its tag.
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
import net.telvonix.mobileZhhx.entity.RelevantTempletInfo;

/**
 * 模板关联列表adapter: one row per templet, showing its templet id.
 */
public class RelevantTempletListAdapter extends BaseAdapter {
    private List<RelevantTempletInfo> data;
    private Context context;

    public RelevantTempletListAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<RelevantTempletInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list stays null until setList is called, which counts as zero rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id equals the position, so the first row has id 0.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // With no parent passed, the root's layout_ attributes are ignored and the ListView
            // applies default row params.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_relevant_templet, null);
            holder.templet_id = (TextView) convertView.findViewById(R.id.relevant_item_templet_id);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder, so findViewById is not repeated.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.templet_id.setText(data.get(i).templet_id);
        return convertView;
    }

    class ViewHolder {
        public TextView templet_id;
    }
}
