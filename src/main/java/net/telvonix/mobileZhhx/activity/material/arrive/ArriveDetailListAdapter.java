/*
 * Binds arrival rows to a ListView, one numbered item per bean, each with an editable stock field.
 * Edits write straight back into the bean. The activity reads beanList when it builds the save
 * payload, so the list is state shared between the two classes.
 */
package net.telvonix.mobileZhhx.activity.material.arrive;

import android.content.Context;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.SimpleTextWatcher;

/**
 * 到货管理模块详细适配器类
 *
 */
public class ArriveDetailListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so the activity can read it; setData refills it in place rather than replacing the
     * list object.
     */
    public List<ArriveDetailBean> beanList = new ArrayList<ArriveDetailBean>();

    public ArriveDetailListAdapter(Context context) {
        this.context = context;
    }

    public void addData(ArriveDetailBean bean) {
        if (beanList != null)
            beanList.add(bean);
        notifyDataSetChanged();
    }

    public void setData(List<ArriveDetailBean> list) {
        // A null list simply empties the rows.
        beanList.clear();
        if (list != null)
            beanList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return beanList == null ? null : beanList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        final ViewHolder holder;
        // Inflates a new row when there is no recycled view or the view has no holder tag;
        // otherwise reuses the holder's views.
        if(convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_arrive_detail_list_item, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.activity_arrive_detail_list_item_titleText);
            holder.goodsidText = (TextView) convertView.findViewById(R.id.activity_arrive_detail_list_item_goodsidText);
            holder.gradeText = (TextView) convertView.findViewById(R.id.activity_arrive_detail_list_item_gradeText);
            holder.stockText = (EditText) convertView.findViewById(R.id.activity_arrive_detail_stockEdit);
            holder.line = convertView.findViewById(R.id.activity_arrive_detail_list_item_line);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final ArriveDetailBean bean = beanList.get(position);
        // Numbering is one-based: position 0 shows 到货明细(1).
        holder.titleText.setText("到货明细("+(position+1)+")");
        holder.goodsidText.setText(bean.getGoodsid());
        holder.gradeText.setText(bean.getGrade());
        // Detach the watcher bound to the bean this recycled row last showed before calling
        // setText. Otherwise, when a row moves from position 0 to 5, setting bean 5's stock would
        // also overwrite bean 0's stock.
        holder.stockText.removeTextChangedListener(holder.textWatcher);
        holder.stockText.setText(bean.getStock());
        // The new watcher captures this position's bean, so typing updates only that bean's stock.
        holder.stockText.addTextChangedListener(holder.textWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                bean.setStock(s.toString());
            }
        });
        // The divider is hidden only on the last row: with 3 rows, positions 0 and 1 show it and
        // position 2 hides it.
        if(position == beanList.size()-1)
            holder.line.setVisibility(View.GONE);
        else
            holder.line.setVisibility(View.VISIBLE);

        return convertView;
    }

    static class ViewHolder {
        TextView titleText;
        TextView goodsidText;
        TextView gradeText;
        EditText stockText;
        View line;
        TextWatcher textWatcher;
    }


}
