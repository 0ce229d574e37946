/*
 * Shows approval details as a grouped list of label/value rows built from ThreeInfo items. When an
 * item has an id, its value becomes a "view body" button that opens FileCheck with a URL built
 * from the webofficeFileContent endpoint, the id and tblNam. Consecutive items with the same no
 * form a group, and the header appears on the first row of each run. Data comes from the list
 * constructor or from setList, while the other two constructors leave it null until setList is
 * called.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.entity.ThreeInfo;
import net.telvonix.mobileZhhx.util.FileCheck;
import net.telvonix.mobileZhhx.view.ViewHolder;

public class ApprovalDetailXQAdapter extends BaseAdapter
{
    private Context ct;
    private List<ThreeInfo> data;
    /**
     * Only the (Context, String) constructor sets this field; otherwise it stays empty and the
     * link URL carries an empty tblNam.
     */
    private String tblNam = "";

    public ApprovalDetailXQAdapter(Context ct, String tblNam)
    {
        this.ct = ct;
        this.tblNam = tblNam;
    }

    public ApprovalDetailXQAdapter(Context ct)
    {
        this.ct = ct;
    }

    public ApprovalDetailXQAdapter(Context ct, List<ThreeInfo> datas)
    {
        this.ct = ct;
        this.data = datas;
    }

    public void setList(List<ThreeInfo> list)
    {
        data = list;
        notifyDataSetChanged();
    }

    public void remove(SortUser user)
    {
        this.data.remove(user);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        // There is no null check here, so with either constructor that takes no list, setList must
        // be called before the adapter is attached.
        return data.size();
    }

    @Override
    public Object getItem(int position)
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new view is inflated for each row, so the header and divider changes below affect only
        // this row, and every untouched view keeps its layout default.
        View view = LayoutInflater.from(ct).inflate(R.layout.approvaldetail_xq_item, null);
        TextView group = (TextView) ViewHolder.findViewById(view, R.id.approvaldetail_xq_group);
        TextView label = (TextView) ViewHolder.findViewById(view, R.id.approvaldetail_xq_label);
        TextView value = (TextView) ViewHolder.findViewById(view, R.id.approvaldetail_xq_value);
        View diverView = ViewHolder.findViewById(view, R.id.item_diver);
        View groupDiver = ViewHolder.findViewById(view, R.id.group_diver);
        View groupDiver1 = ViewHolder.findViewById(view, R.id.group_diver1);

        label.setText(data.get(position).name + "：");
        if (TextUtils.isEmpty(data.get(position).id))
        {
            value.setText(data.get(position).value);
        } else
        {
            // items with an id link to a document body
            value.setText(" 查看正文 ");
            value.setTextColor(ct.getResources().getColor(R.color.theme));
            value.setBackgroundResource(R.drawable.rectangle_bg_3);
            // The width is switched to wrap content so the clickable background fits around the
            // short link text.
            ViewGroup.LayoutParams params = value.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            value.setLayoutParams(params);
            value.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // With id 42 and tblNam T this yields the endpoint followed by
                    // ?recordId=42&tblNam=T, and the file is named 42.doc.
                    String url = App.ctx.getUrl("webofficeFileContent") + "?recordId=" + data.get(position).id +
                            "&tblNam=" + tblNam;
                    Intent intent = new Intent(ct, FileCheck.class);
                    intent.putExtra("url", url);
                    intent.putExtra("filename", data.get(position).id + ".doc");
                    intent.putExtra("docStr", data.get(position).id);
                    ct.startActivity(intent);
                }
            });
        }

        // show the group header on the first item of each group
        if (!TextUtils.isEmpty(data.get(position).no))
        {
            // With no values A, A, B, headers show at positions 0 and 2, because position 1
            // matches its predecessor. Items with an empty no never get a header.
            if (position == 0 || !data.get(position).no.equals(data.get(position - 1).no))
            {
                group.setVisibility(View.VISIBLE);
                group.setText(data.get(position).no);
                groupDiver.setVisibility(View.VISIBLE);
                groupDiver1.setVisibility(View.VISIBLE);
            }
        }

        // The final row hides its divider so nothing is drawn below the list.
        if (position == data.size() - 1)
        {
            diverView.setVisibility(View.GONE);
        }

        return view;
    }
}
