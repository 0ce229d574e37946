/*
 * Feeds LastListBean records into an Android list: callers append batches through addData, which
 * triggers a redraw, and getView turns each bean into a row of labelled TextViews cached in a
 * ViewHolder. When the list holds no beans, the adapter reports a single row and returns a centred
 * grey placeholder view in its place, so the list is never blank.
 */
package net.telvonix.mobileZhhx.activity.last;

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

public class LastListAdapter extends BaseAdapter {
    /**
     * Public and created non-null; addData only appends to it, so the null checks below matter
     * only if outside code reassigns the field.
     */
    public List<LastListBean> beanList = new ArrayList<>();
    private Context context;

    public LastListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, so repeated calls accumulate batches; passing null throws from
     * ArrayList.addAll before any redraw.
     */
    public void addData(List<LastListBean> beanList) {
        this.beanList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row when there is no data so getView can supply the placeholder: with three
        // beans it returns 3, with none it returns 1.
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
        if (beanList == null || beanList.size() == 0) {
            convertView = getEmptyView();
        } else {
            ViewHolder viewHolder = null;
            // The placeholder carries no tag, so a recycled placeholder or any other untagged view
            // is not cast to ViewHolder; a fresh row is inflated instead.
            if (convertView == null || convertView.getTag() == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.activity_last_list_item, null);
                viewHolder.lastitemid = (TextView) convertView.findViewById(R.id.activity_last_list_item_lastitemid);
                viewHolder.lastitemcontent = (TextView) convertView.findViewById(R.id.activity_last_list_item_lastitemcontent);
                viewHolder.dutyWorkText = (TextView) convertView.findViewById(R.id.activity_last_list_item_dutyWorkText);
                viewHolder.roomno = (TextView) convertView.findViewById(R.id.activity_last_list_item_roomno);
                viewHolder.lastitemtype = (TextView) convertView.findViewById(R.id.activity_last_list_item_lastitemtype);
                viewHolder.type = (TextView) convertView.findViewById(R.id.activity_last_list_item_type);
                viewHolder.nature = (TextView) convertView.findViewById(R.id.activity_last_list_item_nature);
                viewHolder.profession = (TextView) convertView.findViewById(R.id.activity_last_list_item_profession);
                viewHolder.line = convertView.findViewById(R.id.activity_last_list_item_line);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Each field is shown after a fixed label; a null field appears as the text null
            // because of string concatenation.
            LastListBean bean = beanList.get(position);
            viewHolder.lastitemid.setText("尾项单号：" + bean.getLastitemid());
            viewHolder.lastitemcontent.setText("尾项内容：" + bean.getLastitemcontent());
            viewHolder.dutyWorkText.setText("责任施工队：" + bean.getDutyteam());
            viewHolder.roomno.setText("房间号：" + bean.getRoomno());
            viewHolder.lastitemtype.setText("类型：" + bean.getLastitemtype());
            viewHolder.type.setText("类别：" + bean.getType());
            viewHolder.nature.setText("性质：" + bean.getNature());
            viewHolder.profession.setText("专业：" + bean.getProfession());
            // The divider is hidden only under the final row; the else branch is needed because a
            // recycled row may still carry GONE from when it sat in the last position.
            if (position == beanList.size() - 1) {
                viewHolder.line.setVisibility(View.GONE);
            } else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private View getEmptyView() {
        TextView textView = new TextView(context);
        // Height is the window height minus PixelUtils.dp2px(72), so the message is centred in a
        // box nearly as tall as the window; AbsListView.LayoutParams is the params type a list
        // child expects.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72.0F));
        textView.setLayoutParams(params);
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // An empty listener still makes the view clickable, so taps on the placeholder are
        // consumed by it and do nothing.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return textView;
    }

    /**
     * Holds the row's child views after the first lookup, so rebinding a recycled row skips
     * findViewById.
     */
    static class ViewHolder {
        TextView lastitemid;
        TextView lastitemcontent;
        TextView dutyWorkText;
        TextView roomno;
        TextView lastitemtype;
        TextView type;
        TextView nature;
        TextView profession;
        View line;
    }
}
