/*
 * Tests the 工器具 screens: the QR lookup of one tool, and three slip kinds, receive, return and
 * delay, that share one path. A slip is opened from its list, created with the header's add
 * button, or taken from the first draft. The title's menu saves it, after which the title offers
 * to start its workflow and the approval screen picks the next person. The private helpers carry
 * that path for each kind, given its list, title and button ids. Tests check the server's last
 * request per action, where the type sent is 0 for receive, 1 for return and 2 for delay.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.MainActivity_new;
import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsDelayActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsDelayDetailActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsReceiveActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsReceiveDetailActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsReturnActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsReturnDetailActivity;
import net.telvonix.mobileZhhx.activity.tools.ToolsSearchDetailActivity;
import net.telvonix.mobileZhhx.view.TitleView;
import net.telvonix.mobileZhhx.view.xlist.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 工器具查询, 领用, 归还, 延期: tools looked up by their QR code, and the slips that receive, return and delay them. */
public class ToolsTest extends AppTestBase {
    /**
     * A scanned code that the server answers as the idle tool 电动扳手, saved on slips as GJ0001.
     */
    private static final String IDLE_TOOL = "698aca4c-ed55-42ff-967a-ca19bd7e5b68";
    /**
     * A scanned code answered as a tool already received, saved as GJ0002; a receive slip refuses
     * it, while return and delay slips take it.
     */
    private static final String RECEIVED_TOOL = "65eb2b55-f137-45c7-ade7-9a608697a263";

    private ToolsSearchDetailActivity lookUp(String code) {
        MainActivity_new main = loginToMainScreen();
        main.findViewById(R.id.tools_search_layout).performClick();
        // The scan result is handed back to the main screen, which then opens the detail screen
        // for the code.
        scanForResult(main, code);
        return follow(main, ToolsSearchDetailActivity.class);
    }

    @Test
    public void toolLookupByScanShowsTheTool() {
        ToolsSearchDetailActivity detail = lookUp(IDLE_TOOL);
        TextView name = detail.findViewById(R.id.activity_tools_search_detail_nameText);
        waitUntil("the tool", () -> "电动扳手".equals(name.getText().toString()));
        assertEquals("闲置", text(detail, R.id.activity_tools_search_detail_statusText));
        // The lookup sends the scanned code as uuid.
        assertEquals(IDLE_TOOL, server.lastRequest("getToolsInfo").params.get("uuid"));
    }

    @Test
    public void toolLookupOfUnknownCodeSaysNotFound() {
        lookUp("GQJ-UNKNOWN");
        waitForToast("未找到该工器具");
    }

    // 领用

    @Test
    public void receiveSlipOpensAndIsSentOnInItsWorkflow() {
        ToolsReceiveActivity slips = openModule(R.id.tools_receive_layout, ToolsReceiveActivity.class);
        ListView list = slips.findViewById(R.id.activity_tools_receive_listView);
        // There are four adapter rows, and position 2 holds the slip named in the assertion,
        // 锅炉本体安装工器具领用.
        waitUntil("the slips", () -> list.getAdapter().getCount() == 4);
        assertTrue(textOf(row(list, 2)).contains("锅炉本体安装工器具领用"));
        list.performItemClick(null, 2, 2);
        ToolsReceiveDetailActivity slip = follow(slips, ToolsReceiveDetailActivity.class);
        // Opening a slip queries its workflow step with operateToolsItem, so once that request
        // exists the slip has loaded its step.
        waitUntil("the slip's workflow step", () -> server.lastRequest("operateToolsItem") != null);
        assertEquals("锅炉本体安装工器具领用", text(slip, R.id.activity_tools_receive_detail_themeEdit));
        assertEquals("LY0002", server.lastRequest("getToolsReceiveDetail").params.get("receiveno"));
        // Receive slips send type 0 here, as they do in the delete below.
        assertStep("0", "LY0002");
    }

    @Test
    public void newReceiveSlipScansItsToolsSavesAndStartsItsWorkflow() {
        ToolsReceiveDetailActivity slip = newSlip(R.id.tools_receive_layout, ToolsReceiveActivity.class,
                ToolsReceiveDetailActivity.class);
        scanTool(slip, R.id.activity_tools_receive_detail_scanBtn, R.id.activity_tools_receive_detail_listView, IDLE_TOOL);
        ((EditText) slip.findViewById(R.id.activity_tools_receive_detail_themeEdit)).setText("汽机房吊装领用");
        // The receiver goes out as ZHANGSAN and the scanned tool inside toolsarr.
        Map<String, String> saved = operate(slip, R.id.titleview, "领用", "saveToolsReceive");
        assertEquals("汽机房吊装领用", saved.get("theme"));
        assertEquals("ZHANGSAN", saved.get("receiver"));
        assertTrue(saved.get("toolsarr").contains("GJ0001"));
        // The new slip's number, LY0003, comes from the save and is then used for the workflow.
        startWorkflow(slip, R.id.titleview, "0", "LY0003", "WANGWU");
    }

