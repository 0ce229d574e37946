/*
 * Shows AttachEntity attachments as list rows with name, upload time, formatted size, owner and an
 * icon chosen by file extension. setList swaps the list and redraws, and getView reuses row views
 * through a ViewHolder stored in the view's tag.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.FileExtUtil;
import net.telvonix.mobileZhhx.util.FileUtil;

public class DocumentAdapter extends BaseAdapter {

    private Context context;
    private List<AttachEntity> list;

    public DocumentAdapter(Context context) {
        this.context = context;
    }

    public void setList(List<AttachEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.documentfragment_item, null);
            holder = new ViewHolder();
            holder.file_image = (ImageView) convertView
                    .findViewById(R.id.documentfragment_file_image);
            holder.file_layout = (RelativeLayout) convertView.findViewById(R.id.documentfragment_file_layout);
            holder.file_name = (TextView) convertView
                    .findViewById(R.id.documentfragment_file_name);
            holder.file_modify_time = (TextView) convertView
                    .findViewById(R.id.documentfragment_file_modify_time);
            holder.file_size = (TextView) convertView.findViewById(R.id.documentfragment_file_size);
            holder.file_owner = (TextView) convertView.findViewById(R.id.documentfragment_file_owner);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set visible on every bind, reused views included.
        holder.file_layout.setVisibility(View.VISIBLE);
        holder.file_name.setText(list.get(position)
                .filename);
        Log.e("filename",
                list.get(position).filename);

        holder.file_modify_time.setText(list.get(position).uploadtime);
        // filesize must be a decimal int string, such as "2048", which reaches FileUtil.getSize as
        // 2048; any other text makes parseInt throw NumberFormatException.
        holder.file_size.setText(FileUtil.getSize(Integer.parseInt(list.get(position).filesize)));
        // FileExtUtil.getExtIcon maps fileext to a drawable resource id, which is loaded from this
        // context's resources.
        holder.file_image.setImageDrawable(context.getResources().getDrawable(FileExtUtil.getExtIcon(list.get(position).fileext)));
        holder.file_owner.setText(list.get(position).ownername);

        return convertView;
    }

    static class ViewHolder {
        private RelativeLayout file_layout;
        public ImageView file_image;
        private TextView file_name;
        private TextView file_owner;
        private TextView file_modify_time;
        private TextView file_size;
    }
}
