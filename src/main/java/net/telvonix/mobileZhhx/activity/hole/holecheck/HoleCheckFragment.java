/*
 * Shows a paged, pull-to-refresh list of hole check records of one type, fetched by POST from the
 * getHoleCheckList endpoint and held in a HoleCheckListAdapter. The type is stored in the fragment
 * arguments by newInstance and read back in onActivityCreated. That method then builds the list,
 * wires its listeners and loads page 1. Refresh, load-more and a posted HoleCheckListUpdateEvent
 * all set the shared page counter and call loadData, whose reply parseResponse either puts in
 * place of the list (page 1) or appends. Tapping a row records the type in preferences and opens
 * the new-check or detail screen.
 */
package net.telvonix.mobileZhhx.activity.hole.holecheck;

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

import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

public class HoleCheckFragment extends Fragment {

    private static final String HOLE_CHECK_TYPE = "hole_check_type";

    private String holeCheckType;

    /**
     * Page of the current request, starting at 1. It is raised before a load-more request and
     * lowered again when that request fails, so the next load-more asks for the same page.
     */
    public int page = 1;
    private int limit = 15;

    private XListView listView;
    private HoleCheckListAdapter listAdapter;

    public static HoleCheckFragment newInstance(String holeCheckType) {
        HoleCheckFragment fragment = new HoleCheckFragment();
        Bundle args = new Bundle();
        args.putString(HOLE_CHECK_TYPE, holeCheckType);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so update events reach the fragment
        // only while its view exists.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_hole_check, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        holeCheckType = getArguments().getString(HOLE_CHECK_TYPE);

        initView();
        initEvent();

        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        if (getView() != null) {
            listView = (XListView) getView().findViewById(R.id.fragment_hole_check_listView);
            // Load-more stays off until a response shows the server holds more rows than are
            // loaded (see parseResponse).
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);

            listView.setAdapter(listAdapter = new HoleCheckListAdapter(getActivity()));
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
                page++;
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences preferences = getActivity().getSharedPreferences("holecheck", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                // Stores the current type under "item" in the "holecheck" preferences before the
                // next screen opens; commit writes it synchronously.
                editor.putString("item",holeCheckType);
                editor.commit();

                // the list view's header takes position 0
                int clickPos = position - 1;
                // Type "00" opens the new-check screen with 0 and the record number; every other
                // type opens the detail screen.
                if("00".equals(holeCheckType)) {
                    HoleCheckNewActivity.goMyActivity(getActivity(),0,
                            listAdapter.beanList.get(clickPos).getHolecheckno());
                } else {
                    HoleCheckDetailActivity.goMyActivity(getActivity(),
                            listAdapter.beanList.get(clickPos).getHolecheckno());
                }

            }
        });
    }

    public void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("type",""+holeCheckType);
        // Captures the page this request is for. A refresh or load-more started meanwhile changes
        // page, and this response is then dropped rather than merged into the newer list. The
        // spinners are still stopped for it.
        final int requestPage = page;
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.
                getUrl("getHoleCheckList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (requestPage != page) {
                    return;
                }
                parseResponse(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Only the latest request undoes its load-more increment; a failed page 3 request,
                // for example, sets page back to 2. Page 1 is never lowered.
                if (requestPage == page && page > 1) {
                    page--;
                }
                Utils.toast("请求服务器失败");
            }
        });
    }

    private void parseResponse(String responseStr) {
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                JSONObject jsonObject = new JSONObject(responseStr);

                // A reply whose result is not "success" is handled like a failure: the load-more
                // increment is undone and the list stays as it was.
                if (!"success".equals(jsonObject.optString("result"))) {
                    if (page > 1) {
                        page--;
                    }
                    Utils.toast("请求失败");
                    return;
                }

                int total = jsonObject.optInt("total");
                String rows = jsonObject.optString("rows");

                // Page 1 replaces all rows, so refresh and update events drop what was loaded;
                // later pages append.
                if (page == 1) {
                    listAdapter.beanList.clear();
                    listAdapter.notifyDataSetChanged();
                }

                List<HoleCheckBean> list = JSON.parseArray(rows, HoleCheckBean.class);
                listAdapter.addData(list);
                // Load-more is on while fewer rows are held than total. With total 40 and limit 15
                // it stays on after 15 and 30 rows and turns off at 40.
                listView.setPullLoadEnable(listAdapter.beanList.size() >= total ? false : true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Picked up by EventBus through the onEvent method name; reloads from page 1 so the list shows
     * the current server data.
     */
    public void onEvent(HoleCheckListUpdateEvent event) {
        page = 1;
        loadData();
    }
}
