/*
 * Binds NoticeMsgItem objects to message_item rows for the message list. It keeps a reference to
 * the caller's list, so MessageActivity can change items in place and then call
 * notifyDataSetChanged or setListData to redraw. getView reuses recycled row views through a
 * ViewHolder stored in each view's tag, so child lookups happen only when a row is first inflated.
 */
package net.telvonix.mobileZhhx.activity.msg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.DateUtil;
import net.telvonix.mobileZhhx.util.SplitUtil;

/**
 * description:消息列表adapter
 */
public class MessageAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    /**
     * List owned by the caller; while it is null the adapter reports a count of zero.
     */
    private List<NoticeMsgItem> infoBeanList = null;

    public MessageAdapter(Context context, List<NoticeMsgItem> list) {
        this.context = context;
        this.infoBeanList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the held reference without copying and then redraws; passing the list already held
     * simply forces a refresh.
     */
    public void setListData(List<NoticeMsgItem> infoBeans) {
        infoBeanList = infoBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return infoBeanList == null ? 0 : infoBeanList.size();
    }

    @Override
    public Object getItem(int i) {
        return infoBeanList == null ? null : infoBeanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position itself is returned as the id; no item field is used.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.message_item, null);
            viewHolder.message_icon = (ImageView) convertView.findViewById(R.id.message_icon);
            viewHolder.message_type = (TextView) convertView.findViewById(R.id.message_type);
            viewHolder.message_title = (TextView) convertView.findViewById(R.id.message_title);
            viewHolder.message_content = (TextView) convertView.findViewById(R.id.message_content);
            viewHolder.message_name = (TextView) convertView.findViewById(R.id.message_name);
            viewHolder.message_time = (TextView) convertView.findViewById(R.id.message_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Only title, sender, time and content are set for each row. sendUsrId passes through
        // SplitUtil.getNameBy1 and sendDtm through DateUtil.getDateForMinute before display.
        NoticeMsgItem data = infoBeanList.get(position);
        viewHolder.message_title.setText("【" + data.title + "】");
        viewHolder.message_name.setText(SplitUtil.getNameBy1(data.sendUsrId));
        viewHolder.message_time.setText(DateUtil.getDateForMinute(data.sendDtm));
        viewHolder.message_content.setText(data.sendInfo);
        return convertView;
    }

    /**
     * Caches one row's child views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public ImageView message_icon;
        public TextView message_type;
        public TextView message_title;
        public TextView message_content;
        public TextView message_name;
        public TextView message_time;
    }
}
