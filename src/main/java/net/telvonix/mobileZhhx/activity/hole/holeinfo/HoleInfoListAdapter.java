/*
 * Turns a list of HoleInfoBean records into list rows, and shows a single "暂无数据" placeholder row
 * when the list is null or empty. Each row is inflated once and then reused through a ViewHolder
 * kept in the view's tag. Every bind fills the text fields from the bean and marks the row whose
 * position equals selectIndex. Callers add records through addData and may set selectIndex
 * directly, which only shows after the list is redrawn.
 */
package net.telvonix.mobileZhhx.activity.hole.holeinfo;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 孔洞信息
 */

public class HoleInfoListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Public and only appended to here; getCount and getView treat null the same as an empty list.
     */
    public List<HoleInfoBean> beanList = new ArrayList<>();
    private boolean canEdit = false;
    /**
     * -1 means no row is selected; getView compares it with each position, so a change needs
     * notifyDataSetChanged before it appears.
     */
    public int selectIndex = -1;

    public HoleInfoListAdapter(Context context, boolean canEdit) {
        this.context = context;
        this.canEdit = canEdit;
    }

    /**
     * Appends rather than replaces, so repeated calls add up and callers must clear beanList
     * themselves to reload; the argument must not be null, since addAll throws on null.
     */
    public void addData(List<HoleInfoBean> beanList) {
        this.beanList.addAll(beanList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports one row for an empty list so the placeholder gets drawn: zero beans give a count
        // of 1, three beans give 3.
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }
        ViewHolder holder = null;
        // The tag check matters because the placeholder view has no tag, so a recycled placeholder
        // is replaced by a freshly inflated row instead of being cast to ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_hole_info_list_item, null);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.activity_hole_info_list_item_selectImage);
            holder.idText = (TextView) convertView.findViewById(R.id.activity_hole_info_list_item_idText);
            holder.statusText = (TextView) convertView.findViewById(R.id.activity_hole_info_list_item_statusText);
            holder.projectText = (TextView) convertView.findViewById(R.id.activity_hole_info_list_item_projectText);
            holder.setText = (TextView) convertView.findViewById(R.id.activity_hole_info_list_item_setText);
            holder.factoryText = (TextView) convertView.findViewById(R.id.activity_hole_info_list_item_factoryText);
            holder.levelText = (TextView) convertView.findViewById(R.id.activity_hole_info_list_item_levelText);
            holder.roomnoText = (TextView) convertView.findViewById(R.id.activity_hole_info_list_item_roomnoText);
            holder.line = convertView.findViewById(R.id.activity_hole_info_list_item_line);
            // The selector's visibility is set only at inflation, which is enough because canEdit
            // is fixed in the constructor.
            holder.selectImage.setVisibility(canEdit ? View.VISIBLE : View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HoleInfoBean bean = beanList.get(position);
        // Set on every bind because a recycled row still shows the image from its previous
        // position.
        holder.selectImage.setImageResource(selectIndex == position ? R.drawable.ena : R.drawable.enb);
        // Only status goes through SplitUtil.getNameBy1 before display; the other fields are shown
        // as stored.
        holder.statusText.setText(SplitUtil.getNameBy1(bean.getStatus()));
        holder.idText.setText(bean.getHoleinfoid());
        holder.projectText.setText(bean.getProjectname());
        holder.setText.setText(bean.getSet());
        holder.factoryText.setText(bean.getFactory());
        holder.levelText.setText(bean.getLevel());
        holder.roomnoText.setText(bean.getRoomno());
        //最后一项隐藏line
        if (position == beanList.size() - 1) {
            // Both branches are needed because a row recycled from the last position can come back
            // at any other position.
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView selectImage;
        TextView idText;
        TextView statusText;
        TextView projectText;//项目
        TextView setText;//机组
        TextView factoryText;//厂房
        TextView levelText;//标高
        TextView roomnoText;//所在房间
        View line;
    }

    private View getEmptyView() {
        TextView emptyView = new TextView(context);
        // The height is the window height less 72 dp, so the centred text fills nearly the whole
        // window instead of one row's height.
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72)));
        emptyView.setText("暂无数据");
        emptyView.setTextColor(Color.GRAY);
        emptyView.setGravity(Gravity.CENTER);
        // Registering a listener makes the placeholder clickable, so it takes taps itself and they
        // do nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return emptyView;
    }
}
