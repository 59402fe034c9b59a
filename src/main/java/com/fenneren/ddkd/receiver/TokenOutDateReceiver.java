/*
 * Reacts to app-wide error broadcasts by their "error_code" extra. Code 111 shows a message and
 * returns to login, 999 shows a message only, and 403 returns to login without a message. Any
 * other code, including a missing one (read as 0), does nothing.
 */
package com.fenneren.ddkd.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.ui.LoginActivity;
import com.fenneren.ddkd.uitls.ToastUtils;

public class TokenOutDateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		int errorCode = intent.getIntExtra("error_code", 0);
		switch (errorCode) {
		case 111:
			ToastUtils.showToast("服务器维护中");
			startLoginActivity(context);
			break;
		case 999:
			ToastUtils.showToast("请求频繁");
			break;
		case 403:
			startLoginActivity(context);
			break;
		default:
			break;
		}
	}

	private void startLoginActivity(Context context) {
		Intent it = new Intent(context, LoginActivity.class);
		// NEW_TASK is required because a receiver's context is not an activity. Afterwards every
		// tracked activity except LoginActivity is removed, so only the login screen remains.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
		BaseApp.customActivityManager.popAllActivityExceptOne(LoginActivity.class);
	}
}
