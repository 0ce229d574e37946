/*
 * Shows one tab of the hole permit list, paging rows from the getHoleLicenceList endpoint into a
 * pull-to-refresh XListView. The type given to newInstance is sent with every request and saved to
 * shared preferences when a row is clicked, so the host activity can reopen that tab. page is
 * public and shared by refresh, load-more, the activity and EventBus events: setting it to 1
 * before loadData makes the reply replace the list, while higher pages append. A
 * HolePermitListUpdateEvent on the default bus reloads from page 1 while the view exists.
 */
package net.telvonix.mobileZhhx.activity.hole.holepermit.list;

import android.content.Context;
import android.content.SharedPreferences;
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

import de.greenrobot.event.EventBus;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.hole.holepermit.add.HolePermitNewActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

public class HolePermitFragment extends Fragment {

    private XListView listView;
    private HolePermitListAdapter listAdapter;
    private static final String HOLE_PERMIT_TYPE="hole_permit_type";

    private String holePermitType;

    /**
     * This is the 1-based page to request. It is advanced before load-more and rolled back on
     * failure, so the next load-more asks for the same page again.
     */
    public int page = 1;
    private int limit=15;

    public static HolePermitFragment newInstance(String holePermitType) {
        HolePermitFragment fragment = new HolePermitFragment();
        Bundle args = new Bundle();
        args.putString(HOLE_PERMIT_TYPE,holePermitType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registering here pairs with unregistering in onDestroyView, so events arrive only while
        // a view exists and the bus drops its reference to this fragment afterwards.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_hole_permit, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        holePermitType=getArguments().getString(HOLE_PERMIT_TYPE);
        initView();
        initEvent();
        // Every onActivityCreated loads whatever page currently holds, which is 1 for a new
        // fragment.
        loadData();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        if (getView() != null) {
            listView = (XListView) getView().findViewById(R.id.fragment_hole_permit_listView);
            // Load-more starts off and is switched on only after a reply shows that more rows
            // remain.
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listView.setAdapter(listAdapter = new HolePermitListAdapter(getActivity()));
        }
    }

    private void initEvent() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                loadData();
            }

            @Override
            public void onLoadMore() {
                page += 1;
                loadData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("permit", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                // Saves this tab's type for HolePermitActivity to reopen; commit writes it
                // synchronously before the next screen starts.
                mEditor.putString("item", holePermitType);
                mEditor.commit();
                // position - 1 skips the list header
                HolePermitNewActivity.goMyActivity(getActivity(),0,listAdapter.beanList.get(position-1));
            }
        });
    }

    /**
     * Sends page, limit and type as POST body fields added to the shared params. requestPage
     * records which page this call was for, so a reply that arrives after page has moved on is
     * dropped instead of being merged into the wrong list. For example, a refresh may reset page
     * to 1 while a page-3 load is still running.
     */
    public void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit",String.valueOf(limit));
        params.addBodyParameter("type",""+holePermitType);
        final int requestPage = page;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleLicenceList"), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The indicators are stopped before the staleness check, so even a dropped reply
                // ends the spinner.
                listView.stopRefresh();
                listView.stopLoadMore();
                if (requestPage != page) {
                    return;
                }
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Roll back only while this request still owns page, and never below 1: a failed
                // page 3 returns page to 2.
                if (requestPage == page && page > 1) {
                    page -= 1;
                }
                Utils.toast("请求服务器失败");
            }
        });
    }

    private void parseResponse(String result) {
        // An empty body or one that fails to parse changes nothing and shows no toast, and page
        // keeps its advanced value.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if ("true".equals(jsonObject.optString("result"))) {
                    // Page 1 replaces the rows and later pages append. With total 40 and limit 15,
                    // pages 1 and 2 give 30 rows, and 30 < 40 keeps load-more on. Page 3 adds 10
                    // more, and 40 < 40 turns it off.
                    if (page == 1) {
                        listAdapter.beanList.clear();
                        listAdapter.notifyDataSetChanged();
                    }
                    listAdapter.addData(JSON.parseArray(jsonObject.optString("rows"), HolePermitBean.class));
                    listView.setPullLoadEnable(listAdapter.beanList.size() < jsonObject.optInt("total"));
                } else {
                    // A reply whose result isn't "true" rolls page back like a network failure,
                    // but without the requestPage check.
                    if (page > 1) {
                        page -= 1;
                    }
                    Utils.toast("请求失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called by EventBus for each posted HolePermitListUpdateEvent and reloads from the first
     * page.
     */
    public void onEvent(HolePermitListUpdateEvent event){
        page = 1;
        loadData();
    }
}
