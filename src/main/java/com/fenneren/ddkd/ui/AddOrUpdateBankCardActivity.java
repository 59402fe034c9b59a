/*
 * Shows a form for adding a new bank card or editing the stored one, with the mode taken from the
 * EXTRA_CODE intent extra. On creation it requests the current card record, which also carries the
 * list of banks to choose from. Tapping the bank field opens a picker built from that list, and
 * the picked option is kept for the submit. The top bar's right button then checks the form and
 * calls the add endpoint, or it sends an update that falls back to the stored bank and real card
 * number for any field the user left alone. A successful submit returns RESULT_OK and closes the
 * screen.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.PickerCreator;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.IndustryPicker;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.CardInfo;
import com.fentetia.api.entity.IndustryArrEntity;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

//银行卡信息：更新和添加
public class AddOrUpdateBankCardActivity extends BaseActivity implements TopBar.TopBarClickListener, View.OnClickListener, IndustryPicker.OnOptionPickListener {
    /**
     * Intent extra that selects the mode; it must hold CODE_ADD or CODE_UPDATE for the submit
     * button to act.
     */
    public static final String EXTRA_CODE = "extra_code";
    public static final int CODE_ADD = 1;
    public static final int CODE_UPDATE = 2;

    private TopBar topBar;
    private TextView nameTV;       //姓名
    private TextView bankIdTV;     //银行
    private TextView bankNameTV;   //开户行
    private TextView cardIdTV;     //卡号
    private TextView tipsTV;       //提示信息
    /**
     * Last card record with status 1; stays null until initData() succeeds, and both the update
     * and the bank picker depend on it.
     */
    private CardInfo cardInfo;
    /**
     * Mode read from the intent; a missing extra falls back to CODE_ADD.
     */
    private int code;
    /**
     * Bank the user picked in the picker; stays null until a pick is made, and in update mode null
     * means the stored bank id is kept.
     */
    private IndustryArrEntity selectBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
        initData();

        // This is assigned after initData() has sent its request; the response handler reads code
        // to decide whether to fill the fields with the stored card.
        code = getIntent().getIntExtra(EXTRA_CODE, CODE_ADD);
        if (code == CODE_UPDATE) {
            tipsTV.setVisibility(View.VISIBLE);
            topBar.setTitle(R.string.manage_bank_card);
        } else {
            topBar.setTitle(R.string.add_bank_card);
        }
    }

    /**
     * This loads the current card and the bank list. cardInfo is set only on status 1; until then
     * updateBankCard() and the bank picker in onClick() do nothing.
     */
    private void initData() {
        BaseApp.getAppEngine().getBankCardInfo(new OkHttpClientManager.ResultCallback<CardInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onResponse(CardInfo response) {
                // In add mode a status-1 response is only stored, for its bank list, and the
                // fields stay empty for the user to fill.
                if (response != null) {
                    if (response.getStatus() == 1) {
                        cardInfo = response;
                        CardInfo.InfoEntity info = response.getInfo();
                        if (info != null) {
                            if (code == CODE_UPDATE) {
                                nameTV.setText(info.getName());
                                bankIdTV.setText(info.getBname());
                                bankNameTV.setText(info.getBank_name());
                                cardIdTV.setText(info.getCard_id_fake());
                                tipsTV.setText(response.getTips());
                            }
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    } else {
                        ToastUtils.showToast(response.getMsg());
                    }
                }
            }
        });
    }

    private void initView() {
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setRightText(R.string.submit);
        nameTV = (TextView) findViewById(R.id.name);
        bankIdTV = (TextView) findViewById(R.id.bank_id);
        bankNameTV = (TextView) findViewById(R.id.bank_name);
        cardIdTV = (TextView) findViewById(R.id.card_id);
        tipsTV = (TextView) findViewById(R.id.tips);

        // Only the bank field gets this listener, so onClick() does not check which view was
        // tapped.
        bankIdTV.setOnClickListener(this);
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {
        // Any other code value makes the submit button do nothing.
        if (code == CODE_ADD) {
            addBankCard();
        } else if (code == CODE_UPDATE) {
            updateBankCard();
        }
    }

    private void updateBankCard() {
        if (cardInfo == null || cardInfo.getInfo() == null) {
            return;
        }
        CardInfo.InfoEntity info = cardInfo.getInfo();
        String cardId;
        // 卡号未修改时提交真实卡号，而不是显示用的掩码卡号
        if (cardIdTV.getText().toString().equals(info.getCard_id_fake())) {
            cardId = info.getCard_id();
        } else {
            cardId = cardIdTV.getText().toString();
        }
        // If no bank was picked, the stored bank_id is sent, so the bank stays the same when only
        // the other fields change.
        BaseApp.getAppEngine().chageBankCardInfo(info.getId(), nameTV.getText().toString(),
                selectBank == null ? info.getBank_id() : selectBank.getId()
                , bankNameTV.getText().toString(), cardId, new OkHttpClientManager.ResultCallback<BaseEntity>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showToast(e.getMessage());
                    }

                    @Override
                    public void onResponse(BaseEntity response) {
                        if (response != null) {
                            if (response.getStatus() == 1) {
                                ToastUtils.showToast(response.getMsg());
                                setResult(RESULT_OK);
                                finish();
                            } else if (response.getStatus() == -7) {
                                ToastUtils.showToast(response.getMsg());
                                finish();
                            }
                        }
                    }
                });
    }

    // 给定的数据不能为空
    private void addBankCard() {
        // The checks run in order and only the first failure is shown; for example, a filled name
        // with no bank picked shows the bank prompt even if the card number is empty too.
        if (TextUtils.isEmpty(nameTV.getText().toString())) {
            ToastUtils.showToast("姓名不能为空");
        } else if (selectBank == null) {
            ToastUtils.showToast("请选择银行");
        } else if (TextUtils.isEmpty(selectBank.getId())) {
            ToastUtils.showToast("银行不能为空");
        } else if (TextUtils.isEmpty(bankNameTV.getText().toString())) {
            ToastUtils.showToast("开户行不能为空");
        } else if (TextUtils.isEmpty(cardIdTV.getText().toString())) {
            ToastUtils.showToast("银行卡号不能为空");
        } else {
            BaseApp.getAppEngine().addBankCard(nameTV.getText().toString(), selectBank.getId(),
                    bankNameTV.getText().toString(), cardIdTV.getText().toString(), new OkHttpClientManager.ResultCallback<BaseEntity>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils.showToast(e.getMessage());
                        }

                        @Override
                        public void onResponse(BaseEntity response) {
                            if (response != null) {
                                if (response.getStatus() == 1) {
                                    ToastUtils.showToast(response.getMsg());
                                    setResult(RESULT_OK);
                                    finish();
                                } else {
                                    ToastUtils.showToast(response.getMsg());
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // cardInfo.getList() supplies the bank options, so nothing opens before initData() has
        // succeeded.
        if (cardInfo == null) {
            return;
        }
        // The picker options are the bank list that came with the card record.
        IndustryPicker picker = PickerCreator.create(this, cardInfo.getList());
        picker.setOnOptionPickListener(this);
        picker.show();
    }

    @Override
    public void onOptionPicked(IndustryArrEntity option) {
        // Stored here so that addBankCard() and updateBankCard() send this option's id.
        selectBank = option;
        bankIdTV.setText(selectBank.getName());
    }
}
