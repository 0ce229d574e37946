/*
 * Tests an inspection request (报验单) from the stored list, through QC2 input, to the upload of its
 * data and photo and the start of its workflow. The three upload tests call openFirstRequest, then
 * fillInResults, then upload, in that order, because each step works on the screen the previous
 * one left. The last two tests cover the to-do and handled tabs and the paging of the handled
 * list. server.answer replaces an answer before the screen asks for it. server.lastRequest then
 * reads back what was sent.
 */
package net.telvonix.mobileZhhx;

import android.app.Dialog;
import android.widget.GridView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.quality.PhotoPickActivity;
import net.telvonix.mobileZhhx.activity.quality.QualityDetailActivity;
import net.telvonix.mobileZhhx.activity.quality.QualityInputActivity;
import net.telvonix.mobileZhhx.activity.quality.QualityListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 报验单: the inspection requests, their QC2 results and photos, the upload and the workflow. */
public class QualityTest extends AppTestBase {

    /** Clicks the row of the pick dialog that the screen showed and confirms. */
    private static void pickInDialog(int row) {
        // This reads the latest dialog, so it must run right after the click that opened the pick
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.space_list);
        // The row number is passed as both the position and the id.
        list.performItemClick(null, row, row);
        dialog.findViewById(R.id.confirm_txt).performClick();
    }

    /** The user opens the module, sees the requests stored from the download and opens the first. */
    private static QualityDetailActivity openFirstRequest() {
        QualityListActivity list = openModule(R.id.byd_layout, QualityListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.quality_list);
        // The list holds four rows. Position 2 shows 锅炉房0米层柱脚, and clicking position 1 opens
        // BY-2026-0101.
        waitUntil("the requests", () -> rows.getAdapter().getCount() == 4);
        assertEquals("锅炉房0米层柱脚", text(rows.getAdapter().getView(2, null, rows), R.id.send_title));
        rows.performItemClick(null, 1, 1);
        QualityDetailActivity detail = follow(list, QualityDetailActivity.class);
        assertEquals("BY-2026-0101", text(detail, R.id.quality_id));
        return detail;
    }

    /** QC2处理: the two required times, a type, a reviewer and a photo from the camera; 保存. */
    private static void fillInResults(QualityDetailActivity detail) throws Exception {
        assertEquals("QC2处理", text(detail, R.id.title_right_btn));
        detail.findViewById(R.id.title_right_btn).performClick();
        QualityInputActivity input = follow(detail, QualityInputActivity.class);
        assertEquals("终拧扭矩检查", text(((ListView) input.findViewById(R.id.qclin_list)).getAdapter().getView(0, null, null), R.id.jcnr_item));
        // Saving before any time is set brings up an alert that names the arrival time as missing.
        input.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请选择实际到场时间", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_msg));
        // Each time field opens a picker whose confirm button is pressed at once, so the time it
        // shows is kept.
        for (int field : new int[]{R.id.dc_dtm, R.id.ys_dtm}) {
            input.findViewById(field).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        }
        input.findViewById(R.id.by_typ).performClick();
        // Drop-down entry 1 is the type that the upload later sends as BY_TYP "02".
        pickFromDropDown(1);
        input.findViewById(R.id.eqcr_id).performClick();
        // Reviewer row 0 is 王五, who is sent as EQCR_ID EQCR01.
        pickInDialog(0);
        assertEquals("王五", text(input, R.id.eqcr_id));

        input.findViewById(R.id.photo_pick).performClick();
        PhotoPickActivity pick = follow(input, PhotoPickActivity.class);
        GridView grid = (GridView) pick.findViewById(R.id.local_photo_grid);
        // The wait needs at least one cell, because cell 0 holds the camera button.
        waitUntil("the pictures", () -> grid.getAdapter().getCount() >= 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_take).performClick();
        takePhoto(pick);
        returnResult(input, pick);
        assertEquals(1, ((GridView) input.findViewById(R.id.image_grid)).getAdapter().getCount());

        input.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the save", input::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The detail screen is resumed by hand, as the system would do when the input screen
        // closes, so it can react to the save before the upload.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);
    }

    /** The title's menu: 上传提交. */
    private static void upload(QualityDetailActivity detail) {
        detail.findViewById(R.id.title_right_btn).performClick();
        pickFromDropDown(1);
    }

    @Test
    public void requestIsFilledInUploadedWithItsPhotoAndSentIntoTheWorkflow() throws Exception {
        QualityDetailActivity detail = openFirstRequest();
        assertEquals("0", server.lastRequest("getBydList").params.get("type"));
        fillInResults(detail);
        upload(detail);
        waitForToast("图片上传成功");
        String sent = server.lastRequest("commitBydInfo").params.get("qc2params");
        // The sent JSON is checked by substrings, so field order and extra fields do not matter.
        assertTrue(sent, sent.contains("\"BY_TYP\":\"02\"") && sent.contains("\"EQCR_ID\":\"EQCR01\"") && sent.contains("BYDL0002"));
        Map<String, String> upload = server.lastRequest("MobileFileUploadServlet").params;
        // The photo is filed under request BYD0001 and table SGBYDMST. Both values are joined into
        // one string so a single assert covers them.
        assertEquals("BYD0001 SGBYDMST", upload.get("keyNo") + " " + upload.get("tabNam"));
        assertEquals(1, server.lastRequest("MobileFileUploadServlet").fileNames.size());

        assertEquals("启动流程", text(detail, R.id.title_right_btn));
        detail.findViewById(R.id.title_right_btn).performClick();
        // Row 0 of the dialog sends ISHG "01". The refused-workflow test picks row 1 and gets
        // "02".
        pickInDialog(0);
        waitUntil("the workflow", detail::isFinishing);
        assertEquals("BYD0001 01", server.lastRequest("commitBydWorkFlow").params.get("BYD_NO") + " "
                + server.lastRequest("commitBydWorkFlow").params.get("ISHG"));
        assertEquals("启动流程成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadKeepsTheRequest() throws Exception {
        // When commitBydInfo answers fail, the screen stops before the photo, so no
        // MobileFileUploadServlet request is recorded.
        server.answer("commitBydInfo", "{\"result\":\"fail\"}");
        QualityDetailActivity detail = openFirstRequest();
        fillInResults(detail);
        upload(detail);
        waitForToast("报验信息上传失败");
        assertTrue(server.lastRequest("MobileFileUploadServlet") == null && !detail.isFinishing());
    }

    @Test
    public void refusedWorkflowKeepsTheRequest() throws Exception {
        server.answer("commitBydWorkFlow", "{\"result\":\"fail\"}");
        QualityDetailActivity detail = openFirstRequest();
        fillInResults(detail);
        upload(detail);
        waitForToast("图片上传成功");
        detail.findViewById(R.id.title_right_btn).performClick();
        pickInDialog(1);
        waitForToast("启动流程失败");
        assertEquals("02", server.lastRequest("commitBydWorkFlow").params.get("ISHG"));
    }

    @Test
    public void nextPageOfHandledRequestsIsAddedToTheList() {
        QualityListActivity list = openModule(R.id.byd_layout, QualityListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.quality_list);
        waitUntil("the to-do requests", () -> rows.getAdapter().getCount() == 4);
        // This answer is set after the to-do list has loaded, so only the handled-tab request gets
        // it. A total of 31 against the one row returned leaves room for a second page.
        server.answer("getBydList", "{\"result\":\"success\",\"total\":31,\"rows\":[{\"byd_no\":\"BYD0009\",\"zybw\":\"除氧间钢梁\"}]}");
        list.findViewById(R.id.byd_done).performClick();
        // The count is 3 for one returned record, and that record sits at position 1, so two rows
        // in the count are not records.
        waitUntil("the handled requests", () -> rows.getAdapter().getCount() == 3);
        server.answer("getBydList", "{\"result\":\"success\",\"total\":31,\"rows\":[{\"byd_no\":\"BYD0010\",\"zybw\":\"汽机房钢梁\"}]}");
        loadMore(rows);
        // After the next page the count is 4, with the records at positions 1 and 2, so page 2 is
        // added to the list and does not replace page 1.
        waitUntil("the next page", () -> rows.getAdapter().getCount() == 4);
        assertEquals("2", server.lastRequest("getBydList").params.get("page"));
        assertEquals("除氧间钢梁", text(rows.getAdapter().getView(1, null, rows), R.id.send_title));
        assertEquals("汽机房钢梁", text(rows.getAdapter().getView(2, null, rows), R.id.send_title));
    }

    @Test
    public void doneTabListsTheHandledRequests() {
        QualityListActivity list = openModule(R.id.byd_layout, QualityListActivity.class);
        ListView rows = (ListView) list.findViewById(R.id.quality_list);
        waitUntil("the to-do requests", () -> rows.getAdapter().getCount() == 4);
        list.findViewById(R.id.byd_done).performClick();
        waitUntil("the handled requests", () -> rows.getAdapter().getCount() == 3);
        assertEquals("除氧间钢梁", text(rows.getAdapter().getView(1, null, rows), R.id.send_title));
        // The handled tab asks for type 1, while the first load of the module asks for type 0.
        assertEquals("1", server.lastRequest("getBydList").params.get("type"));
    }
}
