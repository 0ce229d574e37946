/*
 * Exercises the team attendance report (考勤上报) screens reached from the main screen. It covers the
 * report list by state, opening a finished report read-only, and creating a report through date,
 * project and part, and foreman pickers before starting its flow. It also covers editing and
 * saving, submitting a reported one, refused save and flow answers, and deleting, which is refused
 * once the flow has started. Saved records are checked by parsing the JSON carried in the save
 * request's msg parameter. Every test begins with openReports, which waits for base data so the
 * project picker has entries.
 */
package net.telvonix.mobileZhhx;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.json.JSONObject;

import net.telvonix.mobileZhhx.activity.attendance.AddAttendanceActivity;
import net.telvonix.mobileZhhx.activity.attendance.AttendanceListActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.ProSelectActivity;
import net.telvonix.mobileZhhx.activity.MainActivity_new;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AttendanceTest extends AppTestBase {

    @Test
    public void attendanceReportsListByStateAndOneOpensReadOnly() {
        AttendanceListActivity list = openReports();
        // The default tab lists KQ0001 and KQ0002, the latter marked 编辑中.
        assertTrue(shows(list, "KQ0002") && shows(list, "编辑中"));
        list.findViewById(R.id.attendancelist_done).performClick();
        waitUntil("the finished reports", () -> shows(list, "KQ0006"));
        // The done tab asks with flag 09 instead of the default 00.
        assertEquals("09", server.lastRequest("initsgbzkqsbmstlists").params.get("flag"));

        clickDataRow((ListView) list.findViewById(R.id.attendancelist_listview), 0);
        AddAttendanceActivity report = follow(list, AddAttendanceActivity.class);
        waitUntil("the report", () -> shows(report, "KQ-20261212-01"));
        assertTrue(shows(report, "班组考勤上报详情") && shows(report, "3号机组主厂房") && shows(report, "李四"));
        // A finished report's date row is disabled, so the report opens read-only.
        assertTrue(!report.findViewById(R.id.addattendanc_dat_layout).isEnabled());
        // The details are asked for by kq_no, so the row clicked on the done tab is KQ0005.
        assertEquals("KQ0005", server.lastRequest("detailsgbzkqsbmst").params.get("kq_no"));
    }

    @Test
    public void newAttendanceReportIsSavedAndItsFlowStarted() throws Exception {
        AddAttendanceActivity report = newReport();
        report.findViewById(R.id.addattendanc_dat_layout).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(2026, 11, 14);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2026-12-14", text(report, R.id.addattendanc_dat));

        report.findViewById(R.id.addattendanc_bznam_layout).performClick();
        ProSelectActivity projects = follow(report, ProSelectActivity.class);
        waitUntil("the projects", () -> shows(projects, "华东电厂二期扩建工程"));
        // Picking a project opens a second ProSelectActivity for its parts; results go back
        // innermost first, parts to projects to report, so the part's name reaches the report.
        clickRow((ListView) projects.findViewById(R.id.operateteam_listview), 0);
        ProSelectActivity parts = follow(projects, ProSelectActivity.class);
        waitUntil("the project's parts", () -> shows(parts, "3号机组主厂房"));
        clickRow((ListView) parts.findViewById(R.id.operateteam_listview), 1);
        parts.findViewById(R.id.title_right_btn).performClick();
        returnResult(projects, parts);
        returnResult(report, projects);
        assertEquals("3号机组主厂房", text(report, R.id.addattendanc_bznam));

        // idle() runs the UI work posted by the returned result before the foreman picker opens.
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.addattendanc_gznam_layout).performClick();
        PersonSelectActivity persons = follow(report, PersonSelectActivity.class);
        waitUntil("the foremen", () -> shows(persons, "王五"));
        clickDataRow((ListView) persons.findViewById(R.id.person_list), 1);
        persons.findViewById(R.id.title_right_btn).performClick();
        returnResult(report, persons);
        assertEquals("李四", text(report, R.id.addattendanc_gznam));
        ((TextView) report.findViewById(R.id.addattendanc_rs)).setText("12");
        ((TextView) report.findViewById(R.id.addattendanc_dsc)).setText("全员到岗");

        operate(report, R.id.addattendance_popmenu_startflow);
        waitUntil("the started flow", () -> report.isFinishing());
        assertEquals("流程发起成功", ShadowToast.getTextOfLatestToast());
        // A new report is saved with kq_no -1, and the flow is then started with the number KQ0007
        // rather than -1, so the save must answer before the start.
        JSONObject saved = new JSONObject(server.lastRequest("savesgbzkqsbmst").params.get("msg"));
        assertEquals("-1", saved.getString("kq_no"));
        assertEquals("2026-12-14", saved.getString("kq_dat"));
        // kq_bz and cst_no carry codes, not the names the fields show.
        assertEquals("C0102", saved.getString("kq_bz"));
        assertEquals("ZHANGSAN", saved.getString("kq_bzh"));
        assertEquals("LISI", saved.getString("kq_gz"));
        assertEquals("12", saved.getString("kq_rs"));
        assertEquals("C0101", saved.getString("cst_no"));
        assertEquals("KQ0007", server.lastRequest("startsgbzkqsbmst").params.get("kq_no"));
    }

    @Test
    public void newAttendanceReportNeedsTeamAndForeman() {
        AddAttendanceActivity report = newReport();
        ((TextView) report.findViewById(R.id.addattendanc_rs)).setText("12");
        // With only the head count filled, save is refused before any request goes out.
        operate(report, R.id.addattendance_popmenu_save);
        assertEquals("请将必填信息填写完整", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("savesgbzkqsbmst"));
    }

    @Test
    public void attendanceReportIsEditedAndSaved() throws Exception {
        AttendanceListActivity list = openReports();
        clickDataRow((ListView) list.findViewById(R.id.attendancelist_listview), 0);
        AddAttendanceActivity report = follow(list, AddAttendanceActivity.class);
        // The wait is on the head count, which is filled only once the report's details have
        // loaded.
        waitUntil("the report", () -> "12".equals(text(report, R.id.addattendanc_rs)));
        assertTrue(shows(report, "编辑班组考勤上报"));
        ((TextView) report.findViewById(R.id.addattendanc_rs)).setText("11");
        operate(report, R.id.addattendance_popmenu_save);
        waitUntil("the save", () -> report.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject saved = new JSONObject(server.lastRequest("savesgbzkqsbmst").params.get("msg"));
        // The edited record keeps its own kq_no and the foreman already set; only kq_rs changes.
        assertEquals("KQ0001", saved.getString("kq_no"));
        assertEquals("11", saved.getString("kq_rs"));
        assertEquals("LISI", saved.getString("kq_gz"));
    }

    @Test
    public void refusedAttendanceSaveAndFlowShowTheirMessages() {
        // Both refusals are set up front: a save result of "false" shows the generic 保存失败 toast,
        // and a refused flow shows the server's message.
        server.answer("savesgbzkqsbmst", "{\"result\":\"false\"}");
        server.answer("startsgbzkqsbmst", "{\"flag\":\"false\",\"message\":\"未配置审批流程\"}");
        AttendanceListActivity list = openReports();
        clickDataRow((ListView) list.findViewById(R.id.attendancelist_listview), 0);
        AddAttendanceActivity report = follow(list, AddAttendanceActivity.class);
        waitUntil("the report", () -> "12".equals(text(report, R.id.addattendanc_rs)));
        operate(report, R.id.addattendance_popmenu_save);
        waitForToast("保存失败");
        operate(report, R.id.addattendance_popmenu_startflow);
        waitForToast("未配置审批流程");
        assertEquals("KQ0001", server.lastRequest("startsgbzkqsbmst").params.get("kq_no"));
        // Neither refusal finishes the report screen.
        assertTrue(!report.isFinishing());
    }

    @Test
    public void reportedAttendanceIsSubmitted() {
        AttendanceListActivity list = openReports();
        list.findViewById(R.id.attendancelist_todo).performClick();
        waitUntil("the reported ones", () -> shows(list, "KQ0004"));
        clickDataRow((ListView) list.findViewById(R.id.attendancelist_listview), 0);
        AddAttendanceActivity report = follow(list, AddAttendanceActivity.class);
        waitUntil("the report", () -> shows(report, "KQ-20261214-01"));
        assertTrue(shows(report, "提交班组考勤上报"));
        report.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the submit", () -> report.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("KQ0003", server.lastRequest("commitsgbzkqsbmst").params.get("kq_no"));
        assertEquals("LISI", server.lastRequest("commitsgbzkqsbmst").params.get("kq_gz"));
    }

    @Test
    public void attendanceReportIsDeletedOnlyBeforeItsFlow() {
        AttendanceListActivity list = openReports();
        // Deleting on the default tab removes KQ0002 from the list and sends its kq_no.
        delete(list, 1);
        waitUntil("the delete", () -> !shows(list, "KQ0002"));
        assertEquals("KQ0002", server.lastRequest("deletesgbzkqsbmst").params.get("kq_no"));

        list.findViewById(R.id.attendancelist_todo).performClick();
        waitUntil("the reported ones", () -> shows(list, "KQ0004"));
        // On the reported tab the delete is refused with a toast and no request is sent, so the
        // last delete request still names KQ0002.
        delete(list, 1);
        assertEquals("流程已启动，不能删除", ShadowToast.getTextOfLatestToast());
        assertEquals("KQ0002", server.lastRequest("deletesgbzkqsbmst").params.get("kq_no"));
    }

    /** Opens 考勤上报 once the main screen has stored the projects that the team picker lists. */
    private AttendanceListActivity openReports() {
        MainActivity_new main = loginToMainScreen();
        waitForBaseData();
        main.findViewById(R.id.kqsb_layout).performClick();
        AttendanceListActivity list = follow(main, AttendanceListActivity.class);
        waitUntil("the reports", () -> shows(list, "KQ0001"));
        // The list opens on the default tab, asked for with flag 00.
        assertEquals("00", server.lastRequest("initsgbzkqsbmstlists").params.get("flag"));
        return list;
    }

    private AddAttendanceActivity newReport() {
        AttendanceListActivity list = openReports();
        list.findViewById(R.id.title_right_btn).performClick();
        AddAttendanceActivity report = follow(list, AddAttendanceActivity.class);
        // A new report is filled in with a project and the user's name before any picker is used.
        waitUntil("the project", () -> shows(report, "华东电厂二期扩建工程"));
        assertTrue(shows(report, "新建班组考勤上报") && shows(report, "张三"));
        return report;
    }

    /** Opens the report's 操作 menu and clicks the entry. */
    private static void operate(AddAttendanceActivity report, int entry) {
        report.findViewById(R.id.title_right_btn).performClick();
        // The menu is the latest popup window shown in the app, found through App.ctx; the entry
        // is looked up by id in its content view.
        PopupWindow menu = shadowOf(App.ctx).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
    }

    /** Long-presses the row of the list and picks 删除 from its menu. */
    private static void delete(AttendanceListActivity list, int row) {
        // The position is row + 1, skipping one leading list position, so row 1 deletes the second
        // listed record.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row + 1, row + 1);
        // onContextItemSelected is called directly with a RoboMenuItem of id 1 whose menu info
        // carries the position, so no real long press or context menu is needed.
        list.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }
}
