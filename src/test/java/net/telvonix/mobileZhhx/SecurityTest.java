/*
 * Exercises the hazard module end to end against the stub server. It covers the home screen's
 * editing, to-do and done tabs, the hazard screen, its workflow step, and the chooser screens the
 * hazard screen opens. Helpers wrap the moves that recur: openToDo checks a to-do row and opens
 * it, choose drives one chooser and hands its result back, recordNewHazard fills in a complete new
 * hazard, and submit confirms a workflow step. Each test then reads the parameters the server
 * recorded for command, back, createYhByInfo, createYhByWorkFlow, post and wflist. Any test that
 * scripts a different answer with server.answer does so before opening a screen.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import android.support.v4.app.Fragment;

import java.util.Map;

import net.telvonix.mobileZhhx.activity.quality.PhotoPickActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.ProSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.ReferenceSelectActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityDoneFragment;
import net.telvonix.mobileZhhx.activity.secure.SecurityDoneInfoActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityFlowActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityHomeActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityInfoActivity;
import net.telvonix.mobileZhhx.activity.secure.SecurityOnEditFragment;
import net.telvonix.mobileZhhx.activity.secure.SecurityTodoFragment;
import net.telvonix.mobileZhhx.activity.secure.SubmitFlowActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** 安全检查: the hazards being edited, to do and done, a new hazard and the workflow. */
public class SecurityTest extends AppTestBase {

