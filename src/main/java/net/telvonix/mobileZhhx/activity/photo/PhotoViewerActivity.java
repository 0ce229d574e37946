/*
 * Reads the image path list and a start index from the launching intent and hands the list to
 * PhotoViewerAdapter with the support fragment manager. It then turns the pager to the start page.
 */
package net.telvonix.mobileZhhx.activity.photo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.R;

/**
 * 全屏看图: 左右翻页显示传入的图片. Intent参数 "paths" 图片路径列表, "index" 先显示的位置.
 */
public class PhotoViewerActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_viewer);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("paths");
        int index = getIntent().getIntExtra("index", 0);
        ViewPager viewPager = (ViewPager) findViewById(R.id.photo_viewpager);
        viewPager.setAdapter(new PhotoViewerAdapter(getSupportFragmentManager(), paths));
        // This runs after setAdapter so the pager has pages to move to; a missing "index" extra
        // falls back to the first page.
        viewPager.setCurrentItem(index);
    }
}
