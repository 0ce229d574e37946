/*
 * Checks the hole information list, its detail and its search screen against the inherited test
 * server. It covers the rows and counts shown, the parameters of each request and the failure
 * toast. The search tests open the search from the list's header button; one sets a status and a
 * room and follows the new list the search starts, and one checks the prompt for a missing
 * project.
 */
package net.telvonix.mobileZhhx;

import android.widget.EditText;

import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoActivity;
import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoDetailActivity;
import net.telvonix.mobileZhhx.activity.hole.holeinfo.HoleInfoSearchActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HoleInfoTest extends AppTestBase {

    @Test
    public void holeListShowsHolesAndCountsAndOpensOne() {
        HoleInfoActivity list = openModule(R.id.hole_info_layout, HoleInfoActivity.class);
        XListView listView = (XListView) list.findViewById(R.id.activity_hole_info_listView);
        // Holes fill rows 1 and 2 of the first page, which is asked for as page 1.
        waitUntil("the holes", () -> textOf(row(listView, 1)).contains("KD-2026-001"));
        assertTrue(textOf(row(listView, 2)).contains("KD-2026-002"));
        // The first status counter shows 1 for the loaded holes.
        assertEquals("1", text(list, R.id.activity_hole_info_flowStatusText1));
        assertEquals("1", server.lastRequest("getHoleInfoList").params.get("page"));

        clickRow(listView, 1);
        HoleInfoDetailActivity detail = follow(list, HoleInfoDetailActivity.class);
        // The id field fills once getHoleInfoDetail has answered for the hole's number HI001.
        waitUntil("the hole", () -> "KD-2026-001".equals(text(detail, R.id.activity_hole_info_detail_idText)));
        assertEquals("楼板孔洞", text(detail, R.id.activity_hole_info_detail_typeText));
        assertEquals("2026-12-17", text(detail, R.id.activity_hole_info_detail_nextcheckdateText));
        assertEquals("HI001", server.lastRequest("getHoleInfoDetail").params.get("holeinfono"));
    }

    @Test
    public void holeListShowsFailureAnswer() {
        server.answer("getHoleInfoList", "{\"result\":\"false\"}");
        openModule(R.id.hole_info_layout, HoleInfoActivity.class);
        waitForToast("请求失败");
    }

    @Test
    public void searchSendsStatusAndRoomToTheList() {
        HoleInfoActivity list = openModule(R.id.hole_info_layout, HoleInfoActivity.class);
        // The search screen shows the project name as soon as it opens, so the base data is waited
        // for first.
        waitForBaseData();
        ((HeaderLayout) list.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        HoleInfoSearchActivity search = follow(list, HoleInfoSearchActivity.class);
        assertEquals("华东电厂二期扩建工程", text(search, R.id.activity_hole_info_search_projectText));
        search.findViewById(R.id.activity_hole_info_search_statusText).performClick();
        // 验收合格 is sent as statusno 02.
        clickPopupItem("验收合格");
        ((EditText) search.findViewById(R.id.activity_hole_info_search_roomnoText)).setText("R205");
        search.findViewById(R.id.activity_hole_info_search_searchText).performClick();
        HoleInfoActivity found = follow(search, HoleInfoActivity.class);
        XListView listView = (XListView) found.findViewById(R.id.activity_hole_info_listView);
        waitUntil("the found holes", () -> textOf(row(listView, 1)).contains("KD-2026-002"));
        // Only KD-2026-002 matches the status and room, so the new list has exactly one row.
        assertEquals(1, rows(listView).size());
        assertEquals("02", server.lastRequest("getHoleInfoList").params.get("statusno"));
        assertEquals("R205", server.lastRequest("getHoleInfoList").params.get("roomno"));
    }

    @Test
    public void searchAsksForTheProjectBeforeTheSet() {
        // Base data is not awaited and no project is chosen, so picking the set must prompt for
        // the project first.
        HoleInfoActivity list = openModule(R.id.hole_info_layout, HoleInfoActivity.class);
        ((HeaderLayout) list.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        HoleInfoSearchActivity search = follow(list, HoleInfoSearchActivity.class);
        search.findViewById(R.id.activity_hole_info_search_setText).performClick();
        // The prompt is read from the dialog window's whole text.
        assertTrue(textOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请先选择工程项目！"));
    }
}
