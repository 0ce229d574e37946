/*
 * Binds each person entry of a work point detail to a list row that shows a numbered title, the
 * person's name, editable work hours and editable added hours. setmStatusNo decides whether the
 * delete button shows and whether the hour fields accept input, then redraws the list. Delete taps
 * and hour edits are not written back to the beans here. Each one goes to the onDeleteItemListener
 * given to the constructor, along with the row position, so the owner must update its own data.
 * Rows are recycled through ViewHolder, which also keeps the text watchers attached last time so
 * they can be removed before new text is set.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class WorkOrderPersonAdapter extends IBaseAdapter<WorkOrderPointDetailBean.PersonsBean> {
    // set to true for statuses 01, 03, 04 and 05
    private boolean canDelate = false;
    private String mStatusNo;

    /**
     * Callbacks to the adapter's owner. The position in each call is the index of the row's item
     * in this adapter, and the hour values are the full current text of the field.
     */
    interface onDeleteItemListener {
        void delete(int position);

        void changeWorkHours(int position, String changeWorkHour);

        void changeAddHours(int position, String changeAddHour);
    }

    private onDeleteItemListener mOnDeleteItemListener;

    public WorkOrderPersonAdapter(onDeleteItemListener l) {
        this.mOnDeleteItemListener = l;
    }

    /**
     * mStatusNo must not be null, because equals is called on it. notifyDataSetChanged makes rows
     * already on screen pick up the new delete visibility and enabled state.
     */
    public void setmStatusNo(String mStatusNo) {
        this.mStatusNo = mStatusNo;
        if (mStatusNo.equals("04") || mStatusNo.equals("01") || mStatusNo.equals("03") || mStatusNo.equals("05")) {
            canDelate = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a freshly inflated row looks up its views. Recycled rows reuse the holder stored as
        // the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_workpoint_detail_worker_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_titleText);
            viewHolder.delete = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_deleteText);
            viewHolder.person = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_workerText);
            viewHolder.workhours = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_workHourEdit);
            viewHolder.addhours = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_addHourEdit);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 先把监听器清空，然后在setText
        if (viewHolder.workHoursTextWatcher != null) {
            // A recycled row still carries the previous row's watchers. If setText ran with them
            // attached, the new row's values would be reported as edits to the old position.
            viewHolder.workhours.removeTextChangedListener(viewHolder.workHoursTextWatcher);
        }
        if (viewHolder.addHoursTextWatcher != null) {
            viewHolder.addhours.removeTextChangedListener(viewHolder.addHoursTextWatcher);
        }

        viewHolder.delete.setVisibility(canDelate ? View.VISIBLE : View.GONE);
        viewHolder.workhours.setEnabled(canDelate);
        viewHolder.addhours.setEnabled(canDelate);

        final WorkOrderPointDetailBean.PersonsBean bean = getItem(position);


        // The click listener is replaced on every bind, so the captured position always matches
        // the item now shown.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnDeleteItemListener.delete(position);
            }
        });

        // The title counts from one, so position 0 shows "施工人员(1)".
        viewHolder.title.setText("施工人员(" + (position + 1) + ")");
        viewHolder.person.setText(SplitUtil.getNameBy1(bean.getPerson()));
        viewHolder.workhours.setText(bean.getWorkhours());
        // The watcher is attached only after setText, so the initial value is not reported as an
        // edit. Every later change reports the whole field text for this position.
        viewHolder.workhours.addTextChangedListener(viewHolder.workHoursTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mOnDeleteItemListener.changeWorkHours(position, s.toString());
            }
        });
        viewHolder.addhours.setText(bean.getAddhours());
        viewHolder.addhours.addTextChangedListener(viewHolder.addHoursTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mOnDeleteItemListener.changeAddHours(position, s.toString());
            }
        });

        return convertView;
    }

    /**
     * Caches one row's views and the watchers currently attached to its two hour fields.
     */
    class ViewHolder {
        TextView title;
        TextView delete;
        TextView person;
        TextView workhours;
        TextView addhours;

        TextWatcher workHoursTextWatcher;
        TextWatcher addHoursTextWatcher;
    }
}
