/*
 * Drives the welding-machine module end to end: scanMachine logs in, waits for the module entry,
 * clicks it, feeds a code to the scan screen and follows it to the detail screen. Each test then
 * checks what that detail screen shows for a known code or an unknown one.
 */
package net.telvonix.mobileZhhx;

import android.view.View;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.welding.WeldingDetailActivity;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 焊接设备库: the entry opens the scan screen; a scanned welding machine's data is shown. */
public class WeldingMachineTest extends AppTestBase {

    /** The user clicks the entry and scans the code: the machine's detail screen that the scan opens. */
    private WeldingDetailActivity scanMachine(String code) {
        MainActivity_new main = loginToMainScreen();
        waitUntil("the module entry", () -> main.findViewById(R.id.hjsbk_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.hjsbk_layout).performClick();
        CaptureActivity capture = scan(main, code);
        // The scan screen has to finish itself after the scan; only then is the detail screen the
        // next one to follow.
        assertTrue(capture.isFinishing());
        return follow(capture, WeldingDetailActivity.class);
    }

    @Test
    public void scannedMachineShowsItsData() {
        View screen = scanMachine("DHJ0001").getWindow().getDecorView();
        // The spec field is waited on rather than read at once because the machine's data arrives
        // after the screen opens, and the elcno parameter shows the scanned code went out
        // unchanged.
        waitUntil("the machine's data", () -> "ZX7-400".equals(text(screen, R.id.elc_spec_text)));
        assertEquals("DHJ0001", server.lastRequest("getElcWeldingInfo").params.get("elcno"));
        assertEquals("HJ-C0101-001", text(screen, R.id.elc_id_text));
        assertEquals("2026-12-20", text(screen, R.id.next_dtm_text));
    }

    @Test
    public void unknownMachineShowsFailure() {
        View screen = scanMachine("DHJ9999").getWindow().getDecorView();
        waitForToast("请求失败");
        // After a failed request the spec field stays empty, so no partial data is shown for the
        // unknown code.
        assertEquals("", text(screen, R.id.elc_spec_text));
    }
}
