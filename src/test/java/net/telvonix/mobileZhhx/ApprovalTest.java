package net.telvonix.mobileZhhx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailActivity_new;
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailFJActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalDetailSPActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalHomeActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalHomeListActivity;
import net.telvonix.mobileZhhx.activity.approval.ApprovalListActivity;
import net.telvonix.mobileZhhx.activity.approval.CommActivity;
import net.telvonix.mobileZhhx.activity.msg.MessageActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.util.FileCheck;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 我的待办 (approvals) and 我的消息 (messages). */
public class ApprovalTest extends AppTestBase {
    private ApprovalDetailActivity_new detail;

    @Before
    public void todoTabFirst() {
        // the tab last chosen is kept in a static field while the process lives
        ApprovalHomeActivity.type = 0;
    }

    @Test
    public void homeCountsTodoDoneAndStartedAndATypesListPages() {
        ApprovalHomeActivity home = openModule(R.id.wddb_layout, ApprovalHomeActivity.class);
        GridView grid = home.findViewById(R.id.approvalhome_grid);
        // Two to-do types come back; the expected item texts put the type name and its count on
        // separate lines.
        waitUntil("the to-do types", () -> count(grid) == 2);
        assertEquals("工器具领用\n9\n", textOf(item(grid, 0)));
        home.findViewById(R.id.approvalhome_done).performClick();
        // The wait is on item 1's text rather than on the count, because the count alone would not
        // show that the tab switched.
        waitUntil("the done types", () -> textOf(item(grid, 1)).equals("工器具延期\n1\n"));
        home.findViewById(R.id.approvalhome_create).performClick();
        waitUntil("the started types", () -> textOf(item(grid, 1)).equals("工器具归还\n1\n"));
        // The started types are asked for by the logged-in user's id.
        assertEquals("ZHANGSAN", server.lastRequest("getWorkFlowStartList").params.get("userId"));

        // Going back to the to-do tab before clicking makes item 0 the first to-do type again.
        home.findViewById(R.id.approvalhome_undone).performClick();
        waitUntil("the to-do types", () -> textOf(item(grid, 1)).equals("限额领料\n8\n"));
        grid.performItemClick(item(grid, 0), 0, 0);
        ApprovalListActivity list = follow(home, ApprovalListActivity.class);
        ListView todos = list.findViewById(R.id.approval_list);
        // The first page holds 15 records; load more asks for page 2, which adds 2, for a total of
        // 17.
        waitUntil("the first page", () -> count(todos) == 15);
        assertTrue(rows(todos).get(0).contains("锅炉本体安装工器具领用"));
        // The chosen type's code travels inside the JSON searchParams value, so the test checks a
        // substring and not a parameter of its own.
        assertTrue(server.lastRequest("getWorkFlowTaskList").params.get("searchParams").contains("\"pgmId\":\"GQJLY\""));
        loadMore(todos);
        waitUntil("the second page", () -> count(todos) == 17);
        assertEquals("2", server.lastRequest("getWorkFlowTaskList").params.get("page"));
    }

    @Test
    public void failedLoadMoreIsRetriedWithTheSamePage() {
        ListView todos = todoList().findViewById(R.id.approval_list);
        // A 500 on load more must not advance the page counter: the retry after clear() still asks
        // for page 2, and the list grows from 15 to 17 as in a first try.
        server.fail("getWorkFlowTaskList", 500);
        loadMore(todos);
        waitForToast("网络不可用");
        // clear() drops the failure, so the retry gets the normal answer.
        server.clear("getWorkFlowTaskList");
        loadMore(todos);
        waitUntil("the second page", () -> count(todos) == 17);
        assertEquals("2", server.lastRequest("getWorkFlowTaskList").params.get("page"));
    }

    @Test
    public void homeSearchListsMatchingTodos() {
        ApprovalHomeActivity home = openModule(R.id.wddb_layout, ApprovalHomeActivity.class);
        ((EditText) home.findViewById(R.id.approvalhome_content)).setText("锅炉");
        home.findViewById(R.id.approvalhome_search).performClick();
        ApprovalListActivity list = follow(home, ApprovalListActivity.class);
        waitUntil("the found to-dos", () -> count(list.findViewById(R.id.approval_list)) == 15);
        // Opened from a search, the list titles itself 搜索结果 instead of the type's name.
        assertEquals("搜索结果", text(list, R.id.title_text));
        // The typed text is matched in searchParams in its percent-encoded form.
        assertTrue(server.lastRequest("getWorkFlowTaskList").params.get("searchParams").contains("%E9%94%85%E7%82%89"));
    }

