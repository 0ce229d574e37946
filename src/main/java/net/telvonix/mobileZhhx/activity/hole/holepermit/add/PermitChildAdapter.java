/*
 * Backs a list of editable PermitChild rows. Each row shows a 1-based label, a delete control and
 * two text fields whose edits are written straight into the PermitChild objects. setData keeps the
 * caller's list itself, so a deletion confirmed in the dialog removes the entry from that same
 * list. setEditable(false) rebinds every row as read-only with delete hidden.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.add;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.SimpleTextWatcher;

public class PermitChildAdapter extends BaseAdapter {
    private Context context;
    private List<PermitChild> list;
    private boolean editable=true;

    public PermitChildAdapter(Context context) {
        this.context = context;
    }

    /**
     * Nothing is redrawn here; an empty or null list gives a count of 0, and notifyDataSetChanged
     * must be called separately if the rows are already showing.
     */
    public void setData(List<PermitChild> list){
        this.list=list;
    }

    public void setEditable(boolean editable){
        this.editable=editable;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.layout_permit_child,null);
            viewHolder=new ViewHolder();
            viewHolder.label=(TextView) convertView.findViewById(R.id.label);
            viewHolder.delete=(TextView) convertView.findViewById(R.id.delete);
            viewHolder.risk=(TextView) convertView.findViewById(R.id.risk);
            viewHolder.action=(TextView) convertView.findViewById(R.id.action);

            convertView.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertView.getTag();
        }

        // Labels count from 1, so position 0 reads 明细（1）.
        viewHolder.label.setText(String.format("明细（%d）",position+1));
        // The listener is set again on each bind, so a recycled view deletes the row it shows now
        // and not the row it was first built for.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(position);
            }
        });
        // With a single row left, delete is hidden, so the last remaining row offers no delete.
        if(getCount()==1){
            viewHolder.delete.setVisibility(View.GONE);
        }else {
            viewHolder.delete.setVisibility(View.VISIBLE);
        }

        final PermitChild chilx=list.get(position);
        // The old watcher is detached before setText. Otherwise, filling a recycled view with this
        // row's text would fire the previous row's watcher and overwrite that other PermitChild
        // with this row's value.
        viewHolder.risk.removeTextChangedListener(viewHolder.riskWatcher);
        viewHolder.risk.setText(chilx.risk);
        // The new watcher captures this row's PermitChild and is stored in the holder, so the next
        // bind of this view can detach it again.
        viewHolder.risk.addTextChangedListener(viewHolder.riskWatcher=new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chilx.risk=s.toString();
            }
        });
        viewHolder.action.removeTextChangedListener(viewHolder.actionWatcher);
        viewHolder.action.setText(chilx.action);
        viewHolder.action.addTextChangedListener(viewHolder.actionWatcher=new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                chilx.action=s.toString();
            }
        });
        // This runs after the count check, so in read-only mode delete is hidden even when several
        // rows exist.
        if(!editable){
            setTextUnable(viewHolder.risk);
            setTextUnable(viewHolder.action);
            viewHolder.delete.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * The position is the one captured when the row was bound; after removal, the refresh
     * renumbers the remaining labels, for example from 明细（3） to 明细（2）.
     */
    private void showAlert(final int position){
        new AlertDialog.Builder(context).setMessage(String.format("确定删除明细(%d)",position+1))
                .setNegativeButton("取消",null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        list.remove(position);
                        notifyDataSetChanged();
                    }
                }).create().show();
    }


    /**
     * Disables the field and strips its compound drawables and hint, so it reads as plain text.
     */
    private void setTextUnable(TextView textView){
        textView.setEnabled(false);
        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        textView.setHint(null);
    }

    class ViewHolder{
        TextView label,delete,risk,action;
        SimpleTextWatcher riskWatcher,actionWatcher;
    }
}
