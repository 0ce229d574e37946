/*
 * Caches a row's child views by id in a SparseArray stored as the row's tag, so each id is
 * searched with findViewById once per row.
 */
package net.telvonix.mobileZhhx.view;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存: 行里查过的子控件存在行的tag中, 同一行再查时直接取出.
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View view, int id) {
        // The row's tag must be unused or already hold this cache, or the cast fails.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return (T) childView;
    }
}
