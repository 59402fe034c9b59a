/*
 * Shows one local image file full size and lets the user ask the caller to delete it. The caller
 * passes the path in EXTRA_IMAGE_PATH; the right button returns RESULT_OK with that same path
 * under EXTRA_DELETE_PATH, and the file itself is never touched here, so the deletion is left to
 * the caller.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.TopBar;
import com.fenneren.ddkd.widget.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class ShowBigImageActivity extends BaseActivity implements
		TopBar.TopBarClickListener {
	public static final String EXTRA_IMAGE_PATH = "extra_image_path";
	public static final String EXTRA_DELETE_PATH = "extra_delete_path";
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_image);
		TopBar topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setTitle("图片");
		topBar.setRightText("删除");
		topBar.setTopBarClickListener(this);
		PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
		path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
		// A missing or empty path only shows a toast; the screen stays open with no image.
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(this).load(new File(path)).into(photoView);
		} else {
			ToastUtils.showToast("图片地址为空");
		}

	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_DELETE_PATH, path));
		finish();
	}
}
