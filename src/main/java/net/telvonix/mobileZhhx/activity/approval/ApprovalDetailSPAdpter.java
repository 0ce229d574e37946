/*
 * Renders approval nodes as list rows. Each row is either a "current" block, showing the node and
 * its handler with notify wording when the node is a notification, or a "history" block, showing
 * the node, handler, action, message and time. setList swaps in a new list and triggers a redraw,
 * and getCount and getItem treat a null list as empty. getView builds a fresh row for every
 * position, hides the block that is not used, and hides the connector line under the final row.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ApprovalNode;

/**
 * 审批详情项
 */
public class ApprovalDetailSPAdpter extends BaseAdapter
{
    private Context context;
    /**
     * Holds the caller's list by reference, so whatever the caller later does to that list is what
     * the adapter draws after the next notifyDataSetChanged.
     */
    private ArrayList<ApprovalNode> nodes;

    public ApprovalDetailSPAdpter(Context context)
    {
        this.context = context;
    }

    public void setList(ArrayList<ApprovalNode> rowsTrip)
    {
        nodes = rowsTrip;
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // A null list counts as zero rows, so the adapter can be attached before any data has
        // arrived.
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public Object getItem(int position)
    {
        return nodes == null ? null : nodes.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView is ignored and a new row is inflated each time, so text and visibility
        // changed for one position never carry over to another row.
        convertView = LayoutInflater.from(context).inflate(R.layout.approvaldetail_sp_item, null);

        LinearLayout history = (LinearLayout) convertView.findViewById(R.id.approvaldetail_sp_history);

        TextView approvenode = (TextView) convertView.findViewById(R.id.approvaldetail_sp_approvenode);
        TextView handler = (TextView) convertView.findViewById(R.id.approvaldetail_sp_handler);
        TextView handleway = (TextView) convertView.findViewById(R.id.approvaldetail_sp_handleway);
        TextView handlemessage = (TextView) convertView.findViewById(R.id.approvaldetail_sp_handlemessage);
        TextView handletime = (TextView) convertView.findViewById(R.id.approvaldetail_sp_handletime);
        View line_end = convertView.findViewById(R.id.approvaldetail_sp_line_end);

        RelativeLayout current = (RelativeLayout) convertView.findViewById(R.id.approvaldetail_sp_current);
        TextView current_node = (TextView) convertView.findViewById(R.id.approvaldetail_current_node);
        View current_node_line = convertView.findViewById(R.id.approvaldetail_current_node_line);
        TextView current_handler = (TextView) convertView.findViewById(R.id.approvaldetail_current_handler);
        TextView approvaldetail_current_node_label = (TextView) convertView.findViewById(R.id.approvaldetail_current_node_label);
        TextView approvaldetail_current_handler_label = (TextView) convertView.findViewById(R.id.approvaldetail_current_handler_label);

        // Reached only for positions below getCount, so nodes is non-null here.
        ApprovalNode detail = nodes.get(position);
        if (detail.current)
        {
            // Only notification nodes replace the two labels; every other current node keeps the
            // label text from the layout.
            if (detail.isNotify)
            {
                approvaldetail_current_node_label.setText("知会节点：");
                approvaldetail_current_handler_label.setText("被知会人员：");
            }

            current.setVisibility(View.VISIBLE);
            history.setVisibility(View.GONE);
            current_node.setText(detail.approvenode);
            current_handler.setText(detail.handler);
            // With three nodes, position 2 equals 3 - 1 and loses its line, while positions 0 and
            // 1 keep the line that links them to the row below.
            current_node_line.setVisibility(position == nodes.size() - 1 ? View.GONE : View.VISIBLE);
        } else
        {
            current.setVisibility(View.GONE);
            history.setVisibility(View.VISIBLE);
            handler.setText(detail.handler);
            approvenode.setText(detail.approvenode);
            handleway.setText(detail.handleway);
            handlemessage.setText(detail.handlemessage);
            handletime.setText(detail.getHandletime());
            line_end.setVisibility(position == nodes.size() - 1 ? View.GONE : View.VISIBLE);
        }
        return convertView;
    }
}
