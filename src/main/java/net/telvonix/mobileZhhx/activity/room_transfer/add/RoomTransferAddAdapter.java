/*
 * Adapter for the editable rows of the room-transfer add form. getItemView inflates or reuses a
 * row through ViewHolder and binds a RtrDetailbean.RowsBean to it. Typed content and picked plan
 * dates are written straight back into the bean. Delete and the type, responsible person and
 * verifier choices are passed to OnItemOperateListener with the row position and the label view to
 * fill in. Completion time, confirmation time and state are only displayed.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.add;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.room_transfer.detail.RtrDetailbean;
import net.telvonix.mobileZhhx.util.SimpleTextWatcher;
import net.telvonix.mobileZhhx.view.DateChooseView;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class RoomTransferAddAdapter extends IBaseAdapter<RtrDetailbean.RowsBean> {

    /**
     * May be null; every click handler checks it before calling.
     */
    OnItemOperateListener onItemOperateListener;

    public RoomTransferAddAdapter(OnItemOperateListener onItemOperateListener) {
        this.onItemOperateListener = onItemOperateListener;
    }

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, so a list view using this adapter never switches to an empty
        // view.
        return false;
    }

    @Override
    public View getItemView(int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_room_transfer_add, parent, false);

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
        // Binding runs only when the list has rows, so the position is valid for objects.
        if (objects.size()>0){
            final RtrDetailbean.RowsBean bean = objects.get(position);
            // The card number is one-based: position 0 is shown as (1).
            holder.card.setText("联检遗留项信息表（"+(position+1)+"）");
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOperateListener != null)
                        onItemOperateListener.onItemDelete(position);
                }
            });
            holder.subidentity.setText(bean.getSubidentity());
            // A recycled row still holds the watcher of the bean it showed before. Removing it
            // first stops setText from writing this row's content into the previous bean.
            holder.content.removeTextChangedListener(holder.textWatcher01);
            holder.content.setText(bean.getContent());
            // The new watcher is kept in the holder so the next bind of this view can remove it.
            holder.content.addTextChangedListener(holder.textWatcher01 = new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    bean.setContent(s.toString());
                }
            });

            holder.typeName.setText(bean.getTypeName());
            // A final copy of the holder lets the anonymous listeners below reach its views.
            final ViewHolder finalHolder = holder;
            holder.typeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOperateListener != null)
                        onItemOperateListener.onTypeNameSelect(position, finalHolder.typeName);
                }
            });

            holder.resppeoplename.setText(bean.getResppeoplename());
            holder.resppeoplename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOperateListener != null)
                        onItemOperateListener.onResppeopleNameSelect(position, finalHolder.resppeoplename);
                }
            });

            holder.verifiername.setText(bean.getVerifiername());
            holder.verifiername.setText(bean.getVerifiername());
            holder.verifiername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemOperateListener != null)
                        onItemOperateListener.onVerifiNameSelect(position, finalHolder.verifiername);
                }
            });
            holder.planstarttime.setText(bean.getPlanstarttime());
            holder.planstarttime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pickDate writes the chosen date into the TextView. The listener then copies
                    // that view text, not dateStr, into the row's bean.
                    DateChooseView.pickDate(parent.getContext(), finalHolder.planstarttime,
                            new DateChooseView.OnDatePickListener() {
                                @Override
                                public void onDatePick(String dateStr, String weekday, String timeStamp) {
                                    // The bean is fetched again by position when the date is
                                    // picked, not captured at bind time.
                                    objects.get(position).setPlanstarttime(finalHolder.planstarttime.getText().toString());
                                }
                            });
                }
            });
            holder.planendtime.setText(bean.getPlanendtime());
            holder.planendtime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DateChooseView.pickDate(parent.getContext(), finalHolder.planendtime,
                            new DateChooseView.OnDatePickListener() {
                                @Override
                                public void onDatePick(String dateStr, String weekday, String timeStamp) {
                                    objects.get(position).setPlanendtime(finalHolder.planendtime.getText().toString());
                                }
                            });
                }
            });
            // These three values are shown read-only and have no handlers.
            holder.completestarttime.setText(bean.getCompletetime());
            holder.confirmendtime.setText(bean.getConfirmtime());
            holder.state.setText(bean.getState());
        }
        return convertView;
    }

    /**
     * Caches a row's views and its current content watcher so a recycled view needs no new
     * lookups.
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
        private SimpleTextWatcher textWatcher01;
    }

    /**
     * Each selection callback gets the row position and the label to update, so the host can store
     * the choice in the bean and show it.
     */
    public interface OnItemOperateListener {
        public void onItemDelete(int position);

        public void onTypeNameSelect(int position, TextView tvLabelRef);

        public void onResppeopleNameSelect(int position, TextView tvLabelRef);

        public void onVerifiNameSelect(int position, TextView tvLabelRef);
    }
}
