/*
 * Lets the user pick one construction team from the "getConstructTeamList" endpoint, drilling down
 * through nested levels. Each level is a new instance of this activity, started by the list
 * adapter's arrow with the parent ConstructBean as REQUEST_DATA and request code
 * REQUEST_CONSTRUCT. The confirm button returns the selected bean under RESULT_CONSTRUCT, and each
 * parent level forwards any RESULT_OK from its child and finishes, so the choice unwinds through
 * the whole chain. The title back button also returns RESULT_OK, but with no data, which makes
 * every parent close too.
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
import net.telvonix.mobileZhhx.entity.ConstructBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONObject;

public class SelectConstructActivity extends BaseActivity {
    public static final String REQUEST_TITLE="title";
    public static final String REQUEST_DATA="data";
    /**
     * Extra key under which the chosen ConstructBean is returned to the caller.
     */
    public static final String RESULT_CONSTRUCT="result_construct";
    /**
     * Request code the adapter uses to open a child level; onActivityResult forwards results only
     * for this code.
     */
    public static final int REQUEST_CONSTRUCT=0x23;

    private SelectConstructListAdapter listAdapter;
    private ListView listView;

    /**
     * Null at the top level; otherwise the team whose children this level lists, and whose number
     * filters the request.
     */
    private ConstructBean currentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_construct);
        currentBean= (ConstructBean) getIntent().getSerializableExtra(REQUEST_DATA);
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
                title=currentBean.getConstructteamname();
            } else {
                title="选择施工队";
            }
        }
        mTitleView.setTitle(title);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                // RESULT_OK with no intent, so each parent level forwards a null result and
                // finishes as well.
                setResult(RESULT_OK);
                finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("确定");
        // Disabled until initEvent enables it on a row selection.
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
                // getItem returns the ConstructBean itself; it goes out as a Serializable extra,
                // matching how REQUEST_DATA is read back with getSerializableExtra.
                intent.putExtra(RESULT_CONSTRUCT,listAdapter.getItem(listAdapter.selectIndex));
                setResult(RESULT_OK,intent);
                finish();
            }
        });

        listView= (ListView) findViewById(R.id.activity_select_construct_list);
        listView.setAdapter(listAdapter=new SelectConstructListAdapter(this));
    }

    private void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping the selected row again clears the selection: with selectIndex 2, a tap
                // on row 2 sets it to -1 and disables the button, while a tap on row 4 moves it to
                // 4.
                if (listAdapter.selectIndex!=position) {
                    listAdapter.selectIndex=position;
                } else {
                    listAdapter.selectIndex=-1;
                }
                // Redraws the rows so the check images follow selectIndex.
                listAdapter.notifyDataSetChanged();
                mTitleView.getRightBtn().setEnabled(listAdapter.selectIndex!=-1);
            }
        });
    }

    private void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // An empty team number asks for the top level; otherwise the children of currentBean are
        // requested.
        params.addBodyParameter("constructteamno", currentBean ==null?"":currentBean.getConstructteamno());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getConstructTeamList"), params, new RequestCallBack<String>() {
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
            // Either "success" or "true" counts as success.
            if ("success".equals(obj.optString("result")) || "true".equals(obj.optString("result"))) {
                // The whole list is replaced by the parsed "rows".
                listAdapter.updateData(JSON.parseArray(obj.optString("rows"), ConstructBean.class));
            } else {
                Utils.toast("获取施工队列表失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Utils.toast("获取施工队列表失败");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent from a child's back button is forwarded unchanged.
        if (requestCode==REQUEST_CONSTRUCT && resultCode==RESULT_OK) {
            setResult(RESULT_OK,data);
            finish();
        }
    }
}
