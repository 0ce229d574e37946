/*
 * Renders team rows for the team picker, reusing row views through a ViewHolder kept in each
 * view's tag. A row whose sub_banzu is "1" shows an arrow and hides its checkbox. Any other row
 * shows the checkbox, checked from the row's ck flag, and no arrow. setList keeps the caller's
 * list by reference and redraws.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.OperateTeamInfo;

public class OperateTeamAdapter extends BaseAdapter {

    private List<OperateTeamInfo> data;
    private Context               context;

    public OperateTeamAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<OperateTeamInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only new views are inflated and searched; recycled views reuse the holder stored in
        // their tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.operateteam_adapter_item, null);
            viewHolder.operateteam_item_arrow = (ImageView) convertView.findViewById(R.id.operateteam_item_arrow);
            viewHolder.operateteam_item_ck = (CheckBox) convertView.findViewById(R.id.operateteam_item_ck);
            viewHolder.operateteam_item_name = (TextView) convertView.findViewById(R.id.operateteam_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //只有下面还有子班组时才显示
        viewHolder.operateteam_item_arrow.setVisibility(data.get(position).sub_banzu.equals("1") ? View.VISIBLE : View.GONE);

        // The checked state and both visibilities are set on every call because a recycled view
        // still carries the previous row's state.
        viewHolder.operateteam_item_ck.setChecked(data.get(position).ck);
        viewHolder.operateteam_item_ck.setVisibility(data.get(position).sub_banzu.equals("1") ? View.GONE : View.VISIBLE);
        viewHolder.operateteam_item_name.setText(data.get(position).SGBZ_NAME);
        return convertView;
    }

    /**
     * Caches the three child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        public ImageView operateteam_item_arrow;
        public CheckBox  operateteam_item_ck;
        public TextView  operateteam_item_name;
    }


}
