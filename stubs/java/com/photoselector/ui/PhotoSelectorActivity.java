// Stand-in for the photo selector library project: a small working replacement, only the members
// this app calls.
package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the image files under the device's pictures folder as checkable rows. At most the extra
 * "limit" may be checked; "确定" returns them as the extra "photos" (an ArrayList of PhotoModel)
 * with RESULT_OK.
 */
public class PhotoSelectorActivity extends Activity {
    private final List<File> images = new ArrayList<File>();
    private ListView listView;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limit = getIntent().getIntExtra("limit", Integer.MAX_VALUE);
        // The stub finds pictures only by walking the public Pictures folder and its subfolders
        // for the listed file extensions, and lists them by file name without thumbnails; the
        // library reads the device's media store instead.
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // 最新的图片排在前面
        Collections.sort(images, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        List<String> names = new ArrayList<String>();
        for (File image : images) {
            names.add(image.getName());
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > limit) {
                    listView.setItemChecked(position, false);
                    Toast.makeText(PhotoSelectorActivity.this, "最多选择" + Math.max(limit, 0) + "张图片",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        root.addView(empty);
        listView.setEmptyView(empty);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
                SparseBooleanArray checked = listView.getCheckedItemPositions();
                for (int i = 0; i < images.size(); i++) {
                    if (checked.get(i)) {
                        photos.add(new PhotoModel(images.get(i).getAbsolutePath(), true));
                    }
                }
                Intent data = new Intent();
                data.putExtra("photos", photos);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    /** Adds the image files in dir and its subfolders. */
    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                findImages(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp")) {
                images.add(file);
            }
        }
    }
}
