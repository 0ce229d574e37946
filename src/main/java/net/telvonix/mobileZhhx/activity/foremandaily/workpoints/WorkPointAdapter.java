/*
 * Backs the work point list: WorkPointActivity fills the public beanList through addDatas or
 * clears it directly, and addDatas and addData each call notifyDataSetChanged. When beanList is
 * empty the adapter still reports one row and draws a full-height "暂无数据" placeholder in place of
 * an item layout. Item rows keep a ViewHolder as the view's tag and show seven captioned fields of
 * WorkPointBean.Rows.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.workpoints;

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
import net.telvonix.mobileZhhx.util.Utils;

public class WorkPointAdapter extends BaseAdapter {
    private Context context;
    /**
     * The activity clears this list without a notify; the addDatas call that follows triggers the
     * redraw.
     */
    public List<WorkPointBean.Rows> beanList = new ArrayList<>();

    public WorkPointAdapter(Context context) {
        this.context = context;
    }

    public void addDatas(List<WorkPointBean.Rows> datas) {
        beanList.addAll(datas);
        notifyDataSetChanged();
    }

    public void addData(WorkPointBean.Rows data) {
        beanList.add(data);
        notifyDataSetChanged();
    }

    public List<WorkPointBean.Rows> getData() {
        return beanList;
    }

    @Override
    public int getCount() {
        //设置空白数据也显示
        return (beanList == null || beanList.size() == 0) ? 1 : beanList.size();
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
        // Matches the single placeholder row that getCount reports, so position 0 never reaches
        // beanList.get on an empty list.
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }
        ViewHolder holder;
        // The placeholder TextView has no tag, so when it comes back for reuse a new item layout
        // is inflated rather than casting it to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_workrecord_list_item, null);
            holder.roomText = (TextView) convertView.findViewById(R.id.item_foreman_room);
            holder.locationText = (TextView) convertView.findViewById(R.id.item_foreman_location);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_foreman_content);
            holder.unitText = (TextView) convertView.findViewById(R.id.item_foreman_unit);
            holder.customerText = (TextView) convertView.findViewById(R.id.item_foreman_customer);
            holder.groupText = (TextView) convertView.findViewById(R.id.item_foreman_group);
            holder.numText = (TextView) convertView.findViewById(R.id.item_foreman_num);
            holder.delText = (TextView) convertView.findViewById(R.id.item_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each caption is joined to the raw field, so a null field shows as the text "null".
        WorkPointBean.Rows bean = beanList.get(position);
        holder.roomText.setText("编号：" + bean.code);
        holder.locationText.setText("厂房：" + bean.room);
        holder.contentText.setText("作业部位：" + bean.position);
        holder.unitText.setText("作业内容：" + bean.content);
        holder.customerText.setText("分包商：" + bean.customer);
        holder.groupText.setText("施工班组：" + bean.group);
        holder.numText.setText("施工人数：" + bean.num);
        return convertView;
    }

    //无数据时填充列表，使提示居中
    private View getEmptyView() {
        TextView textView = new TextView(context);
        // Height is the window height less 72dp: at 1920 px with 72dp equal to 216 px, the
        // placeholder is 1704 px tall.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                Utils.getWindowHeight() - PixelUtils.dp2px(72.0F));
        textView.setLayoutParams(layoutParams);
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The empty listener makes the placeholder clickable, so taps on it are consumed here and
        // do not reach the list's item-click handling.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return textView;
    }

    /**
     * Caches the TextViews of one inflated item so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView roomText;
        TextView locationText;
        TextView contentText;
        TextView unitText;
        TextView customerText;
        TextView groupText;
        TextView numText;
        TextView delText;
    }
}
