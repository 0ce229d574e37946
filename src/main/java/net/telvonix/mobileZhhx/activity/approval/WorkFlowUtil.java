/*
 * Fetches the workflow operations available for one record and turns them into a title-bar button,
 * a bottom popup menu or a direct jump to ApprovalActivity. ShowCommandAndJump sends the program
 * id, table, key and to-do number to the workflow engine. Its async callback stores the returned
 * commands in entities and decides whether to show anything; showPopBtn and showPopCommand then
 * read that shared list. onCmdsGet and onCmdClick default to false, and a subclass can override
 * them to take over the fetched list or a chosen command.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.workflow.OperationCmd;
import net.telvonix.mobileZhhx.workflow.WorkflowImpl;
import net.telvonix.mobileZhhx.workflow.WorkflowOprRes;
import net.telvonix.mobileZhhx.workflow.WorkflowParseCallback;
import net.telvonix.mobileZhhx.workflow.WorkflowReq;

public class WorkFlowUtil {
    private Activity mActivity;
    private View parentView;
    private String pgmId;
	private String tblNam;
	private String pkValue;
	private String clazz;
	/**
	 * "-1" means no to-do number was given, and jumpToApprovalActivity then leaves that extra out.
	 */
	private String toDoListNo="-1";
	private String currNode;
    /**
     * Recomputed on each fetch; true when the commands include a start operation.
     */
    boolean startOper=false;
    /**
     * True only after the constructor that takes a to-do number. It lets commands be offered even
     * without a start operation.
     */
    boolean otherOper=false;
    TitleView mHeaderLayout=null;
    /**
     * Replaced by each successful fetch and read later by the click listeners, so they act on the
     * latest list.
     */
    public ArrayList<OperationCmd> entities = new ArrayList<OperationCmd>();
    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId,
                        String tblNam, String pkValue, String clazz,String currNode) {
        this.mActivity=mActivity;
        this.parentView=parentView;
        this.pgmId=pgmId;
        this.tblNam=tblNam;
        this.pkValue=pkValue;
        this.clazz=clazz;
        this.currNode=currNode;
    }
    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId,
                        String tblNam, String pkValue, String clazz,String currNode,TitleView mHeaderLayout) {
        this(mActivity,parentView,pgmId,tblNam,pkValue,clazz,currNode);
        this.mHeaderLayout=mHeaderLayout;

    }
    public WorkFlowUtil(Activity mActivity, View parentView, String pgmId,
                        String tblNam, String pkValue,String toDoListNo, String clazz,String currNode,TitleView mHeaderLayout) {
        this(mActivity, parentView, pgmId, tblNam, pkValue, clazz, currNode, mHeaderLayout);
        this.toDoListNo=toDoListNo;
        otherOper=true;
    }




    public void ShowCommandAndJump() {
        WorkflowImpl iWorkflowEngine=new WorkflowImpl();
        WorkflowReq workflowReq=new WorkflowReq();
        workflowReq.pgmId=pgmId;
        workflowReq.tblNam=tblNam;
        workflowReq.pkValue=pkValue;
        workflowReq.toDoListNo=toDoListNo;
        iWorkflowEngine.getWorkflowOperations(workflowReq, new WorkflowParseCallback<WorkflowOprRes>() {
            @Override
            public void onComplete(Exception e, WorkflowOprRes workflowOprRes) {
                // An exception or a null result both count as failure: a toast is shown and
                // entities keeps its previous contents.
                if(e!=null||workflowOprRes==null) {
                    Utils.showCustomToast(mActivity,R.string.request_failed);
                    return;
                }
                // When a subclass returns true it has handled the result, and entities is left
                // untouched.
                if (!onCmdsGet(workflowOprRes)) {//如果没有子过程回调
                    entities.clear();
                    entities.addAll(workflowOprRes.arys);
                    startOper=false;
                    for(OperationCmd entity : entities){
                        // operTyp "10" with operIdx "1" marks a start operation. startOper is
                        // reset above, so it reflects only the current result.
                        if (entity.operTyp.equals("10")&&entity.operIdx.equals("1")){
                            startOper=true;
                        }
                    }
                    if(entities.size()==0){
                        return;
                    }
                    // Without a to-do number, commands are offered only if one is a start
                    // operation. For example, a shorter constructor plus commands that all lack
                    // operTyp "10" with operIdx "1" returns here and nothing is shown.
                    if(!otherOper&&!startOper){
                        return;
                    }
                    showPopBtn();
                }
            }
        });
    }

    private void showPopBtn(){

        if (mHeaderLayout!=null){
            // A single command named "启动流程" gets a button with that label that jumps straight to
            // it. Any other list gets an "操作" button that opens the menu.
            if(entities.size()==1&&entities.get(0).operName.equals("启动流程")){
                mHeaderLayout.setRefreshButtonText("启动流程");
                mHeaderLayout.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                    @Override
                    public void onClick(View titlebutton) {
                        // Reads the field at click time, so a later fetch changes which command is
                        // started.
                        jumpToApprovalActivity(entities,0);
                    }
                });
            }else {
                mHeaderLayout.setRefreshButtonText("操作");
                mHeaderLayout.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
                    @Override
                    public void onClick(View titlebutton) {
                        showPopCommand(entities);
                    }
                });
            }

        }else {
            // Without a title bar the result is acted on at once, and a lone start command opens
            // ApprovalActivity directly.
            if (entities.size()==1&&entities.get(0).operName.equals("启动流程")) {
                jumpToApprovalActivity(entities,0);
                // getLocalClassName is relative to the app package. Every activity except this one
                // is closed after the jump.
                if(!mActivity.getLocalClassName().equals("activity.workorder.WorkOrderPointNewActivty")){
                	mActivity.finish();
                }
            } else {
                showPopCommand(entities);
            }
        }


    }

    /**
     * The parameter shadows the field, so the menu is built from whatever list is passed in.
     */
    public void showPopCommand(final ArrayList<OperationCmd> entities) {
        if(entities.size() == 0){
            return;
        }
        // Labels are built in list order, so the clicked position indexes the same command.
        String[] itemName = new String[entities.size()];
        for (int i=0;i<itemName.length;i++){
            itemName[i]=entities.get(i).operName;
        }
        new BottomPopupWindow().showPopupWindow(mActivity, parentView, itemName,
                new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // When a subclass returns true it handles the click itself, and no
                        // activity is started.
                        if(!onCmdClick(entities.get(position),position)) {//如果没有子过程回调
                            jumpToApprovalActivity(entities, position);
                        }
                    }
                });
    }


    /**
     * Passes the module, record identity, current node and chosen command to ApprovalActivity. The
     * position must be a valid index into entities.
     */
    public void jumpToApprovalActivity(ArrayList<OperationCmd> entities,int position) {
        OperationCmd entity = entities.get(position);
        Intent intent = new Intent(mActivity, ApprovalActivity.class);
        intent.putExtra("module", clazz);
        intent.putExtra("pgmId", pgmId);
        intent.putExtra("tblNam", tblNam);
        intent.putExtra("pkValue", pkValue);
        intent.putExtra("approveNode", currNode);
        intent.putExtra("OperationCmd",entities.get(position));
        if(!toDoListNo.equals("-1")){
            intent.putExtra("toDoListNo",toDoListNo);
        }
        mActivity.startActivity(intent);
    }

    public boolean onCmdsGet(WorkflowOprRes workflowOprRes){
        return false;
    }
    public boolean onCmdClick(OperationCmd operCmd,int position){
        return false;
    }

}
