/*
 * Tests the distribution query screens. The list shows each distribution's state and can be
 * searched by text. A detail screen lists a distribution's parts, opens a part's photo and
 * releases the distribution. A scanned code opens the same detail screen directly.
 * openDistributions waits for the three-row list, and openDetail builds on it by opening the first
 * distribution and waiting for its two parts. Each test then checks the rows, the toasts and the
 * parameters of the last matching request the test server received.
 */
package net.telvonix.mobileZhhx;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.mobileZhhx.activity.disquery.DisQueryActivity;
import net.telvonix.mobileZhhx.activity.disquery.DisQueryListActivity;
import net.telvonix.mobileZhhx.activity.scanInStorage.ImageReviewActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 配送查询: the distributions and their search, one distribution's parts and photos, its release. */
public class DisQueryTest extends AppTestBase {

    @Test
    public void distributionListShowsEachStateAndItsSearch() {
        // Each row's text is expected in a fixed order (name, number, time, state), each part
        // followed by a newline. Row 0 is still unprocessed and row 1 already processed.
        DisQueryListActivity query = openDistributions();
        ListView list = query.findViewById(R.id.check_listview);
        assertEquals("1#机组基础钢筋\nPS-2026-001\n2026-12-14 08:00\n未处理\n", rows(list).get(0));
        assertTrue(rows(list).get(1).endsWith("已处理\n"));

        ((EditText) query.findViewById(R.id.search_input)).setText("PS-2026-002");
        query.findViewById(R.id.search_text).performClick();
        waitUntil("the search", () -> rows(list).size() == 1);
        assertTrue(rows(list).get(0).contains("2#机组钢结构螺栓"));
        // The typed text must reach the server unchanged as the search parameter.
        assertEquals("PS-2026-002", server.lastRequest("checkDistributionList").params.get("search"));
        ((EditText) query.findViewById(R.id.search_input)).setText("PS-2026-003");
        query.findViewById(R.id.search_text).performClick();
        // A second search must replace the rows rather than add to them, so exactly one row, the
        // third distribution, is expected.
        waitUntil("the second search", () -> rows(list).size() == 1 && rows(list).get(0).contains("1#机组钢结构构件\nPS-2026-003"));
    }

    @Test
    public void searchForAUnitNumberSendsTheWholeText() {
        DisQueryListActivity query = openDistributions();
        ((EditText) query.findViewById(R.id.search_input)).setText("1#机组");
        query.findViewById(R.id.search_text).performClick();
        // The wait only ends on a search that differs from the first load's empty text. Otherwise
        // the first list request would satisfy the check below too early.
        waitUntil("the search", () -> !"".equals(server.lastRequest("checkDistributionList").params.get("search")));
        // The whole text, '#' included, must arrive. An unencoded '#' in a URL starts the fragment
        // and would cut the search down to "1".
        assertEquals("1#机组", server.lastRequest("checkDistributionList").params.get("search"));
    }

    @Test
    public void distributionDetailShowsItsPartsAndPhotosAndReleasesIt() {
        DisQueryActivity detail = openDetail();
        ListView parts = detail.findViewById(R.id.disquery_listview);
        // Part columns in order: name, spec, date, then the quantities.
        assertEquals("螺纹钢筋\nHRB400 Φ25\n2026-12-16\n10\n4\n2\n", rows(parts).get(0));
        // The second part carries a text value in the first quantity column where the first part
        // has a number, giving one more line.
        assertEquals("高强螺栓\nM20×80 10.9S\n2026-12-17\n零星\n200\n0\n0\n", rows(parts).get(1));
        assertEquals("PS20261201", server.lastRequest("getSendInfo").params.get("send_no"));

        // A fresh view for position 1 is built with no recycled view, so the click only works if
        // the adapter wires the photo listener whenever it builds a row.
        parts.getAdapter().getView(1, null, parts).findViewById(R.id.code_img).performClick();
        ImageReviewActivity review = follow(detail, ImageReviewActivity.class);
        ImageView image = review.findViewById(R.id.image_review);
        // Both must hold: a drawable in the image view and a request for the part's picture, so
        // the photo came from the server.
        waitUntil("the photo", () -> image.getDrawable() != null && server.lastRequest("images/rebar.png") != null);

        TextView release = detail.findViewById(R.id.title_right_btn);
        assertEquals("放行", release.getText().toString());
        release.performClick();
        waitForToast("配送单已放行");
        LiemsServer.Request request = server.lastRequest("goodsRelease");
        assertEquals("PS20261201", request.params.get("send_no"));
        assertEquals("ZHANGSAN", request.params.get("userid"));
        // fx_dtm must look like a year-month-day date and an hour:minute time, with ":ss" seconds
        // optional; a failing value is printed as the message.
        assertTrue(request.params.get("fx_dtm"), request.params.get("fx_dtm").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d(:\\d\\d)?"));
        // After a successful release the button is disabled so the same distribution is not
        // released twice.
        assertFalse(release.isEnabled());
    }

    @Test
    public void refusedReleaseShowsCannotRelease() {
        // The fail answer is set before the detail opens, so the release request gets it.
        server.answer("goodsRelease", "{\"result\":\"fail\"}");
        DisQueryActivity detail = openDetail();
        detail.findViewById(R.id.title_right_btn).performClick();
        waitForToast("配送单无法放行");
    }

    @Test
    public void scannedDistributionCodeOpensItsDetail() {
        DisQueryListActivity query = openDistributions();
        query.findViewById(R.id.detail_scan).performClick();
        CaptureActivity capture = scan(query, "PS20261202");
        // The scan screen itself starts the detail screen, without going back through the list.
        DisQueryActivity detail = follow(capture, DisQueryActivity.class);
        ListView parts = detail.findViewById(R.id.disquery_listview);
        waitUntil("the parts", () -> rows(parts).size() == 2);
        // Unlike the first row's distribution, the scanned one opens with release disabled.
        assertFalse(detail.findViewById(R.id.title_right_btn).isEnabled());
    }

    private DisQueryListActivity openDistributions() {
        DisQueryListActivity query = openModule(R.id.pscx_layout, DisQueryListActivity.class);
        // Three data rows are the distributions the list is expected to load.
        waitUntil("the distributions", () -> rows(query.findViewById(R.id.check_listview)).size() == 3);
        return query;
    }

    private DisQueryActivity openDetail() {
        DisQueryListActivity query = openDistributions();
        clickDataRow(query.findViewById(R.id.check_listview), 0);
        DisQueryActivity detail = follow(query, DisQueryActivity.class);
        // Waiting for the two parts means callers can read the rows at once.
        waitUntil("the parts", () -> rows(detail.findViewById(R.id.disquery_listview)).size() == 2);
        return detail;
    }
}
