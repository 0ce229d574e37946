/*
 * Renders HolePermitBean rows for HolePermitFragment, which fills the public beanList through
 * addData or clears it directly. When beanList is empty, the adapter still reports one row and
 * returns a screen-tall "暂无数据" TextView, so the list shows a placeholder rather than nothing. That
 * placeholder has no tag, which is why getView inflates a fresh row when a recycled view lacks
 * one.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.list;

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

public class HolePermitListAdapter extends BaseAdapter {
    private Context context;
    public List<HolePermitBean> beanList = new ArrayList<>();

    public HolePermitListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The argument must be non-null, since addAll throws on null.
     */
    public void addData(List<HolePermitBean> beanList) {
        this.beanList.addAll(beanList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty or null list reports 1 so the placeholder row exists; three beans report 3.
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
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        } else {
            ViewHolder holder;
            // A view without a tag is the empty placeholder and can't hold row fields, so it is
            // replaced.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.activity_hole_permit_list_item, null);
                holder.licenceidText = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_licenceid);
                holder.holeidText = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_holeid);
                holder.stateText = (TextView) convertView.findViewById(R.id.activity_hole_check_list_item_state);
                holder.line = convertView.findViewById(R.id.activity_hole_check_list_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HolePermitBean bean = beanList.get(position);
            holder.licenceidText.setText("作业许可证编号："+bean.getLicenceid());
            holder.holeidText.setText("孔洞编号："+bean.getHoleid());
            // state comes as "code|name"; show the name part
            String[] stateParts = bean.getState().split("\\|");
            // A state of "1|abc" shows 状态：abc, while an empty state or one without '|' shows just
            // 状态：.
            holder.stateText.setText("状态："+(stateParts.length > 1 ? stateParts[1] : ""));

            // The divider is hidden under the last row only.
            if (position == beanList.size() - 1) {
                holder.line.setVisibility(View.GONE);
            } else {
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private View getEmptyView() {
        TextView tv = new TextView(context);
        // The height is the window height less 72dp, so the placeholder fills about one screen and
        // its centred text sits mid-screen.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Utils.getWindowHeight() - PixelUtils.dp2px(72));
        tv.setLayoutParams(params);
        tv.setText("暂无数据");
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        // The no-op listener makes the placeholder take the tap, so the list's item-click listener
        // isn't reached from the empty row.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return tv;
    }

    /**
     * Caches the row's views to skip findViewById on reuse; line is the divider under each row.
     */
    static class ViewHolder {
        TextView licenceidText;
        TextView holeidText;
        TextView stateText;

        View line;
    }

}
