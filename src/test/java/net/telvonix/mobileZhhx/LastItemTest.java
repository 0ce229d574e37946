/*
 * Exercises the tail-item list and detail screens: listing by tab, search, a failing list answer,
 * completing an item with a note and a photo, a refused step, and the reload after the list is
 * recreated. openItem is the common entry: it opens the module, waits for a tab's rows, clicks
 * that tab's first item and waits for its detail to load. complete then drives the title menu and
 * confirms its dialog. Only after that can the operateLastItem and upload requests be read from
 * the server.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.last.LastDetailActivity;
import net.telvonix.mobileZhhx.activity.last.LastListActivity;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LastItemTest extends AppTestBase {

    @Test
    public void tailItemsShowByStateAndOpenOne() {
        // Tab 1 holds the handled items; its first one is WX-2026-003, whose key LT003 is sent as
        // lastitemno.
        LastDetailActivity item = openItem(1);
        assertEquals("平台栏杆焊接", text(item, R.id.activity_last_detail_lastitemcontentText));
        assertEquals("LT003", server.lastRequest("getLastItemDetail").params.get("lastitemno"));
    }

    @Test
    public void tailItemSearchListsTheMatchingItem() {
        LastListActivity items = openModule(R.id.last_manage_layout_, LastListActivity.class);
        View tab = items.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = (ListView) tab.findViewById(R.id.fragment_last_list_listView);
        waitUntil("the items", () -> rows(list).size() == 2);
        // settle lets pending work finish before typing, so the row count checked next comes from
        // the search.
        settle();
        type(tab, R.id.fragment_last_list_searchEdit, "WX-2026-002");
        tab.findViewById(R.id.fragment_last_list_searchImage).performClick();
        waitUntil("the found item", () -> rows(list).size() == 1 && rows(list).get(0).contains("螺栓复紧"));
        // The typed number goes to the server as searchkey, and the list then shows only the
        // single matching row.
        assertEquals("WX-2026-002", server.lastRequest("getLastItemList").params.get("searchkey"));
    }

    @Test
    public void tailItemListShowsFailureAnswer() {
        // A false result for the list request is shown as a failure toast.
        server.answer("getLastItemList", "{\"result\":\"false\"}");
        openModule(R.id.last_manage_layout_, LastListActivity.class);
        waitForToast("请求失败");
    }

    @Test
    public void tailItemIsCompletedWithNoteAndPhoto() throws Exception {
        // Tab 0's first item is WX-2026-001 with key LT001; the checks below rely on the step and
        // the upload both having been sent by the time the screen is finishing.
        LastDetailActivity item = openItem(0);
        ((EditText) item.findViewById(R.id.activity_last_detail_noteEdit)).setText("已补漆");
        item.findViewById(R.id.view_attachment_add_add).performClick();
        pickPhotos(item, 1);
        complete(item);
        waitUntil("the upload", item::isFinishing);
        assertEquals("LT001", server.lastRequest("operateLastItem").params.get("pkValue"));
        // opeCmd 03 is what 完成 sends, and dutyteam carries the same duty team that openItem saw in
        // the list row.
        assertEquals("03", server.lastRequest("operateLastItem").params.get("opeCmd"));
        assertEquals("已补漆", server.lastRequest("operateLastItem").params.get("note"));
        assertEquals("安装一公司第一施工队", server.lastRequest("operateLastItem").params.get("dutyteam"));
        assertEquals("LT001", server.lastRequest("mobileUploadFileServlet").params.get("keyNo"));
    }

    @Test
    public void tailItemStepShowsTheRefusal() {
        // A false result with a msg makes the screen show that msg as its toast.
        server.answer("operateLastItem", "{\"result\":\"false\",\"msg\":\"尾项尚未处理\"}");
        complete(openItem(0));
        waitForToast("尾项尚未处理");
    }

    @Test
    public void itemCompletedAfterTheListWasRecreatedReloadsTheShownTabs() {
        // The list is built by hand here rather than through openModule, so the login is done
        // directly first.
        loginToMainScreen();
        Intent intent = new Intent(App.ctx, LastListActivity.class);
        ActivityController<LastListActivity> first = Robolectric.buildActivity(LastListActivity.class, intent).setup();
        settle();
        // The device rotates while an item is open: the list is recreated, and gets the result before it resumes.
        Bundle state = new Bundle();
        // The first activity is taken down with its state saved into the bundle, and the second is
        // rebuilt from that bundle but stops short of resume.
        first.pause().stop().saveInstanceState(state).destroy();
        ActivityController<LastListActivity> again = Robolectric.buildActivity(LastListActivity.class, intent)
                .create(state).start().restoreInstanceState(state).postCreate(state);
        settle();
        // Counting requests here separates the reload from the loads made while the two activities
        // were created.
        int loads = server.requests().size();
        // The result reaches the recreated list while it is not yet resumed; the reload is then
        // expected once it resumes.
        shadowOf(again.get()).callOnActivityResult(LastListActivity.REQUEST_CODE_LAST, Activity.RESULT_OK, null);
        again.resume().visible();
        settle();
        // Exactly two new requests are expected for the shown tabs, and the first tab then holds
        // two rows again.
        assertEquals(loads + 2, server.requests().size());
        ListView list = (ListView) again.get().getSupportFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.fragment_last_list_listView);
        assertEquals(2, rows(list).size());
    }

    /**
     * Opens the title menu, picks 完成 and accepts the confirmation dialog; the step runs
     * asynchronously, so callers wait on isFinishing or on a toast.
     */
    private static void complete(LastDetailActivity item) {
        ((TitleView) item.findViewById(R.id.titleview)).getRightBtn().performClick();
        clickPopupItem("完成");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    /** The first item of the tab (0 to handle, 1 handled), opened and loaded. */
    private LastDetailActivity openItem(int tab) {
        LastListActivity items = openModule(R.id.last_manage_layout_, LastListActivity.class);
        ListView list = (ListView) items.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.fragment_last_list_listView);
        // A row with 尾项单号 at position 2 shows the tab has loaded; position 1 is then the first
        // item, and its duty team is checked before it is opened.
        waitUntil("the items", () -> textOf(row(list, 2)).contains("尾项单号"));
        assertTrue(textOf(row(list, 1)).contains("责任施工队：安装一公司第一施工队"));
        clickRow(list, 1);
        LastDetailActivity item = follow(items, LastDetailActivity.class);
        // Tab 0 expects WX-2026-001 and any other tab expects WX-2026-003.
        String id = tab == 0 ? "WX-2026-001" : "WX-2026-003";
        waitUntil("the item", () -> id.equals(text(item, R.id.activity_last_detail_lastitemidText)));
        return item;
    }
}
