/*
 * Loads the items of one send number, taken from the "SendNo" extra, from the
 * "checkDistributionInfo" endpoint and lists each item with its pending and confirmed counts.
 * getDetailInfo posts the request, and parseDetailInfo refills the shared detailInfos list and the
 * typ flag, which DetailAdapter then reads directly when it binds rows. A fresh load runs on
 * create, on pull-to-refresh and whenever a started activity returns RESULT_OK. The scan button
 * opens CaptureActivity in the "confirm" flow with the current send number and typ, so returning
 * from a scan refreshes the counts.
 */
package net.telvonix.mobileZhhx.activity.check;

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

public class ScanCheckDetailActivity extends BaseActivity
{

    /**
     * Backing list for DetailAdapter; parseDetailInfo clears and refills it in place, so the
     * adapter never needs a new reference.
     */
    private List<DistributeDetailInfo> detailInfos = new ArrayList<>();
    private XListView mListView;
    private DetailAdapter mAdapater;
    /**
     * Replaced in initView by the "SendNo" extra, which is null when the launching intent lacks
     * it.
     */
    private String send_no = "";
    /**
     * Stays "" until the first successful response, so a scan started before data arrives passes
     * an empty typ; "1" switches rows to size text and no image.
     */
    private String typ = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_detail);
        initView();
        // Must follow initView, because getDetailInfo calls mListView.getPullRefreshing() and
        // sends send_no, and both are set up there.
        getDetailInfo();

    }

    private void initView() {
        initTitleView("确认单详情");
        send_no = getIntent().getStringExtra("SendNo");
        Button scanBtn = (Button) findViewById(R.id.detail_scan);
        mListView = (XListView) findViewById(R.id.detail_listview);
        TextView emptyView = (TextView) findViewById(R.id.no_info);
        emptyView.setText("没有确认信息");
        mListView.setPullRefreshEnable(true);
        // Load-more stays off, and onLoadMore is empty, because a single request asks for page 1
        // with a limit of 1000 rows.
        mListView.setPullLoadEnable(false);
        mListView.setEmptyView(emptyView);
        initListViewListener();
        mAdapater = new DetailAdapter();
        mListView.setAdapter(mAdapater);

        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanCheckDetailActivity.this, CaptureActivity.class);
                intent.putExtra("SendNo", send_no);
                intent.putExtra("from_activity", "ScanCheckDetailActivity");
                intent.putExtra("flow", "confirm");
                intent.putExtra("typ",typ);
                // Request code 0 is never checked; onActivityResult reloads on any RESULT_OK.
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
        // During pull-to-refresh no dialog is shown; loads started on create or after a scan show
        // one, and both callbacks close it either way.
        if (!mListView.getPullRefreshing())
            showProgressDialog("读取数据中...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("prono", "5");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("page", "1");
        // Only the first 1000 rows are ever fetched, because no later page is requested.
        params.addBodyParameter("limit", "1000");
        params.addBodyParameter("send_no", send_no);
        String url = App.ctx.getUrl("checkDistributionInfo");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Each callback both closes the dialog and stops the refresh header, so neither
                // indicator stays up; on failure the old rows stay on screen and nothing is shown.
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
     * Only a body whose "result" is "true" replaces the rows and typ; any other value leaves both
     * as they were, and a body that is not JSON throws into the empty catch with the same effect.
     */
    private void parseDetailInfo(String result) {
        System.out.println("result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            // Read before the loop, because the loop reuses object for each row and the top-level
            // fields would be lost after that.
            String fx_sta = object.optString("fx_sta");
            if ("true".equals(object.optString("result"))) {
                typ = object.optString("typ");
                detailInfos.clear();
                JSONArray array = object.optJSONArray("rows");
                // A missing "rows" array gives zero iterations, so the list ends up empty and the
                // empty view shows.
                for (int i = 0; array != null && i < array.length(); i++) {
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
                mAdapater.notifyDataSetChanged();
            }
            // The refresh button is touched only when rows exist: fx_sta "0" shows it, and any
            // other value, including a missing one read as "", hides it; with no rows it keeps its
            // previous state.
            if (detailInfos.size() > 0) {
                if ("0".equals(fx_sta)) {
                    mTitleView.showRefreshButton();
                }
                else {
                    mTitleView.hideRefreshButton();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK)
            getDetailInfo();
    }

    /**
     * Inner class so it can read detailInfos and typ from the activity on every bind instead of
     * holding copies.
     */
    class DetailAdapter extends BaseAdapter {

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
            // The row position doubles as the id, since items carry no id used here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are inflated only when the list has none to recycle; the holder stored in the
            // tag saves the findViewById lookups on later binds.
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
            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            DistributeDetailInfo info = detailInfos.get(position);
            holder.nameTextView.setText(info.code_nam);
            holder.dtmTextView.setText(info.req_use_dtm);
            holder.scanTextView.setText(info.sacaned_num);
            // Titles are set on every bind because the shared item layout is reused here with
            // confirm wording.
            holder.forTitle.setText("待确认：");
            holder.scanTitle.setText("已确认：");
            holder.forNumTextView.setText(info.forsend_num);
            // With typ "1" a row shows code_siz and hides the image; with typ "" or "2" it shows
            // code_spec and loads code_img.
            holder.specTextView.setText("1".equals(typ)?info.code_siz:info.code_spec);
            if("1".equals(typ)){
            	holder.codeImage.setVisibility(View.GONE);
            }else{
            	// Final so the click listener can capture it; the listener is replaced on each
            	// bind, so a recycled view opens the image of the row it now shows.
            	final String uri = App.ctx.getImageUri(info.code_img);
                Utils.displayImageView(uri, holder.codeImage);
                holder.codeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ScanCheckDetailActivity.this, ImageReviewActivity.class);
                        intent.putExtra("URI", uri);
                        startActivity(intent);
                    }
                });
            }
            
            return convertView;
        }

        /**
         * Cached in the row view's tag so recycled views skip the lookups.
         */
        class ViewHolder {
            public TextView nameTextView;
            public TextView dtmTextView;
            public TextView forNumTextView;
            public TextView scanTextView;
            public TextView specTextView;
            public TextView forTitle;
            public TextView scanTitle;
            public ImageView codeImage;
        }
    }



}
