/*
 * Lists the current user's locally stored security records whose yhdh_no column is null. It loads
 * them from SecureDao on a background thread when the tab first becomes visible and on every
 * resume. The list has no pull-to-refresh or paging. Tapping a row opens SecurityInfoActivity for
 * that record, and a long press asks for confirmation before deleting the record from the database
 * and from the list.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.dao.SecureDao;
import net.telvonix.mobileZhhx.entity.SecurityEntity;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.xlist.XListView;

/**
 * 功能待编辑界面
 */
public class SecurityOnEditFragment extends LazyFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private View parentView;
    private XListView mEditListView;
	/**
	 * Each query result replaces this list wholesale. Clicks and deletions then index into
	 * whichever list is current, which is the one the adapter last received.
	 */
	private List<SecurityEntity> entities = new ArrayList<SecurityEntity>();
	private SecurityListAdapter mListAdapter;
	private SecureDao secureDao;// 数据库类接口

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		secureDao = new SecureDao(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.security_base_fragment, null);
		initView();
		return parentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		readDbData();
	}

	private void initView() {

		mEditListView = (XListView) parentView.findViewById(R.id.security_listview);
        mEditListView.setPullLoadEnable(false);
        mEditListView.setPullRefreshEnable(false);
        TextView emptyView = (TextView) parentView.findViewById(R.id.empty_info);
        emptyView.setText("暂无数据");
        mEditListView.setEmptyView(emptyView);
		// Passing false hides the status label on every row of this tab.
		mListAdapter = new SecurityListAdapter(getActivity(), entities, false);
        mEditListView.setAdapter(mListAdapter);
        mEditListView.setOnItemClickListener(this);
        mEditListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void lazyLoad() {
		System.out.println("lazy load");
		readDbData();
	}

	/**
	 * Both lifecycle paths end here, so each resume runs the query again and refreshes the rows.
	 */
	private void readDbData() {

		new AsyncTask<Void, Void, List<SecurityEntity>>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// lazyLoad runs before the first page is attached, when getActivity() is still null
				secureDao = new SecureDao(App.ctx);
			}

			@Override
			protected List<SecurityEntity> doInBackground(Void... params) {
				String selects = "yhdh_no is null and userid = ?";
				String[] args = new String[] { App.ctx.getUserId_2() };
				return secureDao.querySecureInfos(selects, args);
			}

			@Override
			protected void onPostExecute(List<SecurityEntity> result) {
				entities = result;
				// If the query finishes before onCreateView has built the adapter, the result is
				// only stored in entities, and initView later hands that list to the new adapter.
				if (mListAdapter != null) {
					mListAdapter.setData(entities);
				}
			}
		}.execute();
	}

	private void showRemoveDialog(final int pos) {
		// 删除提示框
		AlertDialog dialog = new AlertDialog(getActivity());
		dialog.builder();
		dialog.setMsg("确定删除记录?");
		dialog.setPositiveButton("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record is deleted by its id as a string, then the same index is removed from
				// the list and rebound. List positions run one ahead of entity indexes here, so
				// position 1 is entities.get(0).
				secureDao.delete(""+entities.get(pos-1).id);
				entities.remove(pos-1);
				mListAdapter.setData(entities);
			}
		});
		dialog.setNegativeButton("取消", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int pos,long id) {

		Intent intent = new Intent(getActivity(), SecurityInfoActivity.class);
		intent.putExtra("secure_entry", "on_edit");
		// As in the delete path, pos - 1 turns the list position into the entity index.
		intent.putExtra("SECURITYINFO", entities.get(pos-1));
		intent.putExtra("tabIndex", 0);
		startActivityForResult(intent, 0);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view,int pos, long id) {

			showRemoveDialog(pos);

		// Returning true consumes the long press, so no click is delivered for it.
		return true;
	}
}
