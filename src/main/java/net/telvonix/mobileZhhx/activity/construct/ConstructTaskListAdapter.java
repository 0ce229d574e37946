/*
 * Binds ConstructTaskInfo rows to four text fields: yjdid, zynrdsc, senddtm and bzusrnam. Recycled
 * row views keep their looked-up fields in a holder stored as the view's tag.
 */
package net.telvonix.mobileZhhx.activity.construct;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ConstructTaskInfo;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class ConstructTaskListAdapter extends IBaseAdapter<ConstructTaskInfo> {
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflation and the findViewById lookups happen only for a new view; a recycled view takes
        // its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.adapter_construct_list, parent, false);
            viewHolder.yjdid = (TextView) convertView.findViewById(R.id.yjdid);
            viewHolder.zynrdsc = (TextView) convertView.findViewById(R.id.zynrdsc);
            viewHolder.senddtm = (TextView) convertView.findViewById(R.id.senddtm);
            viewHolder.bzusrnam = (TextView) convertView.findViewById(R.id.bzusrnam);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field is set on each bind, so a recycled view never keeps text from the row it
        // showed before.
        ConstructTaskInfo rows = getItem(position);
            viewHolder.yjdid.setText(rows.yjdid);
            viewHolder.zynrdsc.setText(rows.zynrdsc);
            viewHolder.senddtm.setText(rows.senddtm);
            viewHolder.bzusrnam.setText(rows.bzusrnam);
        return convertView;
    }
    class ViewHolder {
        TextView yjdid;
        TextView zynrdsc;
        TextView senddtm;
        TextView bzusrnam;
    }
}
