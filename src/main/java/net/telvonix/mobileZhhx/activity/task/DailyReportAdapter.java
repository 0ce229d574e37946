/*
 * Feeds a list of editable item rows for one category. Each row shows the category label with a
 * 1-based index, name, number and unit fields, and a delete control. Edits are written straight
 * back into the DetailInfo objects passed to setList, so the caller reads the results from the
 * list it handed over. Deletion only confirms with a dialog and passes the position to
 * ItemDeleteListener, which must remove the row and call setList again. The number field runs
 * through lengthFilter to cap decimals, and the RWD_STA value given at construction decides
 * whether rows may be deleted.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.DetailInfo;

public class DailyReportAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; the text watchers below write into these same objects.
     */
    private List<DetailInfo> data;
    private Context          context;
    private ItemDeleteListener itemDeleteListener;
    /**
     * Category title shown on every row, and compared with the material string resource to lock
     * the name and unit fields.
     */
    private String label;
    private String RWD_STA;
    //保留小数长度
    private static int digLength = 3;

    public DailyReportAdapter(Context context,ItemDeleteListener itemDeleteListener,String RWD_STA) {
        this.context = context;
        this.itemDeleteListener = itemDeleteListener;
        this.RWD_STA = RWD_STA;
    }

    /**
     * Replaces the list and label together and redraws; call it again after a removal so the
     * positions captured by each row match the list.
     */
    public void setList(List<DetailInfo> data,String label) {
        this.data = data;
        this.label = label;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero until setList has been given a list, so the ListView shows nothing before data
        // arrives.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not used, so the listeners
        // added below attach to a new view each time.
        View view = LayoutInflater.from(context).inflate(R.layout.dailyreport_adapter_item, null);
        final TextView dailyreport_item_label = (TextView) view.findViewById(R.id.dailyreport_item_label);
        final TextView dailyreport_item_delete = (TextView) view.findViewById(R.id.dailyreport_item_delete);
        final EditText dailyreport_item_name = (EditText) view.findViewById(R.id.dailyreport_item_name);
        final EditText dailyreport_item_number = (EditText) view.findViewById(R.id.dailyreport_item_number);
        final EditText dailyreport_item_unit = (EditText) view.findViewById(R.id.dailyreport_item_unit);

        //label (1)
        dailyreport_item_label.setText(label+"("+(position+1)+")");

        //材料的名称和单位不可编辑，其他都可编辑
        if (context.getResources().getString(R.string.dailyreport_material).equals(label)){
            dailyreport_item_name.setEnabled(false);
            dailyreport_item_unit.setEnabled(false);
        }else{
            dailyreport_item_name.setEnabled(true);
            dailyreport_item_unit.setEnabled(true);
        }

        // The field is filled before its watcher is added, so loading the stored name does not
        // itself mark the row as changed.
        dailyreport_item_name.setText(data.get(position).name);
        dailyreport_item_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // On any edit, a status other than "2" becomes "3"; "2" is left as it is. The same
                // rule is repeated for number and unit.
                if(!data.get(position).status.equals("2")){
                    data.get(position).status = "3";
                }
                // Stores the trimmed text, so typing " 5 " saves "5" while the field still shows
                // the spaces.
                data.get(position).name = dailyreport_item_name.getText().toString().trim();
            }
        });

        dailyreport_item_number.setText(data.get(position).number);
        // Replaces any filters the layout set with the decimal cap alone.
        dailyreport_item_number.setFilters(new InputFilter[]{lengthFilter});
        dailyreport_item_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!data.get(position).status.equals("2")){
                    data.get(position).status = "3";
                }
                data.get(position).number = dailyreport_item_number.getText().toString().trim();
            }
        });

        dailyreport_item_unit.setText(data.get(position).unit);
        dailyreport_item_unit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!data.get(position).status.equals("2")){
                    data.get(position).status = "3";
                }
                data.get(position).unit = dailyreport_item_unit.getText().toString().trim();
            }
        });

        //状态为02的单不让删除其中的项
        if(RWD_STA.equals("02")){
            // Only the exact value "02" hides the delete control; any other value, including
            // null-free variants with other case or padding, leaves it visible.
            dailyreport_item_delete.setVisibility(View.GONE);
        }else{
            dailyreport_item_delete.setVisibility(View.VISIBLE);
        }

        //删除当前行
        dailyreport_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Nothing is removed here: confirming passes the position captured for this row to
               // the listener, and cancelling does nothing.
               new AlertDialog.Builder(context)
                       .setMessage("将删除当前行，是否继续？")
                       .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {
                               itemDeleteListener.itemDelete(position);
                           }
                       })
                       .setNegativeButton("取消",new DialogInterface.OnClickListener() {
                           @Override
                           public void onClick(DialogInterface dialogInterface, int i) {

                           }
                       })
                       .create()
                       .show();
            }
        });

        return view;
    }

    /**
     * 删除行时回调该接口
     */
    interface ItemDeleteListener{
        /**
         * Receives the 0-based row index after the user confirms; the implementer owns removing
         * the item and refreshing the adapter.
         */
        void itemDelete(int position);
    }

    //限制小数位数
    InputFilter lengthFilter = new InputFilter() {
        // Only the text already in the field is checked; input left of the dot passes. With digLength
        // 3, dest "1.23" still accepts one digit, giving "1.234". With dest "1.234", diff is 1 and
        // a one-character source is cut to empty, so typing stops at three decimals. Deletions
        // (empty source) and text without a fractional part pass unchanged.
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            if (!TextUtils.isEmpty(source.toString())) {
                String[] splitArray = dest.toString().split("\\.");
                // split("\\.") drops trailing empty parts, so "1." gives one element and is not
                // limited. A dstart past the first dot means the edit lands in the fractional
                // part.
                if (splitArray != null && splitArray.length > 1 && dstart > dest.toString().indexOf('.')) {
                    String dotValue = splitArray[1];
                    // The +1 counts the character being typed: dest "1.2" has one decimal, so diff
                    // is 1 + 1 - 3 = -1 and the input passes.
                    int diff = dotValue.length() + 1 - digLength;
                    if (diff > 0) {
                        // Math.max keeps the end from falling below start, so an over-long
                        // fraction yields an empty result instead of an invalid range. For
                        // example, source "7" with dest "1.2345" gives diff 2 and end - diff = -1,
                        // so nothing is inserted.
                        return source.subSequence(start, Math.max(start, end - diff));
                    }
                }
            }

            // Returning null keeps the source as typed.
            return null;
        }
    };
}
