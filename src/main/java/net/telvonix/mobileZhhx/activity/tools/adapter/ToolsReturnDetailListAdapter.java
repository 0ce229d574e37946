/*
 * Shows each ToolsBean as a detail row in a list. When editing is on, a row can be deleted after a
 * confirm dialog, and its return date can be picked. Rows live in the public beanList: setData
 * replaces them, addData appends one, and setCanEdit switches the edit controls for every row.
 * Each of these calls notifyDataSetChanged, so getView redraws. The delete dialog and the date
 * picker write straight into beanList, so a caller reading that list afterwards sees the removals
 * and the chosen dates.
 */
package net.telvonix.mobileZhhx.activity.tools.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.tools.beans.ToolsBean;
import net.telvonix.mobileZhhx.view.DateChooseView;

public class ToolsReturnDetailListAdapter extends BaseAdapter {

	/**
	 * Used to inflate rows and to build the confirm dialog and the date picker.
	 */
	private Context context;

	/**
	 * Public so the caller can read back the edited rows; deletions and picked return dates change
	 * this list in place.
	 */
	public List<ToolsBean> beanList = new ArrayList<>();
	/**
	 * False until setCanEdit(true), so rows start read-only, with no delete control and no working
	 * date picker.
	 */
	private boolean canEdit;

	public ToolsReturnDetailListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends one row. The null check matters because the field is public and non-final and could
	 * be reassigned; the redraw is requested either way.
	 */
	public void addData(ToolsBean item) {
		if (beanList != null) {
			beanList.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * Copies into the existing list instead of keeping the caller's reference; a null argument
	 * just leaves the list empty.
	 */
	public void setData(List<ToolsBean> items) {
		beanList.clear();
		if (items != null) {
			beanList.addAll(items);
		}
		notifyDataSetChanged();
	}

	/**
	 * Applies to every row, because the redraw rebinds each visible row with the new flag.
	 */
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// No placeholder row here, so an empty list shows zero rows.
		return beanList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return beanList == null ? null : beanList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so ids shift down by one for every row after a deleted
		// one.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated again rather than cast.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_tools_return_detail_list_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_titleText);
			holder.deleteText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_deleteText);
			holder.idText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_idText);
			holder.nameText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_nameText);
			holder.shortnameText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_shortnameText);
			holder.typeText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_typeText);
			holder.unitText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_unitText);
			holder.libText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_libText);
			holder.receiveDateText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_receiveDateText);
			holder.returnDateText = (TextView) convertView.findViewById(R.id.activity_tools_return_detail_list_item_returnDateText);
			holder.line = convertView.findViewById(R.id.activity_tools_return_detail_list_item_line);
			// Saved once at inflation, before any binding clears them, so a read-only pass can
			// later be undone when the row becomes editable again.
			holder.returnDateDrawables = holder.returnDateText.getCompoundDrawables();
			holder.returnDateGravity = holder.returnDateText.getGravity();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Bound again on every call because recycled views move between positions and the listener
		// captures this one.
		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
						.setMessage("确认领用明细(" + (position + 1) + ")?")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Removes by the position captured when the row was bound; the
								// redraw then renumbers the titles of the rows below.
								beanList.remove(position);
								notifyDataSetChanged();
							}
						})
						.setNegativeButton("否", null)
						.create().show();
			}
		});

		holder.deleteText.setVisibility(canEdit ? View.VISIBLE : View.GONE);
		// A disabled view does not fire its click listener, so the date picker below opens only in
		// edit mode.
		holder.returnDateText.setEnabled(canEdit);
		// Read-only rows drop the date picker icon and left-align the date; editable rows get the
		// inflated icon and gravity back.
		if (!canEdit) {
			holder.returnDateText.setCompoundDrawables(null, null, null, null);
			holder.returnDateText.setGravity(Gravity.LEFT);
		} else {
			Drawable[] d = holder.returnDateDrawables;
			holder.returnDateText.setCompoundDrawables(d[0], d[1], d[2], d[3]);
			holder.returnDateText.setGravity(holder.returnDateGravity);
		}
		ToolsBean bean = beanList.get(position);

		// Numbers are 1-based: position 0 is shown as (1), position 4 as (5).
		holder.titleText.setText("领用明细(" + (position + 1) + ")");
		holder.idText.setText(bean.getToolsid());
		holder.nameText.setText(bean.getToolsname());
		holder.shortnameText.setText(bean.getShortname());
		holder.typeText.setText(bean.getType());
		holder.unitText.setText(bean.getUnit());
		holder.libText.setText(bean.getLib());
		holder.receiveDateText.setText(bean.getReceivedate());
		holder.returnDateText.setText(bean.getReturndate());

		// A final copy so the anonymous listener can reach the holder.
		final ViewHolder finalHolder = holder;
		holder.returnDateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateChooseView.pickDate(context, new DateChooseView.OnDatePickListener() {
					@Override
					public void onDatePick(String year, String month, String day) {
						// Joins the picker's year, month and day strings with hyphens, exactly as
						// the picker supplies them.
						finalHolder.returnDateText.setText(year + "-" + month + "-" + day);
						// Stores the text that was just displayed, so the bean and the row hold
						// the same string.
						beanList.get(position).setReturndate(finalHolder.returnDateText.getText().toString());
					}
				});
			}
		});

		// Only the last row hides its divider: with 3 rows, position 2 hides it and positions 0
		// and 1 show it.
		if (position == beanList.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Caches view lookups plus the return date's original icons and gravity, so edit mode can
	 * restore them.
	 */
	static class ViewHolder {
		View line;
	    TextView titleText;
		TextView deleteText;
		TextView idText;
		TextView nameText;
		TextView shortnameText;
		TextView typeText;
		TextView unitText;
		TextView libText;
		TextView receiveDateText;
		TextView returnDateText;
		Drawable[] returnDateDrawables;
		int returnDateGravity;
	}
}
