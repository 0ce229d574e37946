/*
 * Drives the picking-slip module through the slip list, the slip screen and their pickers,
 * checking what the screens show and which requests reach the server. Tabs are found by their page
 * argument, with fragment order as the fallback, and tabList waits until a tab's list holds more
 * than three entries. New slips go through pickWorkPackage and pickMaterial. Their pickers are
 * started for a result: pick stores the starting intent on the picker, and answer replays it with
 * the picker's result code and intent into the slip. Validation toasts are read at once, while
 * steps that go to the server are awaited with waitUntil or waitForToast.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.limits.info.LimitsInfoActivity;
import net.telvonix.mobileZhhx.activity.limits.list.LimitsListActivity;
import net.telvonix.mobileZhhx.activity.limits.material.LimitsMaterialActivity;
import net.telvonix.mobileZhhx.activity.limits.workpackage.WorkProjectListActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 限额领料单: the slips by state, one slip, a new slip and the goods issue of a slip. */
public class LimitsTest extends AppTestBase {

    @Test
    public void slipsAreListedByStateAndOpen() {
        LimitsListActivity slips = openModule(R.id.limit_layout, LimitsListActivity.class);
        ListView editing = tabList(slips, 0);
        // Position 2 of the editing tab is slip XE-C0101-0002, read from the row's pickingid view.
        assertEquals("XE-C0101-0002", text(row(editing, 2), R.id.pickingid));
        ((TabLayout) slips.findViewById(R.id.activity_limit_tab)).getTabAt(2).select();
        // Selecting tab index 2 makes the list ask for type 03, the page value that tab matches in
        // tab().
        ListView done = tabList(slips, 2);
        assertEquals("03", server.lastRequest("getLimitPickingList").params.get("type"));
        assertEquals("已出库", text(row(done, 1), R.id.statename));

        // Opening the handled slip loads LP0005; position 2 of its material list is its second
        // material.
        clickRow(done, 1);
        LimitsInfoActivity slip = follow(slips, LimitsInfoActivity.class);
        waitUntil("the slip", () -> "XE-C0101-0005".equals(text(slip, R.id.pickingid)));
        assertEquals("LP0005", server.lastRequest("getLimitPickingDetail").params.get("pickingno"));
        assertEquals("GZB-C0101-001", text(slip, R.id.workpackageid));
        assertEquals("角钢", text(row((ListView) slip.findViewById(R.id.listView), 2), R.id.materialname));
    }

