/*
 * Shows one arrival record fetched by uuid and lets the user save or confirm it. goMyActivity
 * starts the screen with the uuid. onCreate builds the views and then calls getDetail, whose
 * callback fills the header text, keeps arriveno and status, and hands the rows to the list
 * adapter. The title's right button opens a save/confirm menu only when status is "00"; either
 * choice calls save, which posts arriveno and the rows, including any quantities edited in the
 * list, as one JSON string. Confirming, the back key and the title's back button all open
 * CaptureActivity and close this screen.
 */
package net.telvonix.mobileZhhx.activity.material.arrive;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Arrays;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupItemClickListener;
import net.telvonix.mobileZhhx.view.popwindow.BottomPopupWindow;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 到货管理
 *
 */
public class ArriveDetailActivity extends BaseActivity {
	private static final String TAG = "ArriveDetailActivity";

	/**
	 * Intent extra key under which goMyActivity passes the uuid and onCreate reads it back.
	 */
	private static final String KEY_UUID = "key_uuid";

    private TitleView mTitleView;
	
	private ScrollView scrollView;
	private TextView deliveryidText;
	private TextView arrivedateText;
	private TextView supplyText;
    private TextView totalpriceText;
	private ListView listView;
	private ArriveDetailListAdapter listAdapter;
	
	/**
	 * Record id sent to getArriveDetail; null if the screen was started without the extra.
	 */
	private String uuid;
	/**
	 * Set from the detail response and sent back as the arriveno field of the save payload.
	 */
	private String arriveno;
    /**
     * Set only by a successful detail load; while it is null or anything but "00", the action menu
     * is refused with a toast.
     */
    private String status;

    /**
     * Entry point for other screens: packs uuid under KEY_UUID so onCreate can load that record.
     */
    public static void goMyActivity(Activity activity, String uuid) {
        Intent intent = new Intent(activity, ArriveDetailActivity.class);
        intent.putExtra(KEY_UUID, uuid);
		activity.startActivity(intent);
	}

