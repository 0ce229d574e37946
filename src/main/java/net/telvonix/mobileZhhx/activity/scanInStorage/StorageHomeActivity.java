/*
 * A menu screen with two entries, each of which opens ScanListActivity with its own TYPE ("0" or
 * "1") and title.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;

/**
 * 扫码入库
 */

public class StorageHomeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage_home);
        initTitleView("扫码入库");
        LinearLayout gjTextView = (LinearLayout) findViewById(R.id.gj_layout), jgTextView = (LinearLayout) findViewById(R.id.jg_layout);
        gjTextView.setOnClickListener(this);
        jgTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The Intent is built before the switch; only the two layouts have this listener, so one
        // of the cases always adds the extras.
        Intent intent = new Intent(this, ScanListActivity.class);
        switch (v.getId()) {
            case R.id.gj_layout:
                intent.putExtra("TYPE", "0");
                intent.putExtra("TITLE", "钢筋料单");
                break;
            case R.id.jg_layout:
                intent.putExtra("TYPE", "1");
                intent.putExtra("TITLE", "加工计划");
                break;
        }
        startActivity(intent);
    }
}
