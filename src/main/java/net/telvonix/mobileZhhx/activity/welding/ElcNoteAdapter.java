/*
 * Shows paged ElcNoteItemInfo records as rows of four text fields. setInfos starts over with a new
 * list and addInfos appends the next page to it; each call redraws. Rows are inflated against the
 * parent and reuse their views through a ViewHolder in the tag.
 */
package net.telvonix.mobileZhhx.activity.welding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ElcNoteItemInfo;

/**
 * 电焊机月点检列表adapter: 点检编号、电焊机名称、标准/校核电流
 */
public class ElcNoteAdapter extends BaseAdapter {
	/**
	 * Starts empty. setInfos swaps in the caller's list object, so a later addInfos appends into
	 * that same list.
	 */
	private List<ElcNoteItemInfo> infos = new ArrayList<>();

	/**
	 * Replaces the rows with the first page.
	 */
	public void setInfos(List<ElcNoteItemInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	/**
	 * Appends a further page to the current rows.
	 */
	public void addInfos(List<ElcNoteItemInfo> infos) {
		this.infos.addAll(infos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos == null ? null : infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the parent's layout params to the row
			// root without adding the row to the parent, which the list does on its own.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_elc_note, parent, false);
			holder = new ViewHolder();
			holder.idTextView = (TextView) convertView.findViewById(R.id.note_item_id);
			holder.namTextView = (TextView) convertView.findViewById(R.id.note_item_elc_nam);
			holder.noteCurTextView = (TextView) convertView.findViewById(R.id.note_item_note_current);
			holder.checkCurTextView = (TextView) convertView.findViewById(R.id.note_item_check_current);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are rewritten on each bind, so recycled rows show no stale values.
		ElcNoteItemInfo info = infos.get(position);
		holder.idTextView.setText(info.note_id);
		holder.namTextView.setText(info.elc_nam);
		holder.noteCurTextView.setText(info.note_current);
		holder.checkCurTextView.setText(info.check_current);
		return convertView;
	}

	static class ViewHolder {
		TextView idTextView;
		TextView namTextView;
		TextView noteCurTextView;
		TextView checkCurTextView;
	}
}
