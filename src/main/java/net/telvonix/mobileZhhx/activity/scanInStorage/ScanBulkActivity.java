/*
 * Lists the processes of one bulk-material code and opens BulkProcessActivity for the one tapped.
 * initData parses the JSON extra into the entities list that the inner adapter reads, and each row
 * gets the shared code_no from the top level of the JSON. When the opened process screen returns
 * with refresh set, the matching entry is removed from entities and the list redraws, so handled
 * processes drop off.
 */
package net.telvonix.mobileZhhx.activity.scanInStorage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.BulkInfoEntity;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScanBulkActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private XListView mListView;
    private BulkAdapter mAdapter;
    /**
     * Filled once from the intent JSON and afterwards only shrunk by onActivityResult; list
     * positions and the pos extras index into it.
     */
    private List<BulkInfoEntity> entities = new ArrayList<BulkInfoEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulk_scan);
        initView();
        initData();
    }

    private void initView() {
        initTitleView("大宗物资");
        mListView = (XListView) findViewById(R.id.bulk_listview);
        TextView emptyView = (TextView) findViewById(R.id.bulk_empty_info);
        emptyView.setText("暂无数据");
        mListView.setEmptyView(emptyView);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mAdapter = new BulkAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Expects an object with a code_no string and a rows array of process objects. If rows is
     * missing, optJSONArray gives null and array.length() throws, and the catch then redraws with
     * entities still empty. Rows added before a failure stay in the list.
     */
    private void initData() {
        String json = getIntent().getStringExtra("JSON");
        System.out.println("receive data is "+json);
        try {
            JSONObject object = new JSONObject(json);
            String code_no = object.optString("code_no");
            JSONArray array = object.optJSONArray("rows");

            for (int i=0; i<array.length(); i++) {
                JSONObject obj = array.optJSONObject(i);
                BulkInfoEntity entity = new BulkInfoEntity();
                // code_no comes from the outer object, so every entity built here carries the same
                // value.
                entity.code_no = code_no;
                entity.process_id = obj.optString("process_id");
                entity.process_no = obj.optString("process_no");
                entity.process_typ = obj.optString("process_typ");
                entity.process_title = obj.optString("process_title");
                entities.add(entity);
            }
            // The adapter is notified once parsing ends, including when it stops early.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(this, BulkProcessActivity.class);
        // The click position is one higher than the entities index, so position 1 opens
        // entities.get(0). The same shifted index is sent as pos so the result can name the row to
        // drop.
        BulkInfoEntity entity = entities.get(i - 1);
        intent.putExtra("process_no", entity.process_no);
        intent.putExtra("code_no", entity.code_no);
        intent.putExtra("pos", i - 1);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 0) {
            // pos defaults to 0 when absent, in which case a true refresh flag removes the first
            // row.
            int pos = data.getIntExtra("pos", 0);
            boolean is = data.getBooleanExtra("refresh", false);
            if (is) {
                entities.remove(pos);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    class BulkAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return entities == null ? 0 : entities.size();
        }

        /**
         * getItem and getItemId return fixed values; rows are looked up in entities by index
         * instead.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.bulk_item_layout, null);
                holder.idTextView = (TextView) view.findViewById(R.id.process_id);
                holder.typTextView = (TextView) view.findViewById(R.id.process_typ);
                holder.titleTextView = (TextView) view.findViewById(R.id.process_title);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BulkInfoEntity entity = entities.get(i);
            holder.idTextView.setText(entity.process_id);
            holder.typTextView.setText(entity.process_typ);
            holder.titleTextView.setText(entity.process_title);
            return view;
        }

        class ViewHolder {
            public TextView idTextView;
            public TextView typTextView;
            public TextView titleTextView;
        }
    }
}
