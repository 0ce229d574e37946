/*
 * Shows the workflow history for the instance named by the "instNo" extra. addViewToContainer
 * builds a header row in code, attaches ProcessAdapter to the list and starts a POST to "wflist".
 * The response is parsed as XML with a pull parser, and each item element becomes a
 * TaskProcessBean in mBeans. The adapter reads mBeans directly, so after parsing the list is
 * notified and its height is recomputed. The no-data view is shown when nothing was parsed.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.entity.TaskProcessBean;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.PixelUtils;
import net.telvonix.mobileZhhx.util.Utils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 安全隐患流转页面
 */
public class SecurityFlowActivity extends BaseActivity{
    /**
     * Shared between parseXml, which fills it, and ProcessAdapter, which reads it on every call;
     * it is cleared when a new document starts.
     */
    private List<TaskProcessBean> mBeans = new ArrayList<>();
    private ListView mListView;
    private ProcessAdapter mAdapter;
    private TextView infotitle;
    private ImageView imagview;
    private RelativeLayout relainfo;
    private RelativeLayout nodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_process);
        initTitleView("流程信息");
        addViewToContainer();
    }

    /**
     * 动态添加View
     */
    private void addViewToContainer() {
        LinearLayout layoutinfo = (LinearLayout)findViewById(R.id.layout_info);
        relainfo = new RelativeLayout(this);
        //图标
        imagview = new ImageView(this);
        RelativeLayout.LayoutParams relP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the left margin is converted from dp; the top margin of 16 and the title margins
        // below are raw pixels.
        relP.setMargins(PixelUtils.dp2px(3.0F), 16, 0, 0);
        imagview.setLayoutParams(relP);
        imagview.setImageResource(R.drawable.process_start);
        // The icon goes in at index 0 and the full-size title at index 1, so the title is drawn
        // over the icon's corner.
        relainfo.addView(imagview,0);
        //标题
        infotitle = new TextView(this);
        RelativeLayout.LayoutParams relTitle = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        relTitle.setMargins(12, 0, 12, 0);
        infotitle.setLayoutParams(relTitle);
        infotitle.setPadding(0, 5, 0, 5);
        infotitle.setGravity(Gravity.CENTER);
        infotitle.setTextColor(Color.parseColor("#007fb4"));
        infotitle.setText("流程处理信息");
        infotitle.setTextSize(21.0F);
        relainfo.addView(infotitle,1);
        nodata = (RelativeLayout)findViewById(R.id.noinfo);
        // Index 0 puts the header row before the views layout_info already has from the layout
        // file.
        layoutinfo.addView(relainfo,0);
        mListView = (ListView)findViewById(R.id.taskinfo);
        mAdapter = new ProcessAdapter();
        mListView.setAdapter(mAdapter);
        // Runs here while mBeans is still empty, and runs again in parseXml once the rows exist.
        Utils.setListViewHeightBasedOnChildren(mListView);
        mListView.setFocusable(false);
        // 获取数据
        getDataFromService();
    }

    /**
     * 从服务器获取数据
     */
    private void getDataFromService() {
        showProgressDialog(getString(R.string.load_data));
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        System.out.println("instno is " + getIntent().getStringExtra("instNo"));
        params.addBodyParameter("instNo", getIntent().getStringExtra("instNo"));
        // The flag parameter is always sent as an empty string.
        params.addBodyParameter("flag", "");
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("wflist"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                Utils.showCustomToast(mActivity, R.string.request_failed);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("flow process is " + responseInfo.result);
                closeProgressDialog();
                parseXml(responseInfo.result);
            }
        });
    }

    /**
     * 解析XML
     * @param doc
     */
    private void parseXml(String doc){
        // Declared outside the loop so the same bean survives across the events between an item's
        // start and end tags.
        TaskProcessBean bean = null;
        try {
            //解析flow xml
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlParser =null;
            xmlParser = factory.newPullParser();
            xmlParser.setInput( new StringReader (doc ));
            int eventType = xmlParser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        // getEventType returns START_DOCUMENT first, so results from an earlier
                        // parse are dropped before any item is read.
                        mBeans.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = xmlParser.getName();
                        // Each item tag starts a fresh bean, and the child tags that follow fill
                        // it.
                        if ("item".equals(name)) {
                            bean = new TaskProcessBean();
                        }else if("name".equals(name)){
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the next() at the bottom of the loop moves past that
                            // element.
                            bean.name = xmlParser.nextText();
                            System.out.println("name=" + bean.name);
                        }else if("time".equals(name)){
                            bean.time = xmlParser.nextText();
                            System.out.println("name=" + bean.name);
                        }else if("node".equals(name)){
                            bean.node = xmlParser.nextText();
                            System.out.println("name=" + bean.name);
                        }else if("memo".equals(name)){
                            bean.memo = xmlParser.nextText();
                            System.out.println("name=" + bean.name);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String end = xmlParser.getName();
                        // A bean is kept only when its closing item tag is reached; an item cut
                        // off by a parse error is not added.
                        if ("item".equals(end) && bean != null) {
                            mBeans.add(bean);
                        }
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (Exception e){
            e.printStackTrace();
            Utils.showCustomToast(mActivity, R.string.request_failed);

        }
        // Runs on both the success and the exception path. With zero parsed items the noinfo view
        // becomes visible.
        closeProgressDialog();
        nodata.setVisibility(mBeans.size()>0?View.GONE:View.VISIBLE);
        mAdapter.notifyDataSetChanged();
        Utils.setListViewHeightBasedOnChildren(mListView);
    }

    /**
     * Has no data of its own; every method reads the outer mBeans, so notifyDataSetChanged is
     * enough after parsing.
     */
    class ProcessAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return mBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when there is one and inflates process_item only otherwise.
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.process_item, null);
            }
            // 绘制图标
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView imgline2 = (ImageView)convertView.findViewById(R.id.imgline2);
            //绘制处理信息
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView memo = (TextView) convertView.findViewById(R.id.memo);
            TextView node = (TextView) convertView.findViewById(R.id.node);
            TextView time = (TextView) convertView.findViewById(R.id.time);

            // For example, with three beans only position 2 is last: it hides the connecting line
            // and uses the end icon. Positions 0 and 1 use the middle icon and keep the line.
            boolean lastEntity = (position == mBeans.size() - 1);
            //判断是不是最后一行，如果是则不绘制线
            imgline2.setVisibility(lastEntity?View.GONE:View.VISIBLE);
            img.setImageResource(lastEntity?R.drawable.process_end:R.drawable.process_mid);
            // 绘制其他文本
            TaskProcessBean bean = mBeans.get(position);
            name.setText(bean.name);
            memo.setText(bean.memo);
            node.setText(bean.node);
            time.setText(bean.time);
            return convertView;
        }
    }
}
