/*
 * Adapts the activity's list of record rows to the list view, with an editable or a read-only
 * layout depending on the flag given at construction. Each row's text watcher writes edits
 * straight into that row's bean, and the activity reads those beans when it saves. Deleting a row
 * removes it locally at once; only rows that already have a childno are also deleted on the server
 * through "deleteOtherRecord". When there are no rows, one placeholder view is shown instead.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.otherrecord;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.Utils;

import org.json.JSONObject;

public class OtherRecordAdapter extends BaseAdapter {
    private Context context;
    private String pkvalue;
    private boolean isEdit = false;
    /**
     * Public and read directly by the activity, which copies it before calling addDatas.
     */
    public List<OtherRecordBean.Rows> beanList = new ArrayList<>();


    public OtherRecordAdapter(Context context, String pkvalue, boolean isEdit) {
        this.context = context;
        this.pkvalue = pkvalue;
        this.isEdit = isEdit;
    }

    /**
     * Replaces the whole contents, so callers must pass a list other than beanList itself.
     */
    public void addDatas(List<OtherRecordBean.Rows> list) {
        beanList.clear();
        beanList.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(OtherRecordBean.Rows bean) {
        beanList.add(bean);
        notifyDataSetChanged();
    }

    public List<OtherRecordBean.Rows> getData() {
        return beanList;
    }

    @Override
    public int getCount() {
        // Reports one item when empty so getView can return the placeholder; for example 0 rows
        // gives 1 and 3 rows give 3.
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
            return getEmptyView();
        }
        ViewHolder holder;
        // The placeholder TextView has no tag, so a recycled placeholder is never reused as a row
        // and a fresh row layout is inflated instead.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_otherrecord_list_item, null);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.dscDetailText = (TextView) convertView.findViewById(R.id.item_foreman_des_detail);
            holder.dscText = (EditText) convertView.findViewById(R.id.item_foreman_des);
            holder.delLayout = (TextView) convertView.findViewById(R.id.del_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OtherRecordBean.Rows bean = beanList.get(position);
        // The label is numbered from the row's position, so the numbers close up after a row is
        // deleted.
        holder.id.setText(("记录明细" + "(" + (position + 1) + ")"));
        // Detach the recycled row's watcher before setText so it can't write into the previous row's bean
        if (holder.watcher != null) {
            holder.dscText.removeTextChangedListener(holder.watcher);
        }
        // Edit mode shows the EditText and the delete control; read-only mode shows the same text
        // in a plain TextView.
        if (isEdit) {
            holder.dscDetailText.setVisibility(View.GONE);
            holder.dscText.setVisibility(View.VISIBLE);
            holder.delLayout.setVisibility(View.VISIBLE);
            holder.dscText.setText(bean.dsc);
        } else {
            holder.dscDetailText.setVisibility(View.VISIBLE);
            holder.dscText.setVisibility(View.GONE);
            holder.delLayout.setVisibility(View.GONE);
            holder.dscDetailText.setText(bean.dsc);
        }

        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the trimmed text in the bean at this position; the
                // activity's getTotalJson serializes that value when saving.
                beanList.get(position).dsc = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        holder.dscText.addTextChangedListener(holder.watcher);

        holder.delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                beanList.remove(position);
                notifyDataSetChanged();
                // A row added on this screen has an empty childno, so it is only dropped from the
                // list and no server call is made.
                if (!TextUtils.isEmpty(bean.childno))
                    deleteConstructRecord(bean.childno);
            }
        });
        return convertView;
    }

    /**
     * The watcher is kept with the holder so the next bind can detach it before reusing the
     * EditText.
     */
    static class ViewHolder {
        TextView id;//编号
        TextView dscDetailText;
        EditText dscText;
        TextView delLayout;
        TextWatcher watcher;
    }

    /**
     * 删除
     */
    private void deleteConstructRecord(String childno) {
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the parameters App supplies and adds the record key and the row key.
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("pkvalue", pkvalue);
        requestParams.addBodyParameter("childno", childno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteOtherRecord"), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The callbacks only show a toast; the local list is left as it is either way.
                    if ("success".equals(jsonObject.optString("result"))) {
                        Utils.toast("删除成功");
                    } else {
                        Utils.toast("删除失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Utils.toast("请求失败");
            }
        });
    }

    private View getEmptyView() {
        TextView textView = new TextView(context);
        // The placeholder fills the window height minus 72dp, for example 1920px minus 216px at a
        // density of 3.
        int height = Utils.getWindowHeight() - PixelUtils.dp2px(72.0F);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                height);
        textView.setLayoutParams(params);
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return textView;
    }
}
