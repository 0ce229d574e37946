/*
 * Shows the detail of one approval record: a header with the main record's fields, a row of tabs
 * for its child tables, and a paged list of the selected child table's records. On creation it
 * either posts straight to getBusinessDetail or, for the NotificationOpenHelper module, first asks
 * checkWorkFlowStatus whether the record is pending or done and then posts. The parse methods
 * clear and refill the shared lists root, childtab and child, then pass them to the two adapters'
 * setList. Two radio groups mirror the tabs: one sits inside the list header, and a floating copy
 * appears once that header scrolls away. Picking a tab resets paging and posts to getChildDetail,
 * and load-more posts the next page.
 */
package net.telvonix.mobileZhhx.activity.approval;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;

import net.telvonix.mobileZhhx.App;
import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.ThreeInfo;
import net.telvonix.mobileZhhx.entity.TwoInfo;
import net.telvonix.mobileZhhx.util.HttpUtils.HttpUtils;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.ProgressDialog;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the check listener of the tab group inside the header and as the list's refresh and
 * load-more listener.
 */
public class ApprovalDetailXQFragment extends Fragment implements
		RadioGroup.OnCheckedChangeListener, XListView.IXListViewListener {
	private static final String Tag = "ApprovalDetailXQ";

	private ExpandListView rootListView;
	private XListView childlistview;
	private RadioGroup childTab;
	private RadioGroup childTabHeader;
	private ApprovalDetailXQAdapter adapter;
	private ApprovalDetailXQAdapter rootadapter;
	private Context context;
	private Toast myToast = null;

	public ProgressDialog progressDialog;
	private App app;

	/**
	 * Main-record fields, child-table tabs and child records; after each parse these same list
	 * objects are handed again to the adapters.
	 */
	private ArrayList<ThreeInfo> root = new ArrayList<ThreeInfo>();
	private ArrayList<TwoInfo> childtab = new ArrayList<TwoInfo>();
	private ArrayList<ThreeInfo> child = new ArrayList<ThreeInfo>();
	/**
	 * Index of the selected tab, both its position in childtab and the id of its button in
	 * childTab; the floating group's button uses this plus 10.
	 */
	private int childselect = 0;
	/**
	 * True until the first check event on childTab. inflateTabView's initial selection fires that
	 * event, and it must not trigger a fetch because getBusinessDetail already returned the first
	 * page.
	 */
	private boolean firstIn = true;

	// 当前page
	private int limit = 20;
	/**
	 * Next page to request from getChildDetail. It becomes 2 after the initial detail load and
	 * goes back to 1 on a tab switch.
	 */
	private int page = 1;


	public String tblNam = "";
	public String pgmId = "";
	public String pkValue = "";
	public String title = "";
	public String pgmNam = "";
	public String module = "";
	public String todoNo = "";
	public boolean todo = true;
	/**
	 * Count of records already numbered, so appended pages continue the 明细 numbering: after 20
	 * records the next page starts at 21.
	 */
	private int num = 0;




	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read before super.onCreate. With no bundle the fields keep their defaults,
		// and a missing key yields null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			tblNam = bundle.getString("tblNam");
			pgmId = bundle.getString("pgmId");
			pkValue = bundle.getString("pkValue");
			title = bundle.getString("title");
			pgmNam = bundle.getString("pgmNam");
			module = bundle.getString("module");
			todoNo = bundle.getString("todoNo");
			// Defaults to pending when the flag is absent; false makes requests send detailtype
			// done.
			todo = bundle.getBoolean("todo",true);
		}

		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.approvaldetail_xq_fragment, null);
		childlistview = (XListView) view.findViewById(R.id.approvaldetail_xp_childlistview);
		// Both pull gestures start disabled; the parse methods turn load-more on only while rows
		// remain on the server.
		childlistview.setXListViewListener(this);
		childlistview.setPullLoadEnable(false);
		childlistview.setPullRefreshEnable(false);
		// Uses context from onAttach, which runs before onCreateView, to build the header with the
		// title, main fields and tab bar.
		setListviewHeader();
		adapter = new ApprovalDetailXQAdapter(context);
		adapter.setList(child);
		childlistview.setAdapter(adapter);
		childTabHeader = (RadioGroup) view.findViewById(R.id.approvaldetail_xq_childTabHeader);
		childTabHeader.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Floating buttons carry ids offset by 10, so subtracting 10 gives the tab index.
				// Checking the matching header button then fires onCheckedChanged, which fetches
				// that tab.
				childselect = checkedId - 10;
				((RadioButton) childTab.getChildAt(childselect)).setChecked(true);
			}
		});
		childlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

                // Past position 1 the header's tab bar has scrolled off, so the floating copy is
                // shown with the current tab checked. That re-check reaches a header button that
                // is already checked, so setChecked changes nothing and no fetch follows. Near the
                // top the copy is hidden again.
                if (firstVisibleItem > 1) {
                    // header have be added
                    if (childTabHeader.getChildCount() > 0
                            && childTabHeader.getVisibility() == View.GONE) {
                        ((RadioButton) childTabHeader.getChildAt(childselect)).setChecked(true);
                        childTabHeader.setVisibility(View.VISIBLE);
                    }
                } else {
                    childTabHeader.setVisibility(View.GONE);
                }
            }
        });

		// For NotificationOpenHelper the pending or done state is not known yet, so the workflow
		// status is checked first and getNetData runs from its callback.
		if("NotificationOpenHelper".equals(module)){
//			向中间件判断要查的数据是待办还是已办
			checkWorkFlowStatus();
		}else{
			getNetData();
		}
		return view;
	}

	private void setListviewHeader() {
		View headerview = LayoutInflater.from(context).inflate(R.layout.approvaldetail_xq_fragment_header, null);
		approvaldetail_xq_lnr = (LinearLayout)headerview.findViewById(R.id.approvaldetail_xq_lnr);
		approvaldetail_xq_title = (TextView) headerview.findViewById(R.id.approvaldetail_xq_title);
		approvaldetail_xq_title.setText(pgmNam);
		divider_space = (View)headerview.findViewById(R.id.divider_space);
		rootListView = (ExpandListView)headerview.findViewById(R.id.approvaldetail_xq_listview);
		childTab = (RadioGroup) headerview.findViewById(R.id.approvaldetail_xq_childTab);
		// Hidden until inflateTabView finds tabs worth showing.
		childTab.setVisibility(View.GONE);
		childTab.setOnCheckedChangeListener(this);
		rootadapter = new ApprovalDetailXQAdapter(context, tblNam);
		rootadapter.setList(root);
		rootListView.setAdapter(rootadapter);
		// The header becomes the first list row, so title, fields and tabs scroll with the records
		// beneath the floating tab bar.
		childlistview.addHeaderView(headerview);
	}

	/**
	 * Header views kept for inflaterData and inflateTabView, which reveal them once data arrives.
	 */
	LinearLayout approvaldetail_xq_lnr;
	private TextView approvaldetail_xq_title;
	private View divider_space;
	@Override
	public void onResume() {

		super.onResume();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// context and app are set here and used by every later inflate and request.
		context = activity;
		app = (App) context.getApplicationContext();
	}

	/**
	 * Posts getBusinessDetail for the main record; limit sets the size of the first child page
	 * returned with it.
	 */
	private void getNetData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("limit", limit + "");
		params.addBodyParameter("userId", app.getUserId_2());
		params.addBodyParameter("pgmId", pgmId);
		params.addBodyParameter("tblName", tblNam);
		params.addBodyParameter("pkValue", pkValue);
		// An empty detailtype asks for pending data, done for completed data.
		params.addBodyParameter("detailtype", todo ? "" : "done");
		// 显示正在获取数据progressdialog
		if (progressDialog==null) {
			progressDialog = new ProgressDialog(getActivity()).builder();
		}
		progressDialog.setMsg("正在获取数据...");

		httpUtils.send(HttpRequest.HttpMethod.POST,
						app.getUrl("getBusinessDetail"), params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The response is parsed only while the dialog exists; on failure a short
						// network toast is shown instead.
						if(progressDialog!=null){
							progressDialog.dismiss();
							Log.e("result", "getBusinessDetail ---  "+responseInfo.result);
							parseResponse(responseInfo.result);
						}
					}
					@Override
					public void onFailure(HttpException e, String s) {
						if(progressDialog!=null) {
							progressDialog.dismiss();
							myToast = Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT);
							myToast.show();
						}
					}

				});
	}

	/**
	 * Rebuilds all three lists from one response: root fields, childtab with tabsht as label and
	 * tblname as key, and, when child has rows, the first child page.
	 */
	public void parseResponse(String result) {
		root.clear();
		childtab.clear();
		child.clear();
		try {
			JSONObject jsonObject = new JSONObject(result);
			// A missing key or wrong type throws JSONException, which stops parsing and leaves the
			// lists as far as they were filled; inflaterData still runs.
			JSONArray jsonArray = jsonObject.getJSONArray("root");
			JSONObject tempobj;
			for (int i = 0; i < jsonArray.length(); i++) {
				tempobj = jsonArray.getJSONObject(i);
				ThreeInfo entity = new ThreeInfo();
				entity.name = tempobj.getString("name");
				entity.value = tempobj.getString("value");
				entity.id = tempobj.getString("recodeid");
				entity.no="";
				root.add(entity);
			}
			jsonArray = jsonObject.getJSONArray("childtab");
			for (int i = 0; i < jsonArray.length(); i++) {
				tempobj = jsonArray.getJSONObject(i);
				TwoInfo twoInfo = new TwoInfo();
				twoInfo.value = tempobj.getString("tabsht");
				twoInfo.key = tempobj.getString("tblname");
				childtab.add(twoInfo);
			}
			JSONObject jsonObjectchild = jsonObject.getJSONObject("child");
			if (jsonObjectchild.has("rows")) {
				// Load-more is offered only when more records exist than one page holds. For
				// example, total 45 with limit 20 enables it, and total 15 does not.
				int total = Integer.parseInt(jsonObjectchild.optString("total"));
				childlistview.setPullLoadEnable(limit<total);
				// rows is an array of records, each an array of name/value field objects; every
				// field of record i gets the label 明细（i+1）.
				jsonArray = jsonObjectchild.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray tempArray = jsonArray.getJSONArray(i);
					for (int j = 0; j <tempArray.length() ; j++) {
						tempobj = tempArray.getJSONObject(j);
						ThreeInfo entity = new ThreeInfo();
						entity.name = tempobj.getString("name");
						entity.value = tempobj.getString("value");
						entity.no="明细（"+(i+1)+"）";
						child.add(entity);
					}
					// num ends as this page's record count, so a later load-more continues
					// numbering from it.
					num = jsonArray.length();
				}
				// Page 1 came with this response, so the next getChildDetail request asks for page
				// 2.
				page++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		inflaterData();
	}
	/**
	 * Reveals the header and hands the refilled lists to both adapters; tab bars are built only
	 * when at least one child table exists.
	 */
	private void inflaterData(){
		approvaldetail_xq_lnr.setVisibility(View.VISIBLE);
		rootadapter.setList(root);
		adapter.setList(child);
		if(childtab.size()>0) {
			inflateTabView();
		}
	}

	private void inflateTabView(){
		// A single tab with no records gets no tab bar. Two or more tabs, or one tab with records,
		// rebuild both groups from scratch.
		if(childtab.size()!=0&&(child.size()!=0||childtab.size()!=1)){
			int tabwidth = caculateTabWidth();
			childTab.setVisibility(View.VISIBLE);
			divider_space.setVisibility(View.VISIBLE);
			childTab.removeAllViews();
			childTabHeader.removeAllViews();
			for (int i=0;i<childtab.size();i++) {
				RadioButton radioButton = (RadioButton) LayoutInflater.from(context)
						.inflate(R.layout.sp_radion_layout, null);
				// Header ids equal the tab index and floating ids are index plus 10; the two check
				// listeners rely on this to map back into childtab.
				radioButton.setId(i);
				radioButton.setText(childtab.get(i).value);
				radioButton.setLayoutParams(new RadioGroup.LayoutParams(tabwidth, ViewGroup.LayoutParams.MATCH_PARENT));
				childTab.addView(radioButton);

				RadioButton radioButton1 = (RadioButton) LayoutInflater.from(context)
						.inflate(R.layout.sp_radion_layout, null);
				radioButton1.setId(i+10);
				radioButton1.setText(childtab.get(i).value);
				radioButton1.setLayoutParams(new RadioGroup.LayoutParams(tabwidth, ViewGroup.LayoutParams.MATCH_PARENT));
				childTabHeader.addView(radioButton1);
			}
			// The selected tab is then checked in the header group. The first time, this fires
			// onCheckedChanged while firstIn is set, so no extra request is made.
			childTab.invalidate();
			childTabHeader.invalidate();
			((RadioButton) childTab.getChildAt(childselect)).setChecked(true);
		}
	}

	/**
	 * Splits the screen width evenly among the tabs, so 1080 px over 3 tabs gives 360 px each;
	 * inflateTabView calls it only after checking that childtab is non-empty.
	 */
	private int caculateTabWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// 取得window的宽度
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels/(childtab.size());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Apart from the first event, a tab change selects that child table, restarts at page 1
		// with numbering from 0, and fetches it.
		if(!firstIn){
			childselect=checkedId;
			page = 1;
			num=0;
			getChildNetData();
		}
		else {
			firstIn = false;
		}


	}
	/**
	 * Left empty because pull-to-refresh is disabled in onCreateView.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Requests the next page of the current tab, using page as advanced by the last successful
		// parse.
		getChildNetData();
	}
	/**
	 * Posts getChildDetail for the selected tab's table with page and limit; both outcomes end the
	 * list's load-more state.
	 */
	private void getChildNetData() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", app.getUserId_2());
		params.addBodyParameter("pgmId", pgmId);
		params.addBodyParameter("tblName", tblNam);
		params.addBodyParameter("pkValue",pkValue);
		// childselect must be a valid index into childtab at this point.
		params.addBodyParameter("childName",childtab.get(childselect).key);
		params.addBodyParameter("detailtype", todo ? "" : "done");
		params.addBodyParameter("page",page + "");
		params.addBodyParameter("limit",limit + "");

		if(progressDialog == null){
//			显示正在获取数据progressdialog
			progressDialog = new ProgressDialog(getActivity()).builder();
		}
		progressDialog.setMsg("正在获取数据...");

		httpUtils.send(HttpRequest.HttpMethod.POST,
						app.getUrl("getChildDetail"), params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.e("result",responseInfo.result);
						parseChildResponse(responseInfo.result);
						childlistview.stopLoadMore();
					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						childlistview.stopLoadMore();
						myToast = Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				}
		);
	}

	/**
	 * Page 1 replaces the list's contents; later pages append to them.
	 */
	public void parseChildResponse(String result){
		JSONObject obj;
		try {

			if(page == 1) {
				child.clear();
			}
			obj = new JSONObject(result);
			// Without total, the floating tabs are hidden and child is shown as it is (empty after
			// a tab switch); page and num do not advance.
			if (!obj.has("total")){
				childTabHeader.setVisibility(View.GONE);
				adapter.setList(child);
				return;
			}
			int total = Integer.parseInt(obj.optString("total"));
			// Load-more stays on while records fetched so far fall short of total. For example,
			// page 2, limit 20 and total 45 give 40 < 45, so it stays on; page 3 gives 60, so it
			// turns off.
			childlistview.setPullLoadEnable(page*limit<total);
			JSONArray jsonArray = obj.optJSONArray("rows");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONArray tempArray = jsonArray.getJSONArray(i);
				for (int j = 0; j <tempArray.length() ; j++) {
					JSONObject tempobj = tempArray.getJSONObject(j);
					ThreeInfo entity = new ThreeInfo();
					entity.name = tempobj.getString("name");
					entity.value = tempobj.getString("value");
					// Numbering continues after earlier pages, so with num 20 the first record
					// here is 明细（21）.
					entity.no = "明细（"+(num+i+1)+"）";
					child.add(entity);
				}
			}
			// num and page advance only once a page has parsed without error.
			num += jsonArray.length();
			page++;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter.setList(child);
	}

	private void checkWorkFlowStatus(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = app.getParams_2();
		params.addBodyParameter("pkValue", pkValue);
		params.addBodyParameter("todoNo", todoNo);
		if(progressDialog == null){
			//			显示正在获取数据progressdialog
			progressDialog = new ProgressDialog(getActivity()).builder();
		}
		progressDialog.setMsg("正在获取数据...");

		httpUtils.send(HttpRequest.HttpMethod.POST,
						app.getUrl("checkWorkFlowStatus"), params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progressDialog.dismiss();
						Log.e("result",responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String status = jsonObject.optString("status");
							if(!TextUtils.isEmpty(status)){
								// Status 0 means pending and any other non-empty status means
								// done; an empty or missing status loads nothing.
								todo = status.equals("0");
								getNetData();
							}
						}catch (Exception e){
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						progressDialog.dismiss();
						myToast = Toast.makeText(context, R.string.netnotavaliable, Toast.LENGTH_SHORT);
						myToast.show();
					}
				}
		);
	}
}
