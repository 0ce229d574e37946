/*
 * Exercises the work-order info-point module through its list tabs, its detail and new-point
 * screens, person selection and workflow steps. clickPoint opens the module and clicks a row in
 * the first tab, and openPoint follows that click to the detail screen. Each test then drives the
 * title button's popup, waits for a toast, and reads the parameters the fake server last received
 * for a named request.
 */
package net.telvonix.mobileZhhx;

import android.view.View;
import android.widget.ListView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderPointDetailActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderPointListActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderPointNewActivty;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 作业单信息点: the info points of the work orders in their two tabs, one point, and its persons. */
public class WorkOrderPointTest extends AppTestBase {

    /**
     * Only rows that open the detail screen are valid here. The wait needs both the point number
     * and the title button's 操作 text, because the popup items can only be used once the point's
     * workflow has loaded.
     */
    private WorkOrderPointDetailActivity openPoint(int row, String number) {
        WorkOrderPointListActivity points = clickPoint(row);
        WorkOrderPointDetailActivity point = follow(points, WorkOrderPointDetailActivity.class);
        TitleView title = point.findViewById(R.id.titleview);
        waitUntil("the point and its workflow", () -> number.equals(text(point, R.id.workpointnumber))
                && "操作".equals(title.getRightBtn().getText().toString()));
        return point;
    }

