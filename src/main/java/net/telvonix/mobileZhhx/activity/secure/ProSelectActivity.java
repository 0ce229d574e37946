/*
 * Lets the user pick one ProEntity from a list that the DAO loads for the customer number passed
 * in "CST_NO". Rows whose num is 0 are selectable leaves with a checkbox. Any other row opens a
 * new instance of this same activity for that row's own cst_no, so the user drills down level by
 * level. The title's "确定" button returns the checked entity under "PROENTITY". A RESULT_OK from a
 * nested instance is passed straight back up, so the choice returns through every level to the
 * first caller. The index field is shared by the click handler, the confirm button and the
 * adapter.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.dao.ProDao;
import net.telvonix.mobileZhhx.entity.ProEntity;
import net.telvonix.mobileZhhx.view.TitleView;

public class ProSelectActivity extends BaseActivity {
    private ProDao proDao;
    private String cst_no;

    private ListView proListView;

    private List<ProEntity> proEntities = new ArrayList<>();

    private ProAdapter proAdapter;

    /**
     * Position in proEntities of the checked leaf row, or -1 while none is checked; the confirm
     * button ignores clicks while it is -1.
     */
    private int index = -1; //选中项


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operateteam_activity_layout);
        // Read before initData runs, because the background query in initData filters by this
        // value.
        cst_no = getIntent().getStringExtra("CST_NO");
        proDao = new ProDao(mActivity);
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A nested instance finished with a choice, so this level forwards the same Intent
        // unchanged and closes. Cancelled results keep this level open so the user can pick
        // another row.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private void initView() {
        initTitleView(getIntent().getStringExtra("TITLE"));
        mTitleView.setRefreshButtonText("确定");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                if (index >= 0) {
                    Intent intent = new Intent();
                    // The cast picks the Serializable putExtra overload; the caller reads the
                    // entity back from "PROENTITY".
                    intent.putExtra("PROENTITY", (Serializable) proEntities.get(index));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        proListView = (ListView) findViewById(R.id.operateteam_listview);
        proAdapter = new ProAdapter();
        proListView.setAdapter(proAdapter);
        proListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProEntity proEntity = proEntities.get(position);
                // A num of 0 marks a leaf. Tapping leaf row 2 sets index to 2 and redraws, which
                // ticks only that row. Tapping a row with num 3 instead opens a child list titled
                // with its cst_nam.
                if (proEntity.num == 0) {
                    index = position;
                    proAdapter.notifyDataSetChanged();
                } else {
                    Intent intent = new Intent(ProSelectActivity.this, ProSelectActivity.class);
                    intent.putExtra("TITLE", proEntity.cst_nam);
                    intent.putExtra("CST_NO", proEntity.cst_no);
                    // Request code 18 is never checked; onActivityResult forwards any RESULT_OK.
                    startActivityForResult(intent, 18);
                }
            }
        });
    }

    private void initData() {
        // Runs the DAO query off the main thread. onPreExecute and onPostExecute run on the main
        // thread, so the dialog and adapter are touched only there.
        new AsyncTask<Void, Void, List<ProEntity>>() {

            @Override
            protected void onPreExecute() {
                showProgressDialog("读取数据中...");
            }

            @Override
            protected List<ProEntity> doInBackground(Void... params) {
                return proDao.getProEntities(cst_no);
            }

            @Override
            protected void onPostExecute(List<ProEntity> result) {
                closeProgressDialog();
                // The field is replaced rather than filled in. Every adapter method reads
                // proEntities afresh, so notifyDataSetChanged shows the new list.
                proEntities = result;
                proAdapter.notifyDataSetChanged();
            }
        }.execute();
    }

    class ProAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return proEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return proEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.operateteam_adapter_item, null);
                holder.item_ck = (CheckBox) convertView.findViewById(R.id.operateteam_item_ck);
                holder.item_arrow = (ImageView) convertView.findViewById(R.id.operateteam_item_arrow);
                holder.item_name = (TextView) convertView.findViewById(R.id.operateteam_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ProEntity proEntity = proEntities.get(position);
            // The checkbox and the arrow are exclusive: leaves show the checkbox, drill-down rows
            // show the arrow.
            holder.item_ck.setVisibility(proEntity.num == 0 ? View.VISIBLE : View.GONE);
            holder.item_arrow.setVisibility(proEntity.num == 0 ? View.GONE : View.VISIBLE);
            holder.item_name.setText(proEntity.cst_nam);
            // Checked state is set on every bind because recycled rows would otherwise keep the
            // tick from an earlier position.
            holder.item_ck.setChecked(index == position);
            return convertView;
        }
    }

    /**
     * Caches the three child views in the row's tag so getView skips findViewById on recycled
     * rows.
     */
    class ViewHolder {
        public CheckBox item_ck;
        public ImageView item_arrow;
        public TextView item_name;
    }

}
