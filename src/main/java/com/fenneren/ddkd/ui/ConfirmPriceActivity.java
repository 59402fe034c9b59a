/*
 * Final step of sending an express order: the user sets a tip on a slider, picks demand tags,
 * attaches photos, agrees to the platform rules and submits. The order being built lives in
 * OrderHelper and is shared with the screens before this one. onCreate restores its tip and
 * photos, then initData fetches the express settings (tip range and demand tags), after which
 * getPrice asks for the price of the order's route, weight and deadlines. The price label is
 * rebuilt from the stored GetPay whenever the tip, price or insurance changes, and onDestroy
 * writes the tip and photos back to the order.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.OrderHelper;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CustomSeekBar;
import com.fenneren.ddkd.widget.TagGroup;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.Express;
import com.fentetia.api.entity.GetPay;
import com.fentetia.api.entity.IndustryArrEntity;
import com.fentetia.api.entity.SendExpress;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

import java.util.List;

public class ConfirmPriceActivity extends BaseSelectImgActivity implements
        TopBar.TopBarClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        CustomSeekBar.OnPriceChangeListener {

    private static final String TAG = "ConfirmPriceActivity";

    private TopBar topBar;
    private CustomSeekBar seekBar;
    private TextView priceTv;
    private TagGroup tagGroup;
    private Express express;
    private TextView server;

    /**
     * Price reply from getPrice; null until it arrives, and both price calculations do nothing
     * while it is null.
     */
    private GetPay getPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_price);
        initView();
        // initGridView comes from the image-selecting base class and sets up the adapter that the
        // photo restore below fills.
        initGridView(this);
        initData();
        // Restores the tip and photos that onDestroy saved to the shared order on an earlier
        // visit.
        SendExpress order = OrderHelper.getOrder();
        if (order != null) {
            if (!TextUtils.isEmpty(order.getTip())) {
                seekBar.setProgress(Integer.parseInt(order.getTip()));
            }
            if (order.getFiles() != null && order.getFiles().size() > 0) {
                // Clearing first keeps the restored photos from being added after entries the
                // adapter already holds.
                if (adapter.getCount() > 0) {
                    adapter.clear();
                }
                adapter.addAll(order.getFiles());
            }
        }
    }

    /**
     * 获取快递配置信息
     */
    private void initData() {
        BaseApp.getAppEngine().getExpress(new OkHttpClientManager.ResultCallback<Express>() {


            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(R.string.server_error);
            }

            @Override
            public void onResponse(Express response) {
                // Only a status-1 reply is kept; the price is then requested only if OrderHelper
                // holds an order, since getPrice reads every route field from it.
                if (response != null && response.getStatus() == 1) {
                    express = response;
                    loadData();
                    if(OrderHelper.getOrder()!=null){
                    	getPrice();
                    }
                }else {
                    ToastUtils.showToast(R.string.server_error);
                }
            }
        });
    }

    private void getPrice() {
        BaseApp.getAppEngine().express_Get_pay_info(OrderHelper.getOrder().getSend_place_lng(), OrderHelper.getOrder().getSend_place_lat(),
                OrderHelper.getOrder().getGet_place_lng(), OrderHelper.getOrder().getGet_place_lat(),
                OrderHelper.getOrder().getWeight(), OrderHelper.getOrder().getGet_dateline(), OrderHelper.getOrder().getSend_dateline(),
                new OkHttpClientManager.ResultCallback<GetPay>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(GetPay response) {
                        // A reply without status 1 is dropped silently, and the label keeps its
                        // previous text.
                        if (response != null && response.getStatus() == 1) {
                            // The fee_server label shows the reply's night fee.
                            server.setText(response.getNight_fee());
                            getPay = response;
                            updatePriceWithInsurance();
                        }
                    }
                });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The server's max tip sets the slider's upper bound.
        seekBar.setMaxProgress(express.getMax_tip());
        List<IndustryArrEntity> list = express.getDemand_mode();
        if (list != null && list.size() > 0) {
            tagGroup.setTags(list);
        }
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(R.string.confirm_price);
        topBar.setRightText(R.string.confirm_express);
        server = (TextView) findViewById(R.id.fee_server);
        initAgreeView();

        seekBar = (CustomSeekBar) findViewById(R.id.price_seek_bar);
        seekBar.setmPriceChangeListener(this);
        priceTv = (TextView) findViewById(R.id.price);
        tagGroup = (TagGroup) findViewById(R.id.tag_group);

        findViewById(R.id.price_rule).setOnClickListener(this);
    }

    private void initAgreeView() {
        CheckBox checkBox = (CheckBox) findViewById(R.id.is_agree);
        checkBox.setOnCheckedChangeListener(this);
        TextView agreeText = (TextView) findViewById(R.id.confirm_agree_text);
        // The clickable span and underline cover characters 6 to 13 of the platform_rules string
        // (end index 14 is exclusive); tapping them opens PlatformDeclareActivity with the
        // platform type. LinkMovementMethod below is what lets the span receive taps.
        SpannableString ss = new SpannableString(getString(R.string.platform_rules));
        ss.setSpan(new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(getApplicationContext(), PlatformDeclareActivity.class);
                intent.putExtra("type", PlatformDeclareActivity.TYPE_PLATFORM);
                intent.putExtra("title", "《平台服务使用规则》");
                startActivity(intent);
            }
        }, 6, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new UnderlineSpan(), 6, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeText.setText(ss);
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {
        // With no order held (as in onCreate and onDestroy) there is nothing to send.
        if (OrderHelper.getOrder() == null) {
            return;
        }
        // The button stays disabled while the request is pending so the order cannot be sent
        // twice; both callbacks enable it again.
        topBar.setRightEnable(false);
        dialog.show();
        // The tip is stored as the slider progress in text, e.g. 3 becomes "3".
        OrderHelper.getOrder().setTip(seekBar.getProgress() + "");

        // 解析需求
        resolveDemand();

        // All entries but the last are sent as files; e.g. three entries send the first two, and
        // one or none send no files.
        List<String> list = adapter.getAll();
        if (list != null && list.size() > 1) {
            OrderHelper.getOrder().setFiles(list.subList(0, list.size() - 1));
            Log.d(TAG, list.toString());
        } else {
            OrderHelper.getOrder().setFiles(null);
        }

        BaseApp.getAppEngine().sendexpress(OrderHelper.getOrder(),
                new OkHttpClientManager.ResultCallback<BaseEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        topBar.setRightEnable(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(BaseEntity response) {
                        topBar.setRightEnable(true);
                        dialog.dismiss();
                        if (response != null) {
                            ToastUtils.showToast(response.getMsg());
                            if (response.getStatus() == 1) {
                                // On success the order list opens, SendOrderActivity is closed if
                                // its static instance is set, and this screen ends with RESULT_OK.
                                startActivity(new Intent(getApplicationContext(), MyOrderActivity.class));
                                if(SendOrderActivity.instance!=null){
                                	SendOrderActivity.instance.finish();
                                }
                                setResult(RESULT_OK);
                                finish();
                            }
                        } else {
                            ToastUtils.showToast(R.string.server_error);
                        }
                    }

                });

    }

    @Override
    protected void onDestroy() {
        SendExpress order = OrderHelper.getOrder();
        // Tip and photos are written back to the shared order so reopening this screen restores
        // them; demands are reset because tags are chosen fresh each time. With no order held
        // there is nothing to keep.
        if (order != null) {
            order.setTip(seekBar.getProgress() + "");

            if (order.getDemandList() != null) {
                order.getDemandList().clear();
            }
            order.setDemand("");
            if (adapter.getCount() > 0) {
                order.setFiles(adapter.getAll());
            }
        }
        super.onDestroy();
    }

    /**
     * 解析需求
     */
    private void resolveDemand() {
        // Joins the checked tag ids with commas and drops the trailing comma, e.g. ids 2 and 5
        // give "2,5". With no tags checked, the order's demand is left as it was.
        List<IndustryArrEntity> list = tagGroup.getCheckedTags();
        String demand = "";
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                demand += (list.get(i).getId() + ",");
            }
            demand = demand.substring(0, demand.length() - 1);
            OrderHelper.getOrder().setDemand(demand);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity, whatever the request or result code, so the label
        // picks up any insurance chosen in SelectInsuranceActivity.
        updatePriceWithInsurance();
    }

    /**
     * Picks how the label is built. With an insurance id it shows base price plus insurance plus
     * tip to two decimals; without one but with a tip it hands off to priceChange; otherwise it
     * shows the base price string as sent. It does nothing until an order and a non-empty price
     * exist.
     */
    private void updatePriceWithInsurance() {
        if (OrderHelper.getOrder() != null) {

            String id = OrderHelper.getOrder().getInsurance_id();
            if (getPay == null || TextUtils.isEmpty(getPay.getPrice())) {
                return;
            }
            if (!TextUtils.isEmpty(id)) {
                float price = Float.parseFloat(getPay.getPrice());

                int insurance = OrderHelper.getOrder().getInsurance_amount();

                // Total shown is base price plus insurance amount plus the slider's tip, e.g. "12.5",
                // 3 and no tip give "15.50 元".
                float sum = price + insurance + seekBar.getProgress();

                priceTv.setText(String.format("%.2f 元", sum));
            } else if (seekBar.getProgress() > 0) {
                priceChange(seekBar.getProgress());
            } else {
                priceTv.setText(String.format("%s 元", getPay.getPrice()));
            }
        }
    }

    /**
     * Request code for SelectInsuranceActivity; onActivityResult does not check it.
     */
    public static final int IS_SELECT_INSURANCE = 1;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.price_rule:
                startActivity(new Intent(this, PriceRuleActivity.class));
                break;
            case R.id.confirm_select_insurance:
                startActivityForResult(new Intent(this,
                                SelectInsuranceActivity.class),
                        IS_SELECT_INSURANCE);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The submit button is only visible while the agree box is checked.
        topBar.setRightVisible(isChecked);
    }

    @Override
    public void priceChange(int progress) {
        // Called by the slider on each change and by updatePriceWithInsurance; insurance counts
        // only when the order has an insurance id.
        if (getPay != null) {
            String price = getPay.getPrice();
            if (null == price || price.length() == 0)
                return;

            float pricef = Float.parseFloat(price);
            SendExpress order = OrderHelper.getOrder();
            int insurance = order != null && !TextUtils.isEmpty(order.getInsurance_id()) ? order.getInsurance_amount() : 0;
            // Adds the slider tip and any chosen insurance to the base price, e.g. "12.5", a tip of 3
            // and no insurance give "15.5元".
            priceTv.setText(String.format("%s元", pricef + progress + insurance));
        }
    }
}
