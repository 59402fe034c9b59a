/*
 * Runs one Alipay payment and returns its outcome as the activity result. onCreate reads the order
 * string and signature extras, builds the signed payment string and calls PayTask.pay on a new
 * thread, since that call blocks until the payment flow ends. The result string is posted to
 * mHandler, which maps its status to a result code and finishes the activity.
 */
package com.fentetia.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

/**
 * 功能:支付宝支付
 */
public class AliPayActivity extends Activity {
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    /**
     * Created during field initialisation on the main thread, so the no-argument Handler runs
     * handleMessage on the main looper, where setResult and finish are called.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 9000 gives -1 (RESULT_OK), 8000 gives 1, and any other status gives 0
                        // (RESULT_CANCELED).
                        setResult(-1);
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // 支付结果确认中
                        setResult(1);
                        finish();
                    } else {
                        setResult(0);
                        finish();
                    }
                    break;
                case SDK_CHECK_FLAG:
                    Toast.makeText(AliPayActivity.this, "检查结果为：" + msg.obj,
                            Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                default:
                    finish();
                    break;
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final String orderinfo = getIntent().getStringExtra(PayConfig.ORDERINFO);
        String sign = getIntent().getStringExtra(PayConfig.SIGN);

        // If either extra is empty, nothing is started and the activity finishes with no result
        // (cancelled).
        if (!TextUtils.isEmpty(orderinfo) && !TextUtils.isEmpty(sign)) {

            // Appends the signature and sign type to the order string, e.g. order a=1 and sign xyz
            // give a=1&sign="xyz"&sign_type="RSA".
            final String payInfo = orderinfo + "&" + PayConfig.SIGN + "=\""
                    + sign + "\"&" + getSignType();
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(AliPayActivity.this);
                    String result = alipay.pay(payInfo, true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            finish();
        }

    }

    private String getSignType() {
        return "sign_type=\"RSA\"";
    }
}
