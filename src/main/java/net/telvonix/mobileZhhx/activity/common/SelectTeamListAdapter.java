/*
 * Shows a list of TeamBean rows, each with the team name, a selection image and an arrow that
 * appears only for teams with children. The selection image is chosen by comparing the public
 * selectIndex with the row position, so callers change selectIndex and then refresh the adapter.
 * Tapping the arrow clears the selection and opens SelectTeamActivity for that team with request
 * code 66, which needs the constructor's Context to be an Activity.
 */
package net.telvonix.mobileZhhx.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.TeamBean;

public class SelectTeamListAdapter extends BaseAdapter{

	private List<TeamBean> beanList;
	private Context mContext;
	/**
	 * -1 means no row is selected; any other value is a row position, and the arrow tap resets it
	 * to -1.
	 */
	public int selectIndex = -1;
	public SelectTeamListAdapter(Context context) {
		super();
		this.mContext = context;
	}
	
	public void updateData(List<TeamBean> data) {
		this.beanList = data;
		notifyDataSetChanged();
	}
	
	/**
	 * beanList must already have been set by updateData, because addAll is called on it directly.
	 */
	public void addData(List<TeamBean> data) {
		this.beanList.addAll(data);
		notifyDataSetChanged();
	}
	
	public int getCount() {
		return beanList == null ? 0 : beanList.size();
	}

	public TeamBean getItem(int position) {
		return beanList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		// A new row view is inflated only when there is none to recycle; its child views are
		// stored in the tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_select_team_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.activity_select_team_list_item_name);
			holder.selectImage = (ImageView) convertView
					.findViewById(R.id.activity_select_team_list_item_select);
			holder.arrowImage = (ImageView) convertView
					.findViewById(R.id.activity_select_team_list_item_arrow);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final TeamBean teamBean = beanList.get(position);
		holder.nameText.setText(teamBean.getTeamname());

		// The flag is compared to "Y" ignoring case, so "y" also shows the arrow; INVISIBLE rather
		// than GONE keeps the arrow's space, so names line up whether or not a row has children.
		if (teamBean.getHasChlidren().equalsIgnoreCase("Y")) {
			holder.arrowImage.setVisibility(View.VISIBLE);
		}else{
			holder.arrowImage.setVisibility(View.INVISIBLE);
		}
		
		if(selectIndex == position){
			holder.selectImage.setImageResource(R.drawable.ena);
		}else{
			holder.selectImage.setImageResource(R.drawable.enb);
		}
		
		// The listener is set again on every bind, so that a recycled view captures the position
		// of the row it now shows.
		holder.arrowImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectIndex = -1;
				notifyDataSetChanged();
				Intent intent = new Intent(mContext, SelectTeamActivity.class);
				// The cast fails at run time unless TeamBean implements Serializable.
				intent.putExtra("data", (Serializable) beanList.get(position));
				((Activity)mContext).startActivityForResult(intent, 66);
			}
		});
		return convertView;
	}
	
	static class ViewHolder {
		private TextView nameText;
		private ImageView selectImage,arrowImage;
	}
}
