/*
 * Collects filter criteria for a room information query and hands them to RoomInfoActivity. On
 * creation it loads the default project for the stored customer number, wires the click handlers,
 * then fetches the status options asynchronously. Project, unit, factory and level are picked one
 * after another through ReferenceSelectActivity under request codes 10 to 13. Each pick needs the
 * key chosen at the level above, and results come back through onActivityResult into the matching
 * key field. Status is chosen from a drop-down, and the search button passes the current keys, the
 * typed room number and the status on.
 */
package net.telvonix.mobileZhhx.activity.room;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.secure.ReferenceSelectActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.util.ActionUtil.ActionRequestUtil;
import net.telvonix.mobileZhhx.util.ActionUtil.FieldOptionBean;
import net.telvonix.mobileZhhx.util.ActionUtil.NameValueBean;
import net.telvonix.mobileZhhx.util.ActionUtil.ParseCallback;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.AbstractSpinerAdapter;
import net.telvonix.mobileZhhx.view.popwindow.SpinerPopWindow;

public class RoomInfoSearchActivity extends BaseActivity {
    /**
     * Default project for the logged-in customer; its cst_no is sent as the KeyNo for a code 10
     * pick.
     */
    private ProEntity proEntity;
    private TextView projectText;
    private TextView programmeText;
    private TextView setText;
    private TextView factoryText;
    private TextView levelText;
    private TextView roomnoText;
    private TextView statusText;
    private TextView searchText;

    /**
     * Empty until the option request succeeds, so opening the status drop-down earlier shows no
     * entries.
     */
    private ArrayList<NameValueBean> statusOptions = new ArrayList<>();

    /**
     * A single popup is reused for every drop-down; showPop replaces its item listener on each
     * opening.
     */
    private SpinerPopWindow spinerPopWindow;

    /**
     * Keys returned by ReferenceSelectActivity, null while nothing is chosen; each one must be set
     * before the next level can be picked.
     */
    private String programmeNo;
    private String setNo;
    private String factoryNo;
    private String levelNo;

    /**
     * Status value and display name passed to the search, defaulting to the first option received.
     */
    private String statusNo;
    private String statusNam;

