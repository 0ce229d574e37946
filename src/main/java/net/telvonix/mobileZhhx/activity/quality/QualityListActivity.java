/*
 * Shows the quality list (报验单) in two tabs. The to-do tab ("0") reads the current user's rows from
 * the local QualityStDao table. The done tab ("1") pages rows from the server, 30 at a time. Each
 * fetch goes through QualityInfoDownloadManager, whose two callbacks post messages to mHandler so
 * list updates run on the main thread. The type, page and qcstInfos fields are shared by the tab
 * switch, the pull listeners, the handler and the adapter.
 */
package net.telvonix.mobileZhhx.activity.quality;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.dao.QualityStDao;
import net.telvonix.mobileZhhx.entity.QualityQcstInfo;
import net.telvonix.mobileZhhx.entity.QualityTotalInfo;
import net.telvonix.mobileZhhx.thread.QualityInfoDownloadManager;
import net.telvonix.mobileZhhx.view.xlist.XListView;

/**
 * 报验单列表
 */
public class QualityListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Backing list for QualityAdapter. Both the local load and the server merge replace the field
     * rather than mutate it, and the adapter reads the field on every call.
     */
    private List<QualityQcstInfo> qcstInfos = new ArrayList<>();
    private XListView qualityListView;
    private QualityAdapter mAdapter;

    private QualityStDao stDao;
    /**
     * Current tab: "0" means local to-do rows and "1" means server done rows. onResume, the
     * handler and the tab switch all branch on it.
     */
    private String type = "0";
    /**
     * 1-based page for server requests. It is advanced before a load-more, and the handler rolls
     * it back when a request returns null.
     */
    private int page = 1;
    private int limit = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_list_activity);
        initView();
        initDb();
        // The first fetch runs with type "0", so a what-1 result only adjusts page. The rows shown
        // come from loadLocalData, run on the what-0 message.
        getQualityList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the local table each time the screen comes back on the to-do tab; the done tab
        // keeps the server rows it already has.
        if ("0".equals(type)) {
            loadLocalData();
        }
    }

    private void initView() {
        initTitleView("报验单");

        qualityListView = (XListView) findViewById(R.id.quality_list);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        emptyView.setText("暂无数据");
        qualityListView.setEmptyView(emptyView);
        // Load-more starts off, and only a done-tab server result turns it on while rows remain.
        qualityListView.setPullLoadEnable(false);
        qualityListView.setPullRefreshEnable(true);
        mAdapter = new QualityAdapter();
        qualityListView.setAdapter(mAdapter);
        qualityListView.setOnItemClickListener(this);
        qualityListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getQualityList();
            }

            @Override
            public void onLoadMore() {
                // page moves forward before the request; the handler undoes this if the request
                // returns null.
                page++;
                getQualityList();
            }
        });

        RadioGroup group = (RadioGroup) findViewById(R.id.byd_tab);
        group.setOnCheckedChangeListener(this);
    }

    private void initDb() {
        stDao = new QualityStDao(this);
    }

    private void getQualityList() {
        // The blocking dialog appears only for fetches not started by a gesture. It is skipped
        // during pull-to-refresh and whenever load-more is enabled.
        if (!qualityListView.getPullRefreshing() && !qualityListView.getPullLoadEnable()) {
            showProgressDialog("读取数据中...");
        }
        QualityInfoDownloadManager manager = new QualityInfoDownloadManager(this);
        manager.setFinishListener(new QualityInfoDownloadManager.OnDownloadFinishListener() {
            @Override
            public void downloadFinish() {
                Message msg = Message.obtain();
                msg.what = 0;
                mHandler.sendMessage(msg);
            }
        });
        manager.setRequestFinishListener(new QualityInfoDownloadManager.OnRequestFinishListener() {
            @Override
            public void requestFinish(QualityTotalInfo info) {
                Message msg = Message.obtain();
                msg.obj = info;
                msg.what = 1;
                mHandler.sendMessage(msg);
            }
        });
        // Results come back through the two listeners above, not as a return value.
        manager.downloadQualityInfo(page, limit, type);
    }

    private void loadLocalData() {
        // Queries off the main thread and swaps the list in onPostExecute, which runs on the main
        // thread.
        new AsyncTask<Void, Void, List<QualityQcstInfo>>() {
            @Override
            protected List<QualityQcstInfo> doInBackground(Void... params) {
                String selects = "userid = ?";
                String[] args = new String[]{
                        App.ctx.getUserId_2()
                };
                return stDao.queryQcinfoList(selects, args);
            }

            @Override
            protected void onPostExecute(List<QualityQcstInfo> result) {
                qcstInfos = result;
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        // Positions are shifted by one: position 0 is rejected, and row i sits at position i + 1.
        // Positions past the end are ignored.
        if (pos < 1 || pos > qcstInfos.size()) return;
        Intent intent = new Intent(QualityListActivity.this,
                QualityDetailActivity.class);
        intent.putExtra("QCINFO", qcstInfos.get(pos - 1));
        startActivity(intent);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.byd_todo:
                type = "0";
                // Local rows are not paged, so load-more is turned off and the server rows are
                // replaced by the local ones.
                qualityListView.setPullLoadEnable(false);
                loadLocalData();
                break;
            case R.id.byd_done:
                type = "1";
                // The done tab restarts at page 1, so the handler replaces the list instead of
                // appending to it.
                page = 1;
                getQualityList();
                break;
        }
    }

    class QualityAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return qcstInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return qcstInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled views keep their looked-up TextViews in the tag, so findViewById runs only
            // when a view is first inflated.
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.check_item, null);
                holder.contentTv = (TextView) view
                        .findViewById(R.id.send_name);
                holder.partTv = (TextView) view
                        .findViewById(R.id.send_title);
                holder.dtmTv = (TextView) view.findViewById(R.id.send_dtm);
                holder.hintTv = (TextView) view.findViewById(R.id.download_hint);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every field is set on each bind, so no text from a row the view showed earlier
            // remains.
            QualityQcstInfo info = qcstInfos.get(position);
            holder.contentTv.setText(info.jcys);
            holder.partTv.setText(info.zybw);
            holder.dtmTv.setText(info.qc2_dtm);
            holder.hintTv.setText(info.qc1_nam);
            holder.hintTv.setVisibility(View.VISIBLE);

            return view;
        }

        class ViewHolder {
            public TextView partTv;
            public TextView contentTv;
            public TextView dtmTv;
            public TextView hintTv;
        }
    }

    /**
     * Receives both manager callbacks on the main thread. Whatever message arrives, it first ends
     * the dialog and any pull animation.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            qualityListView.stopRefresh();
            qualityListView.stopLoadMore();
            if (msg.what == 1) {
                // A null result undoes the page++ from load-more, so the next attempt asks for the
                // same page again.
                if (msg.obj == null && page > 1)
                    page--;
                if (msg.obj != null && "1".equals(type)) {
                    QualityTotalInfo totalInfo = (QualityTotalInfo) msg.obj;
                    // Load-more stays on while the rows shown so far are fewer than the total.
                    // With limit 30 and total 75, page 2 gives 60 < 75 (on) and page 3 gives 90 >=
                    // 75 (off).
                    qualityListView.setPullLoadEnable(
                            (page * limit >= totalInfo.total ? false : true));
                    // Page 1 rows become the whole list, later pages are appended, and each row is
                    // given byd_sta "2" before display.
                    if (page == 1) {
                        qcstInfos = totalInfo.rows;
                    } else {
                        List<QualityQcstInfo> merged = new ArrayList<>(qcstInfos);
                        merged.addAll(totalInfo.rows);
                        qcstInfos = merged;
                    }
                    for (int i = 0; i < qcstInfos.size(); i++) {
                        qcstInfos.get(i).byd_sta = "2";
                    }
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // Message 0, sent when the download finishes, reloads rows from the local table.
                loadLocalData();
            }
        }
    };
}
