/*
 * Shows the current user's security records that have a yhdh_no value and keeps them in step with
 * the server. A server sync runs through SecurityInfoDownloadManager the first time the tab
 * becomes visible, on pull-to-refresh, and on resume while SecurityHomeActivity.isNeedUpdate is
 * set. The sync's finish callback posts to a main-thread Handler, which hides the progress
 * indicators and reloads the list from SecureDao. Later visibility changes only reread the local
 * database. Tapping a row opens SecurityInfoActivity for that record.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import net.telvonix.mobileZhhx.thread.SecurityInfoDownloadManager;
import net.telvonix.mobileZhhx.view.xlist.XListView;

/**
 * 功能待处理界面
 */
public class SecurityTodoFragment extends LazyFragment implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private View parentView;
    private XListView mTodoListView;

    /**
     * Each local query result replaces this list, and the adapter shares it, so click positions
     * map into the rows currently shown.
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
        System.out.println("todo fragment resume");
        readLocalData();
        // The server check runs 500 ms after the local reload starts, so stored rows can appear
        // first. It reads the static flag at that moment, not at resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SecurityHomeActivity.isNeedUpdate) {
                    getDataFromServer();
                }
            }
        }, 500);
    }

    private void initView() {

        mTodoListView = (XListView) parentView.findViewById(R.id.security_listview);
        mTodoListView.setPullLoadEnable(false);
        // Pull-to-refresh is enabled and paging is not, which is why onLoadMore does nothing.
        mTodoListView.setPullRefreshEnable(true);
        TextView emptyView = (TextView) parentView.findViewById(R.id.empty_info);
        emptyView.setText("没有待处理信息");
        mTodoListView.setEmptyView(emptyView);
        mListAdapter = new SecurityListAdapter(getActivity(), entities, true);
        mTodoListView.setAdapter(mListAdapter);
        mTodoListView.setOnItemClickListener(this);
        mTodoListView.setXListViewListener(this);
    }

    /**
     * Separates the first visible load, which syncs with the server, from later ones, which only
     * read local data.
     */
    private boolean isFirst = true;

    @Override
    protected void lazyLoad() {
        System.out.println("todo fragment is visible");
        if (isFirst) {
            isFirst = false;
            getDataFromServer();
        } else {
            readLocalData();
        }
    }

    /**
     * 从服务器同步数据
     */
    public void getDataFromServer() {

        // During a pull-to-refresh the modal dialog is skipped. Both the dialog and the refresh
        // state are ended together in mHandler when the download finishes.
        if (!mTodoListView.getPullRefreshing()){
            showProgressDialog("正在加载数据");
        }

        System.out.println("load todo data");
        SecurityInfoDownloadManager manager = new SecurityInfoDownloadManager(getActivity());
        // Posting a message to mHandler runs the UI updates on the main looper, whichever thread
        // calls downloadFinish.
        manager.setFinishListener(new SecurityInfoDownloadManager.OnDownloadFinishListener() {
            @Override
            public void downloadFinish() {
                mHandler.sendMessage(Message.obtain());
            }
        });
        manager.downloadSecurityInfos();
    }

    /**
     * 查询本地数据
     */
    private void readLocalData() {
        new AsyncTask<Void, Void, List<SecurityEntity>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The DAO is rebuilt from getActivity() on every load, replacing the one made in
                // onCreate.
                secureDao = new SecureDao(getActivity());
            }

            @Override
            protected List<SecurityEntity> doInBackground(Void... params) {
                // This is the complement of the edit tab's null condition, so each of the user's
                // records matches exactly one of the two tabs' queries.
                String selects = "yhdh_no is not null and userid = ?";
                String[] args = new String[] { App.ctx.getUserId_2() };
                return secureDao.querySecureInfos(selects, args);
            }

            @Override
            protected void onPostExecute(List<SecurityEntity> result) {
                entities = result;
                mListAdapter.setData(entities);
            }
        }.execute();
    }

    /**
     * 进入查看安全信息详情
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        Intent intent = new Intent(getActivity(), SecurityInfoActivity.class);
        intent.putExtra("secure_entry", "on_todo");
        // List positions run one ahead of entity indexes here, so position 1 opens
        // entities.get(0).
        intent.putExtra("SECURITYINFO", entities.get(pos - 1));
        intent.putExtra("tabIndex", 1);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRefresh() {
        // The sync starts 500 ms after the pull is released. The refresh header stays active until
        // mHandler calls stopRefresh.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromServer();
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. It ends the dialog and the
     * refresh state first, then reloads the list from the local database.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                closeProgressDialog();
                mTodoListView.stopRefresh();
                readLocalData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
