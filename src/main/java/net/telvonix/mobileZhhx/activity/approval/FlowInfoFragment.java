/*
 * Shows a workflow's approval history for one record in a list that stays hidden until data
 * arrives. An EventBus FlowInfoEvent carries the table name and key. The handler borrows the host
 * activity's progress dialog by reflection and posts the table name and key to the server. The
 * reply is parsed into one node list shared with the adapter: current nodes first, flagged as
 * current, then history nodes in reverse server order. The view is hidden again when the request
 * fails or yields no nodes.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ApprovalNode;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 流程详情tab
 */
public class FlowInfoFragment extends Fragment{

    private View rootView; //缓存View

    private ListView listView;

    private ApprovalDetailSPAdpter adapter;

    /**
     * The adapter is given this same list instance, so clearing and refilling it in parseResponse
     * changes what the list shows.
     */
    private ArrayList<ApprovalNode> rows = new ArrayList<>();

    /**
     * Set only by onEvent from the host activity. It stays null if that activity has no such
     * field, and the null checks then skip the dialog calls.
     */
    public ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.approvaldetail_sp_fragment, null);
        listView = (ListView) rootView.findViewById(R.id.approvaldetail_sp_listview);
        adapter = new ApprovalDetailSPAdpter(getActivity());
        adapter.setList(rows);
        listView.setAdapter(adapter);
        // The guard keeps a recreated view from registering this fragment with EventBus a second
        // time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Hidden until parseResponse finds at least one node.
        rootView.setVisibility(View.GONE);
		return rootView;
	}

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * EventBus delivers FlowInfoEvent posts here by this method name, and each event starts a
     * fresh request.
     */
    public void onEvent(FlowInfoEvent spEvent){
        try{
            // getDeclaredField looks only at the activity's own class, not its superclasses. Any
            // failure is printed and the previous dialog reference is kept.
            Field field = getActivity().getClass().getDeclaredField("progressDialog");
            field.setAccessible(true);
            progressDialog =(ProgressDialog)field.get(getActivity());
        }catch (Exception e){
            e.printStackTrace();
        }
        loadData(spEvent.tblNam, spEvent.pkValue);
    }

    private void loadData(String tblNam, String pkValue){
    	if(progressDialog != null){
        progressDialog.setMsg("正在获取数据...");
		}
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getWorkFlowHistoryList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
            	if(progressDialog != null){
                progressDialog.dismiss();
				}
                parseResponse(responseInfo.result);
            }
            @Override
            public void onFailure(HttpException e, String s) {
            	if(progressDialog != null){
            		progressDialog.dismiss();
            	}
                // A failed request hides the whole tab instead of leaving earlier rows on screen.
                rootView.setVisibility(View.GONE);
            }
        });
    }

    public void parseResponse(String result){
        // Cleared first so each response replaces the previous rows rather than appending to them.
        rows.clear();
        try {
            JSONObject jsonObject = new JSONObject(result);

            // getJSONArray throws when "currentNodes" is absent. The catch then leaves rows empty
            // and the visibility unchanged, while the adapter is still refreshed below.
            JSONArray currentNodesArray = jsonObject.getJSONArray("currentNodes");
            if(currentNodesArray != null && currentNodesArray.length() != 0 ){
                for(int i = 0 ; i < currentNodesArray.length() ; i++){

                    JSONObject object = currentNodesArray.optJSONObject(i);
                    ApprovalNode approvalNode = new ApprovalNode();

                    approvalNode.approvenode = object.optString("nodeSht", "");
                    approvalNode.handler = object.optString("operUsrNam", "");
                    approvalNode.handlerid = object.optString("operUsr", "");
                    approvalNode.handletime = object.optString("operDtm", "");
                    approvalNode.handleway = object.optString("operNam", "");
                    approvalNode.handlemessage = object.optString("operContent","");
                    approvalNode.current = true;
                    // Only an exact "1" in isaviso sets the notify flag; a missing or different
                    // value gives false.
                    approvalNode.isNotify = "1".equals(object.optString("isaviso"));
                    rows.add(approvalNode);
                }
            }
            System.err.println("rows size is " + rows.size());
            ArrayList<ApprovalNode> historyrows = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("historyNodes");
            if(jsonArray != null && jsonArray.length()>0){
                // Walks from the last element down, so server order [A, B, C] is appended as C, B,
                // A after the current nodes.
                for(int i = jsonArray.length()-1 ; i > -1 ; i--){

                    JSONObject object = jsonArray.optJSONObject(i);
                    ApprovalNode approvalNode = new ApprovalNode();

                    approvalNode.approvenode = object.optString("nodeSht", "");
                    approvalNode.handler = object.optString("operUsrNam", "");
                    approvalNode.handlerid = object.optString("operUsr", "");
                    approvalNode.handletime = object.optString("operDtm", "");
                    approvalNode.handleway = object.optString("operNam", "");
                    approvalNode.handlemessage = object.optString("operContent","");
                    approvalNode.wfAchNo = object.optString("wfAchNo");
                    historyrows.add(approvalNode);
                }
            }
            rows.addAll(historyrows);
            // Visible only when at least one current or history node was parsed.
            rootView.setVisibility(rows.size() == 0 ? View.GONE : View.VISIBLE); //若无流程数据,隐藏该tab
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the list shows the cleared or refilled rows.
        adapter.setList(rows);
    }
}
