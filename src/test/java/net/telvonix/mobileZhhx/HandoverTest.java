/*
 * Drives the handover (交接单) module through its screens under Robolectric, against the inherited
 * test server, and checks both what each screen shows and which parameters each request carries.
 * The helpers build on one another. openPlan opens the module and the plan in row 1, and newForm
 * starts a blank form from that plan. pickFirstPart, pickSpace, type and menu then fill the form
 * and submit it. Lists and fields fill only after the server answers, so each step waits with
 * waitUntil before it reads a view.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.exchange.ExchangeDetailActivity;
import net.telvonix.mobileZhhx.activity.exchange.ExchangeFormAddActivity;
import net.telvonix.mobileZhhx.activity.exchange.PlanDetailActivity;
import net.telvonix.mobileZhhx.activity.exchange.PlanInfoActivity;
import net.telvonix.mobileZhhx.activity.exchange.WorkPlanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 交接单: the processing plans, a new handover form and an existing one. */
public class HandoverTest extends AppTestBase {

    @Test
    public void plansShowTheirItemsAndExchanges() {
        // openPlan has already waited for the plan's two items, so the request and the header can
        // be read at once. The process number sent must be the one of the clicked plan row.
        PlanDetailActivity detail = openPlan();
        assertEquals("PN0001", server.lastRequest("getProcessInfo").params.get("process_no"));
        assertEquals("1号锅炉钢架柱加工", text(detail, R.id.process_title));
        // Row 0 of the exchange list is the plan's first handover form, identified by its number.
        assertEquals("JJD-C0101-001", text(row((ListView) detail.findViewById(R.id.exchange_list), 0), R.id.exchange_id));

        clickRow((ListView) detail.findViewById(R.id.plan_detail_list), 0);
        // Clicking an item row starts PlanInfoActivity, and follow returns that started screen so
        // its fields can be read.
        PlanInfoActivity info = follow(detail, PlanInfoActivity.class);
        assertEquals("钢架柱GZ-01", text(info, R.id.detail_name));
        assertEquals("H400×300×10×16", text(info, R.id.detail_spec));
        // The quantity shown here, 4, is also the cap named in the quantity check of
        // handoverFormChecksSpaceAndQuantities.
        assertEquals("4", text(info, R.id.detail_num));
    }

    @Test
    public void searchWithoutPlansSaysSo() {
        WorkPlanActivity plans = openModule(R.id.jjd_layout, WorkPlanActivity.class);
        // The first list load must have gone out before the answer is swapped. That way the
        // failing answer can only reach the search request.
        waitUntil("the plans", () -> server.lastRequest("getProcessList") != null);
        server.answer("getProcessList", "{\"result\":\"false\"}");
        ((EditText) plans.findViewById(R.id.plan_key)).setText("3号炉");
        plans.findViewById(R.id.search_plan).performClick();
        waitForToast("没有相应的加工计划");
        // The latest getProcessList request is the search, so it must carry the typed key as
        // search.
        assertEquals("3号炉", server.lastRequest("getProcessList").params.get("search"));
    }

