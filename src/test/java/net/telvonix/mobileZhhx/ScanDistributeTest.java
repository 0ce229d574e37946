/*
 * Drives the scan-out module, starting from its list of distributions. The list loads with status
 * 0 and switches to status 1 through the done button; a row opens a distribution's detail. There
 * each scanned part code is sent to the server with that distribution's send_no, and the detail
 * reloads on return from the scanner. Steel parts go through a separate request from ordinary
 * parts, a scanned distribution code opens its detail directly, and an unknown code ends in a
 * failure toast. openDistributions and waitForParts wait for the two rows that are served before a
 * test goes on.
 */
package net.telvonix.mobileZhhx;

import android.graphics.PointF;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.mobileZhhx.activity.distribute.DistributeDetailActivity;
import net.telvonix.mobileZhhx.activity.distribute.ScanDistributeActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** 扫码出库: the distributions to send out, one distribution's parts, scanning parts out against it. */
public class ScanDistributeTest extends AppTestBase {

    @Test
    public void partsScannedOutAgainstADistributionAreSentAndItsDetailReloads() {
        ScanDistributeActivity distributions = openDistributions();
        ListView list = distributions.findViewById(R.id.distribute_listview);
        assertEquals("1#机组基础钢筋\nPS-2026-001\n2026-12-14 08:00\n", rows(list).get(0));
        // The first load asks for status 0, the distributions still to send out.
        assertEquals("0", server.lastRequest("getDistributionList").params.get("status"));

        assertEquals("1#机组钢结构构件\nPS-2026-003\n2026-12-13 15:00\n", rows(list).get(1));
        clickDataRow(list, 0);
        DistributeDetailActivity detail = follow(distributions, DistributeDetailActivity.class);
        ListView parts = waitForParts(detail);
        // Part rows here show the amount waiting to go out (10) and the amount already out (4).
        assertEquals("螺纹钢筋\nHRB400 Φ25\n2026-12-16\n待出库：\n10\n已出库：\n4\n", rows(parts).get(0));
        assertEquals("PS20261201", server.lastRequest("getDistributionInfo").params.get("send_no"));

        detail.findViewById(R.id.detail_scan).performClick();
        CaptureActivity capture = scan(detail, "GJ-0001");
        TextView info = capture.findViewById(R.id.scan_info);
        waitUntil("the first part", () -> info.getText().toString().contains("名称：螺纹钢筋"));
        // A second code is read on the same capture screen; both codes go to
        // getDistributionDetial, spelled as the server path is, so the last request holds the
        // second one.
        capture.onQRCodeRead("GJ-0002", new PointF[0]);
        waitUntil("the second part", () -> info.getText().toString().equals("名称：高强螺栓 \n规格：螺栓 "));
        LiemsServer.Request sent = server.lastRequest("getDistributionDetial");
        assertEquals("GJ-0002", sent.params.get("uuid"));
        assertEquals("PS20261201", sent.params.get("send_no"));

        // Counting requests first makes the wait accept only a getDistributionInfo request sent
        // after returning.
        int before = server.requests().size();
        closeAndReturn(capture, detail);
        waitUntil("the reload", () -> server.requests().size() > before
                && server.requests().get(server.requests().size() - 1).path.endsWith("getDistributionInfo"));

        // scan_done switches the list to the distributions already sent out, which is one row
        // here.
        distributions.findViewById(R.id.scan_done).performClick();
        waitUntil("the shipped one", () -> rows(list).size() == 1 && rows(list).get(0).equals("2#机组钢结构螺栓\nPS-2026-002\n2026-12-15 09:00\n"));
        ((EditText) distributions.findViewById(R.id.search_text)).setText("PS-2026-002");
        // The search request keeps status 1, so searching stays within the sent-out list.
        distributions.findViewById(R.id.search_input).performClick();
        waitUntil("the search", () -> "PS-2026-002".equals(server.lastRequest("getDistributionList").params.get("search")) && rows(list).size() == 1);
        assertEquals("1", server.lastRequest("getDistributionList").params.get("status"));
    }

    @Test
    public void steelPartScannedOutOfASteelDistributionIsCheckedAsAPart() {
        ScanDistributeActivity distributions = openDistributions();
        // Row 1 is the steel distribution PS20261203.
        clickDataRow(distributions.findViewById(R.id.distribute_listview), 1);
        DistributeDetailActivity detail = follow(distributions, DistributeDetailActivity.class);
        assertEquals("钢梁\nH400×200×8×13 L=6000\n2026-12-18\n待出库：\n1\n已出库：\n0\n", rows(waitForParts(detail)).get(0));

        detail.findViewById(R.id.detail_scan).performClick();
        TextView info = scan(detail, "GJG-0001").findViewById(R.id.scan_info);
        waitUntil("the steel part", () -> info.getText().toString().equals(
                "单据编号：构件加工计划 JG-2026-021 \n构件名称：钢梁 \n构件尺寸：H400×200×8×13 L=6000 \n构件数量：1 "));
        // Steel codes go through getPartDistributionDetial, not the request used for ordinary
        // parts.
        LiemsServer.Request sent = server.lastRequest("getPartDistributionDetial");
        assertEquals("GJG-0001", sent.params.get("uuid"));
        assertEquals("PS20261203", sent.params.get("send_no"));
    }

    @Test
    public void scannedDistributionCodeOpensItsDetail() {
        ScanDistributeActivity distributions = openDistributions();
        distributions.findViewById(R.id.detail_scan).performClick();
        // Scanning the distribution code on the list screen opens its detail from the capture
        // screen.
        CaptureActivity capture = scan(distributions, "PS20261201");
        DistributeDetailActivity detail = follow(capture, DistributeDetailActivity.class);
        assertEquals(2, rows(waitForParts(detail)).size());
        assertEquals("PS20261201", server.lastRequest("getDistributionInfo").params.get("send_no"));
    }

    @Test
    public void partNotInTheDistributionShowsScanFailed() {
        ScanDistributeActivity distributions = openDistributions();
        clickDataRow(distributions.findViewById(R.id.distribute_listview), 0);
        DistributeDetailActivity detail = follow(distributions, DistributeDetailActivity.class);
        waitForParts(detail);
        detail.findViewById(R.id.detail_scan).performClick();
        // XX-9999 matches no part of the distribution.
        scan(detail, "XX-9999");
        waitForToast("扫描失败");
    }

    private ScanDistributeActivity openDistributions() {
        ScanDistributeActivity distributions = openModule(R.id.smck_layout, ScanDistributeActivity.class);
        ListView list = distributions.findViewById(R.id.distribute_listview);
        // Two distributions are served to send out.
        waitUntil("the distributions", () -> rows(list).size() == 2);
        return distributions;
    }

    private static ListView waitForParts(DistributeDetailActivity detail) {
        ListView parts = detail.findViewById(R.id.detail_listview);
        waitUntil("the parts", () -> rows(parts).size() == 2);
        return parts;
    }
}
