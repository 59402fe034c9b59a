/*
 * Runs a phone-number login that uses an SMS verification code. Tapping the get-code view checks
 * the number, asks the app engine to send a code, and on success starts a one-second Timer. The
 * Timer posts what=1 messages to the handler, which counts recLen down on the button and re-arms
 * it at zero. A SmsObserver is registered in onCreate, fed the same handler, and unregistered in
 * onDestroy; its receive callback fills the code field. login re-validates the inputs, posts them,
 * and on status 1 stores uid, token and mobile in preferences and BaseApp before opening
 * MainActivity.
 */
package com.fenneren.ddkd.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.receiver.SmsObserver;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.Login;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, TextWatcher, SmsObserver.SMSListener {

    private static final String TAG = "LoginActivity";
    private EditText getCode;
    private EditText getPhone;
    private EditText getExtension;
    private Button login;
    private SharedPreferences state;
    private AlertDialog.Builder builder;
    private Timer timer; //定时器
    /**
     * Countdown value shown on the get-code view; handleMessage decrements it once per tick and
     * resets it to 60 when it reaches zero.
     */
    private int recLen = 60; //重新发送倒计时秒数
    private TextView getCodeB;
    private SmsObserver smsObserver;
    /**
     * Gate against double requests: false from the first tap until the request fails, the number
     * is rejected, or the countdown finishes.
     */
    private Boolean code = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login);
        state = BaseApp.getState();
        initView();
        initAgreeView();
        initAlertDialog();
        // The handler field is initialised before onCreate runs, so the observer receives a ready
        // handler here.
        smsObserver = new SmsObserver(getApplicationContext(), handler);
        smsObserver.setListener(this);
        // Registration must be paired with the unregister in onDestroy, because the observer is
        // held by the application-level resolver, not by this activity.
        getApplicationContext().getContentResolver().registerContentObserver(
                SmsObserver.SMS_INBOX, true, smsObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApplicationContext().getContentResolver().unregisterContentObserver(smsObserver);
    }


    /**
     * 注册协议
     */
    private void initAgreeView() {
        TextView agree = (TextView) findViewById(R.id.confirm_agree_text);
        agree.setOnClickListener(this);
    }

    private void initAlertDialog() {
        builder = new AlertDialog.Builder(this);
    }

    private void initView() {
        login = (Button) findViewById(R.id.login);
        getCode = (EditText) findViewById(R.id.edit_getCode);
        getExtension = (EditText) findViewById(R.id.edit_getExtension_code);
        getPhone = (EditText) findViewById(R.id.edit_getPhone);
        getCodeB = (TextView) findViewById(R.id.login_getCode);
        getCode.addTextChangedListener(this);
        getCodeB.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_getCode:
                //获取验证码
                final TextView button = (TextView) v;
                // The flag and setClickable are both cleared before validation, and every failure
                // branch below restores both, so a rejected tap leaves the view usable.
                if (code) {
                    code = false;
                    button.setClickable(false);
                    final String phone = getPhone.getText().toString().trim();
                    // The length check alone already rejects the empty string; for example "138
                    // 0000" trims to 8 characters and is refused.
                    if (phone.equals("") || phone.length() != 11) {
                        builder.setMessage("手机号码错误，请重新输入。");
                        builder.setNegativeButton("确定", null);
                        builder.show();
                        code = true;
                        button.setClickable(true);
                    } else {
                        BaseApp.getAppEngine().getCode(phone, new OkHttpClientManager.ResultCallback<BaseEntity>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                code = true;
                                button.setClickable(true);
                            }

                            @Override
                            public void onResponse(BaseEntity response) {
                                if (response.getStatus() == 1) {
                                    Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                                    // TimerTask runs on the Timer's background thread, so it only
                                    // posts a message and leaves the view updates to the handler.
                                    TimerTask task = new TimerTask() {
                                        public void run() {
                                            Message message = new Message();
                                            message.what = 1;
                                            handler.sendMessage(message);
                                        }
                                    };
                                    // A daemon Timer does not keep the process alive; it is
                                    // cancelled by the handler once recLen reaches zero.
                                    timer = new Timer(true);
                                    timer.schedule(task, 1000, 1000);//等待时间一秒，停顿时间一秒
                                } else {
                                    Toast.makeText(getApplicationContext(), response.getMsg(), Toast.LENGTH_SHORT).show();
                                    code = true;
                                    button.setClickable(true);
                                }
                            }
                        });
                    }
                }
                break;
            case R.id.confirm_agree_text:
                //查看注册协议
                Intent intent_xy = new Intent(this, PlatformDeclareActivity.class);
                intent_xy.putExtra("type", PlatformDeclareActivity.TYPE_REGISTER);
                intent_xy.putExtra("title", getString(R.string.user_rule));
                startActivity(intent_xy);
                break;
        }
    }

    public void login(final View view) {
        // This local shadows the field of the same name and holds the extension-code text, which
        // is passed to the server unchanged and is not validated.
        String code = getExtension.getText().toString().trim();
        final String phone = getPhone.getText().toString().trim();
        String msg_code = getCode.getText().toString().trim();
        // Needs an 11-character phone and a 4-character SMS code; "1234" passes and "123" or
        // "12345" show the error dialog.
        if (phone.equals("") || phone.length() != 11 || msg_code.equals("") || msg_code.length() != 4) {
            builder.setMessage("手机号码错误或验证码错误，请重新输入。");
            builder.setNegativeButton("确定", null);
            builder.show();
            return;
        }

        // A number is accepted only if its first digit is 1. A number such as "23800000000" passes
        // the length check and still reaches the else branch.
        if (phone.substring(0, 1).equals("1")) {
            // Disabled during the request; onError re-enables it, and a failed status re-enables
            // it only when the dialog's button is pressed.
            view.setClickable(false);
            BaseApp.getAppEngine().login(phone, msg_code, "1", code, new OkHttpClientManager.ResultCallback<Login>() {
                @Override
                public void onError(Request request, Exception e) {
                    view.setClickable(true);
                }

                @Override
                public void onResponse(Login response) {
                    if (response.getStatus() == 1) {
                        SharedPreferences.Editor edit = state.edit();
                        edit.putString("uid", response.getUid());
                        edit.putString("token", response.getToken());
                        edit.putString("mobile", phone);
                        edit.putInt("guide", 1);
                        // The token is handed to the app engine so that later requests carry it,
                        // and it is also kept in preferences and on BaseApp.
                        BaseApp.getAppEngine().setToken(response.getToken());
                        // commit writes synchronously, so the stored login exists before
                        // MainActivity starts.
                        edit.commit();
                        BaseApp.setUid(response.getUid());
                        BaseApp.setPhone(phone);
                        BaseApp.setToken(response.getToken());

                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                        finish();
                    } else {
                        builder.setMessage(response.getMsg());
                        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                view.setClickable(true);
                            }
                        });
                        builder.show();
                    }
                }
            });
        } else {
            builder.setMessage("手机号码错误或验证码错误，请重新输入。");
            builder.setNegativeButton("确定", null);
            builder.show();
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the SMS-code field is watched. For example, clearing that field makes the login
        // button unclickable, and typing one digit makes it clickable again.
        if (s.length() == 0) {
            login.setClickable(false);
        } else {
            login.setClickable(true);
        }
    }

    /**
     * Created as a field on the main thread, so messages from the Timer thread and the SmsObserver
     * are handled on the UI thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Starting from 60, the ticks show 59 down to 0. The next tick takes the else
                    // branch, so the view re-arms about 61 seconds after the request succeeded.
                    if (recLen > 0) {
                        recLen--;
                        getCodeB.setText(recLen + "秒重新发送");
                    } else {
                        getCodeB.setText("获取验证码");
                        timer.cancel();
                        getCodeB.setClickable(true);
                        code = true;
                        recLen = 60;
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    public void receive(String code) {
        // Called by SmsObserver with the code it extracted. Setting the text also fires
        // afterTextChanged, which enables the login button.
        getCode.setText(code);
    }
}
