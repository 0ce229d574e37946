/*
 * Renders material rows with a cached view holder and hides the work package line when an item has
 * no work package number. LimitsMaterialActivity fills it through setObjects, and rows read their
 * item through the base class getItem.
 */
package net.telvonix.mobileZhhx.activity.limits.material;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

/**
 * 物料选择
 */

public class MaterialAdapter extends IBaseAdapter<MaterialInfo> {
    private Context context;
    private String type;

    public MaterialAdapter(Context context, String type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent means the inflater applies no parent layout params to
            // the row root.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_material_yl, null);
            viewHolder.workpackageid = (TextView) convertView.findViewById(R.id.workpackageid);
            viewHolder.materiaid = (TextView) convertView.findViewById(R.id.materiaid);
            viewHolder.materialname = (TextView) convertView.findViewById(R.id.materialname);
            viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
            viewHolder.level = (TextView) convertView.findViewById(R.id.level);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.workpackageid_layout = (LinearLayout) convertView.findViewById(R.id.workpackageid_layout);
            // Storing the holder as the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MaterialInfo materialInfo = getItem(position);
        // Visibility is set in both branches because a recycled row keeps its last state;
        // TextUtils.isEmpty treats null and "" alike, so either hides the line.
        if (TextUtils.isEmpty(materialInfo.workpackageno)) {
            viewHolder.workpackageid_layout.setVisibility(View.GONE);
        } else {
            viewHolder.workpackageid_layout.setVisibility(View.VISIBLE);
        }
        // Visibility follows workpackageno while the text shown is workpackageid, so both fields
        // affect this line.
        viewHolder.workpackageid.setText(materialInfo.workpackageid);
        // materialid is shown in the materiaid view; materialno is not displayed.
        viewHolder.materiaid.setText(materialInfo.materialid);
        viewHolder.materialname.setText(materialInfo.materialname);
        viewHolder.size.setText(materialInfo.size);
        viewHolder.unit.setText(materialInfo.unit);
        viewHolder.number.setText(materialInfo.number);
        viewHolder.level.setText(materialInfo.level);


        return convertView;
    }

    class ViewHolder {
        TextView workpackageid,//工程包
                materiaid,//物料
                level,//多级
                number,//剩余数量
                materialname,//物料名
                size,//规格型号
                unit;//计量单位
        LinearLayout workpackageid_layout;
    }
}
