/*
 * Lets the current user edit and save one QcndInfo record, keyed by user id and the byd_no from
 * the launching Intent, with its QualityQcndInfo detail rows and up to four photo paths. onCreate
 * loads the stored record, or starts a new one. It also loads the option lists for the drop-downs
 * and pick dialog and the detail rows, then binds and fills the views. Pickers and row editors
 * write some values straight into qcInfo or the row objects; most header fields live only in the
 * views until save. Saving checks two required dates, copies the views into qcInfo in a background
 * task, writes everything through the DAOs, then closes.
 */
package net.telvonix.mobileZhhx.activity.quality;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ImageReviewActivity;
import net.telvonix.mobileZhhx.dao.BylxInfoDao;
import net.telvonix.mobileZhhx.dao.EqcrInfoDao;
import net.telvonix.mobileZhhx.dao.QcndInfoDao;
import net.telvonix.mobileZhhx.dao.QualityNdDao;
import net.telvonix.mobileZhhx.entity.QcndInfo;
import net.telvonix.mobileZhhx.entity.QualityQccode;
import net.telvonix.mobileZhhx.entity.QualityQcndInfo;
import net.telvonix.mobileZhhx.entity.QualityQctype;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.AlertDialog;
import net.telvonix.mobileZhhx.view.ScrollGridView;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.pickdialog.PickDialog;
import net.telvonix.mobileZhhx.view.popwindow.AbstractSpinerAdapter;
import net.telvonix.mobileZhhx.view.popwindow.SpinerPopWindow;

/**
 * QC2填写页面
 *
 */

