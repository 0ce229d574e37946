/*
 * List adapter that renders each TempletCheckListEntity as a row showing its id, title and
 * creation time. Rows are reused through a ViewHolder stored in the view's tag. The owning screen
 * replaces the data with setEntities, which also refreshes the list. The page number and the
 * pull-load flag are only stored and returned here.
 */
package net.telvonix.mobileZhhx.activity.mode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.TempletCheckListEntity;

public class TempletCheckAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list, so getCount is 0 before setEntities is called. setEntities keeps
	 * the caller's list object instead of copying it, so the caller's later edits appear after a
	 * notify.
	 */
	private List<TempletCheckListEntity> entities=new ArrayList<TempletCheckListEntity>();
	private boolean isPullLoadEnable;
	private int page=1;

	public TempletCheckAdapter(Context context) {
		this.context = context;
	}

	public List<TempletCheckListEntity> getEntities() {
		return entities;
	}

	public void setEntities(List<TempletCheckListEntity> entities) {
		this.entities = entities;
		notifyDataSetChanged();
	}

	public boolean isPullLoadEnable() {
		return isPullLoadEnable;
	}

	public void setPullLoadEnable(boolean isPullLoadEnable) {
		this.isPullLoadEnable = isPullLoadEnable;
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public Object getItem(int position) {
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder=null;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (view==null) {
			view=LayoutInflater.from(context).inflate(R.layout.templet_check_item, null);
			holder=new ViewHolder();
			holder.templet_id_textTextView=(TextView)view.findViewById(R.id.templet_id);
			holder.templet_title_teTextView=(TextView)view.findViewById(R.id.templet_title);
			holder.create_dtm_teTextView=(TextView)view.findViewById(R.id.create_dtm);
			view.setTag(holder);
		}else {
			holder=(ViewHolder)view.getTag();
		}
		// Each call rebinds all three text views, because a recycled row still shows the previous
		// item's text.
		TempletCheckListEntity tempCheckListEntity=entities.get(position);
		holder.templet_id_textTextView.setText(tempCheckListEntity.templetcheck_id);
		holder.templet_title_teTextView.setText(tempCheckListEntity.title);
		holder.create_dtm_teTextView.setText(tempCheckListEntity.create_dtm);
		return view;
	}


	public void setPage(int page) {
		this.page=page;
	}
	
	public int getPage(){
		return page;
	}
	
	class ViewHolder{
		TextView templet_id_textTextView;
		TextView templet_title_teTextView;
		TextView create_dtm_teTextView;
	}
}
