/*
 * Exercises the daily task report module. Its report list screen has three tabs, and each tab
 * loads its reports from its own service. On the sign-in tab, tapping a row opens the scanner, and
 * the scanned person is signed in. On the devices tab, a row opens a popup to start or stop a
 * device and then the scanner. On the persons tab, a row opens an hours form that is filled by a
 * scan and two pickers. Each test checks the toast, whether the scanner or form finished, and the
 * parameters the stub server recorded.
 */
package net.telvonix.mobileZhhx;

import android.widget.ListView;
import android.widget.PopupWindow;

import net.telvonix.mobileZhhx.activity.persondevice.PersonDeviceListActivity;
import net.telvonix.mobileZhhx.activity.persondevice.PersonDevicePersonActivity;
import net.telvonix.mobileZhhx.activity.persondevice.SelectForeignActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 施工任务单日报: the reports by tab (sign-in, persons, devices), sign-in and device start/stop by scan, hours saved. */
public class TaskDailyReportTest extends AppTestBase {

    /** The reports screen on the tab (radio button id), its two reports loaded from the tab's service. */
    private PersonDeviceListActivity openReports(int tab, String service) {
        PersonDeviceListActivity reports = openModule(R.id.sgrwd_layout, PersonDeviceListActivity.class);
        reports.findViewById(tab).performClick();
        ListView list = reports.findViewById(R.id.persondevice_listview);
        // The wait needs both of these: the tab's service has been asked, and the list holds two
        // reports plus two extra rows, four in all.
        waitUntil("the reports", () -> server.lastRequest(service) != null && list.getAdapter().getCount() == 4);
        assertEquals("1号锅炉钢架安装", text(row(list, 1), R.id.pesondevice_rwmc));
        return reports;
    }

    @Test
    public void personSignsInByScan() {
        PersonDeviceListActivity reports = openReports(R.id.persondevice_signin, "FindSgrwdByUrsIdDateQD");
        clickRow(reports.findViewById(R.id.persondevice_listview), 1);
        CaptureActivity capture = scan(reports, "LISI");
        // A successful sign-in finishes the scanner and sends the scanned id together with the
        // report number.
        waitForToast("LISI签到成功");
        assertTrue(capture.isFinishing());
        LiemsServer.Request request = server.lastRequest("InsertEmpQDInformation");
        assertEquals("LISI", request.params.get("qdUsrIds"));
        // Row 1 was the first report, so its number goes with the sign-in.
        assertEquals("RB0001", request.params.get("taskdailyNo"));
    }

    @Test
    public void unknownPersonIsNotSignedIn() {
        PersonDeviceListActivity reports = openReports(R.id.persondevice_signin, "FindSgrwdByUrsIdDateQD");
        clickRow(reports.findViewById(R.id.persondevice_listview), 2);
        CaptureActivity capture = scan(reports, "ZHAOLIU");
        // The failure toast has two spaces between the code and 签到失败, and the scanner stays open
        // for another scan.
        waitForToast("ZHAOLIU  签到失败");
        assertFalse(capture.isFinishing());
    }

    /** On the devices tab the user taps the second report, picks start or stop (view id) and scans the device. */
    private CaptureActivity scanDevice(PersonDeviceListActivity reports, int action, String code) {
        clickRow(reports.findViewById(R.id.persondevice_listview), 2);
        PopupWindow popup = shadowOf(App.ctx).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
        // The tapped row opens a popup window, and picking an action closes it before the scan.
        assertFalse(popup.isShowing());
        return scan(reports, code);
    }

    @Test
    public void deviceStartsAndStopsByScan() {
        PersonDeviceListActivity reports = openReports(R.id.persondevice_device, "FindSgrwdByUrsIdDateSBMX");
        scanDevice(reports, R.id.persondevice_popwindow_start, "DHJ0001");
        waitForToast("DHJ0001开启成功");
        // Starting a device sends the number of the second report, the row scanDevice taps.
        assertEquals("RB0002", server.lastRequest("SbOpenStart").params.get("taskdailyNo"));
        scanDevice(reports, R.id.persondevice_popwindow_close, "DHJ0001");
        waitForToast("DHJ0001关闭成功");
        // Stopping sends the scanned device code as eqpNos.
        assertEquals("DHJ0001", server.lastRequest("SbCloseEnd").params.get("eqpNos"));
    }

