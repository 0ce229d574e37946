/*
 * Edits the server address saved under the key ip. The field starts with the stored value, or
 * empty when none is saved. Saving trims surrounding spaces and stores the result even when it is
 * empty, then shows a toast and closes.
 */
package net.telvonix.mobileZhhx.activity.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.util.Utils;

/**
 * 设置服务器地址：保存到 new_address 的 ip（含协议，如 http://主机:端口），App.getUrl 用它拼接请求地址。
 */
public class SetIpActivity extends Activity {

    private static final String ADDRESS = "new_address";
    private EditText ipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_ip_activity);
        // final so that the click listener below writes to the same preferences it read from.
        final SharedPreferences sharedPreferences = getSharedPreferences(ADDRESS, Context.MODE_PRIVATE);
        ipView = (EditText) findViewById(R.id.et_ip);
        ipView.setText(sharedPreferences.getString("ip", ""));
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // commit writes synchronously, so the new address is stored before finish returns
                // to the previous screen.
                sharedPreferences.edit().putString("ip", ipView.getText().toString().trim()).commit();
                Utils.toast(R.string.setip_saved);
                finish();
            }
        });
    }
}
