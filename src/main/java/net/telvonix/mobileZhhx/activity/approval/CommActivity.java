/*
 * Lets the user pick a stock phrase for an approval and return it to the caller. On start it reads
 * pkValue and tblNam from the extras and asks WorkflowImpl for the phrase list. setData keeps the
 * items in datas and their names, index for index, in names, which backs the ArrayAdapter. Tapping
 * a row returns its text as the "result" extra with RESULT_OK. The title's add button and the row
 * context menu add or delete a phrase, then reload the list when the reply contains "success".
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.ApprovalCommonItem;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.workflow.WorkflowImpl;
import net.telvonix.mobileZhhx.workflow.WorkflowParseCallback;

public class CommActivity extends BaseActivity {
    private String pkValue;
    private String tblNam;

    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * datas and names stay parallel: list position i is datas.get(i) and names.get(i).
     */
    private List<ApprovalCommonItem> datas = new ArrayList<>();
    private List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comm);
        initIntent();
        initView();
        getCommLangList();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, 0, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The phrase is deleted by its text (commname), found through the long-pressed row's
        // position.
        deleteCommLangRecord(datas.get(menuInfo.position).commname);
        return super.onContextItemSelected(item);
    }

    private void initIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing keys give ""; with no extras at all, both stay null.
            pkValue = bundle.getString("pkValue", "");
            tblNam = bundle.getString("tblNam", "");
        }
    }

    private void initView() {
        initTitleView("选择常用语");
        mTitleView.setRefreshButtonBackGround(R.drawable.eventhome_add_icon);
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                shouAddDialog();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        // The adapter holds this names instance, so setData must change the list in place rather
        // than replace it.
        adapter = new ArrayAdapter<>(this, R.layout.comm_text_layout, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setDataResult(position);
            }
        });
        registerForContextMenu(listView);
    }

    private void getCommLangList() {
        new WorkflowImpl().getCommLangList(pkValue, tblNam, new WorkflowParseCallback<List<ApprovalCommonItem>>() {
            @Override
            public void onComplete(Exception e, List<ApprovalCommonItem> approvalCommonItems) {
                // On error the callback does nothing, and the previous list stays shown.
                if (e == null) {
                    setData(approvalCommonItems);
                }
            }
        });
    }

    private void setData(List<ApprovalCommonItem> list) {
        // Cleared and refilled in place so the adapter's reference keeps matching the data.
        datas.clear();
        names.clear();
        datas.addAll(list);
        for (ApprovalCommonItem item : list) {
            names.add(item.commname);
        }
        adapter.notifyDataSetChanged();
    }

    private void setDataResult(int pos) {
        String result = names.get(pos);
        Intent intent = new Intent();
        intent.putExtra("result", result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void shouAddDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("新增常用语");
        final EditText editText = new EditText(this);
        editText.setMinLines(2);
        builder.setView(editText);
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The text is sent exactly as typed, including when it is empty.
                addCommLangRecord(editText.getText().toString());
            }
        });
        builder.create().show();
    }

    private void addCommLangRecord(String vocSht) {
        new WorkflowImpl().addCommLangRecord(pkValue, tblNam, vocSht, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String ret) {
                if (e == null) {
                    // Success means the reply contains "success"; an errored callback shows no
                    // toast at all.
                    if (ret.contains("success")) {
                        Utils.toast("添加成功");
                        getCommLangList();
                    } else
                        Utils.toast("添加失败");
                }
            }
        });
    }

    private void deleteCommLangRecord(String custNo) {
        new WorkflowImpl();
        WorkflowImpl.deleteCommLangRecord(custNo, new WorkflowParseCallback<String>() {
            @Override
            public void onComplete(Exception e, String ret) {
                if (e == null) {
                    if (ret.contains("success")) {
                        Utils.toast("删除成功");
                        getCommLangList();
                    } else
                        Utils.toast("删除失败");
                }
            }
        });
    }
}