    @Test
    public void homeShowsFailureWhenTypesFail() {
        // The types are asked for as the home screen starts, so the failure must be set before the
        // module opens.
        server.fail("getWorkFlowTodoList", 500);
        openModule(R.id.wddb_layout, ApprovalHomeActivity.class);
        // The home screen's toast for this 500 differs from the 网络不可用 toast that the list screens
        // show.
        waitForToast("请求失败，请检查网络");
    }

    @Test
    public void flatListShowsEachTabAndSearches() {
        ApprovalHomeActivity home = openModule(R.id.wddb_layout, ApprovalHomeActivity.class);
        // The filter button in the home title opens the flat list of to-dos instead of the
        // per-type grid.
        home.findViewById(R.id.eventhome_rightcontainer_filter).performClick();
        ApprovalHomeListActivity flat = follow(home, ApprovalHomeListActivity.class);
        ListView todos = flat.findViewById(R.id.approvalhomelist_list);
        waitUntil("the to-dos", () -> count(todos) == 15);
        flat.findViewById(R.id.approvalhomelist_done).performClick();
        // The wait checks a row's text as well as the count, since the tabs could share a count of
        // 2.
        waitUntil("the done", () -> count(todos) == 2 && rows(todos).get(0).contains("钢结构吊装工器具领用"));
        flat.findViewById(R.id.approvalhomelist_create).performClick();
        waitUntil("the started", () -> count(todos) == 2 && rows(todos).get(1).contains("钢结构吊装工器具归还"));
        ((EditText) flat.findViewById(R.id.approvalhomelist_content)).setText("吊装");
        flat.findViewById(R.id.approvalhomelist_search).performClick();
        // On the started tab the search goes to getWorkFlowTaskStartList, so waiting for that
        // request to carry the typed text shows the search follows the selected tab.
        waitUntil("the search", () -> server.lastRequest("getWorkFlowTaskStartList").params.get("searchParams")
                .contains("%E5%90%8A%E8%A3%85"));
    }

    @Test
    public void listShowsFailureWhenTodosFail() {
        // Only the task list fails; the home grid uses getWorkFlowTodoList and still loads, so the
        // toast comes from the flat list.
        server.fail("getWorkFlowTaskList", 500);
        ApprovalHomeActivity home = openModule(R.id.wddb_layout, ApprovalHomeActivity.class);
        home.findViewById(R.id.eventhome_rightcontainer_filter).performClick();
        follow(home, ApprovalHomeListActivity.class);
        waitForToast("网络不可用");
    }

    @Test
    public void detailShowsFieldsChildTabsAndFlowHistory() {
        ApprovalDetailActivity_new detail = todo();
        ListView children = detail.findViewById(R.id.approvaldetail_xp_childlistview);
        waitUntil("the child rows", () -> count(children) == 4);
        // Position 1 of the list's own adapter, headers included, draws the field list and the
        // child tabs, so both are reached through that view and not through the activity.
        View header = children.getAdapter().getView(1, null, children);
        ListView fields = header.findViewById(R.id.approvaldetail_xq_listview);
        assertEquals("主题：\n锅炉本体安装工器具领用\n", rows(fields).get(1));
        assertEquals("明细（1）\n工器具：\n手拉葫芦 5t\n", rows(children).get(0));
        assertEquals("LY0002", server.lastRequest("getBusinessDetail").params.get("pkValue"));

        RadioGroup tabs = header.findViewById(R.id.approvaldetail_xq_childTab);
        // Clicking the second tab reloads the child rows from another child table, named in
        // childName.
        tabs.getChildAt(1).performClick();
        waitUntil("the second tab", () -> rows(children).get(1).equals("意见：\n数量核实无误\n"));
        assertEquals("GQJLYCHK", server.lastRequest("getChildDetail").params.get("childName"));

        // The title's approval button opens the flow history for the same key; the history lists 3
        // nodes.
        detail.findViewById(R.id.approval_rightcontainer_approval).performClick();
        ApprovalDetailSPActivity history = follow(detail, ApprovalDetailSPActivity.class);
        ListView nodes = history.findViewById(R.id.approvaldetail_sp_listview);
        waitUntil("the flow history", () -> count(nodes) == 3);
        assertEquals("张三", text(item(nodes, 0), R.id.approvaldetail_current_handler));
        assertTrue(rows(nodes).get(1).startsWith("库管确认\n王五\n同意\n库存充足\n"));
        assertEquals("LY0002", server.lastRequest("getWorkFlowHistoryList").params.get("pkValue"));
    }

