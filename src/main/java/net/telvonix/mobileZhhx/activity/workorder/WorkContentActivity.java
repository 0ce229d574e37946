/*
 * Shows a read-only list of work content items handed over by the caller. jumpToActivity packs the
 * list into the intent under "bean", and onCreate reads it back before initView. initView then
 * binds it to an adapter that shows each row's plan layout, and hides the list when it holds no
 * items.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.HeaderLayout;

//作业内容
public class WorkContentActivity extends BaseActivity {

    private HeaderLayout headerLayout;
    private ExpandListView listView;
    private WorkOrderDetailAdapter adapter;
    private ArrayList<WorkcontentBean> beanArrayList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_content);
        // Must run before initView, which reads beanArrayList to set the list's visibility and
        // fill the adapter.
        getIntentData();
        initView();
    }

    private void getIntentData() {
        beanArrayList = (ArrayList<WorkcontentBean>) getIntent().getSerializableExtra("bean");
    }

    /**
     * The list travels as a Serializable intent extra, so its elements must be serializable for
     * startActivity to deliver them.
     */
    public static void jumpToActivity(Activity activity,ArrayList<WorkcontentBean> bean){
        Intent intent = new Intent(activity,WorkContentActivity.class);
        intent.putExtra("bean",bean);
        activity.startActivity(intent);
    }

    private void initView() {
        headerLayout = (HeaderLayout) findViewById(R.id.headerLayout);
        headerLayout.showTitle("作业内容");
        headerLayout.isShowBackButton(true);

        listView = (ExpandListView) findViewById(R.id.list);
        // true keeps each row's plan layout visible, unlike the detail screen, which passes false.
        adapter = new WorkOrderDetailAdapter(true);
        listView.setAdapter(adapter);
        if (beanArrayList.size() == 0) {
            listView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.VISIBLE);
        }
        adapter.setObjects(beanArrayList);
    }
}
