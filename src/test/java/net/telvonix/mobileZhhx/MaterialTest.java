/*
 * Tests the material group of the main screen. It covers scanning an arrival, then filling it in
 * and confirming or saving it. It also covers scanning a goods code to see its stock, and paging
 * through demand plans into a plan's detail. Scan tests go through scanFrom: it logs in, waits for
 * the entry, clicks it, and hands the scan screen a code; follow then takes the detail screen that
 * opens. Each test then waits for the asynchronously loaded fields. It checks the parameters the
 * fake server recorded and the toasts shown for failures and unknown codes.
 */
package net.telvonix.mobileZhhx;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.material.arrive.ArriveDetailActivity;
import net.telvonix.mobileZhhx.activity.material.demand.DemandDetailActivity;
import net.telvonix.mobileZhhx.activity.material.demand.DemandListActivity;
import net.telvonix.mobileZhhx.activity.material.goods.GoodsDetailActivity;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen's material group: 到货管理, 库存查询 and 需求计划. */
public class MaterialTest extends AppTestBase {
    /**
     * The arrival code that is scanned. The server must receive it unchanged as the uuid
     * parameter.
     */
    private static final String ARRIVAL = "698aca4c-ed55-42ff-967a-ca19bd7e5b68";

    @Test
    public void scannedArrivalIsFilledInAndConfirmed() {
        ArriveDetailActivity arrival = follow(scanFrom(R.id.dhgl_layout, ARRIVAL), ArriveDetailActivity.class);
        // The detail loads asynchronously, so the test waits for the delivery number before
        // reading any other field.
        waitUntil("the arrival", () -> "DH-C0101-0001".equals(text(arrival, R.id.activity_arrive_detail_deliveryidText)));
        assertEquals(ARRIVAL, server.lastRequest("getArriveDetail").params.get("uuid"));
        assertEquals("江南钢材有限公司", text(arrival, R.id.activity_arrive_detail_supplyText));
        ListView rows = (ListView) arrival.findViewById(R.id.activity_arrive_detail_listView);
        assertEquals("WZ-0102", text(row(rows, 1), R.id.activity_arrive_detail_list_item_goodsidText));
        ((EditText) shownRow(rows, 0).findViewById(R.id.activity_arrive_detail_stockEdit)).setText("18");

        arrival.findViewById(R.id.title_right_btn).performClick();
        // The title button opens a popup. Its confirm item posts type 1, while the save item in
        // the next test posts type 0.
        clickPopupItem("确认");
        waitUntil("the confirmation", arrival::isFinishing);
        Map<String, String> params = server.lastRequest("createOrUpdateArrive").params;
        assertEquals("1", params.get("type"));
        assertEquals("{\"arriveno\":\"AR0001\",\"rows\":[{\"mxno\":\"ARM0001\",\"demand\":\"18\"},"
                + "{\"mxno\":\"ARM0002\",\"demand\":\"50\"}]}", params.get("totaljson"));
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // After a confirmation the screen finishes and returns to the scan screen for the next
        // code.
        follow(arrival, CaptureActivity.class);
    }

    @Test
    public void failedArrivalSaveShowsTheMessage() {
        server.answer("createOrUpdateArrive", "{\"result\":\"fail\",\"message\":\"到货数量超出发货数量\"}");
        ArriveDetailActivity arrival = follow(scanFrom(R.id.dhgl_layout, ARRIVAL), ArriveDetailActivity.class);
        // Any delivery number is enough here; the test only needs the detail to have loaded before
        // saving.
        waitUntil("the arrival", () -> !text(arrival, R.id.activity_arrive_detail_deliveryidText).isEmpty());
        arrival.findViewById(R.id.title_right_btn).performClick();
        clickPopupItem("保存");
        waitForToast("到货数量超出发货数量");
        assertEquals("0", server.lastRequest("createOrUpdateArrive").params.get("type"));
    }

    @Test
    public void unknownArrivalCannotBeConfirmed() {
        // The fake server knows no arrival with this code. The screen still opens but shows a
        // not-found toast.
        ArriveDetailActivity arrival = follow(scanFrom(R.id.dhgl_layout, "DH-0000"), ArriveDetailActivity.class);
        waitForToast("未找到该到货单");
        arrival.findViewById(R.id.title_right_btn).performClick();
        assertEquals("当前数据已关闭，无法进行到货确认！", ShadowToast.getTextOfLatestToast());
        // Clicking the title button gives a toast instead of the popup, and no save request is
        // sent.
        assertNull(server.lastRequest("createOrUpdateArrive"));
    }

