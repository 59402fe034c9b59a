/*
 * Handles two courier steps from one screen, chosen by the "get_goods" extra: confirming a pickup,
 * or confirming a delivery with a typed safe code. onCreate reads the extra, initView adapts the
 * top bar and layout to it, and the photo grid inherited from the base class is set up. The top
 * bar's submit button gathers the grid's photos and sends them with the order id from the intent.
 * On a status of 1 the activity sets result code GETGOODS and finishes; otherwise it shows the
 * server message.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class GetGoodsActivity extends BaseSelectImgActivity implements TopBar.TopBarClickListener {
    private TopBar topBar;
    private TextView goods_text;
    private EditText code;
    /**
     * Result code set after a successful submission on either path, so the launching screen can
     * tell the step went through.
     */
    public static final int GETGOODS = 7;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getgoods);
        // initView and rightBtnClick both call equals on this value, so the launching screen must
        // pass the extra.
        type = getIntent().getStringExtra("get_goods");
        initView(type);
        initGridView(this);
    }

    private void initView(String type) {

        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setRightText(getString(R.string.submit));
        topBar.setTopBarClickListener(this);
        goods_text = (TextView) findViewById(R.id.get_goods_text);

        // Any value other than "get_goods" selects the delivery layout, which shows the safe code
        // input and is the only path that assigns code.
        if (type.equals("get_goods")) {
            goods_text.setText(R.string.paizhaoquhuo);
            topBar.setTitle(getString(R.string.get_goods));
        } else {
            topBar.setTitle(getString(R.string.confirm_send));
            findViewById(R.id.input_share_code).setVisibility(View.VISIBLE);
            findViewById(R.id.get_goods).setVisibility(View.GONE);
            findViewById(R.id.confirm_send).setVisibility(View.VISIBLE);
            code = (EditText) findViewById(R.id.input_share_code_text);
            goods_text.setText(R.string.huowupaizhao);

        }
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {

        if (!BaseApp.isConnect()) {
            showToast("请检查网络连接");
        }
        // Fills the inherited fileKeys and files from the photo grid before either request reads
        // them.
        initGridData();
        String order_id = getIntent().getStringExtra("order_id");
        if (type.equals("get_goods")) {
            BaseApp.getAppEngine().express_Confirm_get_goods(order_id, fileKeys, files, new OkHttpClientManager.ResultCallback<BaseEntity>() {
                @Override
                public void onError(Request request, Exception e) {
                    showToast(e.getMessage());
                }

                @Override
                public void onResponse(BaseEntity response) {
                    if (response.getStatus() == 1) {
                        setResult(GETGOODS);
                        finish();

                    } else {
                        showToast(response.getMsg());
                    }
                }
            });
        } else {
            // code is only assigned in the delivery branch of initView, which matches this branch
            // because both test type the same way.
            String safe_code = code.getText().toString();
            // An empty safe code stops here with a message and no request.
            if (TextUtils.isEmpty(safe_code)) {
                showToast("安全码不能为空");
            } else {
                BaseApp.getAppEngine().express_Confirm_delivery(order_id, fileKeys, files, safe_code, new OkHttpClientManager.ResultCallback<BaseEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseEntity response) {
                        if (response.getStatus() == 1) {
                            setResult(GETGOODS);
                            // Unlike pickup, a successful delivery also shows the server message
                            // before closing.
                            showToast(response.getMsg());
                            finish();
                        } else {
                            showToast(response.getMsg());
                        }
                    }
                });
            }
        }


    }

}
