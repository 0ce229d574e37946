/*
 * Drives the hazard workflow submission screen. On creation it reads the command and hazard record
 * from the Intent, asks the getNodeUser endpoint for candidate next handlers, and lets the user
 * add or remove handlers in a grid. The title button picks a chain of server calls from tabIndex,
 * the command's oprTyp and the record's wf_sta. For drafts, startFlow creates the record,
 * parseStartResult may upload hazard photos, and getDetailInfo refreshes wf_sta and fj_no before
 * submitData and submitFlow post the step. A successful submitFlow ends in close(), which deletes
 * the local record and returns the tab index.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.dao.SecureDao;
import net.telvonix.mobileZhhx.entity.CommandEntity;
import net.telvonix.mobileZhhx.entity.SecureTotalInfo;
import net.telvonix.mobileZhhx.entity.SecurityEntity;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.PhotoUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.ScrollGridView;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 隐患流程处理
 */
public class SubmitFlowActivity extends BaseActivity {

    /**
     * Workflow command from the "Command" extra. Its instNo, oprTyp and oprIdx feed getNodeUser
     * and the final "post" call, and submitFlow also sends its actObjNo and backObjNo.
     */
    private CommandEntity cmdEntity = new CommandEntity();
    /**
     * Hazard record from the "Secure" extra. parseStartResult and parseDetail write yhdh_no,
     * img_key, wf_sta and fj_no back into it, so later steps in a chain read the updated values.
     */
    private SecurityEntity entity = new SecurityEntity();
    private UserAdapter userAdapter;
    private ScrollGridView userGridView;
    private TextView operTextView;
    private EditText memoEditText;
    private SecureDao secureDao;
    /**
     * Scratch list filled by parseResult and handed to the adapter in one call after parsing ends.
     */
    private List<SortUser> uniqUsers = new ArrayList<>();
    private int index = 0; //不同index, 不同处理, 0草稿箱, 1待提交

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_submit);
        // initData must run before initView, because the submit handler and the visibility checks
        // read entity and cmdEntity. getNextFlower comes last because it fills the adapter that
        // initView creates.
        initData();
        initView();
        getNextFlower();
    }

    private void initData() {
        secureDao = new SecureDao(this);
        // Falls back to 0, the draft case, when the caller passes no tabIndex.
        index = getIntent().getIntExtra("tabIndex", 0);
        System.out.println("receive index is "+index);
        cmdEntity = (CommandEntity) getIntent().getSerializableExtra("Command");
        // A missing command is replaced with an empty one so that later field reads on cmdEntity
        // do not throw. getNextFlower returns early when its oprTyp is empty.
        if (cmdEntity ==null){
            cmdEntity = new CommandEntity();
        }
        System.out.println("flow oprtyp is "+cmdEntity.oprTyp +" , backno is "+cmdEntity.backObjNo);
        entity = (SecurityEntity) getIntent().getSerializableExtra("Secure");
        System.out.println("receive security entity is "+entity.toString());
    }

    private void initView() {
        // Read once here; the click handler below uses this captured copy.
        final String oprTyp = cmdEntity.oprTyp;
        initTitleView("流程处理");
        mTitleView.setRefreshButtonText("提交");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                //03被闭环退回及部分处理类型不需要选择下一步处理人
                if ("03".equals(entity.wf_sta) || "04".equals(oprTyp) || "12".equals(oprTyp) ||
                    "11".equals(oprTyp) || "95".equals(oprTyp) || "00".equals(oprTyp) || userAdapter.getUsers().size() != 0){
                    // Drafts, and commands with oprTyp "10" from any tab, take the start path. Tab
                    // 1 reaches its own branch only for other oprTyp values.
                    if (index == 0 || "10".equals(oprTyp)){
                        // When either the image key or the hazard image list is empty, the record
                        // is started on the server. Before that, rectification photos are uploaded
                        // under fj_no if both exist. Otherwise this branch only uploads the hazard
                        // photos under the existing img_key and makes no flow call.
                        if (TextUtils.isEmpty(entity.img_key) || TextUtils.isEmpty(entity.yh_images)){
                            if (!TextUtils.isEmpty(entity.zg_images) && !TextUtils.isEmpty(entity.fj_no)){
                                uploadImage(entity.zg_images,entity.fj_no);
                            }
                            startFlow();
                        }else{
                            uploadImage(entity.yh_images,entity.img_key);
                        }
                    }else if(index==1){
                        // Records in state "01" or "03" first resend their rectification and
                        // acceptance data through submitData, which then calls submitFlow. Records
                        // in other states post the workflow step directly.
                        if ("01".equals(entity.wf_sta) || "03".equals(entity.wf_sta)){
                            submitData();
                        }else{
                            submitFlow();
                        }
                    }
                }else{
                    // Reached only when no exempt code matches and the grid holds no user.
                    AlertDialog dialog = new AlertDialog(mActivity);
                    dialog.builder();
                    dialog.setPositiveButton("确定", null);
                    dialog.setMsg("请选择后续处理人");
                    dialog.show();
                }
            }
        });

        operTextView = (TextView) findViewById(R.id.cmd_nam);
        memoEditText = (EditText) findViewById(R.id.memo_edit);
        // The memo is hidden for drafts, but submitData and submitFlow still read its current
        // text.
        memoEditText.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
        ImageView addView = (ImageView) findViewById(R.id.per_add);
        // The operation's display name comes from the "OperNam" extra.
        operTextView.setText(getIntent().getStringExtra("OperNam"));
        userGridView = (ScrollGridView) findViewById(R.id.hxper_grid);
        userAdapter = new UserAdapter(this);
        userGridView.setAdapter(userAdapter);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent personIntent = new Intent(SubmitFlowActivity.this, PersonSelectActivity.class);
                // onActivityResult matches request code 0 to read back the chosen "persons".
                personIntent.putExtra("type",2);
                startActivityForResult(personIntent, 0);
            }
        });
        userGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true marks the long press as consumed.
                showRemoveDialog(position,userAdapter);
                return true;
            }
        });
        //退回的流程不需要重新选择人员
        if ("03".equals(entity.wf_sta) || "04".equals(oprTyp) || "12".equals(oprTyp) ||
                "11".equals(oprTyp) || "95".equals(oprTyp)){
            // Hides the label and add button for the listed codes. "00" is exempt from the handler
            // check on submit but keeps the add button visible.
            TextView labelTextView = (TextView) findViewById(R.id.per_label);
            labelTextView.setVisibility(View.GONE);
            addView.setVisibility(View.GONE);
        }
    }

    private void showRemoveDialog(final int pos,final UserAdapter userAdapter) {
        AlertDialog dialog = new AlertDialog(mActivity);
        dialog.builder();
        // The name shown is read from the adapter item at pos, cast to SortUser.
        dialog.setMsg("确定删除" + ((SortUser)userAdapter.getItem(pos)).name + "?");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the dialog was built.
                userAdapter.removeUser(pos);
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.show();
    }

    /**
     * Asks the server for the next node's possible handlers. The query is keyed by instance,
     * business number, process type, step index and the current user.
     */
    private void getNextFlower() {
        // Without a process type no query is made, so the grid starts empty and handlers can come
        // only from PersonSelectActivity.
        if (cmdEntity ==null || TextUtils.isEmpty(cmdEntity.oprTyp)){
            return;
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("instNo", cmdEntity.instNo);//流程实例编号
        params.addBodyParameter("objNo", entity.object_no);//业务编号
        params.addBodyParameter("oprTyp", cmdEntity.oprTyp);//处理类型
        params.addBodyParameter("oprIdx", cmdEntity.oprIdx);//操作序号
        params.addBodyParameter("userId", App.ctx.getUserId_2());//当前用户
        params.addBodyParameter("pkValue",getIntent().getStringExtra("PkValue"));
        // The same fixed table name is sent by uploadImage and submitFlow.
        params.addBodyParameter("tableName","SGYHGLMST");
        params.addBodyParameter("flag","android");//默认为空 android 为用来区分是手机端还是pc端
        System.out.println("params is "+cmdEntity.toString());
        System.out.println("pk value is "+getIntent().getStringExtra("PkValue"));
        // The call is asynchronous. On failure the grid stays as it is and no message is shown.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getNodeUser"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // This endpoint replies in XML, unlike the JSON replies handled elsewhere here.
                parseResult(responseInfo.result);
            }
        });
    }

    /**
     * Walks the XML with a pull parser and builds a SortUser for each User element. Users reach
     * the adapter only after the whole document parses. Any exception skips addUsers, so a
     * malformed reply adds nobody.
     */
    private void parseResult(String result) {
        System.out.println("result is " + result);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(result));// 将XML文件变成IO流传进去
            int eventType = parser.getEventType();
            SortUser user;
            // 判断现在事件类型是否是END_DOCUMENT（文档结束），文档不结束就继续循环
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // Clearing at document start keeps a repeated parse from piling earlier
                        // users into this list.
                        uniqUsers.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        // 获取当前标签的名字
                        String tag = parser.getName();
                        System.out.println("tag nam = " + tag);
                        if ("User".equals(tag)) {
                            user = new SortUser();
                            // Attributes are read by position, not by name: 0 is userid, 1 name, 2
                            // position and 3 mopno, so their order in the reply decides the
                            // mapping. For example, User with attributes "u1","n1","p1","m1" gives
                            // userid u1 and name n1.
                            user.userid = parser.getAttributeValue(0);
                            user.name = parser.getAttributeValue(1);
                            user.position = parser.getAttributeValue(2);
                            user.mopno = parser.getAttributeValue(3);
                            uniqUsers.add(user);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next(); // parser.next()必须有，不然是一个死循环
            }
            userAdapter.addUsers(uniqUsers);
        }  catch (Exception e) {
        }
    }

    //启动流程
    private void startFlow() {
        // The message depends only on whether oprTyp is "10". The dialog stays up across the later
        // steps until one of them closes it.
        String msg = "10".equals(cmdEntity.oprTyp) ? "正在提交流程..." : "启动流程...";
        showProgressDialog(msg);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");//(必传)
        params.addBodyParameter("userid", App.ctx.getUserId_2());//(必传)
        params.addBodyParameter("yh_no", entity.yhdh_no);//隐患登记单号 保存后回参
        params.addBodyParameter("cst_no", entity.cst_no);//施工单位

        params.addBodyParameter("gcxm_no", entity.pro_no);//工程项目
        params.addBodyParameter("jclx_no", entity.jclx_no);//检查类型
        params.addBodyParameter("yhlx_no", entity.yhlx_no);//隐患类型
        params.addBodyParameter("yhjb_no", entity.yhjb_no);//隐患级别
        params.addBodyParameter("yhms_sht", entity.yhms_sht);//隐患描述
        params.addBodyParameter("zgcs_sht", entity.zgcs_sht);//整改措施
        params.addBodyParameter("jcrid", entity.jcr_id);//检查人
        params.addBodyParameter("jcrdh", entity.jcr_phone);//检查人电话
        params.addBodyParameter("jcdtm", entity.jc_dtm);//检查日期
        params.addBodyParameter("zgqx_dtm", entity.zgqx_dtm);//整改期限
        params.addBodyParameter("zrdw_no", entity.zrdw_no);//责任单位
        params.addBodyParameter("zrrid", entity.zrr_id);//责任人
        // Selected handler ids joined by getUserIds, for example "u1;u2".
        params.addBodyParameter("hxclrs",getUserIds(userAdapter.getUsers()));//会显处理人
        params.addBodyParameter("cf_no",entity.cf_no);//惩罚依据
        params.addBodyParameter("yhbz_no",entity.yhbz_no);//隐患班组
        params.addBodyParameter("zrbz_no",entity.zrbz_no);
        params.addBodyParameter("jz_no",entity.jz_no);
        params.addBodyParameter("bg_no",entity.bg_no);
        params.addBodyParameter("wf_sta","00");//(00上报 01退回 02销单 03并发退回)，默认传00
        params.addBodyParameter("isztFlg", entity.iszt_flg);//是否整体隐患(0 否 1是)
        System.out.println("gcxm_no is "+entity.pro_no+"--"+entity.pro_nam);
        // The reply is JSON with a "result" field, and parseStartResult continues the chain.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createYhByInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseStartResult(responseInfo.result);
            }
        });
    }

    //返回隐患单号 并上传相关照片
    private void parseStartResult(String result) {
        System.out.println("flow start result: "+result);
        try {
            JSONObject object = new JSONObject(result);
            // Only the exact string "success" counts. Anything else, including a missing field,
            // shows the failure toast and stops the chain.
            if ("success".equals(object.optString("result"))){
                // The returned YH_NO becomes the record number used next by getDetailInfo and
                // submitData.
                entity.yhdh_no = object.optString("YH_NO");
                if (!TextUtils.isEmpty(entity.yh_images) && !TextUtils.isEmpty(object.optString("YH_NO"))){
                    entity.img_key = object.optString("YH_NO");
                    // Stores the new img_key through SecureDao so the local database copy matches
                    // entity.
                    secureDao.updateImgKey(entity);
                    // The upload and getDetailInfo both run asynchronously, and neither waits for
                    // the other.
                    uploadImage(entity.yh_images, object.optString("YH_NO"));
                }
                getDetailInfo();//草稿箱的需要走完流程并提交原数据, 详情返回后再提交
            }else{
                closeProgressDialog();
                Utils.showCustomToast(mActivity,"流程启动失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
            Utils.showCustomToast(mActivity,"流程启动失败");
        }
    }

    //流程处理(上报或退回)
    private void submitData() {
        showProgressDialog("正在提交流程...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");//(必传)
        params.addBodyParameter("userid", App.ctx.getUserId_2());//(必传)
        // Either the number passed in the Intent or the YH_NO that parseStartResult just set.
        params.addBodyParameter("yhdh_no", entity.yhdh_no);//隐患登记单号 保存后回参
        params.addBodyParameter("zgjl_dsc",entity.zgjl_dsc);//整改记录
        params.addBodyParameter("zgdtm", entity.zg_dtm);//整改日期
        params.addBodyParameter("zgrid", entity.zgr_id);//整改人
        params.addBodyParameter("hxclrs",getUserIds(userAdapter.getUsers()));//会显处理人
        params.addBodyParameter("ysjl_dsc",entity.ysjl_dsc);//验收记录
        params.addBodyParameter("ysdtm", entity.ys_dtm);//验收日期
        params.addBodyParameter("ysrid", entity.ysr_id);//验收人
        params.addBodyParameter("memo",memoEditText.getText().toString());
        System.out.println("zgr is "+entity.zgr_id+" -- "+entity.zgr_nam);
        // This endpoint saves the record data; parseFlowResult then calls submitFlow, which
        // advances the workflow through "post".
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createYhByWorkFlow"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                parseFlowResult(responseInfo.result);
            }
        });
    }

    //上报成功查看是否上传整改照片
    private void parseFlowResult(String result) {
        System.out.println("flow deal result: "+result);
        //流程被退回后再上报,必须再上传一次整改照片
        try {
            JSONObject object = new JSONObject(result);
            if ("success".equals(object.optString("result"))){
                // Photos are re-sent only in state "01", and only when both the image list and
                // fj_no are present. fj_no may have just been refreshed by parseDetail.
                if ("01".equals(entity.wf_sta) && !TextUtils.isEmpty(entity.zg_images)
                        && !TextUtils.isEmpty(entity.fj_no)){
                    uploadImage(entity.zg_images,entity.fj_no);
                }
                // Runs whenever the data save succeeded, whether or not photos were re-sent.
                submitFlow();
            }else{
                closeProgressDialog();
                Utils.showCustomToast(mActivity,"流程提交失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeProgressDialog();
            Utils.showCustomToast(mActivity,"流程提交失败");
        }
    }

    /**
     * Posts the workflow step itself: instance, activity, type, index, the memo as the remark, the
     * next handlers and the return node.
     */
    private void submitFlow() {
        // Opens a dialog only when no progressDialog object exists yet; otherwise the existing one
        // is left as it is.
        if (progressDialog==null){
            showProgressDialog("正在提交流程...");
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("instNo", cmdEntity.instNo);//流程实例编号
        params.addBodyParameter("actObjNo",cmdEntity.actObjNo);//活动实例编号 ，启动无需传递
        params.addBodyParameter("objNo", entity.object_no);//业务编号
        params.addBodyParameter("oprTyp", cmdEntity.oprTyp);//处理类型
        params.addBodyParameter("oprIdx", cmdEntity.oprIdx);//操作序号
        params.addBodyParameter("userId", App.ctx.getUserId_2());//当前用户
        params.addBodyParameter("rapid","");//审批
        params.addBodyParameter("comm",memoEditText.getText().toString());//批语
        // With zero users this sends execstatus "2" and an empty usrDoc; any selected user gives
        // "1".
        if (userAdapter.getUsers().size()==0){
            params.addBodyParameter("execstatus","2");//1表示正常提交 2流程结束 3闭环禁用
        }else{
            params.addBodyParameter("execstatus","1");//1表示正常提交 2流程结束 3闭环禁用
        }
        params.addBodyParameter("pkValue",getIntent().getStringExtra("PkValue"));
        System.out.println("pgmId is "+entity.pgm_id);
        params.addBodyParameter("pgmId",entity.pgm_id);
        params.addBodyParameter("tableName","SGYHGLMST");
        params.addBodyParameter("mdlTyp","");
        // The same ";"-joined ids sent as hxclrs by the other calls.
        params.addBodyParameter("usrDoc",getUserIds(userAdapter.getUsers()));//下一处理人ID,执行完毕无需传递
        params.addBodyParameter("backNo",cmdEntity.backObjNo);//执行退回时，退回节点号
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("post"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // A reply that is not JSON falls through the catch to the failure toast below,
                    // just like a non-success result.
                    if ("success".equals(new JSONObject(responseInfo.result).optString("result"))) {
                        Utils.showCustomToast(mActivity, "流程已提交");
                        // close() finishes the activity after the local delete. The return skips
                        // the failure path.
                        close();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                closeProgressDialog();
                Utils.showCustomToast(mActivity, "流程提交失败");
            }
        });
    }

    //以keyNo为关联单号上传图片至服务器
    private void uploadImage(String path,String keyNo) {
        System.out.println("keyno is "+keyNo);
        // Either opens a dialog or only changes the text of the one already showing, so chained
        // steps share a single dialog.
        if (progressDialog == null) {
            showProgressDialog("正在上传图片...");
        } else {
            progressDialog.setMsg("正在上传图片...");
        }
        String[] paths = path.split("@");
        // Uses the library's HttpUtils class directly, while the other calls use the app's own
        // HttpUtils.
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("keyNo",keyNo);//隐患登记单号 或者附件单号
        params.addBodyParameter("userid", App.ctx.getUserId_2());//(必传)
        params.addBodyParameter("tabNam","SGYHGLMST");
        File file;
        for (int i = 0; i < paths.length; i++) {
            System.out.println("图片路径是: " + paths[i]);
            // The file returned by PhotoUtil.reviseAndCopyBitmap, not the original path, is what
            // gets uploaded.
            file = PhotoUtil.reviseAndCopyBitmap(paths[i]);
            params.addBodyParameter("file" + i, file);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getSevertLetUrl("MobileFileUploadServlet"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                System.out.println("receive result is "+responseInfo.result);
                // Only drafts clear the thumbnail directory after a successful upload.
                if (index == 0){
                    PhotoUtil.deleteAllFile(new File(PhotoUtil.getThumbPicPath()));
                }
            }

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                System.out.println("MobileFileUploadServlet " + arg1);
                // An upload failure only shows a toast; workflow requests already sent continue on
                // their own.
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }
        });
    }

    /**
     * Joins user ids with ";" and drops the trailing separator, so [u1,u2] gives "u1;u2". An empty
     * list returns "", because the delete is guarded by the size check.
     */
    private String getUserIds(List<SortUser> users) {
        StringBuilder sb = new StringBuilder();
        if (users.size() > 0) {
            for (SortUser user : users) {
                sb.append(user.userid).append(";");
            }
            sb = sb.deleteCharAt(sb.length() - 1);
        }
        System.out.println("userids is "+sb.toString());
        return sb.toString();
    }

    private void close() {
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Deletes the local copy off the main thread. The id is turned into a String for
                // the delete call.
                secureDao.delete(entity.id+"");
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // The result carrying the tab index is set only after the delete finishes, so the
                // caller gets it once the local record is gone.
                Intent intent = new Intent();
                intent.putExtra("tabIndex",index);
                setResult(RESULT_OK,intent);
                SubmitFlowActivity.this.finish();
            }
        };
        task.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores cancelled picks and empty lists. Chosen users are added to those already in the
        // grid.
        if (data != null && resultCode == RESULT_OK){
            if (requestCode==0){
                List<SortUser> tempUsers = (List<SortUser>) data.getSerializableExtra("persons");
                if (tempUsers!=null && tempUsers.size()>0){
                    userAdapter.addUsers(tempUsers);
                }
            }
        }
    }

    //再次获取详细信息 用于更新流程状态及附件单号
    private void getDetailInfo() {
        // Both callbacks close this dialog before submitData opens its own.
        showProgressDialog(getResources().getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("yhNo",entity.yhdh_no);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getYhByYhNo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String msg) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity,R.string.request_failed);
                // The chain continues even when the refresh fails, so submitData uses the wf_sta
                // and fj_no the record already had.
                submitData();
            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                parseDetail(responseInfo.result);
                submitData();
            }
        });
    }

    private void parseDetail(String result) {
        System.out.println("security detail result is "+result);
        try {
            SecureTotalInfo info = JSON.parseObject(result,SecureTotalInfo.class);
            // Only the first row is used. An empty or missing rows list throws and is caught,
            // which leaves the record unchanged. The local variable shadows the field, so the copy
            // goes to this.entity.
            SecurityEntity entity = info.rows.get(0);
            this.entity.setWf_sta(entity.getWf_sta());
            this.entity.setFj_no(entity.getFj_no());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
