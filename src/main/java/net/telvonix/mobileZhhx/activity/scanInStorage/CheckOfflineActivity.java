/*
 * Shows the confirmation records stored on the device and lets the user search them, open one,
 * scan a code, or go to the download screen. Each onResume reloads the list from ConfirmDao,
 * filtered by the search box, and separately loads this user's scan records with scan_sta "1" from
 * QrInfoDao. When such records exist and the network is available, a dialog offers to upload them.
 * uploadCheckInfo posts them as the JSON built by reverListToJson and, when the server returns a
 * true result, calls updateSta with "2" for each record it sent.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import net.telvonix.mobileZhhx.dao.QrInfoDao;
import net.telvonix.mobileZhhx.entity.DistributeInfo;
import net.telvonix.mobileZhhx.entity.QrCodeInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckOfflineActivity extends BaseActivity implements View.OnClickListener{


    private EditText keyEditText;
    private XListView mListView;
    private CheckAdapter checkAdapter;
    private ConfirmDao mConfirmDao;
    private QrInfoDao mQrInfoDao;
    /**
     * Replaced wholesale by each query result rather than changed in place; the adapter reads this
     * field on every call, so it sees the new list.
     */
    private List<DistributeInfo> checkInfos = new ArrayList<>();
    /**
     * Records pending upload from the latest getUnSubmitChecks run; reverListToJson serializes
     * this list.
     */
    private List<QrCodeInfo> uploadInfos = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_offline);
        initDB();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getOfflineCheckList();
        getUnSubmitChecks();

    }

    private void initDB() {
        mConfirmDao = new ConfirmDao(this);
        mQrInfoDao = new QrInfoDao(this);
    }

    private void initView() {
        mTitleView = (TitleView)findViewById(R.id.titleview);
        mTitleView.setTitle("扫码确认");
        mTitleView.showSmallTitle();
        mTitleView.setRefreshButtonBackGround(R.drawable.hb_download);
        ViewGroup.LayoutParams params = mTitleView.getRightBtn().getLayoutParams();
        // Converts 23 dp to pixels, for example 46 px at density 2.0; the cast drops any fraction.
        params.height = (int) (23.0f * getResources().getDisplayMetrics().density);
        params.width = (int)(23.0f * getResources().getDisplayMetrics().density);
        mTitleView.getRightBtn().setLayoutParams(params);
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                startActivity(new Intent(CheckOfflineActivity.this, CheckInfoDownloadActivity.class));
            }
        });
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        mListView = (XListView)findViewById(R.id.check_listview);
        TextView emptyView = (TextView)findViewById(R.id.no_info);
        emptyView.setText("没有确认信息，请下载");
        mListView.setEmptyView(emptyView);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off because the local query returns all matches at once, which is also
        // why onLoadMore does nothing.
        mListView.setPullLoadEnable(false);
        initListViewListener();
        checkAdapter = new CheckAdapter();
        mListView.setAdapter(checkAdapter);

        Button scanBtn = (Button)findViewById(R.id.detail_scan);
        keyEditText = (EditText)findViewById(R.id.key_input);
        TextView searcText = (TextView)findViewById(R.id.search_txt);
        searcText.setOnClickListener(this);
        scanBtn.setOnClickListener(this);
    }

    private void initListViewListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getOfflineCheckList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                Intent intent = new Intent(CheckOfflineActivity.this, CheckOfflineDetailActivity.class);
                // Positions are one ahead of checkInfos indices; only the record's send_no is
                // passed, under the "SendNo" extra.
                intent.putExtra("SendNo", checkInfos.get(pos -1).send_no);
                startActivity(intent);
            }
        });
    }


    /**
     * The DAO query runs off the UI thread and is filtered by the search text as it reads when the
     * task runs; the result replaces checkInfos back on the UI thread.
     */
    private void getOfflineCheckList() {
        new AsyncTask<Void, Void, List<DistributeInfo>>() {
            @Override
            protected List<DistributeInfo> doInBackground(Void... params) {
                List<DistributeInfo > infos = mConfirmDao.queryConfirmList(keyEditText.getText().toString());
                System.out.println("query data size = " + infos.size());
                return infos;
            }

            @Override
            protected void onPostExecute(List<DistributeInfo> result) {
                super.onPostExecute(result);
                mListView.stopRefresh();
                checkInfos = result;
                checkAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Selects the current user's records whose scan_sta is "1"; the dialog appears only when there
     * is at least one and Utils reports the network as available.
     */
    private void getUnSubmitChecks() {
        new AsyncTask<Void, Void, List<QrCodeInfo>>() {
            @Override
            protected List<QrCodeInfo> doInBackground(Void... params) {
                String selects = "userid = ? and scan_sta = ?";
                String[] args = {App.ctx.getUserId_2(), "1"};
                return mQrInfoDao.queryCodeInfos(selects, args);
            }

            @Override
            protected void onPostExecute(List<QrCodeInfo> result) {
                super.onPostExecute(result);
                uploadInfos = result;
                if (uploadInfos != null && uploadInfos.size() > 0 && Utils.isNetAvailable(CheckOfflineActivity.this)) {
                    showSubmitDialog();
                }
            }
        }.execute();
    }

    private void showSubmitDialog() {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setMsg("您有未提交的确认信息，是否现在提交？");
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadCheckInfo();
            }
        });
        // Cancelling leaves the records pending, so the same query offers them again on the next
        // onResume.
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    private void uploadCheckInfo() {
        showProgressDialog("正在提交信息...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        final List<QrCodeInfo> sentInfos = uploadInfos;
        // The whole batch goes as one body field named jsonStr.
        params.addBodyParameter("jsonStr", reverListToJson());

        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("offLineScanCheck"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String s) {
                closeProgressDialog();
                Utils.showCustomToast(CheckOfflineActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                String result = responseInfo.result;
                try {
                    JSONObject obj = new JSONObject(result);
                    // On a rejection or an unparseable response nothing is updated locally, so the
                    // records stay pending.
                    if ("true".equals(obj.optString("result"))) {
                        // Marks exactly the items serialized by reverListToJson, even if
                        // uploadInfos is reloaded before the response arrives.
                        for (QrCodeInfo info : sentInfos) {
                            mQrInfoDao.updateSta(info.uuid, "2");
                        }
                        Utils.showCustomToast(CheckOfflineActivity.this, "提交成功");
                    } else {
                        Utils.showCustomToast(CheckOfflineActivity.this, "提交失败");
                    }
                } catch (Exception e) {
                    Utils.showCustomToast(CheckOfflineActivity.this, "提交失败");
                }
            }
        });
    }


    /**
     * Builds {"userid": ..., "qr": [{"uuid": ..., "get_dtm": ...}, ...]}, taking get_dtm from each
     * record's check_dtm. An empty uploadInfos yields an empty qr array. If a put throws, the
     * catch keeps whatever had been built so far, and that partial JSON is still returned.
     */
    private String reverListToJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", App.ctx.getUserId_2());
            JSONArray jsonArray = new JSONArray();
            for (int i=0;i<uploadInfos.size(); i++) {
                QrCodeInfo info = uploadInfos.get(i);
                JSONObject obj = new JSONObject();
                obj.put("uuid", info.uuid);
                obj.put("get_dtm", info.check_dtm);
                jsonArray.put(obj);
            }
            json.put("qr", jsonArray);
        } catch (Exception e) {

        }
        System.out.println("params is " + json.toString());
        return json.toString();
    }


    @Override
    public void onClick(View v) {
        // The search text triggers a fresh local query; the scan button opens CaptureActivity with
        // from_activity set to "CheckOfflineActivity".
        switch (v.getId()) {
            case R.id.detail_scan:
                Intent intent = new Intent(CheckOfflineActivity.this, CaptureActivity.class);
                intent.putExtra("from_activity", "CheckOfflineActivity");
                startActivity(intent);
                break;
            case R.id.search_txt:
                getOfflineCheckList();
                break;
        }
    }

    class CheckAdapter extends BaseAdapter {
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
                holder.ivCheckBox = (CheckBox)convertView.findViewById(R.id.iv_check);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder)convertView.getTag();

            // This screen reuses the download screen's row layout but hides the checkbox and never
            // sets the hint text, so its rows show the send_id, the time and the needequ value.
            holder.ivCheckBox.setVisibility(View.GONE);
            DistributeInfo info = checkInfos.get(position);
            holder.nameTextView.setText(info.send_id);
            holder.dtmTextView.setText(info.fstusr_dtm);
            holder.titleTextView.setText(info.needequ);
            holder.ivCheckBox.setChecked(info.isChecked);

            return convertView;
        }


        class ViewHolder {
            public TextView nameTextView;
            public TextView dtmTextView;
            public TextView titleTextView;
            public TextView hintTextView;
            public CheckBox ivCheckBox;
        }
    }
}
