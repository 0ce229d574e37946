/*
 * Creates or edits a transfer form made of a receiving space, a remark and a list of detail rows
 * with per-row quantities, and posts it back to the server. Form fields and any existing rows
 * arrive in the launching intent, and the sending space and the receivable spaces are then loaded
 * from "createSendInfo". The user picks a receiving space, adds rows through
 * ExchangeDetailActivity, edits or removes rows, and then either saves a draft or submits. Both
 * choices post to "updateSendInfo". Three shared lists drive the payload: the rows on screen, a
 * snapshot of the starting rows, and the starting rows the user removed. Editing is possible only
 * when the intent's "SendSta" is "00"; otherwise every input is disabled and the add row and menu
 * are hidden.
 */
package net.telvonix.mobileZhhx.activity.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.ExchangeDetailInfo;
import net.telvonix.mobileZhhx.entity.ExchangeSpaceInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.pickdialog.PickDialog;
import net.telvonix.mobileZhhx.view.popwindow.AbstractSpinerAdapter;
import net.telvonix.mobileZhhx.view.popwindow.SpinerPopWindow;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExchangeFormAddActivity extends BaseActivity implements View.OnClickListener {
    /**
     * True only when "SendSta" is "00"; it gates the remark field, space picker, add row, delete
     * links, quantity fields and the save/submit menu.
     */
    private boolean isEdit;
    private TextView getSpaceTextView;
    private EditText markEditText;
    private ListView exchangeDetaiLV;
    /**
     * detailInfos holds the rows shown on screen, and originalInfos holds the rows the form
     * started with. deleteInfos collects removed starting rows so they can still be sent, with
     * status "3".
     */
    private List<ExchangeDetailInfo> detailInfos, originalInfos = new ArrayList<>(), deleteInfos = new ArrayList<>();
    private ExchangeDetailAdapter detailAdapter;

    private List<ExchangeSpaceInfo> spaceInfos = new ArrayList<>();
    private List<String> spaceNames = new ArrayList<>();
    private PickDialog pickDialog;
    /**
     * space_send_no is filled only by the createSendInfo response, while getspace_no starts from
     * the intent and is replaced when a space is picked.
     */
    private String process_no, space_send_no, send_no, getspace_no = "";
    /**
     * Picked receiving space, -1 while nothing has been picked; handed back to the picker so it
     * can mark the current choice.
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_exchange_form);
        // initData must run first, because initView reads isEdit and getSpaceTextView, which it
        // sets.
        initData();
        initView();
        getSendInfo();
    }

    private void initData() {
        send_no = getIntent().getStringExtra("SendNo");
        process_no = getIntent().getStringExtra("ProcessNo");
        getspace_no = getIntent().getStringExtra("GetspaceNo");
        String send_sta = getIntent().getStringExtra("SendSta");
        // A missing status compares unequal to "00", so the screen opens read-only.
        isEdit = "00".equals(send_sta);
        detailInfos = (List<ExchangeDetailInfo>) getIntent().getSerializableExtra("ExchangeInfo");
        // A missing "ExchangeInfo" extra becomes an empty list, so the adapter and the JSON
        // builder can iterate without null checks.
        if (detailInfos == null)
            detailInfos = new ArrayList<>();
        // addAll copies references, so later contains checks against originalInfos see the same
        // objects the adapter edits.
        originalInfos.addAll(detailInfos);
        TextView sendDtmTv = (TextView) findViewById(R.id.send_dtm);
        TextView getDtmTv = (TextView) findViewById(R.id.get_dtm);
        getSpaceTextView = (TextView) findViewById(R.id.get_space);
        markEditText = (EditText) findViewById(R.id.mark);
        getSpaceTextView.setText(getIntent().getStringExtra("GetSpace"));
        System.out.println("get space name is " + getIntent().getStringExtra("GetSpace"));
        sendDtmTv.setText(getIntent().getStringExtra("SendDtm"));
        getDtmTv.setText(getIntent().getStringExtra("GetDtm"));
        markEditText.setText(getIntent().getStringExtra("Mark"));
        markEditText.setEnabled(isEdit);
    }

    /**
     * Sent as "commit_typ": "0" saves a draft and "1" submits; it is set by the menu choice just
     * before validation.
     */
    private String sta = "0";

    private void initView() {
        initTitleView("交接单");
        final List<String> menuList = new ArrayList<>();
        menuList.add("保存草稿");
        menuList.add("提交");
        final SpinerPopWindow spinerPopWindow = new SpinerPopWindow(this);
        spinerPopWindow.refreshData(menuList, 0);
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // Position 0 is save draft and position 1 is submit; for example, tapping submit
                // sets sta to "1", and the form is posted only if checkDataValid passes.
                sta = pos == 1 ? "1" : "0";
                if (checkDataValid())
                    submitExchangForm();
            }
        });
        mTitleView.setRefreshButtonBackGround(R.drawable.list1);
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                spinerPopWindow.showAsDropDown(titlebutton);
            }
        });
        exchangeDetaiLV = (ListView) findViewById(R.id.exchange_detail_list);
        detailAdapter = new ExchangeDetailAdapter();
        exchangeDetaiLV.setAdapter(detailAdapter);
        Utils.setListViewHeightBasedOnChildren(exchangeDetaiLV);
        LinearLayout addLayout = (LinearLayout) findViewById(R.id.add_detail);
        addLayout.setOnClickListener(this);
        getSpaceTextView.setOnClickListener(this);
        getSpaceTextView.setEnabled(isEdit);
        addLayout.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        if (!isEdit)
            mTitleView.hideRefreshButton();
        initPicker();
    }

    /**
     * 初始化接收车间列表
     */
    private void initPicker() {
        pickDialog = new PickDialog(this, "请选择接收车间");
        pickDialog.setPickDialogListener(new PickDialog.PickDialogListener() {
            @Override
            public void onListItemClick(int position) {
                selectedIndex = position;
                // The picker can report a negative position, which leaves the current choice
                // untouched.
                if (selectedIndex >= 0) {
                    getSpaceTextView.setText(spaceNames.get(position));
                    // One position indexes both spaceNames and spaceInfos; parseSendInfo appends
                    // to both in the same step, so they stay aligned.
                    getspace_no = spaceInfos.get(position).getspace_no;
                }
            }
        });
    }

    /**
     * 获取发送单信息和接收车间列表
     */
    private void getSendInfo() {
        showProgressDialog("读取数据中...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("process_no", process_no);
        // On failure the request only toasts, leaving the picker list empty; on success the raw
        // body goes to parseSendInfo.
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createSendInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                Utils.showCustomToast(ExchangeFormAddActivity.this, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                closeProgressDialog();
                parseSendInfo(arg0.result);
            }
        });
    }

    private void parseSendInfo(String result) {
        System.out.println("detail result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            // The "result" field must be the string "true"; any other value shows the failure
            // toast and loads no spaces.
            if ("true".equals(object.optString("result"))) {
                JSONObject obj = object.optJSONObject("sendinfo");
                // Kept for the save request and for the add-detail screen.
                space_send_no = obj.optString("send_no");
                TextView sendSpaceTv = (TextView) findViewById(R.id.send_space);
                sendSpaceTv.setText(obj.optString("send_space"));
                JSONArray array = object.optJSONArray("getlist");
                for (int i = 0; i < array.length(); i++) {
                    ExchangeSpaceInfo info = new ExchangeSpaceInfo();
                    // The outer response object is reused for each list entry, since it is not
                    // read again after "getlist".
                    object = array.optJSONObject(i);
                    info.getspace_no = object.optString("getspace_no");
                    info.getspace_nam = object.optString("getspace_nam");
                    spaceNames.add(info.getspace_nam);
                    spaceInfos.add(info);
                }
            } else {
                Utils.showCustomToast(ExchangeFormAddActivity.this, R.string.request_failed);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 提交移交单与明细
     */
    private void submitExchangForm() {
        showProgressDialog("正在提交信息...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("orgno", "2");
        params.addBodyParameter("userid", App.ctx.getUserId_2());
        params.addBodyParameter("process_no", process_no);
        // The key "setspace_no" carries the sending space number taken from createSendInfo.
        params.addBodyParameter("setspace_no", space_send_no);          //发送者sendNo
        params.addBodyParameter("getspace_no", getspace_no);            //接受车间
        params.addBodyParameter("remark", markEditText.getText().toString());            //备注
        // send_no is whatever the intent supplied; a successful save replaces it with the server's
        // value.
        params.addBodyParameter("send_no", send_no);
        params.addBodyParameter("commit_typ", sta);
        // Carries the live rows plus the removed starting rows, built by reverListToJson.
        params.addBodyParameter("code_list", reverListToJson());
        System.out.println("process_no = " + process_no + "space_send_no=" + space_send_no + "getspace_no=" + getspace_no + "send_no=" + send_no);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("updateSendInfo"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                closeProgressDialog();
                parseResult(arg0.result);
            }
        });
    }

    private void parseResult(String result) {
        System.out.println("update info result is " + result);
        try {
            JSONObject object = new JSONObject(result);
            if ("true".equals(object.optString("result"))) {
                // The server's number for the saved form, read just before the screen closes.
                send_no = object.optString("send_no");
                Utils.showCustomToast(ExchangeFormAddActivity.this, "1".equals(sta) ? "提交成功" : "保存成功");
                Intent intent = new Intent();
                // The caller receives RESULT_OK with an empty intent, then this screen closes.
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Utils.showCustomToast(ExchangeFormAddActivity.this, "1".equals(sta) ? "提交失败" : "保存失败");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将明细列表拼成json字符串，用于更新信息
     *
     * @return code_list
     */
    private String reverListToJson() {
        JSONArray array = new JSONArray();
        try {
            // A row with an empty code_no goes out with an empty "no" and code_sta "1"; a row with
            // a code_no goes out with code_sta "2". The status is recomputed here, so the code_sta
            // the text watcher writes is not what is sent.
            for (int i = 0; i < detailInfos.size(); i++) {
                JSONObject object = new JSONObject();
                ExchangeDetailInfo info = detailInfos.get(i);
                object.put("no", TextUtils.isEmpty(info.code_no) ? "" : info.code_no);
                // The payload's "code_no" key carries processln_no, while "no" carries the row's
                // own code_no.
                object.put("code_no", info.processln_no);
                object.put("code_sta", TextUtils.isEmpty(info.code_no) ? "1" : "2");
                object.put("trans_num", info.trans_num);
                array.put(object);
            }
            // Removed starting rows follow the live ones with status "3"; for example, two kept
            // rows and one removed row give a three-entry array whose last entry has code_sta "3".
            for (int i = 0; i < deleteInfos.size(); i++) {
                JSONObject object = new JSONObject();
                ExchangeDetailInfo info = deleteInfos.get(i);
                object.put("no", info.code_no);
                object.put("code_no", info.processln_no);
                object.put("code_sta", "3");
                object.put("trans_num", info.trans_num);
                array.put(object);
            }
        } catch (Exception e) {
        }
        System.out.println("code_list params is " + array.toString());
        return array.toString();
    }

    /**
     * 弹出是否删除明细的提示框
     */
    private void showHintDialg(final int pos, final ExchangeDetailInfo info) {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        // The row number shown is pos + 1, matching the row's title in the list.
        dialog.setMsg("确定要删除移交明细(" + (pos + 1) + ")吗?");
        dialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the row as deleted before it leaves the list.
                info.code_sta = "3";
                changeDetailInfoList(info);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        dialog.show();
    }

    private void changeDetailInfoList(ExchangeDetailInfo info) {
        // Only starting rows are queued for deletion, because rows added in this session exist
        // only on screen and are simply dropped. The second check, using ExchangeDetailInfo
        // equality, keeps a row from being queued twice.
        if (originalInfos.contains(info) && !deleteInfos.contains(info))
            deleteInfos.add(info);
        System.out.println("delete size is " + deleteInfos.size());
        // Removal uses ExchangeDetailInfo equality, and the adapter is refreshed right after so
        // positions and titles renumber.
        detailInfos.remove(info);
        detailAdapter.notifyDataSetChanged();
        Utils.setListViewHeightBasedOnChildren(exchangeDetaiLV);
    }

    /**
     * 检查是否符合条件
     */
    private boolean checkDataValid() {
        // The check reads the displayed space name rather than getspace_no, so a name supplied by
        // the intent counts as a choice.
        if (TextUtils.isEmpty(getSpaceTextView.getText())) {
            Utils.showCustomToast(ExchangeFormAddActivity.this, "请选择接收车间");
            return false;
        }
        // pos stays -1 while every row passes; i lives outside the loop so the catch can name the
        // row being parsed.
        int pos = -1, i = 0;
        try {
            for (i = 0; i < detailInfos.size(); i++) {
                ExchangeDetailInfo info = detailInfos.get(i);
                System.out.println("最大移交数量：" + info.code_num + ", 待移交数量：" + info.trans_num);
                // A row fails when its quantity is empty or exceeds code_num; for example,
                // code_num "10" and trans_num "12" give 10 < 12, so the row fails, while "10" and
                // "10" pass. Non-numeric text in either field makes Integer.valueOf throw and ends
                // in the catch.
                if (TextUtils.isEmpty(info.trans_num) || Integer.valueOf(info.code_num) < Integer.valueOf(info.trans_num)) {
                    pos = i;
                    Utils.showCustomToast(ExchangeFormAddActivity.this, "移交单明细(" + (pos + 1) + ")的移交数量不能为空且不能超过" + info.code_num + "个");
                    break;
                }
            }
        } catch (Exception e) {
            System.err.println("parse error: " + e.getMessage());
            // The row being parsed when the exception was thrown is reported with the same message
            // as the loop.
            pos = i;
            Utils.showCustomToast(ExchangeFormAddActivity.this, "移交单明细(" + (pos + 1) + ")的移交数量不能为空且不能超过" + detailInfos.get(pos).code_num + "个");
        }
        // Only the first failing row is reported.
        return pos < 0 ? true : false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_space:
                pickDialog.show();
                // The list is filled from spaceNames after the dialog is shown, marking
                // selectedIndex as the current choice.
                pickDialog.initListViewData(spaceNames, selectedIndex);
                break;
            case R.id.add_detail:
                Intent intent = new Intent(this, ExchangeDetailActivity.class);
                // space_send_no stays null until createSendInfo has answered.
                intent.putExtra("SendNo", space_send_no);
                intent.putExtra("ProcessNo", process_no);
                // Request code 0; onActivityResult does not check it.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Returned rows are merged, skipping any already present by equality, so choosing the
            // same item twice adds it once. These rows are not in originalInfos, so deleting one
            // later only drops it.
            List<ExchangeDetailInfo> tempInfos = (List<ExchangeDetailInfo>) data.getSerializableExtra("ExchangeInfo");
            if (tempInfos != null) {
                for (int i = 0; i < tempInfos.size(); i++) {
                    ExchangeDetailInfo info = tempInfos.get(i);
                    if (!detailInfos.contains(info))
                        detailInfos.add(info);
                }
                detailAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(exchangeDetaiLV);
            }
        }
    }

    class ExchangeDetailAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The list is set in initData, so the null branch applies only if the adapter is used
            // before then.
            return detailInfos == null ? 0 : detailInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return detailInfos == null ? null : detailInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.exchange_item_add, null);
                holder.titleTv = (TextView) convertView.findViewById(R.id.title_txt);
                holder.deleteTv = (TextView) convertView.findViewById(R.id.delete_txt);
                holder.codeTv = (TextView) convertView.findViewById(R.id.send_code_id);
                holder.namTv = (TextView) convertView.findViewById(R.id.send_code_nam);
                holder.numTv = (EditText) convertView.findViewById(R.id.trans_num);
                holder.totalTv = (TextView) convertView.findViewById(R.id.can_send_nam);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The row is read by position on each bind, so a recycled view always shows the
            // current data at that position.
            final ExchangeDetailInfo info = detailInfos.get(position);
            // 移除复用视图上旧明细的监听，避免setText改写其他明细的数量
            if (holder.numWatcher != null)
                holder.numTv.removeTextChangedListener(holder.numWatcher);
            // The delete link and quantity field follow isEdit, so read-only forms show values
            // without any way to change them.
            holder.deleteTv.setVisibility(isEdit ? View.VISIBLE : View.GONE);
            holder.titleTv.setText("移交单明细(" + (position + 1) + ")");
            holder.codeTv.setText(info.code_id);
            holder.namTv.setText(info.code_nam);
            holder.totalTv.setText(info.code_num);
            // The field is filled before the new watcher is attached, so binding does not mark the
            // row as changed.
            holder.numTv.setText(info.trans_num);
            holder.numTv.setEnabled(isEdit);
            holder.numTv.setHint("请输入移交数量(必填)");
            holder.deleteTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position and info are captured per bind, so a recycled view deletes the row
                    // it currently shows.
                    showHintDialg(position, info);
                }
            });
            holder.numWatcher = new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke writes straight into the row object; checkDataValid and
                    // reverListToJson read the typed quantity from there, with no separate save
                    // step.
                    info.trans_num = s.toString();
                    info.code_sta = "2";
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };
            holder.numTv.addTextChangedListener(holder.numWatcher);
            return convertView;
        }

        class ViewHolder {
            public EditText numTv;          //移交数量
            public TextView totalTv;        //可移交总量
            public TextView codeTv;         //件号
            public TextView namTv;          //件号名称
            public TextView deleteTv;
            public TextView titleTv;
            /**
             * The watcher now attached to numTv, kept so the next bind of this view can detach it.
             */
            public TextWatcher numWatcher;
        }
    }
}
