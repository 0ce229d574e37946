/*
 * Shows one paged, searchable list of room transfers for a single status, loaded from
 * getRoomTransferList. onActivityCreated wires the list, search box and item clicks, then loads
 * page one, and onResume loads it again. onRefresh and onLoadMore only set the page counter and
 * call getNetDate. getNetDate passes the response to parseData, which replaces or appends the
 * adapter's rows. A sequence counter lets only the newest request's success update the list.
 */
package net.telvonix.mobileZhhx.activity.room_transfer.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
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
import net.telvonix.mobileZhhx.activity.room_transfer.detail.RoomTransDetailActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SimpleTextWatcher;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

public class RoomTransferListFragment extends Fragment implements XListView.IXListViewListener {

    private View rootview;
    private Activity mActivity;
    private XListView xListView;
    private RoomTransferListAdapter roomTransferListAdapter;
    private ImageView foreign_search;
    private EditText foreign_content;
    private String type;//0编辑，1待处理，2已处理
    private String search = "";
    /**
     * Page size sent as limit; together with page it decides in parseData whether more rows can be
     * loaded.
     */
    private int limit = 12;
    private int page = 1;
    /**
     * Raised by one for each request. A callback compares its own captured value with it to tell
     * whether a newer request has been sent since.
     */
    private int requestSeq;
    private List<RoomTransferListBean.RowsBean> rows = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null){
            type = bundle.getString("page");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mActivity = getActivity();
        rootview = inflater.inflate(R.layout.fragment_limits, null);
        return rootview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        onRefresh();
    }

    private void initView() {
        if (getView() != null) {
            xListView = (XListView) rootview.findViewById(R.id.list_limits);
            xListView.setPullLoadEnable(false);
            xListView.setPullRefreshEnable(true);
            xListView.setXListViewListener(this);
            roomTransferListAdapter = new RoomTransferListAdapter(getContext());
            xListView.setAdapter(roomTransferListAdapter);

            ListEmptyFiller.fill(getActivity(),xListView,"暂无数据");
            xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The list position is shifted down by one to get the adapter index, because
                    // position 0 of the XListView is its header row.
                    RoomTransferListBean.RowsBean item = roomTransferListAdapter.getItem(i-1);
                    if (item != null){
                        // Opens the detail screen with the row's key, the state id that
                        // SplitUtil.getIdBy1 reads from its state, and the class name of the
                        // hosting activity.
                        RoomTransDetailActivity.jumpWtr(getActivity(),item.getPkvalue(),SplitUtil.getIdBy1(item.getState()),getActivity().getClass().getName());
                    }
                }
            });

            foreign_search = (ImageView) getView().findViewById(R.id.foreign_search);
            foreign_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
            foreign_content = (EditText) getView().findViewById(R.id.foreign_content);
            foreign_content.addTextChangedListener(new SimpleTextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Typing only stores the keyword. The list reloads when the search icon is
                    // tapped, or at once when the box is cleared, so removing the keyword brings
                    // back the unfiltered list.
                    search = s.toString();
                    if (TextUtils.isEmpty(search)){
                        onRefresh();
                    }
                }
            });
        }
    }

    /**
     * 获取网络数据
     */
    private void getNetDate() {
        HttpUtils httpUtils = new HttpUtils();
        // Taken before sending and captured by both callbacks. For example, if requests 3 and 4
        // are in flight and 3 answers last, its success is dropped because requestSeq is already
        // 4.
        final int seq = ++requestSeq;
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("type", type);
        params.addBodyParameter("searchkey", search);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getRoomTransferList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (seq != requestSeq) {
                    return;
                }
                xListView.stopLoadMore();
                xListView.stopRefresh();
                parseData(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Toast.makeText(mActivity, R.string.request_failed, Toast.LENGTH_SHORT).show();
                // After a failed load-more, page goes back one, so the next pull asks for the same
                // page again. A stale failure or a failure on page 1 leaves the counter alone.
                if (seq == requestSeq && page > 1) {
                    page--;
                }
                xListView.stopLoadMore();
                xListView.stopRefresh();
            }
        });
    }

    /**
     * 解析数据并添加至adapter
     * @param result   json
     */
    private void parseData(String result) {

        try {
            JSONObject object = new JSONObject(result);
            // A response whose result is not "success" changes nothing. JSON errors or a missing
            // rows array end in the catch block and are only logged.
            if ("success".equals(object.optString("result"))){
                int total = object.optInt("total");
                // Example with limit 12: on page 2 with total 30, 24 < 30, so loading more stays
                // on; with total 24 it turns off.
                xListView.setPullLoadEnable(page * limit < total);
                List<RoomTransferListBean.RowsBean> listBeen = JSON.parseArray(object.optJSONArray("rows").toString(), RoomTransferListBean.RowsBean.class);
                // Page 1 replaces the adapter's rows, so a refresh or a new search discards
                // earlier results; later pages are appended.
                if (page == 1){
                    roomTransferListAdapter.setObjects(listBeen);
                }else {
                    roomTransferListAdapter.addObjects(listBeen);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Runs on pull-to-refresh, on search, when the box is cleared, on first display and on
        // every resume.
        page = 1;
        getNetDate();
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and getNetDate's failure handler undoes it.
        page++;
        getNetDate();
    }
}
