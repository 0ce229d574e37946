/*
 * Drives the steel-part count. The test opens the module's task list, opens the first delivery
 * task's parts, ticks parts and types their counts, then sends with the title button. send waits
 * for three conditions: the stub server has recorded the expected number of inventoryParts
 * requests, it has recorded one more getDeliveryParts than that, and every part is unticked.
 * Together these show the parts list was reloaded after each send. The tests then read the JSON
 * the count carried, which lists only the ticked parts, each with its count and part id.
 */
package net.telvonix.mobileZhhx;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.construct.ConstructDealActivity;
import net.telvonix.mobileZhhx.activity.construct.ConstructTaskListaActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** 钢结构清点: the delivery tasks, their parts, and the count sent for the ticked parts. */
public class SteelCountTest extends AppTestBase {

    /** The first delivery task's parts screen, its parts loaded (header, three parts, footer). */
    private ConstructDealActivity openFirstTask() {
        ConstructTaskListaActivity tasks = openModule(R.id.gjgqd_layout, ConstructTaskListaActivity.class);
        ListView list = tasks.findViewById(R.id.construct_task_list);
        // Two tasks plus a header and a footer make four adapter rows. Row 1 is the first task.
        waitUntil("the delivery tasks", () -> list.getAdapter().getCount() == 4);
        assertEquals("1号锅炉钢架第一层吊装", text(row(list, 1), R.id.zynrdsc));
        assertEquals("GJG-YJ-2026-002", text(row(list, 2), R.id.yjdid));
        clickRow(list, 1);
        ConstructDealActivity deal = follow(tasks, ConstructDealActivity.class);
        ListView parts = deal.findViewById(R.id.deal_task_list);
        waitUntil("the parts", () -> parts.getAdapter().getCount() == 5);
        // The parts are fetched by the task's delivery number, sent as yjdno.
        assertEquals("YJD0001", server.lastRequest("getDeliveryParts").params.get("yjdno"));
        assertEquals("钢柱 H400×400×13×21", text(row(parts, 1), R.id.partnam));
        return deal;
    }

    /** The user ticks the part at the list position and types its count. */
    private static void count(ConstructDealActivity deal, int position, String number) {
        ListView parts = deal.findViewById(R.id.deal_task_list);
        ((CheckBox) row(parts, position).findViewById(R.id.radio_btn_deal)).setChecked(true);
        ((EditText) row(parts, position).findViewById(R.id.gj_number)).setText(number);
    }

    private static boolean ticked(ConstructDealActivity deal, int position) {
        return ((CheckBox) row(deal.findViewById(R.id.deal_task_list), position).findViewById(R.id.radio_btn_deal)).isChecked();
    }

    private void send(ConstructDealActivity deal, int sends) {
        deal.findViewById(R.id.title_right_btn).performClick();
        // getDeliveryParts must be counted at sends + 1, because the parts are loaded once when
        // the screen opens and again after each send.
        waitUntil("the count sent", () -> server.requests().stream().filter(r -> r.path.endsWith("/inventoryParts")).count() == sends
                && server.requests().stream().filter(r -> r.path.endsWith("/getDeliveryParts")).count() == sends + 1
                && !ticked(deal, 1) && !ticked(deal, 2) && !ticked(deal, 3));
        // The toast is checked only after the reload, so it belongs to the send just made.
        assertEquals("请点成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countSentTwiceHoldsEachTickedPartOnce() {
        ConstructDealActivity deal = openFirstTask();
        count(deal, 1, "2");
        count(deal, 2, "4");
        send(deal, 1);
        // The JSON array holds the ticked parts in list order, each with partnum as typed and its
        // partid.
        assertEquals("[{\"partnum\":\"2\",\"partid\":\"GJ-Z-001\"},{\"partnum\":\"4\",\"partid\":\"GJ-L-002\"}]",
                server.lastRequest("inventoryParts").params.get("json"));
        assertEquals("YJD0001", server.lastRequest("inventoryParts").params.get("yjdno"));

        // The reloaded parts come unticked; the next count holds only what is ticked now.
        count(deal, 3, "6");
        send(deal, 2);
        assertEquals("[{\"partnum\":\"6\",\"partid\":\"GJ-C-003\"}]", server.lastRequest("inventoryParts").params.get("json"));

        // The tab of parts counted here shows all three.
        deal.findViewById(R.id.done_this_button).performClick();
        ListView parts = deal.findViewById(R.id.deal_task_list);
        // The tab again holds a header, the three parts and a footer.
        assertEquals(5, parts.getAdapter().getCount());
        assertEquals("6", text(row(parts, 3), R.id.gj_number));
    }

    @Test
    public void tickedPartWithoutCountIsNotSent() {
        ConstructDealActivity deal = openFirstTask();
        ((CheckBox) row(deal.findViewById(R.id.deal_task_list), 1).findViewById(R.id.radio_btn_deal)).setChecked(true);
        deal.findViewById(R.id.title_right_btn).performClick();
        // A ticked part with an empty count stops the send at this toast, and no inventoryParts
        // request is recorded.
        assertEquals("请输入清点数量", ShadowToast.getTextOfLatestToast());
        assertNull(server.lastRequest("inventoryParts"));
    }

    @Test
    public void failedCountShowsNetworkMessage() {
        // inventoryParts answers with HTTP 500, and the screen is expected to show the app's
        // netnotavaliable string.
        server.fail("inventoryParts", 500);
        ConstructDealActivity deal = openFirstTask();
        count(deal, 1, "2");
        deal.findViewById(R.id.title_right_btn).performClick();
        waitUntil("the failure", () -> App.ctx.getString(R.string.netnotavaliable).equals(ShadowToast.getTextOfLatestToast()));
    }
}
