/*
 * Collects a star rating and optional text for a finished order and sends them as an evaluation.
 * initData reads the order id and both places from the intent first, because initView displays the
 * places. The top bar's right button submits, and success broadcasts a refresh, returns result
 * code EVALVATE and closes.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class EvalvateActivity extends BaseActivity implements TopBar.TopBarClickListener{
    /**
     * Result code set after a successful evaluation, for the caller to check.
     */
    public static final int EVALVATE = 11;
	private TopBar topBar;
	private TextView evaluatePerson;
	private RatingBar ratingBar;
    private String orderId;
	private String startPos;
	private String endPos;
	private EditText evaluateContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evalvate);
		initData();
		initView();
	}
	/**
	 * 获取数据
	 */
	private void initData() {
		// Missing or empty extras become empty strings, so later checks only need isEmpty.
		startPos = "";
		if (!TextUtils.isEmpty(getIntent().getStringExtra("send_place"))) {
			startPos = getIntent().getStringExtra("send_place");
		}
		endPos = "";
		if (!TextUtils.isEmpty(getIntent().getStringExtra("get_place"))) {
			endPos = getIntent().getStringExtra("get_place");
		}
		orderId = "";
		if (!TextUtils.isEmpty(getIntent().getStringExtra("order_id"))) {
			orderId = getIntent().getStringExtra("order_id");
		}
	}
	private void initView(){
	    topBar = (TopBar) findViewById(R.id.topbar);
	    topBar.setTopBarClickListener(this);
	    topBar.setTitle("服务评价");
	    topBar.setRightText("确认");
	    
	    findViewById(R.id.your_evaluate_label).setVisibility(View.VISIBLE);
	    
	    if (!TextUtils.isEmpty(startPos)) {
			((TextView)findViewById(R.id.fahuodi)).setText(startPos);
		}
	    if (!TextUtils.isEmpty(endPos)) {
			((TextView)findViewById(R.id.shouhuodi)).setText(endPos);
		}
	    
	    evaluatePerson = (TextView) findViewById(R.id.evaluate_person);
	    evaluatePerson.setText("匿名评价快递员");
	    ratingBar = (RatingBar) findViewById(R.id.rate_bar);
	    evaluateContent = (EditText) findViewById(R.id.evaluate_content);
	}
	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
		// Without an order id the button does nothing.
		if (!TextUtils.isEmpty(orderId)) {
			float level = ratingBar.getRating();//评价等级
			String content = evaluateContent.getText().toString();//评价内容
			if (TextUtils.isEmpty(content)) {
				content = "";
			}
			// A rating of 0 is refused before any request; otherwise the rating is sent as float
			// text, e.g. 4 stars give "4.0".
			if (level == 0) {
				ToastUtils.showToast("评分星级不能为0");
			} else {
			BaseApp.getAppEngine().evaluate_Add_evaluate(orderId, String.valueOf(level), 
					content, new OkHttpClientManager.ResultCallback<BaseEntity>() {
						
						@Override
						public void onResponse(BaseEntity response) {
							if (response!=null) {
								if (response.getStatus() == 1) {
									ToastUtils.showToast("评价成功，谢谢您的评价！");
									// Broadcasts "action_refresh" with the "extra_send_order"
									// extra so listening screens can reload their order data.
									Intent intent = new Intent("action_refresh");
									intent.putExtra("extra_send_order", "extra_send_order");
									sendBroadcast(intent);
									setResult(EVALVATE);
									finish();
							 }else {
								 ToastUtils.showToast(response.getMsg());
							 }
							}else {
								ToastUtils.showToast(R.string.server_error);
							}
						}
						
						@Override
						public void onError(Request request, Exception e) {
							ToastUtils.showToast(R.string.server_error);
						}
					});
			}
		}
	}
		
}
