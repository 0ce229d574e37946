/*
 * Lists the attachments of one record and opens a file when its row is tapped. onAttach keeps the
 * host activity, onCreate reads tblNam and pkValue from the arguments, and onCreateView binds the
 * shared rows list to a DocumentAdapter. Each onResume posts getAttachList again. parseResponse
 * rebuilds rows from the reply and hands the list back to the adapter, while a progress dialog
 * covers each request.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.AttachEntity;
import net.telvonix.mobileZhhx.util.FileCheck;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.ListEmptyFiller;
import net.telvonix.mobileZhhx.view.ProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalDetailFJFragment extends Fragment {


    ProgressDialog progressDialog;
    Activity activity;
    /**
     * This one list is shared with the adapter and read by the click listener, so a tapped
     * position i maps to rows.get(i).
     */
    private ArrayList<AttachEntity> rows = new ArrayList<AttachEntity>();
    private DocumentAdapter adapter;
    private ListView listView;
    private Context context;
    private TextView documentfrgment_empty;
    private Toast myToast = null;
    private App app;
    public String tblNam = "";
    public String pkValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate; without a bundle, both keys stay empty
        // strings.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tblNam = bundle.getString("tblNam");
            pkValue = bundle.getString("pkValue");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_fragment_layout, null);
        documentfrgment_empty = (TextView) view
                .findViewById(R.id.documentfrgment_empty);
        listView = (ListView) view.findViewById(R.id.documentfrgment_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                FileCheck.openFujian(activity,
                        rows.get(i).fileno, rows.get(i).filename);
            }
        });
        // context is already set here because onAttach runs before onCreateView.
        adapter = new DocumentAdapter(context);
        adapter.setList(rows);
        listView.setAdapter(adapter);
        ListEmptyFiller.fill(activity, listView, "暂无附件");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment returns to the foreground, not only on first display.
        getFiles();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.context = activity;
        app = (App) context.getApplicationContext();
    }


    private void getFiles() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("tblName", tblNam);
        params.addBodyParameter("pkValue", pkValue);
        // The dialog is built on the first load and reused for later reloads.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity()).builder();
        }
        progressDialog.setMsg("正在获取数据...");
        progressDialog.show();
        httpUtils.send(HttpRequest.HttpMethod.POST, app.getUrl("getAttachList"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("result", responseInfo.result);
                parseResponse(responseInfo.result);
                // The dialog is dismissed only after parsing, so the list is already updated when
                // it closes.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The previous rows stay on screen after a failure, since rows is cleared only in
                // parseResponse.
                progressDialog.dismiss();
                myToast = Toast.makeText(context,
                        R.string.netnotavaliable, Toast.LENGTH_SHORT);
                myToast.show();
            }
        });
    }


    public void parseResponse(String response) {
        // Clearing first means a reply that is not a success, has no rows array, or is not valid
        // JSON ends with an empty list; if one element fails partway, the entries before it are
        // kept.
        rows.clear();
        JSONObject rootObj = null;
        try {
            rootObj = new JSONObject(response);
            String result = rootObj.optString("result");
            JSONArray rowsArray = rootObj.optJSONArray("rows");
            if ("success".equals(result) && rowsArray != null) {
                for (int i = 0; i < rowsArray.length(); i++) {
                    JSONObject tempobj = rowsArray.getJSONObject(i);
                    AttachEntity fileEntity = new AttachEntity();
                    // optString turns any missing field into an empty string, so no entry is
                    // skipped for lacking a value.
                    fileEntity.fileno = tempobj.optString("fileno");
                    fileEntity.filename = tempobj.optString("filename");
                    // filetype is set to "file" here rather than read from the reply.
                    fileEntity.filetype = "file";
                    fileEntity.fileext = tempobj.optString("fileext");
                    fileEntity.filesize = tempobj.optString("filesize");
                    fileEntity.modifytime = tempobj.optString("modifytime");
                    fileEntity.uploadtime = tempobj.optString("uploadtime");
                    fileEntity.ownername = tempobj.optString("ownername");
                    rows.add(fileEntity);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a parse error, so the adapter always gets the current contents of rows.
        adapter.setList(rows);
    }

}
