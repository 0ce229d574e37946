/*
 * Feeds the item list from beanList, which addData appends to and LeftFragment clears and reads
 * directly. When beanList is empty the count is 1, and that single row is a grey "暂无数据"
 * placeholder sized to the window height minus 72dp. Otherwise there is one row per bean showing
 * five labelled fields, with the divider hidden on the last row. Item rows are recycled through a
 * ViewHolder kept in the view tag.
 */
package net.telvonix.mobileZhhx.activity.left;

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

public class LeftListAdapter extends BaseAdapter {

    /**
     * Public so LeftFragment can clear it for page 1 and look up the clicked bean by position.
     */
    public List<LeftListBean> beanList = new ArrayList<LeftListBean>();
    private Context context;

    public LeftListAdapter(Context context) {
        this.context = context;
    }

    public void addData(List<LeftListBean> list) {
        // addAll throws on a null list, so callers must pass a list, possibly empty.
        beanList.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row when there is no data so the placeholder is drawn in its place.
        return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return beanList == null ? null : beanList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }
        ViewHolder holder;
        // The placeholder has no tag, so a recycled placeholder is never reused as an item row and
        // a fresh row is inflated instead.
        if (null == convertView || null == convertView.getTag()) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_left_list_item, null);
            holder.handoverId = (TextView) convertView.findViewById(R.id.activity_left_list_item_handoverId);
            holder.leftId = (TextView) convertView.findViewById(R.id.activity_left_list_item_leftId);
            holder.type = (TextView) convertView.findViewById(R.id.activity_left_list_item_type);
            holder.desc = (TextView) convertView.findViewById(R.id.activity_left_list_item_desc);
            holder.roomNo = (TextView) convertView.findViewById(R.id.activity_left_list_item_roomNo);
            holder.line = convertView.findViewById(R.id.activity_left_list_item_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LeftListBean bean = beanList.get(position);
        holder.handoverId.setText("移交单编号：" + bean.getHandoverid());
        holder.leftId.setText("遗留项编号：" + bean.getLeftitemid());
        holder.type.setText("类型：" + bean.getType());
        holder.desc.setText("描述：" + bean.getDesc());
        holder.roomNo.setText("房间号：" + bean.getRoomno());
        // The last row hides its divider; all other rows show it, and recycled rows are reset each
        // time.
        if (position == beanList.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private View getEmptyView() {
        TextView view = new TextView(context);
        // Height is the window height minus 72dp, so the message is centred in the space under the
        // search bar.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72.0F)));
        view.setText("暂无数据");
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        // swallow clicks so the empty placeholder is not treated as a list item
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return view;
    }

    static class ViewHolder {
        TextView handoverId;//移交单编号
        TextView leftId;// 遗留项编号
        TextView type;// 类型
        TextView desc;// 描述
        TextView roomNo;// 房间号
        View line;
    }

}
