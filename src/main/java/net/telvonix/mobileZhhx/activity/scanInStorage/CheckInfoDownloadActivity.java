/*
 * Lists confirmation records fetched page by page from the server so the user can pick which ones
 * to store on the device. getCheckInfoList posts a paged request, and parseResult turns the
 * returned rows into DistributeInfo items in checkInfos, which CheckAdapter renders. Row taps and
 * the title button move items between checkInfos and the downloadList selection, and setTextStyle
 * keeps the title count, download button and select-all label in step with that selection.
 * startDownload passes the selected items to CheckInfoDownloadManager, leaving out any already
 * stored or already processed, and the manager's finish callback refreshes the list through
 * mHandler on the main thread.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.dao.ConfirmDao;
import net.telvonix.mobileZhhx.entity.DistributeInfo;
import net.telvonix.mobileZhhx.thread.CheckInfoDownloadManager;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckInfoDownloadActivity extends BaseActivity{

    /**
     * All rows loaded so far across pages; its indices are the adapter positions.
     */
    private List<DistributeInfo> checkInfos = new ArrayList<>();
    /**
     * Selected subset of checkInfos, holding the same objects so an item's isChecked flag and its
     * membership here change together; cleared whenever page 1 is reloaded.
     */
    private List<DistributeInfo> downloadList = new ArrayList<>();
    private XListView mListView;
    private Button mDownButton;
    private CheckAdapter checkAdapter;
    private ConfirmDao dao;
    /**
     * Select-all toggle state: 1 means the next title-button click selects every row, and 2 means
     * it clears them; setTextStyle recomputes it from the selection after every change.
     */
    private int mode = 1;
    /**
     * One-based page sent to the server; refresh resets it to 1 and load-more increments it before
     * requesting.
     */
    private int page = 1;
    /**
     * Rows per page, also compared with the server's total to decide whether another page exists.
     */
    private int limit = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkinfo_download);
        dao = new ConfirmDao(this);
        initView();
        // The first load runs with no pull gesture active, so getCheckInfoList shows the blocking
        // progress dialog.
        getCheckInfoList();
    }

    private void initView(){
        mTitleView = (TitleView)findViewById(R.id.titleview);
        mTitleView.setTitle(getString(R.string.num_selected, 0));
        mTitleView.setRefreshButtonText("全选");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                onRefreshClick();
            }
        });
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        mDownButton = (Button)findViewById(R.id.download_btn);
        mListView = (XListView)findViewById(R.id.check_listview);
        TextView emptyView = (TextView)findViewById(R.id.no_info);
        emptyView.setText("没有需要下载的离线数据");
        mListView.setEmptyView(emptyView);
        mListView.setPullRefreshEnable(true);
        // Load-more starts disabled, and parseResult switches it on only when the server reports
        // more rows than the pages fetched so far.
        mListView.setPullLoadEnable(false);
        initListViewListener();
        checkAdapter = new CheckAdapter();
        mListView.setAdapter(checkAdapter);

        mDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

    }


    private void initListViewListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getCheckInfoList();
            }

            @Override
            public void onLoadMore() {
                page++;
                getCheckInfoList();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // List positions are one ahead of checkInfos indices, so position 1 maps to index
                // 0.
                DistributeInfo info = checkInfos.get(pos - 1);
                if (info.isChecked) {
                    info.isChecked = false;
                    downloadList.remove(info);
                } else {
                    info.isChecked = true;
                    downloadList.add(info);
                }
                checkAdapter.notifyDataSetChanged();

                // Updates the title count and button state, and flips the select-all label once
                // every row is picked.
                setTextStyle();
            }
        });
    }



    private void onRefreshClick() {
        // The selection is rebuilt from scratch in both branches, so deselect-all only has to
        // reset the flags. Example: with 3 rows and mode 1, all three become checked and
        // downloadList holds 3, then setTextStyle sees 3 == 3 and keeps mode at 2.
        downloadList.clear();
        if (mode == 1) {
            for (int i =0; i< checkInfos.size(); i++) {
                DistributeInfo info = checkInfos.get(i);
                info.isChecked = true;
                downloadList.add(info);
            }
            mode = 2;
        } else {
            for (int i =0; i< checkInfos.size(); i++) {
                checkInfos.get(i).isChecked = false;
            }
            mode = 1;
        }
        checkAdapter.notifyDataSetChanged();
        setTextStyle();

    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message; it closes the dialog and redraws the rows so the downloaded hint reflects the new
     * local data.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                closeProgressDialog();
                checkAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Builds the list that is actually downloaded from the selection, skipping items that
     * ConfirmDao already holds and items whose sta is "1".
     */
    private void startDownload() {
        List<DistributeInfo> tempList = new ArrayList<>();
        for (int i=0;i<downloadList.size(); i++) {
            DistributeInfo info = downloadList.get(i);
            if (dao.isExist(info)) {
                continue;
            }
            if ("1".equals(info.sta)) //已经处理完成，不需要下载
                continue;
            tempList.add(info);
        }
        System.out.println("download list size is " + tempList.size());
        // When every selected item was filtered out, only a toast is shown and no progress dialog
        // is opened.
        if (tempList.size() == 0) {
            Utils.showCustomToast(this, "确认单信息已下载或已处理");
        } else {
            showProgressDialog("正在下载...");
            CheckInfoDownloadManager manager = new CheckInfoDownloadManager(this, tempList);
            manager.setFinishListener(new CheckInfoDownloadManager.OnDownloadFinishListener() {
                @Override
                public void downloadFinish() {
                    mHandler.sendMessage(Message.obtain());
                }
            });
            // The progress dialog stays up until downloadFinish fires and mHandler closes it.
            manager.downloadCheckInfos();
        }

    }

    /**
     * Derives all selection-dependent UI from the sizes of downloadList and checkInfos. With 0
     * selected, the download button is disabled and greyed. When both lists are empty the sizes
     * are equal, so the label reads cancel-select-all and mode becomes 2.
     */
    private void setTextStyle() {
        mTitleView.setTitle(getString(R.string.num_selected, downloadList.size()));
        mDownButton.setEnabled(downloadList.size() > 0 );
        mDownButton.setTextColor(downloadList.size() > 0 ? Color.WHITE : Color.parseColor("#F0F0F0"));

        mTitleView.setRefreshButtonText(downloadList.size() == checkInfos.size() ? "取消全选" : "全选");
        mode = (downloadList.size() == checkInfos.size() ? 2 : 1);
    }

    private void getCheckInfoList() {
        // Pull-to-refresh and load-more show their own indicators, so the dialog appears only for
        // loads that no gesture started.
        if (!mListView.getPullRefreshing() && !mListView.getPullLoading()) {
            showProgressDialog("读取数据中...");
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("prono", "5");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("search", "");

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("checkDistributionList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                closeProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                // Rolls the page back after a failed load-more so the next attempt requests the
                // same page again; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                mListView.stopRefresh();
                mListView.stopLoadMore();
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result) {
        try {
            System.out.println("result is " + result);
            JSONObject obj = new JSONObject(result);
            if ("true".equals(obj.optString("result"))) {
                // Page 1 replaces the whole list and drops any selection, while later pages append
                // to it.
                if (page == 1) {
                    checkInfos.clear();
                    downloadList.clear();
                }
                JSONArray dataArr = obj.optJSONArray("rows");
                int total = obj.optInt("total");
                // Example with limit 30 and total 45: page 1 gives 30 < 45, so load-more is on;
                // page 2 gives 60 < 45, so it turns off.
                mListView.setPullLoadEnable(page*limit < total);
                if (dataArr != null && dataArr.length() > 0) {
                    for (int i=0;i<dataArr.length(); i++) {
                       // obj is reused for each row because the outer response object is no longer
                       // needed once total and rows have been read.
                       obj = dataArr.optJSONObject(i);
                        DistributeInfo info = new DistributeInfo();
                        info.send_no = obj.optString("send_no");
                        info.send_id = obj.optString("send_id");
                        info.needequ = obj.optString("needequ");
                        info.fstusr_dtm = obj.optString("fstusr_dtm");
                        info.car_plate = obj.optString("car_plate");
                        info.sta = obj.optString("sta");
                        checkInfos.add(info);
                    }
                }
            } else
                Utils.showCustomToast(this, R.string.request_failed);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showCustomToast(this, R.string.request_failed);
        } finally {
            // Runs on success, on server rejection and on parse errors alike, so the list and the
            // selection UI always match checkInfos.
            checkAdapter.notifyDataSetChanged();
            setTextStyle();
        }
    }


    class CheckAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return checkInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return checkInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.check_item, null);
                holder.nameTextView = (TextView)convertView.findViewById(R.id.send_name);
                holder.dtmTextView = (TextView)convertView.findViewById(R.id.send_dtm);
                holder.titleTextView = (TextView)convertView.findViewById(R.id.send_title);
                holder.hintTextView = (TextView)convertView.findViewById(R.id.download_hint);
                // The layout's original hint text is saved in the view's tag so that a recycled
                // row that showed the processed label can get that text back.
                holder.hintTextView.setTag(holder.hintTextView.getText());
                holder.ivCheckBox = (CheckBox)convertView.findViewById(R.id.iv_check);
                holder.arrowImg = (ImageView)convertView.findViewById(R.id.right_arrow);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder)convertView.getTag();

            // The same check_item layout is also bound by the offline screen, so checkbox and
            // arrow visibility are set on every bind.
            holder.ivCheckBox.setVisibility(View.VISIBLE);
            holder.arrowImg.setVisibility(View.GONE);
            DistributeInfo info = checkInfos.get(position);
            holder.nameTextView.setText(info.send_id);
            holder.dtmTextView.setText(info.fstusr_dtm);
            holder.titleTextView.setText(info.needequ);
            holder.ivCheckBox.setChecked(info.isChecked);
            // The hint is shown first only for items already stored locally; a processed item then
            // overrides it with its own text and is always shown.
            holder.hintTextView.setVisibility(dao.isExist(info) ? View.VISIBLE : View.GONE);
            if ("1".equals(info.sta)) {
                holder.hintTextView.setText("已处理");
                holder.hintTextView.setVisibility(View.VISIBLE);
            } else {
                holder.hintTextView.setText((CharSequence) holder.hintTextView.getTag());
            }
            return convertView;
        }


        class ViewHolder {
            public TextView nameTextView;
            public TextView dtmTextView;
            public TextView titleTextView;
            public TextView hintTextView;
            public CheckBox ivCheckBox;
            public ImageView arrowImg;
        }
    }


}
