/*
 * Base list adapter that reuses rows through a ViewHolder. getView inflates the layout only when
 * no recycled row is offered, tags the new row with a holder, then passes holder, item and
 * position to the subclass's showData. The holder caches child views by id in a SparseArray, so
 * findViewById runs once per id per row. Each mutating helper changes the shared list and then
 * calls notifyDataSetChanged so the list redraws.
 */
package com.fenneren.ddkd.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter over the caller's own list (changes made through it are seen by the caller and the
 * other way round); rows are inflated from one layout and bound by showData.
 */
public abstract class AbsAdapter<T> extends BaseAdapter {
    protected Context context;
    private final int layoutRes;
    private final List<T> datas;

    public AbsAdapter(Context context, int layoutRes, List<T> datas) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.datas = datas;
    }

    /**
     * Called for every row, new or recycled, so it must set every field it uses; a recycled holder
     * still shows the previous item's values.
     */
    public abstract void showData(ViewHolder vHolder, T data, int position);

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow an item across inserts or deletes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            // The holder is stored in the row's tag; the cast below relies on every row inflated
            // here getting one.
            convertView.setTag(new ViewHolder(convertView));
        }
        showData((ViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }

    public T get(int position) {
        return datas.get(position);
    }

    public List<T> getAll() {
        return datas;
    }

    public void clear() {
        datas.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<T> list) {
        datas.addAll(list);
        notifyDataSetChanged();
    }

    public void addAll(int index, List<T> list) {
        datas.addAll(index, list);
        notifyDataSetChanged();
    }

    public void delete(T item) {
        // remove(Object) drops only the first equal element; an item not in the list leaves it
        // unchanged, but the view is still notified.
        datas.remove(item);
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        private final View convertView;
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(View convertView) {
            this.convertView = convertView;
        }

        /**
         * The cast is unchecked, so asking for the wrong view type fails with ClassCastException
         * at the caller. A null from findViewById is stored too, so a missing id is looked up
         * again on every call.
         */
        @SuppressWarnings("unchecked")
        public <V extends View> V getView(int id) {
            View v = views.get(id);
            if (v == null) {
                v = convertView.findViewById(id);
                views.put(id, v);
            }
            return (V) v;
        }

        public ViewHolder setText(int id, CharSequence text) {
            TextView tv = getView(id);
            tv.setText(text);
            return this;
        }
    }
}
