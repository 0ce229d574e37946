/*
 * Adapter for the demand plan list, holding rows that DemandListActivity clears and appends to
 * through beanList and addData. While the list is empty it reports one item and draws a
 * full-height "暂无数据" placeholder instead of rows, so the user sees a message rather than a blank
 * list.
 */
package net.telvonix.mobileZhhx.activity.material.demand;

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
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.Utils;

public class DemandListAdapter extends BaseAdapter {

	public List<DemandListBean> beanList;
	private Context context;

	public DemandListAdapter(Context context) {
		beanList = new ArrayList<>();
		this.context = context;
	}

	/**
	 * Appends and never replaces; a page-1 reload clears beanList before calling this.
	 */
	public void addData(List<DemandListBean> todos) {
		beanList.addAll(todos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Empty counts as one so that the placeholder row is drawn.
		return beanList == null || beanList.size() == 0 ? 1 : beanList.size();
	}

	@Override
	public Object getItem(int i) {
		return beanList == null ? null : beanList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		if (beanList == null || beanList.size() == 0){
			// The placeholder is a new untagged TextView each time, so once rows arrive the tag
			// check below never takes it for a recycled row view.
			view = getEmptyView();
		}else{
			ViewHolder holder;
			if (view != null && view.getTag() != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.activity_demand_list_item, null);
				holder.statusText = (TextView) view.findViewById(R.id.item_flow_stanam);
				holder.idText = (TextView) view.findViewById(R.id.item_demand_id);
				holder.decText = (TextView) view.findViewById(R.id.item_demand_desc);
				view.setTag(holder);
			}
			DemandListBean item = beanList.get(i);
			holder.statusText.setText(item.getStatus());
			holder.idText.setText(item.getDemandid());
			holder.decText.setText(item.getDemanddesc());
		}
		return view;
	}

	private View getEmptyView() {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				Utils.getWindowHeight() - PixelUtils.dp2px(72)));
		textView.setText("暂无数据");
		textView.setTextColor(Color.GRAY);
		textView.setGravity(Gravity.CENTER);
		// Swallow clicks on the empty placeholder
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		return textView;
	}

	static class ViewHolder {
		TextView statusText;
		TextView idText;
		TextView decText;
	}
}
