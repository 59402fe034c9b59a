/*
 * Shows a fixed introduction image for the current release and titles the screen with the
 * installed versionName followed by the version_intro string, read from the PackageManager entry
 * for this app's own package.
 */
package com.fenneren.ddkd.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;
import com.squareup.picasso.Picasso;

public class VersionIntroActivity extends BaseActivity implements
		TopBar.TopBarClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_intro);
		TopBar topbar = (TopBar) findViewById(R.id.topbar);
		topbar.setTopBarClickListener(this);
		ImageView imageView = (ImageView) findViewById(R.id.version_intro);
		Picasso.with(this).load("http://images.example//others/update.png").into(imageView);
		try {
			PackageInfo info = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			topbar.setTitle(info.versionName + getString(R.string.version_intro));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {

	}
}