    /**
     * Starts the screen without extras; all state is built in onCreate.
     */
    public static void goMyActivity(Activity activity) {
        Intent loginIntent = new Intent(activity, RoomInfoSearchActivity.class);
        activity.startActivity(loginIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent because the listeners attach to views looked up
        // there. getFieldOption comes last because its callback writes statusText.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_info_search);
        initView();
        initEvent();
        getFieldOption();
    }

    private void initView(){
        mTitleView = (TitleView)findViewById(R.id.titleview);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                RoomInfoSearchActivity.this.finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        // The right title button acts as the clear action for every filter.
        mTitleView.getRightBtn().setText("清除");
        mTitleView.setTitle("房间信息查询");
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clear nulls every key, including status, so the default status is not restored.
                // projectText and proEntity are kept, so a new project pick still works.
                programmeNo = null;
                setNo = null;
                factoryNo =null;
                levelNo =null;
                statusNo = null;
                statusNam = null;

                programmeText.setText(null);
                setText.setText(null);
                factoryText.setText(null);
                levelText.setText(null);
                roomnoText.setText(null);
                statusText.setText(null);
            }
        });
        projectText = (TextView) findViewById(R.id.activity_hole_info_search_projectText);
        programmeText = (TextView) findViewById(R.id.activity_hole_info_search_programmeText);
        setText = (TextView) findViewById(R.id.activity_hole_info_search_setText);
        factoryText = (TextView) findViewById(R.id.activity_hole_info_search_factoryText);
        levelText = (TextView) findViewById(R.id.activity_hole_info_search_levelText);
        roomnoText = (TextView) findViewById(R.id.activity_hole_info_search_roomnoText);
        statusText = (TextView) findViewById(R.id.activity_hole_info_search_statusText);

        searchText = (TextView) findViewById(R.id.activity_hole_info_search_searchText);
        // Reads the customer number, falling back to an empty string when none is stored, and uses
        // it to look up the default project.
        SharedPreferences share = getSharedPreferences("UesrInfo",
                Activity.MODE_PRIVATE);
        String cst_no = share.getString("cst_no", "");
        ProDao proDao = new ProDao(this);
        proEntity = proDao.getDefaultPro(cst_no);
        projectText.setText(proEntity.cst_nam);

        spinerPopWindow = new SpinerPopWindow(this);
    }
    /**
     * Requests options for one table and field pair, so info.fields[0] holds that field's options.
     * On an error nothing changes and status stays unset.
     */
    private void getFieldOption() {
        String[] tabNos = new String[]{"SGYJFJMST"};
        String[] fieldNos = new String[]{"YJFJ_STA"};
        ActionRequestUtil.getFieldOption(tabNos, fieldNos,
                new ParseCallback<FieldOptionBean>() {
                    @Override
                    public void complete(Exception e, FieldOptionBean info) {
                        if (e == null) {
                            statusOptions = info.fields[0];
                            // An empty option list leaves status unset rather than failing on
                            // get(0).
                            NameValueBean bean = statusOptions.isEmpty() ? null : statusOptions.get(0);//第一个作为默认
                            if (bean != null) {
                                statusNo = bean.value;
                                statusNam = bean.name;
                                statusText.setText(bean.name);
                            }
                        }
                    }
                });
    }
    private void initEvent(){
        programmeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    redirectToSelect(10);
            }
        });
        setText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSelect(11);
            }
        });
        factoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSelect(12);
            }
        });
        levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redirectToSelect(13);
            }
        });
        statusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup index maps directly into statusOptions because showPop builds its
                // labels in list order.
                showPop(v, statusOptions, new AbstractSpinerAdapter.IOnItemSelectListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        NameValueBean bean =statusOptions.get(pos);
                        if (bean != null) {
                            statusNo = bean.value;
                            statusNam = bean.name;
                            statusText.setText(bean.name);
                        }
                    }
                });
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keys never chosen are passed as null. The room number is passed as typed and may
                // be an empty string.
                RoomInfoActivity.goMyActivity(RoomInfoSearchActivity.this, false
                        ,programmeNo
                        ,setNo
                        ,factoryNo
                        ,levelNo
                        ,roomnoText.getText().toString()
                ,statusNo,statusNam);
            }
        });
    }
    /**
     * Builds one label per option in the same order, so position pos in the popup is index pos in
     * typeBeens.
     */
    private void showPop(View parent, ArrayList<NameValueBean> typeBeens, AbstractSpinerAdapter.IOnItemSelectListener listener){
        spinerPopWindow.setItemListener(listener);
        List<String> list = new ArrayList<>();
        for (NameValueBean typeBean : typeBeens) {
            list.add(typeBean.name);
        }
        spinerPopWindow.refreshData(list, 0);
        spinerPopWindow.showAsDropDown(parent);
    }
    /**
     * The dialog is prepared before the switch so any level's check can show it. For codes 11 to
     * 13, an empty parent key shows the message and returns without launching. For example,
     * tapping the factory field with setNo null never opens the picker. The code is sent both as
     * "selectType" and as the request code, so onActivityResult can route the result.
     */
    private void redirectToSelect(int requestCode ){
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.builder();
        alertDialog.setPositiveButton("确定", null);
        Intent intent = new Intent(this, ReferenceSelectActivity.class);
        switch (requestCode) {
            case 10:
                intent.putExtra("KeyNo", proEntity.cst_no);
                intent.putExtra("TITLE", "工程项目");
                break;
            case 11:
                if (TextUtils.isEmpty(programmeNo)) {
                    alertDialog.setMsg("请先选择工程项目！");
                    alertDialog.show();
                    return;
                }
                intent.putExtra("KeyNo", programmeNo);
                intent.putExtra("TITLE", "机组");
                break;
            case 12:
                if (TextUtils.isEmpty(setNo)) {
                    alertDialog.setMsg("机组不能为空，请确认！");
                    alertDialog.show();
                    return;
                }
                intent.putExtra("KeyNo", setNo);
                intent.putExtra("TITLE", "厂房");
                break;
            case 13:
                if (TextUtils.isEmpty(factoryNo)) {
                    alertDialog.setMsg("请先选择厂房！");
                    alertDialog.show();
                    return;
                }
                intent.putExtra("KeyNo", factoryNo);
                intent.putExtra("TITLE", "标高");
                break;
            default:
                break;
        }
        intent.putExtra("selectType", requestCode);
        startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing result leaves the current key and label as they were. Only
        // the field matching requestCode is changed, except that a project pick also clears the
        // unit, factory and level below it.
        if (RESULT_OK == resultCode && data != null) {
            switch (requestCode) {
                case 10://工程项目
                    // The picker returns the chosen key under "key" and its label under "value".
                    programmeNo = data.getStringExtra("key");
                    programmeText.setText(data.getStringExtra("value"));
                    setNo = null;
                    factoryNo = null;
                    levelNo = null;
                    setText.setText(null);
                    factoryText.setText(null);
                    levelText.setText(null);
                    break;
                case 11://机组
                    // Picking a new unit leaves any factory and level chosen under the previous
                    // unit in place.
                    setNo = data.getStringExtra("key");
                    setText.setText(data.getStringExtra("value"));
                    break;
                case 12:
                    factoryNo = data.getStringExtra("key");
                    factoryText.setText(data.getStringExtra("value"));
                    break;
                case 13:
                    levelNo = data.getStringExtra("key");
                    levelText.setText(data.getStringExtra("value"));
                    break;
                default:
                    break;
            }
        }
    }
}
