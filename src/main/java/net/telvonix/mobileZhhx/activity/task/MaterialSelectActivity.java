/*
 * Shows the material rows received in the "materialrows" extra as a list where each tap flips a
 * row's ck flag between "0" and "1". The confirm button in the title bar returns the rows marked
 * "1" under "materialselect" with RESULT_OK and closes the screen. The back button closes without
 * setting a result.
 */
package net.telvonix.mobileZhhx.activity.task;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.DetailInfo;
import net.telvonix.mobileZhhx.view.TitleView;

public class MaterialSelectActivity extends BaseActivity {
    private ArrayList<DetailInfo> rows = new ArrayList<>();
    private MaterialSelectAdapter adapter;
    private ListView listview;
    private String[] materialselectno = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the team list layout, which provides both the titleview and the
        // operateteam_listview ids used here.
        setContentView(R.layout.operateteam_activity_layout);
        // Replaces the empty list created at declaration with the caller's list.
        rows = getIntent().getParcelableArrayListExtra("materialrows");
        initHeaderView();
        initView();
    }

    private void initHeaderView() {
        mTitleView = (TitleView) findViewById(R.id.titleview);
        mTitleView.setTitle("材料库列表");
        mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
            @Override
            public void onClick(View backbutton) {
                finish();
            }
        });

        //确定选择
        mTitleView.setRefreshButtonText("确定");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putParcelableArrayList("materialselect",getSelect());
                intent.putExtras(b);
                setResult(RESULT_OK,intent);
                finish();
            }
        });

    }

    private void initView() {
        listview = (ListView) findViewById(R.id.operateteam_listview);
        // The click listener only reads rows when a row is tapped, so it can be attached before
        // the adapter is set.
        initListViewListener();
        adapter = new MaterialSelectAdapter(this);
        adapter.setList(rows);
        listview.setAdapter(adapter);
    }

    private void initListViewListener() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                DetailInfo info = rows.get(pos);
                Log.e("pos",""+pos);
                // Any value other than "0", not only "1", turns into "0" on tap.
                rows.get(pos).ck = rows.get(pos).ck.equals("0") ? "1":"0";
                adapter.setList(rows);
            }
        });
    }

    /**
     * Walks rows in list order, so the result keeps the display order; when nothing is marked, an
     * empty list is still returned.
     */
    private ArrayList<DetailInfo> getSelect(){
        ArrayList<DetailInfo> result = new ArrayList<>();
        for(DetailInfo info:rows){
            if(info.ck.equals("1")){
                result.add(info);
            }
        }
        return result;
    }
}
