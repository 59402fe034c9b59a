/*
 * Lets the user raise an order's amount with a seek bar, either as a tip or as a price increase on
 * a rob order, and sends that amount to the server. The intent supplies the order id, the base
 * price text, the bar's maximum and starting value, and two flags. ADD_TIP picks the title and
 * wording, while an empty type picks the tip endpoint. As the bar moves, the shown total is the
 * base price plus the bar value. The isClick flag allows only one request at a time and is
 * released when a request fails.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.CustomSeekBar;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

//抢单加价或者给订单加小费
public class AddOrderRobActivity extends BaseActivity implements TopBar.TopBarClickListener, CustomSeekBar.OnPriceChangeListener {
    private String money, type, orderid, add_tip;
    private TopBar topBar;
    /**
     * Submit guard: set to false while a request is in flight and back to true on error or a non-1
     * status; it stays false on success because the screen finishes.
     */
    private Boolean isClick = true;
    private CustomSeekBar seekBar;
    private TextView moneyTv, information;
    private int max, tip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_add_price);
        type = getIntent().getStringExtra("type");
        orderid = getIntent().getStringExtra("order_id");
        add_tip = getIntent().getStringExtra("ADD_TIP");
        money = getIntent().getStringExtra("money");
        // Both default to 0 when the extras are missing, which leaves a bar with no range and a
        // starting value of 0.
        max = getIntent().getIntExtra("MAX_TIP", 0);
        tip = getIntent().getIntExtra("2", 0);
        initView(add_tip);
    }


    private void initView(String add_tip) {
        topBar = (TopBar) findViewById(R.id.topbar);
        moneyTv = (TextView) findViewById(R.id.money);
        information = (TextView) findViewById(R.id.information);
        moneyTv.setText(money);
        seekBar = (CustomSeekBar) findViewById(R.id.price_seek_bar);
        seekBar.setMaxProgress(max);
        seekBar.setProgress(tip);
        seekBar.setmPriceChangeListener(this);
        topBar.setRightText(getString(R.string.que_ren));

        // Only the exact value "ADD_TIP" switches to the tip wording; null or anything else gets
        // the rob-order price wording.
        if (add_tip != null && add_tip.equals("ADD_TIP")) {
            topBar.setTitle(getString(R.string.addtip));
            seekBar.setSeekBarText("小费");
            information.setText("需要加急？您可以在支付些小费，让快递员尽快抢单。");
        } else {
            topBar.setTitle(getString(R.string.addrob));
            seekBar.setSeekBarText("加价");
        }
        topBar.setTopBarClickListener(this);
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {
        if (!BaseApp.isConnect())
            showToast("请检查网连接！");
        // A bar value of 0 or less blocks the submit before the isClick guard is touched, so the
        // user can change it and try again.
        if (seekBar.getProgress() <= 0) {
            showToast("请加小费后再提交！");
            return;
        }
        if (isClick) {
            isClick = false;
            // The endpoint is chosen by type, not by the ADD_TIP extra that set the title, so the
            // two extras are separate inputs.
            if (TextUtils.isEmpty(type)) {//加小费
                BaseApp.getAppEngine().express_Add_order_tip(orderid, String.valueOf(seekBar.getProgress())
                        , new OkHttpClientManager.ResultCallback<BaseEntity>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                isClick = true;
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onResponse(BaseEntity response) {
                                if (response.getStatus() == 1) {
                                    setResult(RESULT_OK);
                                    showToast("加价成功");
                                    finish();
                                } else {
                                    isClick = true;
                                    showToast(response.getMsg());
                                }
                            }
                        });
            } else {//抢单加价
                BaseApp.getAppEngine().express_Add_order_rob(orderid, String.valueOf(seekBar.getProgress()),
                        new OkHttpClientManager.ResultCallback<BaseEntity>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                isClick = true;
                                showToast(e.getMessage());
                            }

                            @Override
                            public void onResponse(BaseEntity response) {
                                if (response.getStatus() == 1) {
                                    setResult(RESULT_OK);
                                    showToast("申请加价成功");
                                    finish();
                                } else {
                                    isClick = true;
                                    showToast(response.getMsg());
                                }
                            }
                        });
            }
        }

    }

    @Override
    public void priceChange(int progress) {
        // The base price is the money extra with "元" taken out; for example, "12.50元" with
        // progress 3 becomes 15.50 and is shown as "15.50元".
        String basePrice = money.replace("元", "").trim();
        float total = Float.parseFloat(basePrice) + progress;
        moneyTv.setText(String.format("%.2f元", total));
    }

}
