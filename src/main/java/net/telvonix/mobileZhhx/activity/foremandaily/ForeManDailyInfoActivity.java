/*
 * Shows one foreman daily log: it creates a new log when no pkvalue arrives in the intent and
 * loads an existing one otherwise. onCreate reads pkvalue and status, works out isEdit, binds the
 * views, sets up the header, and then starts two independent requests: one for the log detail and
 * one for the three weather option lists. Each weather slot keeps a value code (morningNo and so
 * on), set either from the detail response or from a popup choice; submitForemanDaily sends these
 * codes, while checkParams validates only the displayed names. A successful save stores the
 * returned pkvalue, which the six sub-record and point screens require, and a submit also closes
 * the screen.
 */
package net.telvonix.mobileZhhx.activity.foremandaily;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import net.telvonix.mobileZhhx.activity.foremandaily.conrecord.ConstructionRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.infopoint.InfoPointActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.otherrecord.OtherRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.quarecord.QualityRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.saferecord.SafeRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.workpoints.WorkPointActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.util.DateFormatUtil;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.SplitUtil;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.DateChooseView;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

import org.json.JSONObject;

/**
 * 类名称：ForeManDailyInfoActivity
 * 类描述：工长日志的详情画面
 */
public class ForeManDailyInfoActivity extends BaseActivity {

    /**
     * These fields stay package-private so the binder in the same package can assign them.
     * ButterKnife.bind fills them in onCreate before initView writes to them.
     */
    @Bind(R.id.foreman_info_date)
    TextView tvDate;//日期
    @Bind(R.id.foreman_info_status)
    TextView tvStatus;//状态
    @Bind(R.id.foreman_info_group)
    TextView tvGroup;//队组
    @Bind(R.id.foreman_info_user)
    TextView tvUser;//姓名

    @Bind(R.id.foreman_info_morning_weather)
    TextView tvMorning;//上午天气
    @Bind(R.id.foreman_info_afternoon_weather)
    TextView tvAfternoon;//下午天气
    @Bind(R.id.foreman_info_night_weather)
    TextView tvNight;//晚上天气

    @Bind(R.id.foreman_info_note)
    EditText etNote;//备注
    @Bind(R.id.foreman_info_construct_record)
    TextView tvConRecord;//施工纪录
    @Bind(R.id.foreman_info_quality_record)
    TextView tvQuaRecord;//质量纪录
    @Bind(R.id.foreman_info_safe_record)
    TextView tvSafeRecord;//安全纪录
    @Bind(R.id.foreman_info_other_record)
    TextView tvOtherRecord;//其他纪录
    @Bind(R.id.foreman_info_info_list_points)
    TextView tvListPoints;//工作点
    @Bind(R.id.foreman_info_info_points)
    TextView tvInfoPoints;//信息点

    /**
     * pkvalue is null or empty for a new, unsaved log. After each successful save it is replaced
     * with the pkvalue the server returns.
     */
    private String pkvalue = "";//编号
    /**
     * isEdit is true when status is "00" or empty, and it is recomputed from the fetched status in
     * getDetail.
     */
    private boolean isEdit = false;//是否编辑
    private String status = ""; //状态
    private HeaderLayout headerLayout;//头部

