/*
 * Backs the approval list with ApprovalItem rows and adds a batch-select edit mode. In normal mode
 * a tap opens the detail screen, passing the item's keys as extras. In to-do lists a long press
 * enters edit mode, fixes currType to the pressed item's itemType and checks every row of that
 * type. While editing, only rows of currType are enabled and taps toggle isChecked. Every
 * notifyDataSetChanged reports the mode to the EditModeListener, and in edit mode also whether all
 * currType rows are checked; exitEditMode leaves the mode and unchecks those rows.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ApprovalItem;
import net.telvonix.mobileZhhx.util.DateUtil;

public class ApprovalListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
    private Context context;
    /**
     * setList replaces this reference and getDataList returns the same instance, so isChecked
     * flags set here are seen by whoever holds the list.
     */
    private ArrayList<ApprovalItem> list = new ArrayList<>();
    int widthPixels;
    private EditModeListener editModeListener;
    /**
     * Set only by onLongClick and cleared by exitEditMode; getView, onClick and
     * notifyDataSetChanged branch on it.
     */
    private boolean editMode = false;//编辑模式
    private boolean todo = false;//是否代办

    /**
     * The itemType fixed when edit mode starts; only rows with this type can be toggled or
     * bulk-checked. While it is empty, setAllItemCheck changes nothing.
     */
    private String currType = "";

    public ApprovalListAdapter(Context context, EditModeListener editModeListener, boolean todo) {
        this.context = context;
        this.editModeListener = editModeListener;
        this.todo = todo;
        widthPixels = context.getResources().getDisplayMetrics().widthPixels;
    }

    /*
    * 向Adaper中存进List
    */
    public void setList(ArrayList<ApprovalItem> list, boolean isCheckAll) {//isCheckAll:是否选中所有项
        this.list = list;
        // Until a long press sets currType, isCheckAll has no effect, because setAllItemCheck
        // skips an empty currType.
        if (isCheckAll)
            setAllItemCheck(true);
        notifyDataSetChanged();
    }

    public void setTodo(boolean todo) {
        this.todo = todo;
    }

    public ArrayList<ApprovalItem> getDataList() {
        return this.list;
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows, so the view shows nothing instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.approvallist_item_layout, null);
            // 初始化控件
            holder.approvallist_item_name = (TextView) convertView
                    .findViewById(R.id.approvallist_item_name);////账号
            holder.approvallist_item_date = (TextView) convertView
                    .findViewById(R.id.approvallist_item_date);//时间
            holder.approvallist_item_nodeSht = (TextView) convertView
                    .findViewById(R.id.approvallist_item_nodeSht);//节点,类别
            holder.approvallist_item_descript = (TextView) convertView
                    .findViewById(R.id.approvallist_item_descript);//内容
            holder.approval_item_check = (TextView) convertView.findViewById(R.id.approval_item_check);//编辑状态下时，选中checkbox
            holder.approval_item_icon = (ImageView) convertView.findViewById(R.id.approval_item_icon);
            holder.rl = convertView.findViewById(R.id.rl);

            // Listeners are attached only when a row is first inflated, so a later setTodo does
            // not add or remove long-press handling on recycled rows.
            convertView.setOnClickListener(this);
            if (todo)
                convertView.setOnLongClickListener(this);

            // 标识列表项
            convertView.setTag(holder);
        } else {
            // 取出holder
            holder = (ViewHolder) convertView.getTag();
        }
        ApprovalItem approvalItem = list.get(position);
        holder.approvallist_item_name.setText(approvalItem.startUsrId);
        holder.approvallist_item_date.setText(DateUtil
                .getDateForMinute(approvalItem.arrivedDtm));
        holder.approvallist_item_descript.setText(approvalItem.content);
        holder.approvallist_item_nodeSht.setText(approvalItem.nodeSht);
        // Only isHurry equal to "1" shows the urgent icon; any other value hides it.
        holder.approval_item_icon.setVisibility(approvalItem.isHurry.equals("1") ? View.VISIBLE : View.GONE);
        // Stored on the holder because the click handlers get only the view and need its row
        // index; it is refreshed on every bind, since a recycled view may show another row.
        holder.position = position;

        if (editMode) {
            holder.approval_item_check.setVisibility(View.VISIBLE);
            // Rows of another type are dimmed to half alpha and disabled, so every item checked in
            // one batch shares a single itemType.
            if (currType.equals(approvalItem.itemType)) {
                convertView.setAlpha(1.0f);
                convertView.setEnabled(true);
            } else {
                convertView.setAlpha(0.5f);
                convertView.setEnabled(false);
            }
            // The checked state only swaps the right-hand drawable of the check TextView.
            if (approvalItem.isChecked) {
                holder.approval_item_check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ena, 0);
            } else {
                holder.approval_item_check.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.enb, 0);
            }
        } else {
            // Alpha and enabled are reset because a recycled view may have been dimmed during edit
            // mode.
            convertView.setAlpha(1.0f);
            convertView.setEnabled(true);
            holder.approval_item_check.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Before each redraw the listener hears the current mode; in edit mode countAllDataCheck
        // also reports the all-checked state.
        if (editModeListener != null) {
            editModeListener.isShowEditMode(null, editMode);
            if (editMode)
                countAllDataCheck();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (editMode) {
            // Toggles the flag in place, then redraws so the check drawable and the listener's
            // all-checked state update.
            list.get(viewHolder.position).isChecked = !list.get(viewHolder.position).isChecked;
            notifyDataSetChanged();
        } else {
            jumpToItemDetail(viewHolder.position);
        }
    }

    //点击进入详情页面
    private void jumpToItemDetail(int position) {
        Intent intent = new Intent();
        // For pgmId "B1OAG10000" no target class is set, so the getComponent check below starts
        // nothing.
        if (!"B1OAG10000".equals(list.get(position).pgmId)) {
            intent.setClass(context, ApprovalDetailActivity_new.class);
        }

        intent.putExtra("righttext", "");
        intent.putExtra("module", "");
        intent.putExtra("pgmId", list.get(position).pgmId);
        intent.putExtra("tblNam", list.get(position).tblName);
        intent.putExtra("pkValue", list.get(position).pkValue);
        intent.putExtra("currentnode", list.get(position).nodeSht);
        intent.putExtra("pgmNam", list.get(position).pgmNam);
        intent.putExtra("toDoListNo", list.get(position).toDoListNo);
        intent.putExtra("todo", todo);
        if (intent.getComponent() != null)
            context.startActivity(intent);
    }


    @Override
    public boolean onLongClick(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        ApprovalItem approvalItem = list.get(viewHolder.position);
        // Edit mode starts only in a to-do list, when not already editing, and for items whose
        // pgmId is not "B1OAG10000". Otherwise false is returned and the event is not consumed.
        if (todo && !editMode && !"B1OAG10000".equals(approvalItem.pgmId)) {
            editMode = true;
            currType = approvalItem.itemType;
            // 延后到下一次消息循环再全选
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    checkAll(true);
                }
            });
            return true;
        }
        return false;
    }

    public void exitEditMode() {
        // currType is kept; checkAll(false) unchecks the rows of that type and then redraws, so
        // the listener hears editMode false.
        editMode = false;
        checkAll(false);
    }

    public void checkAll(boolean isChecked) {
        setAllItemCheck(isChecked);
        notifyDataSetChanged();
    }

    private void setAllItemCheck(boolean isChecked) {
        // With an empty currType nothing changes, and rows of other types always keep their flags.
        if (!TextUtils.isEmpty(currType))
            for (ApprovalItem item : list) {
                if (currType.equals(item.itemType))
                    item.isChecked = isChecked;
            }
    }

    private void countAllDataCheck() {
        // Starts true, so if no row has currType, or the list is empty, the listener is told that
        // all rows are checked.
        boolean isCheckAll = true;
        for (ApprovalItem item : list) {
            if (!item.isChecked && currType.equals(item.itemType))
                isCheckAll = false;
        }
        // Reached only from notifyDataSetChanged after its null check, so editModeListener is
        // non-null here.
        editModeListener.onItemCheckChange(null, isCheckAll);
    }

    class ViewHolder {
        // approvallist_item
        private TextView approvallist_item_name;// 申请人
        private TextView approvallist_item_date;// 时间
        private TextView approvallist_item_nodeSht;// 类别
        private TextView approval_item_check;// 勾选
        private TextView approvallist_item_descript;// 申请内容
        private ImageView approval_item_icon;//急件图标

        private View rl;

        private int position;
    }
}
