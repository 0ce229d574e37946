/*
 * A list adapter for SortUser rows that shows each name, position and checked state, and also
 * finds sections and collects checked ids or names. The list is held by reference, so changes the
 * caller makes to it show up after a notify. The adapter never changes isChecked; the caller
 * toggles it and then refreshes.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.SortUser;

public class PerSelectAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    private List<SortUser> msortUsers = new ArrayList<SortUser>();

    public PerSelectAdapter(Context context, List<SortUser> sortUsers) {
        this.context = context;
        // Keeps the caller's list rather than a copy; updateDatas swaps the reference in the same
        // way.
        msortUsers = sortUsers;
    }

    public void updateDatas(List<SortUser> datas) {
        this.msortUsers = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msortUsers.size();
    }

    @Override
    public Object getItem(int position) {
        return msortUsers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.create_group_item, null);
            holder.alpha = (TextView) convertView
                    .findViewById(R.id.create_group_alpha);
            holder.name = (TextView) convertView
                    .findViewById(R.id.create_group_tv_friend_name);
            holder.job = (TextView) convertView
                    .findViewById(R.id.create_group_tv_friend_position);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.create_group_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortUser user = msortUsers.get(position);
        holder.name.setText(user.name);
        holder.job.setText(user.position);
        System.out.println("userid = " + user.userid + " job is " + user.position + "isCheck " + user.isChecked);
        // The checkbox only mirrors isChecked, so a recycled row always shows the state of its
        // current user.
        holder.checkBox.setChecked(user.isChecked);
        return convertView;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the numeric code of the first character of sortLetters, not upper-cased;
        // for example "B…" gives 66. An empty sortLetters throws.
        return msortUsers.get(position).sortLetters.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first index whose upper-cased first character equals
        // section, or -1 when none does.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = msortUsers.get(i).sortLetters;
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Ids come out in list order, one for each checked user; the result is empty when none is
     * checked.
     */
    public ArrayList<String> getCheckedUserId() {
        ArrayList<String> tempid = new ArrayList<String>();
        for (SortUser sortUsers : msortUsers) {
            if (sortUsers.isChecked) {
                tempid.add(sortUsers.userid);
            }
        }
        return tempid;
    }

    public ArrayList<String> getCheckedUserName() {
        ArrayList<String> tempid = new ArrayList<String>();
        for (SortUser sortUsers : msortUsers) {
            if (sortUsers.isChecked) {
                tempid.add(sortUsers.name);
            }
        }
        return tempid;
    }


    public static class ViewHolder {
        TextView alpha;
        TextView name;
        TextView job;
        CheckBox checkBox;
    }
}