    @Test
    public void newHandoverFormPicksPartsAndSubmits() {
        ExchangeFormAddActivity form = newForm();
        // Quantity 3 is within the cap of 4, and workshop row 0 is sent below as getspace_no GS01.
        pickFirstPart(form);
        type(form, "3");
        pickSpace(form, 0);
        // 提交 is sent with commit_typ 1, while 保存草稿 in openedHandoverFormIsEditedAndSaved sends 0.
        menu(form, "提交");

        // Waiting for the form to finish also waits for the submit's answer, and the request is
        // read only after that.
        waitUntil("the submit", form::isFinishing);
        Map<String, String> params = server.lastRequest("updateSendInfo").params;
        assertEquals("PN0001", params.get("process_no"));
        assertEquals("SP01", params.get("setspace_no"));
        assertEquals("GS01", params.get("getspace_no"));
        assertEquals("1", params.get("commit_typ"));
        // The lines go as one JSON string, so key order and quoting must match exactly. A newly
        // picked line has an empty no and code_sta 1, with the typed 3 as trans_num.
        assertEquals("[{\"no\":\"\",\"code_no\":\"CN0001\",\"code_sta\":\"1\",\"trans_num\":\"3\"}]", params.get("code_list"));
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void handoverFormChecksSpaceAndQuantities() {
        ExchangeFormAddActivity form = newForm();
        pickFirstPart(form);
        // A part is picked but no receiving workshop yet, so the workshop message comes first.
        menu(form, "提交");
        assertEquals("请选择接收车间", ShadowToast.getTextOfLatestToast());
        pickSpace(form, 1);
        type(form, "5");
        menu(form, "提交");
        assertEquals("移交单明细(1)的移交数量不能为空且不能超过4个", ShadowToast.getTextOfLatestToast());
        // Neither refused submit may reach updateSendInfo.
        assertNull(server.lastRequest("updateSendInfo"));
    }

    @Test
    public void quantityTooLargeToReadIsNotSubmitted() {
        ExchangeFormAddActivity form = newForm();
        pickFirstPart(form);
        pickSpace(form, 0);
        // 30000000000 lies beyond the int range of 2147483647. The test expects the same message
        // as for 5, and no request.
        type(form, "30000000000");
        menu(form, "提交");
        assertEquals("移交单明细(1)的移交数量不能为空且不能超过4个", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("updateSendInfo"));
    }

    @Test
    public void failedSubmitShowsFailure() {
        // The answer is set before the form opens, so the draft save gets result false.
        server.answer("updateSendInfo", "{\"result\":\"false\"}");
        ExchangeFormAddActivity form = newForm();
        // No part is picked, yet the draft save is still answered, and the false answer must leave
        // the form open.
        pickSpace(form, 0);
        menu(form, "保存草稿");
        waitForToast("保存失败");
        assertTrue(!form.isFinishing());
    }

    @Test
    public void openedHandoverFormIsEditedAndSaved() {
        PlanDetailActivity detail = openPlan();
        clickRow((ListView) detail.findViewById(R.id.exchange_list), 0);
        ExchangeFormAddActivity form = follow(detail, ExchangeFormAddActivity.class);
        // An opened form fills its sending workshop after loading, so a non-empty field means its
        // data has arrived.
        waitUntil("the sending workshop", () -> !text(form, R.id.send_space).isEmpty());
        assertEquals("锅炉安装现场", text(form, R.id.get_space));
        assertEquals("钢架柱GZ-01", text(row((ListView) form.findViewById(R.id.exchange_detail_list), 0), R.id.send_code_nam));
        // The existing line's quantity is set to 4, which equals the cap and is accepted.
        type(form, "4");
        menu(form, "保存草稿");

        waitUntil("the save", form::isFinishing);
        Map<String, String> params = server.lastRequest("updateSendInfo").params;
        // An opened form is saved under its own send_no.
        assertEquals("SN0001", params.get("send_no"));
        assertEquals("GS01", params.get("getspace_no"));
        assertEquals("0", params.get("commit_typ"));
        // The existing line keeps its no SC0001 and goes with code_sta 2, unlike the new line's
        // empty no and 1.
        assertEquals("[{\"no\":\"SC0001\",\"code_no\":\"CN0001\",\"code_sta\":\"2\",\"trans_num\":\"4\"}]", params.get("code_list"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** From the main screen's 交接单 to the first processing plan's detail, loaded. */
    private PlanDetailActivity openPlan() {
        WorkPlanActivity plans = openModule(R.id.jjd_layout, WorkPlanActivity.class);
        ListView list = (ListView) plans.findViewById(R.id.plan_listview);
        // At least three rows are needed before row 1, the plan that is opened, can be checked and
        // clicked.
        waitUntil("the plans", () -> list.getAdapter().getCount() > 2);
        assertEquals("2026-12-10", text(row(list, 1), R.id.dtm_tv));
        clickRow(list, 1);
        PlanDetailActivity detail = follow(plans, PlanDetailActivity.class);
        // The plan opened has exactly two items, and later reads of its lists rely on this wait.
        waitUntil("the plan's items", () -> ((ListView) detail.findViewById(R.id.plan_detail_list)).getCount() == 2);
        return detail;
    }

    /**
     * Opens a blank form from the plan's new_exchange button. It waits until the form has filled
     * in the sending workshop, which it does only after loading.
     */
    private ExchangeFormAddActivity newForm() {
        PlanDetailActivity detail = openPlan();
        detail.findViewById(R.id.new_exchange).performClick();
        ExchangeFormAddActivity form = follow(detail, ExchangeFormAddActivity.class);
        waitUntil("the sending workshop", () -> "一号加工车间".equals(text(form, R.id.send_space)));
        return form;
    }

    /** 添加明细: the parts screen lists the plan's parts; the first one is ticked and confirmed. */
    private void pickFirstPart(ExchangeFormAddActivity form) {
        form.findViewById(R.id.add_detail).performClick();
        // Peeking leaves the started intent for follow, and it is kept to hand back as the request
        // that receiveResult answers.
        Intent request = shadowOf(form).peekNextStartedActivity();
        ExchangeDetailActivity parts = follow(form, ExchangeDetailActivity.class);
        ListView list = (ListView) parts.findViewById(R.id.code_list);
        waitUntil("the parts", () -> list.getCount() == 2);
        // The parts list is asked for with SP01 as send_no and with the plan's number.
        assertEquals("SP01", server.lastRequest("getCodeList").params.get("send_no"));
        assertEquals("PN0001", server.lastRequest("getCodeList").params.get("process_no"));
        clickRow(list, 0);
        // The title's right button confirms the ticked part and sets the parts screen's result.
        parts.findViewById(R.id.title_right_btn).performClick();
        // Robolectric does not pass results between activities by itself, so the parts screen's
        // result code and intent are handed to the form here.
        shadowOf(form).receiveResult(request, shadowOf(parts).getResultCode(),
                shadowOf(parts).getResultIntent());
        assertEquals("钢架柱GZ-01", text(row((ListView) form.findViewById(R.id.exchange_detail_list), 0), R.id.send_code_nam));
    }

    /** Types the quantity of the form's first part. */
    private static void type(ExchangeFormAddActivity form, String quantity) {
        ListView list = (ListView) form.findViewById(R.id.exchange_detail_list);
        ((EditText) shownRow(list, 0).findViewById(R.id.trans_num)).setText(quantity);
    }

    private static void pickSpace(ExchangeFormAddActivity form, int index) {
        // Opens the receiving-workshop dialog, clicks the row at the index and confirms. Index 0
        // is sent as GS01 in the submit test.
        form.findViewById(R.id.get_space).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        clickRow((ListView) picker.findViewById(R.id.space_list), index);
        picker.findViewById(R.id.confirm_txt).performClick();
    }

    /** The title's menu button, then one of its items. */
    private static void menu(Activity screen, String item) {
        screen.findViewById(R.id.title_right_btn).performClick();
        // The menu is a popup, so the item is picked from it by its text.
        clickPopupItem(item);
    }
}
