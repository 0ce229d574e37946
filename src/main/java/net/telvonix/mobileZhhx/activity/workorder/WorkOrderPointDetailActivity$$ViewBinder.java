/*
 * Connects WorkOrderPointDetailActivity to its layout. bind finds each required view by resource
 * id in the given source, casts it to the type of the matching field, stores it on the target, and
 * attaches click listeners to the clickable views. Each listener forwards to the target's single
 * onClick, which tells the views apart by id. unbind sets each field that bind filled back to
 * null. bind has to run after the layout is in place, because any id that cannot be found makes
 * findRequiredView throw instead of leaving a field null.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.view.View;

import butterknife.ButterKnife;

import net.telvonix.mobileZhhx.R;

/**
 * The type parameter lets the same binder serve the activity or any subclass of it, since it only
 * touches fields and the onClick method declared on WorkOrderPointDetailActivity.
 */
public class WorkOrderPointDetailActivity$$ViewBinder<T extends net.telvonix.mobileZhhx.activity.workorder.WorkOrderPointDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in. For an activity that is the activity itself.
   * The quoted text passed with each lookup only names the field in the error message when a view
   * is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every field uses the same two steps. findRequiredView fails when the id is absent from the
    // inflated layout, and castView fails when the view's class doesn't fit the field. Renaming an
    // id or changing a view class in the layout therefore shows up here, at bind time, not later
    // as a null field.
    view = finder.findRequiredView(source, R.id.titleview, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.titleview, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.workpointnumber, "field 'workpointnumber'");
    target.workpointnumber = finder.castView(view, R.id.workpointnumber, "field 'workpointnumber'");
    view = finder.findRequiredView(source, R.id.status, "field 'status'");
    target.status = finder.castView(view, R.id.status, "field 'status'");
    view = finder.findRequiredView(source, R.id.activity_work_point_new_taskIdText, "field 'activityWorkPointNewTaskIdText'");
    target.activityWorkPointNewTaskIdText = finder.castView(view, R.id.activity_work_point_new_taskIdText, "field 'activityWorkPointNewTaskIdText'");
    view = finder.findRequiredView(source, R.id.activity_work_point_new_taskIdLyt, "field 'activityWorkPointNewTaskIdLyt'");
    target.activityWorkPointNewTaskIdLyt = finder.castView(view, R.id.activity_work_point_new_taskIdLyt, "field 'activityWorkPointNewTaskIdLyt'");
    view = finder.findRequiredView(source, R.id.isrisk, "field 'isrisk'");
    target.isrisk = finder.castView(view, R.id.isrisk, "field 'isrisk'");
    view = finder.findRequiredView(source, R.id.worknumber, "field 'worknumber'");
    target.worknumber = finder.castView(view, R.id.worknumber, "field 'worknumber'");
    view = finder.findRequiredView(source, R.id.part, "field 'part'");
    target.part = finder.castView(view, R.id.part, "field 'part'");
    view = finder.findRequiredView(source, R.id.subcontractor, "field 'subcontractor'");
    target.subcontractor = finder.castView(view, R.id.subcontractor, "field 'subcontractor'");
    view = finder.findRequiredView(source, R.id.risk, "field 'risk'");
    target.risk = finder.castView(view, R.id.risk, "field 'risk'");
    // isGzrz is both stored and made clickable, so a tap reaches target.onClick with R.id.isGzrz.
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap does not
    // open the choice popup twice.
    view = finder.findRequiredView(source, R.id.isGzrz, "field 'isGzrz' and method 'onClick'");
    target.isGzrz = finder.castView(view, R.id.isGzrz, "field 'isGzrz'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.planstarttime, "field 'planstarttime'");
    target.planstarttime = finder.castView(view, R.id.planstarttime, "field 'planstarttime'");
    view = finder.findRequiredView(source, R.id.realstarttime, "field 'realstarttime'");
    target.realstarttime = finder.castView(view, R.id.realstarttime, "field 'realstarttime'");
    view = finder.findRequiredView(source, R.id.realfinishtime, "field 'realfinishtime'");
    target.realfinishtime = finder.castView(view, R.id.realfinishtime, "field 'realfinishtime'");
    view = finder.findRequiredView(source, R.id.workteam, "field 'workteam'");
    target.workteam = finder.castView(view, R.id.workteam, "field 'workteam'");
    view = finder.findRequiredView(source, R.id.workgroup, "field 'workgroup'");
    target.workgroup = finder.castView(view, R.id.workgroup, "field 'workgroup'");
    view = finder.findRequiredView(source, R.id.planpersons, "field 'planpersons'");
    target.planpersons = finder.castView(view, R.id.planpersons, "field 'planpersons'");
    view = finder.findRequiredView(source, R.id.realpersons, "field 'realpersons'");
    target.realpersons = finder.castView(view, R.id.realpersons, "field 'realpersons'");
    view = finder.findRequiredView(source, R.id.workcaptain, "field 'workcaptain'");
    target.workcaptain = finder.castView(view, R.id.workcaptain, "field 'workcaptain'");
    // Only the phone icon next to each person name gets a listener; the name text itself, such as
    // workcaptain, is bound without one. The same pattern repeats for grouphead, master,
    // supervision, ownerworkhead and ownersafehead.
    view = finder.findRequiredView(source, R.id.workcaptain_image, "field 'workcaptainImage' and method 'onClick'");
    target.workcaptainImage = finder.castView(view, R.id.workcaptain_image, "field 'workcaptainImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.grouphead, "field 'grouphead'");
    target.grouphead = finder.castView(view, R.id.grouphead, "field 'grouphead'");
    view = finder.findRequiredView(source, R.id.grouphead_image, "field 'groupheadImage' and method 'onClick'");
    target.groupheadImage = finder.castView(view, R.id.grouphead_image, "field 'groupheadImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.master, "field 'master'");
    target.master = finder.castView(view, R.id.master, "field 'master'");
    view = finder.findRequiredView(source, R.id.master_image, "field 'masterImage' and method 'onClick'");
    target.masterImage = finder.castView(view, R.id.master_image, "field 'masterImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.supervision, "field 'supervision'");
    target.supervision = finder.castView(view, R.id.supervision, "field 'supervision'");
    view = finder.findRequiredView(source, R.id.supervision_image, "field 'supervisionImage' and method 'onClick'");
    target.supervisionImage = finder.castView(view, R.id.supervision_image, "field 'supervisionImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ownerworkhead, "field 'ownerworkhead'");
    target.ownerworkhead = finder.castView(view, R.id.ownerworkhead, "field 'ownerworkhead'");
    view = finder.findRequiredView(source, R.id.ownerworkhead_image, "field 'ownerworkheadImage' and method 'onClick'");
    target.ownerworkheadImage = finder.castView(view, R.id.ownerworkhead_image, "field 'ownerworkheadImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ownersafehead, "field 'ownersafehead'");
    target.ownersafehead = finder.castView(view, R.id.ownersafehead, "field 'ownersafehead'");
    view = finder.findRequiredView(source, R.id.ownersafehead_image, "field 'ownersafeheadImage' and method 'onClick'");
    target.ownersafeheadImage = finder.castView(view, R.id.ownersafehead_image, "field 'ownersafeheadImage'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // visiableLayout is only stored. Its visibility is flipped by the toggle row bound below, not
    // by a listener of its own.
    view = finder.findRequiredView(source, R.id.visiable_layout, "field 'visiableLayout'");
    target.visiableLayout = finder.castView(view, R.id.visiable_layout, "field 'visiableLayout'");
    view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleText, "field 'activityWorkpointDetailToggleText'");
    target.activityWorkpointDetailToggleText = finder.castView(view, R.id.activity_workpoint_detail_toggleText, "field 'activityWorkpointDetailToggleText'");
    view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleImage, "field 'activityWorkpointDetailToggleImage'");
    target.activityWorkpointDetailToggleImage = finder.castView(view, R.id.activity_workpoint_detail_toggleImage, "field 'activityWorkpointDetailToggleImage'");
    // The listener sits on the enclosing toggle layout, not on its text or image, so a tap
    // anywhere in that row arrives at onClick with this layout's id.
    view = finder.findRequiredView(source, R.id.activity_workpoint_detail_toggleLyt, "field 'activityWorkpointDetailToggleLyt' and method 'onClick'");
    target.activityWorkpointDetailToggleLyt = finder.castView(view, R.id.activity_workpoint_detail_toggleLyt, "field 'activityWorkpointDetailToggleLyt'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content_image, "field 'contentImage'");
    target.contentImage = finder.castView(view, R.id.content_image, "field 'contentImage'");
    // The content row is clickable as a whole. contentImage, bound just above, has no listener and
    // is only stored.
    view = finder.findRequiredView(source, R.id.content_layout, "field 'contentLayout' and method 'onClick'");
    target.contentLayout = finder.castView(view, R.id.content_layout, "field 'contentLayout'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
    // The list view takes the person adapter later, in the activity's initView. Here it is only
    // looked up and cast.
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.activity_meeting_room_new_rootView, "field 'activityMeetingRoomNewRootView'");
    target.activityMeetingRoomNewRootView = finder.castView(view, R.id.activity_meeting_room_new_rootView, "field 'activityMeetingRoomNewRootView'");
    // orderPointAdd is the last clickable view. Like the others, its listener calls the same
    // onClick, which picks the branch from the view id.
    view = finder.findRequiredView(source, R.id.order_point_add, "field 'orderPointAdd' and method 'onClick'");
    target.orderPointAdd = finder.castView(view, R.id.order_point_add, "field 'orderPointAdd'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClick(p0);
      }
    });
  }

  /**
   * This clears the same fields that bind assigned, so the target stops holding the view tree. The
   * click listeners set during bind stay attached to their views; only the target's references are
   * reset.
   */
  @Override public void unbind(T target) {
    target.titleView = null;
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
    target.workcaptainImage = null;
    target.grouphead = null;
    target.groupheadImage = null;
    target.master = null;
    target.masterImage = null;
    target.supervision = null;
    target.supervisionImage = null;
    target.ownerworkhead = null;
    target.ownerworkheadImage = null;
    target.ownersafehead = null;
    target.ownersafeheadImage = null;
    target.visiableLayout = null;
    target.activityWorkpointDetailToggleText = null;
    target.activityWorkpointDetailToggleImage = null;
    target.activityWorkpointDetailToggleLyt = null;
    target.contentImage = null;
    target.contentLayout = null;
    target.list = null;
    target.activityMeetingRoomNewRootView = null;
    target.orderPointAdd = null;
  }
}
