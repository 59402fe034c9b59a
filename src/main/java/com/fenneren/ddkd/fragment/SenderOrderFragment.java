/*
 * Shows one delivery order to the person who posted it, to the courier who took it, or to anyone
 * else who opens it, and chooses labels and buttons by the order's status and the viewer's role.
 * getIntance stores the order id in the arguments, and onCreate reads it back. onViewCreated binds
 * the views and then calls initData, which fetches the order, fills the screen and saves the
 * values that onClick later needs. Pull-to-refresh runs initData again. The host receives a status
 * caption through CallBack, so setCallBack must be called before a load whose status branch calls
 * callBack.setText.
 */
package com.fenneren.ddkd.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.adapter.GridAdapter;
import com.fenneren.ddkd.ui.AddGetGoodsPerson;
import com.fenneren.ddkd.ui.AddOrderRobActivity;
import com.fenneren.ddkd.ui.EvalvateActivity;
import com.fenneren.ddkd.ui.GetGoodsActivity;
import com.fenneren.ddkd.ui.LocationActivity;
import com.fenneren.ddkd.ui.OrderPayActivity;
import com.fenneren.ddkd.ui.ShowBigViewPagerActivity;
import com.fenneren.ddkd.uitls.Utils;
import com.fenneren.ddkd.widget.MyGridView;
import com.fentetia.api.entity.EXPRESS_INFO;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 发件人订单-详细信息界面碎片
 */

public class SenderOrderFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * The order this instance shows, for its refreshes and clicks.
     */
    public String orderId;
    /**
     * Backing list handed to GridAdapter in initView; image names are added to it through the
     * adapter, never directly.
     */
    private ArrayList<String> datas = new ArrayList<>();
    private CallBack callBack;
    private SwipeRefreshLayout refresh;
    private TextView money;
    private TextView prompt;
    private TextView tip;
    private TextView time;
    private TextView skd;
    private LinearLayout skd_layout;
    private TextView fhd;
    private TextView fhr;
    private TextView fhr_phone;
    private TextView shd;
    private TextView shr;
    private TextView shr_phone;
    private TextView aqm;
    private TextView fhjl;
    private TextView myjl;
    private TextView wplx;
    private MyGridView myGridview;
    private GridAdapter adapter;
    private TextView text_content;
    private TextView zl;
    private TextView jtfs;
    private LinearLayout btn;
    private ImageView btn_position;
    private TextView lift_btn;
    private TextView right_btn;
    private LinearLayout layout_juli;
    /**
     * Order status string from the last successful load, "1" to "6" in the switch below; null
     * until a load succeeds.
     */
    private String status;
    /**
     * Sender's tip parsed from the response; onClick passes it rounded when opening the add-tip
     * screen.
     */
    private float float_tip;
    /**
     * Id of the user who created the order; it is compared with BaseApp.getUid() to choose the
     * creator's buttons.
     */
    private String uid;
    /**
     * Id of the courier on the order; it is compared with BaseApp.getUid() to choose the courier's
     * buttons.
     */
    private String rob_uid;
    public String get_person;
    public String get_phone;
    public String get_place;
    public String send_person;
    public String send_place;
    public String send_phone;
    private String share_code;
    /**
     * Upper tip limit from the server, forwarded as MAX_TIP to the add-tip screen.
     */
    private int max_tip;
    public String total_price;
    private LinearLayout context;
    private LinearLayout huowutupian;
    /**
     * Courier, send and get coordinates are kept as the strings the server sent and forwarded
     * unchanged to LocationActivity.
     */
    private String roblat;
    private String roblng;
    private String sendlng;
    private String getlat;
    private String getlng;
    private String sendlat;
    private TextView distance;
    private ImageView sender_head;
    private ImageView phone;
    private ImageView songhuo_stants;
    /**
     * Request code for the GetGoodsActivity and EvalvateActivity screens started from right_btn;
     * the pay and add-tip screens use 1 instead.
     */
    public static final int GETGOODS = 7;
    public String rob_mobile;

/**
 * Set in onCreate and cleared when that instance is destroyed, so it points at the most recently
 * created live instance or is null.
 */
