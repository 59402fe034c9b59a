/*
 * Shows the service phone, email and address from the index data held by BaseApp, and dials the
 * service number when the phone line is tapped. If no index is held, the labels keep their layout
 * text and taps do nothing.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.Utils;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Index;

public class ContactsUsActivity extends BaseActivity implements TopBar.TopBarClickListener, View.OnClickListener {

	private TextView tel;
	private TextView email;
	private TextView addr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_us);
		initView();
		initData();
	}

	private void initView() {
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle(R.string.contact_us);
		topBar.setTopBarClickListener(this);

		tel = (TextView) findViewById(R.id.contact_us_tel);
		email = (TextView) findViewById(R.id.contact_us_email);
		addr = (TextView) findViewById(R.id.contact_us_addr);
		tel.setOnClickListener(this);
	}

	private void initData() {
		Index index = BaseApp.getIndex();
		if (index != null) {
			tel.setText(index.getService_tel());
			email.setText(index.getService_email());
			addr.setText(index.getService_address());
		}
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	/**
	 * The top bar's right button has no action on this screen.
	 */
	@Override
	public void rightBtnClick() {

	}

	@Override
	public void onClick(View v) {
		// The index is read again at tap time, so the number dialed comes from the index rather
		// than from the label text.
		Index index = BaseApp.getIndex();
		if (index != null) {
			Utils.dail(this, index.getService_tel());
		}
	}

}
