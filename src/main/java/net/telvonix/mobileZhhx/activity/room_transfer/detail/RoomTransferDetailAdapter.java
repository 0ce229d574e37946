/*
 * Binds each row object into a reusable card view with a numbered title, an editable content box,
 * three tap-to-select fields and two date fields. Typing and date picks write straight into the
 * row object. Delete and the three selection taps go to an OnItemOperateListener with the row
 * position and the tapped view, so the caller does the data change for those. The isCanEdit flag,
 * fixed at construction, decides which inputs are enabled and whether delete can appear.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.SimpleTextWatcher;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateChooseView;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class RoomTransferDetailAdapter extends IBaseAdapter<RtrDetailbean.RowsBean> {
    /**
     * May be null; every callback site checks it before calling, so a null listener just makes
     * those taps do nothing.
     */
    OnItemOperateListener onItemOperateListener;
    /**
     * There is no setter, so a view created by one adapter never switches between edit and
     * read-only mode.
     */
    boolean isCanEdit;

    public RoomTransferDetailAdapter(boolean isCanEdit, OnItemOperateListener listener) {
        this.isCanEdit = isCanEdit;
        this.onItemOperateListener = listener;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    /**
     * Always false, even with zero rows, so an AdapterView will not swap in its empty view for
     * this adapter.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View getItemView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_room_transfer_add, parent, false);
            holder.card = (TextView) convertView.findViewById(R.id.card);
            holder.delete = (TextView) convertView.findViewById(R.id.delect);
            holder.subidentity = (TextView) convertView.findViewById(R.id.subidentity);
            holder.content = (EditText) convertView.findViewById(R.id.content);
            holder.typeName = (TextView) convertView.findViewById(R.id.typeName);
            holder.resppeoplename = (TextView) convertView.findViewById(R.id.resppeoplename);
            holder.verifiername = (TextView) convertView.findViewById(R.id.verifiername);
            holder.planstarttime = (TextView) convertView.findViewById(R.id.planstarttime);
            holder.planendtime = (TextView) convertView.findViewById(R.id.planendtime);
            holder.completestarttime = (TextView) convertView.findViewById(R.id.completetime);
            holder.confirmendtime = (TextView) convertView.findViewById(R.id.confirmtime);
            holder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // With an empty list no data is bound, but the enable settings further down still run.
        if (objects.size() > 0) {
            final RtrDetailbean.RowsBean bean = objects.get(position);
            // Title number is one-based, so position 0 shows (1) and position 2 shows (3).
            holder.card.setText("联检遗留项信息表（" + (position + 1) + "）");
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemOperateListener != null) {
                        onItemOperateListener.onItemDelete(position);
                    }
                }
            });
            holder.subidentity.setText(bean.getSubidentity());
            // The old watcher must come off before setText. Otherwise, on a recycled view, setText
            // would fire the previous row's watcher and copy this row's text into that other row's
            // content.
            holder.content.removeTextChangedListener(holder.textWatcher01);
            holder.content.setText(bean.getContent());
            // The watcher is kept in the holder so the next bind can remove it. It copies the text
            // into the bean on every change.
            holder.content.addTextChangedListener(holder.textWatcher01 = new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    bean.setContent(s.toString());
                }
            });
            holder.typeName.setText(bean.getTypeName());
            // The adapter does not change the bean here. The listener gets the TextView so it can
            // show the choice itself and update the row at that position.
            holder.typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOperateListener != null) {
                        onItemOperateListener.onTypeNameSelect(position, holder.typeName);
                    }
                }
            });
            holder.resppeoplename.setText(bean.getResppeoplename());
            holder.resppeoplename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOperateListener != null) {
                        onItemOperateListener.onResppeopleNameSelect(position, holder.resppeoplename);
                    }
                }
            });
            holder.verifiername.setText(bean.getVerifiername());
            holder.verifiername.setText(bean.getVerifiername());
            holder.verifiername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOperateListener != null) {
                        onItemOperateListener.onVerifiNameSelect(position, holder.verifiername);
                    }
                }
            });
            holder.planstarttime.setText(bean.getPlanstarttime());
            holder.planstarttime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback ignores the year, month and day it receives and reads the
                    // TextView back instead. This relies on pickDate having written the chosen
                    // date into that view before it calls back.
                    DateChooseView.pickDate(parent.getContext(), holder.planstarttime, new DateChooseView.OnDatePickListener() {
                        @Override
                        public void onDatePick(String gis_year, String gis_month, String gis_day) {
                            objects.get(position).setPlanstarttime(holder.planstarttime.getText().toString());
                        }
                    });
                }
            });
            holder.planendtime.setText(bean.getPlanendtime());
            holder.planendtime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as the start date. The stored value is whatever text pickDate
                    // left in planendtime.
                    DateChooseView.pickDate(parent.getContext(), holder.planendtime, new DateChooseView.OnDatePickListener() {
                        @Override
                        public void onDatePick(String gis_year, String gis_month, String gis_day) {
                            objects.get(position).setPlanendtime(holder.planendtime.getText().toString());
                        }
                    });
                }
            });
            // The completion time, confirm time and state are shown only and have no listeners, so
            // they cannot be changed from this view.
            holder.completestarttime.setText(bean.getCompletetime());
            holder.confirmendtime.setText(bean.getConfirmtime());
            holder.state.setText(bean.getState());

            // getState returns "" for null, so these equals calls cannot throw. Delete shows only
            // for these two states and only in edit mode. For example, a row in state 处理中 with
            // isCanEdit false gets GONE.
            if (bean.getState().equals("待处理") || bean.getState().equals("处理中")) {
                holder.delete.setEnabled(isCanEdit);
                holder.delete.setVisibility(isCanEdit ? View.VISIBLE : View.GONE);
            } else {
                // Any other state, including an empty one, hides delete whatever isCanEdit is.
                holder.delete.setVisibility(View.GONE);
            }
        }

        //数据展示时判断是否可编辑
        holder.content.setEnabled(isCanEdit);
        holder.typeName.setEnabled(isCanEdit);
        holder.resppeoplename.setEnabled(isCanEdit);
        holder.verifiername.setEnabled(isCanEdit);
        holder.planstarttime.setEnabled(isCanEdit);
        holder.planendtime.setEnabled(isCanEdit);
        // Read-only mode passes the five selectable fields to Utils.changeViewToDetail. Edit mode
        // makes no reverse call, which is consistent only because one adapter never changes mode.
        if (!isCanEdit) {
            Utils.changeViewToDetail(holder.typeName);
            Utils.changeViewToDetail(holder.resppeoplename);
            Utils.changeViewToDetail(holder.verifiername);
            Utils.changeViewToDetail(holder.planstarttime);
            Utils.changeViewToDetail(holder.planendtime);
        }
        return convertView;
    }


    /**
     * Caches the findViewById results once per inflated view. It is stored as the view's tag and
     * read back on reuse.
     */
    class ViewHolder {
        private TextView card;
        private TextView delete;
        private TextView subidentity;
        private EditText content;
        private TextView typeName;
        private TextView resppeoplename;
        private TextView verifiername;
        private TextView planstarttime;
        private TextView planendtime;
        private TextView completestarttime;
        private TextView confirmendtime;
        private TextView state;

        /**
         * The watcher currently attached to content, or null before the first bind.
         */
        SimpleTextWatcher textWatcher01;
    }

    /**
     * Each position is the list index captured when the row was last bound. The TextView is the
     * tapped field in that row's view.
     */
    public interface OnItemOperateListener {
        void onItemDelete(int position);

        void onTypeNameSelect(int i, TextView tv);

        void onResppeopleNameSelect(int i, TextView tv);

        void onVerifiNameSelect(int i, TextView tv);
    }
}
