/*
 * Wires the work point detail layout's views into the fields of a WorkPointDetailActivity, and
 * later clears them. ButterKnife.bind(this) in the activity's onCreate reaches bind, with the
 * activity as both target and source. Each view is looked up by its resource id and cast to the
 * type of its field. unbind sets every one of those fields back to null, so the activity stops
 * holding its views. The quoted string with each lookup names the field and goes into the
 * library's error message if the view is missing or has the wrong type.
 */
package net.telvonix.mobileZhhx.activity.workpoint;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.TitleView;

/**
 * The type bound accepts WorkPointDetailActivity or any subclass, so one binder fills the
 * package-visible fields of either; the fields are assigned directly, which is why the activity
 * declares them without private.
 */
public class WorkPointDetailActivity$$ViewBinder<T extends WorkPointDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when the id is absent from the source hierarchy, so a layout missing
     * any of these ids fails here at bind time rather than later as a null field. Lookups run in
     * field order, and the first failure stops the rest. Because onCreate calls bind before
     * initView and initEvent, every field below is set before those methods use it.
     */
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One scratch variable is reused for every lookup; each found view is cast into its field
        // before the next lookup overwrites it.
        View view;
        // The activity also fetches this same id separately into its inherited mTitleView in
        // initView; this field is the anchor the activity passes when it shows its popups.
        view = finder.findRequiredView(source, R.id.titleview, "field 'titleView'");
        target.titleView = finder.castView(view, R.id.titleview, "field 'titleView'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.activity_workpoint_detail_scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_projectText, "field 'projectText'");
        target.projectText = finder.castView(view, R.id.activity_workpoint_detail_projectText, "field 'projectText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_statusText, "field 'statusText'");
        target.statusText = finder.castView(view, R.id.activity_workpoint_detail_statusText, "field 'statusText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_infoPointIdText, "field 'infoPointIdText'");
        target.infoPointIdText = finder.castView(view, R.id.activity_workpoint_detail_infoPointIdText, "field 'infoPointIdText'");
        // taskIdLyt is declared as a plain View, so the found view is stored without a cast; the
        // activity only toggles its visibility, according to the detail's from value.
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_taskIdLyt, "field 'taskIdLyt'");
        target.taskIdLyt = view;
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_taskIdText, "field 'taskIdText'");
        target.taskIdText = finder.castView(view, R.id.activity_workpoint_detail_taskIdText, "field 'taskIdText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_isRiskText, "field 'isRiskText'");
        target.isRiskText = finder.castView(view, R.id.activity_workpoint_detail_isRiskText, "field 'isRiskText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_contentText, "field 'contentText'");
        target.contentText = finder.castView(view, R.id.activity_workpoint_detail_contentText, "field 'contentText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_fromText, "field 'fromText'");
        target.fromText = finder.castView(view, R.id.activity_workpoint_detail_fromText, "field 'fromText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_partText, "field 'partText'");
        target.partText = finder.castView(view, R.id.activity_workpoint_detail_partText, "field 'partText'");
        // Field and id names differ here (planWorkTxt against ..._planwork), and the description
        // string follows the field, not the id.
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_planwork, "field 'planWorkTxt'");
        target.planWorkTxt = finder.castView(view, R.id.activity_workpoint_detail_planwork, "field 'planWorkTxt'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_unit, "field 'unitTxt'");
        target.unitTxt = finder.castView(view, R.id.activity_workpoint_detail_unit, "field 'unitTxt'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_planStartTimeText, "field 'planStartTimeText'");
        target.planStartTimeText = finder.castView(view, R.id.activity_workpoint_detail_planStartTimeText, "field 'planStartTimeText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_realStartTimeText, "field 'realStartTimeText'");
        target.realStartTimeText = finder.castView(view, R.id.activity_workpoint_detail_realStartTimeText, "field 'realStartTimeText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_realEndTimeText, "field 'realEndTimeText'");
        target.realEndTimeText = finder.castView(view, R.id.activity_workpoint_detail_realEndTimeText, "field 'realEndTimeText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_teamText, "field 'teamText'");
        target.teamText = finder.castView(view, R.id.activity_workpoint_detail_teamText, "field 'teamText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_groupText, "field 'groupText'");
        target.groupText = finder.castView(view, R.id.activity_workpoint_detail_groupText, "field 'groupText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_numText, "field 'numText'");
        target.numText = finder.castView(view, R.id.activity_workpoint_detail_numText, "field 'numText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_captainText, "field 'captainText'");
        target.captainText = finder.castView(view, R.id.activity_workpoint_detail_captainText, "field 'captainText'");
        // The phone image fields get click listeners only after a detail response arrives; until
        // then tapping them does nothing.
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_captainPhoneImage, "field 'captainPhoneImage'");
        target.captainPhoneImage = finder.castView(view, R.id.activity_workpoint_detail_captainPhoneImage, "field 'captainPhoneImage'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_groupManagerText, "field 'groupManagerText'");
        target.groupManagerText = finder.castView(view, R.id.activity_workpoint_detail_groupManagerText, "field 'groupManagerText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_groupManagerPhoneImage, "field 'groupManagerPhoneImage'");
        target.groupManagerPhoneImage = finder.castView(view, R.id.activity_workpoint_detail_groupManagerPhoneImage, "field 'groupManagerPhoneImage'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_dutyManagerText, "field 'dutyManagerText'");
        target.dutyManagerText = finder.castView(view, R.id.activity_workpoint_detail_dutyManagerText, "field 'dutyManagerText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_dutyManagerPhoneImage, "field 'dutyManagerPhoneImage'");
        target.dutyManagerPhoneImage = finder.castView(view, R.id.activity_workpoint_detail_dutyManagerPhoneImage, "field 'dutyManagerPhoneImage'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_pzText, "field 'pzText'");
        target.pzText = finder.castView(view, R.id.activity_workpoint_detail_pzText, "field 'pzText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_pzPhoneImage, "field 'pzPhoneImage'");
        target.pzPhoneImage = finder.castView(view, R.id.activity_workpoint_detail_pzPhoneImage, "field 'pzPhoneImage'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_yzzyText, "field 'yzzyText'");
        target.yzzyText = finder.castView(view, R.id.activity_workpoint_detail_yzzyText, "field 'yzzyText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_yzzyPhoneImage, "field 'yzzyPhoneImage'");
        target.yzzyPhoneImage = finder.castView(view, R.id.activity_workpoint_detail_yzzyPhoneImage, "field 'yzzyPhoneImage'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_yzaqText, "field 'yzaqText'");
        target.yzaqText = finder.castView(view, R.id.activity_workpoint_detail_yzaqText, "field 'yzaqText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_yzaqPhoneImage, "field 'yzaqPhoneImage'");
        target.yzaqPhoneImage = finder.castView(view, R.id.activity_workpoint_detail_yzaqPhoneImage, "field 'yzaqPhoneImage'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_belongText, "field 'belongText'");
        target.belongText = finder.castView(view, R.id.activity_workpoint_detail_belongText, "field 'belongText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_riskText, "field 'riskText'");
        target.riskText = finder.castView(view, R.id.activity_workpoint_detail_riskText, "field 'riskText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_safeControlPointText, "field 'safeControlPointText'");
        target.safeControlPointText = finder.castView(view, R.id.activity_workpoint_detail_safeControlPointText, "field 'safeControlPointText'");
        // descLyt and toggleLyt are stored as plain Views like taskIdLyt: descLyt is shown or
        // hidden, and toggleLyt only receives a click listener.
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_descLyt, "field 'descLyt'");
        target.descLyt = view;
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleLyt, "field 'toggleLyt'");
        target.toggleLyt = view;
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleText, "field 'toggleText'");
        target.toggleText = finder.castView(view, R.id.activity_workpoint_detail_toggleText, "field 'toggleText'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleImage, "field 'toggleImage'");
        target.toggleImage = finder.castView(view, R.id.activity_workpoint_detail_toggleImage, "field 'toggleImage'");
        // The checked button of this group decides which adapter listView shows, so it must be
        // bound before the activity installs its listener in initEvent.
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_radioGroup, "field 'radioGroup'");
        target.radioGroup = finder.castView(view, R.id.activity_workpoint_detail_radioGroup, "field 'radioGroup'");
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_addText, "field 'addText'");
        target.addText = finder.castView(view, R.id.activity_workpoint_detail_addText, "field 'addText'");
        // Another field whose name differs from its id: ..._real_numText goes into realNumberTxt.
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_real_numText, "field 'realNumberTxt'");
        target.realNumberTxt = finder.castView(view, R.id.activity_workpoint_detail_real_numText, "field 'realNumberTxt'");
        // Bound last; the activity swaps its adapter between the worker list and the check list
        // and never replaces the view itself.
        view = finder.findRequiredView(source, R.id.activity_workpoint_detail_listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.activity_workpoint_detail_listView, "field 'listView'");
    }

    /**
     * Clears exactly the fields bind assigned, in the same order. Any field added to bind must
     * also be cleared here, or the activity keeps a reference to that view after unbinding. After
     * this call the fields are null, so code that still touches them throws.
     */
    @Override
    public void unbind(T target) {
        target.titleView = null;
        target.scrollView = null;
        target.projectText = null;
        target.statusText = null;
        target.infoPointIdText = null;
        target.taskIdLyt = null;
        target.taskIdText = null;
        target.isRiskText = null;
        target.contentText = null;
        target.fromText = null;
        target.partText = null;
        target.planWorkTxt = null;
        target.unitTxt = null;
        target.planStartTimeText = null;
        target.realStartTimeText = null;
        target.realEndTimeText = null;
        target.teamText = null;
        target.groupText = null;
        target.numText = null;
        target.captainText = null;
        target.captainPhoneImage = null;
        target.groupManagerText = null;
        target.groupManagerPhoneImage = null;
        target.dutyManagerText = null;
        target.dutyManagerPhoneImage = null;
        target.pzText = null;
        target.pzPhoneImage = null;
        target.yzzyText = null;
        target.yzzyPhoneImage = null;
        target.yzaqText = null;
        target.yzaqPhoneImage = null;
        target.belongText = null;
        target.riskText = null;
        target.safeControlPointText = null;
        target.descLyt = null;
        target.toggleLyt = null;
        target.toggleText = null;
        target.toggleImage = null;
        target.radioGroup = null;
        target.addText = null;
        target.realNumberTxt = null;
        target.listView = null;
    }
}
