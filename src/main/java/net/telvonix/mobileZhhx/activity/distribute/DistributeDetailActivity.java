/*
 * Shows the items of one outbound order, fetched with a single POST and shown in a pull-to-refresh
 * list with a scan button. The order number, scan status and type come from the launching Intent,
 * and the type is then replaced by the value in each successful response. The loaded rows are kept
 * in detailInfos, and DetailAdapter reads that list directly. Whenever the scanner started here
 * returns RESULT_OK, the list is fetched again. The response's fx_sta value decides whether the
 * title bar shows its refresh button.
 */
package net.telvonix.mobileZhhx.activity.distribute;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import net.telvonix.mobileZhhx.activity.scanInStorage.ImageReviewActivity;
import net.telvonix.mobileZhhx.entity.DistributeDetailInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 出库单详情页面
 */
public class DistributeDetailActivity extends BaseActivity {
    private XListView mListView;
    private DetailAdapter mAdapater;
    private List<DistributeDetailInfo> detailInfos = new ArrayList<>();
    /**
     * Order number sent both to the detail query and to the scanner; it is replaced with the
     * SendNo extra in initView.
     */
    private String send_no = "";
    private String status = "";
    /**
     * Item type; "1" switches rows to show code_siz and hide the image. It is read by the adapter
     * and passed to the scanner, so it always holds the value from the latest response.
     */
    private String typ = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distribute_detail);
        initView();
        getDetailInfo();
    }

    private void initView() {
        initTitleView("出库单详情");
        // getStringExtra returns null for an absent extra, so these three fields can be null until
        // a response sets typ.
        send_no = getIntent().getStringExtra("SendNo");
        status = getIntent().getStringExtra("ScanType");
        typ = getIntent().getStringExtra("typ");
        Button scanBtn = (Button) findViewById(R.id.detail_scan);
        mListView = (XListView) findViewById(R.id.detail_listview);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        emptyView.setText("没有出库信息");
        // Load-more stays off because getDetailInfo asks for one page of up to 1000 rows; only
        // pull-down refresh reloads.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setEmptyView(emptyView);
        initListViewListener();
        mAdapater = new DetailAdapter();
        mListView.setAdapter(mAdapater);

        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DistributeDetailActivity.this, CaptureActivity.class);
                intent.putExtra("SendNo", send_no);
                intent.putExtra("from_activity", "DistributeDetailActivity");
                intent.putExtra("flow", "distribute");
                intent.putExtra("typ", typ);
                // Request code 0; onActivityResult reloads the list when the scanner finishes with
                // RESULT_OK.
                startActivityForResult(intent, 0);
            }
        });
    }

    private void initListViewListener() {
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getDetailInfo();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getDetailInfo() {
        // The dialog appears only when the list is not already in its pull-refresh state, such as
        // on first open or after a scan.
        if (!mListView.getPullRefreshing()) showProgressDialog("读取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("prono", "5");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("page", "1");
        // Page 1 with limit 1000 fetches the whole order in one request, which matches the
        // disabled load-more.
        params.addBodyParameter("limit", "1000");
        params.addBodyParameter("send_no", send_no);
        params.addBodyParameter("sendtyp",send_no);
        String url = App.ctx.getUrl("getDistributionInfo");
        params.addBodyParameter("status", status);
        System.out.println("url is " + url + ", user is " + App.ctx.getUserId_2());
        System.out.println("status is " + status + ", send no is " + send_no);
        // Both callbacks close the dialog and stop the refresh header, so the indicators end on
        // success and on failure. A failure keeps the rows already shown.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                mListView.stopRefresh();
                parseDetailInfo(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                mListView.stopRefresh();
            }
        });
    }

    /**
     * Only a body whose "result" is the string "true" replaces the rows. Any other body leaves the
     * list and typ unchanged, and a parse error stops processing silently.
     */
    private void parseDetailInfo(String result) {
        System.out.println("result is " + result);

        try {
            JSONObject object = new JSONObject(result);
            String fx_sta = object.optString("fx_sta");//fx_sta为“0”时显示刷新按钮
            if ("true".equals(object.optString("result"))) {
                // 后台返回的typ
                typ = object.optString("typ");
                // Clearing before the loop makes each successful response replace the list rather
                // than append to it.
                detailInfos.clear();
                JSONArray array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    DistributeDetailInfo info = new DistributeDetailInfo();
                    info.code_img = object.optString("code_img");
                    info.code_nam = object.optString("code_nam");
                    info.code_no = object.optString("code_no");
                    info.code_spec = object.optString("code_spec");
                    info.code_siz = object.optString("code_siz");
                    info.forsend_num = object.optString("forsend_num");
                    info.sacaned_num = object.optString("sacaned_num");
                    info.source_id = object.optString("source_id");
                    info.source_no = object.optString("source_no");
                    info.sourcel_no = object.optString("sourcel_no");
                    info.req_use_dtm = object.optString("req_use_dtm");
                    detailInfos.add(info);
                }
                // The adapter reads detailInfos directly, so this notify is what redraws the rows.
                mAdapater.notifyDataSetChanged();
            }
            // With no rows, the refresh button keeps whatever state it had before. Otherwise
            // fx_sta "0" shows it, and any other value, including a missing one, hides it.
            if (detailInfos.size()>0){//数据列表不为空时，再根据fx_sta决定是否显示刷新按钮
                if ("0".equals(fx_sta)) {
                    mTitleView.showRefreshButton();
                } else {
                    mTitleView.hideRefreshButton();
                }
            }

        } catch (Exception e) {

        }
    }


    /**
     * Adapter over the activity's detailInfos list. getItemId simply returns the position.
     */
    class DetailAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return detailInfos.size();
        }

        @Override
        public Object getItem(int i) {
            return detailInfos.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses a recycled row through its ViewHolder tag, so findViewById runs only when a row
         * is first inflated.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.distribute_detail_item, null);
                holder.nameTextView = (TextView) view.findViewById(R.id.name_text);
                holder.dtmTextView = (TextView) view.findViewById(R.id.time_text);
                holder.forNumTextView = (TextView) view.findViewById(R.id.for_num);
                holder.scanTextView = (TextView) view.findViewById(R.id.scan_num);
                holder.forTitle = (TextView) view.findViewById(R.id.for_title);
                holder.scanTitle = (TextView) view.findViewById(R.id.scan_title);
                holder.specTextView = (TextView) view.findViewById(R.id.spec_text);
                holder.codeImage = (ImageView) view.findViewById(R.id.code_img);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final DistributeDetailInfo info = detailInfos.get(i);
            holder.nameTextView.setText(info.code_nam);
            holder.dtmTextView.setText(info.req_use_dtm);
            holder.scanTextView.setText(info.sacaned_num);

            holder.forTitle.setText("待出库：");
            holder.scanTitle.setText("已出库：");

            holder.forNumTextView.setText(info.forsend_num);
            // For example, with typ "1" a row shows code_siz in the spec field; with typ "0" or
            // null it shows code_spec.
            holder.specTextView.setText("1".equals(typ) ?info.code_siz:info.code_spec);

            // typ为1不显示photo
            if("1".equals(typ)){
                holder.codeImage.setVisibility(View.GONE);
            }else {
                // The image URI is built from the row's code_img. Tapping the image opens
                // ImageReviewActivity with that same URI.
                final String uri = App.ctx.getImageUri(info.code_img);
                Utils.displayImageView(uri, holder.codeImage);

                holder.codeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(DistributeDetailActivity.this, ImageReviewActivity.class);
                        intent.putExtra("URI", uri); // 传递URI路径
                        startActivity(intent);
                    }
                });
            }
            return view;
        }

        class ViewHolder {
            public TextView nameTextView;
            public TextView dtmTextView;
            public TextView scanTextView;
            public TextView forTitle;
            public TextView scanTitle;
            public TextView forNumTextView;
            public TextView specTextView;
            public ImageView codeImage;
        }
    }

    /**
     * Any RESULT_OK return, such as from the scanner, triggers a full reload so the scanned and
     * pending counts update.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getDetailInfo();
        }
    }


}
