/*
 * Entry screen for the welding machine features; its two public View handlers open either the QR
 * code scanner or the monthly check list.
 */
package net.telvonix.mobileZhhx.activity.welding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

/**
 * 电焊机首页
 */
public class WeldingHomeActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welding_home);
    }

    /** 二维码扫描 */
    public void weldingScan(View view) {
        Intent intent = new Intent(WeldingHomeActivity.this, CaptureActivity.class);
        // The from_activity string tells CaptureActivity which screen launched it.
        intent.putExtra("from_activity", "WeldingHomeActivity");
        startActivity(intent);

    }

    /** 电焊机月点检 */
    public void turnToNotes(View view) {
        Intent intent = new Intent(this, ElcNoteListActivity.class);
        startActivity(intent);
    }
}
