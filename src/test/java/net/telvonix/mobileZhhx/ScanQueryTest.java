/*
 * Drives the scan-query screen through scripted scans. Each test opens it from a home entry, scans
 * a code, and checks three things: the detail text, the outbound list and the request parameters
 * the stub server recorded. The two entries, smcx_layout and gjgcx_layout, open the same
 * ScanQueryActivity, but the asserted request paths show they reach different services,
 * getCodeInfo and getPartCodeInfo. scanAndQuery holds the shared order. It opens the screen,
 * presses scan, scans, returns to the screen, and waits for the latest dialog to close before any
 * assertion reads the views.
 */
package net.telvonix.mobileZhhx;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.scanInStorage.ImageReviewActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ScanQueryActivity;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 扫码查询 and 钢结构查询: one screen that shows what the data knows of a scanned code. */
public class ScanQueryTest extends AppTestBase {

    @Test
    public void scanQueryShowsThePartAndItsPhoto() {
        ScanQueryActivity query = scanAndQuery(R.id.smcx_layout, "GJ-0001");
        // The detail text is one block of field values, each ending in a newline. startsWith
        // checks only the leading fields, so any later fields are left unchecked.
        assertTrue(textOf(query.findViewById(R.id.detail_info)).startsWith(
                "螺纹钢筋\nGJ-0001\nHRB400 Φ25\n1\n钢筋料单 LD-2026-031\n2026-12-12 10:20\n张三\n钢结构一班\n2026-12-14 08:10\n"));
        // Each outbound row renders as a name and a time, each followed by a newline.
        assertEquals("张三\n2026-12-14 08:00\n", rows(query.findViewById(R.id.part_out_listview)).get(0));
        // The scanned code reaches the service as its uuid parameter.
        assertEquals("GJ-0001", server.lastRequest("getCodeInfo").params.get("uuid"));

        query.findViewById(R.id.code_img).performClick();
        ImageReviewActivity review = follow(query, ImageReviewActivity.class);
        ImageView image = review.findViewById(R.id.image_review);
        // The wait ends only when both of these hold: the image request has reached the stub
        // server, and the review view holds a drawable.
        waitUntil("the photo", () -> image.getDrawable() != null && server.lastRequest("images/rebar.png") != null);

        // A second scan from the same screen replaces the shown part. Its text is polled for,
        // because the text arrives after the scan returns.
        query.findViewById(R.id.scan_btn).performClick();
        closeAndReturn(scan(query, "GJ-0002"), query);
        waitUntil("the bolts", () -> textOf(query.findViewById(R.id.detail_info)).startsWith("高强螺栓\nGJ-0002\nM20×80 10.9S\n1\n钢筋料单 LD-2026-032\n"));
    }

    @Test
    public void steelQueryShowsTheSteelPartWithEachOutbound() {
        ScanQueryActivity query = scanAndQuery(R.id.gjgcx_layout, "GJG-0001");
        assertTrue(textOf(query.findViewById(R.id.detail_info)).startsWith("钢梁\nGL-1\nH400×200×8×13 L=6000\n"));
        ListView out = query.findViewById(R.id.part_out_listview);
        // This part has two outbound rows, and the next line checks the second one.
        assertEquals(2, rows(out).size());
        assertEquals("张三\n2026-12-15 08:40\n", rows(out).get(1));
        // Besides the adapter row, the second row's time must also be found on the screen itself
        // by shows.
        assertTrue("the second outbound row is shown", shows(query, "2026-12-15 08:40"));
        assertEquals("GJG-0001", server.lastRequest("getPartCodeInfo").params.get("uuid"));

        query.findViewById(R.id.scan_btn).performClick();
        closeAndReturn(scan(query, "GJG-0002"), query);
        // The list reference from the first query is reused, so the wait also shows that the same
        // list was refilled with exactly one row.
        waitUntil("the column", () -> textOf(query.findViewById(R.id.detail_info)).startsWith("钢柱\nGZ-1\nH500×300×10×16 L=9000\n")
                && rows(out).size() == 1 && rows(out).get(0).equals("张三\n2026-12-13 16:30\n"));
    }

    @Test
    public void steelPartNotSentOutShowsNoOutbound() {
        ScanQueryActivity query = scanAndQuery(R.id.gjgcx_layout, "GJG-0001");
        // The answer is changed only after the first query, so only the GJG-0003 scan gets the
        // part with an empty out array.
        server.answer("getPartCodeInfo", "{\"code_nam\":\"钢梁\",\"code_id\":\"GL-2\",\"out\":[]}");
        query.findViewById(R.id.scan_btn).performClick();
        closeAndReturn(scan(query, "GJG-0003"), query);
        waitUntil("the beam", () -> textOf(query.findViewById(R.id.detail_info)).startsWith("钢梁\nGL-2\n"));
        // An empty out array leaves the outbound list with no rows at all.
        assertEquals(0, rows(query.findViewById(R.id.part_out_listview)).size());
    }

    @Test
    public void unknownCodeShowsNoInformation() {
        ScanQueryActivity query = scanAndQuery(R.id.smcx_layout, "XX-9999");
        // For a code the stub has no data for, the screen shows the empty text in place of the
        // detail block.
        assertEquals(View.VISIBLE, query.findViewById(R.id.empty_text).getVisibility());
        assertEquals(View.GONE, query.findViewById(R.id.detail_info).getVisibility());
    }

    /** Opens the entry, scans the code and waits for the screen to show the answer. */
    private ScanQueryActivity scanAndQuery(int entry, String code) {
        ScanQueryActivity query = openModule(entry, ScanQueryActivity.class);
        query.findViewById(R.id.scan_btn).performClick();
        CaptureActivity capture = scan(query, code);
        closeAndReturn(capture, query);
        // Callers read the views only after the latest dialog has stopped showing.
        waitUntil("the answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        return query;
    }
}