    private List<String> uuidList = Arrays.asList("698aca4c-ed55-42ff-967a-ca19bd7e5b68","02b743bd-b116-4743-ab52-07b64dc23d60," +
            "","65eb2b55-f137-45c7-ade7-9a608697a263","2a0a9777-1f0a-43cb-a45b-5598dd9b085c",
            "183d06e6-c631-483b-9a42-bbd75e71a45e","09d0ba88-9fa9-44c9-aeba-5cbca34172f3",
            "c2790f7e-61c7-47ff-a512-b0e3ec4e48ef");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_arrive_detail);

        uuid = getIntent().getStringExtra(KEY_UUID);

		// initView must run first, because it creates listAdapter and the text views that
		// getDetail's callback writes into.
		initView();
        getDetail();
    }

	private void initView() {
		mTitleView = (TitleView) findViewById(R.id.titleview);
		mTitleView.setBackButtonClickListener(new TitleView.OnBackButtonClickListener() {
			@Override
            public void onClick(View backbutton) {
                // Starts the scan screen on top and then closes this one, so back from the title
                // lands on CaptureActivity.
                goCapture();
                finish();
            }
        });
		scrollView = (ScrollView) findViewById(R.id.activity_tools_receive_detail_scrollView);
		deliveryidText = (TextView) findViewById(R.id.activity_arrive_detail_deliveryidText);
		arrivedateText = (TextView) findViewById(R.id.activity_arrive_detail_dateText);
		supplyText = (TextView) findViewById(R.id.activity_arrive_detail_supplyText);
        totalpriceText = (TextView) findViewById(R.id.activity_arrive_detail_totalpriceText);
		listView = (ListView) findViewById(R.id.activity_arrive_detail_listView);

		listView.setAdapter(listAdapter = new ArriveDetailListAdapter(this));

		mTitleView.setTitle("到货管理");
		mTitleView.setRefreshButtonText("操作");
		mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
			@Override
			public void onClick(View titlebutton) {
				// Example: before getDetail succeeds, status is null, so tapping shows the
				// closed-data toast instead of the menu.
				if(!"00".equals(status)){
					Utils.toast("当前数据已关闭，无法进行到货确认！");
				}else{
					final BottomPopupWindow mPopupWindow = new BottomPopupWindow();
					mPopupWindow.showPopupWindow(ArriveDetailActivity.this, mTitleView, null,
							Arrays.asList("保存", "确认"), new BottomPopupItemClickListener() {
								@Override
								public void onItemClick(int position) {
									// Menu position 0 (保存) sends type "0" and keeps the screen
									// open; position 1 (确认) sends type "1" and leaves for the scan
									// screen on success.
									if (position == 0) {
										save("0");
									} else if (position == 1) {
										save("1");
									}
								}
							});
				}
			}
		});
    }

	/**
	 * Loads the header fields and rows for uuid. A non-success result shows the server message. A
	 * parse failure is printed and a toast is shown; the fields stay empty and status stays unset.
	 */
	private void getDetail() {
    	HttpUtils httpUtils = new HttpUtils();
    	RequestParams params = App.ctx.getParams_2();
    	params.addBodyParameter("uuid", uuid);
		httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("getArriveDetail"), params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Compared exactly here, so a "SUCCESS" reply counts as failure, unlike in
					// save, which ignores case.
					if("success".equals(object.optString("result"))) {
                        // optString returns "" for a missing key, so each field becomes empty text
                        // rather than null.
                        arriveno = object.optString("arriveno");
                        status = object.optString("status");
                        deliveryidText.setText(object.optString("deliveryid"));
                        arrivedateText.setText(object.optString("arrivedate"));
                        supplyText.setText(object.optString("supply"));
                        totalpriceText.setText(object.optString("totalprice"));

                        // The rows arrive as a JSON string that fastjson parses into beans;
                        // setData treats a null list as empty.
                        listAdapter.setData(JSON.parseArray(object.optString("rows"), ArriveDetailBean.class));
                        // Scrolls back to the top after the list is refilled so the header fields
                        // are in view.
                        scrollView.fullScroll(ScrollView.FOCUS_UP);
					}else{
						Utils.toast(object.optString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.toast("数据解析失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Utils.toast("网络请求失败");
			}
		});
	}

    /**
     * type is "0" for save or "1" for confirm. The payload is built before sending, so every
     * quantity typed in the list up to this moment is included.
     */
    private void save(final String type) {
        showProgressDialog("正在提交...");
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = App.ctx.getParams_2();
        params.addBodyParameter("type", type);
        params.addBodyParameter("totaljson", getTotalJson());
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("createOrUpdateArrive"), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeProgressDialog();
                // Re-enables the title's right button once a reply arrives.
                mTitleView.getRightBtn().setEnabled(true);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if("success".equalsIgnoreCase(object.optString("result"))) {
                        if ("0".equals(type)) {
                            Utils.toast("保存成功");
                        } else {
                            Utils.toast("确认成功");
                            goCapture();
                            finish();
                        }
                    } else {
                        Utils.toast(object.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeProgressDialog();
                Utils.toast("网络请求失败");
            }
        });
    }

    /**
     * Builds a payload such as {"arriveno":"A1","rows":[{"mxno":"M1","demand":"5"}]}.
     */
    private String getTotalJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("arriveno" , arriveno);
            object.put("rows", getFormArray());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("abc", "getTotalJson: " + object.toString());
        return object.toString();
    }

    /**
     * Maps each adapter bean to mxno from arrivechildno and demand from stock. It reads beanList
     * directly, so the values the adapter's text watchers wrote into stock are the ones sent. An
     * empty list gives [].
     */
    private JSONArray getFormArray() {
        JSONArray array = new JSONArray();
        for(ArriveDetailBean bean : listAdapter.beanList) {
            JSONObject object = new JSONObject();
            try {
                object.put("mxno", bean.getArrivechildno());
                object.put("demand",bean.getStock());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return array;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the scan screen and closes this one; super is not called, and false is
        // returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goCapture();
            finish();
        }
        return false;
    };

    private void goCapture() {
        Intent intent = new Intent();
        intent.setClass(this, CaptureActivity.class);
        intent.putExtra("from_activity", "ArriveDetailActivity");
        startActivity(intent);
    }
}
