/*
 * Attaches the detail screen's views to the fields of a WorkOrderDetailActivity and detaches them
 * again. bind looks up each view by its id in source and casts it to the field's declared type.
 * ButterKnife's findRequiredView throws if an id is absent, naming the field given as the third
 * argument. unbind sets the same fourteen fields back to null. The fields handled here mirror the
 * @Bind annotations on the activity, so adding or removing one there needs the same change in both
 * methods.
 */
package net.telvonix.mobileZhhx.activity.workorder;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.ExpandListView;
import net.telvonix.mobileZhhx.view.HeaderLayout;

public class WorkOrderDetailActivity$$ViewBinder<T extends WorkOrderDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single view variable is reused for every lookup: each id is first found as a plain View
   * and then cast to the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headerLayout, "field 'headerLayout'");
    target.headerLayout = finder.castView(view, R.id.headerLayout, "field 'headerLayout'");
    view = finder.findRequiredView(source, R.id.textView5, "field 'textView5'");
    target.textView5 = finder.castView(view, R.id.textView5, "field 'textView5'");
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = finder.castView(view, R.id.number, "field 'number'");
    view = finder.findRequiredView(source, R.id.type, "field 'type'");
    target.type = finder.castView(view, R.id.type, "field 'type'");
    view = finder.findRequiredView(source, R.id.wbs, "field 'wbs'");
    target.wbs = finder.castView(view, R.id.wbs, "field 'wbs'");
    view = finder.findRequiredView(source, R.id.worktype, "field 'worktype'");
    target.worktype = finder.castView(view, R.id.worktype, "field 'worktype'");
    view = finder.findRequiredView(source, R.id.unit, "field 'unit'");
    target.unit = finder.castView(view, R.id.unit, "field 'unit'");
    view = finder.findRequiredView(source, R.id.workshop, "field 'workshop'");
    target.workshop = finder.castView(view, R.id.workshop, "field 'workshop'");
    view = finder.findRequiredView(source, R.id.elevation, "field 'elevation'");
    target.elevation = finder.castView(view, R.id.elevation, "field 'elevation'");
    view = finder.findRequiredView(source, R.id.part, "field 'part'");
    target.part = finder.castView(view, R.id.part, "field 'part'");
    view = finder.findRequiredView(source, R.id.subcontractor, "field 'subcontractor'");
    target.subcontractor = finder.castView(view, R.id.subcontractor, "field 'subcontractor'");
    view = finder.findRequiredView(source, R.id.list, "field 'list'");
    target.list = finder.castView(view, R.id.list, "field 'list'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    // This view's id differs from its camel-case field name, so the description string names the
    // field rather than the id.
    view = finder.findRequiredView(source, R.id.activity_workpoint_detail_starttime, "field 'activityWorkpointDetailStarttime'");
    target.activityWorkpointDetailStarttime = finder.castView(view, R.id.activity_workpoint_detail_starttime, "field 'activityWorkpointDetailStarttime'");
  }

  /**
   * Releases the references bind set, in the same order, so the target no longer holds its views;
   * the views themselves are left untouched.
   */
  @Override public void unbind(T target) {
    target.headerLayout = null;
    target.textView5 = null;
    target.number = null;
    target.type = null;
    target.wbs = null;
    target.worktype = null;
    target.unit = null;
    target.workshop = null;
    target.elevation = null;
    target.part = null;
    target.subcontractor = null;
    target.list = null;
    target.scrollView = null;
    target.activityWorkpointDetailStarttime = null;
  }
}
