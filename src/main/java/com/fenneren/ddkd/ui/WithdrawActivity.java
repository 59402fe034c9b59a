/*
 * Income screen that shows either the user's saved bank card or a prompt to add one, refreshed by
 * pulling through BasePulltorefreshScrollActivity. initData asks the server for card info and
 * switches between the two layouts; the add and manage entries both open
 * AddOrUpdateBankCardActivity with a mode extra, and any OK result from it reloads the card info.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CircleImageView;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.CardInfo;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

public class WithdrawActivity extends BasePulltorefreshScrollActivity
		implements TopBar.TopBarClickListener, View.OnClickListener {
	/**
	 * Both layouts are found in initView and shown or hidden by initData; after a status-1
	 * response exactly one of them is visible.
	 */
	private View addBankLayouy, card_layout;
	private TextView bankName, bankId, tips;
	private View manageBank;
	private CircleImageView bankLogo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_withdraw);
		initView();
		init();
	}

	@Override
	public int getScrollViewId() {
		return R.id.scroll_view;
	}

	@Override
	protected void initData() {
		BaseApp.getAppEngine().getBankCardInfo(
				new OkHttpClientManager.ResultCallback<CardInfo>() {

					@Override
					public void onError(Request request, Exception e) {
						ToastUtils.showToast(e.getMessage());
						getRefreshScrollView().onRefreshComplete();
					}

					@Override
					public void onResponse(CardInfo response) {
						// A null response or a non-1 status leaves the layouts as they were;
						// status 1 with no info or an empty id counts as no card.
						if (response != null) {
							if (response.getStatus() == 1) {
								CardInfo.InfoEntity infoEntity = response
										.getInfo();
								if (infoEntity != null
										&& !TextUtils.isEmpty(infoEntity
												.getId())) {
									addBankLayouy.setVisibility(View.GONE);
									card_layout.setVisibility(View.VISIBLE);
									bankName.setText(infoEntity.getBname());
									bankId.setText(infoEntity
											.getCard_id_fake());
									// The logo address is built from the bank id, so bank id 3
									// fills in icon_bank_3.png.
									String path = String.format(
											"http://images.example//bank_icon/icon_bank_%s.png",
											infoEntity.getBank_id());
									Picasso.with(getApplicationContext())
											.load(path).into(bankLogo);
									// Each entry gets its click listener only on the branch that
									// shows it.
									manageBank.setOnClickListener(WithdrawActivity.this);
									manageBank.setVisibility(View.VISIBLE);
								} else {
									addBankLayouy.setVisibility(View.VISIBLE);
									card_layout.setVisibility(View.GONE);
									addBankLayouy
											.setOnClickListener(WithdrawActivity.this);
									manageBank.setVisibility(View.GONE);
								}
								tips.setText(response.getTips());
							} else {
								ToastUtils.showToast(response.getMsg());
							}
						}
						// Refresh completion runs for every response, null included, so the pull
						// indicator stops after a successful call.
						getRefreshScrollView().onRefreshComplete();
					}
				});
	}

	/**
	 * Nothing is cleared; the next initData overwrites each view it shows.
	 */
	@Override
	protected void clearData() {

	}

	private void initView() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTopBarClickListener(this);
		topBar.setTitle(R.string.income_manage);
		addBankLayouy = findViewById(R.id.add_bank_card_layout);
		card_layout = findViewById(R.id.card_layout);
		bankName = (TextView) findViewById(R.id.bank_name);
		bankId = (TextView) findViewById(R.id.bank_card_code);
		manageBank = findViewById(R.id.manage_bank_card);
		bankLogo = (CircleImageView) findViewById(R.id.bank_logo);
		tips = (TextView) findViewById(R.id.tips);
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
		case R.id.add_bank_card_layout:
			// add a new card
			startActivityForResult(new Intent(getApplicationContext(),
					AddOrUpdateBankCardActivity.class).putExtra(
					"extra_code", AddOrUpdateBankCardActivity.CODE_ADD), 1);
			break;
		case R.id.manage_bank_card:
			// update the existing card
			startActivityForResult(new Intent(getApplicationContext(),
					AddOrUpdateBankCardActivity.class).putExtra(
					"extra_code", AddOrUpdateBankCardActivity.CODE_UPDATE), 2);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 1 and 2 are not told apart, so any OK result from adding or updating a
		// card reloads the card info.
		if (resultCode==RESULT_OK) {
			initData();
		}
	}
}
