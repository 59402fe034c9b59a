/*
 * An activity styled as a short message popup: it shows the text from the "type" extra and closes
 * after three seconds or when the user touches below the message. toastDialog holds the live
 * instance for the timer to check and is cleared in onDestroy, and finish is overridden so every
 * close path plays the toast_close animation.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextView;

import com.fenneren.ddkd.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastDialog extends BaseActivity {

	private TextView textView;
	public static ToastDialog toastDialog;
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toastDialog = this;
		setContentView(R.layout.toatsdialog);
		textView = (TextView) findViewById(R.id.toast_msg);
		String type = getIntent().getStringExtra("type");
		textView.setText(type);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (toastDialog != null) {
					ToastDialog.this.finish();
				}
			}
		}, 3 * 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
		toastDialog = null;
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.toast_close);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		// Touches at or above the message's bottom edge keep the popup open; anything lower closes
		// it early.
		if (y > textView.getBottom()) {
			finish();
		}
		return super.onTouchEvent(event);
	}
}
