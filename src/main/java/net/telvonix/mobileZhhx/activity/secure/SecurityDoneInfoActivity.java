/*
 * Shows the read-only details of one completed safety-hazard record. onCreate builds the views and
 * then posts the "yhNo" intent extra to the "getYhByYhNo" endpoint. On success, parseDetail reads
 * the JSON and fillView copies the first row into the hazard, rectification and acceptance
 * sections. The photo id strings go to two ImageDownloader instances with request codes 0 and 1.
 * Their results come back through mHandler on the main looper, which passes each list to the
 * matching grid adapter by msg.what.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import net.telvonix.mobileZhhx.entity.AttachmentInfo;
import net.telvonix.mobileZhhx.entity.SecureTotalInfo;
import net.telvonix.mobileZhhx.entity.SecurityEntity;
import net.telvonix.mobileZhhx.thread.ImageDownloadThread;
import net.telvonix.mobileZhhx.thread.ImageDownloader;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.ScrollGridView;
import net.telvonix.mobileZhhx.view.TitleView;

/**
 * 安全隐患已办信息页面
 */
public class SecurityDoneInfoActivity extends BaseActivity {

    /**
     * Toggled by setExpandStyle and starts false, so the first tap sets it true and makes
     * expandLayout visible.
     */
    private boolean isExpand;

    private LinearLayout expandLayout;
    private TextView expandTextView;

    private TextView zgjlTextView;
    private TextView ysjlTextView;
    private TextView zgrTextView;
    private TextView ysrTextView;

