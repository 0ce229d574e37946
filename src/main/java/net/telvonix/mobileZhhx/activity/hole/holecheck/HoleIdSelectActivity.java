/*
 * Lets the user pick one hole record from a paged, filterable server list and hands it back to the
 * activity that started it. onCreate builds the views, wires the listeners, then loads page 1. The
 * project, set, factory and level filters are picked in that order through ReferenceSelectActivity
 * under request codes 10 to 13. Their keys are kept in fields that loadData sends as POST body
 * parameters. The page counter and the adapter's selectIndex link refresh, load-more and
 * selection: every reload from page 1 clears the selection and hides the title bar's confirm
 * button.
 */
package net.telvonix.mobileZhhx.activity.hole.holecheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoBean;
import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoListAdapter;
import net.telvonix.mobileZhhx.activity.secure.ReferenceSelectActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONObject;

/**
 * 选择孔洞编号
 *
 */

public class HoleIdSelectActivity extends BaseActivity{
    /**
     * Extra key under which the chosen HoleInfoBean is placed in the result Intent; callers read
     * it back with this same constant in their onActivityResult.
     */
    public static final String KEY_HOLE_INFO_BEAN = "key_info_bean";

    /**
     * Starts the picker for a result. The caller gets RESULT_OK with a bean only when the confirm
     * button is pressed while a row is selected; the back button finishes without setting a
     * result.
     */
    public static void goMyActivity(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, HoleIdSelectActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private View toggleLyt;
    private View filterLyt;

    private TextView holeIdinputText;
    private TextView programmeText;
    private TextView setText;
    private TextView factoryText;
    private TextView levelText;
    private EditText roomnoEdit;
    private TextView resetText;
    private TextView confirmText;
    private XListView listView;
    private HoleInfoListAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_id_select);

