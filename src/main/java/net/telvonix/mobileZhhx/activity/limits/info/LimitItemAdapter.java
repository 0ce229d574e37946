/*
 * Binds each MaterialInfo in the adapter's list to a recycled row view, and writes edits of the
 * two quantity fields straight back into that item. A state code passed at construction decides,
 * for every row, whether the quantities are editable, whether the actual-quantity block shows and
 * whether the delete button appears. Delete first asks for confirmation in a dialog, then removes
 * the item from the backing list and refreshes the rows.
 */
package net.telvonix.mobileZhhx.activity.limits.info;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.limits.material.MaterialInfo;
import net.telvonix.mobileZhhx.util.SimpleTextWatcher;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

/**
 * 文件名：LimitItemAdapter
 * 包名：net.telvonix.mobileZhhx.activity.limits.info
 */
public class LimitItemAdapter extends IBaseAdapter<MaterialInfo> {
    private Context context;
    /**
     * Compared in getItemView as "00", "88" or anything else, including null, each of which
     * selects one of three display modes.
     */
    private String stateno;


    public LimitItemAdapter(Context context, String stateno) {
        this.context = context;
        this.stateno = stateno;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Only a newly inflated row looks up its child views; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_picking_detail, null);
            viewHolder.workpackageid = (TextView) convertView.findViewById(R.id.workpackageid);
            viewHolder.materiaid = (TextView) convertView.findViewById(R.id.materiaid);
            viewHolder.materialname = (TextView) convertView.findViewById(R.id.materialname);
            viewHolder.size = (TextView) convertView.findViewById(R.id.size);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
            viewHolder.level = (TextView) convertView.findViewById(R.id.level);
            viewHolder.number = (TextView) convertView.findViewById(R.id.number);
            viewHolder.workpackageid_layout = (LinearLayout) convertView.findViewById(R.id.workpackageid_layout);
            viewHolder.label = (TextView) convertView.findViewById(R.id.label);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.delete);
            viewHolder.applynum = (TextView) convertView.findViewById(R.id.applynum);
            viewHolder.realnum = (TextView) convertView.findViewById(R.id.realnum);
            viewHolder.ll_realnum = convertView.findViewById(R.id.ll_realnum);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The watchers below capture this item and assign its fields on each text change, so the
        // list always holds the latest typed quantities.
        final MaterialInfo materialInfo = getItem(position);
        /**
         * 工单编码为空时隐藏工单信息
         */
        if (TextUtils.isEmpty(materialInfo.workpackageno)) {
            viewHolder.workpackageid_layout.setVisibility(View.GONE);
        } else {
            viewHolder.workpackageid_layout.setVisibility(View.VISIBLE);
        }
        viewHolder.workpackageid.setText(materialInfo.workpackageid);
        viewHolder.materiaid.setText(materialInfo.materialid);
        viewHolder.materialname.setText(materialInfo.materialname);
        viewHolder.size.setText(materialInfo.size);
        viewHolder.unit.setText(materialInfo.unit);
        viewHolder.number.setText(materialInfo.number);
        viewHolder.level.setText(materialInfo.level);
        // Numbering is 1-based, so position 0 shows as (1).
        viewHolder.label.setText("物资明细（" + (position + 1) + "）");
        //添加删除按钮功能
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(context, position);
            }
        });
        // The old watcher is detached before setText so that filling the field does not overwrite
        // the item previously bound to this view. The new watcher is attached only after the text
        // is set.
        viewHolder.applynum.removeTextChangedListener(viewHolder.applyWatcher);
        viewHolder.applynum.setText(materialInfo.applynum);
        viewHolder.applynum.addTextChangedListener(viewHolder.applyWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                materialInfo.applynum = s.toString();
            }
        });
        viewHolder.realnum.removeTextChangedListener(viewHolder.realWatcher);
        viewHolder.realnum.setText(materialInfo.realnum);
        viewHolder.realnum.addTextChangedListener(viewHolder.realWatcher = new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                materialInfo.realnum = s.toString();
            }
        });

        // Every flag is reset first because a recycled row may keep state from an earlier item;
        // the checks below only narrow it.
        viewHolder.delete.setVisibility(View.VISIBLE);
        viewHolder.ll_realnum.setVisibility(View.VISIBLE);
        viewHolder.applynum.setEnabled(true);
        viewHolder.realnum.setEnabled(true);

        // The stateno branch below can still hide this block, but it never shows it again.
        if (materialInfo.isNeed) {
            viewHolder.ll_realnum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ll_realnum.setVisibility(View.GONE);
        }
        // For example, "88" with isNeed true keeps realnum visible and editable while applynum is
        // locked and delete is hidden.
        if ("00".equals(stateno)) { // 不显示实际数量
            viewHolder.ll_realnum.setVisibility(View.GONE);
        } else if ("88".equals(stateno)) { //  申请数量不能编辑，实际数量可编辑
            viewHolder.applynum.setEnabled(false);
            viewHolder.delete.setVisibility(View.GONE);
        } else { // 申请数量，实际数量均不能编辑
            viewHolder.applynum.setEnabled(false);
            viewHolder.realnum.setEnabled(false);
            viewHolder.delete.setVisibility(View.GONE); // 隐藏删除按钮
            // In this read-only mode the block stays visible only when isNeed is true and a value
            // exists.
            if (TextUtils.isEmpty(materialInfo.realnum)) {
                viewHolder.ll_realnum.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    class ViewHolder {
        TextView workpackageid;
        TextView materiaid;
        TextView materialname;
        TextView size;
        TextView unit;
        TextView level;
        TextView number;
        LinearLayout workpackageid_layout;
        TextView label;
        TextView delete;
        TextView applynum;
        TextView realnum;
        View ll_realnum;

        /**
         * Kept so the next bind can remove exactly these watchers; they are null until the first
         * bind assigns them.
         */
        SimpleTextWatcher applyWatcher;
        SimpleTextWatcher realWatcher;
    }

    /**
     * The cancel button has no listener and only dismisses the dialog; only the confirm button
     * deletes.
     */
    private void showAlert(Context context, final int position) {
        new AlertDialog.Builder(context).setMessage("确定删除物资明细（" + (position + 1) + "）").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Removes by the position captured at bind time, then notifies the list so every
                // row is bound again and the labels renumber.
                getObjects().remove(position);
                notifyDataSetChanged();
            }
        }).create().show();
    }


}
