/*
 * Base list adapter that keeps its rows in a list and turns the no-data case into a single
 * placeholder row. When the list is null or empty, getCount() reports 1, getItem() returns null,
 * and getView() returns a shared empty view. That view is sized to the parent's height minus the
 * height of the parent's last child. Otherwise rows come from the subclass's getItemView().
 * Subclasses may override getEmptyView() to supply their own placeholder; setForceShowEmpty(false)
 * collapses the placeholder to zero height.
 */
package net.telvonix.mobileZhhx.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import net.telvonix.mobileZhhx.R;

public abstract class IBaseAdapter<T> extends BaseAdapter
{
    protected List<T> objects = new ArrayList<T>();
    private View emptyView;
    /**
     * Even when this is false, getCount() still reports one row; the placeholder is then gone with
     * zero height.
     */
    protected boolean isForceShowEmpty = true; //在无数据的情况下强行显示emptyview

    public List<T> getObjects()
    {
        return objects;
    }

    public void setObjects(List<T> objects)
    {
        if (objects != null)
        {
            // The caller's list is kept by reference, not copied, and a null argument is ignored,
            // so the previous rows stay.
            this.objects = objects;
            notifyDataSetChanged();
        }
    }

    public void setForceShowEmpty(boolean forceShowEmpty)
    {
        isForceShowEmpty = forceShowEmpty;
    }

    public void addObjects(List<T> objects)
    {
        if (objects == null || objects.size() == 0)
        {
            return;
        }
        // New rows are appended to whatever list setObjects last installed.
        this.objects.addAll(objects);
        notifyDataSetChanged();
    }

    public void removeObject(int position)
    {
        objects.remove(position);
        notifyDataSetChanged();
    }


    public void clearObjects()
    {
        if (objects != null)
        {
            objects.clear();
            notifyDataSetInvalidated();
        }
    }

    @Override
    public int getCount()
    {
        // Example: an empty list yields a count of 1 (the placeholder), and three objects yield 3.
        return isObjectEmpty() ? 1 : objects.size();
    }

    @Override
    public T getItem(int position)
    {
        return isObjectEmpty() ? null : objects.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (isObjectEmpty())
        {
            if (getEmptyView() == null)
            {
                // The built-in placeholder is inflated once and cached in emptyView, then reused
                // on every later empty render.
                if (emptyView == null)
                {
                    emptyView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.iempty_view, null);
                }
            }
            else
            {
                emptyView = getEmptyView();
            }

            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT);
            int headerHeight = getHeaderHeight(parent);
            params.width = parent.getWidth();
            if (isForceShowEmpty)
            {
                // Example: a 1000px-high parent whose last child is 120px high gives the
                // placeholder a height of 880px.
                params.height = parent.getHeight() - headerHeight;
                emptyView.setVisibility(View.VISIBLE);
            }
            else
            {
                params.height = 0;
                emptyView.setVisibility(View.GONE);
            }
            emptyView.setLayoutParams(params);
            return emptyView;
        }
        // A recycled placeholder is never handed to getItemView, so subclasses get null instead
        // and inflate a real row.
        return getItemView(position, convertView != null
                && convertView == emptyView ? null : convertView, parent);
    }

    public abstract View getItemView(int position, View convertView,
                                     ViewGroup parent);

    public View getEmptyView()
    {
        return null;
    }

    private int getHeaderHeight(ViewGroup parent)
    {
        int height = 0, count = parent.getChildCount();
        if (count > 0)
        {
            // Only the last child's height is measured; with no children the subtracted height is
            // 0.
            height = parent.getChildAt(count - 1).getHeight();
        }
        return height;
    }

    public boolean isObjectEmpty()
    {
        return objects == null || objects.size() == 0;
    }
}
