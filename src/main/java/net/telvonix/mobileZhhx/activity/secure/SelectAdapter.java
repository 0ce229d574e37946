/*
 * A single-choice list adapter. It shows a name for each item in rows of the
 * operateteam_adapter_item layout and checks the box of the one row whose position equals index.
 * The item list can be replaced or extended, and each change, like a change of index, redraws the
 * list. The displayed name is picked by testing the item's runtime class against six entity types.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.BgEntity;
import net.telvonix.mobileZhhx.entity.CfEntity;
import net.telvonix.mobileZhhx.entity.GcxmEntity;
import net.telvonix.mobileZhhx.entity.JizuEntity;
import net.telvonix.mobileZhhx.entity.ReferenceEntity;
import net.telvonix.mobileZhhx.entity.YhbzEntity;

/**
 *   描述： 单选列表的Adapter
 */
public class SelectAdapter<T> extends BaseAdapter {


    protected List<T> mObjects = new ArrayList<T>();
    protected Context mContext;
    /**
     * Position of the checked row. The starting value -1 leaves every box unchecked; setIndex(2)
     * checks only the third row.
     */
    protected int index = -1;

    public SelectAdapter(Context context) {
        mContext = context;
    }

    public void setIndex(int index) {
        this.index = index;
        notifyDataSetChanged();
    }

    public int getIndex() {
        return index;
    }

    /**
     * Keeps the caller's list object itself, so a later addmObjects appends into that same list.
     */
    public void setmObjects(List<T> mObjects) {
        this.mObjects = mObjects;
        notifyDataSetChanged();
    }

    public void addmObjects(List<T> mObjects) {
        this.mObjects.addAll(mObjects);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.operateteam_adapter_item, null);
            holder.item_ck = (CheckBox) convertView.findViewById(R.id.operateteam_item_ck);
            holder.item_arrow = (ImageView) convertView.findViewById(R.id.operateteam_item_arrow);
            holder.item_name = (TextView) convertView.findViewById(R.id.operateteam_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The arrow in the shared row layout is always hidden in this list.
        holder.item_arrow.setVisibility(View.GONE);

        T t = mObjects.get(position);
        // Each entity type supplies its own name field. An item of none of these types gets no
        // setText call.
        if (t instanceof ReferenceEntity){
            holder.item_name.setText(((ReferenceEntity) t).value);
        }else if (t instanceof GcxmEntity){
            holder.item_name.setText(((GcxmEntity) t).pro_nam);
        }else if (t instanceof JizuEntity){
            holder.item_name.setText(((JizuEntity) t).unit_nam);
        }else if (t instanceof CfEntity){
            holder.item_name.setText(((CfEntity) t).facbuld_nam);
        }else if (t instanceof BgEntity){
            holder.item_name.setText(((BgEntity) t).elevation_nam);
        }else if (t instanceof YhbzEntity){
            holder.item_name.setText(((YhbzEntity) t).yhmc_nam);
        }

        // Set on every bind, so a recycled row never keeps a check from another position.
        holder.item_ck.setChecked(position == index);

        return convertView;
    }

    class ViewHolder {
        public CheckBox item_ck;
        public ImageView item_arrow;
        public TextView item_name;
    }

}
