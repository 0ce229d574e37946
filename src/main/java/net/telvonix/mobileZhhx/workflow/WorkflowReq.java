/*
 * Carries the record and to-do identifiers for a workflow request, with userId filled from App.ctx
 * at construction, and maps operTyp to the endpoint name that operateWorkflow posts to.
 */
package net.telvonix.mobileZhhx.workflow;

import net.telvonix.mobileZhhx.App;

public class WorkflowReq {
    public String userId;
    public String pgmId;
    public String tblNam;
    public String pkValue;
    public String toDoListNo;
    public String operTyp;

    public WorkflowReq() {
        userId = App.ctx.getUserId_2();
    }

    /**
     * Compares from the literal side, so a null operTyp matches nothing and falls to
     * executeWorkFlow; "00" to "03" all share executeWorkFlowBranch, and "200" gives
     * batchExecuteWorkFlow.
     */
    public String getReqService() {
        //根据不同的指令，返回不同的请求接口
        if ("12".equals(operTyp))
            return "stopWorkFlow";
        else if ("95".equals(operTyp))
            return "commitorStopWorkFlow";
        else if ("10".equals(operTyp))
            return "startWorkFlow";
        else if ("04".equals(operTyp))
            return "backWorkFlow";
        else if ("00".equals(operTyp) ||
                "01".equals(operTyp) ||
                "02".equals(operTyp) ||
                "03".equals(operTyp))
            return "executeWorkFlowBranch";
        else if ("16".equals(operTyp))
            return "addSignWorkFlow";
        else if ("11".equals(operTyp))
            return "backWorkFlowToFirst";
        else if ("15".equals(operTyp))
            return "readWorkFlow";
        else if ("200".equals(operTyp))
            return "batchExecuteWorkFlow";
        else
            return "executeWorkFlow";
    }

}
