/*
 * Covers the left-item module: the list's two tabs, search, a failing list answer, recording a
 * manager, completing an item through its workflow step, and a photo upload failure that must stop
 * that step. openItem opens the module, waits for a tab to load and opens the row at a given
 * position. completeItem builds on it for the 完成 path and returns without waiting for the outcome.
 * The detail's title button is hidden for a handled item and shown for one still to handle once it
 * has loaded, so tests wait for it to become visible before pressing it.
 */
package net.telvonix.mobileZhhx;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.left.LeftDetailActivity;
import net.telvonix.mobileZhhx.activity.left.LeftListActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LeftItemTest extends AppTestBase {

    @Test
    public void leftItemsShowByStateAndOpenOne() {
        // Tab 1, position 1 is the handled item YL-003, and its title button stays hidden, so it
        // offers no action.
        LeftDetailActivity item = openItem(1, 1);
        waitUntil("the item", () -> "YL-003".equals(text(item, R.id.activity_left_detail_leftitemidText)));
        assertEquals("地面积水", text(item, R.id.activity_left_detail_descText));
        assertTrue(((TitleView) item.findViewById(R.id.titleview)).getRightBtn().getVisibility() != View.VISIBLE);
        assertEquals("LI003", server.lastRequest("getLeftItemDetail").params.get("leftitemno"));
    }

    @Test
    public void leftItemSearchListsTheMatchingItem() {
        LeftListActivity items = openModule(R.id.activity_main_new_left, LeftListActivity.class);
        View tab = items.getSupportFragmentManager().getFragments().get(0).getView();
        ListView list = (ListView) tab.findViewById(R.id.fragment_left_list_listView);
        waitUntil("the items", () -> rows(list).size() == 2);
        // settle lets pending work finish before typing, so the single row checked next comes from
        // the search.
        settle();
        type(tab, R.id.fragment_left_list_searchEdit, "YL-002");
        tab.findViewById(R.id.fragment_left_list_searchImage).performClick();
        waitUntil("the found item", () -> rows(list).size() == 1 && rows(list).get(0).contains("桥架盖板缺失"));
        // The typed number goes to the server as searchkey.
        assertEquals("YL-002", server.lastRequest("getLeftItemList").params.get("searchkey"));
    }

    @Test
    public void leftItemListShowsFailureAnswer() {
        // A false result for the list request is shown as a failure toast.
        server.answer("getLeftItemList", "{\"result\":\"false\"}");
        openModule(R.id.activity_main_new_left, LeftListActivity.class);
        waitForToast("请求失败");
    }

    @Test
    public void managerOfALeftItemIsRecorded() {
        // Position 1 of tab 0 is item LI001.
        LeftDetailActivity item = openItem(0, 1);
        TitleView title = (TitleView) item.findViewById(R.id.titleview);
        waitUntil("the item", () -> title.getRightBtn().getVisibility() == View.VISIBLE);
        // Pressing the title button before a manager is chosen is refused at once with a toast and
        // sends nothing.
        title.getRightBtn().performClick();
        assertEquals("请选择责任人", ShadowToast.getTextOfLatestToast());

        item.findViewById(R.id.activity_left_detail_managerText).performClick();
        PersonSelectActivity persons = follow(item, PersonSelectActivity.class);
        ListView list = (ListView) persons.findViewById(R.id.person_list);
        // More than three entries are awaited before position 2 is clicked, so the click lands on
        // a loaded person; that person is 李四, sent as LISI.
        waitUntil("the persons", () -> list.getAdapter().getCount() > 3);
        clickRow(list, 2);
        ((TitleView) persons.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(item, persons);
        assertEquals("李四", text(item, R.id.activity_left_detail_managerText));
        title.getRightBtn().performClick();
        clickPopupItem("保存");
        // The screen finishes after the save, so waiting on isFinishing makes the saveILeftManager
        // request readable.
        waitUntil("the save", item::isFinishing);
        assertEquals("LI001", server.lastRequest("saveILeftManager").params.get("leftno"));
        assertEquals("LISI", server.lastRequest("saveILeftManager").params.get("manager"));
    }

    @Test
    public void leftItemIsCompletedByItsWorkflowStep() {
        LeftDetailActivity item = completeItem();
        waitUntil("the step", item::isFinishing);
        // Position 2 of tab 0 is item LI002, and opeCmd 0 is what 完成 sends for it.
        assertEquals("LI002", server.lastRequest("operateLeftItem").params.get("pkValue"));
        assertEquals("0", server.lastRequest("operateLeftItem").params.get("opeCmd"));
    }

    @Test
    public void leftItemStepShowsTheRefusal() {
        server.answer("operateLeftItem", "{\"result\":\"false\",\"msg\":\"遗留项尚未整改\"}");
        completeItem();
        waitForToast("遗留项尚未整改");
    }

    @Test
    public void leftItemWhosePhotoFailsToUploadIsNotCompleted() throws Exception {
        // The upload is set to fail with a 500 before the item is opened; a failed photo upload
        // must keep the step from being sent.
        server.fail("mobileUploadFileServlet", 500);
        LeftDetailActivity item = openItem(0, 2);
        TitleView title = (TitleView) item.findViewById(R.id.titleview);
        waitUntil("the item", () -> title.getRightBtn().getVisibility() == View.VISIBLE);
        item.findViewById(R.id.view_attachment_add_add).performClick();
        pickPhotos(item, 1);
        title.getRightBtn().performClick();
        clickPopupItem("完成");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("文件上传失败");
        // settle lets any remaining work run, so a null last request shows that the step was never
        // sent, not merely not sent yet.
        settle();
        assertNull(server.lastRequest("operateLeftItem"));
    }

    /**
     * Opens tab 0 at position 2, waits for the title button, then picks 完成 and confirms.
     */
    private LeftDetailActivity completeItem() {
        LeftDetailActivity item = openItem(0, 2);
        TitleView title = (TitleView) item.findViewById(R.id.titleview);
        waitUntil("the item", () -> title.getRightBtn().getVisibility() == View.VISIBLE);
        title.getRightBtn().performClick();
        clickPopupItem("完成");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        return item;
    }

    /** The item in the row (header counted) of the tab: 0 to handle, 1 handled. */
    private LeftDetailActivity openItem(int tab, int position) {
        LeftListActivity items = openModule(R.id.activity_main_new_left, LeftListActivity.class);
        ListView list = (ListView) items.getSupportFragmentManager().getFragments().get(tab).getView()
                .findViewById(R.id.fragment_left_list_listView);
        // A row with 移交单编号 at position 2 marks a loaded tab, and the text at position 1 confirms
        // which tab is showing.
        waitUntil("the items", () -> textOf(row(list, 2)).contains("移交单编号"));
        assertTrue(textOf(row(list, 1)).contains(tab == 0 ? "墙面预留孔未封堵" : "地面积水"));
        clickRow(list, position);
        return follow(items, LeftDetailActivity.class);
    }
}
