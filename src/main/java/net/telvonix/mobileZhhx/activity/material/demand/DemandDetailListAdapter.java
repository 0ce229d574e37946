/*
 * Feeds the detail screen's ListView with one card per DemandDetailBean. DemandDetailActivity
 * calls setData once the detail request succeeds, and setData replaces the whole list. getView
 * then reuses a tagged row view where it can, writes the bean's fields into it, and numbers the
 * cards from one.
 */
package net.telvonix.mobileZhhx.activity.material.demand;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;

public class DemandDetailListAdapter extends BaseAdapter {

    /**
     * Public and never reassigned here, so callers may read it, but changes made to it directly
     * need notifyDataSetChanged before they show.
     */
    public List<DemandDetailBean> beanList = new ArrayList<>();
    private Context context;

    private boolean canEdit;

    public DemandDetailListAdapter(Context context) {
        this.context = context;
    }

    public void addData(DemandDetailBean bean) {
        if (beanList != null) {
            beanList.add(bean);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears first, so a null argument leaves the list empty rather than keeping the old rows.
     */
    public void setData(List<DemandDetailBean> beans){
        beanList.clear();
        if(beans != null){
            beanList.addAll(beans);
        }
        notifyDataSetChanged();
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return beanList.size();
    }

    @Override
    public Object getItem(int i) {
        return beanList == null ? null : beanList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a view carrying a ViewHolder tag is reused; any other view is replaced by a freshly
        // inflated and tagged one.
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.demand_form_item, null);
            holder.formTitleTxt = (TextView) view.findViewById(R.id.form_title_text);
            holder.goodIdTxt = (TextView) view.findViewById(R.id.form_good_id_text);
            holder.goodNamTxt = (TextView) view.findViewById(R.id.form_good_nam_text);
            holder.goodGradeTxt = (TextView) view.findViewById(R.id.form_good_grade_text);
            holder.goodStatusTxt = (TextView) view.findViewById(R.id.form_good_status_text);
            view.setTag(holder);
        }
        DemandDetailBean item = beanList.get(i);
        // Positions start at 0 because the ListView keeps its header out of adapter positions, so
        // the first card's title ends in (1).
        holder.formTitleTxt.setText("需求计划明细("+(i+1)+")");
        String goodid = item.getGoodsid();
        holder.goodIdTxt.setText(goodid);
        String goodnam = item.getGoodsnam();
        holder.goodNamTxt.setText(goodnam);
        String grade = item.getGrade();
        holder.goodGradeTxt.setText(grade);
        String status = item.getStatus();
        holder.goodStatusTxt.setText(status);
        return view;
    }

    static class ViewHolder {
        TextView formTitleTxt;
        TextView goodIdTxt;
        TextView goodNamTxt;
        TextView goodGradeTxt;
        TextView goodStatusTxt;
    }
}
