/*
 * Builds one list row per ProListInfo, showing rwdid and rwnam and a checkbox bound to the item's
 * rwtj_flag. Ticking or unticking a box writes straight into that item. ProjectListActivity later
 * reads the same field when it collects which task numbers to send for a daily report.
 */
package net.telvonix.mobileZhhx.activity.project;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ProListInfo;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class ProjectListAdapter extends IBaseAdapter<ProListInfo> {
    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = new ViewHolder();
        // A fresh row is inflated on every call and the recycled view passed in is ignored. So
        // each checkbox and listener belongs to one row and one item only.
        view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_project_list, viewGroup, false);
        viewHolder.rwdid = (TextView) view.findViewById(R.id.rwdid);
        viewHolder.rwnam = (TextView) view.findViewById(R.id.rwnam);
        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.project_btn_deal);
        final ProListInfo rows = getItem(position);
        viewHolder.rwdid.setText(rows.rwdid);
        viewHolder.rwnam.setText(rows.rwnam);
        // The checked state is set before the listener is attached, so restoring the stored flag
        // does not fire a change.
        viewHolder.checkBox.setChecked(rows.rwtj_flag);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // The flag is kept on the data item, not the view, so the selection survives
                // scrolling and is visible to code that holds the same item.
                rows.rwtj_flag = b;
            }
        });

        return view;
    }

    /**
     * Used only as a local group of the row's views while binding. It is not stored on the row for
     * reuse.
     */
    class ViewHolder {
        TextView rwdid;
        TextView rwnam;
        CheckBox checkBox;
    }
}
