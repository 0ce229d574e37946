/*
 * Drives the scan-in module from its home screen into the stock list of 钢筋料单. Part codes scanned
 * on the capture screen are looked up one after another, and on return the list shows the scanned
 * parts in place of the stock. A bulk material code opens a screen of its processes. There an
 * amount is saved in store after it passes checks for an empty, an overly long and an
 * above-waiting value. Other tests cover the photo review, an unknown code, the scanner taking a
 * further code after the bulk screen is left, and a refused save. The helpers chain the navigation
 * and wait for the served data before handing a screen on.
 */
package net.telvonix.mobileZhhx;

import android.app.Instrumentation;
import android.graphics.PointF;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.List;

import net.telvonix.mobileZhhx.activity.scanInStorage.BulkProcessActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ImageReviewActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanBulkActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanListActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.StorageHomeActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 扫码入库: the stock list of 钢筋料单, scanning parts into store, bulk materials, the photo review. */
public class ScanInStorageTest extends AppTestBase {

    @Test
    public void scannedPartsShowOneByOneAndComeBackAsTheScannedList() {
        ScanListActivity list = openStockList();
        ListView rows = list.findViewById(R.id.scan_instorage_listview);
        // contains is used because the row holds more after the name, the spec and the two amounts
        // 120 and 80.
        assertTrue(rows(rows).get(0).contains("螺纹钢筋\nHRB400 Φ25\n120\n80"));
        // The stock list is asked for with type 0.
        assertEquals("0", server.lastRequest("getStockInfo").params.get("type"));

        list.findViewById(R.id.scan_in_doing).performClick();
        CaptureActivity capture = scan(list, "GJ-0001");
        TextView info = capture.findViewById(R.id.scan_info);
        waitUntil("the first part", () -> info.getText().toString().contains("名称：螺纹钢筋"));
        // Each code read on the open capture screen sends its own getScanInfo, which carries the
        // user's id.
        capture.onQRCodeRead("GJ-0002", new PointF[0]);
        waitUntil("the second part", () -> info.getText().toString().contains("规格：M20×80 10.9S"));
        LiemsServer.Request request = server.lastRequest("getScanInfo");
        assertEquals("GJ-0002", request.params.get("uuid"));
        assertEquals("ZHANGSAN", request.params.get("userid"));

        closeAndReturn(capture, list);
        // After return the list holds the two scanned parts instead of the stock, the first with
        // an amount of 1.
        List<String> scanned = rows(rows);
        assertEquals(2, scanned.size());
        assertEquals("螺纹钢筋\nHRB400 Φ25\n1\n", scanned.get(0));
        assertTrue(scanned.get(1).contains("高强螺栓"));
    }

    @Test
    public void stockListPhotoOpensTheReview() {
        ScanListActivity list = openStockList();
        ListView rows = list.findViewById(R.id.scan_instorage_listview);
        // The row view at adapter position 2 is built directly, and its image is clicked to open
        // the review of that row's photo.
        rows.getAdapter().getView(2, null, rows).findViewById(R.id.code_image).performClick();
        ImageReviewActivity review = follow(list, ImageReviewActivity.class);
        ImageView image = review.findViewById(R.id.image_review);
        // The wait needs both a drawable on the image and a request for images/bolt.png, so the
        // photo shown came from the server.
        waitUntil("the photo", () -> image.getDrawable() != null && server.lastRequest("images/bolt.png") != null);
    }

    @Test
    public void unknownCodeShowsScanFailed() {
        ScanListActivity list = openStockList();
        list.findViewById(R.id.scan_in_doing).performClick();
        scan(list, "XX-9999");
        waitForToast("扫描失败");
    }

    @Test
    public void bulkCodeListsItsProcessesAndSavesTheAmountInStore() {
        ScanBulkActivity bulk = openBulkProcesses();
        BulkProcessActivity process = openFirstProcess(bulk);
        // The process row shows its name, the amounts 20, 15 and 5, and the person 张三.
        assertTrue(textOf(process.findViewById(android.R.id.content)).contains("1#机组基础钢筋加工\n20\n15\n5\n张三"));

        ((EditText) process.findViewById(R.id.in_num)).setText("15");
        // 15 is the full waiting amount shown in wait_num, and it passes the limit.
        process.findViewById(R.id.title_right_btn).performClick();
        waitForToast("提交成功");
        // The save sends the bulk code, the process and the amount.
        LiemsServer.Request request = server.lastRequest("saveBulkInStore");
        assertEquals("DZ-0001", request.params.get("code_no"));
        assertEquals("P011", request.params.get("process_no"));
        assertEquals("15", request.params.get("in_num"));

        closeAndReturn(process, bulk);
        // After return, the process saved in full is gone and one process is left.
        List<String> left = rows(bulk.findViewById(R.id.bulk_listview));
        assertEquals(1, left.size());
        assertTrue(left.get(0).contains("JG-2026-012"));
    }