    @Test
    public void attachmentAndBodyAreDownloadedAndOpened() throws Exception {
        ApprovalDetailActivity_new detail = todo();
        View attachments = detail.findViewById(R.id.approval_rightcontainer_fujian);
        // The attachment button stays hidden until the count is known; its tip then shows 2,
        // matching the two rows of the attachment list.
        waitUntil("the attachment count", () -> attachments.getVisibility() == View.VISIBLE);
        assertEquals("2", text(detail, R.id.approval_rightcontainer_fujian_tip));
        attachments.performClick();
        ApprovalDetailFJActivity files = follow(detail, ApprovalDetailFJActivity.class);
        ListView list = files.findViewById(R.id.documentfrgment_listview);
        waitUntil("the attachments", () -> count(list) == 2);
        assertTrue(rows(list).get(1).contains("吊装方案.pdf"));
        clickRow(list, 1);
        // download() checks the file number sent and returns the saved file, whose content must
        // begin with a PDF header.
        File pdf = download(follow(files, FileCheck.class), "F0202");
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF-1.4"));

        ListView children = detail.findViewById(R.id.approvaldetail_xp_childlistview);
        ListView fields = children.getAdapter().getView(1, null, children).findViewById(R.id.approvaldetail_xq_listview);
        waitUntil("the fields", () -> count(fields) == 8);
        // Field 7, the last of 8, holds the document body; clicking its value opens FileCheck for
        // the body, saved under a .doc name.
        item(fields, 7).findViewById(R.id.approvaldetail_xq_value).performClick();
        File body = download(follow(detail, FileCheck.class), "DOC0002");
        assertTrue(body.getName().equals("DOC0002.doc"));
        // openFujian is called directly to check that the display name it is given reaches
        // FileCheck's name view.
        FileCheck.openFujian(files, "F0203", "说明");
        assertEquals("说明", text(follow(files, FileCheck.class), R.id.tv_file_name));
    }