public static SenderOrderFragment senderOrderFragment;

    /**
     * Puts the id under "order_id", the key onCreate reads, so the id is kept in the arguments
     * when the fragment is recreated.
     */
    public static SenderOrderFragment getIntance(String orderId) {
        SenderOrderFragment fragment = new SenderOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through getIntance: without arguments, getArguments returns
        // null and the next line throws.
        Bundle bundle = getArguments();
        orderId = bundle.getString("order_id");
        // Any previous instance is replaced here; onDestroy clears the field only if it still
        // points at this instance.
        senderOrderFragment = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_senderorder, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because initData's callbacks write to the views that initView
        // looks up. An exception from either step is printed and does not stop the fragment from
        // appearing.
        try {
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // The loading dialog from BaseFragment is dismissed by initData's callbacks: on error, on
        // a non-success status, or after the fields are filled.
        dialog.show();
        money = (TextView) getView().findViewById(R.id.activity_orderinfo_money);
        refresh = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
        refresh.setOnRefreshListener(this);
        prompt = (TextView) getView().findViewById(R.id.sender_order_prompt);
        btn = (LinearLayout) getView().findViewById(R.id.btn_linear);
        layout_juli = (LinearLayout) getView().findViewById(R.id.layout_juli);
        skd_layout = (LinearLayout) getView().findViewById(R.id.skd_layout);
        tip = (TextView) getView().findViewById(R.id.activity_orderinfo_tip);
        time = (TextView) getView().findViewById(R.id.activity_orderinfo_time);
        skd = (TextView) getView().findViewById(R.id.activity_orderinfo_skd);
        huowutupian = (LinearLayout) getView().findViewById(R.id.send_huowutupian);
        context = (LinearLayout) getView().findViewById(R.id.send_context);
        getView().findViewById(R.id.topbar);
        phone = (ImageView) getView().findViewById(R.id.phone);
        songhuo_stants=(ImageView)getView().findViewById(R.id.songhuo_stants);
        phone.setOnClickListener(this);
        btn_position = (ImageView) getView().findViewById(R.id.btn_position);
        sender_head = (ImageView) getView().findViewById(R.id.my_distance_img);
        btn_position.setOnClickListener(this);
        distance = (TextView) getView().findViewById(R.id.my_distance);
        aqm = (TextView) getView().findViewById(R.id.activity_orderinfo_aqm);
        fhd = (TextView) getView().findViewById(R.id.activity_orderpay_fhd);
        fhr = (TextView) getView().findViewById(R.id.activity_orderpay_fhr);
        fhr_phone = (TextView) getView().findViewById(R.id.activity_orderpay_fhr_phone);
        fhr_phone.setOnClickListener(this);
        shd = (TextView) getView().findViewById(R.id.activity_orderpay_shd);
        shr = (TextView) getView().findViewById(R.id.activity_orderpay_shr);
        shr_phone = (TextView) getView().findViewById(R.id.activity_orderpay_shr_phone);
        shr_phone.setOnClickListener(this);
        fhjl = (TextView) getView().findViewById(R.id.distance_layout_fhjl);
        myjl = (TextView) getView().findViewById(R.id.distance_layout_myjl);
        wplx = (TextView) getView().findViewById(R.id.orderinfo_item_vaule_wplx);
        text_content = (TextView) getView().findViewById(R.id.order_text_content);
        myGridview = (MyGridView) getView().findViewById(R.id.order_grid);
        // The adapter uses datas, so clear and addAll on the adapter change what the grid shows.
        adapter = new GridAdapter(getActivity(), R.layout.item_img_select, datas);
        myGridview.setAdapter(adapter);
        myGridview.setOnItemClickListener(this);
        zl = (TextView) getView().findViewById(R.id.orderinfo_item_vaule_zl);
        jtfs = (TextView) getView().findViewById(R.id.orderinfo_item_vaule_jtfs);
        lift_btn = (TextView) getView().findViewById(R.id.lift_btn);
        lift_btn.setOnClickListener(this);
        right_btn = (TextView) getView().findViewById(R.id.right_btn);
        right_btn.setOnClickListener(this);
    }

    public void initData() {
        // Sends the request with no result and returns at once; the fields below change only when
        // the callback runs. Each call, from onViewCreated or onRefresh, overwrites the fields
        // with the newest answer.
        BaseApp.getAppEngine().express_Get_give_express_info(orderId, new OkHttpClientManager.ResultCallback<EXPRESS_INFO>() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops the pull-to-refresh spinner so a swipe can start a new load.
                refresh.setRefreshing(false);
                dialog.dismiss();
            }

            @Override
            public void onResponse(EXPRESS_INFO response) {
                // The user may have left the screen before the answer came.
                if (!isAdded()) {
                    return;
                }
                refresh.setRefreshing(false);
                // A status of 1 on the response means success; any other value shows the server's
                // msg as a toast and leaves the screen as it was.
                if (response.getStatus() == 1) {
                    uid = response.getList().getUid();
                    rob_uid = response.getList().getRob_uid();
                    status = response.getList().getStatus();
                    // Each case sets the progress image, the caption sent to the host and the
                    // button row for the viewer's role. Visibility is never reset to VISIBLE
                    // first, so a view hidden by an earlier load stays hidden after a refresh. For
                    // example, status "3" viewed by the creator shows add person and pay order,
                    // and right_btn then acts on the pay order label.
                    switch (response.getList().getStatus()) {
                        case "1":
                            songhuo_stants.setImageResource(R.mipmap.renuwliu_two);
                            btn.setVisibility(View.GONE);
                            callBack.setText(getString(R.string.cancel_order));
                            distance.setText(R.string.kdywz);
                            // In status "1" the phone icon becomes the add-tip button; onClick
                            // also treats it that way when status is "1".
                            phone.setImageResource(R.mipmap.jiaxiaofe_again);
                            // The add-tip icon is hidden from viewers who are neither the creator
                            // nor the courier.
                            if (!uid.equals(BaseApp.getUid()) && !uid.equals(rob_uid)) {
                                phone.setVisibility(View.GONE);
                            }
                            break;
                        case "2":
                            songhuo_stants.setImageResource(R.mipmap.renuwliu_one);
                            btn.setVisibility(View.GONE);
                            callBack.setText("已取消");
                            layout_juli.setVisibility(View.GONE);
                            distance.setText(R.string.kdywz);
                            phone.setVisibility(View.GONE);
                            break;
                        case "3":
                            songhuo_stants.setImageResource(R.mipmap.renuwliu_two);
                            // The creator is checked first, then the courier; anyone else gets no
                            // buttons.
                            if (uid.equals(BaseApp.getUid())) {
                                btn.setVisibility(View.VISIBLE);
                                lift_btn.setText(R.string.add_person);
                                right_btn.setText(R.string.pay_order);
                                distance.setText(R.string.kdywz);
                                callBack.setText(getString(R.string.cancel_order));
                            } else if (rob_uid.equals(BaseApp.getUid())) {
                                lift_btn.setVisibility(View.GONE);
                                // The courier already sees confirm_get_goods here, but onClick
                                // refuses it while status is "3" and asks for the delivery fee to
                                // be paid first.
                                right_btn.setText(R.string.confirm_get_goods);
                                distance.setText(R.string.my_distance);
                            } else {
                                btn.setVisibility(View.GONE);
                                distance.setText(R.string.kdywz);
                            }
                            break;
                        case "4":
                            songhuo_stants.setImageResource(R.mipmap.renuwliu_three);
                            if (uid.equals(BaseApp.getUid())) {
                                lift_btn.setText(R.string.add_person);
                                // The wait_get_goods label matches no branch in right_btn's click
                                // handling, so pressing it does nothing; the grey background shows
                                // it is inactive.
                                right_btn.setText(R.string.wait_get_goods);
                                right_btn.setBackgroundResource(R.mipmap.button_hui);
                                distance.setText(R.string.kdywz);
                                getView().findViewById(R.id.safe_code_layout).setVisibility(View.VISIBLE);
                            } else if (rob_uid.equals(BaseApp.getUid())) {
                                lift_btn.setVisibility(View.GONE);
                                right_btn.setText(R.string.confirm_get_goods);
                                distance.setText(R.string.my_distance);
                            } else {
                                btn.setVisibility(View.GONE);
                                distance.setText(R.string.kdywz);
                            }
                            break;
                        case "5":
                            songhuo_stants.setImageResource(R.mipmap.renuwliu_four);
                            if (uid.equals(BaseApp.getUid())) {
                                lift_btn.setText(R.string.add_person);
                                // The sending label makes right_btn show only a toast that the
                                // goods are being delivered.
                                right_btn.setText(R.string.sending);
                                right_btn.setBackgroundResource(R.mipmap.button_hui);
                                distance.setText(R.string.kdywz);
                                getView().findViewById(R.id.safe_code_layout).setVisibility(View.VISIBLE);
                            } else if (rob_uid.equals(BaseApp.getUid())) {
                                lift_btn.setVisibility(View.GONE);
                                right_btn.setText(R.string.confirm_send);
                                distance.setText(R.string.my_distance);
                            } else {
                                btn.setVisibility(View.GONE);
                                distance.setText(R.string.kdywz);
                            }
                            break;
                        case "6":
                            songhuo_stants.setImageResource(R.mipmap.renwuliu_five);
                            String evaluate = response.getList().getEvaluate();
                            layout_juli.setVisibility(View.GONE);
                            // When evaluate is "1", the action buttons are hidden and the host
                            // shows the finished caption. Otherwise the creator gets the service
                            // valuation button and other viewers get none.
                            if (evaluate.equals("1")) {
                                distance.setText(R.string.kdywz);
                                btn.setVisibility(View.GONE);
                                callBack.setText("已完成");
                                if (getView() != null)
                                    getView().findViewById(R.id.safe_code_layout).setVisibility(View.VISIBLE);
                            } else if (uid.equals(BaseApp.getUid())) {
                                lift_btn.setText(R.string.add_person);
                                // Disabling btn_position means no location screen opens in status
                                // "6"; onClick also refuses "6" for any clicks that still arrive.
                                btn_position.setEnabled(false);
                                right_btn.setText(R.string.service_valuation);
                                right_btn.setBackgroundResource(R.mipmap.button_ypllow);
                                distance.setText(R.string.my_distance);
                                if (getView() != null)
                                    getView().findViewById(R.id.safe_code_layout).setVisibility(View.VISIBLE);
                            } else {
                                btn_position.setEnabled(false);
                                btn.setVisibility(View.GONE);
                            }
                            break;
                    }
                    total_price = response.getList().getPay_price();
                    money.setText(response.getList().getPrice() + "元");
                    // Float.parseFloat throws on a null or non-numeric tip. This runs in the
                    // callback, outside the try in onViewCreated, so such an exception is not
                    // caught there.
                    float_tip = Float.parseFloat(response.getList().getTip());
                    float courier_tip = Float.parseFloat(response.getList().getCourier_tip());
                    // The label shows both tips added together: tip "2.5" and courier_tip "1"
                    // display as "+3.5元".
                    float pay_tip = float_tip + courier_tip;
                    tip.setText("+" + pay_tip + "元");
                    time.setText(response.getList().getGet_dateline());
                    send_person = response.getList().getSend_name();
                    send_place = response.getList().getSend_place();
                    send_phone = response.getList().getSend_mobile();
                    get_person = response.getList().getGet_name();
                    get_place = response.getList().getGet_place();
                    get_phone = response.getList().getGet_mobile();
                    // The send-time row is hidden when the server gives no send dateline.
                    if (TextUtils.isEmpty(response.getList().getSend_dateline())) {
                        skd_layout.setVisibility(View.GONE);
                    } else {
                        skd.setText(response.getList().getSend_dateline());
                    }
                    max_tip = response.getList().getMax_tip();
                    fhd.setText(response.getList().getSend_place());
                    fhr_phone.setText(response.getList().getSend_mobile());
                    rob_mobile = response.getList().getRob_mobile();
                    roblng = response.getList().getRob_lng();
                    roblat = response.getList().getRob_lat();
                    // Names are written only when not empty, so an empty value keeps the text
                    // already in the view.
                    if (!TextUtils.isEmpty(response.getList().getGet_name())) {
                        shr.setText(response.getList().getGet_name());
                    }
                    if (!TextUtils.isEmpty(response.getList().getSend_name())) {
                        fhr.setText(response.getList().getSend_name());
                    }
                    if (!TextUtils.isEmpty(response.getList().getPhoto_50())) {
                        // The server gives only an image name, which is appended to the fixed
                        // image path before Picasso loads it into the head view.
                        Picasso.with(getActivity()).load("http://images.example//pic/" + response.getList().getPhoto_50()).into(sender_head);
                    }
                    shr_phone.setText(response.getList().getGet_mobile());
                    shd.setText(response.getList().getGet_place());
                    wplx.setText(response.getList().getGoods());
                    zl.setText(response.getList().getWeight());
                    share_code = response.getList().getShare_code();
                    String safe_code = response.getList().getSafe_code();
                    sendlng = response.getList().getSend_place_lng();
                    sendlat = response.getList().getSend_place_lat();
                    getlng = response.getList().getGet_place_lng();
                    getlat = response.getList().getGet_place_lat();
                    // This runs after the switch, so an empty safe code hides the safe code row
                    // even when a status case just made it visible.
                    if (!TextUtils.isEmpty(safe_code)) {
                        aqm.setText(safe_code);
                        prompt.setText(response.getList().getPrompt());
                    } else {
                        getView().findViewById(R.id.safe_code_layout).setVisibility(View.GONE);
                    }
                    fhjl.setText(response.getList().getGet_distance() + "km");
                    myjl.setText(response.getList().getSend_distance() + "km");
                    jtfs.setText(response.getList().getTraffic_mode());
                    if (!TextUtils.isEmpty(response.getList().getRemark())) {
                        context.setVisibility(View.VISIBLE);
                        text_content.setText(response.getList().getRemark());
                    }
                    // The image list replaces the adapter's content only when it has entries; an
                    // empty list leaves the earlier images and the panel as they were.
                    if (response.getList().getImg().size() > 0) {
                        huowutupian.setVisibility(View.VISIBLE);
                        adapter.clear();
                        adapter.addAll(response.getList().getImg());
                    }
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    Toast.makeText(getActivity(), response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Every click first needs a network connection and a loaded order id; status and uid are only
     * set after a successful load, so the buttons that read them refuse until then.
     */
    @Override
    public void onClick(View v) {
        if (!BaseApp.isConnect()) {
            Toast.makeText(getContext(), "请检查网络连接", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(orderId)) {
            Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
            return;
        }
        switch (v.getId()) {
            case R.id.activity_orderpay_fhr_phone:
                if (TextUtils.isEmpty(send_phone)) {
                    Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Utils.dail(getActivity(), send_phone);
                }
                break;
            case R.id.activity_orderpay_shr_phone:
                if (TextUtils.isEmpty(get_phone)) {
                    Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    Utils.dail(getActivity(), get_phone);
                }
                break;
            case R.id.btn_position:
                if (TextUtils.isEmpty(status)) {
                    Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Statuses "1", "2" and "6" have no active courier to locate, so only a toast is
                // shown.
                if (status.equals("1") || status.equals("2") || status.equals("6")) {
                    Toast.makeText(getActivity(), "没有快递员信息,无法定位", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), LocationActivity.class);
                    intent.putExtra("send_place_lng", sendlng);
                    intent.putExtra("send_place_lat", sendlat);
                    intent.putExtra("get_place_lng", getlng);
                    intent.putExtra("get_place_lat", getlat);
                    // Only the creator receives the courier's coordinates and OPERATE_PERSON_TYPE
                    // 0; other viewers open the map with just the send and get places.
                    if (uid.equals(BaseApp.getUid())) {
                        intent.putExtra("OPERATE_PERSON_TYPE", 0);
                        intent.putExtra("courier_lat", roblat);
                        intent.putExtra("courier_lng", roblng);
                    }
                    startActivity(intent);
                }
                break;
            case R.id.phone:
                if (TextUtils.isEmpty(status)) {
                    Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // In status "1" the icon adds a tip and needs total_price from a load. In other
                // statuses it dials: the creator calls the courier's number and anyone else calls
                // the sender.
                if ("1".equals(status)) {
                    if (TextUtils.isEmpty(total_price)) {
                        Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent2 = new Intent(getActivity(), AddOrderRobActivity.class);
                    intent2.putExtra("ADD_TIP", "ADD_TIP");
                    intent2.putExtra("MAX_TIP", max_tip);
                    intent2.putExtra("money", total_price);
                    // Math.round on a float returns an int rounded half up, so a tip of 2.5 is
                    // sent as 3 under the key "2".
                    intent2.putExtra("2", Math.round(float_tip));
                    intent2.putExtra("order_id", orderId);
                    // Request code 1 is shared with the pay screen started from right_btn.
                    startActivityForResult(intent2, 1);
                } else if (uid.equals(BaseApp.getUid())) {
                    Utils.dail(getActivity(), rob_mobile);
                } else {
                    Utils.dail(getActivity(), send_phone);
                }
                break;
            case R.id.lift_btn:
                // The consignee notice is sent and its result is ignored in both callbacks. The
                // add-person screen opens at once, without waiting for the reply.
                BaseApp.getAppEngine().express_Notice_consignee(orderId, new OkHttpClientManager.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {

                    }
                });
                Intent intent3 = new Intent(getActivity(), AddGetGoodsPerson.class);
                intent3.putExtra("share_code", share_code);
                startActivity(intent3);
                getActivity().overridePendingTransition(R.anim.add_get_person_start, 0);
                break;
            case R.id.right_btn:
                if (TextUtils.isEmpty(orderId)) {
                    Toast.makeText(getContext(), "数据错误！", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The action is chosen by comparing the button's current label with string
                // resources. Only initData sets that label, from status and role, so the click
                // follows the last loaded state; before any load, the label is the layout's
                // default.
                String text = ((TextView) getView().findViewById(R.id.right_btn)).getText().toString();
                if (getResources().getString(R.string.pay_order).equals(text)) {
                    Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);
                    // The pay screen receives the price and both parties' details exactly as they
                    // were stored by the last successful load.
                    bundle.putString("money", total_price);
                    bundle.putString("get_person", get_person);
                    bundle.putString("get_phone", get_phone);
                    bundle.putString("get_place", get_place);
                    bundle.putString("send_person", send_person);
                    bundle.putString("send_place", send_place);
                    bundle.putString("send_phone", send_phone);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else if (getResources().getString(R.string.confirm_get_goods).equals(text)) {
                    // The courier sees confirm_get_goods in both status "3" and status "4";
                    // picking up is blocked until the order moves past "3".
                    if (status.equals("3")) {
                        Toast.makeText(getActivity(), "请联系寄件人先支付配送费", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(getActivity(), GetGoodsActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("get_goods", "get_goods");
                    startActivityForResult(intent, GETGOODS);
                } else if (getResources().getString(R.string.confirm_send).equals(text)) {
                    Intent intent = new Intent(getActivity(), GetGoodsActivity.class);
                    intent.putExtra("order_id", orderId);
                    // The same screen is used for pickup and delivery, and the get_goods extra
                    // tells it which: "get_goods" or "confirm_send".
                    intent.putExtra("get_goods", "confirm_send");
                    startActivityForResult(intent, GETGOODS);
                } else if (getResources().getString(R.string.service_valuation).equals(text)) {
                    // Valuation is reached only in status "6", when the creator has not yet
                    // evaluated the order.
                    Intent intent = new Intent(getActivity(), EvalvateActivity.class);
                    intent.putExtra("order_id", orderId);
                    intent.putExtra("get_place", get_place);
                    intent.putExtra("send_place", send_place);
                    startActivityForResult(intent, GETGOODS);
                } else if (getResources().getString(R.string.sending).equals(text)) {
                    Toast.makeText(getActivity(), "货物正在配送中", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the full-size viewer on the clicked picture, with every image name and the base
        // path to which the viewer adds them.
        Intent intent = new Intent(getActivity(), ShowBigViewPagerActivity.class);
        // The cast requires GridAdapter.getAll to return an ArrayList, as putStringArrayListExtra
        // expects one.
        intent.putStringArrayListExtra("pics", (ArrayList<String>) adapter.getAll());
        intent.putExtra("position", position);
        intent.putExtra("head_url", "http://images.example//goods/");
        startActivity(intent);
    }

    /**
     * Must be called before the first successful load, because initData calls callBack.setText
     * without a null check.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onRefresh() {
        // Reloads the order; initData's callbacks stop the spinner whether the load succeeds or
        // fails.
        initData();
    }

    //定义一个接口
    public interface CallBack {
        void setText(String text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps a newer live instance registered when an older one is destroyed after
        // it.
        if (senderOrderFragment == this)
     senderOrderFragment = null;
    }
}
