/*
 * Shows one kind of item list, pending ("0") or handled ("1"), fetched page by page from the
 * server with an optional search filter. newInstance stores the kind in the arguments, and
 * onActivityCreated reads it, wires the views and listeners, then loads the first page. Search,
 * pull-to-refresh and onResume reset page to 1, while load-more increments it before calling
 * loadData. loadData remembers which page it asked for and ignores replies that a newer request
 * has superseded. parseResult then replaces or extends the adapter's list and enables load-more
 * until the server's total is reached.
 */
package net.telvonix.mobileZhhx.activity.left;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 待处理和已处理Fragment
 */
public class LeftFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the list kind for onActivityCreated to read back.
     */
    private final static String LEFT_TYPE = "left_type";

    private String leftType;// 待处理：0，已处理：1

    private ImageView searchImage;// 搜索图标
    private ClearEditText searchEdit;// 搜索编辑框
    private XListView listView;// 列表
    private LeftListAdapter listAdapter;
    /**
     * One-based page number shared by the listeners, the request callbacks and LeftListActivity,
     * which resets it to 1 before reloading.
     */
    public int page = 1;
    private int limit = 15;//每页大小
    private String searchKey;//搜索关键字

    public static LeftFragment newInstance(String leftType) {
        LeftFragment fragment = new LeftFragment();
        Bundle args = new Bundle();
        args.putString(LEFT_TYPE, leftType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_left_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The kind must have been supplied through newInstance; loadData sends it as the "type"
        // parameter.
        leftType = getArguments().getString(LEFT_TYPE);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        // Views come from the layout inflated in onCreateView; with no view nothing is looked up.
        if (getView() == null)
            return;
        searchImage = (ImageView) getView().findViewById(R.id.fragment_left_list_searchImage);
        searchEdit = (ClearEditText) getView().findViewById(R.id.fragment_left_list_searchEdit);
        listView = (XListView) getView().findViewById(R.id.fragment_left_list_listView);

        listView.setAdapter(listAdapter = new LeftListAdapter(getActivity()));
        // Load-more stays off until parseResult sees fewer loaded items than the server's total.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void initEvent() {
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in the field so later refreshes and further pages keep the same filter;
                // clearing the box and searching again removes it.
                String searchKey = searchEdit.getText().toString().trim();
                LeftFragment.this.searchKey = searchKey;
                page = 1;
                loadData();
            }
        });
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                // Page is advanced before the request; onFailure moves it back if the request
                // fails.
                page++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is offset by the list's header view
                LeftDetailActivity.goMyActivity(getActivity(), LeftListActivity.REQUEST_CODE_LEFT, listAdapter.beanList.get(--position), "1".equals(leftType));
            }
        });

    }


    public void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", "2");
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", String.valueOf(leftType));
        // The searchkey parameter is always sent, empty when no filter is set.
        if (!TextUtils.isEmpty(searchKey))
            params.addBodyParameter("searchkey", searchKey);
        else
            params.addBodyParameter("searchkey", "");
        // Snapshot of the page at send time. If load-more sets page to 2 and a refresh then resets
        // it to 1, the late page-2 reply has requestPage 2 != 1 and is dropped.
        final int requestPage = page;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLeftItemList"), params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Rolls back only if no newer request changed page, and never below 1. If
                // load-more from 2 to 3 fails, page returns to 2, so the next load-more asks for 3
                // again.
                if (requestPage == page && page > 1)
                    page--;
                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                // Indicators stop even when the reply is stale and is not parsed.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (requestPage == page)
                    parseResult(arg0.result);
            }
        });
    }

    private void parseResult(String result) {
        // An empty body leaves the list unchanged and shows no message.
        if (TextUtils.isEmpty(result))
            return;
        try {
            JSONObject jsonObject = new JSONObject(result);
            // optString turns a JSON boolean true into "true", so a boolean or a string value both
            // match.
            if ("true".equals(jsonObject.optString("result"))) {
                // Page 1 replaces the list; later pages append to it.
                if (page == 1)
                    listAdapter.beanList.clear();
                listAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), LeftListBean.class));
                // With total 40 and limit 15 the list holds 15 after page 1, so load-more stays
                // on; after page 3 it holds 40 and load-more turns off. A missing total reads as 0
                // and turns it off.
                listView.setPullLoadEnable(listAdapter.beanList.size() >= jsonObject.optInt("total") ? false : true);
            } else {
                Utils.toast("请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page each time the fragment resumes, including on return from the
        // detail screen.
        page = 1;
        loadData();
    }

}
