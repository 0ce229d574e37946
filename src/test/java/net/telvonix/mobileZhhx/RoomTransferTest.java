package net.telvonix.mobileZhhx;

import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.add.RoomTransAddActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.detail.RoomTransDetailActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.list.RoomTransferListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RoomTransferTest extends AppTestBase {

    @Test
    public void transfersShowByStateAndOpenOne() {
        RoomTransferListActivity transfers = openModule(R.id.fwyjd_layout, RoomTransferListActivity.class);
        ListView pending = tabList(transfers, 1);
        waitUntil("the transfers", () -> textOf(row(pending, 2)).contains("FJYJ-2026-003"));
        assertTrue(textOf(row(pending, 1)).contains("接收方检查"));
        clickRow(pending, 1);
        RoomTransDetailActivity detail = follow(transfers, RoomTransDetailActivity.class);
        waitUntil("the transfer", () -> "FJYJ-2026-002".equals(text(detail, R.id.identity)));
        assertEquals("安装一公司第一施工队", text(detail, R.id.transferdeptname));
        assertEquals("RT002", server.lastRequest("getRoomTransferInfo").params.get("pkvalue"));
    }

    @Test
    public void transferBeingEditedIsSubmittedAndStartsTheWorkflow() {
        RoomTransAddActivity transfer = openEditedTransfer();
        transfer.findViewById(R.id.common_submit).performClick();
        waitUntil("the workflow", () -> shadowOf(transfer).peekNextStartedActivity() != null);
        follow(transfer, ApprovalActivity.class);
        assertEquals("1", server.lastRequest("addRoomTransfer").params.get("savetype"));
        assertEquals("T01", server.lastRequest("addRoomTransfer").params.get("transferdeptno"));
        assertTrue(server.lastRequest("addRoomTransfer").params.get("rows").contains("墙面预留孔未封堵"));
        assertEquals("RT001", server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
    }

    @Test
    public void transferWithAnUnfilledLeftItemIsNotSaved() {
        RoomTransAddActivity transfer = openEditedTransfer();
        transfer.findViewById(R.id.done_Layout).performClick();
        transfer.findViewById(R.id.common_exit).performClick();
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("联检遗留项信息表（2）的信息不完整！"));
    }

    @Test
    public void transferSaveShowsTheFailure() {
        server.answer("addRoomTransfer", "{\"result\":\"false\"}");
        RoomTransAddActivity transfer = openEditedTransfer();
        transfer.findViewById(R.id.common_exit).performClick();
        waitForToast("添加失败");
    }

    private RoomTransAddActivity openEditedTransfer() {
        RoomTransferListActivity transfers = openModule(R.id.fwyjd_layout, RoomTransferListActivity.class);
        ListView editing = tabList(transfers, 0);
        waitUntil("the transfers", () -> textOf(row(editing, 1)).contains("FJYJ-2026-001"));
        clickRow(editing, 1);
        RoomTransAddActivity transfer = follow(transfers, RoomTransAddActivity.class);
        waitUntil("the transfer", () -> "FJYJ-2026-001".equals(text(transfer, R.id.identity)));
        return transfer;
    }

    private static ListView tabList(RoomTransferListActivity screen, int tab) {
        return (ListView) screen.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.list_limits);
    }
}
