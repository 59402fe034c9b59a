/*
 * Shows a themed progress dialog with the dialog_progress_view layout. Touches outside it do not
 * close it, so it stays up until code dismisses it.
 */
package com.fenneren.ddkd.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenneren.ddkd.R;

/**
 * 自定义对话框
 */
public class CustomProgressDialog extends Dialog {
    private Context mContext;

    public CustomProgressDialog(Context context) {
        this(context, R.style.MyDialog);
        // Assigned after the private constructor returns.
        mContext = context;
    }

    private CustomProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_progress_view);
    }

    public void setMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            // Builds the dialog's own views first if it has not been shown yet.
            create();
            TextView tv = (TextView) findViewById(R.id.tv_message);
            tv.setText(message);
        }
    }
}
