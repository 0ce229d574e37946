/*
 * Sends workflow and common-phrase requests as POSTs and reports each outcome through a
 * WorkflowParseCallback. Every request builds body parameters, resolves its endpoint with
 * App.ctx.getUrl and hands an anonymous RequestCallBack to HttpUtils.send. On success the callback
 * gets a null exception and either the raw response text or a parsed object; on failure it gets
 * the HttpException and a null result. A null callback turns a request into fire-and-forget, and
 * only getWorkflowOperations and operateWorkflow share the params field.
 */
package net.telvonix.mobileZhhx.workflow;

import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.entity.ApprovalCommonItem;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;

public class WorkflowImpl {

    /**
     * Reassigned at the start of getWorkflowOperations and operateWorkflow, so each call on one
     * instance replaces the object the previous call built.
     */
    private RequestParams params;

    private WorkFlowParser workflowParser = new WorkFlowParser();

    private HttpUtils httpUtils = new HttpUtils();

    /**
     * Fetches the operations available for a record; the callback receives a WorkflowOprRes, which
     * is null when the response cannot be parsed.
     */
    public void getWorkflowOperations(WorkflowReq workflowReq, final WorkflowParseCallback callback) {
        params = new RequestParams();
        params.addBodyParameter("userId", workflowReq.userId);
        params.addBodyParameter("pgmId", workflowReq.pgmId);
        params.addBodyParameter("tblNam", workflowReq.tblNam);
        params.addBodyParameter("pkValue", workflowReq.pkValue);
        // An empty or null to-do number becomes "-1" before sending; this writes into the caller's
        // WorkflowReq, so later uses of the same request object see "-1" too.
        if (TextUtils.isEmpty(workflowReq.toDoListNo)) {
            workflowReq.toDoListNo = "-1";
        }
        params.addBodyParameter("toDoListNo", workflowReq.toDoListNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkFlowOperationList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Parsing runs before the null-callback check, so it happens even when nobody
                // receives the result.
                WorkflowOprRes oprRes = workflowParser.parseWorkflowOpr(responseInfo.result);
                if (callback != null) {
                    callback.onComplete(null, oprRes);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback != null) {
                    callback.onComplete(e, null);
                }
            }
        });
    }

    /**
     * Performs an operation on a record; the endpoint comes from workflowReq.getReqService, e.g.
     * operTyp "04" posts to backWorkFlow and an unknown code to executeWorkFlow. The response
     * string is passed back unparsed.
     */
    public void operateWorkflow(WorkflowReq workflowReq, final WorkflowParseCallback<String> callback) {
        params = new RequestParams();
        params.addBodyParameter("userId", workflowReq.userId);
        params.addBodyParameter("pgmId", workflowReq.pgmId);
        params.addBodyParameter("tblNam", workflowReq.tblNam);
        params.addBodyParameter("pkValue", workflowReq.pkValue);
        params.addBodyParameter("todoNo", workflowReq.toDoListNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl(workflowReq.getReqService()), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (callback != null) {
                    callback.onComplete(null, responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback != null) {
                    callback.onComplete(e, null);
                }
            }
        });
    }

    /**
     * Posts a read action with its operation index, type and comm text straight to readWorkFlow,
     * without going through getReqService, and returns the raw response.
     */
    public void workFlowRead(String userId, String pgmId, String tblNam, String pkValue, String todoNo, String operIdx, String operTyp, String comm, final WorkflowParseCallback<String> callback) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pgmId", pgmId);
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        params.addBodyParameter("todoNo", todoNo);
        params.addBodyParameter("operIdx", operIdx);
        params.addBodyParameter("operTyp", operTyp);
        params.addBodyParameter("comm", comm);
        // Local HttpUtils and params shadow the fields, leaving the shared params untouched.
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("readWorkFlow"), params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;

                        if (callback != null) {
                            callback.onComplete(null, result);
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (callback != null) {
                            callback.onComplete(e, null);
                        }
                    }
                });
    }

    /**
     * 常用语查询
     */
    public void getCommLangList(String pkValue, String tblNam, final WorkflowParseCallback<List<ApprovalCommonItem>> callback) {
        // Adds the record keys to the parameter object App.ctx.getParams_2 returns; success yields
        // the parsed list, which is empty when the rows array is missing or unreadable.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params2 = App.ctx.getParams_2();
        params2.addBodyParameter("pkValue", pkValue);
        params2.addBodyParameter("tblNam", tblNam);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getCommLangList"), params2, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (callback != null) {
                    callback.onComplete(null, workflowParser.parseCommLangList(responseInfo.result));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback != null) {
                    callback.onComplete(e, null);
                }
            }
        });
    }

    /**
     * 添加常用语记录
     */
    public void addCommLangRecord(String pkValue, String tblNam, String vocSht, final WorkflowParseCallback<String> callback) {
        // Sends vocSht as a new phrase for the record given by pkValue and tblNam; the reply comes
        // back as raw text.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params2 = App.ctx.getParams_2();
        params2.addBodyParameter("pkValue", pkValue);
        params2.addBodyParameter("tblNam", tblNam);
        params2.addBodyParameter("vocSht", vocSht);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("addCommLangRecord"), params2, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (callback != null) {
                    callback.onComplete(null, responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback != null) {
                    callback.onComplete(e, null);
                }
            }
        });
    }

    /**
     * 删除常用语
     */
    public static void deleteCommLangRecord(String custNo, final WorkflowParseCallback<String> callback) {
        // Static, so it cannot reach the instance fields and creates its own HttpUtils; the phrase
        // is identified by custNo alone.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params2 = App.ctx.getParams_2();
        params2.addBodyParameter("custNo", custNo);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("deleteCommLangRecord"), params2, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (callback != null) {
                    callback.onComplete(null, responseInfo.result);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                if (callback != null) {
                    callback.onComplete(e, null);
                }
            }
        });
    }
}
