/*
 * Binds the fourteen view fields of the foreman daily log detail activity to their layout views,
 * and sends clicks on ten of them to the activity's single onClick method. bind looks up each view
 * through the Finder, which throws when a required id is missing from the layout. It then casts
 * the view to the field's widget type, stores it on the target, and gives each clickable view a
 * debouncing listener that passes the clicked view on. unbind clears the same fields, so the
 * activity no longer holds its views. The description strings give the Finder the field and method
 * names for its error messages.
 */
package net.telvonix.mobileZhhx.activity.foremandaily;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.telvonix.mobileZhhx.R;

/**
 * T is bounded by the activity, so the binder can write the activity's package-private fields
 * directly from the same package.
 */
public class ForeManDailyInfoActivity$$ViewBinder<T extends net.telvonix.mobileZhhx.activity.foremandaily.ForeManDailyInfoActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * source is the object the Finder searches for views in. The activity binds itself, so every
     * id must be present in its content layout, which is set before binding.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // One local is reused for every lookup. Each block reassigns it before casting it or
        // attaching a listener.
        View view;
        view = (View) finder.findRequiredView(source, R.id.foreman_info_date, "field 'tvDate' and method 'onClick'");
        target.tvDate = (TextView) finder.castView(view, R.id.foreman_info_date, "field 'tvDate'");
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap does not open two pickers or two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Every listener calls the same target.onClick, which chooses its action by
                // switching on the view id.
                target.onClick(p0);
            }
        });
        // Status, group and user are display-only, so they are looked up and cast but get no
        // listener.
        view = (View) finder.findRequiredView(source, R.id.foreman_info_status, "field 'tvStatus'");
        target.tvStatus = (TextView) finder.castView(view, R.id.foreman_info_status, "field 'tvStatus'");
        view = (View) finder.findRequiredView(source, R.id.foreman_info_group, "field 'tvGroup'");
        target.tvGroup = (TextView) finder.castView(view, R.id.foreman_info_group, "field 'tvGroup'");
        view = (View) finder.findRequiredView(source, R.id.foreman_info_user, "field 'tvUser'");
        target.tvUser = (TextView) finder.castView(view, R.id.foreman_info_user, "field 'tvUser'");

        view = (View) finder.findRequiredView(source, R.id.foreman_info_morning_weather, "field 'tvMorning' and method 'onClick'");
        target.tvMorning = (TextView) finder.castView(view, R.id.foreman_info_morning_weather, "field 'tvMorning'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.foreman_info_afternoon_weather, "field 'tvAfternoon' and method 'onClick'");
        target.tvAfternoon = (TextView) finder.castView(view, R.id.foreman_info_afternoon_weather, "field 'tvAfternoon'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.foreman_info_night_weather, "field 'tvNight' and method 'onClick'");
        target.tvNight = (TextView) finder.castView(view, R.id.foreman_info_night_weather, "field 'tvNight'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The note view is cast to EditText, so a layout view of another type fails here instead
        // of at first use.
        view = (View) finder.findRequiredView(source, R.id.foreman_info_note, "field 'etNote'");
        target.etNote = (EditText) finder.castView(view, R.id.foreman_info_note, "field 'etNote'");

        view = (View) finder.findRequiredView(source, R.id.foreman_info_construct_record, "field 'tvConRecord' and method 'onClick'");
        target.tvConRecord = (TextView) finder.castView(view, R.id.foreman_info_construct_record, "field 'tvConRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.foreman_info_quality_record, "field 'tvQuaRecord' and method 'onClick'");
        target.tvQuaRecord = (TextView) finder.castView(view, R.id.foreman_info_quality_record, "field 'tvQuaRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.foreman_info_safe_record, "field 'tvSafeRecord' and method 'onClick'");
        target.tvSafeRecord = (TextView) finder.castView(view, R.id.foreman_info_safe_record, "field 'tvSafeRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.foreman_info_other_record, "field 'tvOtherRecord' and method 'onClick'");
        target.tvOtherRecord = (TextView) finder.castView(view, R.id.foreman_info_other_record, "field 'tvOtherRecord'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The two point entries are bound the same way as the record entries and lead to separate
        // screens.
        view = (View) finder.findRequiredView(source, R.id.foreman_info_info_list_points, "field 'tvListPoints' and method 'onClick'");
        target.tvListPoints = (TextView) finder.castView(view, R.id.foreman_info_info_list_points, "field 'tvListPoints'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.foreman_info_info_points, "field 'tvInfoPoints' and method 'onClick'");
        target.tvInfoPoints = (TextView) finder.castView(view, R.id.foreman_info_info_points, "field 'tvInfoPoints'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Every bound field is set back to null. The click listeners stay attached to the views
     * themselves.
     */
    @Override
    public void unbind(T target) {
        target.tvDate = null;
        target.tvStatus = null;
        target.tvGroup = null;
        target.tvUser = null;
        target.tvMorning = null;
        target.tvAfternoon = null;
        target.tvNight = null;
        target.etNote = null;
        target.tvConRecord = null;
        target.tvQuaRecord = null;
        target.tvSafeRecord = null;
        target.tvOtherRecord = null;
        target.tvListPoints = null;
        target.tvInfoPoints = null;
    }
}
