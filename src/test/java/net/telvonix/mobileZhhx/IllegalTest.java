/*
 * Drives the violation module on Robolectric screens and checks both what the screens show and
 * which requests reach the test server. Each test enters through openModule on the violation list,
 * whose fragments hold the tabs at indexes 0, 1 and 2. Row clicks and title buttons start further
 * screens, and follow moves the test into each one. Pickers for the construct team, team and
 * reason are closed with their own buttons, and returnResult hands their results back to the form
 * before it goes on. Loads are asynchronous, so checks wait with waitUntil and then read
 * parameters from the server's last request of a given name.
 */
package net.telvonix.mobileZhhx;

import android.widget.EditText;
import android.widget.ListView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailSPActivity;
import net.telvonix.mobileZhhx.activity.common.SelectConstructActivity;
import net.telvonix.mobileZhhx.activity.common.SelectTeamActivity;
import net.telvonix.mobileZhhx.activity.illegal.IllegalActivity;
import net.telvonix.mobileZhhx.activity.illegal.IllegalDetailActivity;
import net.telvonix.mobileZhhx.activity.illegal.IllegalNewActivity;
import net.telvonix.mobileZhhx.activity.persondevice.SelectForeignActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IllegalTest extends AppTestBase {

    @Test
    public void violationListsShowViolationsAndOpenOne() {
        IllegalActivity violations = openModule(R.id.illegal_layout, IllegalActivity.class);
        ListView editing = tabList(violations, 0);
        ListView pending = tabList(violations, 1);
        // Both tabs load separately, so the wait covers position 2 of each list before anything is
        // read; once position 2 holds data, position 1 of the pending list is filled too.
        waitUntil("the violations", () -> textOf(row(editing, 2)).contains("WZ-2026-004")
                && textOf(row(pending, 2)).contains("WZ-2026-003"));
        assertTrue(textOf(row(pending, 1)).contains("当事人：李四"));
        // The handled tab is read only after the first two have loaded, and it gets its own wait.
        ListView done = tabList(violations, 2);
        waitUntil("the handled violations", () -> textOf(row(done, 1)).contains("WZ-2026-005"));

        // Position 1 of the pending list is violation WZ-2026-002, whose key IL002 must travel as
        // illegalno in the detail request.
        clickRow(pending, 1);
        IllegalDetailActivity detail = follow(violations, IllegalDetailActivity.class);
        waitUntil("the violation", () -> "WZ-2026-002".equals(text(detail, R.id.activity_illegal_detail_idText)));
        assertEquals("高处作业未系安全带", text(detail, R.id.activity_illegal_detail_illegalreasonText));
        assertEquals("停工教育，罚款200元", text(detail, R.id.activity_illegal_detail_dealresultText));
        assertEquals("IL002", server.lastRequest("getIllegalDetail").params.get("illegalno"));
    }

    @Test
    public void pendingViolationShowsItsFlowHistory() {
        IllegalActivity violations = openModule(R.id.illegal_layout, IllegalActivity.class);
        ListView pending = tabList(violations, 1);
        waitUntil("the pending violations", () -> textOf(row(pending, 2)).contains("WZ-2026-003"));
        // Position 2 of the pending tab is WZ-2026-003, the same row the wait above matched.
        clickRow(pending, 2);
        IllegalDetailActivity detail = follow(violations, IllegalDetailActivity.class);
        waitUntil("the violation", () -> "WZ-2026-003".equals(text(detail, R.id.activity_illegal_detail_idText)));
        // The history image starts the approval-detail screen, and the pkValue it sends is the
        // violation's key, IL003, not its displayed number.
        detail.findViewById(R.id.activity_illegal_detail_historyImage).performClick();
        ListView nodes = follow(detail, ApprovalDetailSPActivity.class).findViewById(R.id.approvaldetail_sp_listview);
        // Two nodes are expected: the current handling step first, naming its handler, then the
        // registration step with its note.
        waitUntil("the flow history", () -> rows(nodes).size() == 2);
        // The row text is passed as the assertion message, so a failed match shows what the row
        // actually held.
        assertTrue(rows(nodes).get(0), rows(nodes).get(0).contains("违章处理\n当前处理人：\n王五"));
        assertTrue(rows(nodes).get(1), rows(nodes).get(1).contains("违章登记") && rows(nodes).get(1).contains("请处理"));
        assertEquals("IL003", server.lastRequest("getWorkFlowHistoryList").params.get("pkValue"));
    }

    @Test
    public void violationListShowsFailureAnswer() {
        // A false result for the list request makes the screen report the failure as a toast
        // instead of showing rows.
        server.answer("getIllegalList", "{\"result\":\"false\"}");
        openModule(R.id.illegal_layout, IllegalActivity.class);
        waitForToast("请求失败");
    }

    @Test
    public void newViolationWithPersonKindAndPhotoIsSubmitted() throws Exception {
        // The construct team is picked before the team, and each picker's choice reaches the form
        // only through returnResult.
        IllegalNewActivity violation = newViolation();
        violation.findViewById(R.id.activity_illegal_new_constructionText).performClick();
        SelectConstructActivity construct = follow(violation, SelectConstructActivity.class);
        ListView teams = (ListView) construct.findViewById(R.id.activity_select_construct_list);
        waitUntil("the construct teams", () -> teams.getAdapter().getCount() == 2);
        clickRow(teams, 0);
        ((TitleView) construct.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(violation, construct);

        violation.findViewById(R.id.activity_illegal_new_teamText).performClick();
        SelectTeamActivity team = follow(violation, SelectTeamActivity.class);
        ListView groups = (ListView) team.findViewById(R.id.activity_select_team_list);
        waitUntil("the teams", () -> groups.getAdapter().getCount() == 2);
        clickRow(groups, 0);
        ((TitleView) team.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(violation, team);
        // The unit text is checked only after both team picks have been handed back to the form.
        assertEquals("主厂房钢结构安装", text(violation, R.id.activity_illegal_new_unitText));

        ((EditText) violation.findViewById(R.id.activity_illegal_new_workerEdit)).setText("李四");
        violation.findViewById(R.id.activity_illegal_new_illegalreasonText).performClick();
        SelectForeignActivity reasons = follow(violation, SelectForeignActivity.class);
        ListView reasonList = (ListView) reasons.findViewById(R.id.foreign_listview);
        // Reason position 1 is checked before the click, so the click lands on the loaded reason
        // R01 and not on an empty list.
        waitUntil("the kinds", () -> textOf(row(reasonList, 1)).contains("高处作业未系安全带"));
        clickRow(reasonList, 1);
        returnResult(violation, reasons);
        ((EditText) violation.findViewById(R.id.activity_illegal_new_eventEdit)).setText("钢梁上焊接未系安全带");
        ((EditText) violation.findViewById(R.id.activity_illegal_new_dealresultEdit)).setText("停工教育");
        // Adding one photo makes the submit also upload a file, keyed by the violation's number.
        violation.findViewById(R.id.view_attachment_add_add).performClick();
        pickPhotos(violation, 1);

        ((TitleView) violation.findViewById(R.id.titleview)).getRightBtn().performClick();
        // 提交 saves the form and then starts the workflow, so the test waits for the approval
        // screen to be started before following it.
        clickPopupItem("提交");
        waitUntil("the workflow", () -> shadowOf(violation).peekNextStartedActivity() != null);
        pickNextPersonAndConfirm(follow(violation, ApprovalActivity.class), 0);
        waitForToast("启动流程成功");
        assertEquals("IL001", server.lastRequest("startWorkFlow").params.get("pkValue"));
        assertEquals("LISI", server.lastRequest("startWorkFlow").params.get("todoUser"));
        // The save maps each picked row to its code: first construct team T01, first team B0101,
        // reason position 1 R01.
        Map<String, String> saved = server.lastRequest("saveIllegal").params;
        assertEquals("T01", saved.get("constructteamno"));
        assertEquals("B0101", saved.get("teamno"));
        assertEquals("李四", saved.get("illegalworkername"));
        assertEquals("R01", saved.get("illegalreasonno"));
        // The upload and the operation-list request both carry IL001, the same key the workflow
        // start used.
        assertEquals("IL001", server.lastRequest("mobileUploadFileServlet").params.get("keyNo"));
        assertEquals("IL001", server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
    }

    @Test
    public void newViolationAsksForTheConstructTeam() {
        // Saving with no construct team is refused before any request, so the toast is read at
        // once rather than awaited.
        IllegalNewActivity violation = newViolation();
        ((TitleView) violation.findViewById(R.id.titleview)).getRightBtn().performClick();
        clickPopupItem("保存");
        assertEquals("请选择施工队", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the list, presses its header's right image button and returns the new-violation form
     * that it starts.
     */
    private static IllegalNewActivity newViolation() {
        IllegalActivity violations = openModule(R.id.illegal_layout, IllegalActivity.class);
        ((HeaderLayout) violations.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        return follow(violations, IllegalNewActivity.class);
    }

    /**
     * Relies on the fragment manager holding the tab fragments in tab order, each with its view
     * already created.
     */
    private static ListView tabList(IllegalActivity screen, int tab) {
        return (ListView) screen.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.fragment_illegal_listView);
    }
}
