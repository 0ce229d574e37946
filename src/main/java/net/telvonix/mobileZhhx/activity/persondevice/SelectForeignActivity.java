/*
 * Shows a single-choice list fetched from a server action named by the caller, and returns the
 * tapped row's no and name as result extras. initHttpUtilsDate must run first. It turns the
 * request_params extra into POST body parameters and records the action and the JSON key of the
 * row array. It also stores the map from no and name to the reply's field names. getLinkData posts
 * the request, parseLinkData turns each array element into a ForeignSelectInfo held in rows and
 * shown by SelectForeignAdapter, and tapping a row closes the screen with that choice.
 */
package net.telvonix.mobileZhhx.activity.persondevice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.mobileZhhx.entity.ForeignSelectInfo;
import net.telvonix.mobileZhhx.entity.TwoInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectForeignActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private SelectForeignAdapter mSelectAdapter;
    private XListView foreignListView;

    private List<ForeignSelectInfo> rows = new ArrayList<ForeignSelectInfo>();
    /**
     * select is the index into rows of the checked entry, or -1 when none is checked. limit is the
     * page size and is used only to decide whether more pages exist.
     */
    private int select = -1;
    private int limit = 15;
    private int page = 1;
    private boolean canPage = false;

    private RequestParams params = new RequestParams();
    private String action = "";
    private String response_rows = "";
    private HashMap<String, String> response = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectforeign_activity_layout);

        initHttpUtilsDate();
        initView();
        getLinkData();
    }

    private void initHttpUtilsDate() {
        Intent intent = getIntent();
        ArrayList<TwoInfo> requestParams = intent.getParcelableArrayListExtra("request_params");
        // canPage is overwritten on each pass, so it ends true only when the last request
        // parameter's key is page. Paging and the pull gestures depend on it.
        for (TwoInfo info : requestParams) {
            params.addBodyParameter(info.key, info.value);
            canPage = info.key.equals("page");
        }
        action = intent.getStringExtra("request_action");

        response_rows = intent.getStringExtra("rows");
        ArrayList<TwoInfo> responseParams = intent.getParcelableArrayListExtra("response_params");
        for (TwoInfo info : responseParams) {
            response.put(info.key, info.value);
        }
    }

    private void initView() {
        initTitleView(getIntent().getStringExtra("title"));

        foreignListView = (XListView) findViewById(R.id.foreign_listview);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        foreignListView.setEmptyView(emptyView);
        mSelectAdapter = new SelectForeignAdapter(this);
        foreignListView.setAdapter(mSelectAdapter);
        foreignListView.setOnItemClickListener(this);

        foreignListView.setPullLoadEnable(canPage);
        foreignListView.setPullRefreshEnable(canPage);
        foreignListView.setXListViewListener(this);
    }

    private void getLinkData() {
        showProgressDialog("读取数据中...");
        // Without paging, the parameters built at start are reused. With paging, they are rebuilt
        // from the extra so that the page value becomes the current page counter.
        RequestParams sendParams = params;
        if (canPage) {
            sendParams = new RequestParams();
            ArrayList<TwoInfo> requestParams = getIntent().getParcelableArrayListExtra("request_params");
            for (TwoInfo info : requestParams) {
                sendParams.addBodyParameter(info.key, info.key.equals("page") ? String.valueOf(page) : info.value);
            }
        }
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(action), sendParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Utils.showCustomToast(mActivity, R.string.request_failed);
                closeProgressDialog();
                foreignListView.stopRefresh();
                foreignListView.stopLoadMore();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseLinkData(responseInfo.result);
                foreignListView.stopRefresh();
                foreignListView.stopLoadMore();
            }
        });
    }

    private void parseLinkData(String result) {
        System.out.println("get link data is " + result);
        closeProgressDialog();
        try {
            JSONObject obj = new JSONObject(result);
            // If the reply lacks that key, array is null and the loop throws, which the catch
            // reports with a toast.
            JSONArray array = obj.optJSONArray(response_rows);
            if (canPage) {
                // Only the first page replaces the list; later pages are appended.
                if (page == 1) {
                    rows.clear();
                }
                // Load-more stays enabled while the loaded pages fall short of the total. With
                // limit 15 and total 40, page 2 gives 30 < 40 and stays on, while page 3 gives 45
                // and turns it off.
                foreignListView.setPullLoadEnable(page * limit < obj.optInt("total")); //判断是否还有数据
            }
            for (int i = 0; i < array.length(); i++) {
                obj = array.optJSONObject(i);
                ForeignSelectInfo entity = new ForeignSelectInfo();
                // Field names come from the response map. With no mapped to key and name mapped to
                // val, each element's key and val fields are read; a missing field yields an empty
                // string.
                entity.no = obj.optString(response.get("no"));
                entity.name = obj.optString(response.get("name"));
                rows.add(entity);
            }
            mSelectAdapter.setList(rows);
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showCustomToast(mActivity, "获取数据失败");
        }
    }

    private void resetData() {
        if (select >= -1) {
            Intent intent = new Intent();
            intent.putExtra("no", rows.get(select).no);
            intent.putExtra("name", rows.get(select).name);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (select != -1) rows.get(select).check = false;
        // The click position is one ahead of the rows index, so tapping position 1 picks rows[0].
        select = position - 1;
        rows.get(select).check = true;
        mSelectAdapter.notifyDataSetChanged();
        resetData();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets to page 1, so rows is cleared when the reply arrives.
        page = 1;
        getLinkData();
    }

    @Override
    public void onLoadMore() {
        // The counter advances before the request is sent, and the new page is appended on
        // success.
        page += 1;
        getLinkData();
    }
}
