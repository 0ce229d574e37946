/*
 * Shows the workers assigned to a work point, with editable work hours and added hours for each.
 * Two adapter-wide flags, set through setCanDelete and setCanEdit, control for every row whether
 * the delete button is shown and whether the hour fields accept input. Edits flow back into the
 * beans through text watchers. Each watcher is kept in the row's holder so it can be detached
 * before the row is rebound.
 */
package net.telvonix.mobileZhhx.activity.workpoint.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.workpoint.bean.WorkerBean;

public class WorkerListAdapter extends BaseAdapter {

	public List<WorkerBean> beanList = new ArrayList<>();

	private Context context;
	/**
	 * Both flags start false, so rows are read-only with no delete button until the setters are
	 * called. Each setter rebinds all rows.
	 */
	private boolean canDelete, canEdit;

	public WorkerListAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<WorkerBean> dataList) {
		if (dataList != null) {
			beanList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	public void setData(List<WorkerBean> dataList) {
		beanList.clear();
		if (dataList != null) {
			beanList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
		notifyDataSetChanged();
	}

	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beanList.size();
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
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_workpoint_detail_worker_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_titleText);
			holder.deleteText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_deleteText);
			holder.workerText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_workerText);
			holder.workHourEdit = (EditText) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_workHourEdit);
			holder.addHourEdit = (EditText) convertView.findViewById(R.id.activity_workpoint_detail_worker_item_addHourEdit);
			holder.line = convertView.findViewById(R.id.activity_workpoint_detail_worker_item_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.deleteText.setVisibility(canDelete ? View.VISIBLE : View.GONE);

		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The worker name is read when the button is clicked, using the position captured
				// when this row was bound.
				new AlertDialog.Builder(context).setMessage("确认删除施工人员 " + beanList.get(position).getWorkername() + "?")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes the bean by its bound index and rebinds, which renumbers
								// the titles of the rows that follow.
								beanList.remove(position);
								notifyDataSetChanged();
							}
						}).setNegativeButton("否", null).create().show();
			}
		});

		holder.workHourEdit.setEnabled(canEdit);
		holder.addHourEdit.setEnabled(canEdit);

		//若有文本监听，移除该监听（重复利用的控件）
		if (holder.workHourEditWatcher != null) {
			// The old watcher still holds the position this view had before it was recycled. If it
			// stayed attached, the setText calls below would write the new bean's values into that
			// earlier bean.
			holder.workHourEdit.removeTextChangedListener(holder.workHourEditWatcher);
		}
		if (holder.addHourEditWatcher != null) {
			holder.addHourEdit.removeTextChangedListener(holder.addHourEditWatcher);
		}

		WorkerBean bean = beanList.get(position);

		holder.titleText.setText("施工人员(" + (position + 1) + ")");
		holder.workerText.setText(bean.getWorkername());
		// No watcher is attached at this point, so filling the fields from the bean does not
		// trigger a write-back.
		holder.workHourEdit.setText(bean.getWorkhours());
		holder.addHourEdit.setText(bean.getAddhours());

		//添加文本监听，当编辑时将结果保存
		holder.workHourEdit.addTextChangedListener(holder.workHourEditWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires after every change, typing included, and stores the field's full current
				// text as the work hours of the bean at this row's position.
				beanList.get(position).setWorkhours(s.toString());
			}
		});
		holder.addHourEdit.addTextChangedListener(holder.addHourEditWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Does the same for added hours. Both values are stored as raw text with no number
				// check.
				beanList.get(position).setAddhours(s.toString());
			}
		});

		if (position == beanList.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView titleText, deleteText, workerText;
		EditText workHourEdit, addHourEdit;
		View line;

		/**
		 * The watchers last attached to this row's fields. They are kept so the next bind can
		 * remove them.
		 */
		TextWatcher workHourEditWatcher, addHourEditWatcher;
	}
}
