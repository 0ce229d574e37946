/*
 * Backs the work point list, showing each WorkPointBean's status, id, content, part, planned start
 * date, team, group, planned and real worker counts and risk flag. When there is no data the
 * adapter still reports one item, and that row is a placeholder text view instead of a real row.
 * addData appends the given beans to any already shown and refreshes.
 */
package net.telvonix.mobileZhhx.activity.workpoint.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.workpoint.WorkPointBean;
import net.telvonix.mobileZhhx.util.DateUtil;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 工作点列表适配器
 */
public class WorkPointAdapter extends BaseAdapter {

	public List<WorkPointBean> beanList = new ArrayList<>();

	private Context context;

	public WorkPointAdapter(Context context) {
		this.context = context;
	}

	public void addData(List<WorkPointBean> dataList) {
		beanList.addAll(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still reports 1, so the list shows the single placeholder row from
		// getEmptyView.
		return (beanList == null || beanList.size() == 0) ? 1 : beanList.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// The placeholder is built new on each call and has no tag. If it is later passed back as
		// convertView, the tag check below inflates a real row instead of reusing it.
		if (beanList == null || beanList.size() == 0) {
			return getEmptyView();
		}
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_work_point_list_item, null);
			holder.realNumText = (TextView) convertView.findViewById(R.id.activity_work_point_real_numbers);
			holder.idText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_idText);
			holder.statusText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_statusText);
			holder.contentText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_contentText);
			holder.partText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_partText);
			holder.startDateText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_startDateText);
			holder.teamText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_teamText);
			holder.groupText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_groupText);
			holder.numText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_numText);
			holder.isRiskText = (TextView) convertView.findViewById(R.id.activity_work_point_list_item_isRiskText);
			holder.line = convertView.findViewById(R.id.activity_work_point_list_item_line);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		WorkPointBean bean = beanList.get(position);

		holder.realNumText.setText(bean.getRealworkernumbers());
		holder.statusText.setText(SplitUtil.getNameBy1(bean.getWorkstatus()));
		holder.idText.setText(bean.getWorkpointid());
		holder.contentText.setText(bean.getWorkcontent());
		holder.partText.setText(bean.getWorkpart());
		// The planned start time is passed to DateUtil.getDateSubstring with length 10, where the
		// inspection list uses 19.
		holder.startDateText.setText(DateUtil.getDateSubstring(bean.getPlanstarttime(), 10));
		holder.teamText.setText(bean.getWorkteam());
		holder.groupText.setText(bean.getWorkgroup());
		holder.numText.setText(bean.getWorkernumbers());
		// Any value other than "Y" in either case, including null, shows 否.
		holder.isRiskText.setText("Y".equalsIgnoreCase(bean.getIsrisk()) ? "是" : "否");

		// The divider is hidden only under the last row.
		if (position == beanList.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private View getEmptyView() {
		TextView textView = new TextView(context);
		// The placeholder is as tall as the window minus 72dp. For example, a 1920 px window at
		// density 3 gives 1920 - 216 = 1704 px.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72.0f));
		textView.setLayoutParams(layoutParams);
		textView.setText("暂无数据");
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		// The empty listener makes the placeholder clickable, so taps on it are taken by the view
		// itself rather than handled as a list item click.
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Do nothing
			}
		});
		return textView;
	}

	static class ViewHolder {
		TextView idText, statusText, contentText, partText, startDateText, teamText, groupText, numText, isRiskText;
		TextView realNumText;
		View line;
	}

}
