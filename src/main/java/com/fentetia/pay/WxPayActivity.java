/*
 * Hands one WeChat payment request to the WeChat app and closes. onCreate registers APP_ID, checks
 * the installed app's API support, copies six intent extras into a PayReq and sends it. The
 * activity result only tells whether the request could be sent, not how payment ended.
 */
package com.fentetia.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxPayActivity extends Activity {
    private IWXAPI api;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        // 微信版本需支持支付接口
        boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
        // The reported support level is compared with a fixed threshold; below it, the activity
        // returns result 1 and shows a toast.
        if (isPaySupported) {
            Log.i("WxPayActivity", Constants.APP_ID);
            String partnerId = getIntent().getStringExtra(Constants.partnerId);
            String prepayId = getIntent().getStringExtra(Constants.prepayId);
            String nonceStr = getIntent().getStringExtra(Constants.nonceStr);
            String timeStamp = getIntent().getStringExtra(Constants.timeStamp);
            String packageValue = getIntent().getStringExtra(Constants.packageValue);
            String sign = getIntent().getStringExtra(Constants.sign);
            // If any of the six extras is empty, the activity finishes with no result (cancelled).
            if (!TextUtils.isEmpty(partnerId) && !TextUtils.isEmpty(prepayId) && !TextUtils.isEmpty(nonceStr) && !TextUtils.isEmpty(timeStamp) && !TextUtils.isEmpty(packageValue) && !TextUtils.isEmpty(sign)) {
                PayReq req = new PayReq();
                // The request's appId comes from Constants, not from an extra.
                req.appId = Constants.APP_ID;
                req.partnerId = partnerId;
                req.prepayId = prepayId;
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.packageValue = packageValue;
                req.sign = sign;
                req.extData = Constants.extData;

                api.sendReq(req);
                // RESULT_OK (-1) is set as soon as the request is sent; the payment outcome is not
                // awaited here.
                setResult(-1);
                finish();
            } else {
                finish();
            }

        } else {
            setResult(1);
            Toast.makeText(WxPayActivity.this, "支付失败！手机没有安装微信,请安装微信后再次支付或版本过低.", Toast.LENGTH_LONG).show();
            finish();
        }
    }
}
