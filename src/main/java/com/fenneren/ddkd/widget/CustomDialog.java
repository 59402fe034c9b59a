/*
 * Shows a confirm/cancel prompt whose message, button texts and click callbacks are set through
 * chained setters before the dialog is shown. onCreate reads those fields once, so they must be
 * set beforehand. The layout can be swapped through layoutId, but it must contain views with the
 * ids cancel, ok and message. Either button runs its callback, if one is set, and then cancels the
 * dialog.
 */
package com.fenneren.ddkd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.R;

/**
 * 通用提示对话框
 */

public class CustomDialog extends AlertDialog implements View.OnClickListener {
    private Context context;
    private String message;
    private String cancel;
    private String ok;

    private int layoutId;
    private View.OnClickListener listener;
    private View.OnClickListener cancelListener;

    public CustomDialog(Context context) {
        super(context);
        this.context = context;

    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layoutId of 0 means no custom layout was given, so the default delete_info layout is
        // used.
        if (layoutId == 0) {
            setContentView(R.layout.delete_info);
        } else {
            setContentView(layoutId);
        }


        TextView cancelBtn = (TextView) findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(this);
        // Empty or unset texts leave the layout's own defaults in place.
        if (!TextUtils.isEmpty(cancel)) {
            cancelBtn.setText(cancel);
        }


        TextView okBtn = (TextView) findViewById(R.id.ok);
        okBtn.setOnClickListener(this);
        if (!TextUtils.isEmpty(ok)) {
            okBtn.setText(ok);
        }

        TextView messageTv = (TextView) findViewById(R.id.message);
        if (!TextUtils.isEmpty(this.message)) {
            messageTv.setText(message);
        }

        // Only the buttons close this dialog, not touches outside it.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Stored only. The value reaches the view in onCreate, which runs on the first show.
     */
    public CustomDialog setMessage(String message) {
        this.message = message;
        return CustomDialog.this;
    }

    public CustomDialog setMessage(int msgId) {
        message = context.getResources().getString(msgId);
        return CustomDialog.this;
    }

    public CustomDialog setNegativeText(String negativeText) {
        cancel = negativeText;
        return CustomDialog.this;
    }

    public CustomDialog setNegativeText(int textId) {
        cancel = context.getResources().getString(textId);
        return CustomDialog.this;
    }

    public CustomDialog setPositiveText(String positiveText) {
        ok = positiveText;
        return CustomDialog.this;
    }

    public CustomDialog setPositiveText(int textId) {
        ok = context.getResources().getString(textId);
        return CustomDialog.this;
    }


    public CustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    public CustomDialog(Context context, int layoutId) {
        this(context);
        this.layoutId = layoutId;

    }

    @Override
    public void onClick(View v) {

        // The click is matched by view id, so custom layouts must reuse the ok and cancel ids for
        // their buttons.
        switch (v.getId()) {
            case R.id.ok:
                if (listener != null) {
                    listener.onClick(v);
                }
                break;

            case R.id.cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                break;
        }
        // Runs after the callback for every click, so either button closes the dialog and any
        // cancel listener set on it also fires.
        cancel();
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public CustomDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return CustomDialog.this;
    }

    public View.OnClickListener getCancelListener() {
        return cancelListener;
    }

    public CustomDialog setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return CustomDialog.this;
    }


}
