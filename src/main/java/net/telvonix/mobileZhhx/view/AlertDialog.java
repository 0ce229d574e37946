/*
 * Wraps a plain Dialog around the alert_dialog_layout view and offers chainable setters for its
 * title, message and two buttons. builder() must run first: it inflates the view, fills the widget
 * fields and creates the Dialog that every setter and show rely on.
 */
package net.telvonix.mobileZhhx.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;

/**
 * 提示对话框: 标题、内容和确定/取消按钮, 用法 new AlertDialog(ctx).builder().setMsg(..).setPositiveButton(..).show().
 * 只显示设置过的部分; 点击按钮先执行传入的监听(可为null), 再关闭对话框.
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txt_title;
    private TextView txt_msg;
    private Button btn_neg;
    private Button btn_pos;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.alert_dialog_layout, null);
        txt_title = (TextView) view.findViewById(R.id.alert_title);
        txt_msg = (TextView) view.findViewById(R.id.alert_msg);
        btn_neg = (Button) view.findViewById(R.id.alert_btn_neg);
        btn_pos = (Button) view.findViewById(R.id.alert_btn_pos);
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        dialog = new Dialog(context);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        // Before builder() the view fields are null, so this throws NullPointerException.
        txt_title.setText(title);
        txt_title.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txt_msg.setText(msg);
        txt_msg.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    /**
     * Shared by both buttons; calling a setter again replaces the button's text and its click
     * handler.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Dismisses after the caller's listener has run, so the listener still sees the
                // dialog open but cannot keep it open.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        // Can be called again after a dismissal to show the same dialog once more.
        dialog.show();
    }
}
