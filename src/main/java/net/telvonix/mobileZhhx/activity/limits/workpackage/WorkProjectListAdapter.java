/*
 * Adapter that turns each WorkProjectInfo into a list row showing its single project, package id,
 * package name and work project; the package number is not displayed.
 */
package net.telvonix.mobileZhhx.activity.limits.workpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.view.IBaseAdapter;

public class WorkProjectListAdapter extends IBaseAdapter<WorkProjectInfo> {

    /**
     * Used only to obtain a LayoutInflater for the row layout.
     */
    private Context context;

    public WorkProjectListAdapter(Context context) {
        this.context = context;
    }

    /**
     * For a new view it inflates the row and looks up its four TextViews once, caching them in a
     * ViewHolder stored as the view's tag. A recycled convertView reuses the cached views, and
     * only its texts are rebound from getItem(position).
     */
    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_work_project, null);
            viewHolder.singleproject = (TextView) convertView.findViewById(R.id.singleproject);
            viewHolder.workpackageid = (TextView) convertView.findViewById(R.id.workpackageid);
            viewHolder.workpackagename = (TextView) convertView.findViewById(R.id.workpackagename);
            viewHolder.workproject = (TextView) convertView.findViewById(R.id.workproject);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        WorkProjectInfo work = getItem(position);
        viewHolder.singleproject.setText(work.singleproject);
        viewHolder.workpackageid.setText(work.workpackageid);
        viewHolder.workpackagename.setText(work.workpackagename);
        viewHolder.workproject.setText(work.workproject);
        return convertView;
    }

    /**
     * Per-row cache of the TextViews, so rebinding a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView singleproject;
        TextView workpackageid;
        TextView workpackagename;
        TextView workproject;
    }
}
