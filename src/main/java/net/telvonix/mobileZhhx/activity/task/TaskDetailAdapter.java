/*
 * Binds DailyReportInfo records to rows of five text fields, in the order of the list passed to
 * setList. The list is kept by reference and may be null, in which case no rows are shown. getView
 * reuses inflated rows through the ViewHolder stored in each row's tag.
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
import net.telvonix.mobileZhhx.entity.DailyReportInfo;

/**
 * 任务单详情下的日报列表adapter: 日报标识、提报类型、施工班组、施工人数、提报时间
 */
public class TaskDetailAdapter extends BaseAdapter {
	/**
	 * Not copied, so edits to the caller's list appear only after setList or notifyDataSetChanged
	 * is called.
	 */
	private List<DailyReportInfo> data;
	private Context context;

	public TaskDetailAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<DailyReportInfo> data) {
		this.data = data;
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
		// The row id is just the position, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Only new rows inflate item_task_detail and look up all five views; the holder in the tag
		// spares these lookups on recycled rows.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_detail, null);
			vh.taskdetail_item_id = (TextView) convertView.findViewById(R.id.taskdetail_item_id);
			vh.taskdetail_item_type = (TextView) convertView.findViewById(R.id.taskdetail_item_type);
			vh.taskdetail_item_team = (TextView) convertView.findViewById(R.id.taskdetail_item_team);
			vh.taskdetail_item_num = (TextView) convertView.findViewById(R.id.taskdetail_item_num);
			vh.taskdetail_item_dtm = (TextView) convertView.findViewById(R.id.taskdetail_item_dtm);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// All five fields are written on every bind, so a recycled row keeps none of its previous
		// record's text.
		DailyReportInfo info = data.get(position);
		vh.taskdetail_item_id.setText(info.MRTB_ID);
		vh.taskdetail_item_type.setText(info.TBLX_TYP);
		vh.taskdetail_item_team.setText(info.SGBZ_NAME);
		vh.taskdetail_item_num.setText(info.SGRS_NUM);
		vh.taskdetail_item_dtm.setText(info.TB_DTM);
		return convertView;
	}

	class ViewHolder {
		public TextView taskdetail_item_id;// 日报标识
		public TextView taskdetail_item_type;// 提报类型
		public TextView taskdetail_item_team;// 施工班组
		public TextView taskdetail_item_num;// 施工人数
		public TextView taskdetail_item_dtm;// 提报时间
	}
}
