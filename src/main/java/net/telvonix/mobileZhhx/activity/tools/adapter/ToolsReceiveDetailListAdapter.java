/*
 * Adapter for the detail rows attached to a new tool receive form, with one ToolsBean per row.
 * Rows are appended one at a time with addData or replaced with setData. setCanEdit switches every
 * row between an editable mode, with a delete control and a tappable receive date, and a read-only
 * mode. Deleting a row after a confirm dialog and picking a date both write straight into
 * beanList, the public list the rows are read from. Unlike the list adapters, an empty list shows
 * no placeholder row.
 */
package net.telvonix.mobileZhhx.activity.tools.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsBean;
import net.telvonix.mobileZhhx.view.DateChooseView;

/**
 * 工器具领用新建 关联明细 列表适配器
 */

public class ToolsReceiveDetailListAdapter extends BaseAdapter {

    /**
     * False until setCanEdit(true), so rows start read-only, with delete hidden and the date
     * disabled.
     */
    private boolean canEdit;

    private Context context;

    public List<ToolsBean> beanList = new ArrayList<>();

    public ToolsReceiveDetailListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds one bean at the end; row titles are numbered by list order, so the new bean gets the
     * next number.
     */
    public void addData(ToolsBean bean) {
        if (beanList != null) {
            beanList.add(bean);
        }
        notifyDataSetChanged();
    }


    /**
     * Replaces rather than appends; a null list leaves the adapter empty.
     */
    public void setData(List<ToolsBean> data) {
        beanList.clear();
        if (data != null) {
            beanList.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Triggers a redraw so every visible row picks up the new mode at once.
     */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList == null ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tools_receive_detail_list_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_titleText);
            holder.deleteText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_deleteText);
            holder.idText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_idText);
            holder.nameText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_nameText);
            holder.shortnameText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_shortnameText);
            holder.typeText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_typeText);
            holder.unitText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_unitText);
            holder.libText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_libText);
            holder.dateText = (TextView) convertView.findViewById(R.id.activity_tools_receive_detail_list_item_dateText);
            // The layout's original gravity and compound drawables are saved when a row view is
            // first inflated. Read-only mode clears them, and edit mode needs them back on the
            // same recycled view.
            holder.dateGravity = holder.dateText.getGravity();
            holder.dateDrawables = holder.dateText.getCompoundDrawables();
            holder.line = convertView.findViewById(R.id.activity_tools_receive_detail_list_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Listeners are set again on each bind, so the captured position matches the row this
        // recycled view now shows. Confirming removes that bean and redraws, which renumbers the
        // rows after it.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setMessage("确认领用明细("+(position+1)+")?").setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        beanList.remove(position);
                        notifyDataSetChanged();
                    }
                }).setNegativeButton("否", null).create().show();
            }
        });
        // Deletion and the date picker are reachable only in edit mode; setEnabled(false) stops
        // the date view from firing its click listener.
        holder.deleteText.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        holder.dateText.setEnabled(canEdit);

        ToolsBean bean = beanList.get(position);
        // Titles are numbered from 1, so position 0 shows 领用明细(1).
        holder.titleText.setText("领用明细("+(position+1)+")");
        holder.idText.setText(bean.getToolsid());
        holder.nameText.setText(bean.getToolsname());
        holder.shortnameText.setText(bean.getShortname());
        holder.typeText.setText(bean.getType());
        holder.unitText.setText(bean.getUnit());
        holder.libText.setText(bean.getLib());
        holder.dateText.setText(bean.getReceivedate());
        // Read-only mode left-aligns the date and removes its drawables; edit mode restores the
        // values saved at inflation.
        if (!canEdit) {
            holder.dateText.setGravity(Gravity.LEFT);
            holder.dateText.setCompoundDrawables(null, null, null, null);
        } else {
            holder.dateText.setGravity(holder.dateGravity);
            holder.dateText.setCompoundDrawables(holder.dateDrawables[0], holder.dateDrawables[1],
                    holder.dateDrawables[2], holder.dateDrawables[3]);
        }
        holder.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateChooseView.pickDate(context, new DateChooseView.OnDatePickListener() {
                    @Override
                    public void onDatePick(String year, String month, String day) {
                        // The picked date is written as year, month and day joined by hyphens,
                        // then copied from the view into the bean. That copy makes the choice
                        // survive rebinding and appear in beanList.
                        holder.dateText.setText(year + "-" + month + "-" + day);
                        beanList.get(position).setReceivedate(holder.dateText.getText().toString());
                    }
                });
            }
        });
        // The divider is set both ways because views are recycled; only the last row hides it.
        if (position == beanList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView titleText;
        TextView deleteText;
        TextView idText;
        TextView nameText;
        TextView shortnameText;
        TextView typeText;
        TextView unitText;
        TextView libText;
        TextView dateText;
        int dateGravity;
        Drawable[] dateDrawables;
        View line;
    }
}
