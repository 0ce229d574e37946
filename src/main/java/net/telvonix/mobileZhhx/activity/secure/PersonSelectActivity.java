/*
 * Loads users from the server page by page, lets the user tick one person (type 1) or several, and
 * returns the chosen SortUser list as the "persons" extra with RESULT_OK. Two boolean extras pick
 * the endpoint: the check-person list filtered by workpointno, the same list filtered by
 * workorderpointno, or else endorseuser. sortedUsers backs the adapter by reference, while users
 * holds the selection apart from it and is not cleared when the list reloads. The confirm button
 * in the title bar shows the size of users and refuses to finish while it is empty.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选人页面
 */
public class PersonSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private PerSelectAdapter perSelectAdapter;
    private XListView mXListView;
    private ClearEditText mClearEditText;
    private List<SortUser> sortedUsers = new ArrayList<SortUser>();
    private List<SortUser> users = new ArrayList<SortUser>();
    /**
     * page starts at 1 and is the page being requested; limit is the number of rows asked for per
     * request.
     */
    private int page = 1, limit = 20;
    private int type = 2; // 1 : 为单选，非1可多选 , 默认多选

    private String title = "";
    private String workpointno;
    private String workorderpointno;
    private boolean isFromCheckPerosn = false;
    private boolean isFromCheckOrderPerson = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_select);
        type = getIntent().getIntExtra("type", 2);
        title = getIntent().getStringExtra("title");
        workpointno = getIntent().getStringExtra("workpointno");
        workorderpointno = getIntent().getStringExtra("workorderpointno");
        isFromCheckPerosn = getIntent().getBooleanExtra("isFromCheckPerson", false);
        isFromCheckOrderPerson = getIntent().getBooleanExtra("isFromCheckOrderPerson", false);
        initView();
        getUserInfo();
    }

    private void initView() {
        initTitleView(title);
        // The count in the label is rewritten after each item click.
        mTitleView.setRefreshButtonText("确定(0)");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                if (users.size() == 0) {
                    Utils.showCustomToast(mActivity, "请选择相关人员");
                } else {
                    Intent intent = new Intent();
                    System.out.println("user size is " + users.size());
                    // The selection list itself is put into the result Intent as a Serializable.
                    intent.putExtra("persons", (Serializable) users);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        mXListView = (XListView) findViewById(R.id.person_list);
        mClearEditText = (ClearEditText) findViewById(R.id.name_input);
        // Load-more stays off until parseResut learns from total that more pages exist.
        mXListView.setPullRefreshEnable(true);
        mXListView.setPullLoadEnable(false);
        perSelectAdapter = new PerSelectAdapter(this, sortedUsers);
        mXListView.setAdapter(perSelectAdapter);
        mXListView.setOnItemClickListener(this);
        mXListView.setXListViewListener(this);
        TextView searchTextView = (TextView) findViewById(R.id.search_input);
        searchTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search starts over at page 1 with the current input text and empties the list
                // before the request.
                page = 1;
                sortedUsers.clear();
                perSelectAdapter.notifyDataSetInvalidated();
                getUserInfo();
            }
        });
    }

    private void getUserInfo() {
        // The dialog appears only when no pull refresh is running and load-more is off, so paging
        // and pull refresh rely on the list's own indicators.
        if (!mXListView.getPullRefreshing() && !mXListView.getPullLoadEnable())
            showProgressDialog("获取人员列表...");
        HttpUtils httpUtils = new HttpUtils(120000);
        String url = null;
        if (isFromCheckPerosn) {
            // Only the search text is URI-encoded; the other values go into the query string as
            // they are.
            url = App.ctx.getUrl("getCheckPersonList") + "?usrId=" + App.ctx.getUserId_2() + "&page=" + page + "&limit=" + limit
                    + "&orgNo=" + App.ctx.getOrgNo() + "&searchkey=" + Uri.encode(mClearEditText.getText().toString()) + "&workpointno=" + workpointno;
        } else if (isFromCheckOrderPerson) {
            url = App.ctx.getUrl("getCheckPersonList") + "?usrId=" + App.ctx.getUserId_2() + "&page=" + page + "&limit=" + limit
                    + "&orgNo=" + App.ctx.getOrgNo() + "&searchkey=" + Uri.encode(mClearEditText.getText().toString()) + "&workorderpointno=" + workorderpointno;
        } else {
            url = App.ctx.getUrl("endorseuser") + "?page=" + page + "&limit=" + limit + "&filter=" + Uri.encode(mClearEditText.getText().toString());
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String message) {
                closeProgressDialog();
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                // Undoes the increment from onLoadMore, so the next attempt asks for the same page
                // again; page 1 is never lowered.
                if (page > 1)
                    page--;
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                mXListView.stopLoadMore();
                mXListView.stopRefresh();
                parseResut(responseInfo.result);
            }
        });
    }

    private void parseResut(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int total = object.optInt("total");
            // Load-more stays on while the rows requested so far are fewer than total. For
            // example, with limit 20 and total 45, page 2 gives 40 < 45 and stays on, while page 3
            // gives 60 ≥ 45 and turns it off. A missing total reads as 0 and turns it off.
            mXListView.setPullLoadEnable(page * limit < total);
            JSONArray array = null;
            // Both check-person variants return rows under "rows"; endorseuser returns them under
            // "user".
            if (isFromCheckPerosn || isFromCheckOrderPerson) {
                array = object.optJSONArray("rows");
            } else {
                array = object.optJSONArray("user");
            }
            // Page 1 replaces the list; later pages append to it.
            if (page == 1)
                sortedUsers.clear();
            // If the array key is missing, array is null and the NPE lands in the catch; on page 1
            // the list has already been emptied by then.
            for (int i = 0; i < array.length(); i++) {
                object = array.optJSONObject(i);
                SortUser user = new SortUser();
                user.userid = object.optString("userid");
                user.name = object.optString("name");
                user.position = object.optString("position");
                user.positionId = object.optString("positionid");
                user.mopno = object.optString("mopno");
                user.phone = object.optString("phone");
                sortedUsers.add(user);
            }
            // This is the list the adapter already holds, so the call mainly triggers a redraw.
            perSelectAdapter.updateDatas(sortedUsers);
        } catch (Exception e) {
            Utils.showCustomToast(mActivity, R.string.request_failed);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions run one ahead of sortedUsers indexes, so position - 1 picks the clicked
        // user.
        SortUser user = sortedUsers.get(position - 1);
        System.out.println("type is " + type);
        // Single mode checks only the clicked user, unchecks all the others, and replaces users
        // with that one entry.
        if (type == 1) { // 单选
            for (int j = 0; j < sortedUsers.size(); j++) {
                user = sortedUsers.get(j);
                user.isChecked = (j == position - 1);
                if (j == position - 1) {
                    System.out.println("user name is " + user.name);
                    users.clear();
                    users.add(user);
                }
            }
        } else {
            // Multi mode toggles the clicked user; contains and remove depend on how SortUser
            // defines equality.
            if (!user.isChecked) {
                user.isChecked = true;
                if (!users.contains(user))
                    users.add(user);
            } else {
                user.isChecked = false;
                if (users.contains(user))
                    users.remove(user);
            }

        }
        mTitleView.setRefreshButtonText("确定(" + users.size() + ")");
        perSelectAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A pull refresh restarts at page 1, and parseResut clears the old rows when page 1
        // arrives.
        page = 1;
        getUserInfo();
    }

    @Override
    public void onLoadMore() {
        // If the request fails, onFailure steps page back down again.
        page++;
        getUserInfo();
    }
}
