/*
 * Draws the construction-record rows as list items and keeps the shared beanList in step with the
 * user's edits. In edit mode each row shows EditTexts whose TextWatchers write the trimmed text
 * straight back into the row at that position. Its room and unit labels report taps to the
 * registered listener so the activity can open the pickers. Its delete label removes the row
 * locally and, when the row has a childno, also asks the server to delete it. In read-only mode
 * the same values appear as plain text. With no rows, the list shows one placeholder item that
 * reads "暂无数据" and fills most of the screen.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.conrecord;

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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.foremandaily.conrecord.ConRecordBean.Rows;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.Utils;

import org.json.JSONObject;

/**
 * 施工记录
 */
public class ConstructionRecordAdapter extends BaseAdapter {
    private boolean isEdit = false; // 标记是否可编辑，true：可编辑，false，不可编辑
    /**
     * Public and shared: the activity reads this list, appends to it and changes rows in it
     * directly, then calls notifyDataSetChanged or addDatas so the list redraws.
     */
    public List<Rows> beanList = new ArrayList<>();
    private Context context;
    /**
     * Receives room and unit taps; each call is skipped while this is null.
     */
    public onItemSearchClickListener onItemSearchClickListener;
    /**
     * Record key posted with each server delete together with the row's childno.
     */
    private String pkvalue;

    /**
     * isEdit is set once here, so every row drawn by one adapter uses the same mode.
     */
    public ConstructionRecordAdapter(Context context, String pkvalue, boolean isEdit) {
        this.context = context;
        this.pkvalue = pkvalue;
        this.isEdit = isEdit;
    }

    /**
     * Both callbacks get the position of the row that was tapped; onContentSelect also gets the
     * tapped unit label.
     */
    public interface onItemSearchClickListener {
        void onSearchClick(int pos);

        void onContentSelect(int pos, TextView view);
    }

    public void setOnItemSearchClickListener(onItemSearchClickListener l) {
        onItemSearchClickListener = l;
    }

    /**
     * Replaces the contents rather than appending, so a caller that wants to add rows must pass
     * the old rows as well; passing beanList itself would clear it.
     */
    public void addDatas(List<Rows> list) {
        beanList.clear();
        beanList.addAll(list);
        notifyDataSetChanged();
    }

    public List<Rows> getData() {
        return beanList;
    }

    @Override
    public int getCount() {
        // Reports one item for an empty list so that getView can draw the placeholder: 0 rows
        // gives 1, and 3 rows gives 3.
        return (beanList == null || beanList.size() == 0) ? 1 : beanList.size();
    }

