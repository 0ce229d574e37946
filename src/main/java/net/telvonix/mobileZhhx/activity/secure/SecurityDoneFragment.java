/*
 * Shows the user's already-handled security items ("已处理") as a paged list fetched from
 * "getHaveYhByOrgNoOrUsrId". LazyFragment triggers the first load through lazyLoad, pull-down
 * reloads from page 1, and pull-up asks for the next page. page and limit are shared between the
 * request and parseResult: page 1 replaces the entities list, later pages append to it, and
 * load-more stays enabled only while page * limit is below the server's total. Tapping a row opens
 * SecurityDoneInfoActivity for that item.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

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
import net.telvonix.mobileZhhx.entity.SecureTotalInfo;
import net.telvonix.mobileZhhx.entity.SecurityEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;

public class SecurityDoneFragment extends LazyFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

    private XListView mDoneListView;

    private SecurityListAdapter mListAdapter;

    private View parentView;

    /**
     * Given to the adapter at construction and passed again through setData after each load, so
     * the adapter and onItemClick read the same rows.
     */
    private List<SecurityEntity> entities = new ArrayList<>();

    /**
     * One-based page number sent to the server; onLoadMore raises it before each request.
     */
    private int page = 1;

    /**
     * Rows per page, used both in the request and in the load-more check.
     */
    private int limit = 15;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.security_base_fragment, null);
        initView();
        return parentView;
    }

    private void initView() {
        mDoneListView = (XListView) parentView.findViewById(R.id.security_listview);
        // Load-more stays off until a response shows that more rows exist.
        mDoneListView.setPullLoadEnable(false);
        mDoneListView.setPullRefreshEnable(true);
        TextView emptyView = (TextView) parentView.findViewById(R.id.empty_info);
        emptyView.setText("没有已处理信息");
        mDoneListView.setEmptyView(emptyView);
        mListAdapter = new SecurityListAdapter(getActivity(), entities, true);
        mDoneListView.setAdapter(mListAdapter);
        mDoneListView.setOnItemClickListener(this);
        mDoneListView.setXListViewListener(this);
    }

    @Override
    protected void lazyLoad() {
        System.out.println("done fragment is visible");
        // Resets to page 1 whenever the fragment becomes visible, so the list is rebuilt from the
        // start rather than appended to.
        page = 1;
        getDataFromServer();
    }

    private void getDataFromServer() {
        // The blocking dialog appears only for loads not started by a pull gesture, that is, for
        // lazyLoad.
        if (!mDoneListView.getPullRefreshing() && !mDoneListView.getPullLoading()) {
            showProgressDialog("正在加载数据");
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHaveYhByOrgNoOrUsrId"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                // Undoes onLoadMore's increment so the next pull-up asks for the same page again.
                // For example, if page 3 fails, page drops to 2 and the next pull-up requests 3
                // again. Page 1 is never lowered.
                if (page > 1) {
                    page -= 1;
                }
                mDoneListView.stopRefresh();
                mDoneListView.stopLoadMore();
                Utils.showCustomToast(getActivity(), R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mDoneListView.stopRefresh();
                mDoneListView.stopLoadMore();
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result) {
        System.out.println("done result is " + result);
        closeProgressDialog();
        try {
            SecureTotalInfo secureTotalInfo = JSON.parseObject(result, SecureTotalInfo.class);
            // total arrives as a string; a non-numeric value throws into the catch below, leaving
            // the list unchanged.
            int total = Integer.valueOf(secureTotalInfo.total);
            System.out.println("total is " + total + " , rows size is: " + secureTotalInfo.rows.size());
            // A first-page response replaces the list, so a refresh does not duplicate rows.
            if (page == 1) {
                entities.clear();
            }
            entities.addAll(secureTotalInfo.rows);
            mListAdapter.setData(entities);
            // Example with limit 15 and a total of 42: after page 2, 30 < 42 keeps load-more on;
            // after page 3, 45 is not below 42, so it turns off.
            mDoneListView.setPullLoadEnable((page * limit) < total);
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getDataFromServer();
    }

    @Override
    public void onLoadMore() {
        page += 1;
        getDataFromServer();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), SecurityDoneInfoActivity.class);
        // Position is one ahead of the entities index, so one is subtracted to reach the tapped
        // entity.
        intent.putExtra("instNo", entities.get(position - 1).sid);
        intent.putExtra("yhNo", entities.get(position - 1).yhdh_no);
        startActivityForResult(intent, 0);
    }
}
