/*
 * An alert dialog with an icon, a message and one button. Its setters store values and return this
 * for chaining. initView reads those values only in onCreate, so they must be set before the
 * dialog is first shown. A click on the button calls the optional listener, and any click then
 * cancels the dialog.
 */
package com.fenneren.ddkd.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneren.ddkd.R;

public class SingleChoiceDialog extends AlertDialog implements android.view.View.OnClickListener {

    private String mess;
    private String ok;
    private Context context;
    /**
     * The default icon, used unless setIconBack is called before the dialog is shown.
     */
    private int icon = R.mipmap.alert;
    private View.OnClickListener listener;

    public SingleChoiceDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_choice);
        initView();
    }

    private void initView() {
        ImageView single_pic = (ImageView) findViewById(R.id.my_single_pic);
        single_pic.setImageResource(icon);
        TextView messageTv = (TextView) findViewById(R.id.message);
        // A null or empty message keeps the text from the layout, and the same rule applies to the
        // button label below.
        if (!TextUtils.isEmpty(mess)) {
            messageTv.setText(mess);
        }
        TextView btn_sure = (TextView) findViewById(R.id.btn_ok);
        btn_sure.setOnClickListener(this);
        if (!TextUtils.isEmpty(ok))
            btn_sure.setText(ok);
        // Only taps outside the dialog are blocked from closing it. Whether other ways of
        // cancelling still work is left unchanged.
        this.setCanceledOnTouchOutside(false);
    }

    //设置说明
    public SingleChoiceDialog setMessage(String messageStr) {
        mess = messageStr;
        return this;
    }

    public SingleChoiceDialog setMessage(int msgId) {
        // The string is resolved right away, so a bad id throws Resources.NotFoundException here
        // rather than at show time.
        mess = context.getResources().getString(msgId);
        return this;
    }

    //设置积极按钮
    public SingleChoiceDialog setBtnText(String positiveText) {
        ok = positiveText;
        return this;
    }

    public SingleChoiceDialog setBtnText(int textId) {
        ok = context.getResources().getString(textId);
        return this;
    }

    //设置图标
    public SingleChoiceDialog setIconBack(int imgId) {
        icon = imgId;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                if (listener != null) {
                    listener.onClick(v);
                }
                break;
        }
        // Runs after the listener, so the listener sees the dialog still open. Using cancel()
        // rather than dismiss() also triggers any OnCancelListener.
        cancel();
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public SingleChoiceDialog setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }


}
