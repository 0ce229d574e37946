/*
 * Shows a paged list of welding machine monthly check records fetched from the getElcNoteList
 * endpoint, with pull-to-refresh and load-more driven by XListView callbacks. onCreate, onRefresh,
 * onLoadMore and an OK result from the detail screen all lead into getNoteList, which posts the
 * shared page and limit fields. The response goes to updateView, which parses the rows and either
 * replaces or appends the adapter data depending on page. The title button and item taps both open
 * ElcNoteDetailActivity for a result.
 */
package net.telvonix.mobileZhhx.activity.welding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import net.telvonix.mobileZhhx.entity.ElcNoteItemInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

/** 电焊机月点检列表界面 */
public class ElcNoteListActivity extends BaseActivity implements XListView.IXListViewListener,
        AdapterView.OnItemClickListener{

    private XListView noteListView;
    private ElcNoteAdapter adapter;
    /**
     * 1-based page sent with each request; onLoadMore increments it before sending, a failed
     * request rolls it back, and onRefresh resets it to 1.
     */
    private int page = 1;
    /**
     * Page size sent as limit and also used in updateView to decide whether more pages exist.
     */
    private int limit = 15;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        initView();
        // The dialog shown here is closed by both request callbacks.
        showProgressDialog(getResources().getString(R.string.load_data));
        getNoteList();
    }

    private void initView() {
        initTitleView(R.string.note_list_title);
        // The title's refresh button is used as an add button here: it opens the detail screen
        // with no note extra.
        mTitleView.setRefreshButtonBackGround(R.drawable.eventhome_add_icon);
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                Intent intent = new Intent(ElcNoteListActivity.this, ElcNoteDetailActivity.class);
                startActivityForResult(intent, 0);
            }
        });
        noteListView = (XListView) findViewById(R.id.notes_listview);
        // Load-more starts off and is turned on by updateView only when the server total shows
        // further pages.
        noteListView.setPullLoadEnable(false);
        noteListView.setPullRefreshEnable(true);
        noteListView.setOnItemClickListener(this);
        noteListView.setXListViewListener(this);
        TextView emptyView = (TextView) findViewById(R.id.empty_view);
        emptyView.setText(R.string.no_data);
        noteListView.setEmptyView(emptyView);
        adapter = new ElcNoteAdapter();
        noteListView.setAdapter(adapter);
    }

    /**
     * listview的item点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ElcNoteDetailActivity.class);
        // Subtracting one maps the list position to the adapter index, because the list places one
        // row ahead of the adapter items; the chosen record goes to the detail screen as the note
        // extra.
        intent.putExtra("note", (ElcNoteItemInfo)adapter.getItem(position - 1));
        startActivityForResult(intent, 0);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes updateView replace the adapter contents instead of appending
        // to them.
        page = 1;
        getNoteList();
    }

    @Override
    public void onLoadMore() {
        page++;
        getNoteList();
    }

    /**
     * 获取电焊机点检记录列表信息
     */
    private void getNoteList() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", App.ctx.getOrgNo());
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getElcNoteList"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        if (page > 1) {
                            // Undoes the increment from onLoadMore so that the next attempt asks
                            // for the same page again; page 1 is left as is.
                            page--;
                        }
                        // Both indicators are stopped because the failed request may have come
                        // from either gesture.
                        noteListView.stopLoadMore();
                        noteListView.stopRefresh();
                        Utils.showCustomToast(getApplicationContext(), R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        updateView(arg0.result);
                    }
                });
    }

    /**
     * 条目更新界面信息
     */
    private void updateView(String result) {
        System.out.println("note list is " + result);
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))) {
                int total = object.optInt("total");
                // More pages exist while the rows requested so far fall short of total: with limit
                // 15 and total 40, pages 1 and 2 (15 and 30) turn load-more on, and page 3 (45)
                // turns it off.
                noteListView.setPullLoadEnable(page * limit < total);
                JSONArray array = object.optJSONArray("rows");
                List<ElcNoteItemInfo> infos = new ArrayList<ElcNoteItemInfo>();
                // A missing or empty rows array yields an empty list, which on page 1 clears the
                // adapter and lets the empty view show.
                if (null != array && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        ElcNoteItemInfo info = new ElcNoteItemInfo();
                        JSONObject obj = array.optJSONObject(i);
                        info.note_no = obj.optString("note_no");
                        info.note_id = obj.optString("note_id");
                        info.elc_no = obj.optString("elc_no");
                        info.elc_nam = obj.optString("elc_nam");
                        info.note_current = obj.optString("note_current");
                        info.check_current = obj.optString("check_current");
                        info.note_vol=obj.optString("note_vol");
                        info.check_vol=obj.optString("check_vol");
                        infos.add(info);
                    }
                }
                if (page == 1) {
                    adapter.setInfos(infos);
                } else {
                    adapter.addInfos(infos);
                }
            } else {
                Utils.showCustomToast(getApplicationContext(), "请求失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showCustomToast(getApplicationContext(), "请求失败");
        } finally {
            // Runs after success, a server-side failure or a parse error alike, so the refresh and
            // load-more indicators are released in every case.
            noteListView.stopLoadMore();
            noteListView.stopRefresh();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the detail screen triggers a full reload from page 1; cancelling
        // leaves the list as it was.
        if (resultCode == RESULT_OK) {
            showProgressDialog(getResources().getString(R.string.load_data));
            onRefresh();
        }
    }
}
