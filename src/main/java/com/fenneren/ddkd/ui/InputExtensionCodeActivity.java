/*
 * Lets the user submit a typed code through express_Add_share_order. The right top bar button
 * sends the text only when it is not empty. Any response message is shown, and a status of 1 sets
 * RESULT_OK and closes the screen so the launching screen can act on the result.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

// 输入推广码
public class InputExtensionCodeActivity extends BaseActivity implements TopBar.TopBarClickListener {

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_extension_code);
        initView();
    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(getString(R.string.order_search_text));
        topBar.setRightText("确认");

        editText = (EditText) findViewById(R.id.input_share_code);
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {
        // Empty input is ignored with no request and no message.
        if (!TextUtils.isEmpty(editText.getText())){
            BaseApp.getAppEngine().express_Add_share_order(editText.getText().toString(), new OkHttpClientManager.ResultCallback<BaseEntity>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(e.getMessage());
                }

                @Override
                public void onResponse(BaseEntity response) {
                    // A null response does nothing, leaving the screen open.
                    if (response != null){
                        // Shown on failure and success alike, before the status is checked.
                        ToastUtils.showToast(response.getMsg());
                        if(response.getStatus()==1){
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }
            });
        }
    }

}
