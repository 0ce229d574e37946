/*
 * A confirmation dialog with a message and one checkbox. The constructor inflates the content view
 * once and fills in the text, the checkbox label and its starting state. show builds an
 * AlertDialog around that view with "继续" and "取消" buttons. On continue, the listener gets one of
 * two callbacks, chosen by whether the box is checked at the moment of the click. On cancel it
 * gets negativeClick.
 */
package net.telvonix.mobileZhhx.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;

/**
 * 描述：通用对话框，带有content 和一个 有是否选中属性的CheckBox
 *
 */
public class CheckDialog {
    private Context context;
    private LinearLayout fileupdown_deletedialog_layout;
    private TextView filemanager_content;
    private CheckBox fileupdown_delete_ck;
    /**
     * Called from the button handlers without a null check, so a listener must be passed in before
     * any button is pressed.
     */
    private CheckDialog.CheckDialogListener checkDialogListener;

    //参数:上下文、对话内容、checkBox 要显示的提示用语、 checkBox 默认是否是选中状态
    public CheckDialog(Context context, String dialogContent, String checkBoxText, boolean defaultChoice, CheckDialog.CheckDialogListener checkDialogListener) {
        this.context = context;
        this.checkDialogListener = checkDialogListener;
        fileupdown_deletedialog_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fileupdown_deletedialog_layout, null);
        filemanager_content = (TextView) fileupdown_deletedialog_layout.findViewById(R.id.filemanager_content);
        filemanager_content.setText(dialogContent);
        fileupdown_delete_ck = (CheckBox) fileupdown_deletedialog_layout.findViewById(R.id.fileupdown_delete_ck);
        fileupdown_delete_ck.setText(checkBoxText);
        fileupdown_delete_ck.setChecked(defaultChoice);
    }

    public interface CheckDialogListener {
        //checkBox被选中
        void checkedPositiveClick();

        //checkBox 没有被选中
        void unchecPositiveClick();

        //取消
        void negativeClick();
    }

    //展示dialog
    public void show() {
        // Only the two buttons report back. Closing the dialog with the back key or by touching
        // outside calls none of the listener's methods.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);//创建对话框
        builder.setView(fileupdown_deletedialog_layout);
        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox is read at click time, so the user's toggling overrides the
                // defaultChoice given to the constructor.
                if (fileupdown_delete_ck.isChecked()) {
                    checkDialogListener.checkedPositiveClick();
                } else {
                    checkDialogListener.unchecPositiveClick();
                }
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                checkDialogListener.negativeClick();
            }

        }).create().show();

    }
}
