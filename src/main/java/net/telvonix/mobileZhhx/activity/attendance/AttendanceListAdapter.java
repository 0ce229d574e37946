/*
 * Binds AttendanceInfo entries to rows showing kq_no, kq_dat and valid_sta_nam. The list reports
 * zero rows until setList supplies data, and setList refreshes the view. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so findViewById runs once per inflated row.
 */
package net.telvonix.mobileZhhx.activity.attendance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.AttendanceInfo;

/**
 * 班组考勤上报列表adapter: 考勤编号、考勤日期、状态
 */
public class AttendanceListAdapter extends BaseAdapter {
	private List<AttendanceInfo> data;
	private Context context;

	public AttendanceListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list, not a copy; the activity calls this again after changing it.
	 */
	public void setList(List<AttendanceInfo> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can take this adapter before any data
		// arrives.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data == null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so the third row has id 2.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			// With no parent passed, the root's layout_ attributes from the XML are ignored and
			// the ListView applies its own row params.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance_list, null);
			vh.attendance_item_no = (TextView) convertView.findViewById(R.id.attendance_item_no);
			vh.attendance_item_dat = (TextView) convertView.findViewById(R.id.attendance_item_dat);
			vh.attendance_item_sta = (TextView) convertView.findViewById(R.id.attendance_item_sta);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// The ListView asks only for positions below getCount, so data is non-null whenever this
		// line runs.
		AttendanceInfo info = data.get(position);
		vh.attendance_item_no.setText(info.kq_no);
		vh.attendance_item_dat.setText(info.kq_dat);
		vh.attendance_item_sta.setText(info.valid_sta_nam);
		return convertView;
	}

	class ViewHolder {
		public TextView attendance_item_no;// 考勤编号
		public TextView attendance_item_dat;// 考勤日期
		public TextView attendance_item_sta;// 状态
	}
}
