/*
 * Shared base for screens: it creates the progress dialog in onCreate, registers the screen with
 * CustomActivityManager and removes it in onDestroy, and offers a short toast.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.fenneren.ddkd.uitls.CustomActivityManager;
import com.fenneren.ddkd.widget.CustomProgressDialog;

/**
 * Base screen: a progress dialog ready right after super.onCreate, a toast helper, and the open
 * screens kept in CustomActivityManager.
 */
public class BaseActivity extends AppCompatActivity {
    protected CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before using dialog, and onDestroy dereferences it,
        // so it must not be set to null.
        dialog = new CustomProgressDialog(this);
        CustomActivityManager.getScreenManager().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Dismissing before the window is torn down avoids the leaked-window error that a dialog
        // still showing causes.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        CustomActivityManager.getScreenManager().popActivity(this);
        super.onDestroy();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
