/*
 * Fills one list row per job information point, built on IBaseAdapter and reading each item
 * through getItem; each text view gets a Chinese label followed by one Rows field.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.infopoint;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class InfoPointAdapter extends IBaseAdapter<InfoPointBean.Rows> {

    private Context context;

    public InfoPointAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view without a holder tag is treated like a new one and inflated again.
        if (view == null || view.getTag() == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_inforecord_list_item, null);
            holder.roomText = (TextView) view.findViewById(R.id.item_foreman_room);
            holder.locationText = (TextView) view.findViewById(R.id.item_foreman_location);
            holder.contentText = (TextView) view.findViewById(R.id.item_foreman_content);
            holder.unitText = (TextView) view.findViewById(R.id.item_foreman_unit);
            holder.customerText = (TextView) view.findViewById(R.id.item_foreman_customer);
            holder.groupText = (TextView) view.findViewById(R.id.item_foreman_group);
            holder.numText = (TextView) view.findViewById(R.id.item_foreman_num);
            holder.delText = (TextView) view.findViewById(R.id.item_del);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The holder fields don't follow the bean's names: roomText shows code, locationText shows
        // room, contentText shows position and unitText shows content, so find a label by its text
        // when changing it.
        InfoPointBean.Rows bean = getItem(position);
        holder.roomText.setText("编号：" + bean.code);
        holder.locationText.setText("厂房：" + bean.room);
        holder.contentText.setText("作业部位：" + bean.position);
        holder.unitText.setText("作业内容：" + bean.content);
        holder.customerText.setText("分包商：" + bean.customer);
        holder.groupText.setText("施工班组：" + bean.group);
        // Values are concatenated as they are, so a null field shows as the text "null" after its
        // label.
        holder.numText.setText("作业人数：" + bean.num);
        return view;
    }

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
