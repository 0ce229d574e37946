/*
 * Binds each work order summary row to its seven text views. It inflates the row layout only when
 * no recycled view is supplied, and otherwise reuses the ViewHolder stored in the view's tag.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

//任务开启列表
public class WorkOrderListAdapter extends IBaseAdapter<WorkOrderListBean.RowsBean> {

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The holder caches the lookups, so a recycled row needs only its seven setText calls.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_work_order_list,parent,false);
            viewHolder = new ViewHolder();
            viewHolder.number= (TextView) convertView.findViewById(R.id.number);
            viewHolder.type= (TextView) convertView.findViewById(R.id.type);
            viewHolder.wbs= (TextView) convertView.findViewById(R.id.wbs);
            viewHolder.worktype= (TextView) convertView.findViewById(R.id.worktype);
            viewHolder.workpart= (TextView) convertView.findViewById(R.id.workpart);
            viewHolder.subcontractor= (TextView) convertView.findViewById(R.id.subcontractor);
            viewHolder.master= (TextView) convertView.findViewById(R.id.master);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, since a recycled view still holds the texts of the row
        // it showed before.
        WorkOrderListBean.RowsBean bean = getItem(position);
        viewHolder.number.setText(bean.getNumber());
        viewHolder.type.setText(bean.getType());
        viewHolder.wbs.setText(bean.getWbs());
        viewHolder.worktype.setText(bean.getWorktype());
        viewHolder.workpart.setText(bean.getWorkpart());
        viewHolder.subcontractor.setText(bean.getSubcontractor());
        viewHolder.master.setText(bean.getMaster());
        return convertView;
    }

    /**
     * Plain holder for the seven views found at inflation; its fields are read only in
     * getItemView.
     */
    class ViewHolder{
        TextView number;
        TextView type;
        TextView wbs;
        TextView worktype;
        TextView workpart;
        TextView subcontractor;
        TextView master;
    }
}
