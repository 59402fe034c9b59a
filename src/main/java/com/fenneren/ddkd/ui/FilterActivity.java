/*
 * Lets the user build a set of shipment filter conditions and returns them to the caller. The
 * conditions live in the static resultIntent as string extras, so they outlive this screen and
 * initData reads them back to prefill the fields when it opens again. Addresses come back from
 * SearchCityActivity through onActivityResult, goods and traffic types from picker dialogs fed by
 * the express_express_screen response. The weight is copied from its text field only in complete,
 * which the top bar back button, the system back press and the OK button all call before the
 * screen closes.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.KeyboardUtils;
import com.fenneren.ddkd.uitls.PickerHelper;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CustomDialog;
import com.fenneren.ddkd.widget.IndustryPicker;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.Express;
import com.fentetia.api.entity.IndustryArrEntity;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;

public class FilterActivity extends BaseActivity implements  TopBar.TopBarClickListener, View.OnClickListener{

    private TextView sendAddressTv,getAddressTv,selectGoodsTypeTv,selectTrafficTypeTv;
    private EditText goodsWeightEt;

    /**
     * Filter options from the server; stays null until a response with status 1 arrives, and both
     * type pickers refuse to open while it is null.
     */
    private Express express;

    /**
     * Static, so every instance and every later visit share one set of extras;
     * clearFilterCondition replaces it with a fresh Intent instead of removing keys.
     */
    public static Intent resultIntent = new Intent();

    /**
     * Used both as the request code for the sender address search and as the type flag passed to
     * updateAddress.
     */
    public static final int    SEND_TYPE = 1;

    /**
     * Same double role as SEND_TYPE, for the receiver address.
     */
    public static final int    RECEIVE_TYPE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initView();
        initData();
    }

    private void initData(){
        // Each field is prefilled only when its extra is non-empty, so a first visit or a cleared
        // filter leaves the layout's own text in place.
        String sendPlace = resultIntent.getStringExtra("from_place");
        if(!TextUtils.isEmpty(sendPlace)){
            sendAddressTv.setText(sendPlace);
        }
        String receivePlace = resultIntent.getStringExtra("to_place");
        if(!TextUtils.isEmpty(receivePlace)){
            getAddressTv.setText(receivePlace);
        }
        String goodsWeight = resultIntent.getStringExtra("good_weight");
        if(!TextUtils.isEmpty(goodsWeight)){
            goodsWeightEt.setText(goodsWeight);
        }
        String goodsType = resultIntent.getStringExtra("good_type_name");
        if(!TextUtils.isEmpty(goodsType)){
            selectGoodsTypeTv.setText(goodsType);
        }
        String trafficType = resultIntent.getStringExtra("traffic_type_name");
        if(!TextUtils.isEmpty(trafficType)){
            selectTrafficTypeTv.setText(trafficType);
        }
        // Errors are ignored here; the missing express object is only reported when the user opens
        // a picker.
        BaseApp.getAppEngine().express_express_screen(new OkHttpClientManager.ResultCallback<Express>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Express response) {
                if(response==null){
                    return;
                }
                if(response.getStatus()==1){
                    express = response;
                    // Worked example: a weight of 20 in the response gives the hint "如: 20公斤以下货物".
                    goodsWeightEt.setHint("如: "+express.getWeight()+"公斤以下货物");
                }
            }
        });
    }

    private void initView(){
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(R.string.AIfilter);
        getAddressTv = (TextView) findViewById(R.id.get_address);
        getAddressTv.setOnClickListener(this);

        sendAddressTv = (TextView) findViewById(R.id.send_address);
        sendAddressTv.setOnClickListener(this);

        selectGoodsTypeTv = (TextView) findViewById(R.id.select_goods_type);
        selectGoodsTypeTv.setOnClickListener(this);

        selectTrafficTypeTv = (TextView) findViewById(R.id.select_traffic_info);
        selectTrafficTypeTv.setOnClickListener(this);

        goodsWeightEt = (EditText) findViewById(R.id.goods_weight);

        findViewById(R.id.clear_filter_condition).setOnClickListener(this);

        findViewById(R.id.block1).setOnClickListener(this);

        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void leftBtnClick() {
        complete();
    }

    @Override
    public void rightBtnClick() {

    }

    @Override
    public void onBackPressed() {
        // complete sets the result before the super call, so a back press still hands the caller
        // RESULT_OK with the current extras.
        complete();
        super.onBackPressed();
    }

    private void complete(){
        String weight = goodsWeightEt.getText().toString();
        // The weight is stored as typed text, so an emptied field overwrites an earlier weight
        // with an empty string.
        resultIntent.putExtra("good_weight",weight);
        setResult(RESULT_OK,resultIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled search leaves the previous address and coordinates untouched.
        if(resultCode==RESULT_OK){
            switch (requestCode){
                case SEND_TYPE:
                    updateAddress(SEND_TYPE,data);
                    break;
                case RECEIVE_TYPE:
                    updateAddress(RECEIVE_TYPE,data);
                    break;
            }
        }
    }

    private void updateAddress(int type,Intent data){
        // Latitude and longitude stay as the strings the search screen returned, stored next to
        // the address name that initData shows on the next visit.
        String addressName = data.getStringExtra("address");
        String latitude = data.getStringExtra("latitude");
        String longitude = data.getStringExtra("longitude");
        if(type==SEND_TYPE){
            sendAddressTv.setText(addressName);
            resultIntent.putExtra("send_place_lat",latitude);
            resultIntent.putExtra("send_place_lng",longitude);
            resultIntent.putExtra("from_place",addressName);
        }else if(type==RECEIVE_TYPE){
            getAddressTv.setText(addressName);
            resultIntent.putExtra("get_place_lat",latitude);
            resultIntent.putExtra("get_place_lng",longitude);
            resultIntent.putExtra("to_place",addressName);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.get_address:
                // The request code chosen here decides, in onActivityResult, which address the
                // returned result fills.
                Intent intent = new Intent(getApplicationContext(),SearchCityActivity.class);
                startActivityForResult(intent,RECEIVE_TYPE);
                break;

            case R.id.send_address:
                Intent intent2 = new Intent(getApplicationContext(),SearchCityActivity.class);
                startActivityForResult(intent2,SEND_TYPE);
                break;

            case R.id.select_goods_type:
                if(express!=null){
                    showGoodsType();
                }else{
                    ToastUtils.showToast(R.string.server_error);
                }
                break;

            case R.id.select_traffic_info:
                if(express!=null){
                    showTrafficInfo();
                }else{
                    ToastUtils.showToast(R.string.server_error);
                }
                break;

            case R.id.clear_filter_condition:
                // Clearing only happens after the user confirms in this dialog.
                CustomDialog c = new CustomDialog(this);
                c.setMessage("您确定要清除当前筛选条件么？");
                c.setPositiveText("确定");
                c.show();
                c.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearFilterCondition();
                    }
                });
                break;

            case R.id.ok:
                complete();
                break;

            default:
                // Any other registered view, such as block1, only hides the keyboard.
                KeyboardUtils.hideKeyboard(FilterActivity.this);
                break;
        }
    }

    private void clearFilterCondition(){
        getAddressTv.setText("");
        sendAddressTv.setText("");
        goodsWeightEt.setText("");
        selectGoodsTypeTv.setText("");
        selectTrafficTypeTv.setText("");
        // Dropping the whole Intent removes the ids and coordinates as well as the shown labels;
        // the weight is written again by the next complete.
        resultIntent = new Intent();
    }

    private void showGoodsType(){
        PickerHelper.showIndustryDialog(FilterActivity.this, express.getGoods_info(), new IndustryPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(IndustryArrEntity option) {
                selectGoodsTypeTv.setText(option.getName());
                // Both the id and the display name are kept; the name is what initData shows when
                // the screen reopens.
                resultIntent.putExtra("good_type",option.getId());
                resultIntent.putExtra("good_type_name",option.getName());
            }
        });
    }

    private void showTrafficInfo(){
        PickerHelper.showIndustryDialog(FilterActivity.this, express.getTraffic_info(), new IndustryPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(IndustryArrEntity option) {
                selectTrafficTypeTv.setText(option.getName());
                resultIntent.putExtra("traffic_type",option.getId());
                resultIntent.putExtra("traffic_type_name",option.getName());
            }
        });
    }
}
