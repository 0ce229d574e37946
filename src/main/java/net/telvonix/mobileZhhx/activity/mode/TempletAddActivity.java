/*
 * Keeps one acceptance record in detail and its templet lines in links, which is the same list the
 * adapter displays. Every change to links is therefore followed by notifyDataSetChanged. flow is
 * read once in onCreate and fixes which widgets are live: editable enables selection, deletion and
 * saving, while on_todo enables only scanning and the accept button. Picks and scans come back
 * through onActivityResult, keyed by request code. Server replies are handled by parseDetail or
 * parseCommitResult.
 */
package net.telvonix.mobileZhhx.activity.mode;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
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
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.entity.TempletDetailEntity;
import net.telvonix.mobileZhhx.entity.TempletLinkEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模板验收单新增/详情.
 * templet_flow: local_add 新增, on_edit 编辑中, on_todo 待验收, on_done 已验收; templet_no is the
 * templetcheck_no of an existing record. A new or editing record picks its project, unit, factory,
 * level and checker and collects templets by scanning their QR codes; it is saved (保存) or
 * submitted for acceptance (提交). A record to accept gets each templet's check time by scanning,
 * then is accepted (验收). RESULT_OK goes back once the server has taken the record, so the list
 * reloads.
 */
public class TempletAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * REQUEST_SCAN and REQUEST_PERSON stay below 10, so they never clash with the selection codes
     * below.
     */
    private static final int REQUEST_SCAN = 1;
    private static final int REQUEST_PERSON = 2;
    /**
     * 10 project, 11 unit, 12 factory, 13 level: sent to TempletForeignActivity as selectType.
     */
    private static final int REQUEST_PRO = 10;
    private static final int REQUEST_UNIT = 11;
    private static final int REQUEST_FACBULD = 12;
    private static final int REQUEST_ELEVATION = 13;

    /**
     * Read once from the templet_flow extra; null or any other unknown value leaves the screen
     * read-only, with no title button, scan button or submit.
     */
    private String flow;
    /**
     * Only local_add and on_edit may change the record.
     */
    private boolean editable;
    /**
     * Starts empty for a new record; parseDetail replaces the whole object with the server's copy.
     */
    private TempletDetailEntity detail = new TempletDetailEntity();
    /**
     * The record's templet lines in display order; saving is refused while the list is empty.
     */
    private List<TempletLinkEntity> links = new ArrayList<TempletLinkEntity>();
    private TempletLinAdapter linAdapter;

    private TextView idTextView, cstTextView, proTextView, unitTextView, facbuldTextView,
            elevationTextView, checkUsrTextView;
    private EditText titleEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templet_add);
        flow = getIntent().getStringExtra("templet_flow");
        // editable must be set before initView, which wires every widget according to it.
        editable = "local_add".equals(flow) || "on_edit".equals(flow);
        initView();
        if ("local_add".equals(flow)) {
            // A new record belongs to the user's default construction unit.
            SharedPreferences sp = getSharedPreferences("UesrInfo", MODE_PRIVATE);
            // ProDao supplies the default entry for the cst_no stored in UesrInfo. Only its
            // construction unit is copied; the project and lower levels are left for the user to
            // choose.
            ProEntity proEntity = new ProDao(this).getDefaultPro(sp.getString("cst_no", ""));
            detail.cst_no = proEntity.cst_no;
            detail.cst_nam = proEntity.cst_nam;
            cstTextView.setText(detail.cst_nam);
        } else {
            // All other flows load an existing record; the fields stay blank until the reply
            // arrives.
            getTempletDetail(getIntent().getStringExtra("templet_no"));
        }
    }

    /**
     * Enables or hides the title button, scan button, selection fields, submit button and delete
     * buttons according to editable and on_todo, then binds the list adapter to links.
     */
    private void initView() {
        initTitleView(R.string.templet_accept);
        // Setting the listener shows the title button, so an accepted record gets none.
        if (editable || "on_todo".equals(flow)) {
            mTitleView.setRefreshButtonText(editable ? "保存" : "验收");
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    // One listener serves both labels, so it tests editable again rather than
                    // flow.
                    if (editable) {
                        saveTemplet("0");
                    } else {
                        acceptTemplet();
                    }
                }
            });
        } else {
            mTitleView.hideRefreshButton();
        }

        idTextView = (TextView) findViewById(R.id.templet_add_id);
        titleEditText = (EditText) findViewById(R.id.templet_add_title);
        cstTextView = (TextView) findViewById(R.id.templet_add_cst);
        proTextView = (TextView) findViewById(R.id.templet_add_pro);
        unitTextView = (TextView) findViewById(R.id.templet_add_unit);
        facbuldTextView = (TextView) findViewById(R.id.templet_add_facbuld);
        elevationTextView = (TextView) findViewById(R.id.templet_add_elevation);
        checkUsrTextView = (TextView) findViewById(R.id.templet_add_check_usr);
        Button scanBtn = (Button) findViewById(R.id.templet_add_scan);
        Button submitBtn = (Button) findViewById(R.id.templet_add_submit);
        ListView linkListView = (ListView) findViewById(R.id.templet_add_listview);

        titleEditText.setEnabled(editable);
        // Selection fields and submit get listeners only while editable; onClick relies on this,
        // since it does not check editable for those ids.
        if (editable) {
            proTextView.setOnClickListener(this);
            unitTextView.setOnClickListener(this);
            facbuldTextView.setOnClickListener(this);
            elevationTextView.setOnClickListener(this);
            checkUsrTextView.setOnClickListener(this);
            submitBtn.setOnClickListener(this);
        } else {
            submitBtn.setVisibility(View.GONE);
        }
        // Templets are scanned in while editing, and their check times while accepting.
        if (editable || "on_todo".equals(flow)) {
            scanBtn.setOnClickListener(this);
        } else {
            scanBtn.setVisibility(View.GONE);
        }

        linAdapter = new TempletLinAdapter(this);
        linAdapter.setEntities(links);
        // Delete buttons appear only in editable flows; a confirmed delete removes the line at the
        // tapped position.
        linAdapter.setDeleteEnable(editable);
        linAdapter.setDelClickListener(new TempletLinAdapter.OnDelClickListener() {
            @Override
            public void onClick(final int position) {
                AlertDialog dialog = new AlertDialog(TempletAddActivity.this);
                dialog.builder();
                // templet_id is the label shown to the user, while templet_no is the key lines are
                // matched on.
                dialog.setMsg("确定删除模板" + links.get(position).templet_id + "？");
                dialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        links.remove(position);
                        linAdapter.notifyDataSetChanged();
                    }
                });
                dialog.setNegativeButton("取消", null);
                dialog.show();
            }
        });
        linkListView.setAdapter(linAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only widgets that initView gave a listener can reach this method, so the flow has
        // already filtered which cases run.
        switch (v.getId()) {
            case R.id.templet_add_pro:
                redirectToSelect(REQUEST_PRO);
                break;
            case R.id.templet_add_unit:
                redirectToSelect(REQUEST_UNIT);
                break;
            case R.id.templet_add_facbuld:
                redirectToSelect(REQUEST_FACBULD);
                break;
            case R.id.templet_add_elevation:
                redirectToSelect(REQUEST_ELEVATION);
                break;
            case R.id.templet_add_check_usr:
                // The checker is picked as a single person, and the choice returns as a persons
                // list under REQUEST_PERSON.
                Intent personIntent = new Intent(this, PersonSelectActivity.class);
                personIntent.putExtra("type", 1);// 单选
                personIntent.putExtra("title", "验收人");
                startActivityForResult(personIntent, REQUEST_PERSON);
                break;
            case R.id.templet_add_scan:
                Intent scanIntent = new Intent(this, CaptureActivity.class);
                if (editable) {
                    // The capture screen answers with the scanned templet's templet_id and
                    // templet_no.
                    scanIntent.putExtra("from_activity", "TempletAdd");
                } else {
                    // The capture screen answers with templetcheckl_no, templet_no and check_dtm
                    // of the scanned templet in this record.
                    scanIntent.putExtra("from_activity", "TempletDetail");
                    // The record number lets the capture screen match the scan against this
                    // record's lines.
                    scanIntent.putExtra("templetcheck_no", detail.templetcheck_no);
                }
                startActivityForResult(scanIntent, REQUEST_SCAN);
                break;
            case R.id.templet_add_submit:
                // Unlike the title-bar save, submitting also requires a checker, which saveTemplet
                // checks only for "1".
                saveTemplet("1");
                break;
        }
    }

    /**
     * Each level is looked up under the one above it, so it needs that one chosen first.
     */
    private void redirectToSelect(int requestCode) {
        Intent intent = new Intent(this, TempletForeignActivity.class);
        // KeyNo carries the parent key for the lookup: cst_no for projects, then pro_no, unit_no
        // and facbuld_no down the chain. For example, tapping 厂房 with no unit chosen shows 请先选择机组
        // and opens nothing.
        switch (requestCode) {
            case REQUEST_PRO:
                // Projects are keyed by cst_no, which onCreate or parseDetail has filled, so no
                // prerequisite check is made.
                intent.putExtra("KeyNo", detail.cst_no);
                intent.putExtra("TITLE", "工程项目");
                break;
            case REQUEST_UNIT:
                if (TextUtils.isEmpty(detail.pro_no)) {
                    Utils.showCustomToast(mActivity, "请先选择工程项目");
                    return;
                }
                intent.putExtra("KeyNo", detail.pro_no);
                intent.putExtra("TITLE", "机组");
                break;
            case REQUEST_FACBULD:
                if (TextUtils.isEmpty(detail.unit_no)) {
                    Utils.showCustomToast(mActivity, "请先选择机组");
                    return;
                }
                intent.putExtra("KeyNo", detail.unit_no);
                intent.putExtra("TITLE", "厂房");
                break;
            case REQUEST_ELEVATION:
                if (TextUtils.isEmpty(detail.facbuld_no)) {
                    Utils.showCustomToast(mActivity, "请先选择厂房");
                    return;
                }
                intent.putExtra("KeyNo", detail.facbuld_no);
                intent.putExtra("TITLE", "标高");
                break;
        }
        // The same code tells TempletForeignActivity which level to list and routes its result
        // back to the matching case.
        intent.putExtra("selectType", requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result intent leaves the record unchanged.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // A new choice on one level clears the levels below it, which were looked up under the
        // old one.
        switch (requestCode) {
            // For example, picking a new project after project, unit and factory were all set
            // blanks unit, factory and level; fillHeader then clears their text.
            case REQUEST_PRO:
                detail.pro_no = data.getStringExtra("key");
                detail.pro_nam = data.getStringExtra("value");
                detail.unit_no = detail.unit_nam = null;
                detail.facbuld_no = detail.facbuld_nam = null;
                detail.elevation_no = detail.elevation_nam = null;
                fillHeader();
                break;
            case REQUEST_UNIT:
                detail.unit_no = data.getStringExtra("key");
                detail.unit_nam = data.getStringExtra("value");
                detail.facbuld_no = detail.facbuld_nam = null;
                detail.elevation_no = detail.elevation_nam = null;
                fillHeader();
                break;
            case REQUEST_FACBULD:
                detail.facbuld_no = data.getStringExtra("key");
                detail.facbuld_nam = data.getStringExtra("value");
                detail.elevation_no = detail.elevation_nam = null;
                fillHeader();
                break;
            case REQUEST_ELEVATION:
                detail.elevation_no = data.getStringExtra("key");
                detail.elevation_nam = data.getStringExtra("value");
                fillHeader();
                break;
            case REQUEST_PERSON:
                // Only the first user is kept, matching the single-select type 1 sent in onClick;
                // a null or empty list changes nothing.
                List<SortUser> users = (List<SortUser>) data.getSerializableExtra("persons");
                if (users != null && users.size() > 0) {
                    detail.check_usr_id = users.get(0).userid;
                    detail.check_usr = users.get(0).name;
                    checkUsrTextView.setText(detail.check_usr);
                }
                break;
            case REQUEST_SCAN:
                // One request code serves both scan modes, so editable, not the reply, decides how
                // the reply is read.
                if (editable) {
                    addScannedTemplet(data);
                } else {
                    setCheckTime(data);
                }
                break;
        }
    }

    /**
     * TempletLinkEntity equals by templet_no, so a templet already in the list is not added again.
     */
    private void addScannedTemplet(Intent data) {
        // Only templet_id and templet_no come from the reply; the same object serves the duplicate
        // test and then becomes the stored line.
        TempletLinkEntity link = new TempletLinkEntity();
        link.templet_id = data.getStringExtra("templet_id");
        link.templet_no = data.getStringExtra("templet_no");
        if (links.contains(link)) {
            Utils.showCustomToast(mActivity, "该模板已添加");
            return;
        }
        links.add(link);
        linAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a scan while accepting: the reply's templetcheckl_no and check_dtm are copied onto
     * the line whose templet_no matches.
     */
    private void setCheckTime(Intent data) {
        // A probe holding only templet_no finds the stored line through equals; the stored line,
        // not the probe, is then updated.
        TempletLinkEntity scanned = new TempletLinkEntity();
        scanned.templet_no = data.getStringExtra("templet_no");
        int index = links.indexOf(scanned);
        // A templet_no not found in links and a reply without a check time are both rejected with
        // the same toast, and nothing changes.
        if (index < 0 || TextUtils.isEmpty(data.getStringExtra("check_dtm"))) {
            Utils.showCustomToast(mActivity, "该模板不在本验收单中");
            return;
        }
        TempletLinkEntity link = links.get(index);
        link.templetcheckl_no = data.getStringExtra("templetcheckl_no");
        link.check_dtm = data.getStringExtra("check_dtm");
        linAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the record's fields except the title, which the user may be typing.
     */
    private void fillHeader() {
        // Null fields, such as levels cleared after a new parent pick, show as empty text.
        idTextView.setText(detail.templetcheck_id);
        cstTextView.setText(detail.cst_nam);
        proTextView.setText(detail.pro_nam);
        unitTextView.setText(detail.unit_nam);
        facbuldTextView.setText(detail.facbuld_nam);
        elevationTextView.setText(detail.elevation_nam);
        checkUsrTextView.setText(detail.check_usr);
    }

    /**
     * Loads one record by templetcheck_no for the current user; the progress dialog closes on
     * either outcome before the reply is handled.
     */
    private void getTempletDetail(String templetNo) {
        showProgressDialog(getResources().getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("templetcheck_no", templetNo);
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getTempletCheckDetail"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        closeProgressDialog();
                        parseDetail(info.result);
                    }
                });
    }

    /**
     * Applies a detail reply: it replaces detail, shows the title and header, and refills links
     * from detail.rows; a parse error shows 获取数据失败 instead.
     */
    private void parseDetail(String result) {
        System.out.println("templet detail is " + result);
        try {
            // fastjson maps the reply, including its rows list, onto the entity. An empty reply
            // yields null and leaves the screen as it was, while malformed JSON throws into the
            // catch.
            TempletDetailEntity entity = JSON.parseObject(result, TempletDetailEntity.class);
            if (entity == null) {
                return;
            }
            // The whole object is replaced, so any picks made before the reply arrived are
            // dropped.
            detail = entity;
            titleEditText.setText(detail.title);
            fillHeader();
            // links is refilled in place rather than reassigned, because the adapter holds this
            // same list.
            links.clear();
            if (detail.rows != null) {
                links.addAll(detail.rows);
            }
            linAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showCustomToast(mActivity, "获取数据失败");
        }
    }

    /**
     * submit "0" keeps the record in editing, "1" hands it to the checker.
     */
    private void saveTemplet(String submit) {
        // Both save and submit need at least one line, but only submit also needs a checker.
        if (links.size() == 0) {
            Utils.showCustomToast(mActivity, "请扫码添加模板");
            return;
        }
        if ("1".equals(submit) && TextUtils.isEmpty(detail.check_usr_id)) {
            Utils.showCustomToast(mActivity, "请选择验收人");
            return;
        }
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Empty for a new record; the server then creates one.
        params.addBodyParameter("templetcheck_no", detail.templetcheck_no);
        // The title is read from the field at send time, because detail.title is filled only by
        // parseDetail and does not follow typing.
        params.addBodyParameter("title", titleEditText.getText().toString());
        params.addBodyParameter("cst_no", detail.cst_no);
        params.addBodyParameter("pro_no", detail.pro_no);
        params.addBodyParameter("unit_no", detail.unit_no);
        params.addBodyParameter("facbuld_no", detail.facbuld_no);
        params.addBodyParameter("elevation_no", detail.elevation_no);
        params.addBodyParameter("check_usr_id", detail.check_usr_id);
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        params.addBodyParameter("submit", submit);
        // The full current line list is sent each time, so a deleted line is simply absent from
        // rows.
        params.addBodyParameter("rows", toRows());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("saveTempletCheck"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        closeProgressDialog();
                        // On a true result, parseCommitResult sets RESULT_OK and closes; on any
                        // other result the screen stays open for another try.
                        parseCommitResult(info.result, "验收单已保存", "验收单保存失败");
                    }
                });
    }

    /**
     * Every templet must have its check time, which its scan supplies, before the record is
     * accepted.
     */
    private void acceptTemplet() {
        // For example, with three lines where the second has no check_dtm, the loop stops at the
        // second, names its templet_id, and nothing is sent.
        for (TempletLinkEntity link : links) {
            if (TextUtils.isEmpty(link.check_dtm)) {
                Utils.showCustomToast(mActivity, "请扫码验收模板" + link.templet_id);
                return;
            }
        }
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // Header fields are not sent, because this screen cannot change them for a record awaiting
        // acceptance.
        params.addBodyParameter("templetcheck_no", detail.templetcheck_no);
        params.addBodyParameter("userId", App.ctx.getUserId_2());
        params.addBodyParameter("rows", toRows());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("commitTempletCheck"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        closeProgressDialog();
                        parseCommitResult(info.result, "验收完成", "验收失败");
                    }
                });
    }

    /**
     * Like deleteTempletCheck, these endpoints answer {"result":"true"} on success.
     */
    private void parseCommitResult(String result, String okMsg, String failMsg) {
        System.out.println("templet commit result is " + result);
        try {
            // Any reply whose result is not "true" falls through to failMsg, including unparsable
            // text; {"result":"false"} and plain text both show it.
            JSONObject object = new JSONObject(result);
            if ("true".equals(object.optString("result"))) {
                Utils.showCustomToast(mActivity, okMsg);
                // finish follows at once, so the caller receives RESULT_OK with no data intent.
                setResult(RESULT_OK);
                finish();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Utils.showCustomToast(mActivity, failMsg);
    }

    /**
     * The templet lines as a JSON array. templetcheckl_no is "-1" for a line not yet stored.
     */
    private String toRows() {
        JSONArray array = new JSONArray();
        try {
            for (TempletLinkEntity link : links) {
                JSONObject object = new JSONObject();
                // org.json drops a key whose value is null, so a line with no templetcheckl_no
                // goes without that key.
                object.put("templetcheckl_no", link.templetcheckl_no);
                object.put("templet_no", link.templet_no);
                object.put("templet_id", link.templet_id);
                // check_dtm is sent as an empty string rather than dropped, so every line carries
                // that key.
                object.put("check_dtm", link.check_dtm == null ? "" : link.check_dtm);
                array.put(object);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty links list gives "[]".
        return array.toString();
    }
}
