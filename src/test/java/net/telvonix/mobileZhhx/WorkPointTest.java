/*
 * Tests the work-point module. clickPoint opens the module and clicks a row in the first tab,
 * openPoint follows that click to the detail screen and waits for a given status, and operate
 * picks an item from the title button's popup. The tests cover the duty manager's inspection
 * sign-in, starting and ending a point, deleting a draft, and saving a new point through its
 * pickers, along with a team picker whose choice is cleared. server.answer replaces one reply for
 * a test, and lastRequest holds the parameters last sent for a request name.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import net.telvonix.mobileZhhx.activity.common.SelectConstructActivity;
import net.telvonix.mobileZhhx.activity.common.SelectTeamActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityInfoActivity;
import net.telvonix.mobileZhhx.activity.workpoint.WorkPointActivity;
import net.telvonix.mobileZhhx.activity.workpoint.WorkPointDetailActivity;
import net.telvonix.mobileZhhx.activity.workpoint.WorkPointNewActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 作业点: the work points in their tabs, one point, a new point, and signing, acting on and deleting a point. */
public class WorkPointTest extends AppTestBase {

    /** In the first tab (我的作业点) the user clicks the point in the row; returns the points screen. */
    private WorkPointActivity clickPoint(int row) {
        WorkPointActivity points = openModule(R.id.workpoint_layout, WorkPointActivity.class);
        ListView list = points.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_work_point_listView);
        // Five entries load. Row 3 is a draft, which is why clicking it opens the new-point screen
        // instead of the detail screen.
        waitUntil("the points", () -> list.getAdapter().getCount() == 5);
        assertTrue(textOf(row(list, 3)).contains("草稿"));
        // The same value is passed as position and id.
        list.performItemClick(null, row, row);
        return points;
    }

    private WorkPointDetailActivity openPoint(int row, String status) {
        WorkPointDetailActivity point = follow(clickPoint(row), WorkPointDetailActivity.class);
        // The detail arrives after the screen opens, so the status text is waited on; the expected
        // status also tells which point loaded.
        waitUntil("the point", () -> status.equals(text(point, R.id.activity_workpoint_detail_statusText)));
        return point;
    }

    private static void operate(Activity screen, String item) {
        screen.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem(item);
    }

    @Test
    public void workPointOpensAndItsDutyManagerSignsIt() {
        WorkPointDetailActivity point = openPoint(1, "作业中");
        assertEquals("ZYDP0001", server.lastRequest("getWorkPointDetail").params.get("workpointno"));
        assertEquals("安装一公司第一施工队", text(point, R.id.activity_workpoint_detail_teamText));
        // The owner's safety contact shows name and phone separated by a full-width space.
        assertEquals("业主周工　13800001239", text(point, R.id.activity_workpoint_detail_yzaqText));
        operate(point, "安全检查录入");
        // The inspection item starts SecurityInfoActivity with the point's team T01 as workteamno.
        // The test only reads the intent and does not follow it.
        Intent check = shadowOf(point).getNextStartedActivity();
        assertEquals(SecurityInfoActivity.class.getName(), check.getComponent().getClassName());
        assertEquals("T01", check.getStringExtra("workteamno"));

        TextView add = point.findViewById(R.id.activity_workpoint_detail_addText);
        assertEquals("+ 添加巡检信息", add.getText().toString());
        // Clicking add records an inspection entry; without one, the sign-in below is refused, as
        // the next test shows.
        add.performClick();
        operate(point, "提交巡检");
        waitForToast("签到成功");
        Map<String, String> signed = server.lastRequest("signWorkPoint").params;
        assertEquals("ZYDP0001", signed.get("workpointno"));
        assertEquals("N", signed.get("isscan"));
    }

    @Test
    public void workPointSignInNeedsAnInspection() {
        WorkPointDetailActivity point = openPoint(1, "作业中");
        operate(point, "提交巡检");
        // With no inspection added, the submit stops at this toast.
        assertEquals("请添加巡检签到信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void workPointIsStartedByItsGroupManager() {
        WorkPointDetailActivity point = openPoint(2, "未开始");
        point.findViewById(R.id.activity_workpoint_detail_addText).performClick();
        PersonSelectActivity select = follow(point, PersonSelectActivity.class);
        ListView people = select.findViewById(R.id.person_list);
        waitUntil("the persons", () -> people.getAdapter().getCount() == 4);
        // Only row 2 is picked, yet two workers are expected afterwards, so the pick joins the
        // worker already on the point.
        people.performItemClick(null, 2, 2);
        select.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        returnResult(point, select);
        ListView workers = point.findViewById(R.id.activity_workpoint_detail_listView);
        // Idling the main looper lets the ListView lay out its rows, since getChildCount counts
        // only laid-out children.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("both workers are shown", 2, workers.getChildCount());
        // For a point in 未开始 the right button itself reads 作业开始 and acts directly, with no popup.
        TextView start = point.<TitleView>findViewById(R.id.titleview).getRightBtn();
        assertEquals("作业开始", start.getText().toString());
        start.performClick();
        waitForToast("作业开始成功");
        Map<String, String> operated = server.lastRequest("operateWorkPoint").params;
        // The start is sent as type 0, and workerarray names both workers.
        assertEquals("0", operated.get("type"));
        assertEquals("ZYDP0002", operated.get("workpointno"));
        assertTrue(operated.get("workerarray").contains("LISI"));
        assertTrue(operated.get("workerarray").contains("WANGWU"));
    }

    @Test
    public void refusedStartShowsTheServersMessage() {
        // The server refuses the start, and its msg becomes the toast.
        server.answer("operateWorkPoint", "{\"result\":\"fail\",\"msg\":\"作业许可未办理\"}");
        WorkPointDetailActivity point = openPoint(2, "未开始");
        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        waitForToast("作业许可未办理");
    }

    @Test
    public void endedWorkPointIsNotEndedAgain() throws IOException {
        // The stored detail of ZYDP0002 is read from the server's data directory and edited so
        // that the point is 作业中 with both a real start and a real end time. The replacements match
        // that file's exact text.
        String point2 = new String(Files.readAllBytes(new File(LiemsServer.DATA_DIR, "getWorkPointDetail/ZYDP0002.json").toPath()), "UTF-8");
        server.answer("getWorkPointDetail", point2.replace("00|未开始", "01|作业中")
                .replace("\"realstarttime\":\"\"", "\"realstarttime\":\"2026-12-17 08:20:00\"")
                .replace("\"realendtime\":\"\"", "\"realendtime\":\"2026-12-17 17:30:00\""));
        WorkPointDetailActivity point = openPoint(2, "作业中");
        operate(point, "作业结束");
        // With an end time present, the screen refuses locally. After settle, no operateWorkPoint
        // request has been recorded.
        assertEquals("作业已经结束", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(server.lastRequest("operateWorkPoint"));
    }

    @Test
    public void draftWorkPointIsDeleted() {
        WorkPointActivity points = clickPoint(3);
        ListView today = points.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.fragment_work_point_listView);
        // The second tab lists only 钢柱吊装, so the draft ZYDP0003 is not among today's points.
        waitUntil("today's points, the draft not among them", () -> rows(today).size() == 1 && rows(today).get(0).contains("钢柱吊装"));
        // The click made in clickPoint has already started the draft screen, so it can be followed
        // after the tab check.
        WorkPointNewActivity draft = follow(points, WorkPointNewActivity.class);
        waitUntil("the draft", () -> "平台铺设".equals(text(draft, R.id.activity_work_point_new_contentText)));
        operate(draft, "删除");
        waitForToast("删除成功");
        assertEquals("ZYDP0003", server.lastRequest("deleteWorkPoint").params.get("workpointno"));
        // A successful delete finishes the draft screen.
        assertTrue(draft.isFinishing());
    }

    @Test
    public void newWorkPointIsSavedAndOpens() {
        WorkPointNewActivity point = newPoint();
        ((EditText) point.findViewById(R.id.activity_work_point_new_contentText)).setText("吊车梁安装");
        ((EditText) point.findViewById(R.id.activity_work_point_new_partText)).setText("汽机房A列");
        point.<RadioButton>findViewById(R.id.activity_work_point_new_riskRadioGroup_no).setChecked(true);
        // The team is picked first and then the group. Picking the group fills its manager, 李四.
        pick(point, R.id.activity_work_point_new_teamText, SelectConstructActivity.class, R.id.activity_select_construct_list);
        pick(point, R.id.activity_work_point_new_gradeText, SelectTeamActivity.class, R.id.activity_select_team_list);
        assertEquals("李四", text(point, R.id.activity_work_point_new_gradeManagerText));
        operate(point, "保存");
        // Saving starts the detail screen of the new point, so waiting on that start also means
        // the save request has been answered.
        waitUntil("the save", () -> shadowOf(point).peekNextStartedActivity() != null);
        Map<String, String> saved = server.lastRequest("saveWorkPoint").params;
        assertEquals("吊车梁安装", saved.get("workcontent"));
        assertEquals("T01", saved.get("workteamno"));
        assertEquals("B0101", saved.get("workgroupno"));
        assertEquals("LISI", saved.get("groupmanagerno"));
        // ZHANGSAN is sent as duty manager although the test never set that field.
        assertEquals("ZHANGSAN", saved.get("dutymanagerno"));
        WorkPointDetailActivity saved4 = follow(point, WorkPointDetailActivity.class);
        waitUntil("the new point", () -> "吊车梁安装".equals(text(saved4, R.id.activity_workpoint_detail_contentText)));
    }

    @Test
    public void newWorkPointNeedsItsContent() {
        operate(newPoint(), "保存");
        // An empty new point is refused with this toast before any save request.
        assertEquals("请填写作业内容", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void teamPickerConfirmsNothingOnceItsChoiceIsCleared() {
        // The reply offers a single team B01 whose hasChlidren is Y.
        server.answer("getTeamList", "{\"result\":\"success\",\"rows\":[{\"teamno\":\"B01\",\"teamname\":\"钢结构队\","
                + "\"hasChlidren\":\"Y\",\"managerno\":\"LISI\",\"managername\":\"李四\"}]}");
        WorkPointNewActivity point = newPoint();
        point.findViewById(R.id.activity_work_point_new_gradeText).performClick();
        SelectTeamActivity teams = follow(point, SelectTeamActivity.class);
        ListView list = teams.findViewById(R.id.activity_select_team_list);
        waitUntil("the teams", () -> list.getAdapter().getCount() == 1);
        // Clicking the row chooses B01, and the arrow opens a nested team screen for its children.
        list.performItemClick(null, 0, 0);
        row(list, 0).findViewById(R.id.activity_select_team_list_item_arrow).performClick();
        // Closing the nested screen back into the first one clears the choice, so confirming
        // afterwards leaves the picker open.
        closeAndReturn(follow(teams, SelectTeamActivity.class), teams);
        teams.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        assertTrue(!teams.isFinishing());
    }

    private WorkPointNewActivity newPoint() {
        WorkPointActivity points = openModule(R.id.workpoint_layout, WorkPointActivity.class);
        points.findViewById(R.id.right_im).performClick();
        return follow(points, WorkPointNewActivity.class);
    }

    /** The field opens its picker; the user picks the first row and confirms. */
    private void pick(Activity screen, int field, Class<? extends Activity> picker, int listId) {
        screen.findViewById(field).performClick();
        Activity select = follow(screen, picker);
        ListView list = select.findViewById(listId);
        // The picker waits for exactly two choices, so the canned replies for both pickers must
        // hold two rows. Row 0 is what the save sends, as T01 and B0101.
        waitUntil("the choices", () -> list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        select.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        returnResult(screen, select);
    }

}
