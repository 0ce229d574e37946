/*
 * Adapter for the construction team picker. It draws each team's name, a check image driven by the
 * public selectIndex, and an arrow for teams flagged as having children. The arrow clears the
 * current selection and opens a child SelectConstructActivity through the hosting activity, so the
 * result comes back to that activity's onActivityResult.
 */
package net.telvonix.mobileZhhx.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ConstructBean;

public class SelectConstructListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Null until updateData runs; getCount treats that as empty.
     */
    private List<ConstructBean> beanList;

    /**
     * Position of the selected row, or -1 for none; the activity reads and writes it directly.
     */
    public int selectIndex=-1;

    public SelectConstructListAdapter(Context context) {
        mContext = context;
    }

    public void updateData(List<ConstructBean> beanList) {
        // Stores the given list itself, so later changes to that list show after the next notify.
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    public void addData(List<ConstructBean> beanList) {
        // Requires an earlier updateData, because beanList starts out null.
        this.beanList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList==null ?0: beanList.size();
    }

    @Override
    public ConstructBean getItem(int i) {
        return beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view==null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_select_construct_list_item, null);
            holder = new ViewHolder();
            holder.nameText= (TextView) view.findViewById(R.id.activity_select_construct_list_item_name);
            holder.selectImage= (ImageView) view.findViewById(R.id.activity_select_construct_list_item_select);
            holder.arrowImage= (ImageView) view.findViewById(R.id.activity_select_construct_list_item_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        ConstructBean constructBean = beanList.get(position);
        holder.nameText.setText(constructBean.getConstructteamname());
        // Matches "Y" in any case; INVISIBLE rather than GONE keeps the row layout the same
        // whether the arrow shows or not.
        if (constructBean.getHasChlidren().equalsIgnoreCase("Y")) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.INVISIBLE);
        }
        // Only the row at selectIndex gets the "ena" image; all others, and every row when it is
        // -1, get "enb".
        if (selectIndex==position) {
            holder.selectImage.setImageResource(R.drawable.ena);
        } else {
            holder.selectImage.setImageResource(R.drawable.enb);
        }
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection before drilling down, so this level shows no selection when
                // its child opens.
                selectIndex=-1;
                notifyDataSetChanged();
                Intent intent=new Intent(mContext,SelectConstructActivity.class);
                // The tapped team becomes the child's currentBean and filters its request.
                intent.putExtra(SelectConstructActivity.REQUEST_DATA,beanList.get(position));
                ((Activity)mContext).startActivityForResult(intent,SelectConstructActivity.REQUEST_CONSTRUCT);
            }
        });

        return view;
    }

    /**
     * Stored in each row view's tag so rebinding skips the findViewById lookups.
     */
    static class ViewHolder {
        private TextView nameText;
        private ImageView selectImage;
        private ImageView arrowImage;
    }
}
