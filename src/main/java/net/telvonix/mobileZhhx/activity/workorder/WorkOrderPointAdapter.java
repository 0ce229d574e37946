/*
 * Renders each work point row from a WorkOrderPointBean page as plain text, one TextView per
 * field, and reuses inflated rows through a ViewHolder kept in the view tag. The data comes from
 * the IBaseAdapter item list, which the owner fills.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class WorkOrderPointAdapter extends IBaseAdapter<WorkOrderPointBean.RowsBean> {

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a newly inflated row looks up its views. A recycled row reads back the holder
        // stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_work_order_point_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.number = ((TextView) convertView.findViewById(R.id.number));
            viewHolder.part = ((TextView) convertView.findViewById(R.id.part));
            viewHolder.startdate = ((TextView) convertView.findViewById(R.id.startdate));
            viewHolder.team = ((TextView) convertView.findViewById(R.id.team));
            viewHolder.subcontractor = ((TextView) convertView.findViewById(R.id.subcontractor));
            viewHolder.subcontractor = ((TextView) convertView.findViewById(R.id.subcontractor));
            viewHolder.group = ((TextView) convertView.findViewById(R.id.group));
            viewHolder.planpersons = ((TextView) convertView.findViewById(R.id.planpersons));
            viewHolder.realpersons = ((TextView) convertView.findViewById(R.id.realpersons));
            viewHolder.isrisk = ((TextView) convertView.findViewById(R.id.isrisk));
            viewHolder.status = ((TextView) convertView.findViewById(R.id.status));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled row never keeps text from its previous
        // item.
        final WorkOrderPointBean.RowsBean bean = getItem(position);

        viewHolder.number.setText(bean.getNumber());
        viewHolder.part.setText(bean.getPart());
        viewHolder.startdate.setText(bean.getStartdate());
        viewHolder.team.setText(bean.getTeam());
        viewHolder.subcontractor.setText(bean.getSubcontractor());
        viewHolder.group.setText(bean.getGroup());
        viewHolder.planpersons.setText(bean.getPlanpersons());
        viewHolder.realpersons.setText(bean.getRealpersons());
        viewHolder.isrisk.setText(bean.getIsrisk());
        // The status is not shown raw. The text displayed is the result of SplitUtil.getNameBy1
        // applied to the status value.
        viewHolder.status.setText(SplitUtil.getNameBy1(bean.getStatus()));

        return convertView;
    }

    /**
     * Holds the row's TextViews so binding needs no findViewById calls after the first inflate.
     */
    class ViewHolder {
        TextView number;
        TextView part;
        TextView startdate;
        TextView team;
        TextView subcontractor;
        TextView group;
        TextView planpersons;
        TextView realpersons;
        TextView isrisk;
        TextView status;
    }
}
