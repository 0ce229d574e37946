/*
 * Renders each work content row with its content, unit and plan text. Row views are recycled
 * through a ViewHolder kept in the view's tag. The flag given to the constructor decides, for
 * every row, whether the plan layout is shown.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

//列表中的预定义中的数据
public class WorkOrderDetailAdapter extends IBaseAdapter<WorkcontentBean> {

    /**
     * Fixed at construction: true in the work content screen, false in the detail screen.
     */
    private boolean mIsShow = false;

    public WorkOrderDetailAdapter(boolean isShow) {
        mIsShow = isShow;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is supplied; otherwise the holder in its
        // tag saves the four findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_detail_content, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.layout=(LinearLayout) convertView.findViewById(R.id.plan_layout);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
            viewHolder.plan = (TextView) convertView.findViewById(R.id.plan);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkcontentBean bean = getItem(position);
        viewHolder.layout.setVisibility(mIsShow?View.VISIBLE:View.GONE);
        viewHolder.content.setText(bean.getContent());
        viewHolder.unit.setText(bean.getWorkunit());
        viewHolder.plan.setText(bean.getPlan());
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout;
        TextView content;
        TextView unit;
        TextView plan;

    }

}
