/*
 * Shows the records linked to one template number and lets the user delete one of them. The
 * template arrives as a parcelable intent extra in onCreate, and onResume fetches its records with
 * a GET request each time the screen comes to the front. The response is parsed into the shared
 * rows list, which the adapter renders. A long press opens a context menu whose delete item posts
 * the record's uuid and, on a positive answer, drops that row locally. myToast holds the last
 * toast so that each new request, and onPause, can cancel it before another appears.
 */
package net.telvonix.mobileZhhx.activity.module;

import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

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
import net.telvonix.mobileZhhx.entity.RelevantTempletInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class RelevantTempletDetailActivity extends BaseActivity {



    private RelevantTempletDetailAdapter adapter;
    private XListView listview;

    /**
     * Backing list handed to the adapter by reference; parseResult and the delete callback change
     * it in place, then call setList so the adapter redraws.
     */
    private List<RelevantTempletInfo> rows = new ArrayList<RelevantTempletInfo>();
    /**
     * Page counter read by parseResult: while it is 1, rows is cleared before the response's
     * entries are added. onRefresh resets it to 1 and onLoadMore advances it.
     */
    private int page = 1;
    private int limit = 15; // num values per page

    /**
     * Template chosen on the list screen. Its templet_no is the query key for every fetch, so
     * onResume depends on onCreate having read it first.
     */
    private RelevantTempletInfo taskInfo = null;

    /**
     * Most recent toast, kept so the next request or onPause can cancel it rather than leave it
     * over the following action.
     */
    private  Toast myToast = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.relevanttempletdetail_activity);
        taskInfo = getIntent().getParcelableExtra("RelevantTempletInfo");
        initHeaderView();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and again on every return to this screen, so the record list is
        // reloaded each time it becomes visible.
        getRelevantTempletRecord(taskInfo.templet_no);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides a toast that is still showing so it does not stay up after the user leaves this
        // screen.
        if (myToast != null){
            myToast.cancel();
        }
    }

    private void initHeaderView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("编号详情");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
    }

    private void initView() {
        listview = (XListView) findViewById(R.id.relevantlistdetail_listview);
        listview.setPullRefreshEnable(true);
        listview.setPullLoadEnable(false);
        initListViewListener();
        adapter = new RelevantTempletDetailAdapter(this);
        adapter.setList(rows);
        listview.setAdapter(adapter);
        // Long presses on rows now reach onCreateContextMenu, which supplies the delete entry.
        registerForContextMenu(listview); // work for long press
    }

    private void initListViewListener() {
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getRelevantTempletRecord(taskInfo.templet_no);
            }

            @Override
            public void onLoadMore() {
                page++;
                getRelevantTempletRecord(taskInfo.templet_no);
            }
        });
    }

    private void getRelevantTempletRecord(String templetNo) {
        if (myToast != null){
            myToast.cancel();
        }
        // The blocking dialog appears only for requests not started by a pull gesture, such as the
        // one from onResume; both callbacks close it either way.
        if (!listview.getPullRefreshing() && !listview.getPullLoading()) {
            System.out.println("xlistview not refreshing");
            // the first time entry view : show dialog
            showProgressDialog("读取数据中...");
        }
        HttpUtils httpUtils = new HttpUtils();
        // Only the template number is sent as a query parameter; page and limit are not part of
        // this request.
        String url = App.ctx.getUrl("getRelevantTempletRecord")+"?templetNo="+templetNo;

        Log.e("url",url);
        httpUtils.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String message) {
                        // Each outcome first ends the dialog and both list indicators, so a failed
                        // request does not leave the screen in a loading state.
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        myToast = Toast.makeText(RelevantTempletDetailActivity.this, R.string.request_failed,Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        listview.stopRefresh();
                        listview.stopLoadMore();
                        Log.i("RelevantTempletListActivity", "--result--:" + responseInfo.result);
                        parseResult(responseInfo.result);
                    }
                });
    }

    /**
     * Parses a JSON object whose rows array holds one record per entry, and copies six string
     * fields of each into a new RelevantTempletInfo appended to rows. optString yields an empty
     * string for a missing key, so absent fields show as blank; malformed JSON or a non-object
     * entry lands in the catch, which shows a toast.
     */
    private void parseResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (page == 1) { // first page,so it should clear old data
                rows.clear();
            }

            JSONArray array = object.optJSONArray("rows");

            // A missing or empty rows array leaves rows as it stands after the page-1 clear, so
            // the list ends up empty.
            if (array!=null && array.length() > 0){
                for (int i = 0; i < array.length(); i++) {
                    object = array.optJSONObject(i);
                    RelevantTempletInfo info = new RelevantTempletInfo();
                    info.code_id = object.optString("code_id");
                    info.uuid = object.optString("uuid");
                    info.code_nam = object.optString("code_nam");
                    info.code_spec = object.optString("code_spec");

                    info.lnk_usr = object.optString("lnk_usr");
                    Log.e("code_nam",info.code_nam);
                    Log.e("code_spec",info.code_spec);
                    info.lnk_dtm = object.optString("lnk_dtm");
                    rows.add(info);
                }
            }
        } catch (Exception e) {
            myToast = Toast.makeText(this, "获取数据失败",Toast.LENGTH_SHORT);
            myToast.show();
        } finally {
            // Runs even after a parse failure, so the adapter shows whatever rows holds at that
            // point, including a list that was cleared before the error.
            adapter.setList(rows);
            listview.setAdapter(adapter);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Group 0, item id 1, order 0; id 1 is the value onContextItemSelected switches on to
        // start a delete.
        menu.add(0, 1, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Log.i("Menu", "info is " + info.position);
        // List positions run one ahead of indexes into rows, so position 1 maps to rows.get(0).
        // The same shifted index is passed on as the row to drop later.
        RelevantTempletInfo bean = rows.get(info.position-1);
        switch (item.getItemId()) {
            case 1:
                deleteRelevantTemplet(bean,info.position-1);
                break;
            default:
                break;

        }
        return super.onContextItemSelected(item);
    }

    /**
     * Posts the record's uuid as a body parameter to the delete endpoint. position must still
     * index the same record when the answer arrives, because the success branch removes by index,
     * not by identity.
     */
    private void deleteRelevantTemplet(RelevantTempletInfo bean,final int position){
        if (myToast != null){
            myToast.cancel();
        }

        showProgressDialog("删除数据中...");
        HttpUtils httpUtils = new HttpUtils();

        RequestParams params = new RequestParams();
        params.addBodyParameter("uuid", bean.uuid);
        Log.e("url",App.ctx.getUrl("deleteRelevantTemplet")+"&uuid="+bean.uuid);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteRelevantTemplet"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String message) {
                        closeProgressDialog();
                        myToast = Toast.makeText(RelevantTempletDetailActivity.this, R.string.request_failed,Toast.LENGTH_SHORT);
                        myToast.show();
                        Log.i("RelevantTempletListActivity", "访问失败");
                    }
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        closeProgressDialog();
                        Log.i("RelevantTempletListActivity", "--result--:" + responseInfo.result);
                        // Any response text containing true counts as success. Otherwise the
                        // server refused, and the toast tells the user that a template already
                        // turned over cannot be deleted.
                        if (responseInfo.result.contains("true")) {
                            rows.remove(position);
                            // setList triggers notifyDataSetChanged, so the removed row disappears
                            // without another fetch.
                            adapter.setList(rows);
                        } else {
                            myToast = Toast.makeText(RelevantTempletDetailActivity.this, "已周转的模板不允许删除",Toast.LENGTH_SHORT);
                            myToast.show();
                        }
                    }
                });

    }

}
