/*
 * Drives the 施工任务单 list screen against the test server. Each test opens the list of orders that
 * have no daily report. It then ticks an order and confirms the report, presses the report button
 * with nothing ticked, or searches. Assertions read both the screen (rows, toasts, the confirm
 * dialog) and the parameters of the last request the server got for each action, so each test
 * checks what was sent as well as what was shown.
 */
package net.telvonix.mobileZhhx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import net.telvonix.mobileZhhx.activity.project.ProjectListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 施工任务单: the task orders with no daily report, and a daily report made from the ticked ones. */
public class TaskOrderTest extends AppTestBase {

    /** The order list loaded (header, two orders, footer). */
    private ProjectListActivity openOrders() {
        ProjectListActivity orders = openModule(R.id.sgrwd_new_layout, ProjectListActivity.class);
        ListView list = orders.findViewById(R.id.project_list);
        waitUntil("the orders", () -> list.getAdapter().getCount() == 4);
        // Row 2 is the second order, after the header at 0 and the first order at 1;
        // reportSecondOrder ticks this same row.
        assertEquals("1号锅炉平台扶梯安装", text(row(list, 2), R.id.rwnam));
        return orders;
    }

    /** The user ticks the second order, asks for the daily report and confirms. */
    private static void reportSecondOrder(ProjectListActivity orders) {
        ListView list = orders.findViewById(R.id.project_list);
        ((CheckBox) row(list, 2).findViewById(R.id.project_btn_deal)).setChecked(true);
        orders.findViewById(R.id.title_right_btn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否生成日报", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void dailyReportIsMadeFromTickedOrder() {
        ProjectListActivity orders = openOrders();
        reportSecondOrder(orders);
        waitForToast("生成日报成功");
        // Only row 2 is ticked, so rwdnos holds just RWD0002.
        assertEquals("RWD0002", server.lastRequest("createTaskDailyReport").params.get("rwdnos"));
    }

    @Test
    public void noTickedOrderMakesNoReport() {
        ProjectListActivity orders = openOrders();
        orders.findViewById(R.id.title_right_btn).performClick();
        assertEquals("请先选择要生成日报的项目", ShadowToast.getTextOfLatestToast());
        // The toast comes straight from the click and no request is made; the test expects
        // lastRequest to give null for an action that was never called.
        assertNull(server.lastRequest("createTaskDailyReport"));

        ListView list = orders.findViewById(R.id.project_list);
        ((EditText) orders.findViewById(R.id.name_input)).setText("SGRW-C0101-001");
        orders.findViewById(R.id.search_input).performClick();
        // A search hit leaves three adapter rows (header, one order, footer), so the single order
        // sits at position 1.
        waitUntil("the search", () -> list.getAdapter().getCount() == 3 && "1号锅炉钢架安装".equals(text(row(list, 1), R.id.rwnam)));
        // The search text goes out under the parameter named seach.
        assertEquals("SGRW-C0101-001", server.lastRequest("getNoneReportTaskList").params.get("seach"));
    }

    @Test
    public void failedReportShowsNetworkMessage() {
        server.fail("createTaskDailyReport", 500);
        reportSecondOrder(openOrders());
        // A 500 answer is shown as the app's netnotavaliable string.
        waitUntil("the failure", () -> App.ctx.getString(R.string.netnotavaliable).equals(ShadowToast.getTextOfLatestToast()));
    }
}
