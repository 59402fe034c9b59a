package com.fenneren.ddkd.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Wheel adapter that shows getItemText in a TextView: the item layout itemRes (or a plain TextView when it
 * is 0) and its text view itemTextRes (or the item itself when 0). The wheel's current item is drawn at
 * maxsize, the others at minsize.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int currentItem;
    protected int maxsize;
    protected int minsize;
    private final ArrayList<View> textViews = new ArrayList<>();
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context, int itemRes, int itemTextRes, int currentItem,
                                       int maxsize, int minsize) {
        this.context = context;
        this.itemResourceId = itemRes;
        this.itemTextResourceId = itemTextRes;
        this.currentItem = currentItem;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /** Called by the wheel before it asks for its rows. */
    public void setCurrentItem(int currentItem) {
        this.currentItem = currentItem;
    }

    /** The text views created so far (the wheel reuses them as it turns). */
    public ArrayList<View> getTextViews() {
        return textViews;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        TextView text = textOf(view);
        text.setText(getItemText(index));
        text.setTextSize(index == currentItem ? maxsize : minsize);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent);
        textOf(view).setText("");
        return view;
    }

    private View newView(ViewGroup parent) {
        View view;
        if (itemResourceId == 0) {
            TextView text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            text.setPadding(pad, pad, pad, pad);
            view = text;
        } else {
            view = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
        }
        textViews.add(textOf(view));
        return view;
    }

    private TextView textOf(View view) {
        return (TextView) (itemTextResourceId == 0 ? view : view.findViewById(itemTextResourceId));
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
