/*
 * Drives the scan confirmation module under Robolectric, starting from the main screen, in its two
 * modes. In online mode each scanned code goes to the server together with the open distribution's
 * send_no. In offline mode distributions are first downloaded into local storage, scans are
 * matched against that storage with the network off, and the stored scans are uploaded as one JSON
 * request once the offline screen resumes online. The private helpers build on each other:
 * openConfirmation picks the mode from the main screen's popup, and the online and offline helpers
 * start from it. Each helper waits for its list to fill before returning, so every test starts
 * from a loaded screen.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.app.Instrumentation;
import android.graphics.PointF;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.check.ScanCheckActivity;
import net.telvonix.mobileZhhx.activity.check.ScanCheckDetailActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.CheckInfoDownloadActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.CheckOfflineActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.CheckOfflineDetailActivity;
import net.telvonix.mobileZhhx.dao.ConfirmDetailDao;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 扫码确认: delivered parts confirmed by scan, online against the server or offline against downloaded data. */
public class ScanConfirmTest extends AppTestBase {

    @Test
    public void onlineConfirmationChecksEachScannedPartAgainstTheDistribution() {
        ScanCheckActivity check = openConfirmation(R.id.online_check, ScanCheckActivity.class);
        ListView list = check.findViewById(R.id.check_listview);
        // Rows read as name, number and dispatch time, each ending in a newline; three
        // distributions are served, so the wait ends only once the whole list has loaded.
        waitUntil("the distributions", () -> rows(list).size() == 3);
        assertEquals("1#机组基础钢筋\nPS-2026-001\n2026-12-14 08:00\n", rows(list).get(0));

        clickDataRow(list, 0);
        ScanCheckDetailActivity detail = follow(check, ScanCheckDetailActivity.class);
        ListView parts = detail.findViewById(R.id.detail_listview);
        waitUntil("the parts", () -> rows(parts).size() == 2);
        // Each part row shows name, spec and date, then the amount still to confirm (10) and the
        // amount already confirmed (4).
        assertEquals("螺纹钢筋\nHRB400 Φ25\n2026-12-16\n待确认：\n10\n已确认：\n4\n", rows(parts).get(0));
        // The detail request carries the distribution's key PS20261201, not the number PS-2026-001
        // shown in the row.
        assertEquals("PS20261201", server.lastRequest("checkDistributionInfo").params.get("send_no"));

        detail.findViewById(R.id.detail_scan).performClick();
        // A part code scanned from the detail screen is confirmed against this distribution, and
        // the capture screen shows what came back for it.
        CaptureActivity capture = scan(detail, "GJ-0001");
        TextView info = capture.findViewById(R.id.scan_info);
        waitUntil("the checked part", () -> info.getText().toString().equals("名称：螺纹钢筋 \n规格：HRB400 Φ25 \n出库时间：2026-12-14 08:00 "));
        // The confirmation request pairs the scanned code with the open distribution's key and the
        // logged-in user.
        LiemsServer.Request confirm = server.lastRequest("scanCheck");
        assertEquals("GJ-0001", confirm.params.get("uuid"));
        assertEquals("PS20261201", confirm.params.get("send_no"));
        assertEquals("ZHANGSAN", confirm.params.get("userid"));

        // The request count is taken before closing, so the wait accepts only a
        // checkDistributionInfo request made after returning, not the one that first loaded the
        // detail.
        int before = server.requests().size();
        closeAndReturn(capture, detail);
        waitUntil("the reload", () -> server.requests().size() > before
                && server.requests().get(server.requests().size() - 1).path.endsWith("checkDistributionInfo"));
    }

