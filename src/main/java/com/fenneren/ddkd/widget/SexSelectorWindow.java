/*
 * A popup window offering man, woman, secret and cancel choices. Tapping one of the first three
 * passes the view and a numeric code to the listener. Every tap, including cancel and taps on the
 * root view, then dismisses the popup.
 */
package com.fenneren.ddkd.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.fenneren.ddkd.R;

public class SexSelectorWindow extends BasePopWindow implements
        View.OnClickListener {

    private SexSelectorListener listener;
    public View mMenuView;
    public Context context;

    public SexSelectorWindow(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.pop_sex_selector, null);
        this.setContentView(mMenuView);
        mMenuView.setOnClickListener(this);
        mMenuView.findViewById(R.id.sex_man).setOnClickListener(this);
        mMenuView.findViewById(R.id.sex_woman).setOnClickListener(this);
        mMenuView.findViewById(R.id.sex_secret).setOnClickListener(this);
        mMenuView.findViewById(R.id.sex_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The codes are man 2, woman 3 and secret 1. The listener is called without a null check,
        // so setListener must come before the popup is shown. Cancel and the root view take the
        // default branch.
        switch (v.getId()) {
            case R.id.sex_man:
                listener.onSexSelected(v,2);
                break;
            case R.id.sex_woman:
                listener.onSexSelected(v,3);
                break;
            case R.id.sex_secret:
                listener.onSexSelected(v,1);
                break;
            default:
                break;
        }
        // Runs after the listener returns, so the popup closes on every tap.
        dismiss();
    }
    public SexSelectorListener getListener() {
        return listener;
    }

    public SexSelectorWindow setListener(SexSelectorListener listener) {
        this.listener = listener;
        return this;
    }
    public interface SexSelectorListener{
        void onSexSelected(View v, int sex);
    }
}
