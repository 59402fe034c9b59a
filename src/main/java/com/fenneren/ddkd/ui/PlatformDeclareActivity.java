/*
 * Shows one rules text chosen by the int extra EXTRA_TYPE, with an optional title from
 * EXTRA_TITLE. onCreate binds the views first, then starts one of three asynchronous requests on
 * the app engine. Each callback writes the rule into the same TextView. initView must run before
 * any request starts, because the callbacks use the textView field that it assigns.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Expresser_rule;
import com.fentetia.api.entity.PlatformRule;
import com.fentetia.api.entity.UserRule;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class PlatformDeclareActivity extends BaseActivity implements TopBar.TopBarClickListener {

    /**
     * Intent extra key read in onCreate; its value must be one of the three TYPE_ constants below.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_PLATFORM = 1;
    public static final int TYPE_DELIVER = 2;
    public static final int TYPE_REGISTER = 3;
    private TextView textView;
    public static final String EXTRA_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_platform_declare);
        initView();
        // A missing extra falls back to TYPE_PLATFORM. Any value other than 1, 2 or 3 matches no
        // case, so no request is made and the text stays as the layout defines it.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_PLATFORM);
        switch (type) {
            case TYPE_PLATFORM:
                platformData();
                break;
            case TYPE_DELIVER:
                deliverData();
                break;
            case TYPE_REGISTER:
                registerData();
                break;
        }
    }

    /**
     * Fetches the user rule text. A failed request is ignored and the view is left unchanged.
     */
    private void registerData() {
        BaseApp.getAppEngine().home_Get_user_rule(new OkHttpClientManager.ResultCallback<UserRule>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(UserRule response) {
                if (response != null) {
                    // Status 1 means success. Any other status shows the server's message instead
                    // of the rule.
                    if (response.getStatus() == 1) {
                        String rule = response.getUser_rule();
                        if (!TextUtils.isEmpty(rule)) {
                            // Each '&' in the server text becomes a line break. For example "a&b"
                            // is shown as two lines, "a" and "b".
                            textView.setText(rule.replace('&', '\n'));
                        }
                    } else {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Same flow as registerData, but for the courier rule. This is the variant opened from the
     * courier registration screen's agreement link.
     */
    private void deliverData() {
        BaseApp.getAppEngine().home_get_courier_rule(new OkHttpClientManager.ResultCallback<Expresser_rule>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Expresser_rule response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        String rule = response.getCourier_rule();
                        if (!TextUtils.isEmpty(rule)) {
                            textView.setText(rule.replace('&', '\n'));
                        }
                    } else {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
            }
        });
    }

    /**
     * Same flow for the platform rule, except that a request error is shown as a toast with the
     * exception message.
     */
    private void platformData() {

        BaseApp.getAppEngine().homeGetPlatformRule(new OkHttpClientManager.ResultCallback<PlatformRule>() {
            @Override
            public void onError(Request request, Exception e) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(PlatformRule response) {
                if (response != null) {
                    if (response.getStatus() == 1) {
                        String rule = response.getPlatform_rule();
                        if (!TextUtils.isEmpty(rule)) {
                            textView.setText(rule.replace('&', '\n'));
                        }
                    } else {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
            }
        });
    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        // The title is applied only when it is non-empty. Otherwise the TopBar keeps whatever
        // title the layout gives it.
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }
        textView = (TextView) findViewById(R.id.platform_rule_content);
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {

    }
}
