/*
 * Turns the foreman daily list rows held in the public beanList into list items showing status,
 * date, project department and foreman. The activity clears beanList directly and calls addData to
 * append each page. When there are no rows, the adapter still reports one item and draws a tall
 * 'no data' placeholder in its place.
 */
package net.telvonix.mobileZhhx.activity.foremandaily;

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

public class ForeManDailyListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public because the activity clears it on page 1 and reads rows from it on an item tap.
     */
    public List<ForeManDailyListBean.Rows> beanList = new ArrayList<>();

    public ForeManDailyListAdapter(Context context){
        this.context = context;
    }

    /**
     * Appends the page to the existing rows and redraws; replacing the rows is done by the caller
     * clearing beanList first.
     */
    public void addData(List<ForeManDailyListBean.Rows> beanList){
            this.beanList.addAll(beanList);
            notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        // Reports one item when empty, so getView has a slot for the placeholder; otherwise it
        // reports one item per row.
        return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (beanList == null || beanList.size() == 0)
        {
            view = getEmptyView();
        }
        else {
        ViewHolder holder;
            // Reuses convertView only when it carries a ViewHolder tag; the placeholder TextView
            // has no tag, so a recycled placeholder is never mistaken for a row.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.activity_foreman_list_item,null);
                holder.statusText = (TextView) view.findViewById(R.id.item_flow_stanam);
                holder.dateText = (TextView) view.findViewById(R.id.item_foreman_date);
                holder.groupText = (TextView) view.findViewById(R.id.item_foreman_group);
                holder.userText = (TextView) view.findViewById(R.id.item_foreman_user);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }
            ForeManDailyListBean.Rows bean = beanList.get(position);
            // The status code is shown through SplitUtil.getNameBy1, and the other fields get
            // fixed Chinese label prefixes.
            holder.statusText.setText(SplitUtil.getNameBy1(bean.status));
            holder.dateText.setText("日期："+bean.date);
            holder.groupText.setText("项目部："+bean.group);
            holder.userText.setText("工长："+bean.name);
        }
        return view;
    }

    private View getEmptyView() {
        TextView textView = new TextView(context);
        // The placeholder is the window height minus 72dp tall, with its text centred inside it.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72));
        textView.setLayoutParams(layoutParams);
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // A no-op listener makes the placeholder clickable, so a tap is consumed by the
        // placeholder itself instead of triggering the list's item click.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return textView;
    }

    /**
     * Caches the four text views of a row layout so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView statusText;
        TextView dateText;
        TextView groupText;
        TextView userText;
    }
}
