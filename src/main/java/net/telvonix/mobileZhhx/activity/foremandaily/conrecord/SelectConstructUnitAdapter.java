/*
 * Binds work-unit rows for SelectConstructUnitActivity and holds the single selection as a row
 * index. The activity writes selectIndex on row taps and reads it for the confirm button. The
 * adapter draws the selection mark from it and clears it whenever a row's arrow opens a child
 * level.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.conrecord;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import net.telvonix.mobileZhhx.R;

/**
 * =======================================
 * Description:选择施工单位
 * =======================================
 */

public class SelectConstructUnitAdapter extends BaseAdapter {

    private Context mContext;
    private List<ConUnitBean> beanList;
    /**
     * Index of the selected row, or -1 for none; as a single int it allows only one selected row
     * at a time.
     */
    public int selectIndex = -1;

    public SelectConstructUnitAdapter(Context context) {
        this.mContext = context;
    }

    //==========================================================================<<OVERWRITE>>=

    @Override
    public int getCount() {
        // Zero until updateData has supplied a list.
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public ConUnitBean getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == view) {
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_select_construct_list_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.activity_select_construct_list_item_name);
            holder.selectImage = (ImageView) view.findViewById(R.id.activity_select_construct_list_item_select);
            holder.arrowImage = (ImageView) view.findViewById(R.id.activity_select_construct_list_item_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ConUnitBean constructBean = beanList.get(position);
        holder.nameText.setText(constructBean.getUnitname());
        // The arrow appears only for rows whose hasChildren flag is "Y"; INVISIBLE rather than
        // GONE keeps its space so the rows line up.
        if ("Y".equals(constructBean.getHasChlidren())) {
            holder.arrowImage.setVisibility(View.VISIBLE);
        } else {
            holder.arrowImage.setVisibility(View.INVISIBLE);
        }
        // Recycled views are redrawn on each bind, so every row must get one of the two images
        // explicitly.
        if (selectIndex == position) {
            holder.selectImage.setImageResource(R.drawable.ena);
        } else {
            holder.selectImage.setImageResource(R.drawable.enb);
        }
        // A new listener is set on each bind so it captures this row's position, not the one the
        // recycled view showed before.
        holder.arrowImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selection before opening the child level with this row as its parent;
                // the context must be an Activity for the startActivityForResult cast below.
                selectIndex = -1;
                notifyDataSetChanged();
                Intent intent = new Intent(mContext, SelectConstructUnitActivity.class);
                intent.putExtra(SelectConstructUnitActivity.REQUEST_DATA, (Serializable) beanList.get(position));
                ((Activity) mContext).startActivityForResult(intent, SelectConstructUnitActivity.REQUEST_CONSTRUCT);
            }
        });
        return view;
    }

    //==========================================================================<<FUNCTION>>==

    public void updateData(List<ConUnitBean> beanList) {
        this.beanList = beanList;
        notifyDataSetChanged();
    }

    public void addData(List<ConUnitBean> beanList) {
        // Appends to the list set by updateData, so updateData must have run first; beanList
        // starts null.
        this.beanList.addAll(beanList);
        notifyDataSetChanged();
    }

    //==========================================================================<<INNER-CLASS>>==

    static class ViewHolder {
        private TextView nameText;
        private ImageView selectImage;
        private ImageView arrowImage;
    }
}
