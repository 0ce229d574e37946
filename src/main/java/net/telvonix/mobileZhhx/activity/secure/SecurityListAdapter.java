/*
 * Adapts a list of SecurityEntity records into rows of the security_item layout, showing each
 * record's number, description, status label, responsible field and date. The list can be swapped
 * with setData, which triggers a redraw. The status column is shown or removed for every row by
 * the flag given at construction. Rows are recycled through a ViewHolder kept in each view's tag.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.SecurityEntity;

public class SecurityListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private List<SecurityEntity> entities;
    private boolean isShowSta;

    public SecurityListAdapter(Context context, List<SecurityEntity> entities, boolean isShow) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.entities = entities;
        this.isShowSta = isShow;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * that list appear on the next redraw.
     */
    public void setData(List<SecurityEntity> entities){
        this.entities = entities;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView shows no rows instead of failing.
        return entities == null ? 0 : entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities == null ? null : entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up by id only when a row is first inflated; recycled rows reuse the
        // holder saved in the tag.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.security_item,null);
            viewHolder.yhdhIdTextView = (TextView)convertView.findViewById(R.id.yhdh_id);
            viewHolder.descTextView = (TextView)convertView.findViewById(R.id.security_desc);
            viewHolder.stateTextView = (TextView)convertView.findViewById(R.id.security_state);
            viewHolder.ondutyTextView = (TextView)convertView.findViewById(R.id.security_onduty);
            viewHolder.dtmTextView = (TextView)convertView.findViewById(R.id.security_dtm);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Every field is written on each call, because a recycled row still holds the previous
        // record's text.
        SecurityEntity entity = entities.get(position);
        // A null or blank number shows the placeholder text instead.
        viewHolder.yhdhIdTextView.setText(TextUtils.isEmpty(entity.yhdh_id) ? "暂无编号" : entity.yhdh_id);
        viewHolder.descTextView.setText(entity.yhms_sht);
        if("01".equals(entity.wf_sta)){ //待整改
            viewHolder.stateTextView.setText("待整改");
        }else if("03".equals(entity.wf_sta)){ //待验收
            viewHolder.stateTextView.setText("待验收");
        }else if("02".equals(entity.wf_sta)){ // 待审核
            viewHolder.stateTextView.setText("待审核");
        }else if("99".equals(entity.wf_sta)){
            viewHolder.stateTextView.setText("已关闭");
        }else if ("200".equals(entity.wf_sta) || "00".equals(entity.wf_sta))
        {
            viewHolder.stateTextView.setText("编辑中");
        }else
        {
            // Any other code, null included, clears the label so a recycled row does not keep a
            // stale status.
            viewHolder.stateTextView.setText("");
        }

        viewHolder.stateTextView.setVisibility(isShowSta ? View.VISIBLE : View.GONE);

        viewHolder.ondutyTextView.setText(entity.zrr_nam);
        viewHolder.dtmTextView.setText(entity.jc_dtm);

        return convertView;
    }

    class ViewHolder{
        private TextView yhdhIdTextView;
        private TextView descTextView;
        private TextView stateTextView;
        private TextView ondutyTextView;
        private TextView dtmTextView;
    }

}
