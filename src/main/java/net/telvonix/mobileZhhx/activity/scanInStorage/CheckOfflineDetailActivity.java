/*
 * Shows the locally stored confirmation details for one send number and lets the user scan more
 * items against it. onCreate builds the DAO, then wires up the list and scan button, then starts
 * the query. The query runs on a background thread, and its result replaces the shared detailInfos
 * list, which the inner adapter reads on every call. A successful return from the scanner reruns
 * the same query, so the counts on screen reflect what the scan stored. Tapping a row's image
 * opens ImageReviewActivity with that image's URI.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.dao.ConfirmDetailDao;
import net.telvonix.mobileZhhx.entity.DistributeDetailInfo;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

public class CheckOfflineDetailActivity extends BaseActivity {

    /**
     * Shared between the activity and the adapter. It starts empty, so getCount returns 0 until
     * the first query finishes, and each query result replaces it as a whole rather than editing
     * it.
     */
    private List<DistributeDetailInfo> detailInfos = new ArrayList<DistributeDetailInfo>();
    private ConfirmDetailDao mDetailDao;
    private XListView mListView;
    private DetailOfflineAdapter mAdapter;
    /**
     * Filter value for the query. It is read from the intent in initView, which must run before
     * getOfflineData uses it.
     */
    private String send_no = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribute_detail);
        // The DAO is created before getOfflineData runs, because the background query calls it.
        mDetailDao = new ConfirmDetailDao(this);
        initView();
        getOfflineData();
    }

    private void initView() {
        initTitleView("确认单详情");
        send_no = getIntent().getStringExtra("SendNo");
        System.out.println("get send_no is "+send_no);
        mListView = (XListView) findViewById(R.id.detail_listview);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        emptyView.setText("没有确认信息");
        mListView.setEmptyView(emptyView);
        // Pull-to-load and pull-to-refresh are both off, so the list changes only through
        // getOfflineData.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        mAdapter = new DetailOfflineAdapter();
        mListView.setAdapter(mAdapter);

        Button scanBtn = (Button) findViewById(R.id.detail_scan);
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CheckOfflineDetailActivity.this, CaptureActivity.class);
                // Tags the launch so the scanner can tell which screen started it; request code 0
                // is not checked when the result comes back.
                intent.putExtra("from_activity", "CheckOfflineDetailActivity");
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * Loads rows for the current user id and send_no off the main thread, newest req_use_dtm
     * first, then swaps them in and redraws the list on the main thread. Calling it again, as
     * onActivityResult does, repeats the whole query instead of merging results.
     */
    private void getOfflineData() {
        new AsyncTask<Void, Void, List<DistributeDetailInfo>>() {

            @Override
            protected List<DistributeDetailInfo> doInBackground(Void... voids) {
                String selects = "userid = ? and send_no = ?";
                String[] args = {App.ctx.getUserId_2(), send_no};
                String orderBy = "req_use_dtm desc";
                List<DistributeDetailInfo> infos = mDetailDao.queryConfirmList(selects, args, orderBy);
                return infos;
            }

            @Override
            protected void onPostExecute(List<DistributeDetailInfo> detailInfos) {
                super.onPostExecute(detailInfos);
                // Replacing the field is enough because the adapter reads detailInfos on each call
                // instead of keeping its own copy.
                CheckOfflineDetailActivity.this.detailInfos = detailInfos;
                System.out.println("detail result is "+CheckOfflineDetailActivity.this.detailInfos.size());
                mAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 equals RESULT_OK; a cancelled or failed scan leaves the list as it is.
        if (-1 == resultCode) {
            getOfflineData();
        }
    }

    class DetailOfflineAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return detailInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return detailInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the row's position in detailInfos.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.distribute_detail_item, null);
                holder.nameTextView = (TextView) convertView.findViewById(R.id.name_text);
                holder.dtmTextView = (TextView) convertView.findViewById(R.id.time_text);
                holder.forNumTextView = (TextView) convertView.findViewById(R.id.for_num);
                holder.scanTextView = (TextView) convertView.findViewById(R.id.scan_num);
                holder.forTitle = (TextView) convertView.findViewById(R.id.for_title);
                holder.scanTitle = (TextView) convertView.findViewById(R.id.scan_title);
                holder.specTextView = (TextView) convertView.findViewById(R.id.spec_text);
                holder.codeImage = (ImageView) convertView.findViewById(R.id.code_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DistributeDetailInfo info = detailInfos.get(position);
            holder.nameTextView.setText(info.code_nam);
            holder.dtmTextView.setText(info.req_use_dtm);
            holder.forNumTextView.setText(info.forsend_num);
            holder.scanTextView.setText(info.sacaned_num);
            holder.specTextView.setText(info.code_spec);
            // Both title labels are set on every bind, so a recycled row always shows the
            // confirmation wording.
            holder.forTitle.setText("待确认：");
            holder.scanTitle.setText("已确认：");
            // uri is final so the click listener below can capture it. The listener is reassigned
            // on each bind, so a recycled row opens its current item's image, not the one it first
            // showed.
            final String uri = App.ctx.getImageUri(info.code_img);
            Utils.displayImageView(uri, holder.codeImage);
            holder.codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(CheckOfflineDetailActivity.this, ImageReviewActivity.class);
                    intent.putExtra("URI", uri);
                    startActivity(intent);
                }
            });

            return convertView;

        }

        class ViewHolder {
            public TextView nameTextView;
            public TextView dtmTextView;
            public TextView forNumTextView;
            public TextView scanTextView;
            public TextView forTitle;
            public TextView scanTitle;
            public TextView specTextView;
            public ImageView codeImage;
        }
    }
}