    @Test
    public void scannerReadsTheNextCodeAfterTheBulkScreen() throws Exception {
        ScanListActivity list = openStockList();
        list.findViewById(R.id.scan_in_doing).performClick();
        // The bulk code is read through cameraSees, and the wait ends once the capture screen has
        // started the bulk screen.
        CaptureActivity capture = cameraSees(list, "DZ-0001");
        waitUntil("the bulk screen", () -> shadowOf(capture).peekNextStartedActivity() != null);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // The capture screen is paused by hand, as it would be while the bulk screen covers it,
        // and resumed after back is pressed there; the next code read must still reach
        // getScanInfo.
        instrumentation.callActivityOnPause(capture);
        ScanBulkActivity bulk = follow(capture, ScanBulkActivity.class);
        bulk.onBackPressed();
        instrumentation.callActivityOnResume(capture);

        cameraSees(capture, "GJ-0001");
        waitUntil("the next part", () -> "GJ-0001".equals(server.lastRequest("getScanInfo").params.get("uuid")));
    }

    @Test
    public void bulkSaveRefusesAnEmptyAmount() {
        BulkProcessActivity process = openFirstProcess(openBulkProcesses());
        process.findViewById(R.id.title_right_btn).performClick();
        // An empty amount is refused with a dialog asking for the amount.
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请填写本次入库量"));
    }

    @Test
    public void bulkSaveRefusesAnAmountTooLongToRead() {
        BulkProcessActivity process = openFirstProcess(openBulkProcesses());
        ((EditText) process.findViewById(R.id.in_num)).setText("99999999999");
        // The 11-digit amount is above Integer.MAX_VALUE, 2147483647, and gets the same prompt as
        // an empty field rather than the over-limit message.
        process.findViewById(R.id.title_right_btn).performClick();
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请填写本次入库量"));
    }

    @Test
    public void bulkSaveRefusesMoreThanIsWaiting() {
        BulkProcessActivity process = openFirstProcess(openBulkProcesses());
        ((EditText) process.findViewById(R.id.in_num)).setText("20");
        process.findViewById(R.id.title_right_btn).performClick();
        // 20 is above the waiting 15, so the dialog names 15 as the limit and no save request is
        // made.
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本次入库量不能超过15"));
        assertEquals(null, server.lastRequest("saveBulkInStore"));
    }

    @Test
    public void refusedBulkSaveShowsSaveFailed() {
        // The refusal is set before the flow, so the save is answered with result false.
        server.answer("saveBulkInStore", "{\"result\":\"false\"}");
        BulkProcessActivity process = openFirstProcess(openBulkProcesses());
        ((EditText) process.findViewById(R.id.in_num)).setText("10");
        process.findViewById(R.id.title_right_btn).performClick();
        waitForToast("提交失败");
    }

    /** 扫码入库 → 钢筋料单, its stock list loaded. */
    private ScanListActivity openStockList() {
        StorageHomeActivity home = openModule(R.id.smrk_layout, StorageHomeActivity.class);
        // gj_layout on the home screen opens the stock list.
        home.findViewById(R.id.gj_layout).performClick();
        ScanListActivity list = follow(home, ScanListActivity.class);
        ListView rows = list.findViewById(R.id.scan_instorage_listview);
        waitUntil("the stock list", () -> rows(rows).size() == 2);
        return list;
    }

    /** The bulk material's code scanned from the stock list: the screen of its processes. */
    private ScanBulkActivity openBulkProcesses() {
        ScanListActivity list = openStockList();
        list.findViewById(R.id.scan_in_doing).performClick();
        CaptureActivity capture = scan(list, "DZ-0001");
        // A bulk code opens the bulk screen from the capture screen; the wait ends once that start
        // is recorded.
        waitUntil("the bulk screen", () -> shadowOf(capture).peekNextStartedActivity() != null);
        ScanBulkActivity bulk = follow(capture, ScanBulkActivity.class);
        // The bulk material has two processes.
        assertEquals(2, rows(bulk.findViewById(R.id.bulk_listview)).size());
        return bulk;
    }

    private BulkProcessActivity openFirstProcess(ScanBulkActivity bulk) {
        clickDataRow(bulk.findViewById(R.id.bulk_listview), 0);
        BulkProcessActivity process = follow(bulk, BulkProcessActivity.class);
        TextView wait = process.findViewById(R.id.wait_num);
        // The process screen is ready once wait_num shows 15, the amount that the limit checks
        // use.
        waitUntil("the process", () -> "15".equals(wait.getText().toString()));
        return process;
    }
}
