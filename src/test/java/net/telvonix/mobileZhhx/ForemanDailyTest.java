/*
 * Tests the foreman daily log module. Covered are the log list with its date filter and paging,
 * and creating, saving and submitting a log. A submitted log is checked to open read-only. Four
 * record screens (construction, quality, safety, other) each add, save, reload and delete rows,
 * with room and unit pickers that hand their choice back as a result. openRecords, newLog,
 * pickRoom and pick hold the shared navigation. Most checks read the parameters of the last
 * request the test server got for a path, so a step's assertions must run before a later step
 * sends the same request again. Any answer overridden with server.answer, server.fail or
 * server.clear takes effect for requests sent after the call.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.foremandaily.ForeManDailyInfoActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.ForeManDailyListActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.RefeSelectActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.conrecord.ConUnitBean;
import net.telvonix.mobileZhhx.activity.foremandaily.conrecord.ConstructionRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.conrecord.SelectConstructUnitActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.infopoint.InfoPointActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.otherrecord.OtherRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.quarecord.QualityRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.saferecord.SafeRecordActivity;
import net.telvonix.mobileZhhx.activity.foremandaily.workpoints.WorkPointActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Several tests assume the list loads an editable log GZRZ0001 first and a submitted log GZRZ0002
 * second.
 */
public class ForemanDailyTest extends AppTestBase {

    @Test
    public void foremanLogsListAndOneLogOpens() {
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        waitUntil("the logs", () -> shows(list, "日期：2026-12-15"));
        assertTrue(shows(list, "编辑") && shows(list, "已提交") && shows(list, "工长：张三"));
        assertEquals("ZHANGSAN", server.lastRequest("getForemanDailyList").params.get("userid"));
        // right_im1 opens a date picker dialog that filters the list by day.
        list.findViewById(R.id.right_im1).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().updateDate(2026, 11, 16);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Both conditions are needed. The new date parameter proves the request went out, and the
        // earlier row disappearing proves the list was redrawn with its answer.
        waitUntil("the logs of the day", () -> "2026-12-16".equals(server.lastRequest("getForemanDailyList").params.get("date"))
                && !shows(list, "日期：2026-12-15"));

        // The first data row is the editable log; its number is checked below as pkvalue.
        clickDataRow((ListView) list.findViewById(R.id.activity_foreman_listView), 0);
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        waitUntil("the log", () -> shows(info, "3号机组主厂房钢结构吊装"));
        assertTrue(shows(info, "2026-12-16") && shows(info, "晴") && shows(info, "多云"));
        assertEquals("GZRZ0001", server.lastRequest("getForemanDailyInfo").params.get("pkvalue"));
    }

