/*
 * Looks up the qualification certificates of one person chosen through PersonSelectActivity.
 * Tapping the name view opens the picker, and onActivityResult stores the first chosen person's
 * name and userid. The title button labelled 查询 then calls getCertificates, which posts that
 * userId with the organisation number to initSgzzzslinLists. parseList fills the two id views and
 * replaces the adapter's items with the parsed rows, and the userId field is what carries the
 * picker's choice into the query.
 */
package net.telvonix.mobileZhhx.activity.welding;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.activity.BaseActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.entity.CertificateItem;
import net.telvonix.mobileZhhx.entity.SortUser;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.util.Utils;
import net.telvonix.mobileZhhx.view.TitleView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资格信息查询
 */
public class WeldingGiftActivity extends BaseActivity {
	 
    private TextView nameTextView;

    /**
     * Shows hjId from the query response.
     */
    private TextView idTextView;
    
    /**
     * Shows fhjId from the query response.
     */
    private TextView unWeldingTextView;

    private CertificatesAdapter adapter;

    /**
     * Set only from the picker result; the query sends whatever value it holds when the button is
     * pressed.
     */
    private String userId;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welding_gift);
        initView();
	}
    private void initView() {
        initTitleView("资格信息查询");
        // The title's refresh button is relabelled so that it acts as the query button.
        mTitleView.setRefreshButtonText("查询");
        mTitleView.setRefreshButtonClickListener(new TitleView.OnRefreshButtonClickListener() {
            @Override
            public void onClick(View titlebutton) {
                getCertificates();
            }
        });
        nameTextView = (TextView) findViewById(R.id.user_name_text);
        idTextView = (TextView) findViewById(R.id.welding_id_text);
        unWeldingTextView=(TextView) findViewById(R.id.unwelding_id_text);
        ListView listView = (ListView) findViewById(R.id.certificate_list);
        adapter = new CertificatesAdapter();
        listView.setAdapter(adapter);

        nameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WeldingGiftActivity.this, PersonSelectActivity.class);
                // type 1 is passed to the picker as is; the picker's choice comes back through
                // onActivityResult.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 0);
            }
        });
    }

    /** 获取资格证信息 */
    private void getCertificates() {
        showProgressDialog(R.string.load_data);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("usrId", userId);
        params.addBodyParameter("orgNo", App.ctx.getOrgNo());
        System.out.println("params is "+params);
        httpUtils.send(HttpRequest.HttpMethod.POST, App.ctx.getUrl("initSgzzzslinLists"),
                params, new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        closeProgressDialog();
                        Utils.showCustomToast(getApplicationContext(),
                                R.string.request_failed);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        closeProgressDialog();
                        parseList(arg0.result);
                    }
                });
    }

    /**
     * 解析返回数据
     */
    private void parseList(String result) {
        try {
            List<CertificateItem> items = new ArrayList<CertificateItem>();
            JSONObject object = new JSONObject(result);
            idTextView.setText(object.optString("hjId"));
            unWeldingTextView.setText(object.optString("fhjId"));
            JSONArray array = object.optJSONArray("rows");
            for (int i = 0; i < array.length(); i++) {
                // The object variable is reused for each row, so the top-level response object is
                // no longer referenced after this point.
                object = array.optJSONObject(i);
                CertificateItem item = new CertificateItem();

                item.zzNo = object.optString("zzNo");
                item.proId = object.optString("proId");
                item.effectDat = object.optString("effectDat");
                item.validDat = object.optString("validDat");
                item.zzSta = object.optString("zzSta");
                items.add(item);
            }
            // setItems replaces rather than appends, so each query shows only the latest person's
            // certificates.
            adapter.setItems(items);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error clears the list, so certificates from an earlier query do not stay
            // on screen beside the failure toast.
            adapter.setItems(new ArrayList<CertificateItem>());
            Utils.showCustomToast(getApplicationContext(),
                    R.string.request_failed);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            if (data != null) {
                List<SortUser> users = (List) data.getSerializableExtra("persons");
                // Only the first selected person is used; an empty selection leaves the previous
                // name and userId in place.
                if (users.size() > 0) {
                    SortUser user = users.get(0);
                    nameTextView.setText(user.name);
                    userId = user.userid;
                }
            }
        }
    }
}
