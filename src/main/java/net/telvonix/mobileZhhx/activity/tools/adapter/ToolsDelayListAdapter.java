/*
 * Adapter for the tool delay list, built from ToolsDelayBean objects appended through addData.
 * Each row shows the status, delay id, tool id, name, type, receiver, delay date and apply date in
 * a recycled item layout. When the list is empty, the adapter reports one row and returns a gray,
 * nearly full-height "暂无数据" placeholder instead of an item. The divider under the last row is
 * hidden.
 */
package net.telvonix.mobileZhhx.activity.tools.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsDelayBean;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 工器具延期 列表适配器
 */

public class ToolsDelayListAdapter extends BaseAdapter {


    private Context context;

    /**
     * Public, and grown only by addData; nothing here removes entries.
     */
    public List<ToolsDelayBean> beanList = new ArrayList<>();

    public ToolsDelayListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends to the current rows rather than replacing them, so successive loads accumulate in
     * order.
     */
    public void addData(List<ToolsDelayBean> data) {
        beanList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One slot is reported when empty, so the ListView asks getView for position 0 and
        // receives the placeholder. For example, 0 beans gives a count of 1, and 3 beans gives 3.
        return (beanList == null || beanList.size() == 0)? 1 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for the placeholder slot.
        return (beanList == null || beanList.size() == 0) ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }

        ViewHolder holder;
        // The placeholder TextView carries no tag, so a recycled placeholder fails this check and
        // a real item layout is inflated instead of being cast to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tools_dalay_list_item, null);
            holder.statusText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_statusText);
            holder.idText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_idText);
            holder.toolsIdText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_toolsIdText);
            holder.toolsNameText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_toolsNameText);
            holder.typeText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_typeText);
            holder.receiverText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_receiverText);
            holder.delayDateText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_delayDateText);
            holder.dateText = (TextView) convertView.findViewById(R.id.activity_tools_delay_list_item_dateText);
            holder.line = convertView.findViewById(R.id.activity_tools_delay_list_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ToolsDelayBean bean = beanList.get(position);
        holder.statusText.setText(SplitUtil.getNameBy1(bean.getStatus()));
        holder.idText.setText(bean.getDelayid());
        holder.toolsIdText.setText(bean.getToolsid());
        holder.toolsNameText.setText(bean.getToolsname());
        holder.typeText.setText(bean.getType());
        holder.receiverText.setText(bean.getReceivername());
        holder.delayDateText.setText(bean.getDelaydate());
        holder.dateText.setText(bean.getApplydate());
        // Recycled rows may have had their divider hidden, so it is set both ways. With 3 beans,
        // positions 0 and 1 show it and position 2 hides it.
        if(position == beanList.size()-1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Height is the window height less dp2px(72): if those return 1920 and 216, the placeholder is
     * 1704 pixels tall. The empty click listener makes the text view take taps itself.
     */
    private View getEmptyView() {
        TextView textView = new TextView(context);
        textView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72.0F)));
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return textView;
    }

    static class ViewHolder {
        TextView statusText;
        TextView idText;
        TextView toolsIdText;
        TextView toolsNameText;
        TextView typeText;
        TextView receiverText;
        TextView delayDateText;
        TextView dateText;
        View line;
    }
}
