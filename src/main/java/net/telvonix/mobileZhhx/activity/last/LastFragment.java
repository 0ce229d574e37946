/*
 * Lists 尾项 items of one type with paging, search and pull-to-refresh, and opens the detail screen
 * for a tapped row. newInstance stores the type in the arguments; onActivityCreated reads it, sets
 * up views and listeners, then calls loadData. loadData posts the page, page size, type and search
 * key to getLastItemList. parseResult then replaces the adapter's list on page 1 or appends later
 * pages. LastListActivity also sets the public page field and calls loadData when a detail screen
 * reports a change.
 */
package net.telvonix.mobileZhhx.activity.last;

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
 * 尾项信息列表界面
 */
public class LastFragment extends Fragment {
    private ClearEditText searchEdit;//搜索输入框
    private ImageView searchImage;//搜索
    private static final String LAST_TYPE = "last_type";
    /**
     * Current page, starting at 1. It is raised before a load-more request and lowered again when
     * that request fails.
     */
    public int page = 1;
    /**
     * Page size sent as limit; parseResult compares the loaded count with the server total to
     * decide whether more pages exist.
     */
    private int limit = 15;
    private XListView listView;
    private LastListAdapter listAdapter;
    /**
     * Set only when the search button is tapped, then reused by refresh and load-more until the
     * next search.
     */
    private String searchKey;
    private String lastType;


    public static LastFragment newInstance(String lastType) {
        LastFragment fragment = new LastFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LAST_TYPE, lastType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_last_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the fragment to have been built through newInstance; otherwise getArguments
        // returns null here.
        lastType = getArguments().getString(LAST_TYPE);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        if (getView() != null) {
            searchImage = (ImageView) getView().findViewById(R.id.fragment_last_list_searchImage);
            searchEdit = (ClearEditText) getView().findViewById(R.id.fragment_last_list_searchEdit);
            listView = (XListView) getView().findViewById(R.id.fragment_last_list_listView);
            listAdapter = new LastListAdapter(getActivity());
            listView.setAdapter(listAdapter);
            // Load-more starts disabled; parseResult enables it once the server's total shows more
            // rows remain.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
        }
    }

    private void initEvent() {
        searchImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each search starts again from page 1, so parseResult clears the old rows before
                // adding the results.
                String keyword = searchEdit.getText().toString().trim();
                searchKey = keyword;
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
                // The page is raised before the request; a failed request lowers it again, so the
                // next attempt asks for the same page.
                page++;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is reduced by one before indexing beanList, so list position
                // 1 opens the first bean. The activity, not this fragment, receives the result for
                // REQUEST_CODE_LAST.
                LastDetailActivity.goMyActivity(getActivity(), LastListActivity.REQUEST_CODE_LAST, listAdapter.beanList.get(position - 1));
            }
        });
    }

    // orgNo	机构代码
    // usrId	用户id
    // page	页码
    // limit	 分页步长
    // searchkey	搜索关键字
    public void loadData() {
        // Requests the page currently held in page. Responses are matched against that number, so
        // only the latest requested page is applied.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", "2");
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type", String.valueOf(lastType));
        // A null or empty key is still sent, as "", so the parameter is always present.
        if (!TextUtils.isEmpty(searchKey)) {
            params.addBodyParameter("searchkey", searchKey);
        } else {
            params.addBodyParameter("searchkey", "");
        }
        // Captures the page this request was made for, so the callbacks can tell whether page has
        // changed since.
        final int requestPage = page;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getLastItemList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Rolls back only when no newer request has changed page and the request was past
                // page 1. For example, a failed load of page 3 returns page to 2.
                if (requestPage == page && page > 1) {
                    page--;
                }
                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // A stale response is dropped. For example, if page 2 was requested and a refresh
                // then set page to 1, the page-2 reply is ignored. The refresh indicators are
                // still stopped above.
                if (requestPage != page) {
                    return;
                }
                String result = responseInfo.result;
                parseResult(result);
            }
        });
    }

    /**
     * Empty responses and parse errors leave the list as it was; a "result" other than "true" also
     * rolls back a page beyond 1 and shows a toast.
     */
    private void parseResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("true".equals(jsonObject.optString("result"))) {
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }
                    listAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), LastListBean.class));
                    // Load-more stays enabled while the loaded count is below the total. For
                    // example, with total 40, 15 rows after page 1 keep it on, and 40 rows after
                    // page 3 turn it off.
                    listView.setPullLoadEnable(listAdapter.beanList.size() >= jsonObject.optInt("total") ? false : true);
                } else {
                    if (page > 1) {
                        page--;
                    }
                    Utils.toast("请求失败");
                }
            } catch (Exception ex) {
                // Parse errors are only logged: no toast is shown, and page is not rolled back.
                ex.printStackTrace();
            }
        }
    }
}