    @Test
    public void steelPartScannedForASteelDistributionIsCheckedAsAPart() {
        // Row 2 is the steel distribution PS20261203, whose second part row is the steel column.
        ScanCheckDetailActivity detail = openOnlineDistribution(2);
        ListView parts = detail.findViewById(R.id.detail_listview);
        assertEquals("钢柱\nH500×300×10×16 L=9000\n2026-12-18\n待确认：\n1\n已确认：\n0\n", rows(parts).get(1));

        detail.findViewById(R.id.detail_scan).performClick();
        TextView info = scan(detail, "GJG-0002").findViewById(R.id.scan_info);
        waitUntil("the steel part", () -> info.getText().toString().equals(
                "单据编号：JG-2026-021 \n构件名称：钢柱 \n构件尺寸：H500×300×10×16 L=9000 \n构件数量：1 "));
        // A steel code is confirmed through partScanCheck rather than scanCheck, and the capture
        // screen shows the document, name, size and count of the part.
        LiemsServer.Request confirm = server.lastRequest("partScanCheck");
        assertEquals("GJG-0002", confirm.params.get("uuid"));
        assertEquals("PS20261203", confirm.params.get("send_no"));
    }

    @Test
    public void scannedDistributionCodeOpensItsConfirmation() {
        ScanCheckActivity check = openConfirmation(R.id.online_check, ScanCheckActivity.class);
        check.findViewById(R.id.detail_scan).performClick();
        // A distribution code scanned on the list screen, rather than a part code, opens that
        // distribution's detail from the capture screen.
        CaptureActivity capture = scan(check, "PS20261202");
        ScanCheckDetailActivity detail = follow(capture, ScanCheckDetailActivity.class);
        ListView parts = detail.findViewById(R.id.detail_listview);
        // The check for 300 tells PS20261202's parts apart from those of the first distribution,
        // whose first row holds no 300.
        waitUntil("the parts", () -> rows(parts).size() == 2 && rows(parts).get(0).contains("300"));
    }

    @Test
    public void partNotInTheDistributionShowsScanFailed() {
        ScanCheckDetailActivity detail = openOnlineDistribution(0);
        detail.findViewById(R.id.detail_scan).performClick();
        // XX-9999 matches no part of the opened distribution, so the detail screen reports a
        // failure toast.
        scan(detail, "XX-9999");
        waitForToast("扫描失败");
    }

