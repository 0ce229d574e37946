/*
 * Holds the SortUser handlers shown in a grid; the caller adds to them, removes from them and
 * reads them back through getUsers. addUsers skips any user already present according to
 * SortUser's equals, and removeUser drops one user by grid position. Each change redraws the grid.
 */
package net.telvonix.mobileZhhx.activity.secure;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;
import net.telvonix.mobileZhhx.entity.SortUser;

/**
 * Grid of the chosen next handlers (会显处理人), shown by name.
 */
public class UserAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Owned by the adapter and never replaced. getUsers hands out this same list, so changes made
     * through that reference appear on screen only after the next notify.
     */
    private List<SortUser> users = new ArrayList<SortUser>();

    public UserAdapter(Context context) {
        mContext = context;
    }

    public List<SortUser> getUsers() {
        return users;
    }

    /**
     * Appends the given users. SortUser equals by userid, so a user already in the grid is not
     * added twice.
     */
    public void addUsers(List<SortUser> newUsers) {
        // contains is a linear scan, so adding n users to m present users costs about n times m
        // comparisons. Duplicates inside newUsers are dropped too, because the first copy is
        // already in the list when the second is checked.
        for (SortUser user : newUsers) {
            if (!users.contains(user)) {
                users.add(user);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * position is the grid index from 0 to getCount()-1. This calls List.remove(int), so a value
     * outside that range throws IndexOutOfBoundsException.
     */
    public void removeUser(int position) {
        users.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_flow_user, null);
            holder.nameText = (TextView) convertView.findViewById(R.id.user_item_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameText.setText(users.get(position).name);
        return convertView;
    }

    class ViewHolder {
        public TextView nameText;
    }
}
