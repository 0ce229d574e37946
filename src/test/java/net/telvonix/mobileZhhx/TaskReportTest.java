/*
 * Tests the 施工日报 screens: the task order list and its search, an order's detail with its daily
 * reports, and the daily report editor with its team, sub-team and material choosers. openTask is
 * the usual starting point. The editor is reached either by the new button or by clicking a listed
 * report, and each chooser hands its pick back through follow and returnResult. Tests then check
 * toasts, screen text and the parameters of the server's last request per action. Several tests
 * first replace a server answer to drive refusals, missing keys or stored values.
 */
package net.telvonix.mobileZhhx;

import android.content.DialogInterface;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.task.DailyReportActivity;
import net.telvonix.mobileZhhx.activity.task.MaterialSelectActivity;
import net.telvonix.mobileZhhx.activity.task.OperateTeamActivity;
import net.telvonix.mobileZhhx.activity.task.TaskDetailActivity;
import net.telvonix.mobileZhhx.activity.task.TaskListActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TaskReportTest extends AppTestBase {

    @Test
    public void taskOrdersListAndOneOrderShowsItsReports() {
        TaskDetailActivity detail = openTask();
        // One check covers the order number, the order name and the first report id, so all three
        // must be on screen together.
        assertTrue(shows(detail, "RWD-2026-0001") && shows(detail, "钢柱吊装") && shows(detail, "RB-20261216"));
        // The list request carries the user id ZHANGSAN, and the detail request carries the
        // order's RWD_NO, RW0001.
        assertEquals("ZHANGSAN", server.lastRequest("getTaskList").params.get("userid"));
        assertEquals("RW0001", server.lastRequest("getTaskDetail").params.get("RWD_NO"));

        TaskListActivity list = openModule(R.id.sgrb_layout, TaskListActivity.class);
        ListView orders = list.findViewById(R.id.tasklist_listview);
        waitUntil("the task orders", () -> rows(orders).size() == 2);
        ((EditText) list.findViewById(R.id.tasklist_search_content)).setText("RWD-2026-0002");
        list.findViewById(R.id.tasklist_search).performClick();
        // The unfiltered list has two orders; after the search only the one whose text contains
        // RWD-2026-0002 is left.
        waitUntil("the search", () -> rows(orders).size() == 1 && rows(orders).get(0).contains("RWD-2026-0002"));
        assertEquals("RWD-2026-0002", server.lastRequest("getTaskList").params.get("search"));
    }

    @Test
    public void dailyReportIsWrittenWithItsTeamMaterialsAndQuantities() {
        TaskDetailActivity detail = openTask();
        detail.findViewById(R.id.taskdetail_new).performClick();
        DailyReportActivity report = follow(detail, DailyReportActivity.class);
        waitUntil("the material catalogue", () -> shows(report, "日报"));
        // Opening a new report already calls createDailyReport with the order's number, before any
        // field is filled.
        assertEquals("RW0001", server.lastRequest("createDailyReport").params.get("RWD_NO"));

        report.findViewById(R.id.dailyreport_team_rlv).performClick();
        OperateTeamActivity teams = follow(report, OperateTeamActivity.class);
        waitUntil("the teams", () -> shows(teams, "安装一公司第一施工队"));
        clickRow((ListView) teams.findViewById(R.id.operateteam_listview), 0);
        // Clicking a team opens a second OperateTeamActivity for its sub-teams, queried by the
        // team's SGBZ_NO T01.
        OperateTeamActivity subTeams = follow(teams, OperateTeamActivity.class);
        waitUntil("the sub-teams", () -> shows(subTeams, "钢结构二班"));
        assertEquals("T01", server.lastRequest("getBanZuList").params.get("SGBZ_NO"));
        clickRow((ListView) subTeams.findViewById(R.id.operateteam_listview), 0);
        subTeams.findViewById(R.id.title_right_btn).performClick();
        DailyReportActivity withTeam = follow(subTeams, DailyReportActivity.class);
        // The sub-team picked at position 0 shows as 钢结构一班 and is later saved as SGBZ_NO B0101.
        assertEquals("钢结构一班", text(withTeam, R.id.dailyreport_team));
        waitUntil("the material catalogue", () -> shows(withTeam, "日报"));

        ((TextView) withTeam.findViewById(R.id.dailyreport_teamnum)).setText("10");
        ((TextView) withTeam.findViewById(R.id.dailyreport_overtime)).setText("2");
        // The hours field is filled from the two fields as they change: a team size of 10 with 2
        // overtime gives 82, and 82 is what goes out as ZYGS_NUM.
        assertEquals("82", text(withTeam, R.id.dailyreport_operatetime));
        withTeam.findViewById(R.id.dailyreport_new_rlv).performClick();
        MaterialSelectActivity materials = follow(withTeam, MaterialSelectActivity.class);
        assertTrue(shows(materials, "H型钢HW300"));
        clickRow((ListView) materials.findViewById(R.id.operateteam_listview), 1);
        materials.findViewById(R.id.title_right_btn).performClick();
        // The material picked at position 1 of the chooser comes back as the first report row,
        // 高强螺栓M24, whose quantity is then typed.
        returnResult(withTeam, materials);
        View material = row(withTeam, 0);
        assertEquals("高强螺栓M24", ((TextView) material.findViewById(R.id.dailyreport_item_name)).getText().toString());
        ((TextView) material.findViewById(R.id.dailyreport_item_number)).setText("200");

        withTeam.findViewById(R.id.title_right_btn).performClick();
        // Saving closes the editor, and the toast is read only after isFinishing turns true.
        waitUntil("the save", () -> withTeam.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> saved = server.lastRequest("setDailyReport").params;
        assertEquals("B0101", saved.get("SGBZ_NO"));
        assertEquals("10", saved.get("SGRS_NUM"));
        assertEquals("82", saved.get("ZYGS_NUM"));
        // The new material row is sent as JSON with an empty CHILD_NO and status 2, next to the
        // team, head count and hours.
        assertTrue(saved.get("materialrows"), saved.get("materialrows").contains(
                "{\"CHILD_NO\":\"\",\"CLMC_NO\":\"CL002\",\"CLMC_NAME\":\"高强螺栓M24\",\"DW_SHT\":\"套\",\"SL_NUM\":\"200\",\"status\":\"2\"}"));
    }

    @Test
    public void dailyReportWithoutTeamIsNotSaved() {
        TaskDetailActivity detail = openTask();
        detail.findViewById(R.id.taskdetail_new).performClick();
        DailyReportActivity report = follow(detail, DailyReportActivity.class);
        report.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请选择施工班组", ShadowToast.getTextOfLatestToast());
        // Without a team the save stops at a toast and no setDailyReport is sent.
        assertNull(server.lastRequest("setDailyReport"));
    }

    @Test
    public void dailyReportIsEditedThenDeleted() {
        TaskDetailActivity detail = openTask();
        // Clicking the first listed report opens it for editing with its stored team, head count
        // and first material.
        clickRow((ListView) detail.findViewById(R.id.taskdetail_listview), 0);
        DailyReportActivity report = follow(detail, DailyReportActivity.class);
        assertEquals("钢结构一班", text(report, R.id.dailyreport_team));
        assertEquals("12", text(report, R.id.dailyreport_teamnum));
        assertEquals("H型钢HW300", ((TextView) row(report, 0).findViewById(R.id.dailyreport_item_name)).getText().toString());
        ((TextView) report.findViewById(R.id.dailyreport_teamnum)).setText("11");
        row(report, 0).findViewById(R.id.dailyreport_item_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The device switch shows the device rows in the same list, so row 0 is now the first
        // device.
        report.findViewById(R.id.dailyreport_device).performClick();
        row(report, 0).findViewById(R.id.dailyreport_item_delete).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        report.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the save", () -> report.isFinishing());
        Map<String, String> saved = server.lastRequest("setDailyReport").params;
        // An edited report is saved under its own MRTB_NO, with the changed head count of 11.
        assertEquals("MR0001", saved.get("MRTB_NO"));
        assertEquals("11", saved.get("SGRS_NUM"));
        assertTrue(saved.get("devicerows"), saved.get("devicerows").contains("\"CHILD_NO\":\"SB01\"")
                && saved.get("devicerows").contains("\"status\":\"1\""));
        // The count is the number of split pieces minus one. It equals the number of matches only
        // because the JSON never ends with the searched text, since split drops trailing empty
        // pieces. Each code must appear exactly once.
        assertEquals(saved.get("devicerows"), 1, saved.get("devicerows").split("SB01").length - 1);
        assertEquals(saved.get("materialrows"), 1, saved.get("materialrows").split("\"CL01\"").length - 1);

        // Deleting the second report sends its MRTB_NO, MR0002, and removes RB-20261216 from the
        // list.
        deleteReport(detail, 1);
        waitUntil("the delete", () -> !shows(detail, "RB-20261216"));
        assertEquals("MR0002", server.lastRequest("deleteDailyReport").params.get("MRTB_NO"));
    }

    @Test
    public void refusedDailyReportsShowTheirMessages() {
        // Both answers are replaced before anything opens, so the first delete and the first save
        // are refused.
        server.answer("deleteDailyReport", "{\"result\":\"fail\"}");
        server.answer("setDailyReport", "{\"result\":\"fail\"}");
        TaskDetailActivity detail = openTask();
        deleteReport(detail, 1);
        waitForToast("删除失败");
        // A refused delete keeps the report listed.
        assertTrue(shows(detail, "RB-20261216"));

        clickRow((ListView) detail.findViewById(R.id.taskdetail_listview), 1);
        DailyReportActivity report = follow(detail, DailyReportActivity.class);
        report.findViewById(R.id.title_right_btn).performClick();
        waitForToast("提交失败");
        // A later answer replaces the earlier one for the next save; the exist result gets its own
        // message and, like fail, leaves the editor open.
        server.answer("setDailyReport", "{\"result\":\"exist\"}");
        report.findViewById(R.id.title_right_btn).performClick();
        waitForToast("当天日报已填写");
        assertTrue(!report.isFinishing());
    }

    @Test
    public void reportWithoutDeviceRowsIsListedWithTheNextOne() {
        server.answer("getTaskDetail", "[{\"MRTB_ID\":\"RB-20261215\",\"TBLX_TYP\":\"日报\",\"materialrows\":[]},"
                + "{\"MRTB_ID\":\"RB-20261216\",\"TBLX_TYP\":\"日报\",\"materialrows\":[],\"devicerows\":[]}]");
        // The first report has no devicerows key at all; the test passes only if the report after
        // it is still listed.
        assertTrue(shows(openTask(), "RB-20261216"));
    }

    @Test
    public void quantityTakesADigitBeforeItsThreeDecimals() {
        TaskDetailActivity detail = openTask();
        clickRow((ListView) detail.findViewById(R.id.taskdetail_listview), 0);
        EditText number = (EditText) row(follow(detail, DailyReportActivity.class), 0).findViewById(R.id.dailyreport_item_number);
        number.setText("1.250");
        number.getText().insert(0, "1");
        // With three decimals already typed, a digit before the point is still accepted: 1.250
        // becomes 11.250.
        assertEquals("11.250", number.getText().toString());
    }

    @Test
    public void storedQuantityWithFourDecimalsTakesNoMoreDigits() {
        server.answer("getTaskDetail", "[{\"MRTB_NO\":\"MR0001\",\"MRTB_ID\":\"RB-20261215\",\"TBLX_TYP\":\"日报\",\"SGBZ_NAME\":\"钢结构一班\","
                + "\"materialrows\":[{\"CLMC_NAME\":\"H型钢HW300\",\"DW_SHT\":\"吨\",\"SL_NUM\":\"0.1255\",\"status\":\"0\"}],\"devicerows\":[]}]");
        TaskDetailActivity detail = openTask();
        clickRow((ListView) detail.findViewById(R.id.taskdetail_listview), 0);
        EditText number = (EditText) row(follow(detail, DailyReportActivity.class), 0).findViewById(R.id.dailyreport_item_number);
        number.getText().append("6");
        // A stored quantity of 0.1255 is shown as it is, but an appended digit is refused, leaving
        // 0.1255.
        assertEquals("0.1255", number.getText().toString());
    }

    /** Opens 施工日报 and the first task order. */
    private static TaskDetailActivity openTask() {
        TaskListActivity list = openModule(R.id.sgrb_layout, TaskListActivity.class);
        // The order name confirms the list has loaded before its first data row is clicked.
        waitUntil("the task orders", () -> shows(list, "3号机组汽机平台钢格栅铺设"));
        clickDataRow((ListView) list.findViewById(R.id.tasklist_listview), 0);
        TaskDetailActivity detail = follow(list, TaskDetailActivity.class);
        // RB-20261215 is the order's first report, so its presence means the detail request has
        // been answered.
        waitUntil("the reports", () -> shows(detail, "RB-20261215"));
        return detail;
    }

    /** Long-presses the report row and picks 删除 from its menu. */
    private static void deleteReport(TaskDetailActivity detail, int row) {
        ListView reports = (ListView) detail.findViewById(R.id.taskdetail_listview);
        // Position and id are both the row index; getChildAt needs the row to be laid out, and
        // gives null otherwise.
        ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(reports.getChildAt(row), row, row);
        // Item id 1 is the 删除 entry; getMenuInfo is overridden so the activity sees the row that a
        // long press would have recorded.
        detail.onContextItemSelected(new RoboMenuItem(1) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
    }

    /** The view of the report's material or device row. */
    private static View row(DailyReportActivity report, int row) {
        // Material and device rows share dailyreport_listview, so which kind of row this returns
        // depends on the tab shown.
        return row((ListView) report.findViewById(R.id.dailyreport_listview), row);
    }
}