    @Test
    public void newSlipTakesWorkPackageAndMaterialAndIsSubmitted() {
        LimitsInfoActivity slip = newSlip();
        pickWorkPackage(slip);
        pickMaterial(slip);
        // Quantity 8 goes into the first material row, and the title's right button saves; waiting
        // for isFinishing lets the save and operation-list requests be read.
        typeInRow(slip, R.id.applynum, "8");
        slip.findViewById(R.id.title_right_btn).performClick();

        waitUntil("the workflow start", slip::isFinishing);
        Map<String, String> params = server.lastRequest("newLimitPicking").params;
        // A new slip sends an empty pickingno, and the workflow calls after the save carry LP0007.
        assertEquals("", params.get("pickingno"));
        assertEquals("WP0001", params.get("workpackageno"));
        assertEquals("C0101", params.get("projectcstno"));
        assertEquals("ZHANGSAN", params.get("pickinguserid"));
        // Only a substring of the need-row JSON is matched, which fixes the order of these four
        // fields but not what else the row holds.
        assertTrue(params.get("arrNeed"), params.get("arrNeed").contains("\"applynum\":\"8\",\"isNeed\":true,"
                + "\"level\":\"1\",\"materialid\":\"WZ-0101\""));
        // No remainder rows were added, so arrRest is an empty JSON array.
        assertEquals("[]", params.get("arrRest"));
        assertEquals("LP0007", server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
        pickNextPersonAndConfirm(follow(slip, ApprovalActivity.class), 0);
        waitForToast("启动流程成功");
        assertEquals("LP0007", server.lastRequest("startWorkFlow").params.get("pkValue"));
        assertEquals("WANGWU", server.lastRequest("startWorkFlow").params.get("todoUser"));
    }

    @Test
    public void slipInEditingIsResubmittedUnderItsOwnNumber() {
        LimitsListActivity slips = openModule(R.id.limit_layout, LimitsListActivity.class);
        // An editing slip already has its key, so the save sends LP0002 as pickingno and the
        // workflow calls reuse it.
        clickRow(tabList(slips, 0), 2);
        LimitsInfoActivity slip = follow(slips, LimitsInfoActivity.class);
        waitUntil("the slip", () -> "XE-C0101-0002".equals(text(slip, R.id.pickingid)));
        slip.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the workflow start", slip::isFinishing);
        assertEquals("LP0002", server.lastRequest("newLimitPicking").params.get("pickingno"));
        assertEquals("LP0002", server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
        pickNextPersonAndConfirm(follow(slip, ApprovalActivity.class), 0);
        waitForToast("启动流程成功");
        assertEquals("LP0002", server.lastRequest("startWorkFlow").params.get("pkValue"));
    }

    @Test
    public void newSlipChecksWorkPackageAndQuantities() {
        LimitsInfoActivity slip = newSlip();
        // Each save press checks the work package first, then that each need row has a quantity,
        // then that it does not exceed the stock; every refusal toasts at once, and none reaches
        // the server.
        slip.findViewById(R.id.title_right_btn).performClick();
        assertEquals("工作包不能为空", ShadowToast.getTextOfLatestToast());
        // The material button also refuses until a work package is chosen.
        slip.findViewById(R.id.button_need).performClick();
        assertEquals("请先选择工作包", ShadowToast.getTextOfLatestToast());
        pickWorkPackage(slip);
        pickMaterial(slip);
        slip.findViewById(R.id.title_right_btn).performClick();
        // Row numbers in these messages start at 1 for the first material row.
        assertEquals("需求领用明细（1）申请数量不能为空", ShadowToast.getTextOfLatestToast());
        typeInRow(slip, R.id.applynum, "30");
        slip.findViewById(R.id.title_right_btn).performClick();
        assertEquals("需求领用明细（1）申请数量不能大于现有数量", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("newLimitPicking"));
    }

    @Test
    public void failedNewSlipIsNotSaved() {
        // The work package alone passes validation here, so the save is sent; a fail answer keeps
        // the slip open with 保存失败.
        server.answer("newLimitPicking", "{\"result\":\"fail\"}");
        LimitsInfoActivity slip = newSlip();
        pickWorkPackage(slip);
        slip.findViewById(R.id.title_right_btn).performClick();
        waitForToast("保存失败");
        assertTrue(!slip.isFinishing());
    }

    @Test
    public void slipToIssueIsEditedWithTheIssuedQuantities() {
        // An empty issued quantity and then 6, more than the applied quantity, are both refused
        // locally; 5 is accepted.
        LimitsInfoActivity slip = slipToIssue();
        issue(slip);
        assertEquals("领用明细（1）实发数量不能为空", ShadowToast.getTextOfLatestToast());
        typeInRow(slip, R.id.realnum, "6");
        issue(slip);
        assertEquals("领用明细（1）实发数量不能大于申请数量", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("editLimitPicking"));
        typeInRow(slip, R.id.realnum, "5");
        issue(slip);

        waitForToast("需求领用出库成功");
        Map<String, String> params = server.lastRequest("editLimitPicking").params;
        // The slip key goes as holecheckno, type 01 marks 需求领用出库, and the second row is sent with
        // realnum 3 although nothing was typed into it.
        assertEquals("LP0003", params.get("holecheckno"));
        assertEquals("01", params.get("type"));
        assertEquals("[{\"pickingitemno\":\"MT0001\",\"realnum\":\"5\"},{\"pickingitemno\":\"MT0002\",\"realnum\":\"3\"}]",
                params.get("arrNeed"));
    }

    @Test
    public void failedEditShowsTheMessage() {
        server.answer("editLimitPicking", "{\"result\":\"fail\",\"msg\":\"库存不足\"}");
        LimitsInfoActivity slip = slipToIssue();
        slip.findViewById(R.id.title_right_btn).performClick();
        // 余料领用出库 sends type 02 to the same request, and a fail answer's msg is shown as the toast.
        clickPopupItem("余料领用出库");
        waitForToast("库存不足");
        assertEquals("02", server.lastRequest("editLimitPicking").params.get("type"));
    }

    @Test
    public void slipToIssueIsSentBackToItsPicker() {
        LimitsInfoActivity slip = slipToIssue();
        slip.findViewById(R.id.title_right_btn).performClick();
        clickPopupItem("退回");
        ApprovalActivity approval = follow(slip, ApprovalActivity.class);
        pickNextPersonAndConfirm(approval, 0);
        waitForToast("退回成功");
        Map<String, String> params = server.lastRequest("executeWorkFlow").params;
        assertEquals("LP0003", params.get("pkValue"));
        assertEquals("TD0003", params.get("todoNo"));
        assertEquals("ZHANGSAN", params.get("todoUser"));

        // After sending back, the approval screen starts the slip list again; position 2 of tab 1
        // is the second pending slip, LP0004.
        LimitsListActivity slips = follow(approval, LimitsListActivity.class);
        clickRow(tabList(slips, 1), 2);
        LimitsInfoActivity second = follow(slips, LimitsInfoActivity.class);
        waitUntil("the second slip's operations", () -> "操作".equals(text(second, R.id.title_right_btn)));
        second.findViewById(R.id.title_right_btn).performClick();
        clickPopupItem("退回");
        pickNextPersonAndConfirm(follow(second, ApprovalActivity.class), 0);
        // Both send-backs use executeWorkFlow, so waiting for pkValue to become LP0004 tells this
        // step apart from the first.
        waitUntil("the second slip sent back", () -> "LP0004".equals(server.lastRequest("executeWorkFlow").params.get("pkValue")));
        params = server.lastRequest("executeWorkFlow").params;
        // The three values are joined so that one assertion shows all of them on failure; 30 is
        // the operTyp sent for this send-back.
        assertEquals("30 TD0004 ZHANGSAN", params.get("operTyp") + " " + params.get("todoNo") + " " + params.get("todoUser"));
    }

    /** The list of the tab at the index, once its slips are there. */
    private static ListView tabList(LimitsListActivity slips, int index) {
        // getFragments grows as tabs are created, so its size is checked before indexing, and an
        // adapter count above three shows the list has loaded.
        waitUntil("the tab's slips", () -> slips.getSupportFragmentManager().getFragments().size() > index
                && ((ListView) tab(slips, index).getView().findViewById(R.id.list_limits)).getAdapter().getCount() > 3);
        return (ListView) tab(slips, index).getView().findViewById(R.id.list_limits);
    }

    /**
     * Matches the page argument built from the one-based index with a leading zero: index 0 gives
     * "01" and index 2 gives "03". If no fragment matches, it falls back to plain position in the
     * manager's list.
     */
    private static Fragment tab(LimitsListActivity slips, int index) {
        for (Fragment fragment : slips.getSupportFragmentManager().getFragments()) {
            if (String.format("0%d", index + 1).equals(fragment.getArguments().getString("page"))) {
                return fragment;
            }
        }
        return slips.getSupportFragmentManager().getFragments().get(index);
    }

    /** 待处理: the first slip, ready for its goods issue. */
    private static LimitsInfoActivity slipToIssue() {
        LimitsListActivity slips = openModule(R.id.limit_layout, LimitsListActivity.class);
        clickRow(tabList(slips, 1), 1);
        LimitsInfoActivity slip = follow(slips, LimitsInfoActivity.class);
        waitUntil("the slip's operations", () -> "操作".equals(text(slip, R.id.title_right_btn)));
        return slip;
    }

    private static void issue(LimitsInfoActivity slip) {
        slip.findViewById(R.id.title_right_btn).performClick();
        clickPopupItem("需求领用出库");
    }

    private static LimitsInfoActivity newSlip() {
        // The header's right image button starts a blank slip, which already shows the project
        // name before anything is picked.
        LimitsListActivity slips = openModule(R.id.limit_layout, LimitsListActivity.class);
        ((HeaderLayout) slips.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        LimitsInfoActivity slip = follow(slips, LimitsInfoActivity.class);
        assertEquals("华东电厂二期扩建工程", text(slip, R.id.projectcstname));
        return slip;
    }

    private static void pickWorkPackage(LimitsInfoActivity slip) {
        // Position 1 of the package picker is GZB-C0101-001, sent later as workpackageno WP0001.
        slip.findViewById(R.id.workpackageid).performClick();
        WorkProjectListActivity packages = pick(slip, WorkProjectListActivity.class);
        ListView list = (ListView) packages.findViewById(R.id.material_list);
        waitUntil("the work packages", () -> list.getAdapter().getCount() > 3);
        clickRow(list, 1);
        answer(slip, packages);
        assertEquals("GZB-C0101-001", text(slip, R.id.workpackageid));
    }

    private void pickMaterial(LimitsInfoActivity slip) {
        // Materials are listed for the chosen work package; searching WZ-0101 narrows them to one
        // row, H型钢, which becomes the slip's first material row.
        slip.findViewById(R.id.button_need).performClick();
        LimitsMaterialActivity materials = pick(slip, LimitsMaterialActivity.class);
        ListView list = (ListView) materials.findViewById(R.id.material_list);
        waitUntil("the materials", () -> list.getAdapter().getCount() > 3);
        assertEquals("WP0001", server.lastRequest("getMaterialList").params.get("workpackageno"));
        // The decor view is passed because the search field sits in the activity's own window, not
        // in a fragment.
        type(materials.getWindow().getDecorView(), R.id.limits_search, "WZ-0101");
        materials.findViewById(R.id.activity_last_list_searchImage).performClick();
        waitUntil("the found material", () -> rows(list).size() == 1 && rows(list).get(0).contains("H型钢"));
        assertEquals("WZ-0101", server.lastRequest("getMaterialList").params.get("searchkey"));
        clickRow(list, 1);
        answer(slip, materials);
        assertEquals("H型钢", text(row((ListView) slip.findViewById(R.id.listView), 1), R.id.materialname));
    }

    /** The picker that the screen started for a result; its request stays for the answer. */
    private static <T extends Activity> T pick(Activity screen, Class<T> picker) {
        // The intent is peeked before follow takes it, then kept as an extra on the picker so that
        // answer can hand the same request back through receiveResult.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        T started = follow(screen, picker);
        started.getIntent().putExtra("test.request", request);
        return started;
    }

    private static void answer(Activity screen, Activity picker) {
        // A picker that has not finished has no result to hand back, so this is asserted first.
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult((Intent) picker.getIntent().getParcelableExtra("test.request"),
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Types into the field of the first material row (the header is position 0). */
    private static void typeInRow(LimitsInfoActivity slip, int field, String value) {
        ((EditText) shownRow((ListView) slip.findViewById(R.id.listView), 1).findViewById(field)).setText(value);
    }
}
