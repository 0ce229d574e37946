/*
 * Shows certificate entries, one row per CertificateItem, with its code, effective date, valid
 * date and status. setItems swaps in the caller's list and clearItems empties it; getCount and
 * getItem treat a null list as empty.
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
import net.telvonix.mobileZhhx.entity.CertificateItem;

public class CertificatesAdapter extends BaseAdapter {
	private List<CertificateItem> items = new ArrayList<>();

	public void setItems(List<CertificateItem> items){
		// Keeps the caller's list itself, not a copy, so clearItems also empties the caller's
		// list. Passing null is allowed and shows zero rows.
		this.items = items;
		notifyDataSetChanged();
	}
	
	public void clearItems(){
		if (items != null){
			items.clear();
		}
		// Invalidated rather than changed, so the list treats its old views as stale.
		notifyDataSetInvalidated();
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Unlike the tools adapters, only a null convertView triggers inflation, because every
		// view this adapter returns carries a holder tag.
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the root's layout params
			// without adding the row to the list yet.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.certificate_item_layout, parent, false);
			holder = new ViewHolder();
			holder.codeTextView = (TextView) convertView.findViewById(R.id.pro_code_text);
			holder.fromTextView = (TextView) convertView.findViewById(R.id.date_from_text);
			holder.toTextView = (TextView) convertView.findViewById(R.id.date_to_text);
			holder.staTextView = (TextView) convertView.findViewById(R.id.gift_sta_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CertificateItem item = items.get(position);
		holder.codeTextView.setText(item.proId);
		holder.fromTextView.setText(item.effectDat);
		holder.toTextView.setText(item.validDat);
		holder.staTextView.setText(item.zzSta);
		return convertView;
	}

	static class ViewHolder {
		TextView codeTextView;
		TextView fromTextView;
		TextView toTextView;
		TextView staTextView;
	}
}
