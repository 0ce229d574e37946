/*
 * Binds RoomTransferListBean.RowsBean items to rows of adapter_room_transfer_list, showing
 * identity, state, type and room number. Each row is inflated once, and its TextViews are cached
 * in a ViewHolder stored as the row's tag, so later binds only reset the text.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class RoomTransferListAdapter extends IBaseAdapter<RoomTransferListBean.RowsBean> {
    private Context context;

    public RoomTransferListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_room_transfer_list,null);
            viewHolder.identity = (TextView) convertView.findViewById(R.id.identity);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            viewHolder.type = (TextView) convertView.findViewById(R.id.type);
            viewHolder.roomno = (TextView) convertView.findViewById(R.id.roomno);
            convertView.setTag(viewHolder);
        }else {
            // A recycled row already carries the ViewHolder set when it was first inflated, so the
            // findViewById lookups are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RoomTransferListBean.RowsBean beans = getItem(position);
        viewHolder.identity.setText(beans.getIdentity());
        // Shows the name that SplitUtil.getNameBy1 takes from the raw state. The fragment uses
        // getIdBy1 on the same value when it opens the detail screen.
        viewHolder.state.setText(SplitUtil.getNameBy1(beans.getState()));
        viewHolder.type.setText(beans.getType());
        viewHolder.roomno.setText(beans.getRoomno());
        return convertView;
    }

    class ViewHolder{
        TextView identity;
        TextView state;
        TextView type;
        TextView roomno;
    }
}
