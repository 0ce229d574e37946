/*
 * Shows a titled dialog with a progress bar, a single-choice list of strings and a confirm button,
 * and reports the chosen index through PickDialogListener. Its views exist only after onCreate,
 * which runs when the dialog is first shown, so setTitle, showHideProgress, showHideConfirm and
 * initListViewData must come after show(). The isShwoConfirm flag picks the mode. With confirm, a
 * tap only moves the selection and the confirm button reports it; without confirm, a tap reports
 * and closes at once. The clear image closes without reporting.
 */
package net.telvonix.mobileZhhx.view.pickdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.R;

/**
 * 公共空间
 */
public class PickDialog extends Dialog implements View.OnClickListener {
    private TextView titleTextview;  //标题
    private ProgressBar mProgressBar;
    private ListView spaceListView;
    /**
     * Replaced on each initListViewData call. Both click paths read the selection from it and
     * report nothing while it is still null.
     */
    PickDialogListViewAdapter adapter; //listview对应的适配器
    private Context context;
    private String title; // dialog标题
    private TextView confirmTextView; //确认

    private PickDialogListener pickDialogListener;

    /**
     * 默认是显示确认的
     */
    private boolean isShwoConfirm = true;

    public PickDialog(Context context, String title) {
        super(context, R.style.blend_theme_dialog);
        this.context = context;
        this.title = title;
    }

    public void setPickDialogListener(PickDialogListener pickDialogListener) {
        this.pickDialogListener = pickDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(context).inflate(
                R.layout.pick_dialog_layout, null);
        titleTextview = (TextView) view.findViewById(R.id.dialog_title);
        titleTextview.setText(title);
        mProgressBar = (ProgressBar) view.findViewById(R.id.load_progress);
        spaceListView = (ListView) view.findViewById(R.id.space_list);
        // Touches outside do not close the dialog; the back key still cancels it, which the
        // listener below turns into a dismiss.
        setCanceledOnTouchOutside(false);

        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismiss();
            }
        });

        ImageView clearImageView = (ImageView) view.findViewById(R.id.clear_img);
        clearImageView.setOnClickListener(this);

        confirmTextView = (TextView) view.findViewById(R.id.confirm_txt);
        confirmTextView.setOnClickListener(this);

        setContentView(view);
    }

    /**
     * 设置公共空间数据
     *
     * @param datas         数据
     * @param selectedIndex 默认选中的
     */
    public void initListViewData(List<String> datas, int selectedIndex) {
        adapter = new PickDialogListViewAdapter(context, datas);
        adapter.setSelectedIndex(selectedIndex);
        // Before onCreate the list view is null, so the adapter is built but never attached and no
        // item listener is set; call this after show().
        if (spaceListView != null) {
            // The adapter receives the mode only here, so showHideConfirm should be called before
            // this method.
            adapter.setShow(isShwoConfirm);
            spaceListView.setAdapter(adapter);
            spaceListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View itemView,
                                                int position, long id) {
                            adapter.setSelectedIndex(position);
                            adapter.notifyDataSetChanged();
                            // Read at tap time, so a later showHideConfirm call changes what taps
                            // do. Example: with confirm hidden, tapping row 3 selects index 3,
                            // closes, then calls onListItemClick(3).
                            if (!isShwoConfirm) {
                                dismiss();
                                if (pickDialogListener != null && adapter != null) {
                                    pickDialogListener.onListItemClick(adapter.getSelectedIndex());
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 对外暴漏，设置标题dialog标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Needs onCreate to have run, since titleTextview is assigned there.
        this.titleTextview.setText(title);
        this.title = title;
    }

    /**
     * 对外暴露，控制progressBar是否显示
     *
     * @param isShow
     */
    public void showHideProgress(boolean isShow) {
        mProgressBar.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 是否展示底部带有确认的界面
     * 默认是显示
     *
     * @param isShow true,false
     */
    public void showHideConfirm(boolean isShow) {
        confirmTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        isShwoConfirm = isShow;
    }

    @Override
    public void onClick(View v) {
        // Both the clear image and the confirm text close the dialog; only confirm goes on to
        // report the current selection.
        dismiss();
        if (v.getId() == R.id.confirm_txt) {
            // 展示的时候,通知调用的地方,哪一个被点击
            if (pickDialogListener != null && adapter != null) {
                pickDialogListener.onListItemClick(adapter.getSelectedIndex());
            }
        }
    }

    public interface PickDialogListener {
        void onListItemClick(int position);
    }
}
