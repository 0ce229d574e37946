/*
 * Lists material acceptance records for one of three tabs. Records are paged 15 at a time from a
 * per-tab endpoint, with search, pull refresh, load more, opening and long-press delete. checkId
 * holds the selected tab. It decides the URL in loadTempletList, the flow extra sent when a record
 * is opened, and whether delete is allowed. Every load goes through loadTempletList using the
 * shared page counter. parseData fills entities, and loadFinish closes the dialog and stops the
 * list's refresh and load-more states. Switching tabs, searching, refreshing and returning with
 * RESULT_OK all restart at page 1.
 */
package net.telvonix.mobileZhhx.activity.mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.TempletCheckListEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 物料验收单,分为三个条目
 * 1.编辑中的物料单
 * 2.待验收物料
 * 3.验收完成的物料
 */
public class TempletCheckListActivity extends BaseActivity implements
        RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
    /**
     * Rows from all loaded pages of the current tab. Page 1 clears it and later pages append to
     * it. After the first parse, the adapter holds this same object.
     */
    private List<TempletCheckListEntity> entities = new ArrayList<TempletCheckListEntity>();
    private TempletCheckAdapter checkAdapter;
    private XListView templetListView;
    private EditText inputEditText;
    /**
     * 1-based page number sent to the server. onLoadMore increments it before the request, and a
     * failed request rolls it back.
     */
    private int page = 1;
    private int limit = 15;
    /**
     * Currently selected tab, one of three radio ids; it starts on the editing tab.
     */
    private int checkId = R.id.templet_onedit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templet_list);
        initView();
        loadTempletList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen comes back to the front, including the first start
        // right after onCreate.
        onRefresh();
    }

    private void initView() {
        initTitleView(R.string.templet_accept);
        //显示刷新按钮
        mTitleView.showRefreshButton();
        mTitleView.setRefreshButtonBackGround(R.drawable.eventhome_add_icon);
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {

            @Override
            public void onClick(View titlebutton) {
                // The title button opens a new record with flow "local_add". Request code 0 and
                // RESULT_OK are handled in onActivityResult.
                Intent intent = new Intent(TempletCheckListActivity.this, TempletAddActivity.class);
                intent.putExtra("templet_flow", "local_add");
                startActivityForResult(intent, 0);
            }
        });
        RadioGroup group = (RadioGroup) findViewById(R.id.templet_tab);
        group.setOnCheckedChangeListener(this);

        inputEditText = (EditText) findViewById(R.id.templet_search_input);
        TextView searchTxt = (TextView) findViewById(R.id.templet_search_text);
        templetListView = (XListView) findViewById(R.id.templet_listview);
        TextView emptyView = (TextView) findViewById(R.id.no_templet);
        templetListView.setEmptyView(emptyView);
        templetListView.setPullRefreshEnable(true);
        // Load more stays off until parseData finds that the server has more rows than have been
        // loaded.
        templetListView.setPullLoadEnable(false);
        checkAdapter = new TempletCheckAdapter(this);
        templetListView.setAdapter(checkAdapter);
        initListViewListener();
        searchTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A search restarts at page 1, so parseData replaces the list instead of
                // appending. The typed text is read inside loadTempletList as templetcheckId.
                page = 1;
                loadTempletList();
            }
        });
    }

    private void initListViewListener() {
        templetListView.setXListViewListener(this);
        templetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions reported here are one higher than entity indexes, so position 1 maps
                // to entities.get(0). Anything outside 1..size is ignored.
                if (position < 1 || position > entities.size()) return;
                Intent intent = new Intent(TempletCheckListActivity.this, TempletAddActivity.class);
                intent.putExtra("templet_no", entities.get(position - 1).templetcheck_no);
                // The flow extra tells the opened screen which tab the record came from.
                if (checkId == R.id.templet_onedit) {
                    intent.putExtra("templet_flow", "on_edit");
                } else if (checkId == R.id.templet_todo) {
                    intent.putExtra("templet_flow", "on_todo");
                } else if (checkId == R.id.templet_done) {
                    intent.putExtra("templet_flow", "on_done");
                }
                startActivityForResult(intent, 0);
            }

        });
        // The long-press listener is attached once, during init, while checkId still holds its
        // starting value. The check inside the handler then refuses deletes on the other tabs.
        if (checkId == R.id.templet_onedit) {
            templetListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               final int position, long id) {
                    // only records still being edited may be deleted
                    if (checkId != R.id.templet_onedit) {
                        return false;
                    }
                    AlertDialog dialog = new AlertDialog(TempletCheckListActivity.this);
                    dialog.builder();
                    dialog.setMsg("确定删除该记录？");
                    dialog.setPositiveButton("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Applies the same one-off shift as the click handler to turn the list
                            // position into an entity index.
                            deleteTemplet(position - 1);
                        }
                    });
                    dialog.setNegativeButton("取消", null);
                    dialog.show();
                    return true;
                }
            });
        }
    }

    private void loadTempletList() {
        // A pull already shows the list's own progress indicator, so the dialog appears only for
        // loads not started by a pull.
        if (!templetListView.getPullRefreshing() && !templetListView.getPullLoading()) {
            showProgressDialog(getResources().getString(R.string.load_data));
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The search text is sent as the templetcheckId filter; an empty box is sent as an empty
        // string.
        params.addBodyParameter("templetcheckId", inputEditText.getText().toString());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        System.out.println("load page is " + page);
        // The URL stays empty only if checkId matches no tab, and checkId is only ever set to the
        // three tab ids.
        String url = "";
        if (checkId == R.id.templet_onedit) {
            url = App.ctx.getUrl("getTempletEditingList");
        } else if (checkId == R.id.templet_todo) {
            url = App.ctx.getUrl("getTempletInHandList");
        } else if (checkId == R.id.templet_done) {
            url = App.ctx.getUrl("getTempletCompleteList");
        }
        // Captures the tab at request time, so onSuccess can drop a reply that arrives after the
        // user has switched tabs.
        final int requestCheckId = checkId;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                // Undoes onLoadMore's increment, so the next load more asks for the same page
                // again: a failed page 3 goes back to 2. Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                loadFinish();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                // A reply for a tab the user has since left is discarded without parsing, so
                // entities are not touched.
                if (requestCheckId != checkId)
                    return;
                parseData(result.result);
            }
        });
    }

    /**
     * Ends all three progress indicators at once, whichever one the load started.
     */
    private void loadFinish() {
        closeProgressDialog();
        templetListView.stopLoadMore();
        templetListView.stopRefresh();
    }

    private void parseData(String result) {
        System.out.println("temp list result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            // optInt gives 0 when "total" is missing, which turns load more off.
            int total = object.optInt("total");
            boolean isLoadEnable = false;
            // More pages exist while page*limit is below total. With limit 15 and total 40, page 2
            // covers 30 rows, so load more stays on; page 3 covers 45, so it turns off.
            if ((page * limit) < total) {
                isLoadEnable = true;
            } else {
                isLoadEnable = false;
            }
            // Only page 1 clears the list, so refresh, search and tab changes replace the rows
            // while load more appends.
            if (page == 1) {
                entities.clear();
            }
            // A response without "rows" throws here. The catch logs and notifies the adapter, and
            // loadFinish still runs.
            JSONArray array = object.optJSONArray("rows");
            for (int i = 0; i < array.length(); i++) {
                object = array.optJSONObject(i);
                TempletCheckListEntity entity = new TempletCheckListEntity();
                entity.templetcheck_id = object.optString("templetcheck_id");
                entity.templetcheck_no = object.optString("templetcheck_no");
                entity.title = object.optString("title");
                entity.create_dtm = object.optString("create_dtm");
                entities.add(entity);
            }
            // Hands the adapter this activity's own list. From then on both hold the same object,
            // which is why deleteTemplet and onCheckedChanged can edit entities and then just
            // notify.
            checkAdapter.setEntities(entities);
            templetListView.setPullLoadEnable(isLoadEnable);

        } catch (Exception e) {
            e.printStackTrace();
            checkAdapter.notifyDataSetChanged();
        } finally {
            // Runs after both a successful parse and a parse error, so the indicators are always
            // stopped once a reply is handled.
            loadFinish();
        }
    }

    /**
     * Takes an entity index. Deletes by record number and, on success, removes the row at that
     * index locally instead of reloading.
     */
    private void deleteTemplet(final int position) {
        showProgressDialog("正在删除...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("templetcheck_no", entities.get(position).templetcheck_no);
        httpUtils.send(HttpRequest.HttpMethod.POST,
                App.ctx.getUrl("deleteTempletCheck"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        closeProgressDialog();
                        try {
                            JSONObject object = new JSONObject(info.result);
                            String result = object.optString("result");
                            // Only the string "true" counts as deleted. Any other value, or a
                            // missing one, shows the failure toast and leaves the list unchanged.
                            if ("true".equals(result)) {
                                entities.remove(position);
                                checkAdapter.notifyDataSetChanged();
                                Utils.showCustomToast(mActivity, "验收单已删除");
                            } else {
                                Utils.showCustomToast(mActivity, "验收单删除失败");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The search box is cleared first, so the new tab's first load is unfiltered.
        inputEditText.setText("");
        page = 1;
        entities.clear();
        // Entities are cleared and the adapter invalidated before the request, so the old tab's
        // rows are not shown while the new tab loads.
        checkAdapter.notifyDataSetInvalidated();
        switch (checkedId) {
            case R.id.templet_onedit:
                checkId = R.id.templet_onedit;
                // The add button is shown only on the editing tab and hidden on the other two.
                mTitleView.showRefreshButton();
                break;
            case R.id.templet_todo:
                checkId = R.id.templet_todo;
                mTitleView.hideRefreshButton();
                break;
            case R.id.templet_done:
                checkId = R.id.templet_done;
                mTitleView.hideRefreshButton();
                break;
            default:
                break;
        }
        loadTempletList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from an opened screen triggers a reload from page 1; requestCode is not
        // checked.
        if (resultCode == RESULT_OK) {
            page = 1;
            loadTempletList();
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        loadTempletList();
    }

    @Override
    public void onLoadMore() {
        // Increments before loading, so the request asks for the next page; onFailure rolls the
        // increment back.
        page++;
        loadTempletList();
    }

}
