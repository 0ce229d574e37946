/*
 * Shows the full record of one personnel violation, identified by the illegal number passed to
 * goMyActivity. onCreate binds the text views, then getDetail posts that number to
 * getIllegalDetail and, on a successful reply, fills each view from the JSON and keeps the pgmId
 * and tblNam values. The history icon uses those two values plus the illegal number to open
 * ApprovalDetailSPActivity, so it does nothing until the detail has loaded.
 */
package net.telvonix.mobileZhhx.activity.illegal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailSPActivity;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AttachmentShowView;

import org.json.JSONObject;

/**
 * 待办/已办的详情
 */

public class IllegalDetailActivity extends BaseActivity{
    /**
     * Extra carrying the record key; it is read once in onCreate and sent as the illegalno body
     * parameter.
     */
    private static final String KEY_ILLEGAL_NO="key_illegal_no";
    private String illegalNo;
    private TextView idText,projectText,constructionText,teamText,unitText,workerText,worktypeText
            ,illegaltimeText,illegalreasonText,eventText,dealresultText;
    private AttachmentShowView attachmentShowView;
    /**
     * Filled only by a successful getDetail reply; while this or tblNam is null or empty, the
     * history icon stays inactive.
     */
    private String pgmId;
    private String tblNam;
    /**
     * Started with startActivityForResult, so the caller's request code comes back to the caller's
     * onActivityResult.
     */
    public static void goMyActivity(Activity activity,int requestCode,String illegalNo){
        Intent intent=new Intent(activity, IllegalDetailActivity.class);
        intent.putExtra(KEY_ILLEGAL_NO,illegalNo);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_illegal_detail);
        illegalNo=getIntent().getStringExtra(KEY_ILLEGAL_NO);
        initView();
        getDetail();
    }

    private void initView() {
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IllegalDetailActivity.this.finish();
            }
        });
        ((TextView)findViewById(R.id.title_text)).setText("人员违章详情");
        findViewById(R.id.activity_illegal_detail_historyImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come from the detail reply, so a tap is ignored if it comes before
                // the reply, after a failed request, or when the server omits them, because
                // optString turns missing keys into empty strings.
                if (!TextUtils.isEmpty(pgmId) && !TextUtils.isEmpty(tblNam)){
                    Intent intent=new Intent(IllegalDetailActivity.this, ApprovalDetailSPActivity.class);
                    intent.putExtra("pgmId",pgmId);
                    intent.putExtra("tblNam",tblNam);
                    // The approval history is looked up by this record's illegal number.
                    intent.putExtra("pkValue",illegalNo);
                    startActivity(intent);
                }
            }
        });

        idText=(TextView)findViewById(R.id.activity_illegal_detail_idText);
        projectText=(TextView)findViewById(R.id.activity_illegal_detail_projectText);
        constructionText=(TextView)findViewById(R.id.activity_illegal_detail_constructionText);
        teamText=(TextView)findViewById(R.id.activity_illegal_detail_teamText);
        unitText=(TextView)findViewById(R.id.activity_illegal_detail_unitText);
        workerText=(TextView)findViewById(R.id.activity_illegal_detail_workerText);
        worktypeText=(TextView)findViewById(R.id.activity_illegal_detail_workertypeText);
        illegaltimeText=(TextView)findViewById(R.id.activity_illegal_detail_illegaltimeText);
        illegalreasonText=(TextView)findViewById(R.id.activity_illegal_detail_illegalreasonText);
        eventText=(TextView)findViewById(R.id.activity_illegal_detail_eventText);
        dealresultText=(TextView)findViewById(R.id.activity_illegal_detail_dealresultText);
        attachmentShowView=(AttachmentShowView)findViewById(R.id.activity_illegal_new_attachShowView);
    }

    private void getDetail() {
        HttpUtils httpUtils=new HttpUtils();
        // Starts from the app's shared request parameters, to which only the record key is added.
        RequestParams params=App.ctx.getParams_2();
        params.addBodyParameter("illegalno",illegalNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getIllegalDetail"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    // optString renders a boolean true and the string "true" alike as "true", so
                    // either form counts as success; anything else shows the server's msg.
                    if (!"true".equals(jsonObject.optString("result"))){
                        Utils.toast(jsonObject.optString("msg"));
                    }else{
                        // A missing field shows as empty text, because optString returns an empty
                        // string for an absent key.
                        idText.setText(jsonObject.optString("illegalid"));
                        projectText.setText(jsonObject.optString("projectcstname"));
                        constructionText.setText(jsonObject.optString("constructteamname"));
                        teamText.setText(jsonObject.optString("teamname"));
                        unitText.setText(jsonObject.optString("subcontractorname"));
                        workerText.setText(jsonObject.optString("illegalworkername"));
                        worktypeText.setText(jsonObject.optString("worktypename"));
                        illegaltimeText.setText(jsonObject.optString("illegaltime"));
                        illegalreasonText.setText(jsonObject.optString("illegalreasonname"));
                        eventText.setText(jsonObject.optString("incident"));
                        dealresultText.setText(jsonObject.optString("dealresult"));
                        // fastjson maps the attachments array text onto AttachEntity objects for
                        // the attachment view.
                        attachmentShowView.updateData(JSON.parseArray(jsonObject.optString("attachments"), AttachEntity.class));
                        // Stored last, after the views are filled; an exception earlier in this
                        // block leaves them unset and the history icon inactive.
                        pgmId=jsonObject.optString("pgmId");
                        tblNam=jsonObject.optString("tblNam");
                    }
                } catch (Exception e) {
                    // A parsing error is only logged, so the screen stays partly or wholly blank
                    // without a message.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network failure shows a toast and leaves every field empty.
                Utils.toast("网络请求失败");
            }
        });
    }

}