    @Test
    public void offlineConfirmationChecksScansAgainstDownloadedDataAndUploadsThemLater() {
        CheckOfflineActivity offline = downloadCheckData();
        ListView list = offline.findViewById(R.id.check_listview);
        // Offline rows put the number before the name, the reverse of the online list.
        assertEquals("PS-2026-001\n1#机组基础钢筋\n2026-12-14 08:00\n", rows(list).get(0));

        // From here until the network comes back, every request is recorded after the count in
        // before, which the check below searches.
        setNetwork(false);
        int before = server.requests().size();
        CheckOfflineDetailActivity detail = openStoredDetail(offline);
        ListView parts = detail.findViewById(R.id.detail_listview);
        assertEquals("高强螺栓\nM20×80 10.9S\n2026-12-17\n待确认：\n200\n已确认：\n0\n", rows(parts).get(0));
        detail.findViewById(R.id.detail_scan).performClick();
        CaptureActivity capture = scan(detail, "GJ-0001");
        // Offline scans are matched against stored data, so the toast is read at once without
        // waiting.
        assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
        capture.onQRCodeRead("GJ-0002", new PointF[0]);
        // Offline, the capture screen shows only the raw scanned code.
        assertEquals("GJ-0002", ((TextView) capture.findViewById(R.id.scan_info)).getText().toString());
        closeAndReturn(capture, detail);
        // The counts come from local storage: after GJ-0001 and GJ-0002 the first row shows all
        // 200 confirmed and the second row 5.
        waitUntil("the stored counts", () -> rows(parts).get(0).endsWith("已确认：\n200\n") && rows(parts).get(1).endsWith("已确认：\n5\n"));
        // No request path containing /webservice/ may appear after before, which shows the offline
        // scans went to no web service.
        assertTrue(server.requests().subList(before, server.requests().size()).stream()
                .noneMatch(request -> request.path.contains("/webservice/")));

        // Back online, resuming the offline list brings up the question about unsubmitted
        // confirmations; its positive button sends them.
        setNetwork(true);
        comeBackTo(offline);
        waitUntil("the upload question", () -> ShadowDialog.getLatestDialog() != null
                && textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您有未提交的确认信息，是否现在提交？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
        waitForToast("提交成功");
        String upload = server.lastRequest("offLineScanCheck").params.get("jsonStr");
        // The JSON is passed as the assertion message so it is printed on failure; the prefix
        // stops at get_dtm's opening quote, leaving the scan time unchecked, and the second scan
        // only has to appear somewhere.
        assertTrue(upload, upload.startsWith("{\"userid\":\"ZHANGSAN\",\"qr\":[{\"uuid\":\"GJ-0001\",\"get_dtm\":\"")
                && upload.contains("{\"uuid\":\"GJ-0002\""));
    }

    @Test
    public void offlineScanOfAnUnknownCodeShowsNoMatch() {
        CheckOfflineDetailActivity detail = openStoredDetail(downloadCheckData());
        detail.findViewById(R.id.detail_scan).performClick();
        scan(detail, "XX-9999");
        // The toast is read at once because offline matching needs no request.
        assertEquals("扫描的二维码不匹配", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineScanOfAConfirmedPartShowsDoubleScan() {
        CheckOfflineDetailActivity detail = openStoredDetail(downloadCheckData());
        detail.findViewById(R.id.detail_scan).performClick();
        CaptureActivity capture = scan(detail, "GJ-0001");
        // Reading the same code again on the open capture screen is caught as a repeat scan.
        capture.onQRCodeRead("GJ-0001", new PointF[0]);
        assertEquals("重复扫描", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadOfAHandledDistributionIsRefused() {
        CheckInfoDownloadActivity download = openDownload();
        // Row 1 is the distribution already marked handled, so the download button is refused with
        // a toast.
        clickDataRow(download.findViewById(R.id.check_listview), 1);
        download.findViewById(R.id.download_btn).performClick();
        assertEquals("确认单信息已下载或已处理", ShadowToast.getTextOfLatestToast());

        clickDataRow(download.findViewById(R.id.check_listview), 2);
        download.findViewById(R.id.download_btn).performClick();
        // The wait needs both the row's downloaded mark and two stored detail records for
        // PS20261203.
        waitUntil("PS-2026-003 stored", () -> rows(download.findViewById(R.id.check_listview)).get(2).contains("已下载")
                && new ConfirmDetailDao(App.ctx).queryConfirmList("send_no=?", new String[]{"PS20261203"}, null).size() == 2);
        // Only the one selected key is sent.
        assertEquals("PS20261203", server.lastRequest("offLineDownLoadCheckInfo").params.get("send_nos"));
        // updateStatus over the same send_no is expected to return 2, matching the two stored
        // records found above.
        assertEquals(2, new ConfirmDetailDao(App.ctx).updateStatus("send_no=?", new String[]{"PS20261203"}, "1"));
    }

    @Test
    public void refusedUploadShowsSubmitFailed() {
        // The refusal is set before any screen opens, so the later upload is answered with result
        // false.
        server.answer("offLineScanCheck", "{\"result\":\"false\"}");
        CheckOfflineActivity offline = downloadCheckData();
        CheckOfflineDetailActivity detail = openStoredDetail(offline);
        detail.findViewById(R.id.detail_scan).performClick();
        // One offline scan leaves a stored confirmation for the upload question to offer.
        closeAndReturn(scan(detail, "GJ-0001"), detail);
        comeBackTo(offline);
        // Here the wait needs the dialog to be showing, not only created.
        waitUntil("the upload question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_btn_pos).performClick();
        waitForToast("提交失败");
    }

    /** 扫码确认 on the main screen opens its popup; the user picks online or offline. */
    private static <T extends Activity> T openConfirmation(int choice, Class<T> screen) {
        // The entry on the main screen must be visible before it is clicked; the popup that the
        // click opens is fetched from the app context's shadow, and choice names its online or
        // offline item.
        MainActivity_new main = loginToMainScreen();
        waitUntil("the module entry", () -> main.findViewById(R.id.smqr).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.smqr).performClick();
        shadowOf(App.ctx).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
        return follow(main, screen);
    }

    /** Online confirmation: the distribution in the row opened, once its two parts are shown. */
    private static ScanCheckDetailActivity openOnlineDistribution(int row) {
        ScanCheckActivity check = openConfirmation(R.id.online_check, ScanCheckActivity.class);
        ListView list = check.findViewById(R.id.check_listview);
        waitUntil("the distributions", () -> rows(list).size() == 3);
        // The row index counts data rows, as clickDataRow takes it; both distributions the tests
        // open here have two parts, which the wait relies on.
        clickDataRow(list, row);
        ScanCheckDetailActivity detail = follow(check, ScanCheckDetailActivity.class);
        waitUntil("the parts", () -> rows(detail.findViewById(R.id.detail_listview)).size() == 2);
        return detail;
    }

    /** Offline confirmation, empty at first; its download button opens the distributions to download. */
    private CheckInfoDownloadActivity openDownload() {
        CheckOfflineActivity offline = openConfirmation(R.id.offline_check, CheckOfflineActivity.class);
        // The right title button on the offline screen opens the download list.
        offline.findViewById(R.id.title_right_btn).performClick();
        CheckInfoDownloadActivity download = follow(offline, CheckInfoDownloadActivity.class);
        waitUntil("the distributions", () -> rows(download.findViewById(R.id.check_listview)).size() == 3);
        return download;
    }

    /** All distributions ticked and downloaded; back on offline confirmation, which lists the stored one. */
    private CheckOfflineActivity downloadCheckData() {
        CheckOfflineActivity offline = openConfirmation(R.id.offline_check, CheckOfflineActivity.class);
        ListView list = offline.findViewById(R.id.check_listview);
        // no_info is visible before the download, which shows the offline list starts empty.
        assertEquals(View.VISIBLE, offline.findViewById(R.id.no_info).getVisibility());
        offline.findViewById(R.id.title_right_btn).performClick();
        CheckInfoDownloadActivity download = follow(offline, CheckInfoDownloadActivity.class);
        ListView rows = download.findViewById(R.id.check_listview);
        waitUntil("the distributions", () -> rows(rows).size() == 3);
        // The download screen's right title button selects every row, and the title then counts 3.
        download.findViewById(R.id.title_right_btn).performClick();
        assertEquals("已选择3项", ((TextView) download.findViewById(R.id.title_text)).getText().toString());
        download.findViewById(R.id.download_btn).performClick();
        waitUntil("the stored distribution", () -> rows(rows).get(0).contains("已下载"));
        // Although three rows are selected, the request holds only two keys, and row 1 is the one
        // marked handled.
        assertEquals("PS20261201,PS20261203", server.lastRequest("offLineDownLoadCheckInfo").params.get("send_nos"));
        assertTrue(rows(rows).get(1).contains("已处理"));

        // The left title button finishes the download screen; after the offline screen is paused
        // and resumed, its list shows the two stored distributions.
        download.findViewById(R.id.title_left_btn).performClick();
        assertTrue(download.isFinishing());
        comeBackTo(offline);
        waitUntil("the stored list", () -> rows(list).size() == 2);
        return offline;
    }

    private static CheckOfflineDetailActivity openStoredDetail(CheckOfflineActivity offline) {
        // The first stored distribution is opened, and the helper waits for its two stored parts.
        clickDataRow(offline.findViewById(R.id.check_listview), 0);
        CheckOfflineDetailActivity detail = follow(offline, CheckOfflineDetailActivity.class);
        ListView parts = detail.findViewById(R.id.detail_listview);
        waitUntil("the stored parts", () -> rows(parts).size() == 2);
        return detail;
    }

    /** The user comes back to the screen: it pauses and resumes. */
    private static void comeBackTo(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pause comes before resume so the screen passes through the same order as when the user
        // returns to it.
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnResume(screen);
    }
}
