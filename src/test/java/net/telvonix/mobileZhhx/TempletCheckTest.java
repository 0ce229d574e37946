/*
 * Tests the 模板验收 screens: the check list with its editing, in-hand and complete tabs, and the
 * check editor reached from a list row or the add button. The editor has choosers for project,
 * unit and checker and a QR scan of templets. openTab brings the list to a steady state before
 * switching tab, and openCheck goes one step further into a check. pick and scan feed choices back
 * into the editor. Tests check fields, toasts, dialogs and the parameters the server last received
 * per action; one test first changes the delete answer to drive a refusal.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.mode.TempletAddActivity;
import net.telvonix.mobileZhhx.activity.mode.TempletCheckListActivity;
import net.telvonix.mobileZhhx.activity.mode.TempletForeignActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 模板验收: the checks being edited, in hand and complete, and a check's screen. */
public class TempletCheckTest extends AppTestBase {

    /** The list shows two checks, the first with the title. */
    private static ListView showsChecks(TempletCheckListActivity list, String title) {
        // Reading position 1 through getView builds the row without a layout pass; position 1
        // holds the first check.
        ListView rows = listOf(list, R.id.templet_listview, 2);
        waitUntil(title, () -> title.equals(text(rows.getAdapter().getView(1, null, rows), R.id.templet_title)));
        return rows;
    }

    /** Opens the module, waits for its first tab and shows the tab with its first check's title. */
    private TempletCheckListActivity openTab(int tab, String title) {
        TempletCheckListActivity list = openModule(R.id.mbys_layout, TempletCheckListActivity.class);
        // The screen loads its first tab on create and again on resume.
        waitUntil("both loads", () -> server.requests().stream().filter(r -> r.path.endsWith("/getTempletEditingList")).count() == 2);
        settle();
        showsChecks(list, "汽机房13.7米层模板验收");
        // The tab is switched only after the first tab shows its first check, so the title waited
        // for next must come from the new tab.
        list.findViewById(tab).performClick();
        showsChecks(list, title);
        return list;
    }

    private static String text(Dialog dialog, int id) {
        // Reads a text field of a custom dialog, such as the alert_msg of the scan and delete
        // dialogs.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private TempletAddActivity openCheck(int tab, String title, String templetcheckNo) {
        TempletCheckListActivity list = openTab(tab, title);
        ((ListView) list.findViewById(R.id.templet_listview)).performItemClick(null, 1, 1);
        TempletAddActivity check = follow(list, TempletAddActivity.class);
        waitUntil("the check", () -> !text(check, R.id.templet_add_id).isEmpty());
        assertEquals(templetcheckNo, server.lastRequest("getTempletCheckDetail").params.get("templetcheck_no"));
        return check;
    }

    @Test
    public void tabsListTheChecksEditingInHandAndComplete() {
        TempletCheckListActivity list = openTab(R.id.templet_todo, "汽机房6.3米层模板验收");
        assertEquals("ZHANGSAN", server.lastRequest("getTempletEditingList").params.get("userId"));
        // The editing tab is queried by userId, and the in-hand tab is asked for page 1.
        assertEquals("1", server.lastRequest("getTempletInHandList").params.get("page"));
        list.findViewById(R.id.templet_done).performClick();
        ListView rows = showsChecks(list, "汽机房0米层模板验收");
        // The complete tab's check at position 2 has the number MBYS-2026-006 and opens as TC0006.
        assertEquals("MBYS-2026-006", text(rows.getAdapter().getView(2, null, rows), R.id.templet_id));
        rows.performItemClick(null, 2, 2);
        TempletAddActivity check = follow(list, TempletAddActivity.class);
        waitUntil("the complete check", () -> "MBYS-2026-006".equals(text(check, R.id.templet_add_id)));
        assertEquals("TC0006", server.lastRequest("getTempletCheckDetail").params.get("templetcheck_no"));
    }