    /**
     * Each weather slot keeps two parallel lists, the option beans and their names. A popup
     * position indexes both lists, because the names are appended in bean order.
     */
    private List<NameValueBean> morningBean = new ArrayList<>();
    private List<String> morningNames = new ArrayList<>();
    /**
     * The chosen code stays null until the detail response or a popup choice sets it, and submit
     * sends it as it stands.
     */
    private String morningNo;
    private List<NameValueBean> afternoonBean = new ArrayList<>();
    private List<String> afternoonNams = new ArrayList<>();
    private String afternoonNo;
    private List<NameValueBean> nigntBean = new ArrayList<>();
    private List<String> nightNames = new ArrayList<>();
    private String nightNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foreman_info);
        pkvalue = getIntent().getStringExtra("pkvalue");
        status = getIntent().getStringExtra("status");
        // For example, status "00" or no status extra at all allows editing; any other value opens
        // the log read-only.
        isEdit = "00".equals(status) || TextUtils.isEmpty(status);
        // Binding must come before initView, which reads and writes the bound text views.
        ButterKnife.bind(this);
        initView();
        // getDetail returns without a request when pkvalue is empty, so a new log keeps the values
        // initView filled in.
        getDetail();
        getFieldOption();
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        // The title depends only on whether a pkvalue was passed; save and submit are shown only
        // when the log is editable.
        headerLayout.showTitle(TextUtils.isEmpty(pkvalue) ? "新建工长日志" : "工长日志详情");
        headerLayout.showLeftBackButton();
        headerLayout.setDeleteText("保存");
        headerLayout.setRightText("提交");
        headerLayout.setDeleteTextSize(16);//保存按钮的字体大小
        headerLayout.isShowDeleteText(isEdit);//是否显示保存按钮
        headerLayout.isShowRightText(isEdit);//是否显示提交按钮
        headerLayout.setDeleteTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForemanDaily("0");
            }
        });
        headerLayout.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitForemanDaily("1");
            }
        });
        // Editable logs get the current date, the logged-in user and the default project's name.
        // For an existing log, the detail response then overwrites these values.
        if (isEdit) {
            tvDate.setText(DateFormatUtil.getNowDateHString());
            tvUser.setText(App.ctx.getUserNam());
            if (TextUtils.isEmpty(pkvalue)) {//新建的状态是"编辑"
                tvStatus.setText("编辑");
            }
            // The project key comes from the "UesrInfo" preferences, with an empty string when it
            // is absent, and is used to look up the default project.
            String cst_no = getSharedPreferences("UesrInfo", 0).getString("cst_no", "");//项目唯一号
            ProDao proDao = new ProDao(this);
            ProEntity proEntity = proDao.getDefaultPro(cst_no);//默认的项目
            tvGroup.setText(proEntity.cst_nam);
        }
    }

    /**
     * Validates the form, then posts the log fields together with the type. On a "success" result
     * it stores the new key and reloads the detail; any other result shows the server's msg.
     */
    private void submitForemanDaily(final String type) {//0-保存，1-提交
        // When checkParams fails nothing is sent, and checkParams has already shown its own toast.
        if (checkParams()) {
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = App.ctx.getParams_2();
            // A new log sends its empty pkvalue; the server's reply carries the key to use from
            // then on.
            requestParams.addBodyParameter("pkvalue", pkvalue);
            requestParams.addBodyParameter("type", type);
            requestParams.addBodyParameter("date", tvDate.getText().toString());
            requestParams.addBodyParameter("monweano", morningNo);
            requestParams.addBodyParameter("afterweano", afternoonNo);
            requestParams.addBodyParameter("nightweano", nightNo);
            // The note is sent as an empty string when the EditText has no text.
            requestParams.addBodyParameter("note", etNote.getText() == null ? "" : etNote.getText().toString());
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("submitForemanDaily"), requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if ("success".equals(jsonObject.optString("result"))) {
                            // Storing the returned key turns a new log into an existing one, so
                            // later saves go to the same log and the record buttons stop refusing
                            // to open.
                            pkvalue = jsonObject.optString("pkvalue");
                            Utils.toast(type.equals("0") ? "保存成功" : "提交成功");
                            // Reloading brings status, isEdit and the header buttons in line with
                            // the server's copy after the save.
                            getDetail();
                            // A submit also closes the screen; the reload request from the line
                            // above has already been sent.
                            if ("1".equals(type)) {
                                finish();
                            }
                        } else {
                            Utils.toast(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("请求失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    Utils.toast("网络请求失败");
                }
            });

        }
    }

    /**
     * Checks date, morning, afternoon and night in that order and stops at the first empty field.
     * For example, with morning and afternoon both empty, only the morning prompt is shown.
     */
    private boolean checkParams() {
        if (TextUtils.isEmpty(tvDate.getText())) {
            Utils.toast("请选择日期");
            return false;
        } else if (TextUtils.isEmpty(tvMorning.getText())) {
            Utils.toast("请选择上午天气");
            return false;
        } else if (TextUtils.isEmpty(tvAfternoon.getText())) {
            Utils.toast("请选择下午天气");
            return false;
        } else if (TextUtils.isEmpty(tvNight.getText())) {
            Utils.toast("请选择晚上天气");
            return false;
        }
        return true;
    }

    /**
     * Enables the date and the three weather choosers only while the log is editable. In read-only
     * mode it also removes their drawables and aligns the text to the start edge.
     */
    private void changeView() {
        tvDate.setEnabled(isEdit);
        tvMorning.setEnabled(isEdit);
        tvAfternoon.setEnabled(isEdit);
        tvNight.setEnabled(isEdit);
        if (!isEdit) {//如果不是编辑状态，就去掉图标并靠起始边对齐
            tvDate.setGravity(Gravity.START);
            tvDate.setCompoundDrawables(null, null, null, null);
            tvMorning.setGravity(Gravity.START);
            tvMorning.setCompoundDrawables(null, null, null, null);
            tvAfternoon.setGravity(Gravity.START);
            tvAfternoon.setCompoundDrawables(null, null, null, null);
            tvNight.setGravity(Gravity.START);
            tvNight.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * changeView runs before the request with the status from the intent or from the previous
     * response, and again once the fetched status arrives.
     */
    private void getDetail() {
        if (!TextUtils.isEmpty(pkvalue)) {//编号不为空的时候才去获取详情，否则就是新建的
            // This first call applies the current isEdit before the reply arrives; the success
            // branch calls it again once the fetched status has changed isEdit.
            changeView();
            HttpUtils httpUtils = new HttpUtils();
            RequestParams requestParams = App.ctx.getParams_2();
            requestParams.addBodyParameter("pkvalue", pkvalue);
            httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getForemanDailyInfo"), requestParams, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if ("success".equals(jsonObject.optString("result"))) {
                            // The status value is split in two: its id part decides whether the
                            // log is editable, and its name part is shown in tvStatus.
                            status = SplitUtil.getIdBy1(jsonObject.optString("status"));
                            isEdit = "00".equals(status) || TextUtils.isEmpty(status);
                            changeView();
                            // The header buttons are refreshed together with the fields, so a log
                            // that is no longer editable loses save and submit.
                            headerLayout.isShowDeleteText(isEdit);
                            headerLayout.isShowRightText(isEdit);
                            tvDate.setText(jsonObject.optString("date"));
                            tvStatus.setText(SplitUtil.getNameBy1(jsonObject.optString("status")));
                            tvGroup.setText(jsonObject.optString("group"));
                            tvUser.setText(jsonObject.optString("name"));
                            // Each weather slot stores its code for submission and its name for
                            // display and validation, mirroring what a popup choice sets.
                            morningNo = jsonObject.optString("monweano");
                            tvMorning.setText(jsonObject.optString("monweaname"));
                            afternoonNo = jsonObject.optString("afterweano");
                            tvAfternoon.setText(jsonObject.optString("afterweaname"));
                            nightNo = jsonObject.optString("nightweano");
                            tvNight.setText(jsonObject.optString("nightweaname"));
                            etNote.setText(jsonObject.optString("note"));
                        } else {
                            Utils.toast(jsonObject.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Utils.toast("请求失败");
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    // On a network failure the screen keeps whatever it already showed.
                    Utils.toast("网络请求失败");
                }
            });
        }
    }

    /**
     * Requests three option lists in one call, where index i of types and fields matches
     * bean.fields[i]: index 0 fills morning, index 1 afternoon and index 2 night.
     */
    private void getFieldOption() {
        String[] types = new String[]{"SGGZRZMST", "SGGZRZMST", "SGGZRZMST"};
        String[] fields = new String[]{"SWTQ_DSC", "XWTQ_DSC", "WSTQ_DSC"};
        ActionRequestUtil.getFieldOption(types, fields, new ParseCallback<FieldOptionBean>() {
            @Override
            public void complete(Exception e, FieldOptionBean bean) {
                // On an error the lists keep their earlier contents. On success the names are
                // appended in bean order, so a popup position maps to the same bean.
                if (e == null) {
                    morningBean = bean.fields[0];
                    for (int i = 0; i < morningBean.size(); i++) {
                        morningNames.add(morningBean.get(i).name);
                    }
                    afternoonBean = bean.fields[1];
                    for (int i = 0; i < afternoonBean.size(); i++) {
                        afternoonNams.add(afternoonBean.get(i).name);
                    }
                    nigntBean = bean.fields[2];
                    for (int i = 0; i < nigntBean.size(); i++) {
                        nightNames.add(nigntBean.get(i).name);
                    }
                }
            }
        });
    }

    /**
     * The binder sends all ten clickable views here, and the view id selects the action.
     */
    @OnClick({R.id.foreman_info_date, R.id.foreman_info_morning_weather, R.id.foreman_info_afternoon_weather, R.id.foreman_info_night_weather, R.id.foreman_info_construct_record, R.id.foreman_info_quality_record, R.id.foreman_info_safe_record, R.id.foreman_info_other_record, R.id.foreman_info_info_list_points, R.id.foreman_info_info_points})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.foreman_info_date:
                // The date picker is given tvDate as its target view.
                DateChooseView.pickDate(this, tvDate);
                break;
            case R.id.foreman_info_morning_weather:
                // The popup is anchored at the header and shows the current morning names. The
                // chosen position indexes both the bean list and the name list.
                new BottomPopupWindow().showPopupWindow(this, headerLayout, morningNames, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The code and the displayed name are updated together, so what is
                        // submitted matches what is shown.
                        morningNo = morningBean.get(position).value;
                        tvMorning.setText(morningNames.get(position));
                    }
                });
                break;
            case R.id.foreman_info_afternoon_weather:
                new BottomPopupWindow().showPopupWindow(this, headerLayout, afternoonNams, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        afternoonNo = afternoonBean.get(position).value;
                        tvAfternoon.setText(afternoonNams.get(position));
                    }
                });
                break;
            case R.id.foreman_info_night_weather:
                new BottomPopupWindow().showPopupWindow(this, headerLayout, nightNames, new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        nightNo = nigntBean.get(position).value;
                        tvNight.setText(nightNames.get(position));
                    }
                });
                break;
            case R.id.foreman_info_construct_record:
                // Sub-records need a saved log, because the key is empty until the first
                // successful save.
                if (TextUtils.isEmpty(pkvalue)) {
                    Utils.toast("请先保存主表");
                    return;
                }
                Intent intent1 = new Intent(this, ConstructionRecordActivity.class);
                intent1.putExtra("pkvalue", pkvalue);
                // The four record screens receive the status along with the key; the two point
                // screens below receive only the key.
                intent1.putExtra("status", status);
                startActivity(intent1);
                break;
            case R.id.foreman_info_quality_record:
                if (TextUtils.isEmpty(pkvalue)) {
                    Utils.toast("请先保存主表");
                    return;
                }
                Intent intent2 = new Intent(this, QualityRecordActivity.class);
                intent2.putExtra("pkvalue", pkvalue);
                intent2.putExtra("status", status);
                startActivity(intent2);
                break;
            case R.id.foreman_info_safe_record:
                if (TextUtils.isEmpty(pkvalue)) {
                    Utils.toast("请先保存主表");
                    return;
                }
                Intent intent3 = new Intent(this, SafeRecordActivity.class);
                intent3.putExtra("pkvalue", pkvalue);
                intent3.putExtra("status", status);
                startActivity(intent3);
                break;
            case R.id.foreman_info_other_record:
                if (TextUtils.isEmpty(pkvalue)) {
                    Utils.toast("请先保存主表");
                    return;
                }
                Intent intent4 = new Intent(this, OtherRecordActivity.class);
                intent4.putExtra("pkvalue", pkvalue);
                intent4.putExtra("status", status);
                startActivity(intent4);
                break;
            case R.id.foreman_info_info_list_points:
                if (TextUtils.isEmpty(pkvalue)) {
                    Utils.toast("请先保存主表");
                    return;
                }
                // Work points and info points open their screens with the key alone.
                Intent intent6 = new Intent(this, WorkPointActivity.class);
                intent6.putExtra("pkvalue", pkvalue);
                startActivity(intent6);
                break;
            case R.id.foreman_info_info_points:
                if (TextUtils.isEmpty(pkvalue)) {
                    Utils.toast("请先保存主表");
                    return;
                }
                Intent intent5 = new Intent(this, InfoPointActivity.class);
                intent5.putExtra("pkvalue", pkvalue);
                startActivity(intent5);
                break;
        }
    }
}