public class QualityInputActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One inflated wheel layout shared by every date field and by each detail row's date;
     * initWheelDefaultDate is told which TextView to fill before each show.
     */
    private View dateView = null;
    private ScrollGridView photoGridView;
    private ImageView photoPick;
    /**
     * Photo file paths in display order; capped at max entries by hiding photoPick and telling the
     * picker how many more it may return.
     */
    private List<String> pathList = new ArrayList<>();
    private ListView qcndListView;
    private TextView qcdcDtmTextView;
    private TextView qcysDtmTextView;
    private TextView byTypTextView;
    private TextView eqcrIdTextView;
    private EditText ncrIdEditText;
    private EditText ncrTypEditText;
    private EditText yzEditText;
    private TextView yqyzTextView;
    private EditText ysyjEditText;
    private EditText qcNotEditText;
    private TextView sjdcTextView;
    private TextView sjysTextView;
    private TextView yctgTextView;
    private TextView yztgTextView;
    private EditText yzyjEditText;
    private EditText clcsTextView;
    private EditText yzNotEditText;
    private PhotoGridAdapter mAdapter;
    private QcndAdapter mNdAdapter;
    /**
     * The record being edited; never null after getData, since a fresh object carrying byd_no
     * replaces a missing one.
     */
    private QcndInfo qcInfo;
    /**
     * Detail rows edited in place by QcndAdapter's listeners and saved one by one in initialData.
     */
    private List<QualityQcndInfo> bydlInfos = new ArrayList<>();
    private QcndInfoDao qc2Dao;
    private QualityNdDao ndDao;
    private LinearLayout qcndLayout;

    private List<String> yctgList = new ArrayList<>();
    /**
     * Holds by_dsc labels in the same order as bylxarr, so a drop-down position indexes both
     * lists.
     */
    private List<String> bytypList = new ArrayList<>();
    /**
     * Holds eqcr_id labels in the same order as eqcrrows, so a pick-dialog position indexes both
     * lists.
     */
    private List<String> eqcrIdList = new ArrayList<>();
    private List<String> hgList = new ArrayList<>();

    private List<QualityQctype> bylxarr = new ArrayList<>();
    private List<QualityQccode> eqcrrows = new ArrayList<>();
    private BylxInfoDao bylxDao;
    private EqcrInfoDao eqcrDao;
    private PickDialog pickDialog;
    private SpinerPopWindow spinerPopWindow;
    /**
     * Last position chosen in pickDialog, or -1 when none; passed back so reopening the dialog can
     * show the previous choice.
     */
    private int selectedIndex = -1;
    /**
     * Filled from the "BYDNO" Intent extra; used as the key for both record queries and copied
     * into a newly created record.
     */
    private String byd_no = "";
    private int mode = 0;//当前下拉框对应的控件id：R.id.by_typ 或 R.id.yctg_typ

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the DAOs must exist before getData queries, and getData must fill
        // pathList and bydlInfos before initView sizes photoPick and qcndLayout from them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quality_input_activity);
        byd_no = getIntent().getStringExtra("BYDNO");
        System.out.println("get byd_no is " + byd_no);
        initDB();
        getData();
        initView();
        // fillView needs both the views from initView and the qcInfo loaded by getData.
        fillView();

    }

    private void initDB() {
        qc2Dao = new QcndInfoDao(QualityInputActivity.this);
        ndDao = new QualityNdDao(QualityInputActivity.this);
        bylxDao = new BylxInfoDao(QualityInputActivity.this);
        eqcrDao = new EqcrInfoDao(QualityInputActivity.this);
    }

    private void getData() {
        // The two labels the yctg drop-down offers; only the chosen text is kept, copied into
        // yctg_typ at save.
        yctgList.add("是");
        yctgList.add("否");
        // Position 0 of hgList maps to detail code "01" and position 1 to "02" in QcndAdapter.
        hgList.add("合格");
        hgList.add("不合格");
        // Looks up this user's saved record for the byd_no; the same filter is reused for the
        // detail rows below.
        String qcSelects = "userid = ? and byd_no = ?";
        String[] qcArgs = new String[]{App.ctx.getUserId_2(), byd_no};
        qcInfo = qc2Dao.queryOneQc2Info(qcSelects, qcArgs);
        if (qcInfo == null) {//没取到，则创建对象
            qcInfo = new QcndInfo();
            qcInfo.byd_no = byd_no;
        }
        if (!TextUtils.isEmpty(qcInfo.images)) {
            String[] paths = qcInfo.images.split("@");
            for (int i = 0; i < paths.length; i++) {
                pathList.add(paths[i]);
            }
        }

        String ndSelects = "userid = ? and byd_no = ?";
        String[] ndArgs = new String[]{App.ctx.getUserId_2(), byd_no};
        bydlInfos = ndDao.queryQcDetaiList(ndSelects, ndArgs);
        bylxarr = bylxDao.queryBylxInfos();
        eqcrrows = eqcrDao.queryEqcrInfos();
        // Copying the labels in index order keeps bytypList aligned with bylxarr for the drop-down
        // callback.
        for (int i = 0; i < bylxarr.size(); i++) {
            bytypList.add(bylxarr.get(i).by_dsc);
        }
        for (int i = 0; i < eqcrrows.size(); i++) {
            eqcrIdList.add(eqcrrows.get(i).eqcr_id);
        }
    }

    private void initView() {
        initTitleView("QC2处理");
        // The title bar's refresh button is relabelled and used as the save action.
        mTitleView.setRefreshButtonText("保存");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                saveToDB();
            }
        });
        photoPick = (ImageView) findViewById(R.id.photo_pick);
        // Hidden once max photos are attached, e.g. four paths hide it, three leave it visible.
        photoPick.setVisibility(pathList.size() < max ? View.VISIBLE : View.GONE);
        qcdcDtmTextView = (TextView) findViewById(R.id.dc_dtm);
        qcysDtmTextView = (TextView) findViewById(R.id.ys_dtm);
        byTypTextView = (TextView) findViewById(R.id.by_typ);
        eqcrIdTextView = (TextView) findViewById(R.id.eqcr_id);
        ncrIdEditText = (EditText) findViewById(R.id.ncr_id);
        ncrTypEditText = (EditText) findViewById(R.id.ncr_typ);
        yzEditText = (EditText) findViewById(R.id.yz_dsc);
        yqyzTextView = (TextView) findViewById(R.id.yqyz_dtm);
        ysyjEditText = (EditText) findViewById(R.id.ysyj_dsc);
        qcNotEditText = (EditText) findViewById(R.id.qc2_not);
        sjdcTextView = (TextView) findViewById(R.id.sjdc_dtm);
        sjysTextView = (TextView) findViewById(R.id.sjys_dtm);
        yctgTextView = (TextView) findViewById(R.id.yctg_typ);
        yztgTextView = (TextView) findViewById(R.id.yztg_dtm);
        yzyjEditText = (EditText) findViewById(R.id.yzyj_dsc);
        clcsTextView = (EditText) findViewById(R.id.clcs_dsc);
        yzNotEditText = (EditText) findViewById(R.id.yz_not);
        photoGridView = (ScrollGridView) findViewById(R.id.image_grid);
        qcndListView = (ListView) findViewById(R.id.qclin_list);
        qcndLayout = (LinearLayout) findViewById(R.id.qcnd_layout);
        // The detail section is hidden when the byd_no has no detail rows.
        qcndLayout.setVisibility(bydlInfos.size() > 0 ? View.VISIBLE : View.GONE);
        mAdapter = new PhotoGridAdapter();
        mNdAdapter = new QcndAdapter();
        photoGridView.setAdapter(mAdapter);
        qcndListView.setAdapter(mNdAdapter);
        // Called after the adapter is set so the row count is known when the list's height is set.
        Utils.setListViewHeightBasedOnChildren(qcndListView);
        initPickDialog();
        spinerPopWindow = new SpinerPopWindow(QualityInputActivity.this);
        // One popup serves two fields; mode, set in onClick just before showing, says which field
        // a chosen position belongs to.
        spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (mode == R.id.by_typ) {
                    byTypTextView.setText(bytypList.get(pos));
                    // by_typ code goes into qcInfo now, taken from bylxarr at the same position;
                    // the matching by_dsc is read back from the TextView at save.
                    qcInfo.by_typ = bylxarr.get(pos).by_typ;
                } else if (mode == R.id.yctg_typ) {
                    // Only the text changes here; initialData later copies it into yctg_typ.
                    yctgTextView.setText(yctgList.get(pos));
                }
            }
        });
        dateView = LayoutInflater.from(this).inflate(
                R.layout.wheel_layout, null);

        initListener();
    }

    private void initListener() {
        qcdcDtmTextView.setOnClickListener(this);
        qcysDtmTextView.setOnClickListener(this);
        byTypTextView.setOnClickListener(this);
        eqcrIdTextView.setOnClickListener(this);
        yqyzTextView.setOnClickListener(this);
        sjdcTextView.setOnClickListener(this);
        sjysTextView.setOnClickListener(this);
        yctgTextView.setOnClickListener(this);
        yztgTextView.setOnClickListener(this);
        photoPick.setOnClickListener(this);
    }

    private void initPickDialog() {
        pickDialog = new PickDialog(QualityInputActivity.this, "请选择接收车间");
        pickDialog.setPickDialogListener(new PickDialog.PickDialogListener() {

            @Override
            public void onListItemClick(int position) {
                selectedIndex = position;
                // Guards against a negative position before indexing the two parallel lists.
                if (selectedIndex >= 0) {
                    eqcrIdTextView.setText(eqcrIdList.get(position));
                    // The shown label comes from eqcrIdList, while the stored eqcr_no comes from
                    // eqcrrows at the same index.
                    qcInfo.eqcr_no = eqcrrows.get(position).eqcr_no;
                }
            }
        });
    }

    /**
     * Copies each stored value into its view; a new record leaves them empty. initialData reverses
     * these same mappings, so a field added here must be added there too.
     */
    private void fillView() {
        qcdcDtmTextView.setText(qcInfo.dc_dtm);
        qcysDtmTextView.setText(qcInfo.ys_dtm);
        byTypTextView.setText(qcInfo.by_dsc);
        eqcrIdTextView.setText(qcInfo.eqcr_id);
        ncrIdEditText.setText(qcInfo.ncr_id);
        // ncrTypEditText is paired with eqcr_typ both here and in initialData.
        ncrTypEditText.setText(qcInfo.eqcr_typ);
        yzEditText.setText(qcInfo.yz_dsc);
        yqyzTextView.setText(qcInfo.yqyz_dtm);
        ysyjEditText.setText(qcInfo.ysyj_dsc);
        qcNotEditText.setText(qcInfo.qc_note);
        sjdcTextView.setText(qcInfo.sjdc_dtm);
        sjysTextView.setText(qcInfo.sjys_dtm);
        yctgTextView.setText(qcInfo.yctg_typ);
        yztgTextView.setText(qcInfo.yztg_dtm);
        yzyjEditText.setText(qcInfo.yzyj_dsc);
        clcsTextView.setText(qcInfo.clcs_dsc);
        yzNotEditText.setText(qcInfo.yz_note);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return carrying PHOTO_CHOOSE adds photos; a cancelled pick changes
        // nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO_CHOOSE) {
                List<String> selectedList = data
                        .getStringArrayListExtra("PHOTOES");
                if (selectedList != null) {
                    // New paths are appended after existing ones; the picker was limited to max
                    // minus the current count, so the total stays within max.
                    pathList.addAll(selectedList);
                    mAdapter.notifyDataSetChanged();
                    photoPick
                            .setVisibility(pathList.size() < max ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    private void saveToDB() {
        // Validation runs first on the UI thread because it may show a dialog; nothing is saved
        // when it fails.
        if (isDataValid()) {
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected void onPreExecute() {
                    showProgressDialog("正在保存...");
                }

                @Override
                protected Void doInBackground(Void... params) {
                    // initialData runs off the UI thread and does the DAO writes; onPostExecute
                    // follows only after it returns.
                    initialData();
                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    closeProgressDialog();
                    Utils.showCustomToast(mActivity, "保存成功");
                    // The screen closes after saving.
                    finish();
                }

            }.execute();
        }
    }

    /**
     * Checks the two required dates in order and shows only the first missing one, e.g. both empty
     * gives only the arrival-time message; returns true only when both are filled.
     */
    private boolean isDataValid() {
        boolean valid = false;
        AlertDialog dialog = new AlertDialog(this);
        dialog.builder();
        // A null listener leaves the button to just close the dialog.
        dialog.setPositiveButton("确定", null);
        if (TextUtils.isEmpty(qcdcDtmTextView.getText().toString())) {
            dialog.setMsg("请选择实际到场时间");
            dialog.show();
        } else if (TextUtils.isEmpty(qcysDtmTextView.getText().toString())) {
            dialog.setMsg("请选择验收结束时间");
            dialog.show();
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Builds the final state of qcInfo from the views and writes it with the detail rows.
     */
    private void initialData() {
        StringBuilder sb = new StringBuilder();
        if (pathList.size() > 0) {
            for (int i = 0; i < pathList.size(); i++) {
                sb.append(pathList.get(i)).append("@");
            }
            // Drops the trailing "@" left by the loop, e.g. "a@b@" becomes "a@b"; skipped for an
            // empty list, so images becomes "".
            sb = sb.deleteCharAt(sb.length() - 1);
            System.out.println("paths is " + sb.toString());
        }
        qcInfo.dc_dtm = qcdcDtmTextView.getText().toString();
        qcInfo.ys_dtm = qcysDtmTextView.getText().toString();
        qcInfo.by_dsc = byTypTextView.getText().toString();
        qcInfo.eqcr_id = eqcrIdTextView.getText().toString();
        qcInfo.ncr_id = ncrIdEditText.getText().toString();
        qcInfo.eqcr_typ = ncrTypEditText.getText().toString();
        qcInfo.yz_dsc = yzEditText.getText().toString();
        qcInfo.yqyz_dtm = yqyzTextView.getText().toString();
        qcInfo.ysyj_dsc = ysyjEditText.getText().toString();
        qcInfo.qc_note = qcNotEditText.getText().toString();
        qcInfo.sjdc_dtm = sjdcTextView.getText().toString();
        qcInfo.sjys_dtm = sjysTextView.getText().toString();
        qcInfo.yctg_typ = yctgTextView.getText().toString();
        qcInfo.yztg_dtm = yztgTextView.getText().toString();
        qcInfo.yzyj_dsc = yzyjEditText.getText().toString();
        qcInfo.clcs_dsc = clcsTextView.getText().toString();
        qcInfo.yz_note = yzNotEditText.getText().toString();
        qcInfo.images = sb.toString();

        // insertOrUpdate covers both a record loaded in getData and one created there.
        qc2Dao.insertOrUpdate(qcInfo);
        for (int i = 0; i < bydlInfos.size(); i++) {
            // Each row already holds edits made through QcndAdapter, so update writes them as they
            // stand.
            ndDao.update(bydlInfos.get(i));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.photo_pick:
                Intent intent = new Intent(QualityInputActivity.this, PhotoPickActivity.class);
                // Tells the picker how many more photos fit, e.g. one attached gives 3.
                intent.putExtra("CANCHOOSE", max - pathList.size());
                startActivityForResult(intent, PHOTO_CHOOSE);
                break;

            case R.id.dc_dtm:
                // Every date field uses the shared dateView, retargeted to the tapped TextView
                // before the dialog shows.
                initWheelDefaultDate(dateView, qcdcDtmTextView, false);
                showWheelDialog(dateView);
                break;

            case R.id.yztg_dtm:
                initWheelDefaultDate(dateView, yztgTextView, false);
                showWheelDialog(dateView);
                break;

            case R.id.sjys_dtm:
                initWheelDefaultDate(dateView, sjysTextView, false);
                showWheelDialog(dateView);
                break;

            case R.id.sjdc_dtm:
                initWheelDefaultDate(dateView, sjdcTextView, false);
                showWheelDialog(dateView);
                break;

            case R.id.yqyz_dtm:
                initWheelDefaultDate(dateView, yqyzTextView, false);
                showWheelDialog(dateView);
                break;

            case R.id.ys_dtm:
                initWheelDefaultDate(dateView, qcysDtmTextView, false);
                showWheelDialog(dateView);
                break;

            case R.id.eqcr_id:
                pickDialog.show();
                // Fills the list after show and passes selectedIndex so the earlier choice can be
                // marked; it is -1 until something is picked.
                pickDialog.initListViewData(eqcrIdList, selectedIndex);
                break;

            case R.id.by_typ:
                // mode is set before showing so the shared popup callback updates by_typ rather
                // than yctg.
                mode = R.id.by_typ;
                // The popup's list is reloaded with this field's options on each open, since yctg
                // uses the same popup.
                spinerPopWindow.refreshData(bytypList, 0);
                spinerPopWindow.setWidth(v.getWidth());
                spinerPopWindow.showAsDropDown(v);
                break;

            case R.id.yctg_typ:
                // Switches the shared popup to the yctg option list and target.
                mode = R.id.yctg_typ;
                spinerPopWindow.refreshData(yctgList, 0);
                spinerPopWindow.setWidth(v.getWidth());
                spinerPopWindow.showAsDropDown(v);
                break;

            default:
                break;
        }
    }

    /**
     * Shows each attached path as a thumbnail with a remove button; its count follows pathList.
     */
    class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return pathList.size();
        }

        @Override
        public Object getItem(int pos) {
            return pathList.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.photo_grid_item, null);
                holder.photoImg = (ImageView) view.findViewById(R.id.photo_item);
                holder.clearImg = (ImageView) view.findViewById(R.id.photo_clear);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final String uri = "file://" + pathList.get(pos);
            Utils.displayImageView(uri, holder.photoImg);
            holder.photoImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(QualityInputActivity.this, ImageReviewActivity.class);
                    intent.putExtra("URI", uri);
                    startActivity(intent);
                }
            });
            holder.clearImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes by the position this view was bound with, then re-shows photoPick if
                    // the count drops below max and refreshes the grid.
                    pathList.remove(pos);
                    photoPick.setVisibility(pathList.size() < max ? View.VISIBLE
                            : View.GONE);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * One row per detail entry; its listeners write date, hg code and remark straight into the
     * bound QualityQcndInfo, which initialData then saves.
     */
    class QcndAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return bydlInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return bydlInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.qclin_item, null);
                holder.contentTv = (TextView) view.findViewById(R.id.jcnr_item);
                holder.dtmTv = (TextView) view.findViewById(R.id.jcdtm_item);
                holder.hgTv = (TextView) view.findViewById(R.id.hg_item);
                holder.noteTv = (EditText) view.findViewById(R.id.note_item);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final QualityQcndInfo info = bydlInfos.get(position);
            holder.contentTv.setText(info.jcnrlin_dsc);
            holder.dtmTv.setText(info.jcrqlin_dtm);
            // Only code "02" shows the second hgList label; any other value, including null, shows
            // the first.
            holder.hgTv.setText("02".equals(info.hglin) ? "不合格" : "合格");
            holder.noteTv.setText(info.remark);
            final ViewHolder itemHolder = holder;
            // The date is captured from the text change, since the wheel dialog writes its result
            // into dtmTv rather than into the row object.
            holder.dtmTv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    info.jcrqlin_dtm = itemHolder.dtmTv.getText().toString();
                    System.out.println("time is " + info.jcrqlin_dtm);
                }
            });
            holder.dtmTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    initWheelDefaultDate(dateView, itemHolder.dtmTv, false);
                    showWheelDialog(dateView);
                }
            });
            holder.hgTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A new popup is built on each tap so its callback writes into this row's info
                    // and TextView.
                    SpinerPopWindow spinerPopWindow = new SpinerPopWindow(mActivity);
                    spinerPopWindow.setItemListener(new AbstractSpinerAdapter.IOnItemSelectListener() {

                        @Override
                        public void onItemClick(View view, int pos) {
                            itemHolder.hgTv.setText(hgList.get(pos));
                            // Maps the chosen position back to a code: 0 gives "01", 1 gives "02".
                            info.hglin = pos == 0 ? "01" : "02";
                        }
                    });
                    spinerPopWindow.refreshData(hgList, 0);
                    spinerPopWindow.setWidth(itemHolder.hgTv.getWidth());
                    spinerPopWindow.showAsDropDown(itemHolder.hgTv);
                }
            });
            holder.noteTv.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The remark follows each keystroke, so the row object is current whenever
                    // save runs.
                    info.remark = s.toString();
                    System.out.println("remark is " + info.remark);
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            return view;
        }
    }

    /**
     * Shared by both adapters: the photo grid uses photoImg and clearImg, the detail list uses the
     * other four fields.
     */
    class ViewHolder {
        public TextView contentTv;
        public TextView dtmTv;
        public TextView hgTv;
        public EditText noteTv;
        public ImageView photoImg;
        public ImageView clearImg;
    }

    /**
     * Request code matched in onActivityResult to recognise the photo picker's result.
     */
    private static final int PHOTO_CHOOSE = 0;
    /**
     * Maximum number of photos attached to one record.
     */
    private static final int max = 4;
}
