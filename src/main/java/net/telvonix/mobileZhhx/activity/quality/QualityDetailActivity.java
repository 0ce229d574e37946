/*
 * Shows one inspection request passed in through the intent and lets the user expand its extra
 * details. A title-bar button drives the request's next step. onResume reloads the request's
 * detail lines and QC2 record from local storage, and setTitleRightText uses that record plus the
 * request status to choose between opening QualityInputActivity, a two-item menu, or a pass/fail
 * picker. Upload runs as a chain: a background reload, a POST of the JSON built by revertToJson,
 * then a multipart image POST, and finally a local status update. Starting the flow posts the
 * chosen result and, on success, deletes the local records and closes the screen.
 */
package net.telvonix.mobileZhhx.activity.quality;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.dao.QcndInfoDao;
import net.telvonix.mobileZhhx.dao.QualityNdDao;
import net.telvonix.mobileZhhx.dao.QualityStDao;
import net.telvonix.mobileZhhx.entity.QcndInfo;
import net.telvonix.mobileZhhx.entity.QualityQcndInfo;
import net.telvonix.mobileZhhx.entity.QualityQcstInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.PhotoUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.pickdialog.PickDialog;
import net.telvonix.mobileZhhx.view.popwindow.AbstractSpinerAdapter;
import net.telvonix.mobileZhhx.view.popwindow.SpinerPopWindow;

import org.json.JSONArray;
import org.json.JSONObject;

