/*
 * Backs a task list with one row per TaskInfo, showing its id, status, work content, location and
 * time. setList swaps in a new list and triggers a redraw, and until it is called the count is 0.
 * getView reuses recycled rows through a ViewHolder kept in each row's tag, so the child views are
 * looked up only once per inflated row.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.TaskInfo;

/**
 * 任务开票列表adapter
 *
 */
public class TaskListAdapter extends BaseAdapter {
	/**
	 * Kept by reference, not copied, and null until setList runs; getCount and getItem treat null
	 * as an empty list.
	 */
	private List<TaskInfo> data;
	private Context context;

	/**
	 * 构造函数
	 */
	public TaskListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 设置数据
	 */

	public void setList(List<TaskInfo> data) {
		this.data = data;
		// Without this the ListView keeps the old count and rows after the list reference changes.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}


	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across setList calls.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;
		// A new row is inflated and its five TextViews are looked up once; a recycled row gets its
		// holder back from the tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.tasklist_adapter_item, null);
			vh.tasklist_item_NO = (TextView) convertView
					.findViewById(R.id.tasklist_item_no);
			vh.tasklist_item_RWD_STA = (TextView) convertView
					.findViewById(R.id.tasklist_item_RWD_STA);
			vh.tasklist_item_ZYNR_NAME = (TextView) convertView
					.findViewById(R.id.tasklist_item_ZYNR_NAME);
			vh.tasklist_item_ZYBW_SHT = (TextView) convertView
					.findViewById(R.id.tasklist_item_ZYBW_SHT);
			vh.tasklist_item_ZYKQ_DTM = (TextView) convertView
					.findViewById(R.id.tasklist_item_ZYKQ_DTM);

			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Status "02" selects the first label and the tip_bg drawable, and any other value selects
		// the second label and tip_open. Both branches set text and background because a recycled
		// row may still show the other state.
		if (data.get(position).RWD_STA.equals("02")) {
			vh.tasklist_item_RWD_STA.setText("关闭");
			vh.tasklist_item_RWD_STA
					.setBackgroundResource(R.drawable.tasklist_item_tip_bg);
		} else {
			vh.tasklist_item_RWD_STA.setText("开启");
			vh.tasklist_item_RWD_STA
					.setBackgroundResource(R.drawable.tasklist_item_tip_open);
		}

		// These fields are rebound on every call, so a recycled row never shows the previous
		// task's values.
		vh.tasklist_item_NO.setText(data.get(position).RWD_ID);
		vh.tasklist_item_ZYNR_NAME.setText(data.get(position).ZYNR_NAME);
		vh.tasklist_item_ZYBW_SHT.setText(data.get(position).ZYBW_SHT);
		vh.tasklist_item_ZYKQ_DTM.setText(data.get(position).ZYKQ_DTM);

		return convertView;
	}

	class ViewHolder {
		public TextView tasklist_item_NO;// 任务单号
		public TextView tasklist_item_RWD_STA;// 任务状态
		public TextView tasklist_item_ZYNR_NAME; // 作业内容
		public TextView tasklist_item_ZYBW_SHT; // 所属位置
		public TextView tasklist_item_ZYKQ_DTM;// 开票时间

	}
}
