/*
 * Lets the user pick a factory room from a paged, searchable list loaded by POST from the
 * getRoomShopList endpoint. onCreate builds the views and listeners and then requests page 1.
 * Refresh, search and load-more adjust page and call getDataFromServer again; its callback clears
 * the inner adapter's rows on page 1 and appends each page. Tapping a row marks it as selected
 * and, because type stays 0, returns that row's no and code to the caller with RESULT_OK, then
 * closes the screen.
 */
package net.telvonix.mobileZhhx.activity.foremandaily;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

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
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ClearEditText;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 厂房选择
 */
public class RefeSelectActivity extends BaseActivity {

    /**
     * Keys for intent extras. In this class only NO and CODE are written, as the extras of the
     * returned pick.
     */
    public static final String TYPE = "type";
    public static final String SEL_TITLE = "title";
    public static final String REFERENCE_LIST = "reference_list";
    public static final String ROOM = "room";
    public static final String CODE = "code";
    public static final String NO = "no";

    private HeaderLayout headerLayout;
    private ClearEditText searchView;
    private TextView searchButton;
    private XListView listView;
    private MyAdapter adapter;

    /**
     * Selection mode. It is assigned only here, so it is always 0 and every valid tap returns a
     * result at once.
     */
    private int type = 0;
    /**
     * Current 1-based page, which is sent with each request together with the page size below.
     */
    private int page = 1;
    private int limit = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refe_select);
        initView();
        initEvent();
        getDataFromServer();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void getDataFromServer() {
        HttpUtils httpUtils = new HttpUtils();
        // Starts from the app's base parameter set and adds the paging values and the search text.
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        // Sends an empty string when the search box returns no text object.
        params.addBodyParameter("search", searchView.getText() != null ? searchView.getText().toString() : "");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getRoomShopList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                listView.stopLoadMore();
                listView.stopRefresh();
                closeProgressDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String res = jsonObject.optString("result");
                    // A result other than success rolls back a load-more page and shows a toast
                    // without changing the list.
                    if (!"success".equals(res)) {
                        if (page > 1) {
                            page--;
                        }
                        Utils.toast("请求失败");
                        return;
                    }
                    // Page 1 clears the rows before appending, so refresh and search replace the
                    // list instead of adding to it.
                    if (page == 1) {
                        adapter.beans.clear();
                        adapter.notifyDataSetChanged();
                    }
                    List<RoomBean> beans = JSON.parseArray(jsonObject.optString("rows"), RoomBean.class);
                    adapter.setBeans(beans);
                    // Load-more stays enabled while fewer rows are held than the total. With 15
                    // per page and a total of 20, it stays on after page 1 and turns off after
                    // page 2, when 20 rows are held.
                    listView.setPullLoadEnable(adapter.beans.size() < jsonObject.optInt("total"));
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.toast("请求失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                listView.stopLoadMore();
                listView.stopRefresh();
                closeProgressDialog();
                // A failed load-more steps the page back so the next load-more retries the same
                // page; page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                Utils.toast("请求失败");
            }
        });
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("请选择厂房");
        headerLayout.showLeftBackButton();

        searchView = (ClearEditText) findViewById(R.id.searchView);
        searchButton = (TextView) findViewById(R.id.searchButton);
        listView = (XListView) findViewById(R.id.listView);

        adapter = new MyAdapter();
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAdapter(adapter);
        ListEmptyFiller.fill(this,listView,"暂无数据");
    }

    private void initEvent() {
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Refresh keeps the current search text, because each request reads it from the
                // search box.
                page = 1;
                getDataFromServer();
            }

            @Override
            public void onLoadMore() {
                page++;
                getDataFromServer();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 0 is ignored, and positions are one ahead of adapter indices, so
                // position 1 selects row 0.
                if (position > 0) {
                    RoomBean bean = (RoomBean) adapter.getItem(position - 1);
                    if (bean != null) {
                        // Tapping the already selected row clears the selection to -1; tapping any
                        // other row makes it the selection.
                        if (adapter.selectIndex != position - 1) {
                            adapter.selectIndex = position - 1;
                        } else {
                            adapter.selectIndex = -1;
                        }
                        adapter.notifyDataSetChanged();
                        // With type 0 the pick is returned at once, so the highlight set above
                        // shows only until the activity finishes.
                        if (type == 0) {
                            Intent intent = new Intent();
                            intent.putExtra(NO, bean.no);
                            intent.putExtra(CODE, bean.code);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }
                }

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A search restarts at page 1, so the filtered results replace the current list.
                page = 1;
                getDataFromServer();
            }
        });
    }

    /**
     * Holds the loaded rooms and the selected index, both of which the activity's listeners read
     * and change.
     */
    class MyAdapter extends BaseAdapter {
        List<RoomBean> beans = new ArrayList<RoomBean>();
        /**
         * Index into beans of the highlighted row, or -1 when no row is selected.
         */
        public int selectIndex = -1;

        public MyAdapter() {
        }

        // Appends a page of results; the first page is cleared by the caller
        public void setBeans(List<RoomBean> beans) {
            if (beans != null) {
                this.beans.addAll(beans);
                MyAdapter.this.notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // Unlike the foreman list adapter, this adapter has no placeholder row: empty data
            // yields zero items.
            return beans == null ? 0 : beans.size();
        }

        @Override
        public Object getItem(int position) {
            return beans == null ? null : beans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a view and builds its holder only when no view is recycled; a recycled view
            // reuses its tagged holder.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.list_item_choose, null);
                viewHolder = new ViewHolder();
                viewHolder.selectImage = (ImageView) convertView
                        .findViewById(R.id.activity_select_construct_list_item_select);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textview);
                viewHolder.textView1 = (TextView) convertView.findViewById(R.id.textview1);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            RoomBean bean = beans.get(position);
            // Shows the code in the first text view and the room name in the second.
            viewHolder.textView.setText(bean.code);
            viewHolder.textView1.setText(bean.room);

            // The ena image marks the selected row, and enb marks every other row.
            if (selectIndex == position) {
                viewHolder.selectImage
                        .setImageResource(R.drawable.ena);
            } else {
                viewHolder.selectImage
                        .setImageResource(R.drawable.enb);
            }
            return convertView;
        }

        class ViewHolder {
            ImageView selectImage;
            TextView textView;
            TextView textView1;
        }

    }
}