    /**
     * Both adapters are created in fillView before either downloader starts, so mHandler finds
     * them set when download results arrive.
     */
    private PhotoGridAdapter baseAdapter;
    private PhotoGridAdapter zgAdapter;
    /**
     * Created once in initView and reused by fillView, which gives each one its own request code
     * and thread list.
     */
    private ImageDownloader baseDownloader;
    private ImageDownloader zgDownloader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_done_info);
        initView();
        getDetailInfo();
    }

    private void initView() {
        initTitleView("安全检查详情");
        mTitleView.setRefreshButtonText("查看流程");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                Intent intent = new Intent(SecurityDoneInfoActivity.this, SecurityFlowActivity.class);
                // Forwards this screen's own "instNo" extra, which SecurityFlowActivity sends to
                // the server to load the workflow steps.
                intent.putExtra("instNo", getIntent().getStringExtra("instNo"));
                startActivity(intent);
            }
        });

        expandLayout = (LinearLayout) findViewById(R.id.expand_layout);
        expandTextView = (TextView) findViewById(R.id.expand_txt);
        RelativeLayout toExpand = (RelativeLayout) findViewById(R.id.to_expand);

        zgjlTextView = (TextView) findViewById(R.id.zg_conclusion);
        ysjlTextView = (TextView) findViewById(R.id.ys_conclusion);
        zgrTextView = (TextView) findViewById(R.id.zg_person);
        ysrTextView = (TextView) findViewById(R.id.ys_person);

        // The conclusion fields are shown disabled and the person fields lose their hint, so empty
        // values show as blank rather than as input prompts.
        zgjlTextView.setEnabled(false);
        ysjlTextView.setEnabled(false);
        zgrTextView.setHint("");
        ysrTextView.setHint("");

        baseDownloader = new ImageDownloader(this);
        baseDownloader.setThreadListener(new ImageDownloader.ThreadListener() {
            @Override
            public void onFinished(Message msg) {
                // Both downloaders hand their finished Message to the same mHandler, which runs on
                // the main looper, so the adapter updates happen on the UI thread.
                mHandler.sendMessage(msg);
            }
        });

        zgDownloader = new ImageDownloader(this);
        zgDownloader.setThreadListener(new ImageDownloader.ThreadListener() {
            @Override
            public void onFinished(Message msg) {
                mHandler.sendMessage(msg);
            }
        });

        // The whole toExpand row is the tap target; each tap flips the extra section once.
        toExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpandStyle();
            }
        });

    }

    /**
     * Flips isExpand and restyles from the new value. For example, false becomes true: the layout
     * is shown, the collapse arrow is used and the label reads "收起". The next tap reverses all
     * three.
     */
    private void setExpandStyle() {
        isExpand = !isExpand;
        expandLayout.setVisibility(isExpand ? View.VISIBLE : View.GONE);
        Drawable drawable = getResources().getDrawable(isExpand
                ? R.drawable.arrow_to_colla : R.drawable.arrow_to_expand);
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // minimum size first; without this the arrow would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        expandTextView.setText(isExpand ? "收起" : "更多");
        expandTextView.setCompoundDrawables(drawable, null, null, null);
    }

    private void getDetailInfo() {
        // Both callbacks close this dialog before doing anything else, so it does not stay on
        // screen after a failure.
        showProgressDialog(getResources().getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        // The record is looked up only by the "yhNo" extra passed in by the caller.
        params.addBodyParameter("yhNo", getIntent().getStringExtra("yhNo"));
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getYhByYhNo"),
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeProgressDialog();
                        Utils.showCustomToast(mActivity, R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeProgressDialog();
                        // The raw response string is passed on unchanged; all validation happens
                        // in parseDetail.
                        parseDetail(responseInfo.result);
                    }

                });
    }

    /**
     * Takes the first element of rows. A malformed body, a null rows list or an empty rows list
     * each throws inside the try. The catch turns that into the same request_failed toast as a
     * network failure. A null first element skips filling, and the screen keeps its layout
     * defaults.
     */
    private void parseDetail(String result) {
        System.out.println("security detail result is " + result);
        try {
            SecureTotalInfo totalInfo = JSON.parseObject(result, SecureTotalInfo.class);
            SecurityEntity entity = totalInfo.rows.get(0);
            if (entity != null) {
                fillView(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Utils.showCustomToast(mActivity, R.string.request_failed);
        }
    }

    /**
     * Looks the views up on every call and writes each entity field straight into its TextView,
     * then builds the two photo grids and starts their downloads.
     */
    private void fillView(SecurityEntity firstEntity) {
        TextView idTextView = (TextView) findViewById(R.id.done_security_id);
        TextView proTextView = (TextView) findViewById(R.id.done_security_pro);
        TextView ztTextView = (TextView) findViewById(R.id.done_zt_type);
        TextView gcxmTextView = (TextView) findViewById(R.id.done_gcxm);
        TextView jzTextView = (TextView) findViewById(R.id.done_jizu);
        TextView cfTextView = (TextView) findViewById(R.id.done_changf);
        TextView bgTextView = (TextView) findViewById(R.id.done_biaogao);
        TextView jclxTextView = (TextView) findViewById(R.id.done_check_type);
        TextView yhlxTextView = (TextView) findViewById(R.id.done_security_type);
        TextView yhjbTextView = (TextView) findViewById(R.id.done_security_level);
        TextView yhbzTextView = (TextView) findViewById(R.id.done_yhbz);
        TextView yhmsTextView = (TextView) findViewById(R.id.done_security_dsc);
        TextView zgcsTextView = (TextView) findViewById(R.id.done_security_way);
        TextView jcryTextView = (TextView) findViewById(R.id.done_check_person);
        TextView phoneTextView = (TextView) findViewById(R.id.done_contact_tel);
        TextView jcrqTextView = (TextView) findViewById(R.id.done_check_dtm);
        TextView zgqxTextView = (TextView) findViewById(R.id.done_deadline_dtm);
        TextView zrdwTextView = (TextView) findViewById(R.id.done_onduty_depart);
        TextView zrbzTextView = (TextView) findViewById(R.id.done_zrbz);
        TextView zrrTextView = (TextView) findViewById(R.id.done_onduty_person);

        TextView zgdtmTextView = (TextView) findViewById(R.id.zg_dtm);
        TextView ysdtmTextView = (TextView) findViewById(R.id.ys_dtm);

        ScrollGridView baseGridView = (ScrollGridView) findViewById(R.id.done_image_grid);
        ScrollGridView zgGridView = (ScrollGridView) findViewById(R.id.zg_images);
        baseGridView.setFocusable(false);
        zgGridView.setFocusable(false);
        // 第一档

        idTextView.setText(firstEntity.yhdh_id);
        proTextView.setText(firstEntity.cst_nam);
        ztTextView.setText(firstEntity.iszt_nam);
        gcxmTextView.setText(firstEntity.pro_nam);
        jzTextView.setText(firstEntity.jz_id);
        cfTextView.setText(firstEntity.cf_id);
        bgTextView.setText(firstEntity.bg_id);
        jclxTextView.setText(firstEntity.jclx_typ);
        yhlxTextView.setText(firstEntity.yhlx_typ);
        yhjbTextView.setText(firstEntity.yhjb_typ);
        yhbzTextView.setText(firstEntity.yhbz_nam);
        yhmsTextView.setText(firstEntity.yhms_sht);         // 隐患描述
        zgcsTextView.setText(firstEntity.zgcs_sht);         // 整改措施
        jcryTextView.setText(firstEntity.jcr_nam);
        phoneTextView.setText(firstEntity.jcr_phone);
        jcrqTextView.setText(firstEntity.jc_dtm);
        zgqxTextView.setText(firstEntity.zgqx_dtm);
        zrdwTextView.setText(firstEntity.zrdw_dsc);     // 责任部门
        zrbzTextView.setText(firstEntity.zrbz_nam);
        zrrTextView.setText(firstEntity.zrr_nam);
        // 第二档
        zgjlTextView.setText(firstEntity.zgjl_dsc);
        zgdtmTextView.setText(firstEntity.zg_dtm);
        zgrTextView.setText(firstEntity.zgr_nam);
        // 第三档
        ysjlTextView.setText(firstEntity.ysjl_dsc);
        ysdtmTextView.setText(firstEntity.ys_dtm);
        ysrTextView.setText(firstEntity.ysr_nam);
        // 原始图片
        baseAdapter = new PhotoGridAdapter(this);
        zgAdapter = new PhotoGridAdapter(this);
        baseGridView.setAdapter(baseAdapter);
        zgGridView.setAdapter(zgAdapter);

        // doc_ids holds ids joined by "@". For example, "a@b@c" splits into three threads, each
        // created with type "2". A null or empty string starts no download and leaves the grid
        // empty.
        if (!TextUtils.isEmpty(firstEntity.doc_ids)) {
            String[] photos = firstEntity.doc_ids.split("@");
            List<ImageDownloadThread> downloadThreads = new ArrayList<>();
            for (int i = 0; i < photos.length; i++) {
                ImageDownloadThread thread = new ImageDownloadThread(photos[i], "2");
                downloadThreads.add(thread);
            }
            // Code 0 pairs with the msg.what == 0 branch in mHandler, which fills baseAdapter.
            baseDownloader.setRequestCode(0);
            baseDownloader.setDownloadThreads(downloadThreads);
            baseDownloader.download();
        }
        // 整改后图片
        if (!TextUtils.isEmpty(firstEntity.zg_docs)) {
            String[] photos = firstEntity.zg_docs.split("@");
            List<ImageDownloadThread> downloadThreads = new ArrayList<>();
            for (int i = 0; i < photos.length; i++) {
                ImageDownloadThread thread = new ImageDownloadThread(photos[i], "2");
                downloadThreads.add(thread);
            }
            zgDownloader.setRequestCode(1);
            zgDownloader.setDownloadThreads(downloadThreads);
            zgDownloader.download();
        }
    }

    /**
     * Bound to the main looper so adapter changes run on the UI thread. msg.obj is cast to a list
     * of AttachmentInfo without a check. A what value other than 0 or 1 only closes the dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            closeProgressDialog();
            List<AttachmentInfo> infos = (List<AttachmentInfo>) msg.obj;
            if (msg.what == 0) {
                baseAdapter.setInfos(infos);
            } else if (msg.what == 1) {
                zgAdapter.setInfos(infos);
            }
        }
    };
}
