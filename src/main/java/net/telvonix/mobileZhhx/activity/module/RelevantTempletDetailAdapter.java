/*
 * Renders each linked record as a row of five text fields and reuses inflated rows through a view
 * holder stored in each row's tag. It reads straight from the list given to setList, so callers
 * change that list and call setList again to redraw.
 */
package net.telvonix.mobileZhhx.activity.module;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.RelevantTempletInfo;

public class RelevantTempletDetailAdapter extends BaseAdapter {
    private List<RelevantTempletInfo> data;
    private Context context;

    public RelevantTempletDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and notifies the view; a null list makes getCount report
     * zero.
     */
    public void setList(List<RelevantTempletInfo> data) {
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
        // The position doubles as the id, since rows carry no stable id of their own.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder ;
        // Inflates the layout and looks up the five text views only for a fresh row; a recycled
        // row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.relevanttempletdetail_adapter_item, null);
            holder.code_id = (TextView) convertView.findViewById(R.id.detail_code_id);
            holder.code_nam = (TextView) convertView.findViewById(R.id.detail_code_nam);
            holder.code_spec= (TextView) convertView.findViewById(R.id.detail_code_spec);

            holder.lnk_usr = (TextView) convertView.findViewById(R.id.detail_lnk_usr);
            holder.lnk_dtm = (TextView) convertView.findViewById(R.id.detail_lnk_dtm);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.code_id.setText(data.get(i).code_id);
        holder.code_nam.setText(data.get(i).code_nam);
        holder.code_spec.setText(data.get(i).code_spec);

        holder.lnk_usr.setText(data.get(i).lnk_usr);
        // Values longer than ten characters are cut to their first ten, so a nineteen-character
        // value keeps characters 0 to 9; values of ten or fewer are shown unchanged.
        String lnkDtm = data.get(i).lnk_dtm;
        // show only the date part of the link time
        holder.lnk_dtm.setText(lnkDtm.length() > 10 ? lnkDtm.substring(0,10) : lnkDtm);

        return convertView;
    }

    class ViewHolder {
        public TextView code_id;
        public TextView code_nam;
        public TextView code_spec;
        public TextView lnk_usr;
        public TextView lnk_dtm;
    }
}
