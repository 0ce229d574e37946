/*
 * Shows the violation list for one status, with pull-to-refresh and paging, and takes the status
 * from the type code given to newInstance. onActivityCreated reads that code, binds the XListView,
 * wires its listeners and loads the first page. loadData posts page, limit and type to
 * getIllegalList; parseResponse replaces the rows on page 1, appends them on later pages, and
 * keeps load-more on while the list holds fewer rows than the server's total. IllegalActivity
 * shares the public page field and resets it before calling loadData.
 */
package net.telvonix.mobileZhhx.activity.illegal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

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
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 编辑中/待处理/已处理的列表
 */

public class IllegalFragment extends Fragment {
    private static final String ILLEGAL_TYPE="illegal_type";
    private String illegalType;//00：编辑中 01,02：待处理 03：已处理
    private XListView listView;
    /**
     * 1-based page counter; onLoadMore advances it before the request, and a failure steps it back
     * so the same page is requested again.
     */
    public int page = 1;
    private int limit = 15;
    private IllegalListAdapter listAdapter;

    public static IllegalFragment newInstance(String illegalType){
        IllegalFragment fragment=new IllegalFragment();
        Bundle bundle=new Bundle();
        bundle.putString(ILLEGAL_TYPE,illegalType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_illegal,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        illegalType=getArguments().getString(ILLEGAL_TYPE);
        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        if (getView()!=null){
            listView=(XListView)getView().findViewById(R.id.fragment_illegal_listView);
            // Load-more starts off, and parseResponse turns it on only when the reply shows more
            // rows remain.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listView.setAdapter(listAdapter=new IllegalListAdapter(getActivity()));
        }
    }

    private void initEvent() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page=1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                page++;
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts the list position down by one before indexing beanList, so position 1
                // maps to the first bean.
                position-=1;
                if ("00".equals(illegalType)){
                    // Request code 0 does not match REQUEST_NEW, so
                    // IllegalActivity.onActivityResult does not reload the list when these screens
                    // close.
                    IllegalNewActivity.goMyActivity(getActivity(),0,listAdapter.beanList.get(position).getIllegalno());//编辑中的列表

                }else{
                    IllegalDetailActivity.goMyActivity(getActivity(),0,listAdapter.beanList.get(position).getIllegalno());//待处理/已处理的列表

                }
            }
        });
    }

    public void loadData(){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type",""+illegalType);
        // Records which page this request is for, so the reply can be checked against the current
        // page when it arrives.
        final int requestPage=page;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getIllegalList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Drops an outdated reply: if the user loads page 2 and then pulls to refresh
                // (page back to 1) before it returns, the page-2 reply is ignored instead of being
                // appended.
                if (requestPage != page) return;
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopRefresh();
                listView.stopLoadMore();
                Utils.toast("请求服务器失败");
                // Rolls back only a load-more that is still current; a failed page 3 returns page
                // to 2, so the next pull asks for 3 again, while a failed page 1 stays at 1.
                if (requestPage == page && page > 1) page--;
            }
        });
    }

    private void parseResponse(String result) {
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject=new JSONObject(result);
                if (!"true".equals(jsonObject.optString("result"))){
                    Utils.toast("请求失败");
                    // A result other than true also steps a load-more back by one page.
                    if (page > 1) page--;
                }else{
                    if (page == 1) {
                        // Page 1 replaces the list, whether it came from a refresh or from
                        // IllegalActivity's reload after a new record.
                        listAdapter.beanList.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                    listAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), IllegalBean.class));
                    // With limit 15 and total 40, holding 15 and then 30 rows keeps load-more on,
                    // and the third page brings 40, which turns it off.
                    listView.setPullLoadEnable(listAdapter.beanList.size() < jsonObject.optInt("total"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
