/*
 * List adapter that binds items of type T into one row layout and leaves the per-row binding to
 * convert. getView asks ViewHolder for a holder. On first use the holder inflates the layout and
 * stores itself as the row's tag; on a recycled row that tag is read back. convert then fills the
 * row through the holder's chainable setters and its per-id view cache. The adapter keeps the
 * caller's list object itself, which may start as null, and every mutator calls
 * notifyDataSetChanged.
 */
package com.android.base.frame.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private int layoutId;

    public BaseListAdapter(List<T> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.obtain(parent.getContext(), convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getConvertView();
    }

    public abstract void convert(ViewHolder holder, T item);


    public void add(T item) {
        // The list is created lazily on the first add or insert.
        if(items==null)items=new ArrayList<>();
        items.add(item);
        notifyDataSetChanged();
    }

    public void insert(int position, T item) {
        if(items==null)items=new ArrayList<>();
        // position must lie in 0..size, else List.add throws IndexOutOfBoundsException.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Removes by equality, not by index; use removeAt for an index.
        if(items!=null) items.remove(item);
        notifyDataSetChanged();
    }

    public void removeAt(int position) {
        if(items!=null) items.remove(position);
        notifyDataSetChanged();
    }

    public void clear() {
        if(items!=null) items.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {

        /**
         * Views already looked up, keyed by view id, so each id found in a row costs one
         * findViewById per holder.
         */
        private SparseArray<View> views;
        private int position;
        private View view;
        private Context context;

        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            views = new SparseArray<>();
            this.context = context;
            View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
            view.setTag(this);
            this.view = view;
        }

        public static ViewHolder obtain(Context context, View view, ViewGroup parent, int layoutId, int position) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder(context, parent, layoutId);
            } else {
                // A recycled row carries the holder its constructor stored as the tag, so the view
                // cache is reused and only the position is rebound.
                holder = (ViewHolder) view.getTag();
                holder.view = view;
            }
            holder.position = position;
            return holder;
        }

        public <T extends View> T findView(int viewId) {
            View view = views.get(viewId);
            if (view == null) {
                view = this.view.findViewById(viewId);
                views.put(viewId, view);
            }
            // Unchecked cast: the type the caller asks for must match the real view, or a
            // ClassCastException surfaces at the call site.
            return (T) view;
        }

        public View getConvertView() {
            return view;
        }

        public int getPosition() {
            return this.position;
        }

        public ViewHolder setText2(int viewId, CharSequence text) {
            View v = findView(viewId);
            // Views that are not TextViews are silently skipped.
            if (v instanceof TextView) {
                ((TextView) v).setText(text);
            }
            return this;
        }

        public ViewHolder setImageOrBackground(int iamgeViewId, int resId) {
            View v = findView(iamgeViewId);
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(resId);
            } else {
                // Any view that is not an ImageView gets the resource as its background instead.
                v.setBackgroundResource(resId);
            }
            return this;
        }

        public ViewHolder setOnClickListener2(int viewId, View.OnClickListener listener) {
            View view=findView(viewId);
            view.setOnClickListener(listener);
            return this;
        }

        public ViewHolder setVisibility2(int viewId,int visibility) {
            View view=findView(viewId);
            view.setVisibility(visibility);
            return this;
        }

        public ViewHolder setTag2(int viewId, Object o) {
            View view=findView(viewId);
            view.setTag(o);
            return this;
        }
    }
}
