/*
 * Scans a code, sends the scanned text to the server, and shows the returned record in a detail
 * panel with a list of out records below it. Control runs from the scan button to CaptureActivity,
 * back through onActivityResult into getCodeInfo, and then into parseResult, which fills the text
 * views and hands rows to PartOutAdapter. The "typ" extra is read once and decides the endpoint,
 * which spec key is shown and how out rows are read. The empty text view and the detail scroll
 * view are always switched as a pair, so only one of them is visible after each query.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 扫码查询
 */

public class ScanQueryActivity extends BaseActivity implements View.OnClickListener {

    private TextView codeIdTextView, codeNumTextView, codeSpecTextView, namTextView, sourceTextView, inTimeTextView, inUserTextView, getUserTextView,
            getTimeTextView, emptyTextView;
    private ImageView codeImageView;
    /**
     * Holds the image URI from the last successful parse; until then it is "", and that is what a
     * tap on the image passes on.
     */
    private String uri = "";
    private ListView partOutListView;
    private PartOutAdapter outAdapter;
    private ScrollView mScrollView;

    /**
     * "1" selects the part endpoint, the code_siz key and an array of out rows; any other value,
     * null included when the extra is absent, selects the other path. Every check is written as
     * "1".equals(typ), so null does not throw.
     */
    private String typ = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_query);
        initView();

        // Read after initView, which is fine because typ is only consulted once a scan result
        // comes back.
        typ = getIntent().getStringExtra("typ");
    }

    private void initView() {
        initTitleView("扫码查询");
        emptyTextView = (TextView) findViewById(R.id.empty_text);
        mScrollView = (ScrollView) findViewById(R.id.detail_info);
        namTextView = (TextView) findViewById(R.id.code_nam);
        sourceTextView = (TextView) findViewById(R.id.code_source);
        inTimeTextView = (TextView) findViewById(R.id.in_time);
        codeSpecTextView = (TextView) findViewById(R.id.code_spec);
        inUserTextView = (TextView) findViewById(R.id.in_user);
        getUserTextView = (TextView) findViewById(R.id.get_user);
        getTimeTextView = (TextView) findViewById(R.id.get_time);
        codeImageView = (ImageView) findViewById(R.id.code_img);
        codeIdTextView = (TextView) findViewById(R.id.code_id);
        codeNumTextView = (TextView) findViewById(R.id.code_num);
        partOutListView = (ListView) findViewById(R.id.part_out_listview);
        outAdapter = new PartOutAdapter();
        // Seeds one empty map so the list shows a single blank row before any scan. getSafeString
        // turns the missing keys into "". An empty list here would show nothing.
        List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
        maps.add(new HashMap<String, String>());
        outAdapter.setMaps(maps);
        partOutListView.setAdapter(outAdapter);
        ImageView scanView = (ImageView) findViewById(R.id.scan_btn);
        scanView.setOnClickListener(this);
        codeImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Both branches share the one Intent; only the scan button and the image have this
        // listener, so no other id arrives here.
        switch (v.getId()) {
            case R.id.scan_btn:
                intent.setClass(this, CaptureActivity.class);
                intent.putExtra("from_activity", "ScanQueryActivity");
                // Request code 0 is not checked in onActivityResult, so any OK result carrying a
                // "result" extra starts a query.
                startActivityForResult(intent, 0);
                break;
            case R.id.code_img:
                intent.setClass(this, ImageReviewActivity.class);
                intent.putExtra("URI", uri);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan falls through and leaves the current display as it is.
        if (resultCode == RESULT_OK) {
            String result = data.getStringExtra("result");
            getCodeInfo(result);
        }
    }

    private void getCodeInfo(String result) {
        // The dialog is closed in both callbacks, so each request shows it once and then removes
        // it.
        showProgressDialog("读取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // orgno and prono are fixed form values; only uuid (the scanned text) and userid change
        // per request.
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("prono", "5");
        params.addBodyParameter("uuid", result);
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        // With typ "1" the request goes to getPartCodeInfo, otherwise to getCodeInfo.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("1".equals(typ) ? "getPartCodeInfo" : "getCodeInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                closeProgressDialog();
                Utils.showCustomToast(ScanQueryActivity.this, R.string.request_failed);
                emptyTextView.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result) {
        System.out.println("scan query result is " + result);
        // A blank body counts as no record: the panel is hidden and no toast is shown, unlike on
        // network failure.
        if (TextUtils.isEmpty(result)) {
            emptyTextView.setVisibility(View.VISIBLE);
            mScrollView.setVisibility(View.GONE);
        } else {
            // Any exception while parsing shows the toast and hides the panel. Views already
            // filled before the throw keep their text but stay hidden.
            try {
                List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
                emptyTextView.setVisibility(View.GONE);
                mScrollView.setVisibility(View.VISIBLE);
                JSONObject object = new JSONObject(result);
                namTextView.setText(getSafeString(object.optString("code_nam")));
                sourceTextView.setText(getSafeString(object.optString("source_from")));
                inTimeTextView.setText(getSafeString(object.optString("in_dtm")));
                // Part records show code_siz in the spec field; other records show code_spec.
                codeSpecTextView.setText("1".equals(typ) ? getSafeString(object.optString("code_siz")) : getSafeString(object.optString("code_spec")));
                inUserTextView.setText(getSafeString(object.optString("in_usr")));
                getUserTextView.setText(getSafeString(object.optString("get_usr")));
                getTimeTextView.setText(getSafeString(object.optString("get_dtm")));
                codeIdTextView.setText(getSafeString(object.optString("code_id")));
                codeNumTextView.setText(getSafeString(object.optString("code_num")));
                // The URI is stored as well as displayed, so the image click handler opens the
                // same picture.
                uri = App.ctx.getImageUri(getSafeString(object.optString("code_img")));
                Utils.displayImageView(uri, codeImageView);
                // With typ "1" and an "out" key, each array element becomes one row, and an empty
                // array gives an empty list. If "out" is not an array, optJSONArray returns null
                // and array.length() throws into the catch below. Otherwise exactly one row is
                // built from the top-level out_usr and out_dtm.
                if ("1".equals(typ) && object.has("out")) {
                    JSONArray array = object.optJSONArray("out");
                    for (int i = 0; i < array.length(); i++) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        JSONObject obj = array.optJSONObject(i);
                        map.put("out_usr", getSafeString(obj.optString("out_usr")));
                        map.put("out_dtm", getSafeString(obj.optString("out_dtm")));
                        maps.add(map);
                    }
                } else {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("out_usr", getSafeString(object.optString("out_usr")));
                    map.put("out_dtm", getSafeString(object.optString("out_dtm")));
                    maps.add(map);
                }
                // Replaces the seeded blank row, or the rows from the previous scan.
                outAdapter.setMaps(maps);
            } catch (Exception e) {
                Utils.showCustomToast(ScanQueryActivity.this, R.string.request_failed);
                emptyTextView.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Maps null and "" to ""; any other string is returned unchanged.
     */
    private String getSafeString(String temp) {
        return TextUtils.isEmpty(temp) ? "" : temp;
    }

    /**
     * Rows are maps keyed "out_usr" and "out_dtm"; each becomes one item view with the user and
     * the time.
     */
    class PartOutAdapter extends BaseAdapter {
        List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();

        /**
         * A null list is ignored and the previous rows stay. Any other list, an empty one too, is
         * kept by reference, not copied.
         */
        public void setMaps(List<HashMap<String, String>> maps) {
            if (maps != null) {
                this.maps = maps;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // maps cannot become null through setMaps, but the check still guards a null list.
            return maps == null ? 0 : maps.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are exposed: getItem returns null and every id is 0.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view carries its ViewHolder in its tag, so findViewById runs only when a
            // new row is inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.part_query_out_item, null);
                holder.out_dtmTextView = (TextView) convertView.findViewById(R.id.out_time);
                holder.out_userTextView = (TextView) convertView.findViewById(R.id.out_user);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A missing key gives null from the map, and getSafeString shows it as "".
            holder.out_userTextView.setText(getSafeString(maps.get(position).get("out_usr")));
            holder.out_dtmTextView.setText(getSafeString(maps.get(position).get("out_dtm")));
            return convertView;
        }

        class ViewHolder {
            TextView out_dtmTextView, out_userTextView;

        }
    }
}
