/*
 * Shows the lines of one delivery order and, for users the server permits, lets them release it.
 * The order number arrives as the "SendNo" intent extra. onCreate builds the list and title bar,
 * then getDisDetail posts a query. parseDetailInfo turns the response into DistributeDetailInfo
 * rows in detailInfos, which the inner adapter reads directly. The same response decides whether
 * the title bar's right button appears as a release button and whether it is enabled; pressing it
 * calls releaseGoods, and parseRelease disables it once the server reports success.
 */
package net.telvonix.mobileZhhx.activity.disquery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import net.telvonix.mobileZhhx.util.DateFormatUtil;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 配送单详情
 */
public class DisQueryActivity extends BaseActivity {

    /**
     * Replaced by the intent extra in initView, which must run before getDisDetail because both
     * requests send this value.
     */
    private String send_no = "";        //配送单号
    private XListView mListView;
    private QueryDetailAdapter mAdapter;

    /**
     * Shared with QueryDetailAdapter, which reads this list directly; it is cleared and refilled
     * only when a response reports success.
     */
    private List<DistributeDetailInfo> detailInfos = new ArrayList<DistributeDetailInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dis_query);
        // initView must come first: it sets send_no and mListView, both of which getDisDetail
        // uses.
        initView();

        getDisDetail();
    }


    private void initView() {
        initTitleView("配送单详情");
        // The title bar's refresh button is reused as the release button; parseDetailInfo later
        // sets its visibility, label and enabled state.
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                releaseGoods();
            }
        });

        send_no = getIntent().getStringExtra("SendNo");

        mListView = (XListView) findViewById(R.id.disquery_listview);
        // Pull-to-refresh reloads the whole order, and load-more stays off because a single
        // request asks for up to 1000 rows.
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);

        mAdapter = new QueryDetailAdapter();
        mListView.setAdapter(mAdapter);

        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getDisDetail();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }


    /**
     * 获取配送单的详情
     */
    private void getDisDetail() {
        // During a pull-to-refresh the list shows its own indicator, so the dialog appears only
        // for other loads, such as the first one from onCreate.
        if (!mListView.getPullRefreshing()) {
            showProgressDialog("读取数据中...");
        }

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        // Fixed query values: only page 1 with a limit of 1000 is requested, and no further page
        // is ever asked for.
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("prono", "5");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("page", "1");
        params.addBodyParameter("limit", "1000");
        params.addBodyParameter("send_no", send_no);
        params.addBodyParameter("status", "0");

        // Both callbacks close the dialog and stop the pull indicator, so neither stays on screen;
        // only success goes on to parsing.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getSendInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                closeProgressDialog();
                mListView.stopRefresh();

                String result = arg0.result;
                parseDetailInfo(result);

            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                mListView.stopRefresh();
            }
        });
    }

    /**
     * 解析配送单详情
     *
     * @param result
     */
    private void parseDetailInfo(String result) {
        System.out.println("result is " + result);

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The flags are read before the result check, so the release button is updated even
            // when the rows are not.
            boolean isPart = "1".equals(jsonObject.optString("isPartFlg"));
            //是否可以放行
            boolean isController = "1".equals(jsonObject.optString("ispsdfxz_flg"));
            // True only when the field is exactly "0"; a missing field reads as "" and so leaves
            // the release button disabled.
            boolean fx_sta = "0".equals(jsonObject.optString("fx_sta"));

            // Only the string "true" counts as success; any other value leaves the current rows
            // and the adapter untouched.
            if ("true".equals(jsonObject.optString("result"))) {
                detailInfos.clear();

                JSONArray jsonArray = jsonObject.optJSONArray("rows");

                // Each row is copied field by field; optString yields "" for an absent key, so a
                // row with missing fields still appears with blank text.
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    DistributeDetailInfo info = new DistributeDetailInfo();
                    info.source_id = jsonObject.optString("source_id");
                    info.source_no = jsonObject.optString("source_no");
                    info.sourcel_no = jsonObject.optString("sourcel_no");
                    info.code_no = jsonObject.optString("code_no");
                    info.code_nam = jsonObject.optString("code_nam");
                    info.code_spec = jsonObject.optString("code_spec");
                    info.code_img = jsonObject.optString("code_img");
                    info.forsend_num = jsonObject.optString("forsend_num");
                    info.sacaned_num = jsonObject.optString("sacaned_num");
                    info.check_num = jsonObject.optString("check_num");
                    info.req_use_dtm = jsonObject.optString("req_use_dtm");
                    info.source_typ = jsonObject.optString("source_typ");

                    detailInfos.add(info);
                }

                // isPart is set before the redraw so that every row's image visibility matches
                // this response.
                mAdapter.setPart(isPart);
                mAdapter.notifyDataSetChanged();
            }


            // When release is allowed, the button is relabelled and its enabled state follows
            // fx_sta, with grey text when disabled; otherwise the button is hidden.
            if (isController) {
                mTitleView.showRefreshButton();
                mTitleView.setRefreshButtonText("放行");
                mTitleView.getRightBtn().setEnabled(fx_sta);
                mTitleView.getRightBtn().setTextColor(fx_sta ? getResources().getColor(R.color.white) : getResources().getColor(R.color.grey_disabled));
            } else {
                mTitleView.hideRefreshButton();
            }

        } catch (Exception e) {
            // Any parse error, including a body that is not JSON, ends in a generic failure toast,
            // and the title bar is then left as it was.
            Utils.showCustomToast(mActivity, R.string.request_failed);
        }
    }


    /**
     * 放行配送单
     */
    private void releaseGoods() {


        // The dialog is closed either in onFailure or inside parseRelease, so every finished
        // request dismisses it.
        showProgressDialog("准备放行...");

        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();

        params.addBodyParameter("userid", App.ctx.getUserId_2());
        //方行时间
        params.addBodyParameter("fx_dtm", DateFormatUtil.getNowTimeH24String());
        params.addBodyParameter("send_no", send_no);


        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("goodsRelease"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                parseRelease(result);
            }
        });
    }

    /**
     * Success here is the string "success", unlike the detail query, which expects "true". On
     * success the button is disabled locally without reloading the order. Any other reply, or a
     * body that cannot be parsed, shows the cannot-release toast and leaves the button as it was.
     */
    private void parseRelease(String result) {
        System.out.println("release result is " + result);
        closeProgressDialog();

        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("success".equals(jsonObject.optString("result"))) {
                Utils.showCustomToast(mActivity, "配送单已放行");
                mTitleView.getRightBtn().setEnabled(false);
                mTitleView.getRightBtn().setTextColor(getResources().getColor(R.color.grey_disabled));
            } else {
                Utils.showCustomToast(mActivity, "配送单无法放行");
            }

        } catch (Exception e) {
            Utils.showCustomToast(mActivity, "配送单无法放行");
        }

    }

    /**
     * Reads detailInfos from the enclosing activity instead of holding its own copy, so any change
     * there shows after notifyDataSetChanged.
     */
    class QueryDetailAdapter extends BaseAdapter {

        /**
         * Taken from isPartFlg in the last successful detail response; when true, the product
         * images are hidden on every row.
         */
        boolean isPart;

        public void setPart(boolean part) {
            isPart = part;
        }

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

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            // Row views are recycled: a view is inflated and its children cached in a ViewHolder
            // tag only once, and later binds reuse them.
            if (view == null) {
                holder = new ViewHolder();

                view = getLayoutInflater().inflate(R.layout.disquery_item_layout, null);
                holder.nameTextView = (TextView) view.findViewById(R.id.code_nam);
                holder.specTextView = (TextView) view.findViewById(R.id.code_spec);
                holder.dtmTextView = (TextView) view.findViewById(R.id.req_dtm);
                holder.typTextView = (TextView) view.findViewById(R.id.source_typ);
                holder.sendTextView = (TextView) view.findViewById(R.id.forsend_num);
                holder.scanTextView = (TextView) view.findViewById(R.id.scan_num);
                holder.checkTextView = (TextView) view.findViewById(R.id.check_num);
                holder.codeImage = (ImageView) view.findViewById(R.id.code_img);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            DistributeDetailInfo info = detailInfos.get(i);

            holder.nameTextView.setText(info.code_nam);
            holder.specTextView.setText(info.code_spec);
            holder.dtmTextView.setText(info.req_use_dtm);
            // Only source_typ "03" gets a label; any other type sets blank text, which also clears
            // a label left behind by a recycled view.
            holder.typTextView.setText("03".equals(info.source_typ) ? "零星" : "");
            holder.sendTextView.setText(info.forsend_num);
            holder.scanTextView.setText(info.sacaned_num);
            holder.checkTextView.setText(info.check_num);

            // Final so that the click listener below can pass this row's image address to
            // ImageReviewActivity as the "URI" extra.
            final String uri = App.ctx.getImageUri(info.code_img);
            Utils.displayImageView(uri, holder.codeImage);

            // A new listener replaces the old one on every bind, so a recycled view never opens a
            // previous row's image.
            holder.codeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DisQueryActivity.this, ImageReviewActivity.class);
                    intent.putExtra("URI", uri);
                    startActivity(intent);
                }
            });

            // Set on every bind, so a recycled view always follows the current isPart.
            holder.codeImage.setVisibility(isPart ? View.GONE : View.VISIBLE);

            return view;
        }

        class ViewHolder {
            public TextView nameTextView;
            public TextView specTextView;
            public TextView dtmTextView;
            public TextView typTextView;
            public TextView sendTextView;
            public TextView scanTextView;
            public TextView checkTextView;
            public ImageView codeImage;
        }
    }
}
