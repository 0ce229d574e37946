/*
 * Covers the construction work-order module. openFirstOrder opens the order list, clicks the first
 * order and waits for its number. generatePoint builds on it: it presses generate on that order,
 * confirms the dialog and follows to the new info-point screen. The tests check the order's
 * content, the group picker and submit path of a generated point, the refusal to save without a
 * group, a failed generation, and an empty detail reply.
 */
package net.telvonix.mobileZhhx;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkContentActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderDetailActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderListActivity;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderPointNewActivty;
import net.telvonix.mobileZhhx.activity.workorder.WorkOrderSelectGroupActivity;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 施工作业单: the work orders, one order, and the info points generated from it. */
public class WorkOrderTest extends AppTestBase {

    private WorkOrderDetailActivity openFirstOrder() {
        WorkOrderListActivity orders = openModule(R.id.sgzyd_layout, WorkOrderListActivity.class);
        ListView list = orders.findViewById(R.id.work_order_list);
        // Four adapter entries are expected. Clicking position 1 opens SGZYD-2026-001 while row 2
        // shows SGZYD-2026-002, so the orders start at position 1.
        waitUntil("the orders", () -> list.getAdapter().getCount() == 4);
        assertTrue(textOf(row(list, 2)).contains("SGZYD-2026-002"));
        list.performItemClick(null, 1, 1);
        WorkOrderDetailActivity order = follow(orders, WorkOrderDetailActivity.class);
        waitUntil("the order", () -> "SGZYD-2026-001".equals(text(order, R.id.number)));
        return order;
    }

    @Test
    public void workOrderOpensWithItsContent() {
        WorkOrderDetailActivity order = openFirstOrder();
        assertEquals("汽机房", text(order, R.id.workshop));
        // The detail is requested by the key ZYD0001, not by the displayed number.
        assertEquals("ZYD0001", server.lastRequest("getWorkOrderDetail").params.get("pkvalue"));
        ListView content = order.findViewById(R.id.list);
        // The order's content list holds two entries, and the second is 高强螺栓终拧.
        assertEquals(2, content.getAdapter().getCount());
        assertTrue(textOf(row(content, 1)).contains("高强螺栓终拧"));
    }

    @Test
    public void generatedInfoPointGetsItsGroupAndIsSubmitted() {
        WorkOrderPointNewActivty point = generatePoint();
        // 作业内容
        point.findViewById(R.id.content_layout).performClick();
        WorkContentActivity content = follow(point, WorkContentActivity.class);
        // The content screen opened from the point lists the order's content, with 钢柱吊装 first.
        assertTrue(textOf(row(content.findViewById(R.id.list), 0)).contains("钢柱吊装"));
        // 施工班组
        point.findViewById(R.id.workgroup).performClick();
        WorkOrderSelectGroupActivity groups = follow(point, WorkOrderSelectGroupActivity.class);
        ListView list = groups.findViewById(R.id.select_group_list);
        waitUntil("the groups", () -> list.getAdapter().getCount() == 4);
        // The group list is requested with no=T01.
        assertEquals("T01", server.lastRequest("getWorkGroupList").params.get("no"));
        // The name view of row 1 is clicked on a row view built through the adapter's getView, not
        // on a row attached to the list.
        list.getAdapter().getView(1, null, list).findViewById(R.id.select_item_name).performClick();
        returnResult(point, groups);
        assertEquals("钢结构一班", text(point, R.id.workgroup));
        // Choosing 钢结构一班 also fills the group head 李四. The save below carries that head's code
        // LISI and the phone.
        assertEquals("李四", text(point, R.id.grouphead));

        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("提交");
        // Submit saves first. lastRequest gives null until a request has arrived, so the wait has
        // to come before the parameters are read.
        waitUntil("the save", () -> server.lastRequest("saveWorkOrderPoint") != null);
        Map<String, String> saved = server.lastRequest("saveWorkOrderPoint").params;
        assertEquals("ZYDD0003", saved.get("pkvalue"));
        assertEquals("B0101", saved.get("workgroup"));
        assertEquals("LISI", saved.get("grouphead"));
        assertEquals("13800001235", saved.get("groupheadphone"));
        // The workflow list is fetched and the approval screen started only after the save, so a
        // second wait is needed.
        waitUntil("the workflow", () -> shadowOf(point).peekNextStartedActivity() != null);
        assertEquals("ZYDD0003", server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
        pickNextPersonAndConfirm(follow(point, ApprovalActivity.class), 0);
        waitForToast("启动流程成功");
        assertEquals("ZYDD0003", server.lastRequest("startWorkFlow").params.get("pkValue"));
        assertEquals("LISI", server.lastRequest("startWorkFlow").params.get("todoUser"));
    }

    @Test
    public void infoPointWithoutGroupIsNotSaved() {
        WorkOrderPointNewActivty point = generatePoint();
        point.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("保存");
        // With no group chosen, saving stops at this toast.
        assertEquals("请选择施工班组", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedGenerationSaysSo() {
        // The canned reply carries no msg, so the screen shows its own 生成失败 text.
        server.answer("generateWorkOrderPoint", "{\"result\":\"fail\"}");
        WorkOrderDetailActivity order = openFirstOrder();
        order.findViewById(R.id.right_sure_text).performClick();
        waitForToast("生成失败");
    }

    @Test
    public void emptyOrderDetailLeavesTheOrderOpen() {
        // The detail request gets an empty body, which the order screen has to tolerate.
        server.answer("getWorkOrderDetail", "");
        WorkOrderListActivity orders = openModule(R.id.sgzyd_layout, WorkOrderListActivity.class);
        ListView list = orders.findViewById(R.id.work_order_list);
        waitUntil("the orders", () -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 1, 1);
        WorkOrderDetailActivity order = follow(orders, WorkOrderDetailActivity.class);
        waitUntil("the order's request", () -> server.lastRequest("getWorkOrderDetail") != null);
        // settle lets the empty reply be handled. After that the order screen is still open and
        // the latest dialog is no longer showing.
        settle();
        assertFalse(order.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private WorkOrderPointNewActivty generatePoint() {
        WorkOrderDetailActivity order = openFirstOrder();
        order.findViewById(R.id.right_sure_text).performClick();
        // Generation answers with an AlertDialog, so both the request and the dialog must exist
        // before the positive button is pressed.
        waitUntil("the generated point", () -> server.lastRequest("generateWorkOrderPoint") != null
                && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("ZYD0001", server.lastRequest("generateWorkOrderPoint").params.get("pkvalue"));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        WorkOrderPointNewActivty point = follow(order, WorkOrderPointNewActivty.class);
        // The generated point is ZYDD-2026-003, and it is saved later under the key ZYDD0003.
        waitUntil("the point", () -> "ZYDD-2026-003".equals(text(point, R.id.workpointnumber)));
        return point;
    }

}
