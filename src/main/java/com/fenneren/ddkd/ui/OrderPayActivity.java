/*
 * Lets the user pick Alipay or WeChat Pay and pay for one order. The order id, amount and address
 * details come from the intent extras, and the screen closes if order_id is empty. Confirming asks
 * the server for signed payment parameters, then hands them to AliPayActivity or WxPayActivity,
 * started for a result. On success this screen closes, the order detail screen is closed if it is
 * open, and MyOrderActivity is refreshed or opened. The confirm button is disabled while a request
 * runs and re-enabled on the failure paths.
 */
package com.fenneren.ddkd.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.AliPay;
import com.fentetia.api.entity.WXPay;
import com.fentetia.api.util.OkHttpClientManager;
import com.fentetia.pay.AliPayActivity;
import com.fentetia.pay.WxPayActivity;
import com.squareup.okhttp.Request;

public class OrderPayActivity extends BaseActivity implements TopBar.TopBarClickListener, View.OnClickListener {

	private LinearLayout ali_layout, wx_layout;
	private ImageView alipay, weixinPay, confirm_pay;
	/**
	 * Both flags start false, and onClick keeps at most one of them true.
	 */
	private Boolean isWeixinPay = false;
	private Boolean isAliPay = false;
	private ProgressDialog dialog;
	private Bundle bundle;
	private String orderId;
	private TopBar topBar;
	/**
	 * Request codes that tell the two payment screens' results apart.
	 */
	public static final int ALIPAY = 1;
	public static final int WXPAY = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderpay);
		bundle = getIntent().getExtras();
		orderId = bundle.getString("order_id");
		// finish() does not stop onCreate, so the rest of the setup still runs.
		if (TextUtils.isEmpty(orderId)) {
			finish();
		}
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		topBar.setTitle("\u652f\u4ed8\u8ba2\u5355");
		initView(bundle);
		initDialog();
	}

	private void initDialog() {

		dialog = new ProgressDialog(this);
		dialog.setMessage("\u8bf7\u7a0d\u5019");
		dialog.setCanceledOnTouchOutside(false);
	}

	private void initView(Bundle bundle) {

		// Each field is written only when non-empty. Otherwise the layout's own text stays.
		String money = bundle.getString("money");
		String send_place = bundle.getString("send_place");
		String get_place = bundle.getString("get_place");
		String send_person = bundle.getString("send_person");
		String get_person = bundle.getString("get_person");
		String send_phone = bundle.getString("send_phone");
		String get_phone = bundle.getString("get_phone");
		if (!TextUtils.isEmpty(money)) {
			TextView expressMoney = (TextView) findViewById(R.id.activity_orderpay_money);
			expressMoney.setText(money);
		}
		if (!TextUtils.isEmpty(send_place)) { // 邮寄地点
			TextView sendPlace = (TextView) findViewById(R.id.activity_orderpay_fhd);
			sendPlace.setText(send_place);
		}
		if (!TextUtils.isEmpty(send_person)) { // 邮寄人
			TextView sendPerson = (TextView) findViewById(R.id.activity_orderpay_fhr);
			sendPerson.setText(send_person);
		}
		if (!TextUtils.isEmpty(send_phone)) { // 邮寄电话
			TextView sendPhone = (TextView) findViewById(R.id.activity_orderpay_fhr_phone);
			sendPhone.setText(send_phone);
		}
		if (!TextUtils.isEmpty(get_place)) { // 收件地点
			TextView getPlace = (TextView) findViewById(R.id.activity_orderpay_shd);
			getPlace.setText(get_place);
		}
		if (!TextUtils.isEmpty(get_person)) { // 收件人
			TextView addressee = (TextView) findViewById(R.id.activity_orderpay_shr);
			addressee.setText(get_person);
		}
		if (!TextUtils.isEmpty(get_phone)) { // 收件电话
			TextView addresseePhone = (TextView) findViewById(R.id.activity_orderpay_shr_phone);
			addresseePhone.setText(get_phone);
		}
		ali_layout = (LinearLayout) findViewById(R.id.ali_pay_layout);
		ali_layout.setOnClickListener(this);
		wx_layout = (LinearLayout) findViewById(R.id.weixin_pay_layout);
		wx_layout.setOnClickListener(this);
		alipay = (ImageView) findViewById(R.id.zhifubao_pay);
		weixinPay = (ImageView) findViewById(R.id.weixin_pay);
		confirm_pay = (ImageView) findViewById(R.id.confirm_pay);
		confirm_pay.setOnClickListener(this);
	}

	@Override
	public void leftBtnClick() {

		finish();
	}

	@Override
	public void rightBtnClick() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.weixin_pay_layout:
			// Tapping the method that is already chosen does nothing. Otherwise the flags switch,
			// the chosen method gets xuanze_s and the other gets xuanze_d.
			if (!isWeixinPay) {
				isAliPay = false;
				isWeixinPay = true;
				alipay.setImageResource(R.mipmap.xuanze_d);
				weixinPay.setImageResource(R.mipmap.xuanze_s);
			}
			break;
		case R.id.ali_pay_layout:
			if (!isAliPay) {
				isAliPay = true;
				isWeixinPay = false;
				alipay.setImageResource(R.mipmap.xuanze_s);
				weixinPay.setImageResource(R.mipmap.xuanze_d);
			}
			break;
		case R.id.confirm_pay: // "确认支付"按钮的点击事件
			if (!BaseApp.isConnect()) {
				showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
			} else {
				// Disabled before any check to block repeat taps. It is re-enabled right away if
				// no method has been chosen.
				confirm_pay.setEnabled(false);
				if (!isAliPay&&!isWeixinPay) {
					showToast("\u8bf7\u9009\u62e9\u652f\u4ed8\u65b9\u5f0f");
					confirm_pay.setEnabled(true);
				}else{
					// The flags are exclusive, so only one of the two requests is sent.
					if (isAliPay) {
						String money = bundle.getString("money");
						if (!TextUtils.isEmpty(money)) {
							dialog.show();
							aliPay(orderId, money);
						}
					}
					if (isWeixinPay) {
						String money = bundle.getString("money");
						if (!TextUtils.isEmpty(money)) {
							dialog.show();
							wxiPay(money, orderId);
						}
					}
				}
			}
			break;
		}
	}

	// 支付宝支付通过订单号和价格来支付相应的订单
	public void aliPay(String orderId, String money) {

		// On status 1 the server's ali_str and sign are passed to AliPayActivity as "orderInfo"
		// and "sign". Any other status re-enables the button and shows the server message.
		BaseApp.getAppEngine().aliPay(money, orderId, new OkHttpClientManager.ResultCallback<AliPay>() {

			@Override
			public void onError(Request request, Exception e) {
				dialog.dismiss();
				confirm_pay.setEnabled(true);
			}

			@Override
			public void onResponse(AliPay response) {
				dialog.dismiss();
				if (response.getStatus() == 1) {
					Intent intent = new Intent(getApplication(), AliPayActivity.class);
					intent.putExtra("orderInfo", response.getAli_str());
					intent.putExtra("sign", response.getSign());
					startActivityForResult(intent, ALIPAY);
				} else {
					confirm_pay.setEnabled(true);
					showToast(response.getMsg());
				}
			}
		});
	}

	// 跳到微信支付
	public void wxiPay(String money, String orderId) {
		// Called with money first, the same order the aliPay engine call uses, although this
		// method's parameters are listed the other way round.
		BaseApp.getAppEngine().wxPay(money, orderId, new OkHttpClientManager.ResultCallback<WXPay>() {

			@Override
			public void onError(Request request, Exception e) {
				confirm_pay.setEnabled(true);
				dialog.dismiss();
			}

			@Override
			public void onResponse(WXPay response) {
				dialog.dismiss();
				if (response.getStatus() == 1) {
					// The six fields of the server result are passed as extras named after those
					// fields.
					Intent intent = new Intent(getApplication(), WxPayActivity.class);
					intent.putExtra("partnerid", response.getResult().getPartnerid());
					intent.putExtra("prepayid", response.getResult().getPrepayid());
					intent.putExtra("noncestr", response.getResult().getNoncestr());
					intent.putExtra("timestamp", response.getResult().getTimestamp());
					intent.putExtra("package", response.getResult().getPackageX());
					intent.putExtra("sign", response.getResult().getSign());
					startActivityForResult(intent, WXPAY);
				} else {
					confirm_pay.setEnabled(true);
					showToast(response.getMsg());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// WeChat results are told apart by requestCode. RESULT_OK is success, and any other result
		// re-enables the button for another try.
		if(requestCode == WXPAY){
			if(resultCode == RESULT_OK){
				this.finish();
				if (OrderInfoActivity.orderInfoActivity != null) {
					OrderInfoActivity.orderInfoActivity.finish();
				}
				if (MyOrderActivity.myOrderActivity != null) {
					MyOrderActivity.myOrderActivity.refreshUI();
				} else {
					// If no MyOrderActivity is alive, a new one is opened so the user still lands
					// on the order list.
					startActivity(new Intent(getApplication(), MyOrderActivity.class));
				}
				
			}else{
				confirm_pay.setEnabled(true);
			}
			
		}else{
			// Other requests are handled by resultCode. 1 and 0 (RESULT_CANCELED) just close this
			// screen. RESULT_OK (-1) follows the same success path as WeChat.
			switch (resultCode) {
				case 1:
					this.finish();
					break;
				case 0:
				this.finish();
				break;
				case RESULT_OK:
					this.finish();
					if (OrderInfoActivity.orderInfoActivity != null) {
						OrderInfoActivity.orderInfoActivity.finish();
					}
					if (MyOrderActivity.myOrderActivity != null) {
						MyOrderActivity.myOrderActivity.refreshUI();
					} else {
						startActivity(new Intent(getApplication(), MyOrderActivity.class));
					}
					break;
				}
			}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
