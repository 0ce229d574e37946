/*
 * Lets the user pick one team from the "getTeamList" endpoint, optionally scoped to the TeamBean
 * passed as REQUEST_DATA. loadData fetches the rows into SelectTeamListAdapter, row taps toggle
 * the adapter's selectIndex and enable the confirm button, and confirm returns the selected bean
 * under RESULT_TEAM. A RESULT_OK from an activity started with REQUEST_TEAM is passed straight up
 * and this one finishes, so a choice made at a deeper level reaches the original caller.
 */
package net.telvonix.mobileZhhx.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.TeamBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONObject;

public class SelectTeamActivity extends BaseActivity {
    public static final String REQUEST_TITLE="title";
    public static final String REQUEST_DATA="data";
    /**
     * Extra key under which the chosen TeamBean is returned.
     */
    public static final String RESULT_TEAM="result_team";
    /**
     * Only results from requests with this code are forwarded in onActivityResult.
     */
    public static final int REQUEST_TEAM=0x42;

    private SelectTeamListAdapter listAdapter;
    private ListView listView;

    /**
     * Null when no parent team was passed; otherwise its team number filters the list and its name
     * can serve as the title.
     */
    private TeamBean currentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_team);
        currentBean= (TeamBean) getIntent().getSerializableExtra(REQUEST_DATA);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        String title=getIntent().getStringExtra(REQUEST_TITLE);
        // Title falls back first to the parent team's name, then to a fixed label when there is no
        // parent.
        if (TextUtils.isEmpty(title)) {
            if (currentBean!=null) {
                title=currentBean.getTeamname();
            } else {
                title="选择班组";
            }
        }
        mTitleView.setTitle(title);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                // RESULT_OK with no intent; a caller that forwards results as this class does
                // would then finish with null data too.
                setResult(RESULT_OK);
                finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("确定");
        // Disabled until a row is selected in initEvent.
        mTitleView.getRightBtn().setEnabled(false);
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection can be cleared while the button is still enabled, so check it here.
                if (listAdapter.selectIndex==-1) {
                    mTitleView.getRightBtn().setEnabled(false);
                    return;
                }
                Intent intent=new Intent();
                // The selected TeamBean goes out as a Serializable extra, matching how
                // REQUEST_DATA is read with getSerializableExtra.
                intent.putExtra(RESULT_TEAM,listAdapter.getItem(listAdapter.selectIndex));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        listView= (ListView) findViewById(R.id.activity_select_team_list);
        listView.setAdapter(listAdapter=new SelectTeamListAdapter(this));
    }

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A second tap on the selected row sets selectIndex back to -1; a tap on another
                // row moves the selection there.
                if (listAdapter.selectIndex!=position) {
                    listAdapter.selectIndex=position;
                } else {
                    listAdapter.selectIndex=-1;
                }
                listAdapter.notifyDataSetChanged();
                // Button state follows the selection: enabled for any row, disabled at -1.
                mTitleView.getRightBtn().setEnabled(listAdapter.selectIndex!=-1);
            }
        });
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // An empty team number when no parent is given.
        params.addBodyParameter("teamno", currentBean ==null?"":currentBean.getTeamno());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTeamList"), params, new RequestCallBack<String>() {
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
            JSONObject obj=new JSONObject(result);
            // Either "success" or "true" counts as success; any other value or a parse error shows
            // the failure toast and leaves the list as it was.
            if ("success".equals(obj.optString("result")) || "true".equals(obj.optString("result"))) {
                listAdapter.updateData(JSON.parseArray(obj.optString("rows"), TeamBean.class));
            } else {
                Utils.toast("获取班组失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("获取班组失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==REQUEST_TEAM && resultCode==RESULT_OK) {
            // Forwards the child's data as is, including a null one, and closes this level.
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
