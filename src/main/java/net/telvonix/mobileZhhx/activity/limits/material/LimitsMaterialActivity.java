/*
 * Lets the user pick one material from a paged, searchable list and returns it to the caller. A
 * caller starts it with jumpLimitsMaterialActivity, passing a type code and work package number;
 * onCreate reads them, builds the list and search button, and loads page one from getMaterialList
 * using the current search text. Paging works as in the picking list: rows collects pages, refresh
 * and search restart at page one, and load-more advances. Tapping a row finishes with RESULT_OK
 * and the chosen MaterialInfo under the "item" extra.
 */
package net.telvonix.mobileZhhx.activity.limits.material;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

/**
 * 物料选择
 */

public class LimitsMaterialActivity extends BaseActivity implements XListView.IXListViewListener {


    private TitleView titleView;
    private ImageView imageView;
    private XListView xListView;
    private MaterialAdapter materialAdapter;
    private ClearEditText editText;

    private String title;//标题
    private String workpackageno;//工程包编号

    private int limit = 12, page = 1;
    private List<MaterialInfo> rows = new ArrayList<>();
    /**
     * initIntent overwrites this default with the intent extra, and getStringExtra returns null
     * when that extra is absent.
     */
    private String type = "01";//01领用

    /**
     * @param activity      上一级
     * @param requestCode   返回标识
     * @param type          需求01，余料02
     * @param workpackageno 工程包编号
     */
    public static void jumpLimitsMaterialActivity(Activity activity, int requestCode, String type, String workpackageno) {

        Intent intent = new Intent(activity, LimitsMaterialActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("workpackageno", workpackageno);
        // The chosen item comes back to the caller's onActivityResult under the given requestCode.
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limits_material);
        // initIntent must run first because initView builds the title from type, and getNetDate
        // reads editText, which initView looks up.
        initIntent();
        initView();
        getNetDate();
    }


    private void initIntent() {
        type = getIntent().getStringExtra("type");
        workpackageno = getIntent().getStringExtra("workpackageno");
        // Any type other than these two codes leaves title null.
        if ("01".equals(type)) {
            title = "需求领用";
        } else if ("02".equals(type)) {
            title = "余料领用";
        }
    }

    private void initView() {
        titleView = (TitleView) findViewById(R.id.titleview);
        titleView.setTitle(title);
        titleView.showBackButton();
        titleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        xListView = (XListView) findViewById(R.id.material_list);
        xListView.setPullLoadEnable(false);//不开启上拉加载更多功能
        xListView.setPullRefreshEnable(true);//开启下拉刷新功能
        xListView.setXListViewListener(this);//执行接口
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is treated as a non-data row, so position 1 maps to rows.get(0).
                if (position > 0) {
                    if (rows.size() > 0) {
                        MaterialInfo item = rows.get(position - 1);
                        Intent intent = new Intent();
                        // MaterialInfo is Serializable, which lets it travel as an intent extra.
                        intent.putExtra("item", item);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
        imageView = (ImageView) findViewById(R.id.activity_last_list_searchImage);
        materialAdapter = new MaterialAdapter(this, type);
        xListView.setAdapter(materialAdapter);

        imageView = (ImageView) findViewById(R.id.activity_last_list_searchImage);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 新的搜索从第一页开始
                page = 1;
                // Search goes through the refresh path, so rows is cleared and the trimmed text of
                // editText is sent as searchkey.
                getNetDate();
            }
        });

        editText = (ClearEditText) findViewById(R.id.limits_search);
    }


    private void getNetDate() {
        // Each request shows a progress dialog, and both callbacks close it.
        showProgressDialog("正在加载数据...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        params.addBodyParameter("type", type);//01领用
        params.addBodyParameter("workpackageno", workpackageno);
        params.addBodyParameter("limit", "" + limit);
        params.addBodyParameter("page", "" + page);
        // editText must already be set by initView; an empty box sends an empty searchkey.
        params.addBodyParameter("searchkey", editText.getText().toString().trim());
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("getMaterialList"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                        //解析切割数据
                        parseData(responseInfo.result);

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                        // A failed load-more undoes its increment so the same page is requested
                        // again; page never drops below 1.
                        if (page > 1) {
                            page--;
                        }
                        closeProgressDialog();
                        xListView.stopLoadMore();
                        xListView.stopRefresh();
                    }
                });
    }

    //解析切割数据
    private void parseData(String result) {
        try {
            MaterialListResp resp = JSON.parseObject(result, MaterialListResp.class);
            // Only a "success" result changes rows; any other result steps a load-more page back.
            if ("success".equals(resp.result)) {
                if (page == 1) {
                    // A new first page replaces the list so refresh or search results are not
                    // appended to old rows.
                    rows.clear();
                }//解决下拉刷新重复
                rows.addAll(resp.rows);
                // Load-more stays on while rows holds fewer than total: with total 20, page one's
                // 12 rows keep it on and page two's 20 turn it off. A null or non-numeric total
                // throws into the catch.
                xListView.setPullLoadEnable(rows.size()
                        < Integer.valueOf(resp.total) ? true : false);
                materialAdapter.setObjects(rows);
            } else if (page > 1) {
                page--;
            }
        } catch (Exception e) {
            // Parse failures are only logged, and page is not rolled back here.
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {//下拉刷新的回调
        // Resetting to 1 makes parseData clear rows before adding the new first page.
        page = 1;
        getNetDate();
    }

    @Override
    public void onLoadMore() {//加载更多的回调
        // Incrementing before the request makes parseData append; failure paths undo it.
        page++;
        getNetDate();
    }

    private void test() {
        for (int i = 0; i < 6; i++) {
            MaterialInfo materialInfo = new MaterialInfo();
            materialInfo.workpackageno = "HGT1234";//工程包编号
            materialInfo.workpackageid = "HGT1234";//工程包ID
            materialInfo.materialid = "HGT1234";//物料
            materialInfo.materialname = "KUYGW&*KJ";//物料名
            materialInfo.materialno = "123";//物料编码
            materialInfo.number = "34345";//剩余物料
            materialInfo.size = "42";//物料规格
            materialInfo.unit = "吨";//计量单位
            materialInfo.level = "3";//多级
            rows.add(materialInfo);
        }
        materialAdapter.setObjects(rows);
    }

}
