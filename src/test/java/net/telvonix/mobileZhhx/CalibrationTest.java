/*
 * Tests the welding machines' calibration notes screens end to end. The tests open the notes list,
 * open an existing note or add one, edit fields and press save. They then check the toast, the
 * screen and the last request the test server received. openNotes is the shared entry point.
 * addNoteAndScan stores the note screen it opens in the added field, so a test must call it before
 * reading added. Any answer overridden with server.answer has to be set before the screen that
 * sends that request is opened.
 */
package net.telvonix.mobileZhhx;

import android.view.View;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.welding.ElcNoteDetailActivity;
import net.telvonix.mobileZhhx.activity.welding.ElcNoteListActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** 设备标定: the welding machines' calibration notes; one opened and saved, one added for a scanned machine. */
public class CalibrationTest extends AppTestBase {

    /** The notes screen, its two notes loaded (header, notes, footer). */
    private ElcNoteListActivity openNotes() {
        ElcNoteListActivity notes = openModule(R.id.sbbd_layout, ElcNoteListActivity.class);
        ListView list = notes.findViewById(R.id.notes_listview);
        // The count of four is two notes plus header and footer. So list position 1 is the first
        // note and position 2 the second, which the line below and the tests rely on.
        waitUntil("the notes", () -> list.getAdapter().getCount() == 4);
        assertEquals("逆变直流电焊机 ZX7-500", text(row(list, 2), R.id.note_item_elc_nam));
        return notes;
    }

    @Test
    public void openedNoteIsSavedAndListRefreshed() {
        ElcNoteListActivity notes = openNotes();
        // Position 1 opens the first note, whose stored check current is 396.
        clickRow(notes.findViewById(R.id.notes_listview), 1);
        ElcNoteDetailActivity detail = follow(notes, ElcNoteDetailActivity.class);
        View screen = detail.getWindow().getDecorView();
        assertEquals("396", text(screen, R.id.check_current_text));
        // An existing note hides the scan button. A newly added note shows it (see addNoteAndScan)
        // until it has been saved.
        assertEquals(View.GONE, screen.findViewById(R.id.note_scan).getVisibility());
        // Changing 396 to 398 must show up in the request, which proves the save reads the edited
        // field rather than the loaded value.
        type(screen, R.id.check_current_text, "398");
        // On the note screen title_right_btn saves; on the list screen the same id adds a note.
        detail.findViewById(R.id.title_right_btn).performClick();
        waitForToast("数据已提交");
        // The note number is only expected to be filled once the save has been answered.
        assertEquals("DJ-2026-11-001", text(screen, R.id.note_id_text));
        LiemsServer.Request save = server.lastRequest("insertOrUpdateNode");
        assertEquals("DJ0001", save.params.get("note_no"));
        assertEquals("DHJ0001", save.params.get("elcno"));
        assertEquals("398", save.params.get("check_current"));

        // Back from a saved note refreshes the list.
        detail.findViewById(R.id.title_left_btn).performClick();
        // The list only reacts once returnResult hands it the note screen's result; the refresh
        // checked below follows from that.
        returnResult(notes, detail);
        // Two list requests are expected: the first load and the reload after the note screen's
        // result came back.
        waitUntil("the list reloaded", () -> server.requests().stream().filter(r -> r.path.endsWith("/getElcNoteList")).count() == 2);
    }

    /** The note screen that addNoteAndScan opened. */
    private ElcNoteDetailActivity added;

    /** The user adds a note and scans the machine's code on it: the scan screen. */
    private CaptureActivity addNoteAndScan(ElcNoteListActivity notes, String code) {
        // The list's title_right_btn opens a blank note screen.
        notes.findViewById(R.id.title_right_btn).performClick();
        added = follow(notes, ElcNoteDetailActivity.class);
        assertEquals(View.VISIBLE, added.findViewById(R.id.note_scan).getVisibility());
        added.findViewById(R.id.note_scan).performClick();
        // The scan starts from the new note, so its result belongs to added, not to the list.
        return scan(added, code);
    }

    @Test
    public void noteIsAddedForScannedMachine() {
        CaptureActivity capture = addNoteAndScan(openNotes(), "DHJ0002");
        // An accepted code closes the scan screen. An unknown code keeps it open instead (see
        // unknownMachineIsRefused).
        waitUntil("the machine", capture::isFinishing);
        // Only after the result is handed back does the note show the machine's name, looked up
        // through the scanElcInfo request checked at the end.
        returnResult(added, capture);
        View screen = added.getWindow().getDecorView();
        assertEquals("逆变直流电焊机 ZX7-500", text(screen, R.id.elc_nam_text));
        type(screen, R.id.note_current_text, "500");
        type(screen, R.id.check_current_text, "497");
        type(screen, R.id.note_vol_text, "40");
        type(screen, R.id.check_vol_text, "39.6");
        added.findViewById(R.id.title_right_btn).performClick();
        waitForToast("数据已提交");
        assertEquals("DJ-2026-12-003", text(screen, R.id.note_id_text));
        // Once saved, a new note hides the scan button the way an existing one does.
        assertEquals(View.GONE, screen.findViewById(R.id.note_scan).getVisibility());
        LiemsServer.Request save = server.lastRequest("insertOrUpdateNode");
        assertEquals("DHJ0002", save.params.get("elcno"));
        assertEquals("497", save.params.get("check_current"));
        assertEquals("39.6", save.params.get("check_vol"));
        assertEquals("DHJ0002", server.lastRequest("scanElcInfo").params.get("elcno"));
    }

    @Test
    public void unknownMachineIsRefused() {
        CaptureActivity capture = addNoteAndScan(openNotes(), "DHJ9999");
        waitForToast("请扫描正确的二维码");
        assertFalse(capture.isFinishing());
    }

    @Test
    public void refusedSaveShowsFailure() {
        // The fail answer must be in place before anything sends insertOrUpdateNode.
        server.answer("insertOrUpdateNode", "{\"result\":\"fail\"}");
        ElcNoteListActivity notes = openNotes();
        clickRow(notes.findViewById(R.id.notes_listview), 2);
        ElcNoteDetailActivity detail = follow(notes, ElcNoteDetailActivity.class);
        // This saves the second note unchanged, so only the server's fail reply can cause the
        // failure toast.
        detail.findViewById(R.id.title_right_btn).performClick();
        waitForToast("保存数据失败");
    }
}
