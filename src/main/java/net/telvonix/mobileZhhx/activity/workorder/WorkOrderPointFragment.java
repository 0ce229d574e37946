/*
 * Shows a paged, pull-to-refresh list of work points of one type, optionally filtered by a status
 * chosen from a bottom popup. Each load posts page, a limit of 20, the type and the status filter,
 * then parseResult either replaces the rows (page 1) or appends them (later pages). The status
 * choices come from a separate field-option request, with "全部" as the first entry. A row tap opens
 * the new-point screen when the status id is "00" and the detail screen otherwise. The shared page
 * counter is changed by refresh, load-more, the filter and a failed request.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.view.xlist.XListView;

public class WorkOrderPointFragment extends Fragment implements XListView.IXListViewListener {
    /**
     * Argument keys that newInstance writes and onActivityCreated reads back.
     */
    private static final String WORK_POINT_TYPE = "work_point_type";
    private static final String WORK_STATUS_NO = "work_status_no";

    private WorkOrderPointAdapter listAdapter;
    private XListView listView;

    /**
     * The 1-based page number of the most recent request. Refresh and a filter change reset it to
     * 1, and load-more advances it.
     */
    public int page = 1;
    private TextView choose_layout;
    private WorkOrderPointBean bean;
    /**
     * The rows loaded so far across pages. This same list object is handed to the adapter after
     * each successful parse.
     */
    private List<WorkOrderPointBean.RowsBean> list = new ArrayList<>();
    private List<NameValueBean> statusBean = new ArrayList<>();
    private String statusNo = "";
    /**
     * The popup labels. Index 0 is "全部", and index i is statusBean.get(i - 1), which is why the
     * popup handler subtracts one.
     */
    private List<String> statusList = new ArrayList<>();

    private String workPointCheckType;

    /**
     * Packs the type and the initial status filter into the fragment arguments, so they are kept
     * when the system recreates the fragment.
     */
    public static WorkOrderPointFragment newInstance(String holeCheckType, String statusNo) {
        WorkOrderPointFragment fragment = new WorkOrderPointFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WORK_POINT_TYPE, holeCheckType);
        bundle.putString(WORK_STATUS_NO, statusNo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_work_order_point, container, false);
    }

    /**
     * Arguments are read before initView and loadData, because the request uses workPointCheckType
     * and statusNo. Status options are requested after the first load, so the popup list stays
     * empty until they arrive.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        workPointCheckType = getArguments().getString(WORK_POINT_TYPE);
        statusNo = getArguments().getString(WORK_STATUS_NO);
        initView();
        initEvent();
        loadData();
        getFieldOption();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each resume resets to page 1 and reloads, including the first resume right after
     * onActivityCreated has already requested page 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    private void initView() {
        if (getView() != null) {
            listView = (XListView) getView().findViewById(R.id.fragment_work_order_point_listView);
            listView.setPullLoadEnable(false);
            listView.setPullRefreshEnable(true);
            listAdapter = new WorkOrderPointAdapter();
            listView.setAdapter(listAdapter);
            choose_layout = (TextView) getView().findViewById(R.id.choose_layout);
            choose_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new BottomPopupWindow().showPopupWindow(getActivity(), choose_layout, statusList, new BottomPopupItemClickListener() {
                        @Override
                        public void onItemClick(int i) {
                            // first entry means "all", the rest map to statusBean
                            if (i == 0) {
                                statusNo = "";
                            } else {
                                statusNo = statusBean.get(i - 1).value;
                            }
                            // A new filter always restarts at page 1, so parseResult replaces the
                            // old rows instead of appending to them.
                            page = 1;
                            loadData();
                        }
                    });
                }
            });
        }
    }

    private void initEvent() {
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Data rows are read at pos - 1, which treats adapter position 0 as the list
                // header. The id that SplitUtil.getIdBy1 takes from the status decides which
                // screen opens.
                if (list.size() > 0) {
                    if ("00".equals(SplitUtil.getIdBy1(list.get(pos - 1).getStatus()))) {
                        WorkOrderPointNewActivty.jumpToActivity(getActivity(), list.get(pos - 1).getPkvalue(), getActivity().getClass().getSimpleName());
                    } else {
                        WorkOrderPointDetailActivity.jumpToActivity(getActivity(), list.get(pos - 1).getPkvalue());
                    }
                }
            }
        });
    }

    /**
     * Requests the options for one table and field name pair and uses the first option set
     * returned. On error the filter list stays empty.
     */
    private void getFieldOption() {
        ActionRequestUtil.getFieldOption(new String[]{"SGZYDDMST"}, new String[]{"VALID_STA"},
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean fieldOptionBean) {
                        if (e == null) {
                            statusBean = fieldOptionBean.fields[0];
                            statusList.add("全部");
                            for (int i = 0; i < statusBean.size(); i++) {
                                statusList.add(statusBean.get(i).name);
                            }
                        }
                    }
                });
    }

    /**
     * Sends one POST with a 60 second timeout for the current page, 20 rows per page, the type and
     * statusNo as search. An empty statusNo is sent when the filter is "全部".
     */
    public void loadData() {
        HttpUtils httpUtils = new HttpUtils(60 * 1000);
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(20));
        params.addBodyParameter("type", workPointCheckType);
        params.addBodyParameter("search", statusNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkOrderPointList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // A failed load-more gives back the page it took, so the next onLoadMore asks for
                // the same page again. Page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
                Utils.toast(R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.stopRefresh();
                listView.stopLoadMore();
                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result) {
        // Page 1 replaces the list and later pages append. Only a successful response clears it.
        bean = new WorkOrderPointBean();
        // If parsing throws, bean becomes null and the current rows are kept unchanged.
        try {
            bean = JSON.parseObject(result, WorkOrderPointBean.class);
        } catch (RuntimeException e) {
            bean = null;
        }
        if (bean != null && "success".equals(bean.getResult())) {
            if (page == 1) {
                list.clear();
            }
            // More pages exist while the rows covered so far are fewer than the total. For a total
            // of 45: page 2 gives 40 < 45, so load-more stays on, and page 3 gives 60, so it turns
            // off.
            listView.setPullLoadEnable(page * 20 < Integer.valueOf(bean.getTotal()));
            list.addAll(bean.getRows());
            // The adapter receives the same accumulated list, so it shows page 1 alone or all
            // pages appended.
            listAdapter.setObjects(list);
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadData();
    }

    /**
     * Advances the page before loading. parseResult then appends, because page is no longer 1.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadData();
    }
}
