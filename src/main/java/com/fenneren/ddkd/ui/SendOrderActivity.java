/*
 * Collects a delivery order (pickup and drop-off places, contacts, goods type, vehicle, weight,
 * times and a remark) into the shared order held by OrderHelper. onCreate creates that order, then
 * initData fetches the option lists from the server and loadData fills in defaults. Address and
 * contact pickers return through onActivityResult, which writes the picked values into the form
 * and the order. The confirm button (rightBtnClick) validates the form and copies the fields into
 * the order, and getPrice requests a quote from them. A successful quote opens
 * ConfirmPriceActivity, and when that screen returns RESULT_OK this one closes.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.picker.OptionPicker;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.KeyboardUtils;
import com.fenneren.ddkd.uitls.OrderHelper;
import com.fenneren.ddkd.uitls.PickerHelper;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.ChangeTimeDialog;
import com.fenneren.ddkd.widget.IndustryPicker;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Express;
import com.fentetia.api.entity.GetPay;
import com.fentetia.api.entity.IndustryArrEntity;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发货界面
 */
public class SendOrderActivity extends BaseActivity  implements TopBar.TopBarClickListener, View.OnClickListener {

	/**
	 * Points at the live screen from onCreate until onDestroy and is null at other times, so other
	 * code can reach this screen only while it exists.
	 */
	public static SendOrderActivity instance = null;
	private static final String TAG = "SendOrderActivity";
	/**
	 * Request codes for startActivityForResult, routed in onActivityResult; SEND_TYPE and
	 * RECEIVE_TYPE also tell showDateTimePicker which of the two times is being picked.
	 */
	public static final int SEND_TYPE = 1;
	public static final int RECEIVE_TYPE = 2;
	public static final int IS_OK = 3;
	public static final int SEND_TEL = 4; //发货人信息
	public static final int RECEIVE_TEL = 5; //收货人信息


	private TopBar topBar;
	private Intent myIntent;

