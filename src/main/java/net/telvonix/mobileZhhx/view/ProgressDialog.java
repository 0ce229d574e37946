/*
 * Wraps a title-less Dialog that shows a spinner layout with one message line. The constructor
 * only keeps the context. builder() inflates the layout and creates the dialog, so it must run
 * before setMsg, setCancelable, show or dismiss, because all of them use the fields it fills.
 */
package net.telvonix.mobileZhhx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;

/**
 * 等待对话框: 转圈加一行提示文字. 先builder()再setMsg/show.
 */
public class ProgressDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_msg;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public ProgressDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout, null);
        txt_msg = (TextView) view.findViewById(R.id.progress_msg);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        // Touches outside the dialog never close it; whether the back key cancels it is set
        // separately through setCancelable.
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public ProgressDialog setMsg(String msg) {
        txt_msg.setText(msg);
        return this;
    }

    public ProgressDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
