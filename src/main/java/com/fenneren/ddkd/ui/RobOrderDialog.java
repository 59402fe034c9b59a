/*
 * Dialog-style activity that reports the user's choice back to its caller as a result code. The
 * "type" extra (default 1) picks the layout. Type 1 shows the retry and send buttons, -2 and -3
 * keep the layout's own visibility and text, and any other value shows only the confirm button
 * with an expired-order message.
 */
package com.fenneren.ddkd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.R;

public class RobOrderDialog extends Activity implements View.OnClickListener {

    private LinearLayout confirm;
    private LinearLayout again_rob_layout;
    private TextView magess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robdialog);
        // Touching outside does not close it, so the user must press a button, or press back,
        // which leaves the default RESULT_CANCELED.
        setFinishOnTouchOutside(false);
        confirm = (LinearLayout) findViewById(R.id.confirm);
        again_rob_layout=(LinearLayout)findViewById(R.id.again_rob_layout);
        findViewById(R.id.again_rob_order).setOnClickListener(this);
        findViewById(R.id.now_send_express).setOnClickListener(this);
        magess= (TextView) findViewById(R.id.magess);
        confirm.setOnClickListener(this);

        int type=getIntent().getIntExtra("type",1);
        switch (type){
            case 1:
                confirm.setVisibility(View.GONE);
                again_rob_layout.setVisibility(View.VISIBLE);
                break;
            case -2:
            case -3:

                break;
            default:
                confirm.setVisibility(View.VISIBLE);
                again_rob_layout.setVisibility(View.GONE);
                magess.setText("订单已过期！");
                break;
        }

    }

    /**
     * Result codes handed to setResult. The confirm button also returns AGAIN_ROB_ORDER, so the
     * caller cannot tell it apart from the retry button.
     */
    public static final int NOW_SEND_EXPRESS=9;
    public static final int AGAIN_ROB_ORDER=10;

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.again_rob_order:
                setResult(AGAIN_ROB_ORDER);
                finish();
                break;
            case R.id.now_send_express:
                setResult(NOW_SEND_EXPRESS);
                finish();
                break;
            case R.id.confirm:
                setResult(AGAIN_ROB_ORDER);
                finish();
                break;
        }
    }
}