	private String timeDetail1 = "立即取货"; // 取货时间
	private String timeDetail2 = "立即送货"; // 送货时间
	private String mTakeTimeStr; //时间
	private String mDeliverTimeStr; //时间
	/**
	 * Picked pickup and delivery times. Null means none was picked, and rightBtnClick then sends
	 * "0" for immediate.
	 */
	private Date mTakeTime;  //时间
	private Date mDeliverTime;  //时间
	private TextView sendAddressTv, receiveAddressTv, sendTimeTv, receiveTimeTv, goodsTypeTv, trafficInfo;
	private EditText sendAddrInfoEt, sendNameEt, sendTelEt, receiveAddrInfoEt, receiveNameEt, receiveTelEt, goodsWeightEt, goodsRemarkEt;
	private Express express;
	/**
	 * Area text from the address search. rightBtnClick requires it and puts it in front of the
	 * typed detail address.
	 */
	private String sendPlace;  //发货地
	private String getPlace;  //收货地
	/**
	 * Maximum weight from the server, set in loadData. It stays 0 until that reply arrives, which
	 * leaves the weight picker empty.
	 */
	private int weight;  //重量上限


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_order);
		// The order must exist before any later step, because loadData, the pickers and
		// updateAddress all write into OrderHelper.getOrder().
		OrderHelper.createOrder();
		// Reused only for the sender address search. When the caller passed a district, the
		// current location goes along as strings; a missing coordinate reads as 0 and is passed as
		// "0.0".
		myIntent = new Intent(SendOrderActivity.this, SearchCityActivity.class);
		if (!TextUtils.isEmpty(getIntent().getStringExtra("city_district"))){
			myIntent.putExtra("city_district",getIntent().getStringExtra("city_district"));
			myIntent.putExtra("adress_detail", getIntent().getStringExtra("adress_detail"));
			myIntent.putExtra("my_location_lat", "" + getIntent().getDoubleExtra("my_location_lat", 0));
			myIntent.putExtra("my_location_lng", "" + getIntent().getDoubleExtra("my_location_lng", 0));
		}
		instance = this;
		initView();
		initData();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 获取数据
	 */
	private void initData() {
		BaseApp.getAppEngine().getExpress(new OkHttpClientManager.ResultCallback<Express>() {
			@Override
			public void onError(Request request, Exception e) {
				ToastUtils.showToast(R.string.server_error);
				finish();
			}

			@Override
			public void onResponse(Express response) {
				// Only status 1 counts as success; any other status, a null reply or a failed
				// request closes the screen, since the goods, traffic and weight data are required.
				if (response != null && response.getStatus() == 1 ) {
					express = response;
					loadData();
				}else {
					ToastUtils.showToast(R.string.server_error);
					finish();
				}
			}
		});
	}

	/**
	 * 加载数据
	 */
    private void loadData() {
		// The first goods type and the first traffic mode in the reply are shown and stored as
		// defaults, so the order has both even if the user never opens those pickers.
		IndustryArrEntity arrEntity = express.getGoods_info().get(0);
		goodsTypeTv.setText(arrEntity.getName());
        OrderHelper.getOrder().setGoods_type(arrEntity.getId());
		
		arrEntity = express.getTraffic_info().get(0);
		trafficInfo.setText(arrEntity.getName());
		OrderHelper.getOrder().setTraffic_mode(arrEntity.getId());

		weight = express.getWeight();
		goodsWeightEt.setHint("不高于" + express.getWeight() + "公斤");

        sendTimeTv.setHint(R.string.send_goods_immediately);
        // The sender name and phone come from the signed-in account when it has them; initView
        // already filled the phone, and this writes it again.
        if (!TextUtils.isEmpty(BaseApp.getName())){
            sendNameEt.setText(BaseApp.getName());
        }
        if (!TextUtils.isEmpty(BaseApp.getPhone())){
            sendTelEt.setText(BaseApp.getPhone());
        }
	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		topBar.setTitle(R.string.send_order);
		topBar.setRightText("确认");
		// The four blocks have no case of their own in onClick, so a tap on one falls to the
		// default branch and hides the keyboard.
		findViewById(R.id.block1).setOnClickListener(this);
		findViewById(R.id.block2).setOnClickListener(this);
		findViewById(R.id.block3).setOnClickListener(this);
		findViewById(R.id.block4).setOnClickListener(this);

		sendAddressTv = (TextView) findViewById(R.id.send_address);
		sendAddressTv.setOnClickListener(this);
		receiveAddressTv = (TextView) findViewById(R.id.receive_address);
		receiveAddressTv.setOnClickListener(this);
        goodsTypeTv = (TextView) findViewById(R.id.select_goods_type);
        goodsTypeTv.setOnClickListener(this);
        trafficInfo = (TextView) findViewById(R.id.select_traffic_info);
        trafficInfo.setOnClickListener(this);

		sendTimeTv = (TextView) findViewById(R.id.send_time);
		sendTimeTv.setOnClickListener(this);
		receiveTimeTv = (TextView) findViewById(R.id.receive_time);
		receiveTimeTv.setOnClickListener(this);

		sendAddrInfoEt = (EditText) findViewById(R.id.send_address_info);
		sendNameEt = (EditText) findViewById(R.id.sender_name);
		sendTelEt = (EditText) findViewById(R.id.sender_telphone);
		receiveAddrInfoEt = (EditText) findViewById(R.id.receive_address_info);
		receiveNameEt = (EditText) findViewById(R.id.receive_name);
		receiveTelEt = (EditText) findViewById(R.id.receive_telephone);
		goodsWeightEt = (EditText) findViewById(R.id.goods_weight);
		goodsWeightEt.setOnClickListener(this);
		goodsRemarkEt = (EditText) findViewById(R.id.goods_remark);

        String phone = BaseApp.getPhone();
        if(!TextUtils.isEmpty(phone)) {
            sendTelEt.setText(phone);
        }
		findViewById(R.id.send_user_phone).setOnClickListener(this);
		findViewById(R.id.receive_user_phone).setOnClickListener(this);
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
		// Times go out as yyyy-MM-dd HH:mm, or "0" when not picked. mDeliverTime (from the
		// receive_time picker) becomes send_dateline, and mTakeTime (from send_time) becomes
		// get_dateline. Both are written before validation, so they are set even when a check
		// below stops the submit.
		SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm");// 设置日期格式
		Date date = new Date();
        if (mDeliverTime == null) {
            OrderHelper.getOrder().setSend_dateline("0");//立即派单
        }else {
            OrderHelper.getOrder().setSend_dateline(sdf.format(mDeliverTime));
        }
        if (mTakeTime == null) {
            OrderHelper.getOrder().setGet_dateline("0");//立即取货
        }else {
            OrderHelper.getOrder().setGet_dateline(sdf.format(mTakeTime));
        }

		// Checks run in order, and the first failure shows a toast and returns; the order then
		// holds nothing from this click except the times above.
		if (TextUtils.isEmpty(sendPlace)) {
			ToastUtils.showToast("发货地不能为空");
			return;
		}
		if (TextUtils.isEmpty(getPlace)) {
			ToastUtils.showToast("收货地不能为空");
			return;
		}

		String sendAddrInfo = sendAddrInfoEt.getText().toString();
		if (TextUtils.isEmpty(sendAddrInfo)) {
			ToastUtils.showToast("发货地详细地址不能为空");
			return;
		}
		String receiveAddrInfo = receiveAddrInfoEt.getText().toString();
		if (TextUtils.isEmpty(receiveAddrInfo)) {
			ToastUtils.showToast("收货地详细地址不能为空");
			return;
		}

		String sendTel = sendTelEt.getText().toString().trim();
		if (TextUtils.isEmpty(sendTel)) {
			ToastUtils.showToast("发货人的电话号码不能为空");
			return;
		} else if(sendTel.length()<11){
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
		String receiveTel = receiveTelEt.getText().toString().trim();
		if (TextUtils.isEmpty(receiveTel)) {
			ToastUtils.showToast("收货人的电话号码不能为空");
			return;
		}  else if(receiveTel.length()<11){
        ToastUtils.showToast("请输入正确的手机号");
        return;
    }
		
		String goodsWeight = goodsWeightEt.getText().toString();
		if (TextUtils.isEmpty(goodsWeight)) {
			ToastUtils.showToast("重量不能为空");
			return;
		}
		// The weight must not exceed the server limit. With weight 50, "50" passes and "51" is
		// rejected.
		if(Integer.parseInt(goodsWeight)>weight){
			ToastUtils.showToast("货物重量不能大于"+weight+"公斤");
			return;
		}

        // Each full address joins the picked area and the typed detail, and must be at least 10
        // characters. A 6-character area plus a 3-character detail gives 9 and is rejected.
        String send_place = sendPlace + sendAddrInfo;
        String get_place = getPlace + receiveAddrInfo;
        if (send_place.length() < 10 || get_place.length() < 10) {
            ToastUtils.showToast("地址总长度不能小于10");
            return;
        }

        // The progress dialog stays up until getPrice gets a reply or an error.
        dialog.show();
        OrderHelper.getOrder().setSend_place(send_place);
        OrderHelper.getOrder().setGet_place(get_place);
		OrderHelper.getOrder().setSend_name(sendNameEt.getText().toString());
		OrderHelper.getOrder().setGet_name(receiveNameEt.getText().toString());
		OrderHelper.getOrder().setSend_mobile(sendTel);
		OrderHelper.getOrder().setGet_mobile(receiveTel);
        OrderHelper.getOrder().setWeight(goodsWeight);
        OrderHelper.getOrder().setRemark(goodsRemarkEt.getText().toString());
		getPrice();
	}

	private void getPrice() {
		// Asks the server for a quote using the coordinates stored by updateAddress and the weight
		// and times stored by rightBtnClick, so it must run after both.
		BaseApp.getAppEngine().express_Get_pay_info(OrderHelper.getOrder().getSend_place_lng(),
				OrderHelper.getOrder().getSend_place_lat(),
				OrderHelper.getOrder().getGet_place_lng(),
				OrderHelper.getOrder().getGet_place_lat(),
				OrderHelper.getOrder().getWeight(),
				OrderHelper.getOrder().getGet_dateline(),
				OrderHelper.getOrder().getSend_dateline(),
				new OkHttpClientManager.ResultCallback<GetPay>() {
					@Override
					public void onError(Request request, Exception e) {
						dialog.dismiss();
					}

					@Override
					public void onResponse(GetPay response) {
						dialog.dismiss();
						if (response != null ) {
							// Status 1 opens the price confirmation with request code IS_OK; any
							// other status shows the server message. A null reply only closes the
							// dialog.
							if (response.getStatus() == 1){
								Intent intent = new Intent(getApplicationContext(), ConfirmPriceActivity.class);
								startActivityForResult(intent, IS_OK);
							}else {
								ToastUtils.showToast(response.getMsg());
							}
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers change nothing. IS_OK closes this screen once the price has been
		// confirmed.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case SEND_TYPE:
					updateAddress(1, data);
					break;
				case RECEIVE_TYPE:
					updateAddress(2, data);
					break;
				case IS_OK:
					finish();
					break;
				case SEND_TEL:
					user_send_tel(data);
					break;
				case RECEIVE_TEL:
					user_receive_tel(data);
					break;
			}
		}

	}

	private void user_send_tel(Intent data) {
		if (!TextUtils.isEmpty(data.getStringExtra("mobile_user_name"))) {
			// A contact name starting with "1" is not copied into the name field, while the phone
			// is copied whenever it is present.
			if (!data.getStringExtra("mobile_user_name").startsWith("1"))
			sendNameEt.setText(data.getStringExtra("mobile_user_name"));
		}
		if (!TextUtils.isEmpty(data.getStringExtra("mobile_user_tel"))) {
			sendTelEt.setText(data.getStringExtra("mobile_user_tel"));
		}
	}

	private void user_receive_tel(Intent data) {
		if (!TextUtils.isEmpty(data.getStringExtra("mobile_user_name"))) {
			// Same rule as for the sender: a name starting with "1" is skipped.
			if (!data.getStringExtra("mobile_user_name").startsWith("1"))
			receiveNameEt.setText(data.getStringExtra("mobile_user_name"));
		}
		if (!TextUtils.isEmpty(data.getStringExtra("mobile_user_tel"))) {
			receiveTelEt.setText(data.getStringExtra("mobile_user_tel"));
		}
	}

	/**
	 * Type 1 fills the sender side and type 2 the receiver side. The area text goes to sendPlace
	 * or getPlace for validation, and the coordinates and city id go into the order for getPrice.
	 */
	private void updateAddress(int type, Intent data) {
		String address = data.getStringExtra("address");
		String latitude = data.getStringExtra("latitude");
		String longitude = data.getStringExtra("longitude");
		String cityId = data.getStringExtra("city_id");
		if (type == 1) {
			sendPlace = address;
			OrderHelper.getOrder().setSend_place_lat(latitude);
			OrderHelper.getOrder().setSend_place_lng(longitude);
			OrderHelper.getOrder().setSend_cityid(cityId);
			sendAddressTv.setText(address);
		}else if (type == 2) {
			getPlace = address;
			OrderHelper.getOrder().setGet_place_lat(latitude);
			OrderHelper.getOrder().setGet_place_lng(longitude);
			OrderHelper.getOrder().setGet_cityid(cityId);
			receiveAddressTv.setText(address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_address:
			// Only the sender search gets the intent that carries the current location; the
			// receiver search below starts with a plain intent.
			if (myIntent != null) {
				startActivityForResult(myIntent, SEND_TYPE);
			}
			break;
        case R.id.goods_weight:
            showWeightDialog();
            break;
		case R.id.select_goods_type:
			// The type and traffic pickers need the server lists, so taps before initData succeeds
			// do nothing.
			if (express != null) {
				showGoodsType();
			}
			break;
		case R.id.select_traffic_info:
			if (express != null) {
				showTrafficInfo();
			}
			break;
		case R.id.receive_time:
			showDateTimePicker(RECEIVE_TYPE);
			break;
		case R.id.send_time:
			showDateTimePicker(SEND_TYPE);
			break;
		case R.id.send_user_phone:
			startActivityForResult(new Intent(this, FriendPhoneActivity.class), SEND_TEL);
			break;
		case R.id.receive_address:
			startActivityForResult(new Intent(getApplicationContext(), SearchCityActivity.class),RECEIVE_TYPE);
			break;
		case R.id.receive_user_phone:
			startActivityForResult(new Intent(this, FriendPhoneActivity.class), RECEIVE_TEL);
			break;
		default:
			KeyboardUtils.hideKeyboard(this);
			break;
		}
	}

	private void showDateTimePicker(final int type) {
		ChangeTimeDialog mChange = new ChangeTimeDialog(this);
		mChange.show();
		mChange.setTimeChangeListener(new ChangeTimeDialog.OnTimeChangeListener() {
			
			@Override
			public void onOver(String detail, int year, int month, int day, int hour,
							   int minute, Date selectTime) {
				// The text is not zero-padded, so hour 9 and minute 5 give "9:5". rightBtnClick
				// formats selectTime instead of this text. The send_time picker fills the pickup
				// time and receive_time fills the delivery time.
				String msg = String.format("%d-%d-%d %d:%d", year, month,
						day, hour, minute);
				if (type == SEND_TYPE) {
					upDateTime(1, detail, msg);
					timeDetail1 = msg;
					mTakeTimeStr = msg;
					mTakeTime = selectTime;
				} else if (type == RECEIVE_TYPE) {
					upDateTime(2, detail, msg);
					timeDetail2 = msg;
					mDeliverTimeStr = msg;
					mDeliverTime = selectTime;
				}
			}
		});
	}
	
	/**
	 * 更新时间
	 * @param type
	 * @param detail
	 * @param time
	 */
	private void upDateTime(int type,String detail,String time) {
		// Shows the dialog's detail text rather than the formatted time. Types 1 and 2 match the
		// send and receive time views.
		if (type == 1) {
			sendTimeTv.setText(detail);
		}else if(type == 2){
			receiveTimeTv.setText(detail);
		}
	}

	public void showWeightDialog() {
		ArrayList<String> arrayList = new ArrayList<>();
		// Offers whole kilograms from 1 up to the server limit; weight 3 gives "1", "2", "3". With
		// no limit loaded, the list is empty.
		if (weight>0){
			for (int i = 1; i <= weight; i++) {
				arrayList.add(i+"");
			}
		}
		PickerHelper.showWeightDialog(this, arrayList, new OptionPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(String option) {
				goodsWeightEt.setText(option);
			}
		});
	}

	/**
	 * 显示货物类型
	 */
	private void showGoodsType(){
		// Picking an entry updates both the label and the goods type id in the order, replacing
		// the default set in loadData.
		PickerHelper.showIndustryDialog(this, express.getGoods_info(), new IndustryPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(IndustryArrEntity option) {
				goodsTypeTv.setText(option.getName());
                OrderHelper.getOrder().setGoods_type(option.getId());
			}
		});
	}

	/**
	 * 交通工具
	 */
	private void showTrafficInfo(){
		// Picking an entry updates both the label and the traffic mode id in the order.
		PickerHelper.showIndustryDialog(this, express.getTraffic_info(), new IndustryPicker.OnOptionPickListener() {
			@Override
			public void onOptionPicked(IndustryArrEntity option) {
				trafficInfo.setText(option.getName());
				OrderHelper.getOrder().setTraffic_mode(option.getId());
			}
		});
	}

}
