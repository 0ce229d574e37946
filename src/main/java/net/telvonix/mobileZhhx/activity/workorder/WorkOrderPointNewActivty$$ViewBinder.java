/*
 * Connects the activity's view fields to its layout and routes clicks. bind looks up each required
 * view in source by its resource id, casts it to the field's type and stores it on target. For
 * eleven of those views it also installs a click listener that forwards to target.onClick. unbind
 * later sets every field that bind assigned back to null. bind needs the layout already present in
 * source, because every lookup is a required one.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.TitleView;

public class WorkOrderPointNewActivty$$ViewBinder<T extends net.telvonix.mobileZhhx.activity.workorder.WorkOrderPointNewActivty> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is found with findRequiredView and then checked with castView against the field's
   * declared type. The quoted description names the field and, where there is one, the click
   * method, so the library's error points at the right member when an id is missing or has the
   * wrong type.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for every lookup. Each setOnClickListener call below therefore applies to the view
    // found just before it, which is also the view stored on the field.
    View view;
    view = finder.findRequiredView(source, R.id.titleview, "field 'headerLayout'");
    // The title bar is bound first; the activity's initData configures it as soon as binding
    // returns.
    target.headerLayout = (TitleView) finder.castView(view, R.id.titleview, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.workpointnumber, "field 'workpointnumber'");
    target.workpointnumber = (TextView) finder.castView(view, R.id.workpointnumber, "field 'workpointnumber'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = (TextView) finder.castView(view, R.id.status, "field 'status'");
    // The task-id text and its enclosing layout are bound as separate fields, a TextView and a
    // LinearLayout, with no click handler.
    view = finder.findRequiredView(source, R.id.activity_work_point_new_taskIdText, "field 'activityWorkPointNewTaskIdText'");
    target.activityWorkPointNewTaskIdText = (TextView) finder.castView(view, R.id.activity_work_point_new_taskIdText, "field 'activityWorkPointNewTaskIdText'");
    view = finder.findRequiredView(source, R.id.activity_work_point_new_taskIdLyt, "field 'activityWorkPointNewTaskIdLyt'");
    target.activityWorkPointNewTaskIdLyt = (LinearLayout) finder.castView(view, R.id.activity_work_point_new_taskIdLyt, "field 'activityWorkPointNewTaskIdLyt'");
    // The description mentions both the isrisk field and onClick because this one view fills the
    // field and also triggers the handler.
    view = finder.findRequiredView(source, R.id.isrisk, "field 'isrisk' and method 'onClick'");
    target.isrisk = (TextView) finder.castView(view, R.id.isrisk, "field 'isrisk'");
    // DebouncingOnClickListener ignores a click that arrives before the previous click has been
    // handled, so a quick double tap opens one popup or screen, not two.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          // Every clickable view forwards to the same target.onClick, which tells the views apart
          // by switching on p0's id.
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.worknumber, "field 'worknumber'");
    target.worknumber = (TextView) finder.castView(view, R.id.worknumber, "field 'worknumber'");
    view = finder.findRequiredView(source, R.id.part, "field 'part'");
    target.part = (TextView) finder.castView(view, R.id.part, "field 'part'");
    view = finder.findRequiredView(source, R.id.subcontractor, "field 'subcontractor'");
    target.subcontractor = (TextView) finder.castView(view, R.id.subcontractor, "field 'subcontractor'");
    // risk follows the isrisk pattern: bound as a TextView and made clickable so the activity can
    // open its option popup.
    view = finder.findRequiredView(source, R.id.risk, "field 'risk' and method 'onClick'");
    target.risk = (TextView) finder.castView(view, R.id.risk, "field 'risk'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // isGzrz is the third option field handled by the activity's bottom popup.
    view = finder.findRequiredView(source, R.id.isGzrz, "field 'isGzrz' and method 'onClick'");
    target.isGzrz = (TextView) finder.castView(view, R.id.isGzrz, "field 'isGzrz'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Tapping planstarttime opens a date picker in the activity. realstarttime and realfinishtime
    // below are bound without a listener, so they only display values.
    view = finder.findRequiredView(source, R.id.planstarttime, "field 'planstarttime' and method 'onClick'");
    target.planstarttime = (TextView) finder.castView(view, R.id.planstarttime, "field 'planstarttime'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.realstarttime, "field 'realstarttime'");
    target.realstarttime = (TextView) finder.castView(view, R.id.realstarttime, "field 'realstarttime'");
    view = finder.findRequiredView(source, R.id.realfinishtime, "field 'realfinishtime'");
    target.realfinishtime = (TextView) finder.castView(view, R.id.realfinishtime, "field 'realfinishtime'");
    // workteam, workgroup, workcaptain, grouphead and master are TextViews that open picker
    // screens when tapped, so each one gets a listener.
    view = finder.findRequiredView(source, R.id.workteam, "field 'workteam' and method 'onClick'");
    target.workteam = (TextView) finder.castView(view, R.id.workteam, "field 'workteam'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.workgroup, "field 'workgroup' and method 'onClick'");
    target.workgroup = (TextView) finder.castView(view, R.id.workgroup, "field 'workgroup'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.planpersons, "field 'planpersons'");
    // The person counts and all phone fields are bound as EditText because the activity reads
    // typed input from them when validating and saving.
    target.planpersons = (EditText) finder.castView(view, R.id.planpersons, "field 'planpersons'");
    view = finder.findRequiredView(source, R.id.realpersons, "field 'realpersons'");
    target.realpersons = (EditText) finder.castView(view, R.id.realpersons, "field 'realpersons'");
    view = finder.findRequiredView(source, R.id.workcaptain, "field 'workcaptain' and method 'onClick'");
    target.workcaptain = (TextView) finder.castView(view, R.id.workcaptain, "field 'workcaptain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.workcaptainphone, "field 'workcaptainphone'");
    target.workcaptainphone = (EditText) finder.castView(view, R.id.workcaptainphone, "field 'workcaptainphone'");
    view = finder.findRequiredView(source, R.id.grouphead, "field 'grouphead' and method 'onClick'");
    target.grouphead = (TextView) finder.castView(view, R.id.grouphead, "field 'grouphead'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.groupheadphone, "field 'groupheadphone'");
    target.groupheadphone = (EditText) finder.castView(view, R.id.groupheadphone, "field 'groupheadphone'");
    view = finder.findRequiredView(source, R.id.master, "field 'master' and method 'onClick'");
    target.master = (TextView) finder.castView(view, R.id.master, "field 'master'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.masterphone, "field 'masterphone'");
    target.masterphone = (EditText) finder.castView(view, R.id.masterphone, "field 'masterphone'");
    // supervision and the two owner fields are plain TextViews with no listener. Only their paired
    // phone fields are editable.
    view = finder.findRequiredView(source, R.id.supervision, "field 'supervision'");
    target.supervision = (TextView) finder.castView(view, R.id.supervision, "field 'supervision'");
    view = finder.findRequiredView(source, R.id.supervisionphone, "field 'supervisionphone'");
    target.supervisionphone = (EditText) finder.castView(view, R.id.supervisionphone, "field 'supervisionphone'");
    view = finder.findRequiredView(source, R.id.ownerworkhead, "field 'ownerworkhead'");
    target.ownerworkhead = (TextView) finder.castView(view, R.id.ownerworkhead, "field 'ownerworkhead'");
    view = finder.findRequiredView(source, R.id.ownerworkheadphone, "field 'ownerworkheadphone'");
    target.ownerworkheadphone = (EditText) finder.castView(view, R.id.ownerworkheadphone, "field 'ownerworkheadphone'");
    view = finder.findRequiredView(source, R.id.ownersafehead, "field 'ownersafehead'");
    target.ownersafehead = (TextView) finder.castView(view, R.id.ownersafehead, "field 'ownersafehead'");
    view = finder.findRequiredView(source, R.id.ownersafeheadphone, "field 'ownersafeheadphone'");
    target.ownersafeheadphone = (EditText) finder.castView(view, R.id.ownersafeheadphone, "field 'ownersafeheadphone'");
    // The collapsible section whose visibility the toggle layout flips between GONE and VISIBLE.
    view = finder.findRequiredView(source, R.id.visiable_layout, "field 'visiableLayout'");
    target.visiableLayout = (LinearLayout) finder.castView(view, R.id.visiable_layout, "field 'visiableLayout'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    // Cast to the custom ExpandListView, so castView checks against that class and not a platform
    // list type.
    target.list = (ExpandListView) finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.activity_meeting_room_new_rootView, "field 'activityMeetingRoomNewRootView'");
    target.activityMeetingRoomNewRootView = (LinearLayout) finder.castView(view, R.id.activity_meeting_room_new_rootView, "field 'activityMeetingRoomNewRootView'");
    // The toggle's label and arrow image are bound only so the handler can change them. The
    // enclosing layout below is the part that receives clicks.
    view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleText, "field 'activityWorkpointDetailToggleText'");
    target.activityWorkpointDetailToggleText = (TextView) finder.castView(view, R.id.activity_workpoint_detail_toggleText, "field 'activityWorkpointDetailToggleText'");
    view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleImage, "field 'activityWorkpointDetailToggleImage'");
    target.activityWorkpointDetailToggleImage = (ImageView) finder.castView(view, R.id.activity_workpoint_detail_toggleImage, "field 'activityWorkpointDetailToggleImage'");
    // The whole toggle row is clickable, not just its text or image.
    view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleLyt, "field 'activityWorkpointDetailToggleLyt' and method 'onClick'");
    target.activityWorkpointDetailToggleLyt = (LinearLayout) finder.castView(view, R.id.activity_workpoint_detail_toggleLyt, "field 'activityWorkpointDetailToggleLyt'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // content_layout is clickable; the activity opens the work-content screen from it once detail
    // data has loaded.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'content_layout' and method 'onClick'");
    target.content_layout = (LinearLayout) finder.castView(view, R.id.content_layout, "field 'content_layout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulls each field bind assigned, in the same order, so the activity no longer holds view
   * references after unbinding. The click listeners stay attached to the views themselves.
   */
  @Override
  public void unbind(T target) {
    target.headerLayout = null;
    target.workpointnumber = null;
    target.status = null;
    target.activityWorkPointNewTaskIdText = null;
    target.activityWorkPointNewTaskIdLyt = null;
    target.isrisk = null;
    target.worknumber = null;
    target.part = null;
    target.subcontractor = null;
    target.risk = null;
    target.isGzrz = null;
    target.planstarttime = null;
    target.realstarttime = null;
    target.realfinishtime = null;
    target.workteam = null;
    target.workgroup = null;
    target.planpersons = null;
    target.realpersons = null;
    target.workcaptain = null;
    target.workcaptainphone = null;
    target.grouphead = null;
    target.groupheadphone = null;
    target.master = null;
    target.masterphone = null;
    target.supervision = null;
    target.supervisionphone = null;
    target.ownerworkhead = null;
    target.ownerworkheadphone = null;
    target.ownersafehead = null;
    target.ownersafeheadphone = null;
    target.visiableLayout = null;
    target.list = null;
    target.activityMeetingRoomNewRootView = null;
    target.activityWorkpointDetailToggleText = null;
    target.activityWorkpointDetailToggleImage = null;
    target.activityWorkpointDetailToggleLyt = null;
    target.content_layout = null;
  }
}
