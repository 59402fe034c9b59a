/*
 * Shows a themed progress dialog with the dialog_progress_view layout. Touches outside it do not
 * close it, so it stays up until code dismisses it.
 */
package com.fenneren.ddkd.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.R;

/**
 * 自定义对话框
 */
public class CustomProgressDialog extends Dialog {
    private Context mContext;

    public CustomProgressDialog(Context context) {
        this(context, R.style.MyDialog);
        // Assigned after the private constructor returns, and setMessage uses it to inflate views.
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
            View reLayout = LayoutInflater.from(mContext).inflate(R.layout.dialog_progress_view, null);
            TextView tv = (TextView) reLayout.findViewById(R.id.tv_message);
            tv.setText(message);
        }
    }
}
