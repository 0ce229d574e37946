/*
 * Binds the rows for TempletForeignActivity: each item is one of four entity kinds held in the
 * inherited mObjects list, and each row shows the item's id and name with a check box. The
 * inherited index decides which single row is checked.
 */
package net.telvonix.mobileZhhx.activity.mode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.secure.SelectAdapter;
import net.telvonix.mobileZhhx.entity.BgEntity;
import net.telvonix.mobileZhhx.entity.CfEntity;
import net.telvonix.mobileZhhx.entity.GcxmEntity;
import net.telvonix.mobileZhhx.entity.JizuEntity;

public class TempletForeignAdapter extends SelectAdapter {

    public TempletForeignAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        // Row views are inflated once and then recycled; the holder stored in the tag avoids
        // repeated findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.templet_foreign_item, null);
            holder.item_ck = (CheckBox) view.findViewById(R.id.templet_item_ck);
            holder.item_id = (TextView) view.findViewById(R.id.templet_item_id);
            holder.item_name = (TextView) view.findViewById(R.id.templet_item_nam);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        Object object = mObjects.get(i);
        // The entity kind is found by instanceof, so one adapter serves every selectType; the id
        // field is shown here, while the activity returns the number field.
        if (object instanceof GcxmEntity) {
            holder.item_id.setText(((GcxmEntity) object).pro_id);
            holder.item_name.setText(((GcxmEntity) object).pro_nam);
        } else if (object instanceof JizuEntity) {
            holder.item_id.setText(((JizuEntity) object).unit_id);
            holder.item_name.setText(((JizuEntity) object).unit_nam);
        } else if (object instanceof CfEntity) {
            holder.item_id.setText(((CfEntity) object).facbuld_id);
            holder.item_name.setText(((CfEntity) object).facbuld_nam);
        } else if (object instanceof BgEntity) {
            holder.item_id.setText(((BgEntity) object).elevation_id);
            holder.item_name.setText(((BgEntity) object).elevation_nam);
        }
        // Only the row whose position equals index is checked, so recycled rows are cleared as
        // well.
        holder.item_ck.setChecked(i == index);
        return view;
    }

    class ViewHolder {
        public TextView item_id;
        public TextView item_name;
        public CheckBox item_ck;
    }
}
