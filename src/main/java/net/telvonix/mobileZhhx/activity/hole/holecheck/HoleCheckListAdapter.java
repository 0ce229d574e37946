/*
 * Turns HoleCheckBean rows into list items and shows a single full-height "no data" row when there
 * are none. Loading lives in the fragment: it clears beanList directly for page 1 and appends
 * later pages through addData. Each change is followed by notifyDataSetChanged.
 */
package net.telvonix.mobileZhhx.activity.hole.holecheck;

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
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 孔洞检查维护列表的适配器
 */
public class HoleCheckListAdapter extends BaseAdapter {
    /**
     * Public so the fragment can clear it and read the row behind a clicked position; rows match
     * adapter positions one to one.
     */
    public List<HoleCheckBean> beanList = new ArrayList<>();
    private Context context;

    public HoleCheckListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the rows already held, so pages show in the order their responses are added.
     */
    public void addData(List<HoleCheckBean> list) {
        beanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list still reports one row, the placeholder from getEmptyView, so the list
        // shows a message instead of nothing.
        if (beanList == null || beanList.size() == 0) {
            return 1;
        }
        return beanList.size();
    }

    @Override
    public Object getItem(int position) {
        if (beanList == null) return null;
        return beanList.get(position);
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

        ViewHolder viewHolder = null;
        // The placeholder TextView has no tag, so when it comes back as convertView a fresh item
        // layout is inflated instead of its tag being cast.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_hole_check_list_item, null);
            viewHolder.checkidText = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_checkidText);
            viewHolder.holeidText = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_holeidText);
            viewHolder.checkernameText = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_checkernameText);
            viewHolder.checktimeText = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_checktimeText);
            viewHolder.line = convertView.findViewById(R.id.activity_hole_check_list_item_line);
            viewHolder.status = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_status);

            convertView.setTag(viewHolder);
        }

        HoleCheckBean bean = beanList.get(position);
        viewHolder.checkidText.setText("检查维护编号：" + bean.getHolecheckid());
        viewHolder.holeidText.setText("孔洞编号：" + bean.getHoleinfoid());
        viewHolder.checkernameText.setText("检查人：" + bean.getCheckername());
        viewHolder.checktimeText.setText("检查时间：" + bean.getChecktime());
        // The status code is turned into display text by SplitUtil.getNameBy1.
        viewHolder.status.setText("状态: " + SplitUtil.getNameBy1(bean.getStatus()));

        // Hides the divider under the last row only.
        if (position == beanList.size() - 1) {
            viewHolder.line.setVisibility(View.GONE);
        } else {
            viewHolder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * ListView 为空的时候显示View
     */
    private View getEmptyView() {
        TextView textView = new TextView(context);
        // Height is the window height less 72dp, so the single placeholder row fills most of the
        // screen and its centred text sits within it.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Utils.getWindowHeight()-PixelUtils.dp2px(72));
        textView.setLayoutParams(lp);
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // consumes clicks so the empty view is not handled as a list item
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return textView;
    }

    /**
     * Keeps the row's views in the item layout's tag, so findViewById runs only when a layout is
     * inflated.
     */
    static class ViewHolder {
        TextView checkidText;
        TextView holeidText;
        TextView checkernameText;
        TextView checktimeText;
        TextView status;
        View line;
    }
}
