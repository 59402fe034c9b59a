/*
 * Shows one image full size from the string in EXTRA_IMAGE_PATH, which Picasso loads as a URI
 * rather than as a File, so it suits network addresses. The top bar only closes the screen; its
 * right button does nothing.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;
import com.fenneren.ddkd.widget.photoview.PhotoView;
import com.squareup.picasso.Picasso;

public class ShowBigImgForItnetActivity extends BaseActivity implements
		TopBar.TopBarClickListener {
	public static final String EXTRA_IMAGE_PATH = "extra_image_path";
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("图片");
		topBar.setTopBarClickListener(this);
		PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
		path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		Picasso.with(this).load(path).into(photoView);
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {

	}
}