    @Test
    public void scannedGoodsShowTheirStock() {
        GoodsDetailActivity goods = follow(scanFrom(R.id.kccx_layout, "WZ-0101"), GoodsDetailActivity.class);
        // The stock is compared as the text "36.5", exactly as the screen formats it.
        waitUntil("the stock", () -> "36.5".equals(text(goods, R.id.activity_goods_detail_currentnumText)));
        assertEquals("WZ-0101", server.lastRequest("getGoodsInfo").params.get("uuid"));
        assertEquals("H型钢", text(goods, R.id.activity_goods_detail_goodsnamText));
        assertEquals("华东电厂二期扩建工程", text(goods, R.id.activity_goods_detail_projectText));
        goods.findViewById(R.id.title_left_btn).performClick();
        follow(goods, CaptureActivity.class);
        // The back button leads to the scan screen and finishes the goods screen.
        assertTrue(goods.isFinishing());
    }

    @Test
    public void unknownGoodsCodeIsNotFound() {
        GoodsDetailActivity goods = follow(scanFrom(R.id.kccx_layout, "WZ-9999"), GoodsDetailActivity.class);
        waitForToast("未查询到该物资的库存信息");
        // An unknown code leaves the stock field empty.
        assertEquals("", text(goods, R.id.activity_goods_detail_currentnumText));
    }

    @Test
    public void demandPlansOpenTheirDetail() {
        DemandListActivity plans = openModule(R.id.xqjh_layout, DemandListActivity.class);
        ListView list = (ListView) plans.findViewById(R.id.activity_demand_listView);
        // The adapter counts two items more than the plans received. In the next test, two plans
        // give a count of 4 and a third plan gives 5.
        waitUntil("the plans", () -> list.getAdapter().getCount() > 3);
        assertEquals("2", server.lastRequest("getDemandList").params.get("orgno"));
        assertEquals("XQ-C0101-0002", text(row(list, 2), R.id.item_demand_id));
        clickRow(list, 2);
        DemandDetailActivity detail = follow(plans, DemandDetailActivity.class);
        waitUntil("the plan", () -> "XQ-C0101-0002".equals(text(detail, R.id.demand_info_id_text)));
        assertEquals("DM0002", server.lastRequest("getDemandPlanDetail").params.get("demandno"));
        ListView rows = (ListView) detail.findViewById(R.id.good_form_listview);
        // The third item of the detail list is the title of the plan's rows, with the row count in
        // brackets.
        assertEquals("需求计划明细(2)", text(row(rows, 2), R.id.form_title_text));
        assertEquals("槽钢", text(row(rows, 2), R.id.form_good_nam_text));
    }

    @Test
    public void failedNextPageOfDemandPlansIsAskedForAgain() {
        // The total of 3 with only two rows means a further page remains to be loaded.
        server.answer("getDemandList", "{\"result\":\"success\",\"total\":3,\"rows\":[{\"demandno\":\"DM0001\"},{\"demandno\":\"DM0002\"}]}");
        DemandListActivity plans = openModule(R.id.xqjh_layout, DemandListActivity.class);
        ListView list = (ListView) plans.findViewById(R.id.activity_demand_listView);
        waitUntil("the plans", () -> list.getAdapter().getCount() == 4);
        server.fail("getDemandList", 500);
        loadMore(list);
        waitForToast("请求服务器失败");
        // The recorded failure is cleared first, so the answer that follows is the one the retry
        // gets.
        server.clear("getDemandList");
        server.answer("getDemandList", "{\"result\":\"success\",\"total\":3,\"rows\":[{\"demandno\":\"DM0003\"}]}");
        loadMore(list);
        waitUntil("the next plans", () -> list.getAdapter().getCount() == 5);
        // Page 2 is asked for again after it failed, instead of the request skipping on to page 3.
        assertEquals("2", server.lastRequest("getDemandList").params.get("page"));
    }

    @Test
    public void failedDemandListSaysSo() {
        server.answer("getDemandList", "{\"result\":\"fail\"}");
        openModule(R.id.xqjh_layout, DemandListActivity.class);
        waitForToast("请求失败");
    }

    /** Logs in, clicks the scanning module entry and lets its scan screen see the code. */
    private static CaptureActivity scanFrom(int entry, String code) {
        MainActivity_new main = loginToMainScreen();
        // Module visibility follows the asynchronous module answer, so the test waits before
        // clicking.
        waitUntil("the module entry", () -> main.findViewById(entry).getVisibility() == View.VISIBLE);
        main.findViewById(entry).performClick();
        return scan(main, code);
    }
}
