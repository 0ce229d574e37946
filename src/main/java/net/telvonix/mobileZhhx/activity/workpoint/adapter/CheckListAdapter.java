/*
 * Backs a list of inspection records, one row per CheckBean, showing checker, check time, the safe
 * and scan flags, and an attachment grid. Only the last row, if its bean is editable, gets an
 * editable attachment grid. That grid is bound to the shared editFileList, which onActivityResult
 * fills from the photos the user picked. Deleting a row asks for confirmation, removes the bean
 * and calls refreshUI on the host, so the context must be a WorkPointDetailActivity. Picking a new
 * check time writes the chosen text back into the row's bean.
 */
package net.telvonix.mobileZhhx.activity.workpoint.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.workpoint.WorkPointDetailActivity;
import net.telvonix.mobileZhhx.activity.workpoint.bean.CheckBean;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.DateUtil;
import net.telvonix.mobileZhhx.view.AttachmentAddView;
import net.telvonix.mobileZhhx.view.DateTimeChooseView;

/**
 * 巡检信息适配器
 */
public class CheckListAdapter extends BaseAdapter {

	public List<CheckBean> beanList = new ArrayList<>();
	/**
	 * Attachments being added to the editable last row. They are kept outside any bean and shared
	 * by reference with that row's AttachmentAddView.
	 */
	public List<AttachEntity> editFileList = new ArrayList<>();

	private Context context;
	/**
	 * Handed to each inflated row's attachment view as its REQUEST_IMAGE value.
	 */
	private int requestCode;

	public CheckListAdapter(Context context, int requestCode) {
		this.context = context;
		this.requestCode = requestCode;
	}

	public void addData(List<CheckBean> dataList) {
		if (dataList != null) {
			beanList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	public void setData(List<CheckBean> dataList) {
		beanList.clear();
		if (dataList != null) {
			beanList.addAll(dataList);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return beanList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is not reused; a new row is inflated instead.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.activity_workpoint_detail_check_item, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_check_item_titleText);
			holder.deleteText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_check_item_deleteText);
			holder.checkerText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_check_item_checkerText);
			holder.checkTimeText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_check_item_checkTimeText);
			holder.isSafeText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_check_item_isSafeText);
			holder.isScanText = (TextView) convertView.findViewById(R.id.activity_workpoint_detail_check_item_isScanText);
			holder.attachmentAddView = (AttachmentAddView) convertView.findViewById(R.id.activity_workpoint_detail_check_item_attachAddView);
			holder.line = convertView.findViewById(R.id.activity_workpoint_detail_check_item_line);

			// Each row's attachment grid is limited to 4 files.
			holder.attachmentAddView.setLimit(4);
			holder.attachmentAddView.REQUEST_IMAGE = requestCode;

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final CheckBean bean = beanList.get(position);

		// The title numbers rows from 1, so position 0 shows "巡检信息(1)".
		holder.titleText.setText("巡检信息(" + (position + 1) + ")");
		holder.deleteText.setVisibility(bean.isCanEdit() ? View.VISIBLE : View.GONE);
		holder.checkerText.setText(bean.getChecker());
		holder.checkTimeText.setText(DateUtil.getDateSubstring(bean.getChecktime(), 19));
		// The flags compare against "Y" ignoring case; "y" shows 是, while "N", an empty string or
		// null all show 否.
		holder.isSafeText.setText("Y".equalsIgnoreCase(bean.getIssafe()) ? "是" : "否");
		holder.isScanText.setText("Y".equalsIgnoreCase(bean.getIsscan()) ? "是" : "否");

		// Enabled first because rows are recycled; the non-editable branch turns it off again, so
		// a reused row never keeps a stale state.
		holder.checkTimeText.setEnabled(true);

		// The editable grid goes only to the last row when its bean can be edited. Earlier
		// editable beans still show their stored attachments read-only.
		if (bean.isCanEdit() && position == beanList.size() - 1) {  //新增的编辑项，允许编辑附件
			holder.attachmentAddView.setEditable(true);
			// Assigns the same list instance, so entries added in onActivityResult appear here
			// after notifyDataSetChanged.
			holder.attachmentAddView.attachList = editFileList;
			holder.attachmentAddView.gridAdapter.notifyDataSetChanged();
		} else {
			holder.attachmentAddView.setEditable(false);
			// A fresh list is given first so a recycled row that used to be the editable one stops
			// sharing editFileList before the bean's own attachments are loaded.
			holder.attachmentAddView.attachList = new ArrayList<>();
			holder.attachmentAddView.setFileList(bean.getAttachments());

			holder.checkTimeText.setEnabled(false);
		}

		holder.deleteText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setMessage("确认删除巡检信息?")
						.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Uses the position captured when this row was bound and removes
								// the bean by that index. The host cast on the next statement
								// needs the context to be a WorkPointDetailActivity.
								beanList.remove(position);
								notifyDataSetChanged();
								((WorkPointDetailActivity) context).refreshUI();
							}
						}).setNegativeButton("否", null).create().show();
			}
		});
		// A final copy of the holder so the nested listeners can reach this row's time field.
		final ViewHolder itemHolder = holder;
		holder.checkTimeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DateTimeChooseView.getInstance().pickDate(context, itemHolder.checkTimeText, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs after the picker has put the chosen value into checkTimeText, and
						// copies that text into the bean at this row's position.
						beanList.get(position).setChecktime(itemHolder.checkTimeText.getText().toString());
					}
				});
			}
		});

		// The divider is hidden only under the last row.
		if (position == beanList.size() - 1) {
			holder.line.setVisibility(View.GONE);
		} else {
			holder.line.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	static class ViewHolder {
		AttachmentAddView attachmentAddView;
		TextView titleText, deleteText, checkerText, checkTimeText, isSafeText, isScanText;
		View line;
	}

	/**
	 * 处理选择图片的返回结果
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the picked photos from the "photos" extra as a list of PhotoModel.
		List<PhotoModel> photos = (ArrayList<PhotoModel>) data.getSerializableExtra("photos");
		for (PhotoModel model : photos) {
			String filename = "";
			if (model.getOriginalPath().lastIndexOf("/") < model.getOriginalPath().length()) {
				// For "/sdcard/DCIM/a.jpg" the text after the last "/" is "a.jpg". A path with no
				// "/" gives lastIndexOf -1, so the whole path is taken.
				filename = model.getOriginalPath().substring(model.getOriginalPath().lastIndexOf("/") + 1);
			}
			String fileext = "png";
			if (model.getOriginalPath().lastIndexOf(".") < model.getOriginalPath().length()) {
				// The extension is the text after the last ".", so "a.jpg" gives "jpg".
				fileext = model.getOriginalPath().substring(model.getOriginalPath().lastIndexOf(".") + 1);
			}
			AttachEntity attachEntity = new AttachEntity();
			attachEntity.setFilename(filename);
			attachEntity.setFileext(fileext);
			attachEntity.setFilepath(model.getOriginalPath());
			// The duplicate check depends on AttachEntity's equals, so picking the same photo
			// again adds it only if those objects compare unequal.
			if (!editFileList.contains(attachEntity)) {
				editFileList.add(attachEntity);
			}
		}
		// Rebinding lets the editable last row show the grown editFileList.
		notifyDataSetChanged();
	}
}
