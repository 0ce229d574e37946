/*
 * Tests two screens: templet links (模板关联) and templet turn-overs. In the link list, a templet
 * opens its linked codes, a scan links a new code, and a long press deletes a link. In the
 * turn-over list, a searched turn-over is checked by scanning its code to fetch a check date, and
 * is then committed. openLinks stores the list activity in templets so a test can return to it and
 * open another row. openTurnOver ends by pressing the scan button, so the tests that use it go
 * straight to scan. The refusal tests replace the server's answer before opening any screen.
 */
package net.telvonix.mobileZhhx;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.mobileZhhx.activity.module.RelevantTempletDetailActivity;
import net.telvonix.mobileZhhx.activity.module.RelevantTempletListActivity;
import net.telvonix.mobileZhhx.activity.module.RelevantTurnOverDetailActivity;
import net.telvonix.mobileZhhx.activity.module.RelevantTurnOverListActivity;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 模板关联 (templet links) and the templet turn-over screens. */
public class RelevantTempletTest extends AppTestBase {

    /**
     * Set by openLinks, so it is valid only in tests that call it.
     */
    private RelevantTempletListActivity templets;

    private RelevantTempletDetailActivity openLinks() {
        RelevantTempletListActivity list = templets = openModule(R.id.mbgl_layout, RelevantTempletListActivity.class);
        // The third argument is the expected record count. Position 2 shows the second templet,
        // which means records start at position 1.
        ListView rows = listOf(list, R.id.relevantlist_listview, 2);
        assertEquals("MB-C0101-002", text(rows.getAdapter().getView(2, null, rows), R.id.relevant_item_templet_id));
        rows.performItemClick(null, 1, 1);
        return follow(list, RelevantTempletDetailActivity.class);
    }

    @Test
    public void templetListOpensItsLinkedCodes() {
        RelevantTempletDetailActivity detail = openLinks();
        assertEquals("ZHANGSAN", server.lastRequest("getRelevantTempletList").params.get("userId"));
        ListView rows = listOf(detail, R.id.relevantlistdetail_listview, 2);
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("GJ-3001", text(first, R.id.detail_code_id));
        assertEquals("2026-12-10", text(first, R.id.detail_lnk_dtm));
        // Row 1 of the templet list is templet TP0001, which the detail request sends as
        // templetNo.
        assertEquals("TP0001", server.lastRequest("getRelevantTempletRecord").params.get("templetNo"));
        ((ListView) templets.findViewById(R.id.relevantlist_listview)).performItemClick(null, 2, 2);
        ListView second = listOf(follow(templets, RelevantTempletDetailActivity.class), R.id.relevantlistdetail_listview, 2);
        assertEquals("GJ-3004", text(second.getAdapter().getView(1, null, second), R.id.detail_code_id));
    }

    @Test
    public void scannedCodeIsLinkedToTheTypedTemplet() {
        RelevantTempletListActivity list = openModule(R.id.mbgl_layout, RelevantTempletListActivity.class);
        listOf(list, R.id.relevantlist_listview, 2);
        list.findViewById(R.id.detail_scan).performClick();
        CaptureActivity capture = scan(list, "UUID-GJ-3003");
        // The scan gives a uuid, and the screen shows the code GJ-3003 only after it has looked
        // the uuid up, hence the wait.
        waitUntil("the code", () -> text(capture, R.id.relevanttemplet_code_id).equals("GJ-3003"));
        capture.findViewById(R.id.detail_confirm).performClick();
        // Without a typed templet id, the confirm is refused with a toast and nothing is committed
        // yet.
        assertEquals("请手工填写模板编号！", ShadowToast.getTextOfLatestToast());
        ((TextView) capture.findViewById(R.id.relevanttemplet_templet_id)).setText("MB-C0101-002");
        capture.findViewById(R.id.detail_confirm).performClick();
        waitUntil("the link", capture::isFinishing);
        assertEquals("MB-C0101-002 UUID-GJ-3003", server.lastRequest("commitRelevantTemplet").params.get("templetId") + " "
                + server.lastRequest("commitRelevantTemplet").params.get("uuid"));
        assertEquals("模板关联成功", ShadowToast.getTextOfLatestToast());
        returnResult(list, capture);
        // The getRelevantTempletList count reaches 2, one request at opening and one after the
        // capture result comes back, so the list reloads.
        waitUntil("the reload", () -> server.requests().stream().filter(r -> r.path.endsWith("/getRelevantTempletList")).count() == 2);
    }

