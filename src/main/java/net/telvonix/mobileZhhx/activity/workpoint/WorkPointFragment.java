/*
 * Shows one paged, pull-to-refresh list of work points for the flag passed to newInstance, which
 * is stored in the arguments. onActivityCreated reads the flag, wires the views and loads data;
 * onResume resets to page 1 and loads again. For flags "00" and "02", a bottom popup picks a
 * filter that sets chooseNo and refreshes. loadData posts page, limit, flag and choosetype, and
 * its callback drops replies for a page that is no longer current. parseResult then replaces or
 * appends rows, and tapping a row opens the edit or detail screen.
 */
package net.telvonix.mobileZhhx.activity.workpoint;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import java.util.Arrays;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.workpoint.adapter.WorkPointAdapter;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 作业点列表页
 */
public class WorkPointFragment extends Fragment implements XListView.IXListViewListener {
    private XListView listView;
    private static final String WORK_POINT_TYPE = "work_point_type";
    /**
     * Same value as WorkPointActivity's REQUEST_NEW.
     */
    private static final int REQUEST_NEW = 0x364;
    private static final int REQUEST_SCAN = 0x1b2;
    private String workPointCheckType;
    private WorkPointAdapter listAdapter;
    /**
     * Public so the host activity can reset it to 1 before calling loadData.
     */
    public int page = 1;
    private int limit = 15;
    private TextView choose_layout;
    /**
     * Filter labels for the "00" tab; the chosen index becomes chooseNo.
     */
    private List<String> chooseList = Arrays.asList("全部", "未发布", "开始申请", "已发布", "工时审核");
    /**
     * Labels for the "02" tab: the same five plus one more.
     */
    private List<String> choosePointList = Arrays.asList("全部", "未发布", "开始申请", "已发布", "工时审核", "工时调整");
    /**
     * Popup contents, refilled from one of the label lists each time the popup opens.
     */
    private List<String> list = new ArrayList<>();
    /**
     * Matches filter index 0, the first label.
     */
    private String chooseNo = "00";

    public static WorkPointFragment newInstance(String holeCheckType) {
        WorkPointFragment fragment = new WorkPointFragment();
        Bundle bundle = new Bundle();
        bundle.putString(WORK_POINT_TYPE, holeCheckType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_work_point, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires creation through newInstance, since the arguments Bundle is only set there.
        workPointCheckType = getArguments().getString(WORK_POINT_TYPE);
        initView();
        initEvent();
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        page = 1;
        // Reloads from page 1 whenever the fragment resumes, for example on return from a screen
        // opened from a row.
        loadData();
    }

    private void initView() {
        // Stops if onCreateView produced no view, since every lookup below needs it.
        if (null == getView())
            return;
        choose_layout = (TextView) getView().findViewById(R.id.choose_layout);
        choose_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                list.clear();
                // "00": 我的, "02": 未关闭
                if ("00".equals(workPointCheckType)) {
                    list.addAll(chooseList);
                } else if ("02".equals(workPointCheckType)) {
                    list.addAll(choosePointList);
                }
                BottomPopupWindow bottomPopupWindow = new BottomPopupWindow();
                bottomPopupWindow.showPopupWindow(getActivity(), choose_layout, list, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Turns the index into a two-character code, e.g. position 3 gives "03"
                        // and position 5 gives "05".
                        chooseNo = "0" + position;
                        // onRefresh resets page to 1, so the filtered result replaces the current
                        // rows.
                        onRefresh();
                    }
                });
            }
        });
        // Flags with no label list hide the filter, so the popup never opens empty.
        if ("00".equals(workPointCheckType) || "02".equals(workPointCheckType)) {
            choose_layout.setVisibility(View.VISIBLE);
        } else {
            choose_layout.setVisibility(View.GONE);
        }
        listView = (XListView) getView().findViewById(R.id.fragment_work_point_listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(listAdapter = new WorkPointAdapter(getActivity()));
    }

    private void initEvent() {
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // XListView counts its pull-to-refresh header as position 0, so the first data row
                // arrives as pos 1.
                int index = pos - 1;
                String status = SplitUtil.getIdBy1(listAdapter.beanList.get(index).getWorkstatus());
                // Status "-1" opens the edit screen with the row's number and status; any other
                // status opens the read-only detail view.
                if ("-1".equals(status)){
                    WorkPointNewActivity.goMyActivity(getActivity(), REQUEST_NEW, listAdapter.beanList.get(index).getWorkpointno(),status);
                }else {
                    WorkPointDetailActivity.goMyActivityByNo(getActivity(), REQUEST_NEW, listAdapter.beanList.get(index).getWorkpointno());
                }

            }
        });
    }


    public void loadData() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        // Saves the page this request was for, so the callbacks can tell whether a refresh or
        // another load has changed page since.
        final int requestPage = page;
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("flag", workPointCheckType);
        params.addBodyParameter("choosetype", chooseNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkPointList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // Steps back only if this failed request is still the current page; e.g. a page-3
                // failure that arrives after a refresh set page to 1 leaves page alone.
                if (requestPage > 1 && requestPage == page) {
                    page--;
                }
                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // A reply for an outdated page, e.g. page 2 arriving after a refresh, is dropped
                // so it can't mix with the new rows.
                if (requestPage != page) {
                    return;
                }
                parseResult(arg0.result);
            }
        });
    }

    /**
     * 解析返回的数据结果
     */
    private void parseResult(String result) {
        // An empty body is ignored without a toast.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                // optString returns "" when "result" is missing, so a missing result counts as a
                // failure.
                if (!"success".equals(jsonObject.optString("result"))) {
                    Utils.toast("请求失败");
                    return;
                }

                List<WorkPointBean> beans = JSON.parseArray(jsonObject.optString("rows"),
                        WorkPointBean.class);
                // Page 1 replaces the rows, while later pages are appended.
                if (1 == page) {
                    listAdapter.beanList.clear();
                }
                listAdapter.addData(beans);
                // Load-more stays on until the rows held reach total; e.g. with total 40 and limit
                // 15, after page 2 there are 30 rows so it stays on, and after page 3 there are 40
                // so it turns off. A missing total reads as 0 and turns it off.
                listView.setPullLoadEnable(listAdapter.beanList.size() >= jsonObject
                        .optInt("total") ? false : true);
            } catch (Exception e) {
                // Parse errors are logged and reported, and the list keeps what it already had.
                e.printStackTrace();
                Utils.toast("请求失败");
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets to the first page; parseResult clears the old rows when this reply arrives.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Increments before sending; onFailure steps back if this page is still current.
        page++;
        loadData();
    }
}
