/*
 * Turns a list of approval grid items into cells showing the program name and, when present, a
 * count badge. Screen size is read once in the constructor, and each cell's divider view is sized
 * from the width. Cells are reused through a ViewHolder kept in the view's tag.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ApprovelGridItem;

public class ApprovalGridAdapter extends BaseAdapter {
	/**
	 * Starts empty; setList may replace it with null, which getCount and getItem treat as no
	 * items.
	 */
	private ArrayList<ApprovelGridItem> list = new ArrayList<ApprovelGridItem >();
	private Context context;
	private int screenWidth;
	private int screenHeight;

	/**
	 * Screen metrics are captured once here and not refreshed afterwards.
	 */
	public ApprovalGridAdapter(Context context) {
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		this.screenWidth = dm.widthPixels;
		this.screenHeight = dm.heightPixels;
	}

	public void setList(ArrayList<ApprovelGridItem> list) {
		// The caller's list is kept by reference, so later changes to it appear after another
		// notifyDataSetChanged.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int i) {
		return list == null ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// A new cell inflates the layout and caches its three views in the tag; a recycled cell
		// reuses them.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.approvalhome_item_layout, null);
			viewHolder.approvalgrid_item_name = (TextView) convertView
					.findViewById(R.id.approvalgrid_item_name);
			viewHolder.approvalgrid_item_tip = (TextView) convertView
					.findViewById(R.id.approvalgrid_item_tip);
			viewHolder.diverView = convertView.findViewById(R.id.item_diver);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ApprovelGridItem item = list.get(position);
		viewHolder.approvalgrid_item_name.setText(item.pgmName);
		// An empty or null count hides the badge; visibility is set both ways because cells are
		// recycled.
		if (TextUtils.isEmpty(item.count)) {
			viewHolder.approvalgrid_item_tip.setVisibility(View.GONE);
		} else {
			viewHolder.approvalgrid_item_tip.setVisibility(View.VISIBLE);
			viewHolder.approvalgrid_item_tip.setText(item.count);
		}
		ViewGroup.LayoutParams lp = viewHolder.diverView.getLayoutParams();
		// One third of the screen width, so 360 px on a 1080 px screen.
		lp.height = this.screenWidth / 3;
		viewHolder.diverView.setLayoutParams(lp);

		return convertView;
	}

	class ViewHolder {
		public TextView approvalgrid_item_name;
		public TextView approvalgrid_item_tip;
		private View diverView;
	}

}
