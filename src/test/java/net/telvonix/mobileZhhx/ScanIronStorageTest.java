/*
 * Drives steel-structure stock-in, starting from the stock list of steel parts. On the capture
 * screen a scanned steel code is looked up and shown, and a confirm button saves it in store, with
 * a toast reporting each step. On return the list shows the parts that were scanned.
 * openSteelStock first waits for the two served rows.
 */
package net.telvonix.mobileZhhx;

import android.graphics.PointF;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.telvonix.mobileZhhx.activity.scanInStorage.ScanIronStorageActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** 钢结构入库: the steel parts in stock, scanning steel parts in and saving each. */
public class ScanIronStorageTest extends AppTestBase {

    @Test
    public void scannedSteelPartsAreSavedAndListed() {
        ScanIronStorageActivity storage = openSteelStock();
        ListView rows = storage.findViewById(R.id.scan_instorage_listview);
        // Stock rows show name, size and amount.
        assertEquals("钢梁\nH400×200×8×13 L=6000\n12\n", rows(rows).get(0));

        storage.findViewById(R.id.scan_in_doing).performClick();
        CaptureActivity capture = scan(storage, "GJG-0001");
        TextView name = capture.findViewById(R.id.instore_code_nam);
        waitUntil("the first part", () -> "钢梁".equals(name.getText().toString()));
        assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
        // Confirming saves the shown part, sending its code as codeno together with the user's id.
        capture.findViewById(R.id.instore_confirm).performClick();
        waitForToast("已入库");
        LiemsServer.Request save = server.lastRequest("getPartScan");
        assertEquals("GJG-0001", save.params.get("codeno"));
        assertEquals("ZHANGSAN", save.params.get("userid"));

        // A further code is looked up through getPartScanInfo with the code as uuid, a separate
        // request from the save.
        capture.onQRCodeRead("GJG-0002", new PointF[0]);
        waitUntil("the second part", () -> "钢柱".equals(name.getText().toString()));
        assertEquals("GJG-0002", server.lastRequest("getPartScanInfo").params.get("uuid"));

        closeAndReturn(capture, storage);
        List<String> scanned = rows(rows);
        // Scanned rows show name, then a part number, then size, unlike the stock rows.
        assertEquals(2, scanned.size());
        assertEquals("钢柱\nGZ-1\nH500×300×10×16 L=9000\n", scanned.get(1));
    }

    @Test
    public void unknownSteelPartShowsScanFailed() {
        ScanIronStorageActivity storage = openSteelStock();
        storage.findViewById(R.id.scan_in_doing).performClick();
        scan(storage, "XX-9999");
        waitForToast("扫描失败");
    }

    @Test
    public void refusedSaveShowsStockInFailed() {
        // The save is refused, so after a successful scan the confirm button ends in a failure
        // toast.
        server.answer("getPartScan", "{\"result\":\"false\"}");
        ScanIronStorageActivity storage = openSteelStock();
        storage.findViewById(R.id.scan_in_doing).performClick();
        CaptureActivity capture = scan(storage, "GJG-0001");
        waitForToast("扫描成功");
        capture.findViewById(R.id.instore_confirm).performClick();
        waitForToast("入库失败");
    }

    private ScanIronStorageActivity openSteelStock() {
        ScanIronStorageActivity storage = openModule(R.id.gjgrk_layout, ScanIronStorageActivity.class);
        ListView rows = storage.findViewById(R.id.scan_instorage_listview);
        waitUntil("the steel stock", () -> rows(rows).size() == 2);
        return storage;
    }
}
