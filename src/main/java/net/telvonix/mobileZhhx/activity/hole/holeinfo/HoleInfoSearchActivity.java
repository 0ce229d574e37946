/*
 * Collects search criteria for hole records and opens HoleInfoActivity with them. The pickers form
 * a chain (工程项目, then 机组, then 厂房, then 标高), and each one launches ReferenceSelectActivity with
 * the code chosen one level up as KeyNo. onActivityResult stores the returned key in a field and
 * shows the returned value in the matching TextView. Status comes from a bottom popup that maps
 * four labels to the codes "00" to "03", and the room number is read as typed text when searching.
 * The title bar's right button clears every criterion.
 */
package net.telvonix.mobileZhhx.activity.hole.holeinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.secure.ReferenceSelectActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;

/**
 * 孔洞信息查询
 */

public class HoleInfoSearchActivity extends BaseActivity {
    private TextView projectText, programmeText, setText, factoryText, levelText, roomnoText, statusText, searchText;
    /**
     * Hold the chosen codes, while the TextViews hold only the display names; null means no
     * choice, and they are passed unchanged to HoleInfoActivity.
     */
    private String programmeNo, setNo, factoryNo, levelNo, statusNo;
    /**
     * Loaded once in initView; its cst_no is the key for the first picker (request code 10).
     */
    private ProEntity proEntity;

    public static void goMyActivity(Activity activity) {
        Intent intent = new Intent(activity, HoleInfoSearchActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hole_info_search);
        initView();
        initEvent();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });
        mTitleView.getRightBtn().setVisibility(View.VISIBLE);
        mTitleView.getRightBtn().setText("清除");
        mTitleView.setTitle("孔洞信息查询");
        mTitleView.getRightBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears both the codes and the shown names; projectText is left as is because it
                // shows the default project, which is not a search argument.
                programmeNo = null;
                setNo = null;
                factoryNo = null;
                levelNo = null;
                statusNo = null;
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
        SharedPreferences preferences = this.getSharedPreferences("UesrInfo", 0);
        String cst_no = preferences.getString("cst_no", "");
        ProDao proDao = new ProDao(this);
        // Kept in a field because redirectToSelect(10) later needs proEntity.cst_no.
        proEntity = proDao.getDefaultPro(cst_no);
        projectText.setText(proEntity.cst_nam);
    }

    private void initEvent() {
        programmeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 10 to 13 are used both as the picker's selectType and as the cases
                // in onActivityResult, so a renumbering must change both places.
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
                // The label order must match the switch cases: tapping 验收合格 gives position 2, so
                // statusNo becomes "02"; a position outside 0 to 3 changes nothing.
                new BottomPopupWindow().showPopupWindow(HoleInfoSearchActivity.this, mTitleView, null, Arrays.asList("未形成", "已开启", "验收合格", "已消除"), new BottomPopupItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        switch (position) {
                            case 0:
                                statusNo = "00";
                                statusText.setText("未形成");
                                break;
                            case 1:
                                statusNo = "01";
                                statusText.setText("已开启");
                                break;
                            case 2:
                                statusNo = "02";
                                statusText.setText("验收合格");
                                break;
                            case 3:
                                statusNo = "03";
                                statusText.setText("已消除");
                                break;
                        }
                    }
                });
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The room number is read from the field at click time rather than kept in a field
                // like the other criteria.
                HoleInfoActivity.goMyActivity(HoleInfoSearchActivity.this, false, programmeNo, setNo, factoryNo, levelNo, roomnoText.getText().toString(), statusNo);
            }
        });
    }

    /**
     * Each level needs the code from the level above, and a missing one shows the dialog and
     * returns without launching anything. For example, request 12 with setNo null shows
     * "机组不能为空，请确认！" and stops. Request 10 needs no check because it uses the default project.
     */
    private void redirectToSelect(int requestCode) {
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        dialog.setPositiveButton("确定", null);
        Intent intent = new Intent(this, ReferenceSelectActivity.class);
        switch (requestCode) {
            case 10:
                intent.putExtra("KeyNo", proEntity.cst_no);
                intent.putExtra("TITLE", "工程项目");
                break;
            case 11:
                if (TextUtils.isEmpty(programmeNo)) {
                    dialog.setMsg("请先选择工程项目！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", programmeNo);
                intent.putExtra("TITLE", "机组");
                break;
            case 12:
                if (TextUtils.isEmpty(setNo)) {
                    dialog.setMsg("机组不能为空，请确认！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", setNo);
                intent.putExtra("TITLE", "厂房");
                break;
            case 13:
                if (TextUtils.isEmpty(factoryNo)) {
                    dialog.setMsg("请先选择厂房！");
                    dialog.show();
                    return;
                }
                intent.putExtra("KeyNo", factoryNo);
                intent.putExtra("TITLE", "标高");
                break;
        }
        // Sends the request code as selectType too, so ReferenceSelectActivity receives the same
        // number that onActivityResult switches on.
        intent.putExtra("selectType", requestCode);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or one that returns no data leaves every criterion unchanged.
        if (RESULT_OK == resultCode && null != data) {
            switch (requestCode) {
                case 10:
                    // A new project makes the lower choices invalid, so 机组, 厂房 and 标高 are cleared.
                    // Only this case clears lower levels; picking a new 机组 or 厂房 keeps the choices
                    // below it.
                    programmeNo = data.getStringExtra("key");
                    programmeText.setText(data.getStringExtra("value"));
                    setNo = null;
                    factoryNo = null;
                    levelNo = null;
                    setText.setText(null);
                    factoryText.setText(null);
                    levelText.setText(null);
                    break;
                case 11:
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
            }
        }
    }
}