    /**
     * Looks in the latest dialog's whole window, so any view in the dialog's layout can be found
     * by its id.
     */
    private static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
    }

    /** Waits for the pick dialog's rows and taps one (the dialog has no confirm bar here). */
    private static void tapInPickDialog(String option) {
        // The poll tolerates a missing dialog, list or adapter and keeps waiting until the
        // space_list holds at least one row.
        waitUntil(option, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog == null ? null : (ListView) dialog.findViewById(R.id.space_list);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        });
        // The dialog and list are looked up again here, because the poll's locals exist only
        // inside the lambda.
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.space_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by equals against the adapter item, so an item must be the option
            // string itself. The first row that matches is clicked.
            if (option.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // If no row matches, the test fails and the message names the missing option.
        throw new AssertionError("no option " + option);
    }

    /** The tab's list, with its rows (after the pull header). */
    private static ListView tabList(SecurityHomeActivity home, Class<? extends Fragment> tab, int rows) {
        // The tab is found by fragment class among the fragments the manager currently holds.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                ListView list = (ListView) fragment.getView().findViewById(R.id.security_listview);
                // The adapter holds two rows beyond the hazards, so waiting for two hazards means
                // waiting for a count of four.
                waitUntil(rows + " hazards", () -> list.getAdapter().getCount() == rows + 2);
                return list;
            }
        }
        throw new AssertionError("no tab " + tab.getSimpleName());
    }

    /** Opens the to-do tab and the hazard in the row. */
    private static SecurityInfoActivity openToDo(int row, String description) {
        SecurityHomeActivity home = openModule(R.id.aqjc_layout, SecurityHomeActivity.class);
        home.findViewById(R.id.security_todo).performClick();
        ListView list = tabList(home, SecurityTodoFragment.class, 2);
        // The row's view is built straight from the adapter so its description can be checked
        // before it is tapped. Row 1 is the first hazard, since row 0 is the pull header.
        assertEquals(description, text(list.getAdapter().getView(row, null, list), R.id.security_desc));
        list.performItemClick(null, row, row);
        SecurityInfoActivity info = follow(home, SecurityInfoActivity.class);
        assertEquals(description, text(info, R.id.security_dsc));
        return info;
    }

    /** In the hazard's workflow screen the user presses 提交; the screen closes and the hazard's screen gets its result. */
    private static void submit(SecurityInfoActivity info, SubmitFlowActivity flow) {
        flow.findViewById(R.id.title_right_btn).performClick();
        // The workflow screen finishes only after the step is accepted, so the test polls for that
        // before it checks the toast.
        waitUntil("the workflow step", flow::isFinishing);
        assertEquals("流程已提交", ShadowToast.getTextOfLatestToast());
        returnResult(info, flow);
        // Once the step's result is handed back, the hazard screen closes too.
        assertEquals(true, info.isFinishing());
    }

    @Test
    public void hazardToRectifyIsSentOnToTheNodesUsers() {
        SecurityInfoActivity info = openToDo(1, "汽机房13.7米层临边防护缺失");
        // Opening the to-do tab asks getYhByOrgNoOrUsrId for the user's hazards, sending userid.
        assertEquals("ZHANGSAN", server.lastRequest("getYhByOrgNoOrUsrId").params.get("userid"));
        ((EditText) info.findViewById(R.id.zg_conclusion)).setText("已恢复栏杆");
        info.findViewById(R.id.title_right_btn).performClick();
        // The title button opens a drop-down. Its entry 1 leads to the command dialog, where the
        // command is picked by its text.
        pickFromDropDown(1);
        tapInPickDialog("整改完成");
        // Picking a command asks the server for it, sending the hazard's number as pkValue.
        assertEquals("YH0001", server.lastRequest("command").params.get("pkValue"));
        SubmitFlowActivity flow = follow(info, SubmitFlowActivity.class);
        assertEquals("整改完成", text(flow, R.id.cmd_nam));
        // Two users of the next node must be loaded into the grid before submitting.
        waitUntil("the node's users", () -> ((GridView) flow.findViewById(R.id.hxper_grid)).getAdapter().getCount() == 2);
        submit(info, flow);
        // createYhByWorkFlow carries both the rectification text typed above and the rectifying
        // user's id.
        assertEquals("已恢复栏杆 ZHANGSAN", server.lastRequest("createYhByWorkFlow").params.get("zgjl_dsc") + " "
                + server.lastRequest("createYhByWorkFlow").params.get("zgrid"));
        Map<String, String> post = server.lastRequest("post").params;
        // The values are joined with spaces so that one assertEquals checks all four. The next
        // node's users are joined by semicolons in usrDoc.
        assertEquals("INST0001 01 1 LISI;WANGWU", post.get("instNo") + " " + post.get("oprTyp") + " " + post.get("execstatus")
                + " " + post.get("usrDoc"));
    }

    @Test
    public void hazardIsSentBackToTheChosenNode() {
        SecurityInfoActivity info = openToDo(1, "汽机房13.7米层临边防护缺失");
        info.findViewById(R.id.title_right_btn).performClick();
        pickFromDropDown(1);
        tapInPickDialog("退回");
        // Picking 退回 opens a second pick dialog, in which the node to return to is chosen.
        tapInPickDialog("退回检查人");
        // The back request carries the workflow instance number and the action object number.
        assertEquals("INST0001 ACT0001", server.lastRequest("back").params.get("instno") + " " + server.lastRequest("back").params.get("actObjNo"));
        SubmitFlowActivity flow = follow(info, SubmitFlowActivity.class);
        // A return adds no users, so per_add is hidden.
        assertEquals(View.GONE, flow.findViewById(R.id.per_add).getVisibility());
        submit(info, flow);
        // A return posts oprTyp 04 and names the chosen node in backNo, whereas the forward step
        // in the test above posted 01.
        assertEquals("INST0001 04 NODE01", server.lastRequest("post").params.get("instNo") + " " + server.lastRequest("post").params.get("oprTyp")
                + " " + server.lastRequest("post").params.get("backNo"));
    }

    @Test
    public void draftHazardStartsItsWorkflow() {
        SecurityInfoActivity info = openToDo(2, "锅炉房配电箱未接地");
        // For a draft, the title button reads 启动流程 and opens the command dialog directly, with no
        // drop-down in between.
        assertEquals("启动流程", text(info, R.id.title_right_btn));
        info.findViewById(R.id.title_right_btn).performClick();
        tapInPickDialog("上报");
        assertEquals("YH0002", server.lastRequest("command").params.get("pkValue"));
        SubmitFlowActivity flow = follow(info, SubmitFlowActivity.class);
        waitUntil("the node's users", () -> ((GridView) flow.findViewById(R.id.hxper_grid)).getAdapter().getCount() == 2);
        submit(info, flow);
        assertEquals("INST0002 ACT0002 01", server.lastRequest("post").params.get("instNo") + " " + server.lastRequest("post").params.get("actObjNo")
                + " " + server.lastRequest("post").params.get("oprTyp"));
    }

    /** The user picks the row in the chooser that the view of the hazard's screen opens, and confirms. */
    private static void choose(Activity info, int view, Class<? extends Activity> chooser, int list, int row) {
        info.findViewById(view).performClick();
        Activity select = follow(info, chooser);
        ListView rows = (ListView) select.findViewById(list);
        // Footer views count in the adapter, so they are subtracted before checking that the
        // wanted row exists.
        waitUntil("the choices", () -> rows.getAdapter().getCount() - rows.getFooterViewsCount() > row);
        rows.performItemClick(null, row, row);
        // The chooser confirms with its own title button, and its result is then returned to the
        // calling screen.
        select.findViewById(R.id.title_right_btn).performClick();
        returnResult(info, select);
    }

    /** A new hazard from the add button, with its type, description, measure, deadline, duty unit and person and a photo. */
    private static SecurityInfoActivity recordNewHazard() throws Exception {
        SecurityHomeActivity home = openModule(R.id.aqjc_layout, SecurityHomeActivity.class);
        // The add button is pressed only after the base data has arrived.
        waitForBaseData();
        ((HeaderLayout) home.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        SecurityInfoActivity info = follow(home, SecurityInfoActivity.class);
        // A new hazard starts with its project already filled in.
        assertEquals("华东电厂二期扩建工程", text(info, R.id.security_pro));
        info.findViewById(R.id.title_right_btn).performClick();
        pickFromDropDown(1);
        // Saving before a type is chosen only raises this alert. The form is then filled in field
        // by field.
        assertEquals("请选择隐患类型", dialogText(R.id.alert_msg));

        choose(info, R.id.security_type, ReferenceSelectActivity.class, R.id.reference_listview, 0);
        assertEquals("高处作业", text(info, R.id.security_type));
        ((EditText) info.findViewById(R.id.security_dsc)).setText("脚手架踏板未绑扎");
        ((EditText) info.findViewById(R.id.security_way)).setText("绑扎固定踏板");
        info.findViewById(R.id.deadline_dtm).performClick();
        // The deadline picker is confirmed at its default value.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        choose(info, R.id.onduty_depart, ProSelectActivity.class, R.id.operateteam_listview, 1);
        assertEquals("3号机组主厂房", text(info, R.id.onduty_depart));
        choose(info, R.id.onduty_person, PersonSelectActivity.class, R.id.person_list, 2);
        info.findViewById(R.id.photo_pick).performClick();
        PhotoPickActivity pick = follow(info, PhotoPickActivity.class);
        GridView grid = (GridView) pick.findViewById(R.id.local_photo_grid);
        // The first grid cell holds the take-photo button.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.photo_take).performClick();
        takePhoto(pick);
        // The photo taken is returned to the hazard screen, and the upload later sends it as the
        // single file.
        returnResult(info, pick);
        return info;
    }

    @Test
    public void newHazardTakesItsCheckDateFromTheWheel() {
        SecurityHomeActivity home = openModule(R.id.aqjc_layout, SecurityHomeActivity.class);
        waitForBaseData();
        ((HeaderLayout) home.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        SecurityInfoActivity info = follow(home, SecurityInfoActivity.class);
        info.findViewById(R.id.check_dtm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The check date is confirmed at the wheel's default and must read as a four-digit year,
        // month, day, hours and minutes.
        assertEquals(true, text(info, R.id.check_dtm).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void newHazardIsRecordedAndItsWorkflowStarted() throws Exception {
        SecurityInfoActivity info = recordNewHazard();
        info.findViewById(R.id.title_right_btn).performClick();
        // Drop-down entry 1 goes on to the workflow step, while entry 0 saves a draft, as the
        // draft test shows.
        pickFromDropDown(1);
        SubmitFlowActivity flow = follow(info, SubmitFlowActivity.class);
        flow.findViewById(R.id.title_right_btn).performClick();
        // Submitting before any next handler is chosen only shows this alert.
        assertEquals("请选择后续处理人", dialogText(R.id.alert_msg));
        choose(flow, R.id.per_add, PersonSelectActivity.class, R.id.person_list, 2);
        submit(info, flow);
        Map<String, String> hazard = server.lastRequest("createYhByInfo").params;
        // The fields sent are the description, type code, duty unit, duty person, next handlers
        // and a workflow status of 00.
        assertEquals("脚手架踏板未绑扎 01 C0102 LISI LISI 00", hazard.get("yhms_sht") + " " + hazard.get("yhlx_no") + " "
                + hazard.get("zrdw_no") + " " + hazard.get("zrrid") + " " + hazard.get("hxclrs") + " " + hazard.get("wf_sta"));
        // The same new hazard number keys both the photo upload and the workflow start.
        assertEquals("YH0003", server.lastRequest("MobileFileUploadServlet").params.get("keyNo"));
        assertEquals(1, server.lastRequest("MobileFileUploadServlet").fileNames.size());
        assertEquals("YH0003", server.lastRequest("createYhByWorkFlow").params.get("yhdh_no"));
        assertEquals("LISI", server.lastRequest("post").params.get("usrDoc"));
    }

    @Test
    public void refusedStartOrSubmitKeepsTheHazardOpen() throws Exception {
        server.answer("createYhByInfo", "{\"result\":\"fail\"}");
        // Both the hazard creation and the post are refused before the first screen opens.
        server.answer("post", "{\"result\":\"false\"}");
        SecurityInfoActivity info = recordNewHazard();
        info.findViewById(R.id.title_right_btn).performClick();
        pickFromDropDown(1);
        SubmitFlowActivity flow = follow(info, SubmitFlowActivity.class);
        choose(flow, R.id.per_add, PersonSelectActivity.class, R.id.person_list, 1);
        flow.findViewById(R.id.title_right_btn).performClick();
        waitForToast("流程启动失败");
        // A refused creation shows 流程启动失败 and keeps the workflow screen open, so the user can try
        // again.
        assertEquals(false, flow.isFinishing());
        // With the creation's scripted refusal cleared, the second try gets past creation and
        // fails at the post instead.
        server.clear("createYhByInfo");
        flow.findViewById(R.id.title_right_btn).performClick();
        waitForToast("流程提交失败");
        assertEquals(false, flow.isFinishing());
    }

    @Test
    public void draftIsSavedAndListedOnTheEditingTab() throws Exception {
        SecurityInfoActivity info = recordNewHazard();
        info.findViewById(R.id.title_right_btn).performClick();
        pickFromDropDown(0);
        // Drop-down entry 0 saves the hazard as a draft and closes the screen.
        waitUntil("the save", info::isFinishing);
        assertEquals("信息已保存", ShadowToast.getTextOfLatestToast());
        // A fresh home screen is built to show that the draft now appears on the editing tab.
        SecurityHomeActivity home = Robolectric.buildActivity(SecurityHomeActivity.class).setup().get();
        ListView list = tabList(home, SecurityOnEditFragment.class, 1);
        assertEquals("脚手架踏板未绑扎", text(list.getAdapter().getView(1, null, list), R.id.security_desc));
    }

    @Test
    public void doneHazardShowsItsDetailAndWorkflow() {
        SecurityHomeActivity home = openModule(R.id.aqjc_layout, SecurityHomeActivity.class);
        home.findViewById(R.id.security_done).performClick();
        ListView list = tabList(home, SecurityDoneFragment.class, 2);
        list.performItemClick(null, 1, 1);
        SecurityDoneInfoActivity done = follow(home, SecurityDoneInfoActivity.class);
        waitUntil("the hazard", () -> text(done, R.id.done_security_dsc).equals("汽机房0米层孔洞盖板缺失"));
        assertEquals("验收合格", text(done, R.id.ys_conclusion));
        // The detail is fetched by the hazard's number, sent as yhNo.
        assertEquals("YH0009", server.lastRequest("getYhByYhNo").params.get("yhNo"));
        done.findViewById(R.id.title_right_btn).performClick();
        SecurityFlowActivity flow = follow(done, SecurityFlowActivity.class);
        ListView steps = (ListView) flow.findViewById(R.id.taskinfo);
        // The workflow list holds three steps, and row 1 is the 整改 step.
        waitUntil("the steps", () -> steps.getAdapter().getCount() == 3);
        assertEquals("整改", text(steps.getAdapter().getView(1, null, steps), R.id.node));
        assertEquals("INST0009", server.lastRequest("wflist").params.get("instNo"));
        // After the first detail and its workflow, the home list still answers taps. Row 2 opens a
        // second detail screen, fetched by that hazard's own number.
        list.performItemClick(null, 2, 2);
        SecurityDoneInfoActivity other = follow(home, SecurityDoneInfoActivity.class);
        waitUntil("the other hazard", () -> text(other, R.id.done_security_dsc).equals("脚手架连墙件缺失"));
        assertEquals("已补设连墙件", text(other, R.id.zg_conclusion));
        assertEquals("YH0010", server.lastRequest("getYhByYhNo").params.get("yhNo"));
    }
}
