/*
 * Covers hole work permits: the 待处理 tab of the list, a permit's detail, creating a permit that
 * starts its workflow, and the update and acceptance steps that send changed fields and hand the
 * permit to a picked person. Detail and new permit share HolePermitNewActivity, reached through
 * openPermit or newPermit. Helpers drive the team, person and date pickers: each clicks the field,
 * acts on the sub-screen or popup, and passes the result back. Asserts read the server's recorded
 * requests, checking the save or update together with the workflow call it leads to.
 */
package net.telvonix.mobileZhhx;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import net.telvonix.mobileZhhx.activity.approval.ApprovalActivity;
import net.telvonix.mobileZhhx.activity.common.SelectTeamActivity;
import net.telvonix.mobileZhhx.activity.hole.holecheck.HoleIdSelectActivity;
import net.telvonix.mobileZhhx.activity.hole.holepermit.add.HolePermitNewActivity;
import net.telvonix.mobileZhhx.activity.hole.holepermit.list.HolePermitActivity;
import net.telvonix.mobileZhhx.activity.secure.PersonSelectActivity;
import net.telvonix.mobileZhhx.view.HeaderLayout;
import net.telvonix.mobileZhhx.view.TitleView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HolePermitTest extends AppTestBase {

    @Test
    public void permitListShowsPermitsAndOpensOne() {
        // Row 1 of the 待处理 tab is KDXK-2026-002, in state 待开启, and it is loaded by its number
        // HL002.
        HolePermitNewActivity permit = openPermit(1, "KDXK-2026-002");
        assertEquals("孔洞作业许可详情", text(permit, R.id.title_text));
        assertEquals("待开启", text(permit, R.id.text_state));
        assertEquals("钢梁吊装穿孔", text(permit, R.id.text_openreson));
        assertEquals("HL002", server.lastRequest("getHoleLicenceListDetail").params.get("holelicenceno"));
    }

    @Test
    public void permitListShowsFailureAnswer() {
        // Result false on the list request shows the generic 请求失败 toast.
        server.answer("getHoleLicenceList", "{\"result\":\"false\"}");
        openModule(R.id.hole_permit_layout, HolePermitActivity.class);
        waitForToast("请求失败");
    }

    @Test
    public void newPermitIsSavedWithItsPhotoAndStartsTheWorkflow() throws Exception {
        HolePermitNewActivity permit = newPermit();
        permit.findViewById(R.id.text_holeid).performClick();
        HoleIdSelectActivity select = follow(permit, HoleIdSelectActivity.class);
        ListView holes = (ListView) select.findViewById(R.id.activity_hole_id_select_listView);
        waitUntil("the holes", () -> textOf(row(holes, 1)).contains("KD-2026-001"));
        clickRow(holes, 1);
        ((TitleView) select.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(permit, select);
        // Picking hole KD-2026-001 copies its building into the permit.
        assertEquals("汽机房", text(permit, R.id.text_factory));

        // The open types arrive only after the field is clicked, so the field is clicked again on
        // each poll until the popup lists both types.
        waitUntil("the open types", () -> {
            permit.findViewById(R.id.text_opentypeno).performClick();
            return ((ListView) shadowOf(App.ctx).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.spiner_listview)).getAdapter().getCount() == 2;
        });
        // 临时开启 is sent as opentypeno 01.
        clickPopupItem("临时开启");
        // The first team is sent as B0101 for the work unit.
        pickTeam(permit, R.id.text_applyunitno);
        pickTeam(permit, R.id.text_workunitno);
        // pickPerson adds one to the position, so positions 1 and 2 click list rows 2 and 3.
        // Position 2 is sent as monitorno.
        pickPerson(permit, R.id.text_chargeno, 1);
        pickPerson(permit, R.id.text_monitorno, 2);
        pickPerson(permit, R.id.text_workerno, 1);
        ((EditText) permit.findViewById(R.id.text_openreson)).setText("钢梁吊装穿孔");
        // Days 20 and 21 of the picker's December set the planned open and recover times, and
        // planopentime must begin with day 20.
        pickDate(permit, R.id.text_planopentime, 20);
        pickDate(permit, R.id.text_planrecovertime, 21);
        permit.findViewById(R.id.hole_real_image).findViewById(R.id.take_photo).performClick();
        pickPhotos(permit, 1);
        ((TitleView) permit.findViewById(R.id.titleview)).getRightBtn().performClick();

        // A started screen appears only after the save and the photo upload, and it is the
        // approval screen.
        waitUntil("the workflow", () -> shadowOf(permit).peekNextStartedActivity() != null);
        pickNextPersonAndConfirm(follow(permit, ApprovalActivity.class), 0);
        waitForToast("启动流程成功");
        // startWorkFlow goes out for HL001, the number the save returned and the upload used as
        // keyNo.
        assertEquals("HL001", server.lastRequest("startWorkFlow").params.get("pkValue"));
        assertEquals("LISI", server.lastRequest("startWorkFlow").params.get("todoUser"));
        java.util.Map<String, String> saved = server.lastRequest("saveHoleLicence").params;
        assertEquals("KD-2026-001", saved.get("holeid"));
        assertEquals("01", saved.get("opentypeno"));
        assertEquals("B0101", saved.get("workunitno"));
        assertEquals("WANGWU", saved.get("monitorno"));
        assertEquals("钢梁吊装穿孔", saved.get("openreson"));
        assertTrue(saved.get("planopentime").startsWith("2026-12-20"));
        assertEquals("HL001", server.lastRequest("mobileUploadFileServlet").params.get("keyNo"));
    }

    @Test
    public void newPermitAsksForTheProject() {
        HolePermitNewActivity permit = newPermit();
        ((TitleView) permit.findViewById(R.id.titleview)).getRightBtn().performClick();
        // With no project chosen, the save is refused with this message.
        assertEquals("请选择工程项目", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permitUpdateSendsTheAcceptancePhotoAndGoesToThePickedPerson() throws Exception {
        HolePermitNewActivity permit = openPermit(1, "KDXK-2026-002");
        TitleView title = (TitleView) permit.findViewById(R.id.titleview);
        waitUntil("the operations", () -> "操作".equals(title.getRightBtn().getText().toString()));
        title.getRightBtn().performClick();
        clickPopupItem("提交");
        // This step needs an acceptance photo, and submitting without one is refused with this
        // message.
        assertEquals("孔洞提交验收图片不能为空", ShadowToast.getTextOfLatestToast());

        permit.findViewById(R.id.imageLayout).findViewById(R.id.take_photo).performClick();
        pickPhotos(permit, 1);
        title.getRightBtn().performClick();
        clickPopupItem("提交");
        waitUntil("the approval", () -> shadowOf(permit).peekNextStartedActivity() != null);
        pickNextPersonAndConfirm(follow(permit, ApprovalActivity.class), 1);
        waitForToast("提交成功");
        assertEquals("HL002", server.lastRequest("executeWorkFlow").params.get("pkValue"));
        assertEquals("TD002", server.lastRequest("executeWorkFlow").params.get("todoNo"));
        assertEquals("WANGWU", server.lastRequest("executeWorkFlow").params.get("todoUser"));
        assertEquals("HL002", server.lastRequest("updateHoleLicence").params.get("pkValue"));
        // updates must carry a time from the permit's loaded data.
        assertTrue(server.lastRequest("updateHoleLicence").params.get("updates").contains("2026-12-16 08:30"));
        assertEquals("HL002", server.lastRequest("mobileUploadFileServlet").params.get("keyNo"));
    }

    @Test
    public void permitUpdateAnsweredWithAnErrorPageGoesNoFurther() throws Exception {
        // updateHoleLicence answers with an HTML page instead of JSON.
        server.answer("updateHoleLicence", "<html><body>500 Internal Server Error</body></html>");
        HolePermitNewActivity permit = openPermit(1, "KDXK-2026-002");
        TitleView title = (TitleView) permit.findViewById(R.id.titleview);
        waitUntil("the operations", () -> "操作".equals(title.getRightBtn().getText().toString()));
        permit.findViewById(R.id.imageLayout).findViewById(R.id.take_photo).performClick();
        pickPhotos(permit, 1);
        title.getRightBtn().performClick();
        clickPopupItem("提交");
        waitUntil("the update", () -> server.lastRequest("updateHoleLicence") != null);
        // settle lets pending work run, so the absent upload and screen below are not merely late.
        settle();
        // After the failed update, neither the upload nor the approval screen may follow.
        assertNull(server.lastRequest("mobileUploadFileServlet"));
        assertNull(shadowOf(permit).peekNextStartedActivity());
    }

    @Test
    public void permitAcceptanceSendsRecoveryConclusionAndSituationToThePickedPerson() {
        HolePermitNewActivity permit = openPermit(2, "KDXK-2026-003");
        TitleView title = (TitleView) permit.findViewById(R.id.titleview);
        waitUntil("the operations", () -> "操作".equals(title.getRightBtn().getText().toString()));
        pickDate(permit, R.id.text_actualrecovertime, 16);
        // Like the open types, the conclusions arrive after a click, so the field is clicked on
        // each poll until both show.
        waitUntil("the conclusions", () -> {
            permit.findViewById(R.id.text_checkconclusionno).performClick();
            return ((ListView) shadowOf(App.ctx).getLatestPopupWindow().getContentView()
                    .findViewById(R.id.spiner_listview)).getAdapter().getCount() == 2;
        });
        // 合格 is sent as checkconclusionno Y.
        clickPopupItem("合格");
        ((EditText) permit.findViewById(R.id.text_checksituation)).setText("孔洞已封堵，栏杆恢复");
        title.getRightBtn().performClick();
        clickPopupItem("提交");
        waitUntil("the approval", () -> shadowOf(permit).peekNextStartedActivity() != null);
        pickNextPersonAndConfirm(follow(permit, ApprovalActivity.class), 0);
        waitForToast("提交成功");
        assertEquals("HL003", server.lastRequest("executeWorkFlow").params.get("pkValue"));
        assertEquals("LISI", server.lastRequest("executeWorkFlow").params.get("todoUser"));
        String updates = server.lastRequest("updateHoleLicence").params.get("updates");
        // updates is a JSON list of key/value pairs: the recovery time comes first, and the
        // conclusion and situation come last. Only both ends are checked, and the full text serves
        // as the failure message.
        assertTrue(updates, updates.startsWith("[{\"key\":\"actualrecovertime\",\"value\":\"2026-12-16"));
        assertTrue(updates, updates.endsWith("{\"key\":\"checkconclusionno\",\"value\":\"Y\"},"
                + "{\"key\":\"checksituation\",\"value\":\"孔洞已封堵，栏杆恢复\"}]"));
        assertEquals("HL003", server.lastRequest("updateHoleLicence").params.get("pkValue"));
    }

    /** The permit at the row of the 待处理 list, opened. */
    private HolePermitNewActivity openPermit(int position, String licence) {
        HolePermitActivity permits = openModule(R.id.hole_permit_layout, HolePermitActivity.class);
        ListView list = (ListView) permits.getSupportFragmentManager().getFragments().get(1).getView()
                .findViewById(R.id.fragment_hole_permit_listView);
        // Waiting for row 2 makes sure that rows 1 and 2 exist, and row 1 is checked to be 待开启 on
        // each call.
        waitUntil("the permits", () -> textOf(row(list, 2)).contains("KDXK-2026-003"));
        assertTrue(textOf(row(list, 1)).contains("状态：待开启"));
        clickRow(list, position);
        HolePermitNewActivity permit = follow(permits, HolePermitNewActivity.class);
        waitUntil("the permit", () -> licence.equals(text(permit, R.id.text_licenceid)));
        return permit;
    }

    private static HolePermitNewActivity newPermit() {
        HolePermitActivity permits = openModule(R.id.hole_permit_layout, HolePermitActivity.class);
        ((HeaderLayout) permits.findViewById(R.id.headerLayout)).getRightImageButton().performClick();
        return follow(permits, HolePermitNewActivity.class);
    }

    /**
     * Picks the first of the two teams for the field, confirms it and passes the result back to
     * the screen.
     */
    private static void pickTeam(Activity screen, int field) {
        screen.findViewById(field).performClick();
        SelectTeamActivity teams = follow(screen, SelectTeamActivity.class);
        ListView list = (ListView) teams.findViewById(R.id.activity_select_team_list);
        waitUntil("the teams", () -> list.getAdapter().getCount() == 2);
        clickRow(list, 0);
        ((TitleView) teams.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(screen, teams);
    }

    /**
     * Picks the person at list row position + 1 for the field, confirms and passes the result
     * back. Rows are waited for until more than three exist.
     */
    private static void pickPerson(Activity screen, int field, int position) {
        screen.findViewById(field).performClick();
        PersonSelectActivity persons = follow(screen, PersonSelectActivity.class);
        ListView list = (ListView) persons.findViewById(R.id.person_list);
        waitUntil("the persons", () -> list.getAdapter().getCount() > 3);
        clickRow(list, position + 1);
        ((TitleView) persons.findViewById(R.id.titleview)).getRightBtn().performClick();
        returnResult(screen, persons);
    }

    /** The date-time picker that the field opens: the user sets the day of December 2026 and confirms. */
    private static void pickDate(Activity screen, int field, int day) {
        screen.findViewById(field).performClick();
        PopupWindow popup = shadowOf(App.ctx).getLatestPopupWindow();
        ((DatePicker) popup.getContentView().findViewById(R.id.datetime_choose_datepicker)).updateDate(2026, 11, day);
        popup.getContentView().findViewById(R.id.datetime_choose_ok).performClick();
    }
}
