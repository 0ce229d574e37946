/*
 * Lists tool return records with status, id, theme, returner and apply date. With no records it
 * reports a single row and draws a centered gray placeholder instead. addData appends to the
 * public beanList and redraws; no method here removes entries.
 */
package net.telvonix.mobileZhhx.activity.tools.adapter;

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
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsReturnBean;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;

public class ToolsReturnListAdapter extends BaseAdapter {

	private Context context;

	/**
	 * Public and non-final; the null checks below only matter if a caller reassigns it.
	 */
	public List<ToolsReturnBean> beanList = new ArrayList<>();

	public ToolsReturnListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends to the current rows; a null argument makes addAll throw.
	 */
	public void addData(List<ToolsReturnBean> items) {
		beanList.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// An empty list still counts as one row, so the placeholder gets a slot: 0 beans gives a
		// count of 1, 5 beans gives 5.
		return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
	}

	@Override
	public Object getItem(int arg0) {
		// The placeholder row has no bean, so it returns null.
		return beanList == null || beanList.size() == 0 ? null : beanList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View view;
		// The placeholder is built new on each call. It carries no tag, so if it comes back later
		// as convertView, the tag check below inflates a real row in its place.
		if (beanList == null || beanList.size() == 0) {
			view = getEmptyView();
		} else {
			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_tools_return_list_item, null);
				holder.statusText = (TextView) convertView.findViewById(R.id.activity_tools_return_list_item_statusText);
				holder.idText = (TextView) convertView.findViewById(R.id.activity_tools_return_list_item_idText);
				holder.themeText = (TextView) convertView.findViewById(R.id.activity_tools_return_list_item_themeText);
				holder.returnerText = (TextView) convertView.findViewById(R.id.activity_tools_return_list_item_returnerText);
				holder.dateText = (TextView) convertView.findViewById(R.id.activity_tools_return_list_item_dateText);
				holder.line = convertView.findViewById(R.id.activity_tools_return_list_item_line);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ToolsReturnBean bean = beanList.get(position);

			// The status is passed through SplitUtil.getNameBy1 before display instead of being
			// shown raw.
			holder.statusText.setText(SplitUtil.getNameBy1(bean.getStatus()));
			holder.idText.setText(bean.getReturnid());
			holder.themeText.setText(bean.getTheme());
			holder.returnerText.setText(bean.getReturnername());
			holder.dateText.setText(bean.getApplydate());

			// With 3 rows, only position 2 hides its divider.
			if (position == beanList.size() - 1) {
				holder.line.setVisibility(View.GONE);
			} else {
				holder.line.setVisibility(View.VISIBLE);
			}

			view = convertView;
		}
		return view;
	}

	static class ViewHolder {
		View line;
		TextView statusText;
		TextView idText;
		TextView themeText;
		TextView returnerText;
		TextView dateText;
	}

	private View getEmptyView() {
		TextView emptyView = new TextView(context);
		// Full width and the window height minus 72dp. For example, if 72dp comes to 216px, a
		// 1920px window gives a 1704px placeholder.
		emptyView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.getWindowHeight() - PixelUtils.dp2px(72.0F)));
		emptyView.setText("暂无数据");
		emptyView.setTextColor(Color.GRAY);
		emptyView.setGravity(Gravity.CENTER);
		// Swallows clicks on the placeholder
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return emptyView;
	}
}
