/*
 * Exercises the hole check screens: the three-tab list, a check's detail, the new-check form with
 * hole picking, scanning and photos, and a check's workflow step through the approval screen.
 * Tests reach screens through openModule and follow, and they pass sub-screen results back with
 * returnResult. Before asserting, they wait on the inherited server's recorded requests or on the
 * text of a view. Answers and failures set on server before a screen opens decide what that screen
 * receives. The last test steps the list's activity lifecycle by hand to check a result that
 * arrives after recreation.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import android.support.v4.app.FragmentActivity;

import java.io.IOException;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleCheckActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleCheckDetailActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleCheckNewActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleIdSelectActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HoleCheckTest extends AppTestBase {

    @Test
    public void checkListsShowChecksByStateAndOpenOne() {
        HoleCheckActivity checks = openModule(R.id.hole_check_layout, HoleCheckActivity.class);
        ListView editing = tabList(checks, 0);
        ListView pending = tabList(checks, 1);
        // The tabs load on their own, so the wait covers both. Row 2 of the editing tab must
        // exist, so that tab needs at least three rows.
        waitUntil("the checks", () -> textOf(row(editing, 2)).contains("KDJC-2026-004")
                && textOf(row(pending, 1)).contains("KDJC-2026-002"));
        assertTrue(textOf(row(pending, 1)).contains("状态: 待整改"));
        ListView done = tabList(checks, 2);
        // The 已处理 tab is read after the other two, and its check KDJC-2026-003 must not show up as
        // 已关闭 in the 待处理 tab.
        waitUntil("the closed checks", () -> textOf(row(done, 1)).contains("KDJC-2026-003"));
        assertTrue(!rows(pending).toString().contains("已关闭"));

        clickRow(pending, 1);
        HoleCheckDetailActivity detail = follow(checks, HoleCheckDetailActivity.class);
        // The room number comes from the check's hole, so seeing it means both loads are done. The
        // requests below confirm this: HC002 for the check and HI001 for its hole.
        waitUntil("the check and its hole", () -> "R101".equals(text(detail, R.id.activity_hole_check_detail_roomnoText)));
        assertEquals("KDJC-2026-002", text(detail, R.id.activity_hole_check_detail_checkIdText));
        assertEquals("围栏松动，需整改", text(detail, R.id.activity_hole_check_detail_checkresultText));
        assertEquals("HC002", server.lastRequest("getHoleCheckDetail").params.get("holecheckno"));
        assertEquals("HI001", server.lastRequest("getHoleInfoDetail").params.get("holeinfono"));
    }

    @Test
    public void checkListShowsFailureAnswer() {
        // Result false on the list request shows the generic 请求失败 toast.
        server.answer("getHoleCheckList", "{\"result\":\"false\"}");
        openModule(R.id.hole_check_layout, HoleCheckActivity.class);
        waitForToast("请求失败");
    }

    @Test
    public void newCheckOfAPickedHoleWithPhotoIsSavedAndShown() throws Exception {
        HoleCheckNewActivity check = newCheck();
        // The hole field opens HoleIdSelectActivity, where row 1 is KD-2026-001, and that hole's
        // building must then be copied into the form.
        check.findViewById(R.id.activity_hole_check_new_holeidText).performClick();
        HoleIdSelectActivity select = follow(check, HoleIdSelectActivity.class);
        ListView holes = (ListView) select.findViewById(R.id.activity_hole_id_select_listView);
        waitUntil("the holes", () -> textOf(row(holes, 1)).contains("KD-2026-001"));
        clickRow(holes, 1);
        ((TitleView) select.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(check, select);
        assertEquals("汽机房", text(check, R.id.activity_hole_check_new_factoryText));

        check.findViewById(R.id.activity_hole_check_new_checktype).performClick();
        // 专项检查 is sent as checktype 01, as asserted after the save.
        clickPopupItem("专项检查");
        ((EditText) check.findViewById(R.id.activity_hole_check_new_contentEdit)).setText("盖板固定情况");
        ((EditText) check.findViewById(R.id.activity_hole_check_new_checkresultEdit)).setText("盖板完好");
        check.findViewById(R.id.take_photo).performClick();
        pickPhotos(check, 1);
        ((TitleView) check.findViewById(R.id.titleview)).getRightBtn().performClick();
        // 附件上传成功 appears after the save and the upload, and the form then moves on to the check's
        // detail.
        waitForToast("附件上传成功");
        follow(check, HoleCheckDetailActivity.class);
        // The picked hole goes as checkinfono HI001. The saved check's number HC001 becomes the
        // upload's keyNo, with exactly one file.
        assertEquals("HI001", server.lastRequest("saveHoleCheck").params.get("checkinfono"));
        assertEquals("01", server.lastRequest("saveHoleCheck").params.get("checktype"));
        assertEquals("盖板固定情况", server.lastRequest("saveHoleCheck").params.get("checkcontent"));
        assertEquals("HC001", server.lastRequest("mobileUploadFileServlet").params.get("keyNo"));
        assertEquals(1, server.lastRequest("mobileUploadFileServlet").fileNames.size());
    }

    @Test
    public void newCheckAsksForTheHole() {
        HoleCheckNewActivity check = newCheck();
        ((TitleView) check.findViewById(R.id.titleview)).getRightBtn().performClick();
        // With no hole chosen, the save is refused with this message.
        assertEquals("请选择孔洞编号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newCheckShowsTheSaveFailure() throws Exception {
        // The msg of the false answer is what the toast shows.
        server.answer("saveHoleCheck", "{\"result\":\"false\",\"msg\":\"检查记录保存失败\"}");
        HoleCheckNewActivity check = filledCheck();
        ((TitleView) check.findViewById(R.id.titleview)).getRightBtn().performClick();
        waitForToast("检查记录保存失败");
        // The scan looks the hole up by holeinfoid, the scanned code, whereas the detail screen
        // asks by holeinfono.
        assertEquals("KD-2026-001", server.lastRequest("getHoleInfoDetail").params.get("holeinfoid"));
    }

    @Test
    public void newCheckSavedAgainAfterItsPhotoFailedUpdatesTheSavedCheck() throws Exception {
        // The upload answers 500, so the check is saved without its photo and the form asks
        // whether to retry.
        server.fail("mobileUploadFileServlet", 500);
        HoleCheckNewActivity check = filledCheck();
        TitleView title = (TitleView) check.findViewById(R.id.titleview);
        title.getRightBtn().performClick();
        waitUntil("the retry question", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        // The negative button declines the retry and leaves the form open for a second save.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        title.getRightBtn().performClick();
        // Two saveHoleCheck requests in all: the second must carry HC001, the number the first
        // save returned.
        waitUntil("the second save", () -> server.requests().stream().filter(r -> r.path.endsWith("/saveHoleCheck")).count() == 2);
        assertEquals("HC001", server.lastRequest("saveHoleCheck").params.get("holecheckno"));
    }

    @Test
    public void checkWithoutAttachmentListsStillOffersItsStep() {
        // This detail answer has no attachment lists, yet the screen must still offer the 操作 step
        // and load the hole.
        server.answer("getHoleCheckDetail", "{\"result\":\"true\",\"holecheckid\":\"KDJC-2026-002\",\"pkvalue\":\"HC002\","
                + "\"checkstatus\":\"01|待整改\",\"checkinfono\":\"HI001\",\"pgmId\":\"HOLECHECK\",\"tblNam\":\"T_HOLE_CHECK\"}");
        HoleCheckDetailActivity detail = pendingCheck();
        TitleView title = (TitleView) detail.findViewById(R.id.titleview);
        waitUntil("the check's step", () -> "操作".equals(title.getRightBtn().getText().toString()));
        waitUntil("the check's hole", () -> "R101".equals(text(detail, R.id.activity_hole_check_detail_roomnoText)));
    }

    @Test
    public void scanOfAnUnknownHoleSaysSo() {
        HoleCheckNewActivity check = newCheck();
        // The server knows no hole KD-9999, so the lookup finds nothing.
        scanHole(check, "KD-9999");
        waitForToast("未找到该孔洞");
    }

    @Test
    public void workflowStepOfACheckUploadsReformPhotosAndGoesToThePickedPerson() throws Exception {
        HoleCheckDetailActivity detail = pendingCheck();
        TitleView title = (TitleView) detail.findViewById(R.id.titleview);
        waitUntil("the check", () -> "操作".equals(title.getRightBtn().getText().toString()));
        title.getRightBtn().performClick();
        // Without a reform photo, the step is refused.
        assertEquals("整改图片不能为空", ShadowToast.getTextOfLatestToast());

        detail.findViewById(R.id.reform_image).findViewById(R.id.take_photo).performClick();
        pickPhotos(detail, 1);
        title.getRightBtn().performClick();
        // The operations popup shows only after the reform photo has uploaded with keyNo HC002 and
        // the operation list has been fetched for the same check.
        waitUntil("the operations", () -> shadowOf(App.ctx).getLatestPopupWindow() != null);
        assertEquals("HC002", server.lastRequest("mobileUploadFileServlet").params.get("keyNo"));
        assertEquals("HC002", server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
        clickPopupItem("提交");
        ApprovalActivity approval = follow(detail, ApprovalActivity.class);
        pickNextPersonAndConfirm(approval, 0);
        waitForToast("提交成功");
        java.util.Map<String, String> sent = server.lastRequest("executeWorkFlow").params;
        assertEquals("HC002", sent.get("pkValue"));
        assertEquals("20", sent.get("operTyp"));
        assertEquals("ZHANGSAN", sent.get("todoUser"));
        assertEquals("[{\"objNo\":\"N03\",\"users\":[\"ZHANGSAN\"]}]", sent.get("commitNodeJson"));
    }

    @Test
    public void newCheckSavedAfterTheListWasRecreatedReloadsTheShownEditingTab() {
        loginToMainScreen();
        Intent intent = new Intent(App.ctx, HoleCheckActivity.class);
        // The activity is built with a controller instead of openModule, so its lifecycle can be
        // stepped by hand.
        ActivityController<HoleCheckActivity> first = Robolectric.buildActivity(HoleCheckActivity.class, intent).setup();
        ((HeaderLayout) first.get().findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        // The request code of the new-check start is kept so the result can be delivered to the
        // recreated list.
        int request = shadowOf(first.get()).getNextStartedActivityForResult().requestCode;
        settle();
        // The device rotates while the new check is open: the list is recreated, and gets the result before it resumes.
        Bundle state = new Bundle();
        first.pause().stop().saveInstanceState(state).destroy();
        ActivityController<HoleCheckActivity> again = Robolectric.buildActivity(HoleCheckActivity.class, intent)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        settle();
        // Loads sent with type 00 are counted before the result is delivered, so the single reload
        // it must cause can be told apart.
        long loads = server.requests().stream().filter(r -> "00".equals(r.params.get("type"))).count();
        // The result reaches the list before resume, and the resumed list must reload once and
        // show the new check in tab 0.
        shadowOf(again.get()).callOnActivityResult(request, Activity.RESULT_OK, null);
        again.resume().visible();
        settle();
        // Exactly one more such load means none is lost and none is doubled.
        assertEquals(loads + 1, server.requests().stream().filter(r -> "00".equals(r.params.get("type"))).count());
        assertTrue(textOf(row(tabList(again.get(), 0), 2)).contains("KDJC-2026-004"));
    }

    /** The 待处理 tab's check KDJC-2026-002, opened from its row. */
    private static HoleCheckDetailActivity pendingCheck() {
        HoleCheckActivity checks = openModule(R.id.hole_check_layout, HoleCheckActivity.class);
        ListView pending = tabList(checks, 1);
        waitUntil("the checks", () -> textOf(row(pending, 1)).contains("KDJC-2026-002"));
        clickRow(pending, 1);
        return follow(checks, HoleCheckDetailActivity.class);
    }

    /**
     * The header's right image button on the list opens a blank new check.
     */
    private static HoleCheckNewActivity newCheck() {
        HoleCheckActivity checks = openModule(R.id.hole_check_layout, HoleCheckActivity.class);
        ((HeaderLayout) checks.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        return follow(checks, HoleCheckNewActivity.class);
    }

    /** A new check of the scanned hole KD-2026-001, its content and result typed and one photo picked. */
    private static HoleCheckNewActivity filledCheck() throws IOException {
        HoleCheckNewActivity check = newCheck();
        scanHole(check, "KD-2026-001");
        // The hole id fills only after the scanned code's lookup answers.
        waitUntil("the scanned hole", () -> "KD-2026-001".equals(text(check, R.id.activity_hole_check_new_holeidText)));
        ((EditText) check.findViewById(R.id.activity_hole_check_new_contentEdit)).setText("盖板固定情况");
        ((EditText) check.findViewById(R.id.activity_hole_check_new_checkresultEdit)).setText("盖板完好");
        check.findViewById(R.id.take_photo).performClick();
        pickPhotos(check, 1);
        return check;
    }

    private static void scanHole(HoleCheckNewActivity check, String code) {
        // The scan button starts CaptureActivity, scan gives it the code, and returnResult passes
        // its result back to the check.
        check.findViewById(R.id.activity_hole_check_new_scanBtn).performClick();
        CaptureActivity capture = scan(check, code);
        returnResult(check, capture);
    }

    /** The list of the tab at the index (编辑中, 待处理, 已处理). */
    private static ListView tabList(FragmentActivity screen, int tab) {
        // The fragment manager's list order is taken as the tab order.
        return (ListView) screen.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.fragment_hole_check_listView);
    }
}
