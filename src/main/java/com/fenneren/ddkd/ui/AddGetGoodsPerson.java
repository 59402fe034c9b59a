/*
 * Presents a bottom sheet for sending the share code received in the "share_code" extra through
 * one of three channels. Each choice hands the code to ShareUtils and closes the screen, and a
 * touch above the sheet closes it too.
 */
package com.fenneren.ddkd.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ShareUtils;

public class AddGetGoodsPerson extends Activity implements View.OnClickListener {

	private LinearLayout bottom;

	private String share_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addgetgoodsperson);
		bottom=(LinearLayout)findViewById(R.id.ll_bottom);
		share_code=getIntent().getStringExtra("share_code");
		findViewById(R.id.share_magess).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_wx).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_magess:
			new ShareUtils(getApplicationContext()).shareBySMS(share_code);
			finish();
			break;
		case R.id.share_qq:
			ShareUtils.qqShare(this, share_code);
			finish();
			break;
		case R.id.share_wx:
			new ShareUtils(getApplicationContext()).shareByWx(share_code);
			finish();
			break;
		
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Every close, whether by a choice or an outside touch, plays the closing animation and
		// gives the screen beneath no enter animation.
		overridePendingTransition(0, R.anim.add_get_person_close);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		// This receives only touches that no view consumed. One whose y lies above the sheet's top
		// edge closes the screen, and the event is still passed on.
		if (y < bottom.getTop()) {
			finish();
		}
		return super.onTouchEvent(event);
	}

}
