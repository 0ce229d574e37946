/*
 * Adapter for the tool receive list, built from ToolsReceiveBean objects appended through addData.
 * Each row shows the status, receive id, theme, receiver and apply date in a recycled item layout.
 * An empty list is reported as one row and drawn as a gray, nearly full-height "暂无数据" placeholder.
 * The divider under the last real row is hidden.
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
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsReceiveBean;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 工器具领用 列表适配器
 */

public class ToolsReceiveListAdapter extends BaseAdapter {


    private Context context;

    public List<ToolsReceiveBean> beanList = new ArrayList<>();

    public ToolsReceiveListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends, so successive loads accumulate in order; nothing here clears the list.
     */
    public void addData(List<ToolsReceiveBean> data) {
        beanList.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one slot for an empty list so getView can return the placeholder at position 0;
        // with 5 beans the count is 5.
        return (beanList == null || beanList.size() == 0) ? 1 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return (beanList == null || beanList.size() == 0) ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }

        ViewHolder holder;
        // A recycled placeholder has no tag, so it is replaced by a freshly inflated item layout
        // rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_tools_receive_list_item, null);
            holder.statusText = (TextView) convertView.findViewById(R.id.activity_tools_receive_list_item_statusText);
            holder.idText = (TextView) convertView.findViewById(R.id.activity_tools_receive_list_item_idText);
            holder.themeText = (TextView) convertView.findViewById(R.id.activity_tools_receive_list_item_themeText);
            holder.receiverText = (TextView) convertView.findViewById(R.id.activity_tools_receive_list_item_receiverText);
            holder.dateText = (TextView) convertView.findViewById(R.id.activity_tools_receive_list_item_dateText);
            holder.line = convertView.findViewById(R.id.activity_tools_receive_list_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ToolsReceiveBean bean = beanList.get(position);
        // Only the status is converted, through SplitUtil.getNameBy1; the other fields are shown
        // as stored on the bean.
        holder.statusText.setText(SplitUtil.getNameBy1(bean.getStatus()));
        holder.idText.setText(bean.getReceiveid());
        holder.themeText.setText(bean.getTheme());
        holder.receiverText.setText(bean.getReceivername());
        holder.dateText.setText(bean.getApplydate());
        // Set both ways because a recycled view may carry the previous row's divider state; with 2
        // beans, only position 1 hides it.
        if (position == beanList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Height is the window height minus dp2px(72), so the message fills most of the list area. The
     * empty click listener makes the view take taps itself.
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
        TextView themeText;
        TextView receiverText;
        TextView dateText;
        View line;
    }
}
