/*
 * Lets the user pick one work unit from a server list, one level of a tree at a time. Each
 * instance loads the children of the unit passed in REQUEST_DATA, or the top level when none is
 * passed. One row can be toggled as selected and is returned under RESULT_CONSTRUCT when the right
 * title button is pressed. Rows with children open a new instance of this activity through the
 * adapter's arrow, and onActivityResult passes a pick made in that child back up through every
 * open level.
 */
package net.telvonix.mobileZhhx.activity.foremandaily.conrecord;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * =======================================
 * Description:选择施工单位
 * =======================================
 */

public class SelectConstructUnitActivity extends BaseActivity {

    /**
     * Request code the adapter's arrow uses to open a child level; onActivityResult only forwards
     * results that carry it.
     */
    public static final int REQUEST_CONSTRUCT = 0x23;

    public static final String REQUEST_TITLE = "title";
    public static final String REQUEST_DATA = "data"; // 上级bean
    public static final String RESULT_CONSTRUCT = "result_construct";

    private ListView listView;
    private SelectConstructUnitAdapter listAdapter;
    private ConUnitBean currentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_construct);
        // Null when the caller passed no REQUEST_DATA, which loadData treats as the top level.
        currentBean = (ConUnitBean) getIntent().getSerializableExtra(REQUEST_DATA);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        String title = getIntent().getStringExtra(REQUEST_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = "请选择作业单位";
        }
        mTitleView.setTitle(title);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                // The back button also reports RESULT_OK, with no data; a parent level that
                // receives it forwards it and finishes as well, so backing out of a child level
                // closes every level above it too.
                setResult(RESULT_OK);
                finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("确定");
        // Disabled until a row is selected; initEvent and onActivityResult keep it in step with
        // selectIndex.
        mTitleView.getRightBtn().setEnabled(false);
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The button is only enabled while selectIndex is not -1, so the index points at a
                // loaded row here.
                intent.putExtra(RESULT_CONSTRUCT, listAdapter.getItem(listAdapter.selectIndex));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.activity_select_construct_list);
        listAdapter = new SelectConstructUnitAdapter(this);
        listView.setAdapter(listAdapter);
    }

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping the selected row again clears it: with row 2 selected, a tap on row 2
                // sets selectIndex to -1 and disables the confirm button, while a tap on row 4
                // moves the selection there.
                if (listAdapter.selectIndex != position) {
                    listAdapter.selectIndex = position;
                } else {
                    listAdapter.selectIndex = -1;
                }
                listAdapter.notifyDataSetChanged();
                mTitleView.getRightBtn().setEnabled(listAdapter.selectIndex != -1);
            }
        });
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // The parent's unitno scopes the query to its children; an empty string asks for the top
        // level.
        params.addBodyParameter("unitno", currentBean == null ? "" : currentBean.getUnitno());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getZYDWList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        parseData(responseInfo.result);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Utils.toast("请求服务器失败");
                    }
                });
    }

    private void parseData(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            // Both "success" and "true" count as a good reply; any other result leaves the list as
            // it was.
            if ("success".equals(obj.optString("result"))
                    || "true".equals(obj.optString("result"))) {
                JSONArray jsonArray = obj.optJSONArray("rows");
                List<ConUnitBean> list = new ArrayList<>();
                // A reply without a "rows" array makes optJSONArray return null, and the
                // NullPointerException lands in the catch below, leaving the list unchanged.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    ConUnitBean conUnitBean = new ConUnitBean();
                    conUnitBean.setUnitno(object.optString("unitno"));
                    conUnitBean.setUnitname(object.optString("unitname"));
                    conUnitBean.setHasChlidren(object.optString("hasChildren"));
                    list.add(conUnitBean);
                }
                listAdapter.updateData(list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from a child level is handed on unchanged, so a unit picked three levels
        // down reaches the first caller.
        if (requestCode == REQUEST_CONSTRUCT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        // The arrow that opened the child level cleared the selection.
        mTitleView.getRightBtn().setEnabled(listAdapter.selectIndex != -1);
    }
}
