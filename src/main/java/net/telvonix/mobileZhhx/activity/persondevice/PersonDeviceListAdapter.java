/*
 * Binds a list of PersonDeviceInfo records to list rows, one row per record, each showing six of
 * the record's string fields in six TextViews. setList swaps in the list and triggers a redraw.
 * getCount reports zero until then, so getView only runs once a list has been supplied. Row views
 * are recycled, and their TextViews are cached in a ViewHolder stored as the view's tag.
 */
package net.telvonix.mobileZhhx.activity.persondevice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.PersonDeviceInfo;

public class PersonDeviceListAdapter extends BaseAdapter{
    private Context context;
    private List<PersonDeviceInfo> data;
    public PersonDeviceListAdapter(Context context) {
        this.context = context;
    }
    /**
     * Keeps the caller's list reference and calls notifyDataSetChanged, so the list view queries
     * getCount and getView again.
     */
    public void setList(List<PersonDeviceInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id, so an id belongs to a slot in the list, not to a
        // record.
        return i;
    }


    @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // A null convertView means no recycled row is available, so one is inflated and its
            // six TextViews are looked up once; saving them in the tag lets later reuse skip
            // findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.persondevice_adapter_item, null);
                viewHolder.pesondevice_rbbh = (TextView)convertView.findViewById(R.id.pesondevice_rbbh);
                viewHolder.pesondevice_sgrwd = (TextView)convertView.findViewById(R.id.pesondevice_sgrwd);
                viewHolder.pesondevice_rwmc = (TextView)convertView.findViewById(R.id.pesondevice_rwmc);
                viewHolder.pesondevice_gcmc = (TextView)convertView.findViewById(R.id.pesondevice_gcmc);
                viewHolder.pesondevice_gczhx = (TextView)convertView.findViewById(R.id.pesondevice_gczhx);
                viewHolder.pesondevice_gczix = (TextView)convertView.findViewById(R.id.pesondevice_gczix);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder)convertView.getTag();
            }
            // 赋值
            viewHolder.pesondevice_rbbh.setText(data.get(position).rbId);
            // All six TextViews are set on every call, whether the row is new or recycled, so a
            // reused row carries no text over from the record it showed before.
            viewHolder.pesondevice_sgrwd.setText(data.get(position).consctaskNo);
            viewHolder.pesondevice_rwmc.setText(data.get(position).consctaskNam);
            viewHolder.pesondevice_gcmc.setText(data.get(position).proNo);
            viewHolder.pesondevice_gczhx.setText(data.get(position).mainitemId);
            viewHolder.pesondevice_gczix.setText(data.get(position).subitemId);
            return convertView;
        }
        class ViewHolder{
            public TextView pesondevice_rbbh;
            public TextView pesondevice_sgrwd;
            public TextView pesondevice_rwmc;
            public TextView pesondevice_gcmc;
            public TextView pesondevice_gczhx;
            public TextView pesondevice_gczix;
        }


}
