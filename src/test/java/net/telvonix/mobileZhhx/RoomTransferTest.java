/*
 * Tests the room transfer list and its three tabs, the transfer detail and edit screens, and the
 * submits that go on into the approval workflow. Each tab is a fragment with its own list, which
 * tabList finds by fragment index. Index 0 holds transfers that open in the edit screen, index 1
 * transfers whose detail offers operations, and index 2 handled transfers. openEditedTransfer
 * opens FJYJ-2026-004 from tab 0, and three tests start there. A submit from the detail screen
 * ends in executeWorkFlow, and a submit from the edit screen ends in startWorkFlow. Both tests
 * check the chosen next person and node.
 */
package net.telvonix.mobileZhhx;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.add.RoomTransAddActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.detail.RoomTransDetailActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.list.RoomTransferListActivity;
import net.telvonix.mobileZhhx.server.LiemsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoomTransferTest extends AppTestBase {

    @Test
    public void transfersShowByStateAndOpenOne() {
        RoomTransferListActivity transfers = openModule(R.id.fwyjd_layout, RoomTransferListActivity.class);
        ListView pending = tabList(transfers, 1);
        waitUntil("the transfers", () -> textOf(row(pending, 2)).contains("FJYJ-2026-005"));
        assertTrue(textOf(row(pending, 1)).contains("接收方检查"));
        ((ViewPager) transfers.findViewById(R.id.limit_viewpager)).setCurrentItem(2);
        ListView done = tabList(transfers, 2);
        waitUntil("the handled transfers", () -> textOf(row(done, 2)).contains("FJYJ-2026-006"));
        clickRow(done, 1);
        RoomTransDetailActivity handled = follow(transfers, RoomTransDetailActivity.class);
        waitUntil("the handled transfer", () -> "FJYJ-2026-003".equals(text(handled, R.id.identity)));
        // The wait matches RT003, so it ends only after the handled transfer's operations have
        // been requested.
        waitUntil("its operations", () -> "RT003".equals(server.lastRequest("getWorkFlowOperationList").params.get("pkValue")));
        settle();
        assertEquals("钢结构验收合格", text(handled, R.id.crosssteelname));
        // Loading the handled transfer must not raise the network-failure toast.
        assertTrue(!ShadowToast.showedToast("请求失败，请检查网络"));
        // The pending list read earlier is still usable after the handled detail was opened.
        clickRow(pending, 1);
        RoomTransDetailActivity detail = follow(transfers, RoomTransDetailActivity.class);
        waitUntil("the transfer", () -> "FJYJ-2026-002".equals(text(detail, R.id.identity)));
        assertEquals("安装一公司第一施工队", text(detail, R.id.transferdeptname));
        assertEquals("RT002", server.lastRequest("getRoomTransferInfo").params.get("pkvalue"));
    }

    @Test
    public void transferSearchListsTheMatchingTransfer() {
        RoomTransferListActivity transfers = openModule(R.id.fwyjd_layout, RoomTransferListActivity.class);
        ListView pending = tabList(transfers, 1);
        waitUntil("the transfers", () -> rows(pending).size() == 2);
        settle();
        // Fragment 1 is the pending tab, whose own search field and button are used.
        View tab = transfers.getSupportFragmentManager().getFragments().get(1).getView();
        type(tab, R.id.foreign_content, "FJYJ-2026-005");
        tab.findViewById(R.id.foreign_search).performClick();
        // The wait checks both the single row and its text, so it ends only after the search
        // answer has replaced the two rows.
        waitUntil("the found transfer", () -> rows(pending).size() == 1 && rows(pending).get(0).contains("FJYJ-2026-005"));
        assertEquals("FJYJ-2026-005", server.lastRequest("getRoomTransferList").params.get("searchkey"));
    }

    @Test
    public void pendingTransferIsSavedAndSubmittedToThePickedPerson() {
        RoomTransferListActivity transfers = openModule(R.id.fwyjd_layout, RoomTransferListActivity.class);
        ListView pending = tabList(transfers, 1);
        waitUntil("the transfers", () -> textOf(row(pending, 1)).contains("FJYJ-2026-002"));
        clickRow(pending, 1);
        RoomTransDetailActivity detail = follow(transfers, RoomTransDetailActivity.class);
        TextView operate = detail.findViewById(R.id.approval_rightcontainer_operate);
        waitUntil("the operations", () -> operate.getVisibility() == View.VISIBLE);
        operate.performClick();
        clickPopupItem("提交");
        waitUntil("the workflow", () -> shadowOf(detail).peekNextStartedActivity() != null);
        // 提交 first saves with savetype 1 and only then opens the approval screen.
        assertEquals("1", server.lastRequest("addRoomTransfer").params.get("savetype"));
        ApprovalActivity approval = follow(detail, ApprovalActivity.class);
        // Next-person row 1 is WANGWU on node N02. The edit test picks row 0, which is LISI on
        // N01.
        pickNextPersonAndConfirm(approval, 1);
        waitForToast("提交成功");
        LiemsServer.Request sent = server.lastRequest("executeWorkFlow");
        assertEquals("RT002 TD-RT002 20", sent.params.get("pkValue") + " " + sent.params.get("todoNo") + " " + sent.params.get("operTyp"));
        assertEquals("WANGWU", sent.params.get("todoUser"));
        assertEquals("[{\"objNo\":\"N02\",\"users\":[\"WANGWU\"]}]", sent.params.get("commitNodeJson"));
    }

    @Test
    public void transferBeingEditedIsSubmittedAndStartsTheWorkflow() {
        RoomTransAddActivity transfer = openEditedTransfer();
        transfer.findViewById(R.id.common_submit).performClick();
        waitUntil("the workflow", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        ApprovalActivity approval = follow(transfer, ApprovalActivity.class);
        assertEquals("RT004", server.lastRequest("addRoomTransfer").params.get("pkvalue"));
        assertEquals("1", server.lastRequest("addRoomTransfer").params.get("savetype"));
        assertEquals("T01", server.lastRequest("addRoomTransfer").params.get("transferdeptno"));
        // The saved rows carry the left items, checked here by the text of one of them.
        assertTrue(server.lastRequest("addRoomTransfer").params.get("rows").contains("墙面预留孔未封堵"));
        assertEquals("RT004", server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
        pickNextPersonAndConfirm(approval, 0);
        waitForToast("启动流程成功");
        LiemsServer.Request sent = server.lastRequest("startWorkFlow");
        assertEquals("RT004", sent.params.get("pkValue"));
        assertEquals("LISI", sent.params.get("todoUser"));
        assertEquals("[{\"objNo\":\"N01\",\"users\":[\"LISI\"]}]", sent.params.get("commitNodeJson"));
    }

    @Test
    public void transferWithAnUnfilledLeftItemIsNotSaved() {
        RoomTransAddActivity transfer = openEditedTransfer();
        transfer.findViewById(R.id.done_Layout).performClick();
        transfer.findViewById(R.id.common_exit).performClick();
        // Saving after the done_Layout tap is stopped with a dialog that names table (2) as
        // incomplete.
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联检遗留项信息表（2）的信息不完整！"));
    }

    @Test
    public void transferSaveShowsTheFailure() {
        server.answer("addRoomTransfer", "{\"result\":\"false\"}");
        RoomTransAddActivity transfer = openEditedTransfer();
        transfer.findViewById(R.id.common_exit).performClick();
        waitForToast("添加失败");
        // Clearing the answer lets the next save get the default one, so the same screen saves
        // again after the failure.
        server.clear("addRoomTransfer");
        transfer.findViewById(R.id.common_exit).performClick();
        waitForToast("保存成功");
        assertEquals("RT004", server.lastRequest("addRoomTransfer").params.get("pkvalue"));
    }

    private RoomTransAddActivity openEditedTransfer() {
        RoomTransferListActivity transfers = openModule(R.id.fwyjd_layout, RoomTransferListActivity.class);
        ListView editing = tabList(transfers, 0);
        waitUntil("the transfers", () -> textOf(row(editing, 2)).contains("FJYJ-2026-004"));
        clickRow(editing, 2);
        RoomTransAddActivity transfer = follow(transfers, RoomTransAddActivity.class);
        waitUntil("the transfer", () -> "FJYJ-2026-004".equals(text(transfer, R.id.identity)));
        return transfer;
    }

    /** The persons of the next node that the approval screen shows. */
    private static ListView tabList(RoomTransferListActivity screen, int tab) {
        // The fragment at this index must already exist in the fragment manager and have a view
        // before its list can be read.
        return (ListView) screen.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.list_limits);
    }
}