    @Test
    public void newForemanLogIsSavedThenSubmitted() {
        ForeManDailyInfoActivity info = newLog();
        // Weather is chosen in a bottom popup. Rows 0, 1 and 2 are expected to send codes "01",
        // "02" and "03" below.
        pick(info, R.id.foreman_info_morning_weather, 0);
        pick(info, R.id.foreman_info_afternoon_weather, 1);
        pick(info, R.id.foreman_info_night_weather, 2);
        ((TextView) info.findViewById(R.id.foreman_info_note)).setText("钢柱吊装");

        // right_delete_text acts as save here: it gives the save toast and sends
        // submitForemanDaily with type "0". right_sure_text submits with type "1".
        info.findViewById(R.id.right_delete_text).performClick();
        waitForToast("保存成功");
        Map<String, String> saved = server.lastRequest("submitForemanDaily").params;
        assertEquals("0", saved.get("type"));
        // A log that has never been saved sends an empty pkvalue.
        assertEquals("", saved.get("pkvalue"));
        assertEquals("01", saved.get("monweano"));
        assertEquals("02", saved.get("afterweano"));
        assertEquals("03", saved.get("nightweano"));
        assertEquals("钢柱吊装", saved.get("note"));
        // After the first save the screen reloads the log, which gives it the number GZRZ0003 used
        // by the submit. Submitting earlier would still send an empty pkvalue.
        waitUntil("the saved log", () -> server.lastRequest("getForemanDailyInfo") != null);

        info.findViewById(R.id.right_sure_text).performClick();
        // A successful submit closes the log screen, so the toast is read only after the screen is
        // finishing.
        waitUntil("the submit", () -> info.isFinishing());
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.lastRequest("submitForemanDaily").params.get("type"));
        assertEquals("GZRZ0003", server.lastRequest("submitForemanDaily").params.get("pkvalue"));
    }

    @Test
    public void editableLogIsSavedUnderItsOwnNumber() {
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        waitUntil("the logs", () -> shows(list, "日期：2026-12-16"));
        clickDataRow((ListView) list.findViewById(R.id.activity_foreman_listView), 0);
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        waitUntil("the log", () -> shows(info, "3号机组主厂房钢结构吊装"));
        info.findViewById(R.id.right_delete_text).performClick();
        waitForToast("保存成功");
        assertEquals("GZRZ0001", server.lastRequest("submitForemanDaily").params.get("pkvalue"));
        // Two info requests: the load when the log opened and the reload after the save.
        waitUntil("the saved log", () -> server.requests().stream().filter(r -> r.path.endsWith("/getForemanDailyInfo")).count() == 2);
        assertEquals("GZRZ0001", server.lastRequest("getForemanDailyInfo").params.get("pkvalue"));
        info.findViewById(R.id.foreman_info_construct_record).performClick();
        // The record screen receives the log's own number, not a new one.
        assertEquals("GZRZ0001", follow(info, ConstructionRecordActivity.class).getIntent().getStringExtra("pkvalue"));
    }

    @Test
    public void newForemanLogNeedsWeatherAndASaveBeforeItsRecords() {
        ForeManDailyInfoActivity info = newLog();
        // Checks run in order: saving without morning weather is refused with a toast, and nothing
        // is sent.
        info.findViewById(R.id.right_delete_text).performClick();
        assertEquals("请选择上午天气", ShadowToast.getTextOfLatestToast());
        // Records need a saved log. A new log has no number yet, so the click only toasts and
        // starts no screen, as the two null checks confirm.
        info.findViewById(R.id.foreman_info_construct_record).performClick();
        assertEquals("请先保存主表", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(info).getNextStartedActivity());
        assertNull(server.lastRequest("submitForemanDaily"));
    }

    @Test
    public void refusedForemanLogSaveShowsTheServersMessage() {
        // The server's msg text is expected to appear as the toast unchanged.
        server.answer("submitForemanDaily", "{\"result\":\"fail\",\"msg\":\"当天日志已存在\"}");
        ForeManDailyInfoActivity info = newLog();
        pick(info, R.id.foreman_info_morning_weather, 0);
        pick(info, R.id.foreman_info_afternoon_weather, 0);
        pick(info, R.id.foreman_info_night_weather, 0);
        info.findViewById(R.id.right_delete_text).performClick();
        waitForToast("当天日志已存在");
    }

    @Test
    public void constructionRecordIsAddedWithRoomAndUnitPickedThenEditedAndDeleted() {
        ConstructionRecordActivity records = openRecords(R.id.foreman_info_construct_record, ConstructionRecordActivity.class);
        waitUntil("the records", () -> shows(records, "钢柱吊装"));
        records.findViewById(R.id.tv_add).performClick();
        // Row 2 is the row tv_add appended after the two loaded records.
        pickRoom(records, row(records, 2).findViewById(R.id.item_foreman_room));

        row(records, 2).findViewById(R.id.item_foreman_unit).performClick();
        SelectConstructUnitActivity units = follow(records, SelectConstructUnitActivity.class);
        waitUntil("the units", () -> shows(units, "土建二公司"));
        // Position 1 on the unit screen is expected to send unitno "D02".
        clickRow((ListView) units.findViewById(R.id.activity_select_construct_list), 1);
        units.findViewById(R.id.title_right_btn).performClick();
        returnResult(records, units);
        type(row(records, 2), R.id.item_foreman_location, "C列2轴");
        type(row(records, 2), R.id.item_foreman_content, "檩条安装");
        type(row(records, 2), R.id.item_foreman_num, "6");
        // Editing a loaded row as well shows that the save sends every row, not only the new one,
        // as "num":"10" in rows confirms.
        type(row(records, 0), R.id.item_foreman_num, "10");
        records.findViewById(R.id.right_sure_text).performClick();
        waitForToast("保存成功");
        String rows = server.lastRequest("submitConstructRecord").params.get("rows");
        assertTrue(rows, rows.contains("\"num\":\"10\"") && rows.contains("\"roomno\":\"R0103\"")
                && rows.contains("\"unitno\":\"D02\"") && rows.contains("\"location\":\"C列2轴\""));

        // The reload shows the server's two records again, so row 1 is the second loaded record,
        // SG02.
        waitUntil("the reload", () -> rows((ListView) records.findViewById(R.id.activity_conrecord_listView)).size() == 2);
        row(records, 1).findViewById(R.id.del_item).performClick();
        waitForToast("删除成功");
        assertEquals("SG02", server.lastRequest("deleteConstructRecord").params.get("childno"));
        // The deleted record's text must be gone from the screen, not only from the server.
        assertTrue(!shows(records, "钢梁螺栓紧固"));

        // A unit with children opens its own level; the pick there is handed up through every level.
        row(records, 0).findViewById(R.id.item_foreman_unit).performClick();
        SelectConstructUnitActivity units2 = follow(records, SelectConstructUnitActivity.class);
        waitUntil("the units", () -> shows(units2, "安装一公司"));
        ListView unitList = (ListView) units2.findViewById(R.id.activity_select_construct_list);
        // Row 0 is selected before its arrow is followed. Closing the child level without a pick
        // then leaves confirm disabled.
        clickRow(unitList, 0);
        row(unitList, 0).findViewById(R.id.activity_select_construct_list_item_arrow).performClick();
        closeAndReturn(follow(units2, SelectConstructUnitActivity.class), units2);
        assertTrue(!units2.findViewById(R.id.title_right_btn).isEnabled());
        row(unitList, 0).findViewById(R.id.activity_select_construct_list_item_arrow).performClick();
        SelectConstructUnitActivity teams = follow(units2, SelectConstructUnitActivity.class);
        waitUntil("the child units", () -> shows(teams, "安装一公司第二施工队"));
        // The child level is loaded by the parent's unitno, D01.
        assertEquals("D01", server.lastRequest("getZYDWList").params.get("unitno"));
        clickRow((ListView) teams.findViewById(R.id.activity_select_construct_list), 1);
        teams.findViewById(R.id.title_right_btn).performClick();
        // A pick on the child level is passed to the parent, which finishes at once with it as
        // result_construct, so the records screen gets the child unit T02.
        returnResult(units2, teams);
        assertTrue(units2.isFinishing());
        ConUnitBean picked = (ConUnitBean) shadowOf(units2).getResultIntent().getSerializableExtra("result_construct");
        assertEquals("T02", picked.getUnitno());
    }

    @Test
    public void incompleteConstructionRecordIsNotSaved() {
        ConstructionRecordActivity records = openRecords(R.id.foreman_info_construct_record, ConstructionRecordActivity.class);
        waitUntil("the records", () -> shows(records, "钢柱吊装"));
        records.findViewById(R.id.tv_add).performClick();
        records.findViewById(R.id.right_sure_text).performClick();
        // The appended empty row is index 2, reported as the third item (2 + 1). The
        // required-field check stops the save before any request.
        assertEquals("请将第3条数据必填信息填写完整", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("submitConstructRecord"));
    }

    @Test
    public void qualityRecordIsAddedWithItsPositionAndEffectThenDeleted() {
        QualityRecordActivity records = openRecords(R.id.foreman_info_quality_record, QualityRecordActivity.class);
        waitUntil("the records", () -> shows(records, "柱脚灌浆不密实"));
        records.findViewById(R.id.tv_add).performClick();
        pickRoom(records, row(records, 2).findViewById(R.id.item_foreman_room));
        TextView effect = (TextView) row(records, 2).findViewById(R.id.item_foreman_iseffect);
        effect.performClick();
        // "是" (yes) in the popup is expected to be sent as iseffect "1" below.
        clickPopupItem("是");
        assertEquals("是", effect.getText().toString());
        type(row(records, 2), R.id.item_foreman_location, "C列2轴");
        type(row(records, 2), R.id.item_foreman_des, "焊缝咬边");
        records.findViewById(R.id.right_sure_text).performClick();
        waitForToast("保存成功");
        String rows = server.lastRequest("submitQualityDetail").params.get("rows");
        // The exact JSON order and the empty childno mark a new row; the room is the one pickRoom
        // chose.
        assertTrue(rows, rows.contains("{\"childno\":\"\",\"roomno\":\"R0103\",\"location\":\"C列2轴\",\"iseffect\":\"1\",\"dsc\":\"焊缝咬边\"}"));

        waitUntil("the reload", () -> rows((ListView) records.findViewById(R.id.activity_conrecord_listView)).size() == 2);
        // Row 0 after the reload is the first loaded record, ZL01.
        row(records, 0).findViewById(R.id.del_item).performClick();
        waitForToast("删除成功");
        assertEquals("ZL01", server.lastRequest("deleteQualityDetail").params.get("childno"));
    }

    @Test
    public void safetyRecordIsAddedThenDeleted() {
        SafeRecordActivity records = openRecords(R.id.foreman_info_safe_record, SafeRecordActivity.class);
        waitUntil("the records", () -> shows(records, "吊装区域已设警戒线"));
        records.findViewById(R.id.tv_add).performClick();
        pickRoom(records, row(records, 2).findViewById(R.id.item_foreman_room));
        type(row(records, 2), R.id.item_foreman_des, "临边防护栏杆缺失");
        records.findViewById(R.id.right_sure_text).performClick();
        waitForToast("保存成功");
        assertTrue(server.lastRequest("submitSafeRecord").params.get("rows")
                .contains("{\"childno\":\"\",\"roomno\":\"R0103\",\"safedsc\":\"临边防护栏杆缺失\"}"));

        waitUntil("the reload", () -> rows((ListView) records.findViewById(R.id.activity_conrecord_listView)).size() == 2);
        row(records, 1).findViewById(R.id.del_item).performClick();
        waitForToast("删除成功");
        assertEquals("AQ02", server.lastRequest("deleteSafeRecord").params.get("childno"));
    }

    @Test
    public void otherRecordIsAddedThenDeleted() {
        OtherRecordActivity records = openRecords(R.id.foreman_info_other_record, OtherRecordActivity.class);
        waitUntil("the records", () -> shows(records, "材料进场验收"));
        records.findViewById(R.id.tv_add).performClick();
        type(row(records, 2), R.id.item_foreman_des, "业主来访");
        records.findViewById(R.id.right_sure_text).performClick();
        waitForToast("保存成功");
        // Other records carry only a description and no room.
        assertTrue(server.lastRequest("submitOtherRecord").params.get("rows").contains("{\"childno\":\"\",\"dsc\":\"业主来访\"}"));

        waitUntil("the reload", () -> rows((ListView) records.findViewById(R.id.activity_conrecord_listView)).size() == 2);
        row(records, 0).findViewById(R.id.del_item).performClick();
        waitForToast("删除成功");
        assertEquals("QT01", server.lastRequest("deleteOtherRecord").params.get("childno"));
    }

    @Test
    public void submittedLogShowsItsRecordsAndPointsReadOnly() {
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        waitUntil("the logs", () -> shows(list, "已提交"));
        clickDataRow((ListView) list.findViewById(R.id.activity_foreman_listView), 1);
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        waitUntil("the log", () -> shows(info, "雨天暂停高空作业"));
        // A submitted log shows neither the save button nor the submit button.
        assertTrue(info.findViewById(R.id.right_delete_text).getVisibility() != View.VISIBLE
                && info.findViewById(R.id.right_sure_text).getVisibility() != View.VISIBLE);

        info.findViewById(R.id.foreman_info_construct_record).performClick();
        ConstructionRecordActivity records = follow(info, ConstructionRecordActivity.class);
        waitUntil("the records", () -> shows(records, "钢格栅预拼装"));
        // Records of a submitted log are read-only too: no save button, and the add row is gone.
        assertTrue(records.findViewById(R.id.right_sure_text).getVisibility() != View.VISIBLE && records.findViewById(R.id.add_item).getVisibility() == View.GONE);
        assertEquals("GZRZ0002", server.lastRequest("getConstructRecordDetail").params.get("pkvalue"));

        // Runs the main looper's queued tasks before the next click, so work left from the
        // previous screen is done first.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.foreman_info_info_list_points).performClick();
        WorkPointActivity workPoints = follow(info, WorkPointActivity.class);
        waitUntil("the work points", () -> shows(workPoints, "作业部位：锅炉钢架K1-K2"));
        assertEquals("GZRZ0002", server.lastRequest("getGZRZWorkPointDetail").params.get("pkvalue"));

        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(R.id.foreman_info_info_points).performClick();
        InfoPointActivity infoPoints = follow(info, InfoPointActivity.class);
        waitUntil("the info points", () -> shows(infoPoints, "作业内容：钢格栅防滑检查"));
        assertEquals("GZRZ0002", server.lastRequest("getJobInfoPointDetail").params.get("pkvalue"));
    }

    @Test
    public void logSubmittedSinceTheListLoadedOpensReadOnly() {
        // The list claims the log is editable ("00|编辑"), but the info loaded for GZRZ0002 is
        // submitted.
        server.answer("getForemanDailyList", "{\"result\":\"success\",\"total\":\"1\",\"rows\":[{\"pkvalue\":\"GZRZ0002\",\"status\":\"00|编辑\",\"date\":\"2026-12-15\"}]}");
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        waitUntil("the logs", () -> shows(list, "日期：2026-12-15"));
        clickDataRow((ListView) list.findViewById(R.id.activity_foreman_listView), 0);
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        waitUntil("the log", () -> shows(info, "雨天暂停高空作业"));
        // Read-only mode follows the loaded log, not the list row's status: the detail title
        // shows, and save and submit are hidden.
        assertTrue(shows(info, "工长日志详情") && info.findViewById(R.id.right_delete_text).getVisibility() != View.VISIBLE
                && info.findViewById(R.id.right_sure_text).getVisibility() != View.VISIBLE);
    }

    @Test
    public void failedLoadMoreOfLogsAsksForTheSamePageAgain() {
        // A total of 40 against a single row leaves further pages, so loadMore has something to
        // fetch.
        server.answer("getForemanDailyList", "{\"result\":\"success\",\"total\":\"40\",\"rows\":[{\"pkvalue\":\"GZRZ0001\",\"status\":\"00|编辑\",\"date\":\"2026-12-16\"}]}");
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        ListView logs = (ListView) list.findViewById(R.id.activity_foreman_listView);
        waitUntil("the logs", () -> shows(list, "日期：2026-12-16"));
        // Only the second page fails with HTTP 500; the first page was already loaded.
        server.fail("getForemanDailyList", 500);
        loadMore(logs);
        waitForToast("请求失败");
        // With the override removed, the server answers normally again.
        server.clear("getForemanDailyList");
        loadMore(logs);
        waitUntil("the next page", () -> shows(list, "日期：2026-12-15"));
        // After one loaded page and one failed attempt the retry still asks for page 2. A failed
        // page must not move the page counter on.
        assertEquals("2", server.lastRequest("getForemanDailyList").params.get("page"));
    }

    @Test
    public void safetyRecordsOfTheNextPageAreAddedAndAllAreSaved() {
        // Page 1 holds AQ01 of a total of 2, so the screen has a second page to load.
        server.answer("getSafeRecordDetail", "{\"result\":\"success\",\"total\":\"2\",\"rows\":[{\"childno\":\"AQ01\",\"roomno\":\"R0101\",\"safedsc\":\"高空作业安全带已系挂\"}]}");
        SafeRecordActivity records = openRecords(R.id.foreman_info_safe_record, SafeRecordActivity.class);
        waitUntil("the records", () -> shows(records, "高空作业安全带已系挂"));
        // The second answer is set only after page 1 is shown, so it serves the next request only.
        server.answer("getSafeRecordDetail", "{\"result\":\"success\",\"total\":\"2\",\"rows\":[{\"childno\":\"AQ02\",\"roomno\":\"R0102\",\"safedsc\":\"吊装区域已设警戒线\"}]}");
        loadMore((ListView) records.findViewById(R.id.activity_conrecord_listView));
        waitUntil("the next page", () -> shows(records, "吊装区域已设警戒线"));
        assertEquals("2", server.lastRequest("getSafeRecordDetail").params.get("page"));
        records.findViewById(R.id.right_sure_text).performClick();
        waitForToast("保存成功");
        String rows = server.lastRequest("submitSafeRecord").params.get("rows");
        // The save sends rows from both pages, AQ01 and AQ02.
        assertTrue(rows, rows.contains("\"AQ01\"") && rows.contains("\"AQ02\""));
    }

    /** Opens the editable log GZRZ0001 and, from it, the record screen behind the given view. */
    private <T extends Activity> T openRecords(int viewId, Class<T> screen) {
        ForeManDailyListActivity list = openModule(R.id.gzrz_layout, ForeManDailyListActivity.class);
        waitUntil("the logs", () -> shows(list, "日期：2026-12-16"));
        clickDataRow((ListView) list.findViewById(R.id.activity_foreman_listView), 0);
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        // Runs the main looper's queued tasks so the log screen has finished its pending work
        // before the record button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        info.findViewById(viewId).performClick();
        T records = follow(info, screen);
        // Each record screen must get the log number through the "pkvalue" extra.
        assertEquals("GZRZ0001", records.getIntent().getStringExtra("pkvalue"));
        return records;
    }

    /** Clicks the row's room view and picks the second room (QJF-01) on the room screen. */
    private static void pickRoom(Activity records, View roomView) {
        roomView.performClick();
        RefeSelectActivity rooms = follow(records, RefeSelectActivity.class);
        waitUntil("the rooms", () -> shows(rooms, "3号机组汽机房"));
        clickDataRow((ListView) rooms.findViewById(R.id.listView), 1);
        // Picking a room closes the room screen straight away; returnResult then hands the choice
        // to the record screen.
        assertTrue(rooms.isFinishing());
        returnResult(records, rooms);
    }

    /** The view of the row of the screen's record list (an XListView: its header takes position 0). */
    private static View row(Activity screen, int row) {
        // So row 2 maps to list position 3, the row tv_add appends after two loaded records.
        return row((ListView) screen.findViewById(R.id.activity_conrecord_listView), row + 1);
    }

    /** Opens the logs once the main screen has stored the projects (a new log names the user's). */
    private static ForeManDailyListActivity openLogs() {
        MainActivity_new main = loginToMainScreen();
        // Waits for base data before opening the list, unlike openModule.
        waitForBaseData();
        main.findViewById(R.id.gzrz_layout).performClick();
        return follow(main, ForeManDailyListActivity.class);
    }

    private ForeManDailyInfoActivity newLog() {
        ForeManDailyListActivity list = openLogs();
        // right_im2 starts a new log.
        list.findViewById(R.id.right_im2).performClick();
        ForeManDailyInfoActivity info = follow(list, ForeManDailyInfoActivity.class);
        // A new log opens with the new-log title, the editable state and the user's project filled
        // in.
        assertTrue(shows(info, "新建工长日志") && shows(info, "编辑") && shows(info, "华东电厂二期扩建工程"));
        return info;
    }

    /** Clicks the view that opens a bottom popup (again, until its options have come) and picks the popup's row. */
    private static void pick(Activity screen, int viewId, int row) {
        // A one-element array carries the options list out of the lambda, which can only use
        // effectively final locals.
        ListView[] options = new ListView[1];
        waitUntil("the options", () -> {
            // The latest popup is compared before and after the click. If it is unchanged, the
            // click has not opened a popup yet and the wait tries again.
            PopupWindow before = shadowOf(App.ctx).getLatestPopupWindow();
            screen.findViewById(viewId).performClick();
            PopupWindow popup = shadowOf(App.ctx).getLatestPopupWindow();
            if (popup == before) {
                return false;
            }
            options[0] = (ListView) popup.getContentView().findViewById(R.id.bottompop_listview);
            // Dismissing the popup lets a retry click open a fresh one. The list itself stays
            // usable for the click below.
            popup.dismiss();
            // The option count must exceed the row index; for example row 2 needs at least 3
            // options.
            return options[0].getAdapter().getCount() > row;
        });
        clickRow(options[0], row);
    }

}