    /** On the check's screen the user picks a row of the chooser that the view opens (found by the search, if any). */
    private static void pick(TempletAddActivity check, int view, Class<? extends Activity> chooser, int row, String search) {
        check.findViewById(view).performClick();
        Activity select = follow(check, chooser);
        boolean foreign = chooser == TempletForeignActivity.class;
        // Before anything is clicked, the test waits for two rows in the foreign chooser or three
        // in the person chooser.
        ListView rows = listOf(select, foreign ? R.id.foreign_listview : R.id.person_list, foreign ? 2 : 3);
        // Only the foreign chooser has the search. After it, the test waits for one row, so the
        // row index then counts the filtered rows of the same ListView.
        if (search != null) {
            type(select.getWindow().getDecorView(), R.id.foreign_search_input, search);
            select.findViewById(R.id.foreign_search_text).performClick();
            listOf(select, R.id.foreign_listview, 1);
        }
        rows.performItemClick(null, row, row);
        select.findViewById(R.id.title_right_btn).performClick();
        returnResult(check, select);
    }

    @Test
    public void newCheckGetsItsUnitsCheckerAndScannedTempletAndIsSubmitted() {
        TempletCheckListActivity list = openTab(R.id.templet_onedit, "汽机房13.7米层模板验收");
        waitForBaseData();
        list.findViewById(R.id.title_right_btn).performClick();
        TempletAddActivity check = follow(list, TempletAddActivity.class);
        assertEquals("华东电厂二期扩建工程", text(check, R.id.templet_add_cst));
        pick(check, R.id.templet_add_pro, TempletForeignActivity.class, 1, null);
        // Choosing a project loads projects by cst_no C0101, and the chosen project P01 is then
        // sent when the units load.
        assertEquals("C0101", server.lastRequest("getProgramList").params.get("cst_no"));
        pick(check, R.id.templet_add_unit, TempletForeignActivity.class, 1, "3");
        assertEquals("P01", server.lastRequest("getUnitList").params.get("pro_no"));
        // Row 1 of the search result for 3 is 3号机组, which is later saved as unit_no U3.
        assertEquals("3", server.lastRequest("getUnitList").params.get("unitId"));
        assertEquals("3号机组", text(check, R.id.templet_add_unit));
        pick(check, R.id.templet_add_check_usr, PersonSelectActivity.class, 2, null);
        // Row 2 of the person chooser is 李四, saved as check_usr_id LISI.
        assertEquals("李四", text(check, R.id.templet_add_check_usr));

        check.findViewById(R.id.templet_add_scan).performClick();
        CaptureActivity capture = scan(check, "UUID-MB-002");
        // The latest dialog may be an older one, so the wait also needs it to be showing and to
        // carry the alert buttons.
        waitUntil("the templet", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos) != null);
        assertEquals("模板编号：MB-C0101-002", text(ShadowDialog.getLatestDialog(), R.id.alert_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
        returnResult(check, capture);
        // Confirming the scanned templet adds one row to the check's templet list.
        assertEquals(1, ((ListView) check.findViewById(R.id.templet_add_listview)).getAdapter().getCount());

        check.findViewById(R.id.templet_add_submit).performClick();
        waitUntil("the submit", check::isFinishing);
        Map<String, String> saved = server.lastRequest("saveTempletCheck").params;
        // The four values are joined so a failure shows them all at once; the submit button sends
        // submit 1.
        assertEquals("1 P01 U3 LISI", saved.get("submit") + " " + saved.get("pro_no") + " " + saved.get("unit_no")
                + " " + saved.get("check_usr_id"));
        // The scanned templet goes out in rows as templet_no TP0002.
        assertTrue(saved.get("rows").contains("\"templet_no\":\"TP0002\""));
        assertEquals("验收单已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newCheckIsNotSentWithoutTempletsOrCheckerOrAValidCode() {
        TempletCheckListActivity list = openTab(R.id.templet_onedit, "汽机房13.7米层模板验收");
        waitForBaseData();
        list.findViewById(R.id.title_right_btn).performClick();
        TempletAddActivity check = follow(list, TempletAddActivity.class);
        check.findViewById(R.id.templet_add_unit).performClick();
        // Choosing a unit before a project stops at a toast.
        assertEquals("请先选择工程项目", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.title_right_btn).performClick();
        // Saving with no templet scanned also stops at a toast.
        assertEquals("请扫码添加模板", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.templet_add_scan).performClick();
        scan(check, "UUID-UNKNOWN");
        waitForToast("无效的二维码");
        // An unknown code is refused, and none of the three attempts sends a save.
        assertNull(server.lastRequest("saveTempletCheck"));
    }

    @Test
    public void checkBeingEditedIsSavedAgain() {
        TempletAddActivity check = openCheck(R.id.templet_onedit, "汽机房13.7米层模板验收", "TC0001");
        assertEquals("汽机房13.7米层模板验收", text(check, R.id.templet_add_title));
        check.findViewById(R.id.templet_add_submit).performClick();
        // The submit button needs a checker. The title button saves without one, sending submit 0
        // with the stored elevation E13.
        assertEquals("请选择验收人", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the save", check::isFinishing);
        Map<String, String> saved = server.lastRequest("saveTempletCheck").params;
        assertEquals("TC0001 0 E13", saved.get("templetcheck_no") + " " + saved.get("submit") + " " + saved.get("elevation_no"));
    }

    @Test
    public void checkInHandIsAcceptedWithTheScannedCheckTime() {
        TempletAddActivity check = openCheck(R.id.templet_todo, "汽机房6.3米层模板验收", "TC0003");
        check.findViewById(R.id.title_right_btn).performClick();
        // Accepting before scanning brings a toast naming the templet to scan, MB-C0101-002.
        assertEquals("请扫码验收模板MB-C0101-002", ShadowToast.getTextOfLatestToast());
        check.findViewById(R.id.templet_add_scan).performClick();
        CaptureActivity capture = scan(check, "UUID-MB-002");
        // The test waits for the scanner to close; by then getTempletCheckLTime has been asked for
        // TC0003.
        waitUntil("the check time", capture::isFinishing);
        assertEquals("TC0003", server.lastRequest("getTempletCheckLTime").params.get("templetcheck_no"));
        returnResult(check, capture);
        check.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the acceptance", check::isFinishing);
        assertEquals("验收完成", ShadowToast.getTextOfLatestToast());
        // The commit sends the check time returned for the scan inside rows.
        assertTrue(server.lastRequest("commitTempletCheck").params.get("rows").contains("2026-12-17 08:30:00"));
    }

    /** A long press on the check's row asks to delete it; the user confirms. */
    private TempletCheckListActivity deleteFirstCheck() {
        TempletCheckListActivity list = openTab(R.id.templet_onedit, "汽机房13.7米层模板验收");
        ListView rows = (ListView) list.findViewById(R.id.templet_listview);
        // The listener is called directly at position 1, the first check, with that row's view.
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
        assertEquals("确定删除该记录？", text(ShadowDialog.getLatestDialog(), R.id.alert_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
        waitUntil("the delete", () -> server.lastRequest("deleteTempletCheck") != null);
        // The first check of the editing tab is TC0001.
        assertEquals("TC0001", server.lastRequest("deleteTempletCheck").params.get("templetcheck_no"));
        return list;
    }

    @Test
    public void checkBeingEditedIsDeleted() {
        TempletCheckListActivity list = deleteFirstCheck();
        waitForToast("验收单已删除");
        // After the delete, the test waits for the list to show one check.
        listOf(list, R.id.templet_listview, 1);
    }

    @Test
    public void refusedDeleteKeepsTheCheck() {
        server.answer("deleteTempletCheck", "{\"result\":\"false\"}");
        TempletCheckListActivity list = deleteFirstCheck();
        waitForToast("验收单删除失败");
        // A false result keeps both checks listed.
        listOf(list, R.id.templet_listview, 2);
    }
}