public class QualityDetailActivity extends BaseActivity {
    /**
     * stDao holds the request headers, ndDao the detail lines and infoDao the QC2 record; this
     * screen addresses all three by byd_no.
     */
    private QualityStDao stDao;
    private QualityNdDao ndDao;
    private QcndInfoDao infoDao;
    private TextView expandTextView;
    private LinearLayout expandLayout;
    private QualityQcstInfo stInfo;
    private SpinerPopWindow spinerPopWindow;
    private PickDialog pickDialog;
    /**
     * Starts false, so the first tap on the expand button shows the hidden section.
     */
    private boolean isExpand;
    /**
     * Null until onResume or onUploadBtnClick loads it, and stays null while no QC2 record is
     * saved for this request; that null is what makes the title offer QC2 processing.
     */
    private QcndInfo qcInfo;
    private String ishg = "01"; //01合格  02不合格
    /**
     * Index last picked in the pass/fail dialog, handed back to it on reopening so the previous
     * choice is preselected; -1 means nothing picked yet.
     */
    private int selectedIndex = -1;
    /**
     * Filled once by initPicker; the picker listener maps position 0 to "01" and any other
     * position to "02".
     */
    private List<String> hgList = new ArrayList<String>();
    /**
     * Replaced wholesale by each DAO query, so revertToJson sends the lines from the latest load.
     */
    private List<QualityQcndInfo> qcndInfos = new ArrayList<QualityQcndInfo>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_detail_activity);
        // May be null when the extra is missing; the uses below either check it or run only from
        // buttons that setTitleRightText wires after the null check in onResume.
        stInfo = (QualityQcstInfo) getIntent().getSerializableExtra("QCINFO");
        // The DAOs must exist before onResume queries them, and the picker and menu must exist
        // before setTitleRightText attaches them to the title button.
        initDB();
        initView();
        initPicker();
        initSpinerPopWindow();
    }

    private void initDB() {
        stDao = new QualityStDao(this);
        ndDao = new QualityNdDao(this);
        infoDao = new QcndInfoDao(this);
    }

    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so once QualityInputActivity saves a QC2 record the
        // title button switches from the QC2 option to the menu or to flow start.
        if (stInfo != null) {
            String selects = "userid = ? and byd_no = ?";
            String[] args = {App.ctx.getUserId_2(), stInfo.byd_no};
            qcndInfos = ndDao.queryQcDetaiList(selects, args);
            qcInfo = infoDao.queryOneQc2Info(selects, args);
            setTitleRightText();
        }
    }

    private void initView() {
        initTitleView("报验单详情");
        TextView idTv = (TextView) findViewById(R.id.quality_id);
        TextView lyTv = (TextView) findViewById(R.id.quality_ly);
        TextView jcnrTv = (TextView) findViewById(R.id.quality_jcnr);
        TextView qc2DtmTv = (TextView) findViewById(R.id.quality_qc2_dtm);
        TextView zyTv = (TextView) findViewById(R.id.quality_zy);
        TextView cfTv = (TextView) findViewById(R.id.quality_cf);
        TextView bgTv = (TextView) findViewById(R.id.quality_bg);
        TextView jzTv = (TextView) findViewById(R.id.quality_jz);
        TextView zybwTv = (TextView) findViewById(R.id.quality_zybw);
        TextView etfqpTv = (TextView) findViewById(R.id.quality_etfqp);
        TextView gxTv = (TextView) findViewById(R.id.quality_gx);
        TextView jcdTv = (TextView) findViewById(R.id.quality_jcd);
        TextView sgdTv = (TextView) findViewById(R.id.quality_sgd);
        TextView gzTv = (TextView) findViewById(R.id.quality_gz);
        TextView bzzTv = (TextView) findViewById(R.id.quality_bzz);
        TextView qc2NamTv = (TextView) findViewById(R.id.quality_qc2_nam);
        TextView lwxzTv = (TextView) findViewById(R.id.quality_lwxz);
        TextView qc1NamTv = (TextView) findViewById(R.id.quality_qc1_nam);
        TextView byDtmTv = (TextView) findViewById(R.id.quality_bydtm);
        TextView isblTv = (TextView) findViewById(R.id.quality_isbl);
        LinearLayout blsmLayout = (LinearLayout) findViewById(R.id.blsm_layout);
        TextView blsmTv = (TextView) findViewById(R.id.quality_blsm);
        if (stInfo != null) {
            idTv.setText(stInfo.byd_id);
            lyTv.setText(stInfo.ly_dsc);
            jcnrTv.setText(stInfo.jcys);
            qc2DtmTv.setText(stInfo.qc2_dtm);
            zyTv.setText(stInfo.zy_dsc);
            cfTv.setText(stInfo.cf_dsc);
            bgTv.setText(stInfo.bg_dsc);
            jzTv.setText(stInfo.jz_dsc);
            zybwTv.setText(stInfo.zybw);
            etfqpTv.setText(stInfo.etfqp_id);
            gxTv.setText(stInfo.gx_nam);
            jcdTv.setText(stInfo.jcd_dsc);
            sgdTv.setText(stInfo.sgd_dsc);
            gzTv.setText(stInfo.gz_nam);
            bzzTv.setText(stInfo.bzz_nam);
            qc2NamTv.setText(stInfo.qc2_nam);
            lwxzTv.setText(stInfo.lwxz_dsc);
            qc1NamTv.setText(stInfo.qc1_nam);
            byDtmTv.setText(stInfo.by_dtm);
            // Only "Y" counts as yes; any other value, including null, shows no and hides the
            // explanation row.
            isblTv.setText("Y".equals(stInfo.isbl) ? "是" : "否");
            blsmTv.setText(stInfo.blsm);
            blsmLayout.setVisibility("Y".equals(stInfo.isbl) ? View.VISIBLE : View.GONE);
        }

        RelativeLayout expandBtn = (RelativeLayout) findViewById(R.id.expand_btn);
        expandTextView = (TextView) findViewById(R.id.expand_txt);
        expandLayout = (LinearLayout) findViewById(R.id.expand_layout);
        expandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpandStyle();
            }
        });
    }

    private void initSpinerPopWindow() {
        List<String> menuList = new ArrayList<String>();
        menuList.add("QC2处理");
        menuList.add("上传提交");
        spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.refreshData(menuList, 0);
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Guards both menu entries, since each needs byd_no to address the request.
                if (stInfo == null || TextUtils.isEmpty(stInfo.byd_no)) {
                    Utils.showCustomToast(mActivity, "报验单不存在");
                    return;
                }
                // Positions follow menuList order: 0 opens QC2 input for this request, and 1
                // starts the upload chain.
                if (pos == 0) {
                    Intent intent = new Intent(QualityDetailActivity.this,QualityInputActivity.class);
                    intent.putExtra("BYDNO",stInfo.byd_no);
                    startActivity(intent);
                }
                else if (pos == 1) {
                    onUploadBtnClick();
                }

            }
        });
    }

    private void setTitleRightText() {
        System.out.println("qc sta is " + stInfo.byd_sta);
        // Branches are tested in order. With no QC2 record, any status other than "2" shows the
        // QC2 button, so the "1" branch is reached only once a record exists. For example, qcInfo
        // null with status "1" gives the QC2 button, while qcInfo set with status "1" gives the
        // flow-start picker. When no branch matches, such as status "2", the button keeps whatever
        // text and listener it already had.
        if (qcInfo == null && !"2".equals(stInfo.byd_sta)) {
            mTitleView.setRefreshButtonBackGround(0);
            mTitleView.setRefreshButtonText("QC2处理");
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    Intent intent = new Intent(QualityDetailActivity.this,QualityInputActivity.class);
                    intent.putExtra("BYDNO",stInfo.byd_no);
                    startActivity(intent);
                }
            });
        }
        else if ("0".equals(stInfo.byd_sta)) {
            mTitleView.setRefreshButtonText("");
            mTitleView.setRefreshButtonBackGround(R.drawable.list1);
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    spinerPopWindow.showAsDropDown(titlebutton);
                }
            });
        }
        else if ("1".equals(stInfo.byd_sta)) {
            mTitleView.setRefreshButtonBackGround(0);
            mTitleView.setRefreshButtonText("启动流程");
            mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                @Override
                public void onClick(View titlebutton) {
                    // The list is set after show on every opening, passing selectedIndex so the
                    // last choice is marked.
                    pickDialog.show();
                    pickDialog.initListViewData(hgList, selectedIndex);
                }
            });
        }
    }

    private void setExpandStyle() {
        // Each tap flips the flag and then derives visibility, icon and label from it, so the
        // three always agree.
        isExpand = !isExpand;
        expandLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        Drawable drawable = getResources().getDrawable(isExpand ? R.drawable.arrow_to_colla : R.drawable.arrow_to_expand);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        expandTextView.setText(isExpand ? "收起" : "展开");
        expandTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void initPicker() {
        pickDialog = new PickDialog(this, "请选报验结果");
        pickDialog.setPickDialogListener(new PickDialog.PickDialogListener() {
            @Override
            public void onListItemClick(int position) {
                // Stored even for a negative position, which then starts nothing.
                selectedIndex = position;
                if (position >= 0) {
                    // Only position 0 sends "01"; any other non-negative position sends "02". The
                    // flow starts straight from the pick, with no separate confirm step.
                    ishg = position == 0 ? "01" : "02";
                    flowStart();
                }
            }

        });
        hgList.add("合格");
        hgList.add("不合格");
    }

    private void onUploadBtnClick() {
        //查询报验明细信息
        new AsyncTask<Void, Void, QcndInfo>() {
            // Reloads on a worker thread so the upload carries what QualityInputActivity last
            // saved, and refreshes the qcInfo and qcndInfos fields that revertToJson and
            // uploadImage read.
            @Override
            protected QcndInfo doInBackground(Void... params) {
                String selects = "userid = ? and byd_no = ?";
                String[] args = {App.ctx.getUserId_2(), stInfo.byd_no};
                qcndInfos = ndDao.queryQcDetaiList(selects, args);
                qcInfo = infoDao.queryOneQc2Info(selects, args);
                return qcInfo;
            }

            @Override
            protected void onPostExecute(QcndInfo result) {
                // Runs on the UI thread, where the progress dialog and the HTTP call are started.
                uploadToServer(result);
            }
        }.execute();
    }

    private void uploadToServer(QcndInfo info) {
        // Without network the chain stops here with a toast; nothing is posted and the local
        // status stays unchanged.
        if (!Utils.isNetAvailable(this)) {
            closeProgressDialog();
            Utils.showCustomToast(mActivity, R.string.no_network);
        }
        else {
            showProgressDialog("正在上传报验信息...");
            HttpUtils httpUtils = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("orgno", "2");
            params.addBodyParameter("userid", App.ctx.getUserId_2());
            // Built from qcInfo and qcndInfos as loaded by onUploadBtnClick just before.
            params.addBodyParameter("qc2params", revertToJson());

            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("commitBydInfo"), params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException exception, String errormsg) {
                    closeProgressDialog();
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is left open here because parseSaveResult either closes it or
                    // hands it on to uploadImage, which changes its message.
                    parseSaveResult(responseInfo.result);
                }
            });
        }

    }

    private void parseSaveResult(String result) {
        System.out.println("flow result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            String dslt = object.optString("result");
            // There are three outcomes. A "success" result with state "1" means the server already
            // has this request, so the local header and lines are deleted and the screen closes. A
            // "success" result with any other state goes on to the image upload. Anything else,
            // including a body that is not JSON, reports failure and keeps local data for another
            // try.
            if ("success".equals(dslt)) {
                String state = object.optString("state");
                if ("1".equals(state)) {
                    closeProgressDialog();
                    Utils.showCustomToast(mActivity, "报验重复，报验单已报验！");
                    stDao.delete(stInfo.byd_no);
                    ndDao.delete(stInfo.byd_no);
                    finish();
                }
                else {
                    uploadImage();
                }
            }
            else {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, "报验信息上传失败");
            }
        } catch (Exception e) {
            closeProgressDialog();
            Utils.showCustomToast(mActivity, "报验信息上传失败");
        }
    }

    private void uploadImage() {
        // With no saved image list the header upload alone counts as complete, and the status is
        // still moved on.
        if (qcInfo != null && !TextUtils.isEmpty(qcInfo.images)) {
            progressDialog.setMsg("正在上传图片...");
            String[] paths = qcInfo.images.split("@");
            com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("keyNo", stInfo.byd_no);
            params.addBodyParameter("userid", App.ctx.getUserId_2());
            params.addBodyParameter("tabNam", "SGBYDMST");
            for (int i = 0; i < paths.length; i++) {
                System.out.println("图片路径是: " + paths[i]);
                // Each image is sent as the file PhotoUtil.reviseAndCopyBitmap returns for its
                // path, not the stored path itself.
                File file = PhotoUtil.reviseAndCopyBitmap(paths[i]);
                params.addBodyParameter("file" + i, file);
            }
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getSevertLetUrl("MobileFileUploadServlet"), params, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException e, String s) {
                    closeProgressDialog();
                    Utils.showCustomToast(mActivity, R.string.request_failed);
                }

                @Override
                public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                    closeProgressDialog();
                    System.out.println("receive result is " + stringResponseInfo.result);
                    // Only a body of exactly "success" counts; on any other reply the status is
                    // not moved and the thumbnail files stay.
                    if ("success".equals(stringResponseInfo.result)) {
                        Utils.showCustomToast(mActivity, "图片上传成功");
                        // Clears the thumbnail folder only after the server has accepted the
                        // images.
                        PhotoUtil.deleteAllFile(new File(PhotoUtil.getThumbPicPath()));
                        refreshTitle();
                    }
                    else {
                        Utils.showCustomToast(mActivity, "图片上传失败");
                    }
                }
            });
        }
        else {
            closeProgressDialog();
            Utils.showCustomToast(mActivity, "报验信息上传成功");
            refreshTitle();
        }
    }

    private void refreshTitle() {
        // The in-memory status is set first so setTitleRightText sees it, then the same value is
        // written locally so reopening this request shows the same state. Which button appears
        // still depends on qcInfo, as laid out in setTitleRightText.
        stInfo.byd_sta = "1";
        setTitleRightText();
        stDao.updateBydSta(stInfo.byd_no, "1");
    }

    private void flowStart() {
        showProgressDialog("正在提交流程...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        // Carries the pass/fail code set by the picker listener through ishg.
        params.addBodyParameter("BYD_NO", stInfo.byd_no);
        params.addBodyParameter("ISHG", ishg);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("commitBydWorkFlow"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String errormsg) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Unlike the upload, the dialog closes before parsing here, since no further
                // request follows.
                closeProgressDialog();
                parseFlowResult(responseInfo.result);
            }
        });
    }

    private void parseFlowResult(String result) {
        System.out.println("flow result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            String dslt = object.optString("result");
            // Both success states delete the local header and lines and close the screen; only a
            // failure result or a body that is not JSON leaves the request in place.
            if ("success".equals(dslt)) {
                String state = object.optString("state");
                if ("1".equals(state)) {
                    Utils.showCustomToast(mActivity, "报验重复，报验单已报验！");
                }
                else {
                    Utils.showCustomToast(mActivity, "启动流程成功");
                }
                stDao.delete(stInfo.byd_no);
                ndDao.delete(stInfo.byd_no);
                finish();
            }
            else {
                Utils.showCustomToast(mActivity, "启动流程失败");
            }
        } catch (Exception e) {
            Utils.showCustomToast(mActivity, "启动流程失败");
        }
    }

    // Builds the JSON array of the inspection header and its detail lines for upload
    private String revertToJson() {
        // Sends a one-element array holding a single header object, with its lines nested under
        // "bydlins". The keys differ from the field names, for example qc_note goes out as QC2_NOT
        // and eqcr_no as EQCR_ID, so edits must keep the keys as written.
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject object = new JSONObject();
            object.put("BYD_NO", stInfo.byd_no);
            // Without a QC2 record, only BYD_NO and the lines are sent.
            if (qcInfo != null) {
                object.put("QC2DC_DTM", getSafeString(qcInfo.dc_dtm));
                object.put("YS_DTM", getSafeString(qcInfo.ys_dtm));
                object.put("BY_TYP", getSafeString(qcInfo.by_typ));
                object.put("EQCR_ID", getSafeString(qcInfo.eqcr_no));
                object.put("NCR_ID", getSafeString(qcInfo.ncr_id));
                object.put("EQCR_TYP", getSafeString(qcInfo.eqcr_typ));
                object.put("YZ_DSC", getSafeString(qcInfo.yz_dsc));
                object.put("YQYZ_DTM", getSafeString(qcInfo.yqyz_dtm));
                object.put("YSYJ_DSC", getSafeString(qcInfo.ysyj_dsc));
                object.put("QC2_NOT", getSafeString(qcInfo.qc_note));
                object.put("SJDC_DTM", getSafeString(qcInfo.sjdc_dtm));
                object.put("SJYS_DTM", getSafeString(qcInfo.sjys_dtm));
                object.put("YCTG_TYP", getSafeString(qcInfo.yctg_typ));
                object.put("YZTG_DTM", getSafeString(qcInfo.yztg_dtm));
                object.put("YZYS_DSC", getSafeString(qcInfo.yzyj_dsc));
                object.put("CLCS_DSC", getSafeString(qcInfo.clcs_dsc));
                object.put("YZ_NOT", getSafeString(qcInfo.yz_note));
            }

            JSONArray array = new JSONArray();
            for (int i = 0; i < qcndInfos.size(); i++) {
                QualityQcndInfo info = qcndInfos.get(i);
                JSONObject obj = new JSONObject();
                obj.put("bydlin_no", getSafeString(info.bydlin_no));
                obj.put("jcnrlin_dsc", getSafeString(info.jcnrlin_dsc));
                obj.put("jcrqlin_dtm", getSafeString(info.jcrqlin_dtm));
                obj.put("hglin", getSafeString(info.hglin));
                obj.put("remark", getSafeString(info.remark));
                array.put(obj);
            }
            object.put("bydlins", array);
            // The header is added to the outer array last, so if any put throws, the caught
            // exception leaves the method returning "[]".
            jsonArray.put(object);

        } catch (Exception e) {
        }
        System.out.println("json params " + jsonArray.toString());
        return jsonArray.toString();
    }

    private String getSafeString(String str) {
        // Null and empty both become "", so every key is present; org.json's put with a null value
        // would drop the key instead.
        return TextUtils.isEmpty(str) ? "" : str;
    }

}