    @Test
    public void receiveDraftIsSentOnUnderItsOwnNumber() {
        ToolsReceiveDetailActivity slip = draft(R.id.tools_receive_layout, ToolsReceiveActivity.class,
                R.id.activity_tools_receive_listView, ToolsReceiveDetailActivity.class);
        // A draft is saved under its own number rather than a new one.
        assertEquals("LY0001", operate(slip, R.id.titleview, "领用", "saveToolsReceive").get("receiveno"));
        startWorkflow(slip, R.id.titleview, "0", "LY0001", "WANGWU");
    }

    @Test
    public void receiveSlipNeedsATheme() {
        ToolsReceiveDetailActivity slip = newSlip(R.id.tools_receive_layout, ToolsReceiveActivity.class,
                ToolsReceiveDetailActivity.class);
        // With no theme the save is refused at once, so no wait is needed for the toast.
        slip.<TitleView>findViewById(R.id.titleview).getRightBtn().performClick();
        clickPopupItem("保存");
        assertEquals("请输入领用主题", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void receiveSlipRefusesAToolThatIsNotIdle() {
        ToolsReceiveDetailActivity slip = newSlip(R.id.tools_receive_layout, ToolsReceiveActivity.class,
                ToolsReceiveDetailActivity.class);
        slip.findViewById(R.id.activity_tools_receive_detail_scanBtn).performClick();
        scanForResult(slip, RECEIVED_TOOL);
        // A receive slip accepts only idle tools.
        waitForToast("工器具未闲置");
    }

    @Test
    public void receiveSlipIsRemoved() {
        removeFirstSlip(R.id.tools_receive_layout, ToolsReceiveActivity.class, R.id.activity_tools_receive_listView);
        // Removal sends the slip kind as type and the slip number as itemno.
        assertEquals("0", server.lastRequest("deleteToolsItem").params.get("type"));
        assertEquals("LY0001", server.lastRequest("deleteToolsItem").params.get("itemno"));
    }

    // 归还

    @Test
    public void returnSlipOpensAndIsSentOnInItsWorkflow() {
        ToolsReturnActivity slips = openModule(R.id.tools_return_layout, ToolsReturnActivity.class);
        ListView list = slips.findViewById(R.id.activity_tools_return_listView);
        waitUntil("the slips", () -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 2, 2);
        ToolsReturnDetailActivity slip = follow(slips, ToolsReturnDetailActivity.class);
        waitUntil("the slip's workflow step", () -> server.lastRequest("operateToolsItem") != null);
        assertEquals("锅炉本体工器具归还", text(slip, R.id.activity_tools_return_detail_themeEdit));
        // The returner shows by name, 张三.
        assertEquals("张三", text(slip, R.id.activity_tools_return_detail_returnerText));
        assertStep("1", "GH0002");
    }

    @Test
    public void newReturnSlipScansItsToolsSavesAndStartsItsWorkflow() {
        ToolsReturnDetailActivity slip = newSlip(R.id.tools_return_layout, ToolsReturnActivity.class,
                ToolsReturnDetailActivity.class);
        scanTool(slip, R.id.activity_tools_return_detail_scanBtn, R.id.activity_tools_return_detail_listView, RECEIVED_TOOL);
        ((EditText) slip.findViewById(R.id.activity_tools_return_detail_themeEdit)).setText("葫芦归还");
        // The return screen's title id is titleView, unlike titleview on the other two kinds.
        Map<String, String> saved = operate(slip, R.id.titleView, "归还", "saveToolsReturn");
        assertEquals("葫芦归还", saved.get("theme"));
        assertTrue(saved.get("toolsarr").contains("GJ0002"));
        startWorkflow(slip, R.id.titleView, "1", "GH0003", "WANGWU");
    }

    @Test
    public void returnDraftIsSentOnUnderItsOwnNumber() {
        ToolsReturnDetailActivity slip = draft(R.id.tools_return_layout, ToolsReturnActivity.class,
                R.id.activity_tools_return_listView, ToolsReturnDetailActivity.class);
        assertEquals("GH0001", operate(slip, R.id.titleView, "归还", "saveToolsReturn").get("returnno"));
        startWorkflow(slip, R.id.titleView, "1", "GH0001", "WANGWU");
    }

    @Test
    public void returnSlipRefusesAToolThatIsNotReceived() {
        ToolsReturnDetailActivity slip = newSlip(R.id.tools_return_layout, ToolsReturnActivity.class,
                ToolsReturnDetailActivity.class);
        slip.findViewById(R.id.activity_tools_return_detail_scanBtn).performClick();
        scanForResult(slip, IDLE_TOOL);
        // A return slip refuses an idle tool.
        waitForToast("该工器具当前是闲置状态，无法进行归还");
    }

    @Test
    public void returnSlipIsRemoved() {
        removeFirstSlip(R.id.tools_return_layout, ToolsReturnActivity.class, R.id.activity_tools_return_listView);
        assertEquals("1", server.lastRequest("deleteToolsItem").params.get("type"));
        assertEquals("GH0001", server.lastRequest("deleteToolsItem").params.get("itemno"));
    }

    // 延期

    @Test
    public void delaySlipOpensAndIsSentOnInItsWorkflow() {
        ToolsDelayActivity slips = openModule(R.id.tools_delay_layout, ToolsDelayActivity.class);
        ListView list = slips.findViewById(R.id.activity_tools_delay_listView);
        waitUntil("the slips", () -> list.getAdapter().getCount() == 4);
        list.performItemClick(null, 2, 2);
        ToolsDelayDetailActivity slip = follow(slips, ToolsDelayDetailActivity.class);
        waitUntil("the slip's workflow step", () -> server.lastRequest("operateToolsItem") != null);
        assertEquals("千斤顶", text(slip, R.id.activity_tools_delay_detail_nameText));
        // The delay slip shows the tool's name and its requested delay date.
        assertEquals("2026-12-18", text(slip, R.id.activity_tools_delay_detail_delayDateText));
        assertStep("2", "YQ0002");
    }

    @Test
    public void newDelaySlipScansItsToolSavesAndStartsItsWorkflow() {
        // A new delay slip opens the scanner at once.
        ToolsDelayDetailActivity slip = newSlip(R.id.tools_delay_layout, ToolsDelayActivity.class,
                ToolsDelayDetailActivity.class);
        // The scanner is already open, so the code goes straight into the slip, which then shows
        // the tool.
        scanForResult(slip, RECEIVED_TOOL);
        TextView name = slip.findViewById(R.id.activity_tools_delay_detail_nameText);
        waitUntil("the tool", () -> "手拉葫芦".equals(name.getText().toString()));
        Map<String, String> saved = operate(slip, R.id.titleview, "延期", "saveToolsDelay");
        // A delay slip is saved for one tool, sent by its scanned uuid and its toolsno.
        assertEquals(RECEIVED_TOOL, saved.get("uuid"));
        assertEquals("GJ0002", saved.get("toolsno"));
        // Delay slips go to LISI as the next person; receive and return slips go to WANGWU.
        startWorkflow(slip, R.id.titleview, "2", "YQ0003", "LISI");
    }

    @Test
    public void delayDraftIsSentOnUnderItsOwnNumber() {
        ToolsDelayDetailActivity slip = draft(R.id.tools_delay_layout, ToolsDelayActivity.class,
                R.id.activity_tools_delay_listView, ToolsDelayDetailActivity.class);
        assertEquals("YQ0001", operate(slip, R.id.titleview, "延期", "saveToolsDelay").get("delayno"));
        startWorkflow(slip, R.id.titleview, "2", "YQ0001", "LISI");
    }

    @Test
    public void delaySlipSaveRefusedShowsTheServersMessage() {
        // A false result with a msg shows that msg, and the slip stays open.
        server.answer("saveToolsDelay", "{\"result\":\"false\",\"msg\":\"该工器具已有延期申请\"}");
        ToolsDelayDetailActivity slip = newSlip(R.id.tools_delay_layout, ToolsDelayActivity.class,
                ToolsDelayDetailActivity.class);
        scanForResult(slip, RECEIVED_TOOL);
        // The 保存 item sends the same saveToolsDelay request as 延期.
        operate(slip, R.id.titleview, "保存", "saveToolsDelay");
        waitForToast("该工器具已有延期申请");
        assertTrue(!slip.isFinishing());
    }

    @Test
    public void delaySlipIsRemoved() {
        removeFirstSlip(R.id.tools_delay_layout, ToolsDelayActivity.class, R.id.activity_tools_delay_listView);
        assertEquals("2", server.lastRequest("deleteToolsItem").params.get("type"));
        assertEquals("YQ0001", server.lastRequest("deleteToolsItem").params.get("itemno"));
    }

    @Test
    public void delaySlipsLoadAgainThePageThatFailed() {
        // A total of 30 with one row on page 1 leaves more to load, so the list enables pull
        // loading.
        server.answer("getToolsDelayList", "{\"result\":\"true\",\"total\":30,\"rows\":[{\"delayno\":\"YQ0001\",\"status\":\"00|编制\"}]}");
        ToolsDelayActivity slips = openModule(R.id.tools_delay_layout, ToolsDelayActivity.class);
        XListView list = slips.findViewById(R.id.activity_tools_delay_listView);
        waitUntil("more to load", list::getPullLoadEnable);
        server.fail("getToolsDelayList", 500);
        loadMore(list);
        // The failed page 2 is not counted as loaded.
        waitForToast("请求服务器失败");
        server.clear("getToolsDelayList");
        loadMore(list);
        waitUntil("the next page", () -> !list.getPullLoading());
        // Once the failing answer is cleared, the next load asks for page 2 again, not page 3.
        assertEquals("2", server.lastRequest("getToolsDelayList").params.get("page"));
    }

    /** From the slips of the module entry, the header's add button opens a new slip. */
    private <T extends Activity> T newSlip(int entry, Class<? extends Activity> slipsClass, Class<T> slipClass) {
        Activity slips = openModule(entry, slipsClass);
        // right_im is the header's add button on all three lists.
        slips.findViewById(R.id.right_im).performClick();
        return follow(slips, slipClass);
    }

    /** The first slip of the module's list, a draft, opened for editing once its detail is there. */
    private <T extends Activity> T draft(int entry, Class<? extends Activity> slipsClass, int listId, Class<T> slipClass) {
        Activity slips = openModule(entry, slipsClass);
        ListView list = slips.findViewById(listId);
        waitUntil("the slips", () -> list.getAdapter().getCount() == 4);
        // Position 1 is the first slip, a draft for every kind; 张三 on screen means its detail has
        // arrived.
        list.performItemClick(null, 1, 1);
        T slip = follow(slips, slipClass);
        waitUntil("the draft", () -> shows(slip, "张三"));
        return slip;
    }

    private void scanTool(Activity slip, int scanButton, int listId, String code) {
        slip.findViewById(scanButton).performClick();
        scanForResult(slip, code);
        ListView tools = slip.findViewById(listId);
        // The scanned tool must be the only row and carry a GQJ-2026 code.
        waitUntil("the scanned tool", () -> tools.getAdapter().getCount() == 1 && textOf(row(tools, 0)).contains("GQJ-2026"));
    }

    /** The title's 操作 menu item is chosen; returns what the save sent. */
    private Map<String, String> operate(Activity slip, int titleId, String item, String saveAction) {
        slip.<TitleView>findViewById(titleId).getRightBtn().performClick();
        clickPopupItem(item);
        // Waits only for the save request; what the slip does after it is left to the caller.
        waitUntil("the save", () -> server.lastRequest(saveAction) != null);
        return server.lastRequest(saveAction).params;
    }

    /**
     * After the save the slip goes on in its workflow: the title offers to start it, which opens the approval; the
     * first person of the next node is picked and the start sent.
     */
    private void startWorkflow(Activity slip, int titleId, String type, String slipNo, String person) {
        TitleView title = slip.findViewById(titleId);
        // Once saved, the title's right button shows 启动流程; the step query and the workflow
        // operation list are then checked for the slip number.
        waitUntil("the workflow start", () -> "启动流程".equals(title.getRightBtn().getText().toString()));
        assertStep(type, slipNo);
        assertEquals(slipNo, server.lastRequest("getWorkFlowOperationList").params.get("pkValue"));
        title.getRightBtn().performClick();
        // Index 0 picks the first person offered for the next node.
        pickNextPersonAndConfirm(follow(slip, ApprovalActivity.class), 0);
        waitForToast("启动流程成功");
        assertEquals(slipNo, server.lastRequest("startWorkFlow").params.get("pkValue"));
        assertEquals(person, server.lastRequest("startWorkFlow").params.get("todoUser"));
    }

    private void assertStep(String type, String slipNo) {
        // Waiting first lets the step request arrive; the type and item number of the latest one
        // are then compared.
        waitUntil("the workflow step", () -> server.lastRequest("operateToolsItem") != null);
        assertEquals(type, server.lastRequest("operateToolsItem").params.get("type"));
        assertEquals(slipNo, server.lastRequest("operateToolsItem").params.get("itemno"));
    }

    private void removeFirstSlip(int entry, Class<? extends Activity> slipsClass, int listId) {
        Activity slips = openModule(entry, slipsClass);
        ListView list = slips.findViewById(listId);
        waitUntil("the slips", () -> list.getAdapter().getCount() == 4);
        // The listener gets position 1, the first slip, and no view, so the test relies on the
        // listener going by position alone.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The removal is confirmed in the dialog before the test waits for the delete request.
        waitUntil("the removal", () -> server.lastRequest("deleteToolsItem") != null);
    }
}
