/*
 * Shows a single-choice list of reference values chosen by the integer "selectType" extra. Type 5
 * reads the local "yhlx" references through ReferenceDao. Types 10 to 14 POST to the
 * "getYhForeign" endpoint and parse one JSON array into one of five entity classes. Tapping a row
 * only records its index in SelectAdapter. The "确定" button calls resetData, which puts the chosen
 * row's key, value and sometimes id into the result and then always finishes. initData,
 * parseLinkData and resetData all switch on the same type value, so each type's request name, JSON
 * array key and entity class must agree across the three methods.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import net.telvonix.mobileZhhx.dao.ReferenceDao;
import net.telvonix.mobileZhhx.entity.BgEntity;
import net.telvonix.mobileZhhx.entity.CfEntity;
import net.telvonix.mobileZhhx.entity.GcxmEntity;
import net.telvonix.mobileZhhx.entity.JizuEntity;
import net.telvonix.mobileZhhx.entity.ReferenceEntity;
import net.telvonix.mobileZhhx.entity.YhbzEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReferenceSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Selector type that loads from the local DAO instead of the server.
     */
    private static final int YHLX = 5;

    private SelectAdapter mSelectAdapter;

    /**
     * Set from the "selectType" extra. 0, or any value other than 5 or 10 to 14, matches no case,
     * so nothing is loaded and the empty view stays up.
     */
    private int type = 0;

    /**
     * Optional filter from the "KeyNo" extra, appended to the server request parameter in
     * getLinkData.
     */
    private String key = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_reference_activity);

        initView();
    }

    private void initView() {
        initTitleView(getIntent().getStringExtra("TITLE"));
        type = getIntent().getIntExtra("selectType", 0);
        key = getIntent().getStringExtra("KeyNo");
        mTitleView.setRefreshButtonText("确定");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                resetData();
            }
        });
        ListView mListView = (ListView) findViewById(R.id.reference_listview);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        // The ListView shows emptyView whenever the adapter has no rows, which covers the wait for
        // a server response and empty results.
        mListView.setEmptyView(emptyView);
        // The adapter must be set before initData, because the type 5 branch fills it
        // synchronously inside that call.
        mSelectAdapter = new SelectAdapter(ReferenceSelectActivity.this);
        mListView.setAdapter(mSelectAdapter);
        initData();
        mListView.setOnItemClickListener(this);
    }

    private void initData() {
        System.out.println("receive type is " + type);
        switch (type) {
            case YHLX:
                ReferenceDao referenceDao = new ReferenceDao(this);
                // Synchronous DAO read on the calling thread, so the list is filled before
                // initView returns.
                List<ReferenceEntity> referenceEntities = referenceDao.getReferences("yhlx");
                mSelectAdapter.setmObjects(referenceEntities);
                break;
            case 10:
                getLinkData("proarr");
                break;
            case 11:
                getLinkData("jzarr");
                break;
            case 12:
                getLinkData("cfarr");
                break;
            case 13:
                getLinkData("bgarr");
                break;
            case 14:
                getLinkData("yhbzarr");
                break;
        }
    }

    private void getLinkData(String param) {
        showProgressDialog("读取数据中...");
        String linkParams = param;
        // The request names the wanted array and may add the key. For example, param "jzarr" with
        // key "P01" sends "jzarr,P01", while a null or empty key sends "jzarr" alone.
        if (!TextUtils.isEmpty(key)) {
            linkParams = param + "," + key;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Organisation number is fixed at "2"; the user id comes from the application object.
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("params", linkParams);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getYhForeign"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                Utils.showCustomToast(ReferenceSelectActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog stays up until parseLinkData closes it, so every success path, even
                // one that fails to parse, dismisses it there.
                parseLinkData(responseInfo.result);
            }
        });
    }

    /**
     * Turns the response into entities for the current type. Each branch reads the array whose key
     * matches the name sent in getLinkData and copies fields into a fresh list that replaces the
     * adapter's contents.
     */
    private void parseLinkData(String result) {
        System.out.println("get link data is " + result);
        closeProgressDialog();
        try {
            JSONObject object = new JSONObject(result);
            // jzArray is reassigned in every branch. Inside each loop, object is overwritten with
            // the current element, so the top-level object is gone once the loop starts.
            JSONArray jzArray = new JSONArray();
            switch (type) {
                case 10:
                    List<GcxmEntity> gcxmEntities = new ArrayList<>();
                    // optJSONArray returns null when the key is missing. length() then throws, and
                    // the catch below turns that into the failure toast, leaving the list as it
                    // was.
                    jzArray = object.optJSONArray("proarr");
                    for (int i = 0; i < jzArray.length(); i++) {
                        object = jzArray.optJSONObject(i);
                        GcxmEntity gcxmEntity = new GcxmEntity();
                        // optString yields an empty string for a missing field, so a row with
                        // absent fields still appears with blank text.
                        gcxmEntity.pro_no = object.optString("pro_no");
                        gcxmEntity.pro_nam = object.optString("pro_nam");
                        gcxmEntities.add(gcxmEntity);
                    }
                    mSelectAdapter.setmObjects(gcxmEntities);
                    break;
                case 11:
                    List<JizuEntity> jizuEntities = new ArrayList<>();
                    jzArray = object.optJSONArray("jzarr");
                    for (int i = 0; i < jzArray.length(); i++) {
                        object = jzArray.optJSONObject(i);
                        JizuEntity jizuEntity = new JizuEntity();
                        jizuEntity.unit_no = object.optString("unit_no");
                        jizuEntity.unit_nam = object.optString("unit_nam");
                        // Types 11, 12 and 13 keep an extra id field, which resetData returns as
                        // "id".
                        jizuEntity.unit_id = object.optString("unit_id");
                        jizuEntities.add(jizuEntity);
                    }
                    mSelectAdapter.setmObjects(jizuEntities);
                    break;
                case 12:
                    List<CfEntity> cfEntities = new ArrayList<>();
                    jzArray = object.optJSONArray("cfarr");
                    for (int i = 0; i < jzArray.length(); i++) {
                        object = jzArray.optJSONObject(i);
                        CfEntity cfEntity = new CfEntity();
                        cfEntity.facbuld_no = object.optString("facbuld_no");
                        cfEntity.facbuld_nam = object.optString("facbuld_nam");
                        cfEntity.facbuld_id = object.optString("facbuld_id");
                        cfEntities.add(cfEntity);
                    }
                    mSelectAdapter.setmObjects(cfEntities);
                    break;
                case 13:
                    List<BgEntity> bgEntities = new ArrayList<>();
                    jzArray = object.optJSONArray("bgarr");
                    for (int i = 0; i < jzArray.length(); i++) {
                        object = jzArray.optJSONObject(i);
                        BgEntity bgEntity = new BgEntity();
                        bgEntity.elevation_no = object.optString("elevation_no");
                        bgEntity.elevation_nam = object.optString("elevation_nam");
                        bgEntity.elevation_id = object.optString("elevation_id");
                        bgEntities.add(bgEntity);
                    }
                    mSelectAdapter.setmObjects(bgEntities);
                    break;
                case 14:
                    List<YhbzEntity> yhbzEntities = new ArrayList<>();
                    jzArray = object.optJSONArray("yhbzarr");
                    for (int i = 0; i < jzArray.length(); i++) {
                        object = jzArray.optJSONObject(i);
                        YhbzEntity entity = new YhbzEntity();
                        entity.yhbz_no = object.optString("yhbz_no");
                        entity.yhmc_nam = object.optString("yhmc_nam");
                        yhbzEntities.add(entity);
                    }
                    mSelectAdapter.setmObjects(yhbzEntities);
                    break;
            }
        } catch (Exception e) {
            // Any parse error, including a non-JSON body, leaves the adapter unchanged and only
            // shows the failure toast.
            Utils.showCustomToast(ReferenceSelectActivity.this, R.string.request_failed);
        }
    }

    /**
     * 返回值
     */
    private void resetData() {
        // A negative index means no row was tapped. Then no result is set and finish alone
        // delivers RESULT_CANCELED to the caller.
        int index = mSelectAdapter.getIndex();
        if (index >= 0) {
            Intent intent = new Intent();
            Object object = mSelectAdapter.getItem(index);
            // Each cast must match the entity class that initData or parseLinkData stored for the
            // same type, or it throws ClassCastException.
            switch (type) {
                case YHLX:
                    intent.putExtra("key", ((ReferenceEntity) object).key);
                    intent.putExtra("value", ((ReferenceEntity) object).value);
                    break;
                case 10:
                    intent.putExtra("key", ((GcxmEntity) object).pro_no);
                    intent.putExtra("value", ((GcxmEntity) object).pro_nam);
                    break;
                case 11:
                    intent.putExtra("key", ((JizuEntity) object).unit_no);
                    intent.putExtra("value", ((JizuEntity) object).unit_nam);
                    // Only types 11 to 13 add "id"; types 5, 10 and 14 return just key and value.
                    intent.putExtra("id", ((JizuEntity) object).unit_id);
                    break;
                case 12:
                    intent.putExtra("key", ((CfEntity) object).facbuld_no);
                    intent.putExtra("value", ((CfEntity) object).facbuld_nam);
                    intent.putExtra("id", ((CfEntity) object).facbuld_id);
                    break;
                case 13:
                    intent.putExtra("key", ((BgEntity) object).elevation_no);
                    intent.putExtra("value", ((BgEntity) object).elevation_nam);
                    intent.putExtra("id", ((BgEntity) object).elevation_id);
                    break;
                case 14:
                    intent.putExtra("key", ((YhbzEntity) object).yhbz_no);
                    intent.putExtra("value", ((YhbzEntity) object).yhmc_nam);
                    break;
            }
            setResult(RESULT_OK, intent);
        }
        // Runs whether or not a row was chosen, so the confirm button always closes the screen.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only records the position; the result is built later when the confirm button calls
        // resetData.
        mSelectAdapter.setIndex(position);
    }
}
