/*
 * Backs a violation list view with IllegalBean rows of four labelled text fields each, and shows a
 * centred 暂无数据 placeholder when there are no rows. getCount reports one item for an empty list, so
 * getView can return that placeholder instead of a row. Callers add rows through addData, or clear
 * the public beanList and call notifyDataSetChanged, as IllegalFragment does.
 */
package net.telvonix.mobileZhhx.activity.illegal;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 构建人员违章的列表
 */

public class IllegalListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public so the owning fragment can clear it on page 1 and index it on clicks; it is never
     * reassigned here.
     */
    public List<IllegalBean> beanList = new ArrayList<>();

    public IllegalListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends after the existing rows and refreshes the view, so paged replies build up in order.
     */
    public void addData(List<IllegalBean> beanList) {
        this.beanList.addAll(beanList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 1 for an empty list so the placeholder row is drawn; 0 beans give 1 item, while
        // 3 beans give 3.
        return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList == null ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (beanList == null || beanList.size() == 0) {
            convertView = getEmptyView();
        } else {
            ViewHolder holder;
            // The placeholder TextView has no tag, so a recycled placeholder fails this check and
            // a real row is inflated instead of being cast to ViewHolder.
            if (convertView == null || convertView.getTag() == null) {
                holder=new ViewHolder();
                convertView= LayoutInflater.from(context).inflate(R.layout.activity_illegal_list_item,null);
                holder.illegalidText=(TextView)convertView.findViewById(R.id.activity_illegal_list_item_illegalidText);
                holder.illegaltimeText=(TextView)convertView.findViewById(R.id.activity_illegal_list_item_illegaltimeText);
                holder.partyText=(TextView)convertView.findViewById(R.id.activity_illegal_list_item_partyText);
                holder.teamText=(TextView)convertView.findViewById(R.id.activity_illegal_list_item_teamText);
                holder.line=convertView.findViewById(R.id.activity_illegal_list_item_line);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            IllegalBean bean=beanList.get(position);
            holder.illegalidText.setText("违章编号："+bean.getIllegalid());
            holder.illegaltimeText.setText("违章时间："+bean.getIllegaltime());
            holder.partyText.setText("当事人："+bean.getIllegalworkername());
            holder.teamText.setText("施工班组："+bean.getTeamname());
            // Hides the divider under the last row only; a recycled row must have it shown again.
            if (position==beanList.size()-1){
                holder.line.setVisibility(View.GONE);
            }else{
                holder.line.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }
    private View getEmptyView() {
        TextView textView = new TextView(context);
        int screenHeight = Utils.getWindowHeight();
        // Height fills the window less 72dp; if dp2px(72) returns 216 on a 1920px window, the text
        // view is 1704px tall.
        int viewHeight = screenHeight - PixelUtils.dp2px(72);
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, viewHeight));
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // consumes taps so the empty placeholder is not handled as a list item
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return textView;
    }

    /**
     * Caches the row's views in its tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView illegalidText, illegaltimeText, partyText, teamText;
        View line;
    }
}