        initView();
        initEvent();
        loadData();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("选择孔洞编号");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        mTitleView.getRightBtn().setText("确定");
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectIndex is -1 when no row is chosen; otherwise it indexes straight into the
                // adapter's beanList, which parseResult fills page by page.
                if (listAdapter.selectIndex != -1) {
                    HoleInfoBean infoBean = listAdapter.beanList.get(listAdapter.selectIndex);
                    if (infoBean != null) {
                        Intent data = new Intent();
                        data.putExtra(KEY_HOLE_INFO_BEAN, infoBean);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
            }
        });

        toggleLyt = findViewById(R.id.activity_hole_id_select_toggleLyt);
        filterLyt = findViewById(R.id.activity_hole_id_select_filterLyt);

        holeIdinputText = (TextView) findViewById(R.id.activity_hole_id_inputText);
        programmeText = (TextView) findViewById(R.id.activity_hole_id_select_programmeText);
        setText = (TextView) findViewById(R.id.activity_hole_id_select_setText);
        factoryText = (TextView) findViewById(R.id.activity_hole_id_select_factoryText);
        levelText = (TextView) findViewById(R.id.activity_hole_id_select_levelText);
        roomnoEdit = (EditText) findViewById(R.id.activity_hole_id_select_roomnoEdit);
        resetText = (TextView) findViewById(R.id.activity_hole_id_select_resetText);
        confirmText = (TextView) findViewById(R.id.activity_hole_id_select_confirmText);
        listView = (XListView) findViewById(R.id.activity_hole_id_select_listView);

        // Pull-to-load-more starts disabled; parseResult turns it on only while fewer rows are
        // loaded than the server's reported total.
        listView.setAdapter(listAdapter = new HoleInfoListAdapter(this, true));
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
    }

    private void initEvent() {
        toggleLyt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same toggle both opens and closes the filter panel, and confirmText relies
                // on it to hide the panel again.
                if (filterLyt.getVisibility() == View.VISIBLE) {
                    filterLyt.setVisibility(View.GONE);
                } else {
                    filterLyt.setVisibility(View.VISIBLE);
                }
            }
        });

        programmeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 10 to 13 serve as the startActivityForResult request code and the
                // selectType extra, and are matched again in onActivityResult.
                redirectToSelect(10);
            }
        });

        setText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSelect(11);
            }
        });

        factoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSelect(12);
            }
        });

        levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSelect(13);
            }
        });

        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears both the stored keys and their labels but starts no request, so the
                // list changes only on the next confirm or refresh.
                programmeNo = null;
                programmeText.setText(null);

                setNo = null;
                setText.setText(null);

                factoryNo = null;
                factoryText.setText(null);

                levelNo = null;
                levelText.setText(null);

                roomnoEdit.setText(null);
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the filter panel's visibility through the toggle, closing it when it is
                // open, before the filtered reload.
                toggleLyt.performClick();

                // Restarting at page 1 makes parseResult replace the rows rather than append. The
                // old selection index would point into the discarded list, so it is cleared and
                // the confirm button hidden.
                page = 1;
                listAdapter.selectIndex = -1;
                mTitleView.getRightBtn().setVisibility(View.GONE);
                loadData();
            }
        });

        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                page = 1;
                listAdapter.selectIndex = -1;
                mTitleView.getRightBtn().setVisibility(View.GONE);
                loadData();
            }

            @Override
            public void onLoadMore() {
                // page is raised before the request is sent; onFailure lowers it again so the next
                // pull retries the same page.
                page++;
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // The list position is shifted down by one, so position 0 becomes -1, the "no
                // selection" value that hides the confirm button.
                int index = pos - 1;
                listAdapter.selectIndex = index;
                listAdapter.notifyDataSetChanged();
                mTitleView.getRightBtn().setVisibility(index == -1 ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Keys returned by the reference picker; null means that filter is not chosen.
     */
    private String programmeNo, projectno;
    private String setNo;
    private String factoryNo;
    private String levelNo;

    /**
     * page is 1-based and shared by refresh, load-more and the response handlers; limit is the
     * page size sent to the server.
     */
    private int page = 1;
    private int limit = 15;

    private void loadData() {
        showProgressDialog("请求数据中");

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgNo", "2");
        params.addBodyParameter("usrId", App.ctx.getUserId_2());
        params.addBodyParameter("page", String.valueOf(page));
        params.addBodyParameter("limit", String.valueOf(limit));
        params.addBodyParameter("projectno", programmeNo); //工程项目
        params.addBodyParameter("setno", setNo); //机组
        params.addBodyParameter("factoryno", factoryNo); //厂房
        params.addBodyParameter("levelno", levelNo); //标高
        params.addBodyParameter("roomno", roomnoEdit.getText().toString()); //房号
        params.addBodyParameter("statusno", ""); //状态
        params.addBodyParameter("holeid", holeIdinputText.getText().toString());
        // Records which page this request was for, so the callbacks can spot a reply overtaken by
        // a later request. Example: load-more sends page 2, the user refreshes (page becomes 1),
        // then the page-2 reply arrives with requestPage 2 ≠ 1 and is dropped.
        final int requestPage = page;
        http.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getHoleInfoList"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Rolls back only a failed load-more that is still current. A failed page 3 sets
                // page back to 2, so the next pull asks for 3 again. A failed page 1 stays at 1.
                if (requestPage == page && page > 1) {
                    page--;
                }

                Utils.toast("请求服务器失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                // Even a stale reply has already stopped the spinners above; only its data is
                // discarded.
                if (requestPage != page) {
                    return;
                }

                parseResult(responseInfo.result);
            }
        });
    }

    private void parseResult(String result) {
        // An empty body is ignored without a message, and parse errors are only logged, so the
        // list keeps its previous contents.
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject object = new JSONObject(result);
                String state = object.optString("result");
                // optString turns a JSON boolean true into "true", so this test accepts the flag
                // whether the server sends it as a boolean or a string.
                if ("true".equals(state)) {
                    // Page 1 replaces the list; later pages are appended after the rows already
                    // held.
                    if (page == 1) {
                        listAdapter.beanList.clear();
                    }

                    listAdapter.addData(JSON.parseArray(object.optString("rows"),
                            HoleInfoBean.class));

                    // Example: total 40 with 15 rows per page gives 15 and 30 rows, both below 40,
                    // so load-more stays on; after page 3 the count is 40, not below 40, so it is
                    // turned off. A missing total reads as 0 and disables load-more.
                    listView.setPullLoadEnable(listAdapter.beanList.size() < object.optInt("total"));
                } else {
                    Utils.toast("请求失败");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The alert is built first but shown only when the required parent filter is empty. The chain
     * is project, then set, then factory, then level. The parent's key goes out as KeyNo, and the
     * chosen child's key comes back as "key".
     */
    private void redirectToSelect(int requestCode) {
        final AlertDialog dialog = new AlertDialog(HoleIdSelectActivity.this);
        dialog.builder();
        dialog.setPositiveButton("确定", null);

        Intent intent = new Intent(HoleIdSelectActivity.this, ReferenceSelectActivity.class);
        switch (requestCode) {
            case 10:
                intent.putExtra("KeyNo", projectno);
                intent.putExtra("TITLE", "工程项目");
                break;
            case 11:
                if (TextUtils.isEmpty(programmeNo)) {
                    dialog.setMsg("请先选择工程项目！");
                    dialog.show();
                    return;
                }

                intent.putExtra("KeyNo", programmeNo);
                intent.putExtra("TITLE", "机组");
                break;
            case 12:
                if (TextUtils.isEmpty(setNo)) {
                    dialog.setMsg("机组不能为空，请确认！");
                    dialog.show();
                    return;
                }

                intent.putExtra("KeyNo", setNo);
                intent.putExtra("TITLE", "厂房");
                break;
            case 13:
                if (TextUtils.isEmpty(factoryNo)) {
                    dialog.setMsg("请先选择厂房！");
                    dialog.show();
                    return;
                }

                intent.putExtra("KeyNo", factoryNo);
                intent.putExtra("TITLE", "标高");
                break;
        }
        // The picker receives the same code as selectType, so it can tell which level of the chain
        // it is listing.
        intent.putExtra("selectType", requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty pick leaves every filter as it was.
        if (RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                case 10:
                    String newProgrammeNo = data.getStringExtra("key");
                    // Choosing a different project makes the set, factory and level picked under
                    // the old project invalid, so they are cleared. Picking the same project again
                    // keeps them.
                    if (!TextUtils.equals(newProgrammeNo, programmeNo)) {
                        setNo = null;
                        setText.setText(null);
                        factoryNo = null;
                        factoryText.setText(null);
                        levelNo = null;
                        levelText.setText(null);
                    }
                    programmeNo = newProgrammeNo;
                    programmeText.setText(data.getStringExtra("value"));
                    break;
                case 11:
                    setNo = data.getStringExtra("key");
                    setText.setText(data.getStringExtra("value"));
                    break;
                case 12:
                    factoryNo = data.getStringExtra("key");
                    factoryText.setText(data.getStringExtra("value"));
                    break;
                case 13:
                    levelNo = data.getStringExtra("key");
                    levelText.setText(data.getStringExtra("value"));
                    break;
            }
        }
    }
}
