/*
 * Shows each work-group row as a checkbox and a name, and reports a tap on the name to the
 * listener given at construction, along with the row's position. Each row view holds a ViewHolder
 * in its tag, so recycled rows skip the findViewById lookups.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class WorkOrderSelectGroupAdapter extends IBaseAdapter<WorkOrderSelectGroupBean.RowsBean> {
    private onItmeClickListener mListener;

    /**
     * check receives the adapter position of the tapped row; the selecting activity uses it to
     * index its own list.
     */
    interface onItmeClickListener{
        void check(int position);
    }

    public WorkOrderSelectGroupAdapter(onItmeClickListener listener){
        mListener = listener;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView == null){
            // Inflated with attachToRoot false, so the ListView adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_adapter_item,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.select_item_ck);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.select_item_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkOrderSelectGroupBean.RowsBean item = getItem(position);
        // Set again on every bind, because a recycled view would otherwise report the position it
        // was first bound to.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.check(position);
            }
        });
        viewHolder.textView.setText(SplitUtil.getNameBy1(item.getName()));
        return convertView;
    }

    class ViewHolder{
        CheckBox checkBox;
        TextView textView;
    }
}
