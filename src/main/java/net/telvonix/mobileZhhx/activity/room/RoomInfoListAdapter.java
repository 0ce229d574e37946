/*
 * Adapts a growing list of RoomInfoBean rows to a ListView, showing one row per room with a single
 * status label shared by every row. addData appends and refreshes the list, and setStatus changes
 * the label for all rows. When the list is empty, getCount reports one row and getView returns a
 * full-height "no data" text view in its place. Row views are reused through a ViewHolder stored
 * as the view tag.
 */
package net.telvonix.mobileZhhx.activity.room;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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

public class RoomInfoListAdapter extends BaseAdapter {

    private Context context;

    /**
     * One label for the whole adapter rather than per row; when it is null or empty, every row
     * hides its status view.
     */
    private String status;
    public List<RoomInfoBean> beanList = new ArrayList<RoomInfoBean>();

    public RoomInfoListAdapter(Context context) {
        this.context = context;
        this.status = status;
    }

    public void setStatus(String status) {
        this.status = status;

    }

    /**
     * Appends without clearing, so a caller that reloads from the first page has to empty beanList
     * itself first.
     */
    public void addData(List<RoomInfoBean> list) {
        this.beanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty or null list still reports one row, so that getView can return the "no data"
        // placeholder in that slot.
        return beanList != null && beanList.size() != 0 ? beanList.size() : 1;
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
        View retView = convertView;
        if (beanList != null && beanList.size() != 0) {
            ViewHolder holder;

            // The placeholder view carries no tag, so when it comes back as convertView a real row
            // is inflated instead of casting a missing holder.
            if (retView == null || retView.getTag() == null) {
                holder = new ViewHolder();
                retView = LayoutInflater.from(context).inflate(R.layout.activity_room_info_list_item, null);
                holder.roomnoText = (TextView) retView.findViewById(R.id.activity_hole_info_list_item_roomnoText);
                holder.statusText = (TextView) retView.findViewById(R.id.activity_hole_info_list_item_statusText);
                holder.projectText = (TextView) retView.findViewById(R.id.activity_hole_info_list_item_projectText);
                holder.setText = (TextView) retView.findViewById(R.id.activity_hole_info_list_item_setText);
                holder.factoryText = (TextView) retView.findViewById(R.id.activity_hole_info_list_item_factoryText);
                holder.levelText = (TextView) retView.findViewById(R.id.activity_hole_info_list_item_levelText);

                holder.line = retView.findViewById(R.id.activity_hole_info_list_item_line);

                retView.setTag(holder);
            } else {
                holder = (ViewHolder) retView.getTag();
            }
            RoomInfoBean bean = beanList.get(position);

            //各项赋值
            holder.roomnoText.setText(bean.getRoomname());
            // Both branches set visibility because recycled rows keep whatever state their
            // previous position left.
            if (TextUtils.isEmpty(status)) {
                holder.statusText.setVisibility(View.GONE);
            } else {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(status);
            }
            holder.projectText.setText(bean.getProjectname());
            holder.setText.setText(bean.getSetname());
            holder.factoryText.setText(bean.getFactoryname());
            holder.levelText.setText(bean.getLevelname());
            //最后一条则隐藏下划线
            if (position == beanList.size() - 1)
                holder.line.setVisibility(View.GONE);
            else
                holder.line.setVisibility(View.VISIBLE);

        } else {
            retView = getEmptyView();
        }
        return retView;
    }

    /**
     * 没有数据时显示的提示视图
     *
     * @return view
     */
    private View getEmptyView() {
        TextView tv = new TextView(context);
        // The placeholder is the window height minus 72dp, so the message sits roughly centred in
        // the space below a title bar.
        tv.setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getWindowHeight() - PixelUtils.dp2px(72)));
        tv.setText("暂无数据");
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        // The empty listener makes the view clickable, so a tap on the placeholder is handled
        // there instead of being passed on as a list item click.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return tv;
    }

    /**
     * Caches the row's text views and divider, so a reused view skips the findViewById lookups.
     */
    static class ViewHolder {
        TextView roomnoText;
        TextView statusText;
        TextView projectText;
        TextView setText;
        TextView factoryText;
        TextView levelText;
        View line;
    }

}