    @Test
    public void agreeSendsCommentAndPickedNextPersons() {
        ApprovalActivity approval = act("同意");
        ListView users = nextPersons(approval);
        clickRow(users, 0);
        approval.findViewById(R.id.approval_multinext_add).performClick();
        PersonSelectActivity persons = follow(approval, PersonSelectActivity.class);
        ListView people = persons.findViewById(R.id.person_list);
        waitUntil("the persons", () -> count(people) == 3);
        clickRow(people, 2);
        ((TitleView) persons.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(approval, persons);

        approval.findViewById(R.id.uCommButton).performClick();
        CommActivity comm = follow(approval, CommActivity.class);
        ListView phrases = comm.findViewById(R.id.listView);
        waitUntil("the phrases", () -> count(phrases) == 2);
        // Picking the first common phrase fills the comment box with it.
        clickRow(phrases, 0);
        returnResult(approval, comm);
        assertEquals("同意领用", ((EditText) approval.findViewById(R.id.approval_comm)).getText().toString());

        confirm(approval);
        waitForToast("同意成功");
        assertSent("executeWorkFlowBranch", "pkValue", "LY0002", "todoNo", "TD0002", "operTyp", "00", "comm", "同意领用",
                "todoUser", "WANGWU;LISI", "commitNodeJson", "[{\"objNo\":\"N03\",\"users\":[\"WANGWU\",\"LISI\"]}]",
                "noticeUserList", "LISI");
        // Handing the approval result back to the stored detail screen makes that screen finish as
        // well.
        returnResult(detail, approval);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void agreeNeedsANextPerson() {
        ApprovalActivity approval = act("同意");
        nextPersons(approval);
        confirm(approval);
        // The check runs before any request, so the toast is there at once and naming the node; no
        // executeWorkFlowBranch request is made.
        assertEquals("请选择（或添加）库管发放后续处理人", ShadowToast.getTextOfLatestToast());
        assertEquals(null, server.lastRequest("executeWorkFlowBranch"));
    }

    @Test
    public void agreeShowsTheRefusal() {
        // A result text other than success is shown as the toast unchanged, and the approval
        // screen is not finished.
        server.answer("executeWorkFlowBranch", "{\"result\":\"任务已结束\"}");
        ApprovalActivity approval = act("同意");
        clickRow(nextPersons(approval), 0);
        confirm(approval);
        waitForToast("任务已结束");
        assertTrue(!approval.isFinishing());
    }

    @Test
    public void commonPhraseIsAdded() {
        ApprovalActivity approval = act("同意");
        approval.findViewById(R.id.uCommButton).performClick();
        CommActivity comm = follow(approval, CommActivity.class);
        ((TitleView) comm.findViewById(R.id.titleview)).getRightBtn().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("请库管尽快发放");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("添加成功");
        assertSent("addCommLangRecord", "vocSht", "请库管尽快发放", "pkValue", "LY0002", "tblNam", "GQJLYMST");
    }

    @Test
    public void sendBackGoesToThePickedNode() {
        ApprovalActivity approval = act("回退");
        ListView nodes = approval.findViewById(R.id.approval_backnode_listview);
        // Two earlier nodes are offered; picking row 1 sends that node's number as backObjectNo
        // with operTyp 04.
        waitUntil("the back nodes", () -> count(nodes) == 2);
        ((EditText) approval.findViewById(R.id.approval_comm)).setText("数量有误，请重新核对");
        clickRow(nodes, 1);
        confirm(approval);
        waitForToast("回退成功");
        assertSent("backWorkFlow", "backObjectNo", "N01", "comm", "数量有误，请重新核对", "operTyp", "04");
        // The back nodes were listed for the same to-do key.
        assertEquals("LY0002", server.lastRequest("getGoBackNodeList").params.get("pkValue"));
    }

    @Test
    public void sendBackNeedsACommentAndANode() {
        ApprovalActivity approval = act("回退");
        // The checks run in order, comment first, then node, so the node toast only shows once a
        // comment is filled in.
        confirm(approval);
        assertEquals("请填写处理意见", ShadowToast.getTextOfLatestToast());
        ((EditText) approval.findViewById(R.id.approval_comm)).setText("数量有误");
        confirm(approval);
        assertEquals("请选择回退节点", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void batchApprovesTheCheckedTodosOfOneKind() {
        ApprovalListActivity list = todoList();
        ListView todos = list.findViewById(R.id.approval_list);
        // A long press turns on check mode; idle() runs the posted UI work so the right title text
        // already reads 全不选.
        item(todos, 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全不选", text(list, R.id.right_text));
        list.findViewById(R.id.sure).performClick();
        // The operations popup appears after the click, so the test waits for any popup window
        // before picking 同意.
        waitUntil("the operations", () -> shadowOf(App.ctx).getLatestPopupWindow() != null);
        clickPopupItem("同意");
        ApprovalActivity approval = follow(list, ApprovalActivity.class);
        clickRow(nextPersons(approval), 0);
        confirm(approval);
        waitForToast("批量处理成功");
        // The 9 keys sent are fewer than the 15 rows shown; keys and to-do numbers go ';'-joined
        // in matching order, so the nth of one belongs to the nth of the other.
        assertSent("batchExecuteWorkFlow", "operTyp", "00",
                "pkValues", "LY0002;LY0010;LY0011;LY0012;LY0013;LY0014;LY0015;LY0016;LY0017",
                "todoNos", "TD0002;TD0010;TD0011;TD0012;TD0013;TD0014;TD0015;TD0016;TD0017");
        // Unlike a single agree, a successful batch finishes the approval screen by itself.
        assertTrue(approval.isFinishing());
    }

    @Test
    public void batchNeedsACheckedTodo() {
        ApprovalListActivity list = todoList();
        item(list.findViewById(R.id.approval_list), 0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The right text read 全不选 after the long press, so clicking it unchecks every row and the
        // confirm finds nothing checked.
        list.findViewById(R.id.right_text).performClick();
        list.findViewById(R.id.sure).performClick();
        assertEquals("至少选中一项", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messagesAreListedAndReadOneByOneOrAll() {
        MessageActivity messages = openModule(R.id.message_layout, MessageActivity.class);
        ListView list = messages.findViewById(R.id.dynamicmessage_list);
        waitUntil("the notices", () -> count(list) == 2);
        assertEquals("【待办提醒】\n工器具领用单 GQJLY-2026-002 待您审核\n李四\n2026-12-16 09:30\n", rows(list).get(0));
        clickRow(list, 1);
        waitUntil("the read notice", () -> server.lastRequest("readNoticeMsg") != null);
        // The read is sent as a JSON array holding one message number.
        assertEquals("[\"MSG0002\"]", server.lastRequest("readNoticeMsg").params.get("sendNoArr"));
        messages.findViewById(R.id.right_sure_text).performClick();
        waitUntil("all read", () -> server.lastRequest("readAllNoticeMsg") != null);
        // The right title text marks every message read for the logged-in user's id.
        assertEquals("ZHANGSAN", server.lastRequest("readAllNoticeMsg").params.get("userId"));
    }

    @Test
    public void tapOnTheMessageListsHeaderReadsNoMessage() {
        MessageActivity messages = openModule(R.id.message_layout, MessageActivity.class);
        ListView list = messages.findViewById(R.id.dynamicmessage_list);
        waitUntil("the notices", () -> count(list) == 2);
        clickRow(list, 0);
        // settle() gives any read request time to go out before asserting that none was sent.
        settle();
        assertEquals(null, server.lastRequest("readNoticeMsg"));
    }

    @Test
    public void messagesShowFailureWhenNoticesFail() {
        // The notices are asked for as the screen opens, so the failure is set first.
        server.fail("getNoticeMsg", 500);
        openModule(R.id.message_layout, MessageActivity.class);
        waitForToast("网络不可用");
    }

    /** 我的待办, the first to-do type: its list with the first page shown. */
    private ApprovalListActivity todoList() {
        // Both grid items are awaited before the click, and the list is returned only once its
        // 15-record first page is in.
        ApprovalHomeActivity home = openModule(R.id.wddb_layout, ApprovalHomeActivity.class);
        GridView grid = home.findViewById(R.id.approvalhome_grid);
        waitUntil("the to-do types", () -> count(grid) == 2);
        grid.performItemClick(item(grid, 0), 0, 0);
        ApprovalListActivity list = follow(home, ApprovalListActivity.class);
        waitUntil("the to-dos", () -> count(list.findViewById(R.id.approval_list)) == 15);
        return list;
    }

    /** The first to-do (LY0002) opened from its list. */
    private ApprovalDetailActivity_new todo() {
        ApprovalListActivity list = todoList();
        item(list.findViewById(R.id.approval_list), 0).performClick();
        // The detail is kept in the field as well as returned, for tests that later hand a result
        // back to it.
        detail = follow(list, ApprovalDetailActivity_new.class);
        return detail;
    }

    /** The to-do's 操作 button, and the operation chosen from its popup. */
    private ApprovalActivity act(String operation) {
        ApprovalDetailActivity_new detail = todo();
        TextView operate = detail.findViewById(R.id.approval_rightcontainer_operate);
        // The operate button stays hidden until the detail has loaded; the popup entry is then
        // picked by its text.
        waitUntil("the operations", () -> operate.getVisibility() == View.VISIBLE);
        operate.performClick();
        clickPopupItem(operation);
        return follow(detail, ApprovalActivity.class);
    }

    /** The persons of the next node that the approval screen shows. */
    private static ListView nextPersons(ApprovalActivity approval) {
        ViewGroup nodes = approval.findViewById(R.id.approval_multinexthandler_lnr);
        // Exactly one next node is expected; its row keeps the persons' ListView in its tag, which
        // is how the list is reached.
        waitUntil("the next node", () -> nodes.getChildCount() == 1);
        return (ListView) nodes.getChildAt(0).getTag();
    }

    /**
     * The title's right button submits every operation the approval screen offers.
     */
    private static void confirm(ApprovalActivity approval) {
        ((TitleView) approval.findViewById(R.id.titleview)).getRightBtn().performClick();
    }

    /** The stand-in received the action with these parameter values (name, value, ...). */
    private void assertSent(String action, String... nameValues) {
        // nameValues alternates name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException; each assertion message is the parameter name, showing
        // which one differed.
        for (int i = 0; i < nameValues.length; i += 2) {
            assertEquals(nameValues[i], nameValues[i + 1], server.lastRequest(action).params.get(nameValues[i]));
        }
    }

    private File download(FileCheck file, String fileno) {
        TextView button = file.findViewById(R.id.file_download);
        button.performClick();
        // The button text turns to 打开 once the file is saved; the second click then opens it
        // through an ACTION_VIEW intent.
        waitUntil("the download", () -> "打开".equals(button.getText().toString()));
        assertEquals(fileno, server.lastRequest("downloadFiles").params.get("fileno"));
        button.performClick();
        Intent open = shadowOf(file).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The returned File is the path that the viewer intent names.
        return new File(open.getData().getPath());
    }

    private static ListAdapter data(AbsListView list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // Lists with header or footer views wrap their adapter in HeaderViewListAdapter;
        // unwrapping leaves the records alone, so counts and indexes skip those rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The records a list shows, its header and footer rows left out. */
    private static int count(AbsListView list) {
        // A list with no adapter yet counts as 0, so a wait on a count keeps polling instead of
        // failing.
        return data(list) == null ? 0 : data(list).getCount();
    }

    /** The view of a list's record, as its adapter draws it. */
    private static View item(AbsListView list, int index) {
        // A fresh view is drawn without a convertView, so it shows the record's current data
        // whether or not its row is on screen.
        return data(list).getView(index, null, list);
    }
}
