/*
 * Settings screen that routes taps on its rows to a phone dial, a logout confirmation, or other
 * information screens. The top bar and every row report to this activity, and onClick switches on
 * the view id to pick the action; only logout changes state beyond this screen, by sweeping the
 * activity stack down to the login screen.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.Utils;
import com.fenneren.ddkd.widget.CustomDialog;
import com.fenneren.ddkd.widget.TopBar;

public class SettingActivity extends BaseActivity implements
		TopBar.TopBarClickListener, View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		initView();
	}

	private void initView() {
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		topbar.setTopBarClickListener(this);
		topbar.setTitle(R.string.setting);
		TextView dail = (TextView) findViewById(R.id.setting_dail);
		dail.setOnClickListener(this);
		findViewById(R.id.setting_logout).setOnClickListener(this);
		findViewById(R.id.price_rule).setOnClickListener(this);
		findViewById(R.id.service_rule).setOnClickListener(this);
		findViewById(R.id.about_dudu_deliver).setOnClickListener(this);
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
		case R.id.setting_dail:
			// The dial row does nothing until BaseApp holds an index object, so the service number
			// is read only once that object exists.
			if (BaseApp.getIndex() != null) {
				Utils.dail(this, BaseApp.getIndex().getService_tel());
			}
			break;
		case R.id.setting_logout:
			final CustomDialog customDialog = new CustomDialog(this);
			customDialog.setMessage("真的要退出么？");
			customDialog.setPositiveText("确定");
			customDialog.show();
			customDialog.setListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Order matters: this screen finishes, login is started, and only then is
					// popAllActivityExceptOne given LoginActivity.class, so the screen just
					// started is the one the sweep is asked to keep.
					BaseApp.logout();
					SettingActivity.this.finish();
					startActivity(new Intent(getApplicationContext(),
							LoginActivity.class));
					BaseApp.customActivityManager.popAllActivityExceptOne(LoginActivity.class);
				}
			});
			break;
		case R.id.price_rule:
			startActivity(new Intent(getApplicationContext(),
					PriceRuleActivity.class));
			break;
		case R.id.service_rule:
			Intent intent = new Intent(getApplicationContext(),
					ServiceExplainActivity.class);
			// ServiceExplainActivity gets its title and the service explanation type as extras, so
			// the caller chooses what that screen shows.
			intent.putExtra("title",
					getString(R.string.service_explain));
			intent.putExtra("type", ServiceExplainActivity.TYPE_SERVICE_EXPLAIN);
			startActivity(intent);
			break;
		case R.id.about_dudu_deliver:
			startActivity(new Intent(getApplicationContext(),
					AboutSoftwareActivity.class));
			break;
		}
	}
}