    /** From the first tab (当日待处理) the user clicks the point in the row. */
    private WorkOrderPointListActivity clickPoint(int row) {
        WorkOrderPointListActivity points = openModule(R.id.zydd_layout, WorkOrderPointListActivity.class);
        ListView list = points.getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_work_order_point_listView);
        waitUntil("the points", () -> list.getAdapter().getCount() == 5);
        // Row 3 has to be in the 编制 state, which is what sends its click to the new-point screen
        // instead of the detail screen.
        assertTrue(textOf(row(list, 3)).contains("编制"));
        // The same value is passed as position and id, so the list activity sees the row index as
        // both.
        list.performItemClick(null, row, row);
        return points;
    }

    @Test
    public void infoPointInDraftOpensForEditingWithItsPersons() {
        WorkOrderPointListActivity points = clickPoint(3);
        WorkOrderPointNewActivty point = follow(points, WorkOrderPointNewActivty.class);
        waitUntil("the point", () -> "ZYDD-2026-004".equals(text(point, R.id.workpointnumber)));
        // The draft is loaded through getWorkOrderPointDetail by its key ZYDD0004, even though it
        // opens on the new-point screen.
        assertEquals("ZYDD0004", server.lastRequest("getWorkOrderPointDetail").params.get("pkvalue"));
        assertTrue(textOf(row(point.findViewById(R.id.list), 0)).contains("李四"));
        // The second fragment is the unclosed tab. It loads along with the first, so its four
        // entries and the ZYDD-2026-003 row can be checked without switching tabs.
        ListView unclosed = points.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.fragment_work_order_point_listView);
        waitUntil("the unclosed points", () -> unclosed.getAdapter().getCount() == 4
                && textOf(row(unclosed, 2)).contains("ZYDD-2026-003"));

        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("提交");
        // Submitting fetches the workflow before starting ApprovalActivity, so waiting on the next
        // started activity keeps follow from running before that screen exists.
        waitUntil("the point's workflow", () -> shadowOf(point).peekNextStartedActivity() != null);
        pickNextPersonAndConfirm(follow(point, ApprovalActivity.class), 0);
        waitForToast("启动流程成功");
        assertEquals("ZYDD0004 LISI", server.lastRequest("startWorkFlow").params.get("pkValue") + " "
                + server.lastRequest("startWorkFlow").params.get("todoUser"));
    }

    @Test
    public void statusFilterListsThePointsInThatStatus() {
        WorkOrderPointListActivity points = openModule(R.id.zydd_layout, WorkOrderPointListActivity.class);
        View tab = points.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = tab.findViewById(R.id.fragment_work_order_point_listView);
        waitUntil("the points", () -> rows(list).size() == 3);
        // Three rows are already shown, and settle lets pending work finish before the filter
        // popup is opened.
        settle();
        tab.findViewById(R.id.choose_layout).performClick();
        clickPopupItem("作业中");
        waitUntil("the points at work", () -> rows(list).size() == 1 && rows(list).get(0).contains("ZYDD-2026-002"));
        // Choosing 作业中 sends search=03, and the list shrinks to ZYDD-2026-002 alone.
        assertEquals("03", server.lastRequest("getWorkOrderPointList").params.get("search"));
    }

    @Test
    public void infoPointGetsItsPersonsAndIsSaved() {
        WorkOrderPointDetailActivity point = openPoint(1, "ZYDD-2026-001");
        assertEquals("待分配人员", text(point, R.id.status));
        ListView persons = point.findViewById(R.id.list);
        assertTrue(textOf(row(persons, 0)).contains("李四"));

        point.findViewById(R.id.order_point_add).performClick();
        PersonSelectActivity select = follow(point, PersonSelectActivity.class);
        ListView people = select.findViewById(R.id.person_list);
        waitUntil("the persons", () -> people.getAdapter().getCount() == 4);
        // The person list is requested with the point's key passed as workorderpointno.
        assertEquals("ZYDD0001", server.lastRequest("getCheckPersonList").params.get("workorderpointno"));
        people.performItemClick(null, 1, 1);
        people.performItemClick(null, 2, 2);
        select.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        returnResult(point, select);
        assertEquals(2, persons.getAdapter().getCount());
        assertTrue(textOf(row(persons, 1)).contains("王五"));

        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("保存");
        waitForToast("保存成功");
        Map<String, String> saved = server.lastRequest("saveWorkOrderPoint").params;
        assertEquals("ZYDD0001", saved.get("pkvalue"));
        // Persons are saved as a JSON array in list order. The existing person keeps its record
        // number ZYDDRY0001, the added one goes out with an empty no, and both hour fields are
        // empty strings until typed.
        assertEquals("[{\"no\":\"ZYDDRY0001\",\"person\":\"LISI\",\"workhours\":\"\",\"addhours\":\"\"},"
                + "{\"no\":\"\",\"person\":\"WANGWU\",\"workhours\":\"\",\"addhours\":\"\"}]", saved.get("persons"));

        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("提交");
        pickNextPersonAndConfirm(follow(point, ApprovalActivity.class), 0);
        waitForToast("提交成功");
        Map<String, String> submitted = server.lastRequest("executeWorkFlow").params;
        assertEquals("ZYDD0001 20 TD0001 ZHANGSAN", submitted.get("pkValue") + " " + submitted.get("operTyp") + " "
                + submitted.get("todoNo") + " " + submitted.get("todoUser"));
    }

    @Test
    public void infoPointAtWorkNeedsEveryPersonsHours() {
        WorkOrderPointDetailActivity point = openPoint(2, "ZYDD-2026-002");
        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("保存");
        // The save is refused before any request is made. The message counts persons from 1, so it
        // refers to row index 1, and no saveWorkOrderPoint request is recorded.
        assertEquals("请输入第2个施工人员的工时", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastRequest("saveWorkOrderPoint"));

        View second = row(point.findViewById(R.id.list), 1);
        // Typing both the work hours and the added hours into row 1 satisfies the check that
        // blocked the save above.
        type(second, R.id.activity_workpoint_detail_worker_item_workHourEdit, "8");
        type(second, R.id.activity_workpoint_detail_worker_item_addHourEdit, "0");
        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("完工");
        ApprovalActivity approval = follow(point, ApprovalActivity.class);
        waitUntil("the last node", () -> "现场作业".equals(text(approval, R.id.approval_operName)));
        approval.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        waitForToast("完工成功");
        Map<String, String> done = server.lastRequest("executeWorkFlow").params;
        assertEquals("ZYDD0002 20 2 TD0002 ", done.get("pkValue") + " " + done.get("operTyp") + " " + done.get("operIdx")
                + " " + done.get("todoNo") + " " + done.get("todoUser"));
    }

    @Test
    public void refusedSaveShowsTheServersMessage() {
        // The canned failure carries a msg, and the screen shows that message as the toast.
        server.answer("saveWorkOrderPoint", "{\"result\":\"fail\",\"msg\":\"作业单点已关闭\"}");
        WorkOrderPointDetailActivity point = openPoint(1, "ZYDD-2026-001");
        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("保存");
        waitForToast("作业单点已关闭");
    }
}