    /** The row's long press offers 删除, as the screen's context menu does. */
    private static void deleteSecondLink(RelevantTempletDetailActivity detail) {
        ListView rows = listOf(detail, R.id.relevantlistdetail_listview, 2);
        // Child 2 is the link whose uuid UUID-GJ-3002 is sent to deleteRelevantTemplet.
        rows.getChildAt(2).performLongClick();
        // Idling the main looper runs the pending work, so the menu dialog exists before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getChildAt(0), 0, 0);
    }

    @Test
    public void longPressDeletesALink() {
        RelevantTempletDetailActivity detail = openLinks();
        deleteSecondLink(detail);
        waitUntil("the delete", () -> server.lastRequest("deleteRelevantTemplet") != null);
        assertEquals("UUID-GJ-3002", server.lastRequest("deleteRelevantTemplet").params.get("uuid"));
        // After a successful delete the list shows one link. The next test shows that a refused
        // delete keeps both.
        listOf(detail, R.id.relevantlistdetail_listview, 1);
    }

    @Test
    public void turnedOverLinkIsNotDeleted() {
        // A "false" result is the refusal that makes the screen show 已周转的模板不允许删除 and keep the
        // link.
        server.answer("deleteRelevantTemplet", "{\"result\":\"false\"}");
        RelevantTempletDetailActivity detail = openLinks();
        deleteSecondLink(detail);
        waitForToast("已周转的模板不允许删除");
        listOf(detail, R.id.relevantlistdetail_listview, 2);
    }

    /** 模板制作 on the main screen lists the turn-overs; the user searches one by its number and opens it. */
    private RelevantTurnOverDetailActivity openTurnOver() {
        RelevantTurnOverListActivity list = openModule(R.id.mbzz_layout, RelevantTurnOverListActivity.class);
        ListView rows = listOf(list, R.id.relevantturnoverlist_listview, 2);
        assertEquals("ZZ-2026-001", text(rows.getAdapter().getView(1, null, rows), R.id.turnover_item_turnover_id));
        ((TextView) list.findViewById(R.id.relevantturnoverlist_search_content)).setText("ZZ-2026-002");
        list.findViewById(R.id.relevantturnoverlist_search).performClick();
        ListView found = listOf(list, R.id.relevantturnoverlist_listview, 1);
        assertEquals("ZZ-2026-002", server.lastRequest("getTurnOverList").params.get("turnoverId"));
        found.performItemClick(null, 1, 1);
        RelevantTurnOverDetailActivity detail = follow(list, RelevantTurnOverDetailActivity.class);
        waitUntil("the turn-over", () -> text(detail, R.id.turnoverdetail_turnover_id).equals("ZZ-2026-002"));
        assertEquals("GJ-3003", text(detail, R.id.turnoverdetail_code_id));
        detail.findViewById(R.id.detail_scan).performClick();
        return detail;
    }

    @Test
    public void turnOverIsCommittedWithTheScannedCheckDate() {
        RelevantTurnOverDetailActivity detail = openTurnOver();
        CaptureActivity capture = scan(detail, "UUID-GJ-3003");
        // A matching code fetches the check date through getCheckDtm, and the capture screen then
        // finishes by itself.
        waitUntil("the check date", capture::isFinishing);
        assertEquals("TO0002", server.lastRequest("getCheckDtm").params.get("turnover_no"));
        returnResult(detail, capture);
        // The date passed back is then committed together with turn-over number TO0002.
        assertEquals("2026-12-17", text(detail, R.id.turnoverdetail_check_dtm));
        detail.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the commit", detail::isFinishing);
        assertEquals("TO0002 2026-12-17", server.lastRequest("commitTurnOver").params.get("turnover_no") + " "
                + server.lastRequest("commitTurnOver").params.get("check_dtm"));
        assertEquals("模板周转验证成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeOfAnotherTurnOverGivesNoCheckDateAndCommitIsRefused() {
        server.answer("commitTurnOver", "{\"result\":\"false\"}");
        RelevantTurnOverDetailActivity detail = openTurnOver();
        // UUID-GJ-3001 does not match the turn-over's code GJ-3003, so no check date is fetched
        // and the capture screen stays open.
        CaptureActivity capture = scan(detail, "UUID-GJ-3001");
        waitForToast("二维码不匹配");
        assertTrue(!capture.isFinishing());
        detail.findViewById(R.id.title_right_btn).performClick();
        // The commit is answered false here, and the toast tells the user to scan for the check
        // date.
        waitForToast("模板周转验证失败,请扫码获取验收时间");
    }
}
