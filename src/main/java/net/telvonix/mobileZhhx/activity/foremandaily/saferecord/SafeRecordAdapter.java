/*
 * Backs the safety-record list with beanList, which the activity also reads and changes directly
 * through getData and the public field. In edit mode each row shows an editable description whose
 * TextWatcher writes into the row. Tapping a row's room field passes its position to the listener,
 * and its delete button removes the row locally and, when the row has a childno, asks the server
 * to delete it. Read mode shows the description as plain text and hides the delete control.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.saferecord;

import android.app.Activity;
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

public class SafeRecordAdapter extends BaseAdapter {
    private Activity context;
    /**
     * Shared with the activity, which reads it and passes lists into addDatas; it starts non-null.
     */
    public List<SafeRecordBean.Rows> beanList = new ArrayList<>();
    private boolean isEdit = false;
    private String pkvalue;
    /**
     * May be unset; the room click checks for null before calling it.
     */
    public onItemSearchClickListener onItemSearchClickListener;

    public SafeRecordAdapter(Activity context, String pkvalue, boolean isEdit) {
        this.context = context;
        this.pkvalue = pkvalue;
        this.isEdit = isEdit;
    }

    public void setOnItemSearchClickListener(onItemSearchClickListener onItemSearchClickListener) {
        this.onItemSearchClickListener = onItemSearchClickListener;
    }

    /**
     * Replaces the contents rather than appending, so a caller that wants to append must pass the
     * old rows too, and must not pass beanList itself.
     */
    public void addDatas(List<SafeRecordBean.Rows> list) {
        beanList.clear();
        beanList.addAll(list);
        notifyDataSetChanged();
    }

    public List<SafeRecordBean.Rows> getData() {
        return beanList;
    }

    @Override
    public int getCount() {
        return beanList == null ? 0 : beanList.size();
    }

    @Override
    public SafeRecordBean.Rows getItem(int position) {
        return beanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row above is removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (beanList == null || beanList.size() == 0)
            return getEmptyView();
        ViewHolder holder;
        // A recycled view without a tag, such as the placeholder TextView, is not a row layout, so
        // a fresh row is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_saferecord_list_item, null);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.roomText = (TextView) convertView.findViewById(R.id.item_foreman_room);
            holder.dscDetailText = (TextView) convertView.findViewById(R.id.item_foreman_des_detail);
            holder.delLayout = (TextView) convertView.findViewById(R.id.del_item);
            holder.dscText = (EditText) convertView.findViewById(R.id.item_foreman_des);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SafeRecordBean.Rows bean = beanList.get(position);

        // Detach the recycled row's watcher before setting text so it does not write into another row
        if (holder.watcher != null) holder.dscText.removeTextChangedListener(holder.watcher);

        // Labels rows from 1 by position, so the numbering closes up after a delete.
        holder.id.setText("记录明细(" + (position + 1) + ")");
        if (isEdit) {
            holder.dscDetailText.setVisibility(View.GONE);
            holder.dscText.setVisibility(View.VISIBLE);
            holder.delLayout.setVisibility(View.VISIBLE);
            // Runs while no watcher is attached, so filling the field does not write back into the
            // row.
            holder.dscText.setText(bean.safedsc);
            // The listener captures this bind's position, which the activity later uses as an
            // index into the list.
            holder.roomText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSearchClickListener != null)
                        onItemSearchClickListener.onSearchClick(position);
                }
            });
        } else {
            holder.dscDetailText.setVisibility(View.VISIBLE);
            holder.dscText.setVisibility(View.GONE);
            holder.delLayout.setVisibility(View.GONE);
            holder.dscDetailText.setText(bean.safedsc);

            // Read mode left-aligns the room text and removes its drawables.
            holder.roomText.setGravity(Gravity.START);
            holder.roomText.setCompoundDrawables(null, null, null, null);
        }
        // Shows code, not roomno.
        holder.roomText.setText(bean.code);

        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Stores the trimmed text into the row at the position captured when this watcher
                // was created; rebinding replaces the watcher, so typing updates the row currently
                // shown.
                beanList.get(position).safedsc = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.dscText.addTextChangedListener(holder.watcher);

        holder.delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row leaves the list before the server answers, and no reload follows. bean
                // was captured at bind time, so its childno is still available after removal; rows
                // without one exist only on this screen.
                beanList.remove(position);
                notifyDataSetChanged();
                if (!TextUtils.isEmpty(bean.childno)) deleteConstructRecord(bean.childno);
            }
        });
        return convertView;
    }

    /**
     * Starts from the params returned by getParams_2, adds pkvalue and childno, and reports the
     * outcome only as a toast.
     */
    private void deleteConstructRecord(String childno) {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams requestParams = App.ctx.getParams_2();
        requestParams.addBodyParameter("pkvalue", pkvalue);
        requestParams.addBodyParameter("childno", childno);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteSafeRecord"), requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (!"success".equals(jsonObject.optString("result"))) {
                        Utils.toast("删除失败");
                    } else {
                        Utils.toast("删除成功");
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
        // Fills the window height minus 72dp.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72.0F)));
        textView.setText("暂无数据");
        textView.setTextColor(Color.GRAY);
        textView.setGravity(Gravity.CENTER);
        // The empty click listener makes the placeholder take clicks itself.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return textView;
    }

    static class ViewHolder {
        TextView id;
        TextView roomText;
        TextView dscDetailText;
        EditText dscText;
        TextView delLayout;
        /**
         * Kept so the next bind of this view can detach it before reusing the EditText.
         */
        TextWatcher watcher;
    }

    public interface onItemSearchClickListener {
        void onSearchClick(int position);
    }
}
