/*
 * Binds the quality-record rows of QualityRecordActivity to list items and keeps user edits in the
 * row beans. beanList is the one store that the activity reads, replaces through addDatas and
 * validates; each item shows edit fields or plain text depending on isEdit. Location and
 * description edits are written into the beans by text watchers, while taps on room and
 * is-rectified go to the activity through onItemSearchClickListener. Deleting a row removes it
 * locally and, when it already has a childno, also asks deleteQualityDetail to remove it on the
 * server.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.quarecord;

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
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;

import org.json.JSONObject;

/**
 * 质量记录
 */

public class QualityRecordAdapter extends BaseAdapter {
    private Context context;
    private String pkvalue;
    private boolean isEdit = false;
    /**
     * Public so the activity can copy it; because addDatas clears this list before refilling it,
     * the list passed there must be a separate copy or it would end up empty.
     */
    public List<QualityRecordBean.Rows> beanList = new ArrayList<>();

    public onItemSearchClickListener onItemSearchClickListener;

    public QualityRecordAdapter(Context context, String pkvalue, boolean isEdit) {
        this.context = context;
        this.pkvalue = pkvalue;
        this.isEdit = isEdit;
    }

    public void setOnItemSearchClickListener(net.telvonix.mobileZhhx.activity.foremandaily.quarecord.QualityRecordAdapter.onItemSearchClickListener onItemSearchClickListener) {
        this.onItemSearchClickListener = onItemSearchClickListener;
    }

    /**
     * Replaces the content rather than appending, so callers build the full list first.
     */
    public void addDatas(List<QualityRecordBean.Rows> data) {
        this.beanList.clear();
        this.beanList.addAll(data);
        this.notifyDataSetChanged();
    }

    public List<QualityRecordBean.Rows> getData() {
        return beanList;
    }

    @Override
    public int getCount() {
        // Reports one item when there are no rows, so getView can return the placeholder in its
        // place.
        return (beanList == null || beanList.size() == 0) ? 1 : beanList.size();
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
        // The placeholder carries no tag, so a recycled placeholder is replaced by a freshly
        // inflated row rather than cast to a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_qualityrecord_list_item, null);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.delLayout = (TextView) convertView.findViewById(R.id.del_item);
            holder.iseffect = (TextView) convertView.findViewById(R.id.item_foreman_iseffect);
            holder.room = (TextView) convertView.findViewById(R.id.item_foreman_room);
            holder.location = (TextView) convertView.findViewById(R.id.item_foreman_location_detail);
            holder.des = (TextView) convertView.findViewById(R.id.item_foreman_des_detail);
            holder.locationEdit = (EditText) convertView.findViewById(R.id.item_foreman_location);
            holder.desEdit = (EditText) convertView.findViewById(R.id.item_foreman_des);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final QualityRecordBean.Rows bean = beanList.get(position);
        holder.id.setText("记录明细(" + (position + 1) + ")");

        if (isEdit) {
            holder.location.setVisibility(View.GONE);
            holder.locationEdit.setVisibility(View.VISIBLE);
            holder.des.setVisibility(View.GONE);
            holder.desEdit.setVisibility(View.VISIBLE);

            // Watchers left from an earlier bind still point at the row this view showed before;
            // detaching them first keeps the setText calls below from writing this row's text into
            // that other row.
            if (holder.locationWatcher != null) {
                holder.locationEdit.removeTextChangedListener(holder.locationWatcher);
            }
            if (holder.desWatcher != null) {
                holder.desEdit.removeTextChangedListener(holder.desWatcher);
            }
            holder.locationEdit.setText(bean.location);
            holder.desEdit.setText(bean.dsc);
            holder.delLayout.setVisibility(View.VISIBLE);

            // Listeners are created on every bind so that they carry the position shown now.
            holder.room.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSearchClickListener != null)
                        onItemSearchClickListener.onSearchClick(position);
                }
            });

            holder.iseffect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemSearchClickListener != null)
                        onItemSearchClickListener.onEffectSelect(position, (TextView) v);
                }
            });
        } else {
            holder.location.setText(bean.location);
            holder.des.setText(bean.dsc);
            holder.location.setVisibility(View.VISIBLE);
            holder.locationEdit.setVisibility(View.GONE);
            holder.des.setVisibility(View.VISIBLE);
            holder.desEdit.setVisibility(View.GONE);

            holder.delLayout.setVisibility(View.GONE);
            // In read-only mode room and is-rectified are left-aligned and lose their compound
            // drawables.
            holder.room.setGravity(Gravity.START);
            holder.room.setCompoundDrawables(null, null, null, null);
            holder.iseffect.setGravity(Gravity.START);
            holder.iseffect.setCompoundDrawables(null, null, null, null);
        }
        // Room shows code, while roomno, which is what gets sent, is not displayed.
        holder.iseffect.setText(SplitUtil.getNameBy1(bean.iseffect));
        holder.room.setText(bean.code);

        // Watchers are rebuilt on every bind to capture the current position; in read-only mode
        // they sit on hidden fields and see no typing.
        if (holder.locationWatcher != null) {
            holder.locationEdit.removeTextChangedListener(holder.locationWatcher);
        }
        holder.locationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimmed text is stored on each change, so the bean is already current when the
                // save button reads it.
                beanList.get(position).location = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        holder.locationEdit.addTextChangedListener(holder.locationWatcher);

        if (holder.desWatcher != null) {
            holder.desEdit.removeTextChangedListener(holder.desWatcher);
        }
        holder.desWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                beanList.get(position).dsc = charSequence.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        holder.desEdit.addTextChangedListener(holder.desWatcher);

        holder.delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row leaves the list at once, whatever the server answers; position is the
                // one captured when this view was last bound.
                beanList.remove(position);
                notifyDataSetChanged();
                // A row with no childno exists only on the device, so no server call is made for
                // it.
                if (!TextUtils.isEmpty(bean.childno)) {
                    deleteConstructRecord(bean.childno);
                }
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView id;
        TextView room;
        TextView delLayout;
        TextView iseffect;
        TextView location;
        TextView des;
        EditText locationEdit;
        EditText desEdit;

        /**
         * Kept on the holder so the next bind can detach them.
         */
        TextWatcher locationWatcher;
        TextWatcher desWatcher;
    }

    //删除
    private void deleteConstructRecord(String childno) {


        HttpUtils utils = new HttpUtils();
        // Starts from the parameters App.ctx.getParams_2 supplies, then adds the parent record key
        // and the row's childno.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("childno", childno);
        utils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteQualityDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The outcome is only shown as a toast; the row is already gone from the list
                // either way.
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
            public void onFailure(HttpException error, String msg) {
                Utils.toast("请求失败");
            }
        });
    }

    private View getEmptyView() {
        TextView tv = new TextView(context);
        // Fills the window height minus 72dp, so the message sits in the middle of the list area.
        tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72.0F)));
        tv.setText("暂无数据");
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return tv;
    }

    /**
     * Implemented by QualityRecordActivity: onSearchClick starts the room pick, and onEffectSelect
     * passes the tapped view so the chosen name can be shown on it.
     */
    public interface onItemSearchClickListener {
        void onSearchClick(int position);

        void onEffectSelect(int position, TextView view);
    }
}
