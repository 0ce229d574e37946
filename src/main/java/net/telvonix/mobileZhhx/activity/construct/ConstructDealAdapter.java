/*
 * Binds ConstructDealInfo rows to a layout with the part id, the part name, a check box and a
 * count field. The check box state goes into gj_flag and the trimmed text goes into gj_number of
 * the row object, which is where the activity reads what to submit. In locked mode the check box
 * is hidden and the count field is disabled.
 */
package net.telvonix.mobileZhhx.activity.construct;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ConstructDealInfo;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class ConstructDealAdapter  extends IBaseAdapter<ConstructDealInfo> {
    /**
     * Changing it does not redraw the list by itself; rows pick it up the next time getItemView
     * runs.
     */
    private boolean locked = false;
    // 设置获取数据锁定状态的方法
    public void setLockState(boolean state) {
        this.locked = state;
    }
    /**
     * A new view is inflated on every call and convertView is ignored, so the listeners attached
     * below never end up on a view that shows another row.
     */
    public View getItemView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder = new ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        convertView = inflater.inflate(R.layout.adapter_construct_deal, parent, false);
        viewHolder.partid = (TextView) convertView.findViewById(R.id.partid);
        viewHolder.partnam = (TextView) convertView.findViewById(R.id.partnam);
        viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.radio_btn_deal);
        viewHolder.editText = (EditText) convertView.findViewById(R.id.gj_number);
        if (locked) {
            viewHolder.checkBox.setVisibility(View.GONE);
        }else{
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }
        viewHolder.editText.setEnabled(!locked);
        final ConstructDealInfo rows = getItem(position);
        viewHolder.partid.setText(rows.partid);
        viewHolder.partnam.setText(rows.partnam);
        // The check state is set before its listener is attached, so binding does not write
        // gj_flag back.
        viewHolder.checkBox.setChecked(rows.gj_flag);
        viewHolder.editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                rows.gj_number=viewHolder.editText.getText().toString().trim();
            }
        });
        // The watcher is already attached, so this setText writes the value back trimmed; for
        // example, a stored " 5" becomes "5".
        viewHolder.editText.setText(rows.gj_number);
        viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                rows.gj_flag = isChecked;
            }
        });
        return convertView;
    }
    class ViewHolder {
        TextView partid;
        TextView partnam;
        CheckBox checkBox;
        EditText editText;
    }
}
