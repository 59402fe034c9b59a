/*
 * Shows the user's invitation code and a QR image, and shares an invitation text through three
 * buttons. initData takes the code and text from BaseApp.getIndex() when it is present and has
 * Picasso load the image into qrCode. Each share button passes invitationSms to a new ShareUtils;
 * until that text is present, a loading message is shown instead. The right top bar button opens
 * InviteRecordActivity.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ShareUtils;
import com.fenneren.ddkd.widget.TopBar;
import com.squareup.picasso.Picasso;

// 邀请好友
public class InviteFriendActivity extends BaseActivity implements TopBar.TopBarClickListener, View.OnClickListener {
    private ImageView mBtnWxShare, mBtnWxCircleShare;
    private ImageView qrCode;
    private TextView inviteCodeTv;
    /**
     * Stays null when BaseApp.getIndex() returns null, which keeps every share button on the
     * loading message.
     */
    private String invitationSms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initView();
        initData();
    }

    private void initData() {
        // Read only once here; if it is null, the code label keeps its layout text for the life of
        // this screen.
        if (BaseApp.getIndex() != null) {
            inviteCodeTv.setText(BaseApp.getIndex().getExtension_code());
            invitationSms = BaseApp.getIndex().getInvitation_sms();
        }
        // Picasso loads asynchronously, so the image appears some time after onCreate returns.
        Picasso.with(this).load("http://img.example//others/app.png").into(qrCode);
    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(R.string.invite);
        topBar.setRightText(R.string.invite_record);

        inviteCodeTv = (TextView) findViewById(R.id.invite_code);
        mBtnWxShare = (ImageView) findViewById(R.id.invite_wechat);
        mBtnWxCircleShare = (ImageView) findViewById(R.id.invite_friends);
        // The contacts entry is not kept in a field because only its click is needed.
        findViewById(R.id.invite_contacts).setOnClickListener(this);
        mBtnWxShare.setOnClickListener(this);
        mBtnWxCircleShare.setOnClickListener(this);

        qrCode = (ImageView) findViewById(R.id.qr_code);
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {
        // 邀请记录
        startActivity(new Intent(getApplicationContext(), InviteRecordActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Checked before the switch so all three share buttons share the same guard.
        if (TextUtils.isEmpty(invitationSms)) {
            showToast("正在加载分享内容");
        } else {
            switch (v.getId()) {
                case R.id.invite_wechat:
                    //分享给微信朋友
                    new ShareUtils(this.getApplicationContext()).shareByWx(invitationSms);
                    break;
                case R.id.invite_contacts:
                    //分享给通讯录
                    new ShareUtils(this.getApplicationContext()).shareBySMS(invitationSms);
                    break;
                case R.id.invite_friends:
                    // 分享给朋友圈
                    new ShareUtils(this.getApplicationContext()).shareByWXCircle(invitationSms);
                    break;
                default:
                    break;
            }
        }
    }
}
