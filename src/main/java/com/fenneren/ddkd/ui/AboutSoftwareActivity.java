/*
 * Shows the about screen: the top bar's left button closes it, and its two entries open the
 * version notes and the contact screen.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;

public class AboutSoftwareActivity extends BaseActivity implements TopBar.TopBarClickListener, View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_software);
        initView();
    }
    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTitle(getString(R.string.about));
        topBar.setTopBarClickListener(this);
        findViewById(R.id.version_intro).setOnClickListener(this);
        findViewById(R.id.contact_us).setOnClickListener(this);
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
        // Each entry starts its screen on top of this one, and this screen stays in the back stack
        // underneath.
        switch (v.getId()) {
            case R.id.version_intro:
                startActivity(new Intent(this, VersionIntroActivity.class));
                break;
            case R.id.contact_us:
                startActivity(new Intent(this, ContactsUsActivity.class));
                break;
        }
    }
}
