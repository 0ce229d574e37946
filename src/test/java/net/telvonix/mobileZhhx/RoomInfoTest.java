/*
 * Tests the room list, its search and detail screens, and making a transfer (移交单) from a room.
 * openRoom loads the default status list, checks the status count grid and opens room R101, and
 * three tests start from it. The search test goes through the search screen instead and then makes
 * a transfer from the room it finds. The parameters of getRoomInfoList, getRoomInfoDetail and
 * createTransfer are read back from the server's recorded requests.
 */
package net.telvonix.mobileZhhx;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.room.RoomInfoActivity;
import net.telvonix.mobileZhhx.activity.room.RoomInfoDetailActivity;
import net.telvonix.mobileZhhx.activity.room.RoomInfoSearchActivity;
import net.telvonix.mobileZhhx.activity.room_transfer.add.RoomTransAddActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RoomInfoTest extends AppTestBase {

    @Test
    public void roomsShowTheirCountsAndOpenOne() {
        RoomInfoDetailActivity room = openRoom();
        assertEquals("待交装", text(room, R.id.activity_hole_info_detail_status));
        assertEquals("2026-12-20", text(room, R.id.activity_hole_info_detail_jhyjzxdtm));
        assertEquals("RM101", server.lastRequest("getRoomInfoDetail").params.get("pkvalue"));
        // The default list asks for status 00, whose name 待交装 appears on the room rows and on the
        // detail screen.
        assertEquals("00", server.lastRequest("getRoomInfoList").params.get("statusno"));
    }

    @Test
    public void roomsOfTheFirstStatusShowItsName() {
        RoomInfoActivity rooms = openModule(R.id.activity_main_new_room, RoomInfoActivity.class);
        ListView list = (ListView) rooms.findViewById(R.id.activity_hole_info_listView);
        // Position 1 is the first room, and the wait ends once its text contains R101.
        waitUntil("the rooms", () -> textOf(row(list, 1)).contains("R101"));
        assertTrue(textOf(row(list, 1)).contains("待交装"));
    }

    @Test
    public void roomListShowsFailureAnswer() {
        server.answer("getRoomInfoList", "{\"result\":\"false\"}");
        openModule(R.id.activity_main_new_room, RoomInfoActivity.class);
        // A "false" result from the list request shows 请求失败.
        waitForToast("请求失败");
    }

    @Test
    public void searchSendsStatusAndRoomToTheList() {
        RoomInfoActivity rooms = openModule(R.id.activity_main_new_room, RoomInfoActivity.class);
        // settle lets the list load finish before the header's search button is pressed.
        settle();
        ((HeaderLayout) rooms.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        RoomInfoSearchActivity search = follow(rooms, RoomInfoSearchActivity.class);
        waitUntil("the default status", () -> "待交装".equals(text(search, R.id.activity_hole_info_search_statusText)));
        search.findViewById(R.id.activity_hole_info_search_statusText).performClick();
        // Picking 待交钢 in the popup is sent as statusno 13.
        clickPopupItem("待交钢");
        ((EditText) search.findViewById(R.id.activity_hole_info_search_roomnoText)).setText("R205");
        search.findViewById(R.id.activity_hole_info_search_searchText).performClick();
        RoomInfoActivity found = follow(search, RoomInfoActivity.class);
        ListView list = (ListView) found.findViewById(R.id.activity_hole_info_listView);
        waitUntil("the found rooms", () -> textOf(row(list, 1)).contains("R205"));
        assertTrue(textOf(row(list, 1)).contains("待交钢"));
        assertEquals("13", server.lastRequest("getRoomInfoList").params.get("statusno"));
        assertEquals("R205", server.lastRequest("getRoomInfoList").params.get("roomno"));
        clickRow(list, 1);
        RoomInfoDetailActivity room = follow(found, RoomInfoDetailActivity.class);
        waitUntil("the room", () -> "待交钢".equals(text(room, R.id.activity_hole_info_detail_status)));
        ((TitleView) room.findViewById(R.id.titleview)).getRightBtn().performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button sends createTransfer. The wait ends once the detail screen has
        // started another activity, which follow then picks up.
        waitUntil("the transfer", () -> org.robolectric.Shadows.shadowOf(room).peekNextStartedActivity() != null);
        RoomTransAddActivity transfer = follow(room, RoomTransAddActivity.class);
        waitUntil("the new transfer", () -> "FJYJ-2026-010".equals(text(transfer, R.id.identity)));
        assertEquals("交钢", text(transfer, R.id.transfertype));
        // A 待交钢 room makes a transfer of type 交钢 and sends room RM205 with type 1. The 待交装 room in
        // the next test sends type 0.
        assertEquals("RM205 1", server.lastRequest("createTransfer").params.get("pkvalue") + " "
                + server.lastRequest("createTransfer").params.get("type"));
    }

    @Test
    public void transferMadeFromARoomOpensIt() {
        RoomInfoDetailActivity room = openRoom();
        TitleView title = (TitleView) room.findViewById(R.id.titleview);
        assertEquals("生成交装", title.getRightBtn().getText().toString());
        title.getRightBtn().performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the transfer", () -> org.robolectric.Shadows.shadowOf(room).peekNextStartedActivity() != null);
        RoomTransAddActivity transfer = follow(room, RoomTransAddActivity.class);
        waitUntil("the new transfer", () -> "FJYJ-2026-009".equals(text(transfer, R.id.identity)));
        assertEquals("RM101", server.lastRequest("createTransfer").params.get("pkvalue"));
        assertEquals("0", server.lastRequest("createTransfer").params.get("type"));
    }

    @Test
    public void transferFromARoomShowsTheRefusal() {
        // The refusal's msg is the text the toast shows.
        server.answer("createTransfer", "{\"result\":\"false\",\"msg\":\"该房间已有移交单\"}");
        RoomInfoDetailActivity room = openRoom();
        ((TitleView) room.findViewById(R.id.titleview)).getRightBtn().performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("该房间已有移交单");
    }

    private RoomInfoDetailActivity openRoom() {
        RoomInfoActivity rooms = openModule(R.id.activity_main_new_room, RoomInfoActivity.class);
        GridView counts = (GridView) rooms.findViewById(R.id.activity_room_info_gridview);
        ListView list = (ListView) rooms.findViewById(R.id.activity_hole_info_listView);
        waitUntil("the rooms", () -> textOf(row(list, 1)).contains("R101"));
        // Only one row has room content, yet it is read at position 1, so position 0 is not a room
        // row.
        assertEquals(1, rows(list).size());
        // Cell 1 of the count grid is for status 待交钢.
        assertTrue(textOf(counts.getAdapter().getView(1, null, counts)).contains("待交钢"));
        clickRow(list, 1);
        RoomInfoDetailActivity room = follow(rooms, RoomInfoDetailActivity.class);
        waitUntil("the room", () -> "R101".equals(text(room, R.id.activity_hole_info_detail_roomno)));
        return room;
    }
}
