/*
 * Gives every subclass a CustomProgressDialog built in onCreate from the fragment's context, so
 * dialog is null until onCreate has run.
 */
package com.fenneren.ddkd.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fenneren.ddkd.widget.CustomProgressDialog;

public class BaseFragment extends Fragment {
    public CustomProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new CustomProgressDialog(getContext());
    }

}
