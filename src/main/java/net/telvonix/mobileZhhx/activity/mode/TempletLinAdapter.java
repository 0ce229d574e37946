/*
 * Lists linked templet records, each shown as a templet id and a check date, and reports a row
 * position to a delete listener. A long-click on a row's layout records that row in pos and, when
 * deletion is enabled, passes it to the listener. The View.OnClickListener side passes whatever
 * pos currently holds.
 */
package net.telvonix.mobileZhhx.activity.mode;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.TempletLinkEntity;

public class TempletLinAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * Starts empty, so getCount is 0 until setEntities is called.
     */
    private List<TempletLinkEntity> entities = new ArrayList<>();
    private boolean isDeleteEnable;
    /**
     * Stays -1 until a row is drawn; after that it holds the last row drawn by getView or the last
     * row long-clicked.
     */
    private int pos = -1;

    public TempletLinAdapter(Context context) {
        mContext = context;
    }

    private OnDelClickListener delClickListener;

    public void setDeleteEnable(boolean b) {
        isDeleteEnable = b;
    }

    public void setDelClickListener(OnDelClickListener listener) {
        delClickListener = listener;
    }

    public int getPos() {
        return pos;
    }

    public void setEntities(List<TempletLinkEntity> myEntitys) {
        // Keeps the caller's list itself rather than a copy, so later changes to it appear after
        // the next notify.
        entities = myEntitys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int i) {
        return entities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.templet_link_item, null);
            holder.idTextView = (TextView) view.findViewById(R.id.templet_check_id);
            holder.dtmTextView = (TextView) view.findViewById(R.id.templet_encode_dtm);
            holder.layout = (LinearLayout) view.findViewById(R.id.temp_add_item_layout);
            view.setTag(holder);
        }
        holder = (ViewHolder) view.getTag();
        // Each getView call overwrites pos, so after a redraw it names the last row drawn, not a
        // chosen one.
        pos = i;
        TempletLinkEntity linkEntity = entities.get(i);
        holder.idTextView.setText(linkEntity.templet_id);
        holder.dtmTextView.setText(linkEntity.check_dtm);

        // A new listener is set on every bind, so a recycled row reports its current position i.
        holder.layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // use the position of the row that was long-clicked
                pos = i;
                Log.e("position", "" + pos);
                if (isDeleteEnable)
                    delClickListener.onClick(pos);
                // Returning false leaves the long-click unconsumed.
                return false;
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        // The null check lets clicks arrive before a listener is set.
        if (delClickListener != null) {
            delClickListener.onClick(pos);
        }
    }

    class ViewHolder {
        public TextView idTextView;
        public TextView dtmTextView;
        public LinearLayout layout;
    }

    interface OnDelClickListener {
        void onClick(int position);
    }
}