    @Test
    public void unknownDeviceDoesNotStart() {
        PersonDeviceListActivity reports = openReports(R.id.persondevice_device, "FindSgrwdByUrsIdDateSBMX");
        CaptureActivity capture = scanDevice(reports, R.id.persondevice_popwindow_start, "DHJ9999");
        waitForToast("DHJ9999开启失败");
        // A failed start keeps the scanner open.
        assertFalse(capture.isFinishing());
    }

    /** On the persons tab the user taps the first report: its hours form, with the report's number and date. */
    private PersonDevicePersonActivity openHoursForm() {
        PersonDeviceListActivity reports = openReports(R.id.persondevice_person, "FindSgrwdByUrsIdDateRYMX");
        clickRow(reports.findViewById(R.id.persondevice_listview), 1);
        PersonDevicePersonActivity form = follow(reports, PersonDevicePersonActivity.class);
        // The form's fields are read through its window's decor view. The wait ends once the
        // report date has been filled in from the report.
        waitUntil("the report", () -> "2026-12-17".equals(text(form.getWindow().getDecorView(), R.id.persondeviceperson_tbrq)));
        assertEquals("RB-20261217-01", text(form.getWindow().getDecorView(), R.id.persondeviceperson_rbbh));
        return form;
    }

    /** The user taps the form's field (view id) and picks the picker's row at the list position. */
    private static void pick(PersonDevicePersonActivity form, int field, int position, String name) {
        form.findViewById(field).performClick();
        SelectForeignActivity picker = follow(form, SelectForeignActivity.class);
        ListView list = picker.findViewById(R.id.foreign_listview);
        // The picker's list must reach five adapter rows before a choice is made.
        waitUntil("the choices", () -> list.getAdapter().getCount() == 5);
        assertEquals(name, text(row(list, position), R.id.foreign_item_name));
        clickRow(list, position);
        returnResult(form, picker);
        // After the result is returned, the picked name shows in the form's own field.
        assertEquals(name, text(form.getWindow().getDecorView(), field));
    }

    @Test
    public void personHoursAreSavedWithScannedPersonAndPickedTypeAndHours() {
        PersonDevicePersonActivity form = openHoursForm();
        form.findViewById(R.id.persondeviceperson_scan).performClick();
        CaptureActivity capture = scan(form, "LISI");
        // The scanner finishes by itself after the scan. Its result is then handed back, and it
        // fills in the person's name.
        waitUntil("the person", capture::isFinishing);
        returnResult(form, capture);
        assertEquals("李四", text(form.getWindow().getDecorView(), R.id.persondeviceperson_ry));
        pick(form, R.id.persondeviceperson_sblx, 2, "加班");
        pick(form, R.id.persondeviceperson_sbgs, 3, "10");
        // The hours list is fetched for the type just picked, sent as tbTyp 01, the same value
        // that reaches tbType in the saved JSON.
        assertEquals("01", server.lastRequest("ShangbaoGSchoose").params.get("tbTyp"));

        form.findViewById(R.id.title_right_btn).performClick();
        waitForToast("人员工时填报成功");
        assertTrue(form.isFinishing());
        // The whole record goes as one JSON string in msg: report number, date, person id, type
        // and hours.
        assertEquals("{\"taskdailyNo\":\"RB0001\",\"tbDate\":\"2026-12-17\",\"tbUsrId\":\"LISI\",\"tbType\":\"01\",\"tbHours\":\"10\"}",
                server.lastRequest("SaveEmpGsTb").params.get("msg"));
    }

    @Test
    public void hoursWithoutPersonAreNotSaved() {
        PersonDevicePersonActivity form = openHoursForm();
        form.findViewById(R.id.title_right_btn).performClick();
        // Without a scanned person, the save stops at this toast and no SaveEmpGsTb request is
        // recorded.
        assertEquals("请将必填信息填写完整", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("SaveEmpGsTb"));
    }

    @Test
    public void refusedHoursShowFailure() {
        // SaveEmpGsTb is scripted to answer false before the form opens.
        server.answer("SaveEmpGsTb", "{\"result\":\"false\"}");
        PersonDevicePersonActivity form = openHoursForm();
        form.findViewById(R.id.persondeviceperson_scan).performClick();
        CaptureActivity capture = scan(form, "WANGWU");
        waitUntil("the person", capture::isFinishing);
        returnResult(form, capture);
        form.findViewById(R.id.title_right_btn).performClick();
        waitForToast("人员工时填报失败");
        // A refused save keeps the form open, so the hours can be sent again.
        assertFalse(form.isFinishing());
    }
}
