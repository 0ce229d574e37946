/*
 * Binds picking-list records into list rows with the view-holder pattern: a row is inflated once,
 * its six text views are cached in its tag, and recycled rows reuse them. Items come from the
 * IBaseAdapter base through getItem, which the fragment fills with setObjects.
 */
package net.telvonix.mobileZhhx.activity.limits.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

/**
 * 限额领料单列表适配器
 */

public class LimitsListAdapter extends IBaseAdapter<LimitsListBean> {
    private Context context;

    public LimitsListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the inflater applies no parent layout params to
            // the row root.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_limits_list, null);
            viewHolder.pickingid = (TextView) convertView.findViewById(R.id.pickingid);//出库单号
            viewHolder.projectpackageid = (TextView) convertView.findViewById(R.id.projectpackageid);//工程包
            viewHolder.pickingusername = (TextView) convertView.findViewById(R.id.pickingusername);//出库人
            viewHolder.outdate = (TextView) convertView.findViewById(R.id.outdate);//出库日期
            viewHolder.billdate = (TextView) convertView.findViewById(R.id.billdate);//制单日期
            viewHolder.statename = (TextView) convertView.findViewById(R.id.statename);//单据状态

            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LimitsListBean limitsBeans = getItem(position);
        // Every field is rebound on each call because a recycled row still shows the previous
        // item's text; pickingno and stateno are not shown.
        viewHolder.pickingid.setText(limitsBeans.pickingid);
        viewHolder.projectpackageid.setText(limitsBeans.projectpackageid);
        viewHolder.pickingusername.setText(limitsBeans.pickingusername);
        viewHolder.outdate.setText(limitsBeans.outdate);
        viewHolder.billdate.setText(limitsBeans.billdate);
        viewHolder.statename.setText(limitsBeans.statename);

        return convertView;
    }

    class ViewHolder {
        TextView pickingid, projectpackageid, pickingusername, outdate, billdate, statename;
    }
}
