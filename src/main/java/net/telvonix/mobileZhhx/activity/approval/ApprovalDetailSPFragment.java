/*
 * Fetches the workflow history of one record and shows it through ApprovalDetailSPAdpter.
 * newInstance packs the table name, program id, key and dialog flag into arguments, and onCreate
 * unpacks them. onAttach keeps the context and app, and onCreateView builds the list and starts
 * the request through getFiles. The root stays hidden until parseResponse produces rows: current
 * nodes first, then history nodes in reverse server order. When a current node's handler matches
 * the logged-in user, the host activity is told through OnCompleteCallback.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ApprovalNode;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalDetailSPFragment extends Fragment
{
    private static final String Tag = "ApprovalDetail";
    View rootView;
    private RelativeLayout lvHeaderLayout;
    private ExpandListView listView;
    private Toast myToast = null;
    private App app;
    private Context context;
    private ApprovalDetailSPAdpter adapter;
    /**
     * The same list instance is given to the adapter and refilled by parseResponse, so clearing it
     * here also empties what the adapter shows.
     */
    private ArrayList<ApprovalNode> rows = new ArrayList<ApprovalNode>();
    private OnCompleteCallback callback;
    private String testData;
    boolean isDataReceived = false;
    public String tblNam = "";
    public String pgmId = "";
    public String pkValue = "";
    public ProgressDialog progressDialog;
    private boolean isShowDialog = true;
    /**
     * newInstance never puts "action" into the arguments, so it stays null unless some other
     * caller supplies it, and getFiles then falls back to getWorkFlowHistoryList.
     */
    private String action;

    public static ApprovalDetailSPFragment newInstance(String tblNam, String pgmId, String pkValue, boolean isShowDialog)
    {
        ApprovalDetailSPFragment spFragment = new ApprovalDetailSPFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tblNam", tblNam);
        bundle.putString("pgmId", pgmId);
        bundle.putString("pkValue", pkValue);
        bundle.putBoolean("isShowDialog", isShowDialog);
        spFragment.setArguments(bundle);
        return spFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Without arguments, every field keeps its default: empty strings and the dialog turned
        // on.
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            tblNam = bundle.getString("tblNam");
            pgmId = bundle.getString("pgmId");
            pkValue = bundle.getString("pkValue");
            // A missing key defaults to true, so the loading message appears unless the caller
            // explicitly passed false.
            isShowDialog = bundle.getBoolean("isShowDialog", true);
            action = bundle.getString("action");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.approvaldetail_sp_fragment, null);
        lvHeaderLayout = (RelativeLayout) rootView.findViewById(R.id.list_header);
        listView = (ExpandListView) rootView.findViewById(R.id.approvaldetail_sp_listview);
        listView.setFocusable(false);
        // context was stored in onAttach, which the framework calls before onCreateView.
        adapter = new ApprovalDetailSPAdpter(context);
        adapter.setList(rows);
        listView.setAdapter(adapter);
        // The request starts on every view creation, and the root is hidden until parseResponse
        // decides whether there is anything to show.
        getFiles();
        rootView.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        context = activity;
        app = (App) context.getApplicationContext();
        try
        {
            // A ClassCastException here leaves callback null, and parseResponse checks for null
            // before calling it.
            callback = (OnCompleteCallback) activity;
        } catch (Exception e)
        {
            // the host activity need not implement OnCompleteCallback
        }
    }

    private void getFiles()
    {
        // Without a table name or key nothing is requested, so the list stays empty and the root
        // stays hidden.
        if (TextUtils.isEmpty(tblNam) || TextUtils.isEmpty(pkValue))
            return;
        // Any dialog left from an earlier request is dismissed before the single instance is
        // reused.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblNam", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        if (progressDialog == null)
        {
            progressDialog = new ProgressDialog(getActivity()).builder();
        }
        // The dialog object is created even when isShowDialog is false, so both callbacks can
        // dismiss it without a null check.
        if (isShowDialog) progressDialog.setMsg("正在获取数据...");
        if (TextUtils.isEmpty(action))
        {
            action = "getWorkFlowHistoryList";
        }

        // Posts tblNam and pkValue to the URL that app resolves for the action name.
        httpUtils.send(HttpRequest.HttpMethod.POST,
                app.getUrl(action), params, new RequestCallBack<String>()
                {
                    @Override
                    public void onSuccess(final ResponseInfo<String> responseInfo)
                    {
                        progressDialog.dismiss();
                        Log.e(Tag, "result = "+responseInfo.result);
                        parseResponse(responseInfo.result);
                        isDataReceived = true;
                    }

                    @Override
                    public void onFailure(HttpException e, String msg)
                    {
                        // On failure rows are left as they were, so the root stays hidden on a
                        // first load, and only a short toast reports the error.
                        progressDialog.dismiss();
                        myToast = Toast.makeText(context, R.string.request_failed, Toast.LENGTH_SHORT);
                        myToast.show();
                    }
                });
    }

    public void parseResponse(String result)
    {
        // Clearing first means a repeated response replaces the rows instead of appending to them.
        rows.clear();
        try
        {
            JSONObject jsonObject = new JSONObject(result);
            // getJSONArray throws when "currentNodes" is missing, which jumps to the catch with
            // rows still empty. If only "historyNodes" is missing, the current rows already added
            // are kept and shown.
            JSONArray currentNodesArray = jsonObject.getJSONArray("currentNodes");
            if (currentNodesArray != null && currentNodesArray.length() != 0)
            {
                for (int i = 0; i < currentNodesArray.length(); i++)
                {
                    JSONObject object = currentNodesArray.optJSONObject(i);
                    ApprovalNode node = new ApprovalNode();
                    node.approvenode = object.optString("nodeSht", "");
                    node.handler = object.optString("operUsrNam", "");
                    node.handlerid = object.optString("operUsr", "");
                    node.handletime = object.optString("operDtm", "");
                    node.handleway = object.optString("operNam", "");
                    node.handlemessage = object.optString("operContent", "");
                    node.current = true;
                    // Only the string "1" marks a notification node; any other value or a missing
                    // key gives false.
                    node.isNotify = "1".equals(object.optString("isaviso"));
                    rows.add(node);
                    // The callback fires once for each matching node, so a user listed in two
                    // current nodes triggers it twice, and it is only ever called with true.
                    if (App.ctx.getUserId_2().equals(node.handlerid) && (callback != null))
                    {
                        callback.onUserHandler(true);
                    }
                }
            }
            // The reversed loop below visits indices 2, 1, 0 for three entries, so the server's
            // last entry is placed directly under the current nodes.
            ArrayList<ApprovalNode> historyrows = new ArrayList<ApprovalNode>();
            JSONArray jsonArray = jsonObject.getJSONArray("historyNodes");
            // history nodes are listed newest first
            for (int i = jsonArray.length() - 1; i > -1; i--)
            {
                JSONObject object = jsonArray.optJSONObject(i);
                ApprovalNode node = new ApprovalNode();
                node.approvenode = object.optString("nodeSht", "");
                node.handler = object.optString("operUsrNam", "");
                node.handlerid = object.optString("operUsr", "");
                node.handletime = object.optString("operDtm", "");
                node.handleway = object.optString("operNam", "");
                node.handlemessage = object.optString("operContent", "");
                // Only history nodes carry wfAchNo, while current and isNotify keep their
                // defaults.
                node.wfAchNo = object.optString("wfAchNo");
                historyrows.add(node);
            }
            // History is appended after the current nodes, so current nodes always sit at the top
            // of the list.
            rows.addAll(historyrows);
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
        // Visibility is decided after the catch, so a response that fails part-way still shows the
        // rows parsed before the failure.
        rootView.setVisibility(rows.size() > 0 ? View.VISIBLE : View.GONE);
        // The adapter already holds this same list, so this call mainly triggers the redraw.
        adapter.setList(rows);
    }

    /**
     * Implemented by the host activity to learn that the logged-in user handles a current node.
     */
    public interface OnCompleteCallback
    {
        void onUserHandler(boolean isUserHandler);
    }
}
