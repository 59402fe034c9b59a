/*
 * Shows a full-screen guide page with a Picasso-loaded background, and leaves for the login screen
 * when the "go" image is tapped. The full-screen flag is set before the layout is inflated.
 */
package com.fenneren.ddkd.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.GuideViewPagerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PageActivity extends Activity {

	private ViewPager pager;
	private ArrayList<View> listview = new ArrayList<View>();
	private GuideViewPagerAdapter adapter;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//全屏
		int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(flag, flag);
		setContentView(R.layout.activity_page);
		ImageView page_bg = (ImageView) findViewById(R.id.page_bg);
		Picasso.with(this).load(R.mipmap.page_bg).into(page_bg);
		ImageView imageView = (ImageView) findViewById(R.id.now_go);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), LoginActivity.class));
				// Finishing removes this page from the back stack, so pressing back on the login
				// screen does not return here.
				finish();
			}
		});
	}
}