    @Override
    public Object getItem(int position) {
        return beanList == null ? null : beanList.get(position);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (beanList == null || beanList.size() == 0) {
            return getEmptyView();
        }
        ViewHolder holder = null;
        // The placeholder TextView carries no tag, so when a recycled view turns out to be the
        // placeholder, a fresh row layout is inflated instead of casting a null tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.activity_conrecord_list_item, null);
            holder.roomText = (TextView) convertView.findViewById(R.id.item_foreman_room);
            holder.locationText = (TextView) convertView.findViewById(R.id.item_foreman_location_detail);
            holder.contentText = (TextView) convertView.findViewById(R.id.item_foreman_content_detail);
            holder.unitText = (TextView) convertView.findViewById(R.id.item_foreman_unit);
            holder.numText = (TextView) convertView.findViewById(R.id.item_foreman_num_detail);
            holder.id = (TextView) convertView.findViewById(R.id.id);
            holder.delLayout = (TextView) convertView.findViewById(R.id.del_item);
            holder.locationEdit = (EditText) convertView.findViewById(R.id.item_foreman_location);
            holder.contentEdit = (EditText) convertView.findViewById(R.id.item_foreman_content);
            holder.numEdit = (EditText) convertView.findViewById(R.id.item_foreman_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Rows bean = beanList.get(position);
        // Rows are numbered from 1 for display; position 0 shows as "记录明细(1)".
        holder.id.setText("记录明细(" + (position + 1) + ")");
        // The room label shows code, while roomno holds the value that is validated and submitted.
        holder.roomText.setText(bean.code);
        holder.unitText.setText(bean.unitname);

        if (isEdit) {
            holder.locationText.setVisibility(View.GONE);
            holder.locationEdit.setVisibility(View.VISIBLE);
            holder.contentText.setVisibility(View.GONE);
            holder.contentEdit.setVisibility(View.VISIBLE);
            holder.numText.setVisibility(View.GONE);
            holder.numEdit.setVisibility(View.VISIBLE);
            // The old watchers are removed before setText so that filling in this row's values
            // does not fire watchers that a recycled view still holds for another position and
            // overwrite that row.
            holder.locationEdit.removeTextChangedListener(holder.locationWatcher);
            holder.contentEdit.removeTextChangedListener(holder.contentWatcher);
            holder.numEdit.removeTextChangedListener(holder.numWatcher);
            holder.locationEdit.setText(bean.location);
            holder.contentEdit.setText(bean.content);
            holder.numEdit.setText(bean.num);
            holder.delLayout.setVisibility(View.VISIBLE);
            // The listeners are rebuilt on every bind so each tap reports the position of the row
            // now shown in this view.
            holder.roomText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemSearchClickListener != null) {
                        onItemSearchClickListener.onSearchClick(position);
                    }
                }
            });
            holder.unitText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemSearchClickListener != null) {
                        // 选择单位
                        onItemSearchClickListener.onContentSelect(position, (TextView) view);
                    }
                }
            });
        } else { // 不可编辑模式
            holder.locationText.setVisibility(View.VISIBLE);
            holder.locationEdit.setVisibility(View.GONE);
            holder.contentText.setVisibility(View.VISIBLE);
            holder.contentEdit.setVisibility(View.GONE);
            holder.numText.setVisibility(View.VISIBLE);
            holder.numEdit.setVisibility(View.GONE);
            holder.locationText.setText(bean.location);
            holder.contentText.setText(bean.content);
            holder.numText.setText(bean.num);
            holder.delLayout.setVisibility(View.GONE);
            // 不占位，不可编辑
            holder.roomText.setGravity(Gravity.START);
            // Clearing the compound drawables removes the icons the layout gives these labels,
            // since they cannot be tapped in read-only mode.
            holder.roomText.setCompoundDrawables(null, null, null, null);
            holder.unitText.setGravity(Gravity.START);
            holder.unitText.setCompoundDrawables(null, null, null, null);
        }

        // 位置描述
        if (holder.locationWatcher != null) {
            holder.locationEdit.removeTextChangedListener(holder.locationWatcher);
        }
        // A new watcher bound to the current position replaces the one saved in the holder on each
        // bind; it is attached in both modes, though the EditTexts are hidden when the list is
        // read-only.
        holder.locationWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is trimmed as it is typed, so " 3 " is stored as "3", and a field of only
                // spaces counts as empty in the activity's checkParam.
                beanList.get(position).location = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.locationEdit.addTextChangedListener(holder.locationWatcher);
        // 施工内容
        if (holder.contentWatcher != null) {
            holder.contentEdit.removeTextChangedListener(holder.contentWatcher);
        }
        holder.contentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                beanList.get(position).content = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.contentEdit.addTextChangedListener(holder.contentWatcher);
        // 当日人数
        if (holder.numWatcher != null) {
            holder.numEdit.removeTextChangedListener(holder.numWatcher);
        }
        holder.numWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                beanList.get(position).num = s.toString().trim();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.numEdit.addTextChangedListener(holder.numWatcher);
        // 删除
        holder.delLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 在这调用删除
                beanList.remove(position);
                notifyDataSetChanged();
                // Rows with an empty childno have never been stored on the server, so they are
                // only dropped from the list.
                if (!TextUtils.isEmpty(bean.childno)) {
                    // 之前保存过该记录
                    deleteConstructRecord(bean.childno);
                }
            }
        });
        return convertView;
    }

    /**
     * 删除
     */
    private void deleteConstructRecord(String childno) {
        HttpUtils http = new HttpUtils();
        // Starts from the request parameters that App.ctx.getParams_2() returns and adds the
        // record key and the row key.
        com.lidroid.xutils.http.RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("pkvalue", pkvalue);
        params.addBodyParameter("childno", childno);
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteConstructRecord"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jo = new JSONObject(responseInfo.result);
                            String re = jo.optString("result");
                            // The result is only reported by a toast; the list is not reloaded
                            // either way.
                            if (!"success".equals(re)) {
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


    /**
     * Caches the views of one row; the three watcher fields hold whichever watcher is now
     * attached, so the next bind can remove it before attaching its own.
     */
    static class ViewHolder {
        TextView id;
        TextView roomText;
        TextView delLayout;
        EditText locationEdit;
        TextView locationText;
        TextWatcher locationWatcher;
        EditText contentEdit;
        TextView contentText;
        TextWatcher contentWatcher;
        TextView unitText;
        EditText numEdit;
        TextView numText;
        TextWatcher numWatcher;
    }

    private View getEmptyView() {
        TextView emptyText = new TextView(context);
        emptyText.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72)));
        emptyText.setText("暂无数据");
        emptyText.setTextColor(Color.GRAY);
        emptyText.setGravity(Gravity.CENTER);
        // The empty listener makes the placeholder clickable, so taps on it are taken by the
        // placeholder itself.
        emptyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return emptyText;
    }
}
