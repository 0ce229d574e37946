/*
 * Turns server JSON strings into workflow objects: an array of operation commands, a whole
 * operations response, or the rows of a common-phrase query. Every method catches parse failures,
 * prints the stack trace and returns what it has instead of throwing.
 */
package net.telvonix.mobileZhhx.workflow;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.entity.ApprovalCommonItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkFlowParser {

    /**
     * 流程操作指令
     */
    public List<OperationCmd> parseOperationCmds(String jsonStr) {

        List<OperationCmd> list = new ArrayList<>();

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // A non-object element gives null here; the exception that follows is caught
                // below, so only the commands before it are returned.
                JSONObject obj = jsonArray.optJSONObject(i);
                OperationCmd operationCmd = new OperationCmd();
                operationCmd.operName = obj.optString("operName");
                operationCmd.operTyp = obj.optString("operTyp");
                operationCmd.operIdx = obj.optString("operIdx");
                list.add(operationCmd);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        return list;
    }

    public WorkflowOprRes parseWorkflowOpr(String workflowOpr) {
        // Remains null when fastjson throws.
        WorkflowOprRes oprRes = null;
        try {
            oprRes = JSON.parseObject(workflowOpr, WorkflowOprRes.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return oprRes;
    }

    /**
     * 常用语查询
     */
    public List<ApprovalCommonItem> parseCommLangList(String result) {
        List<ApprovalCommonItem> list = new ArrayList<>();
        try {
            // Without a rows array optJSONArray returns null and toString throws; the catch then
            // leaves the empty list created above.
            JSONArray jsonArray = new JSONObject(result).optJSONArray("rows");
            list = JSON.parseArray(jsonArray.toString(), ApprovalCommonItem.class);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

}
