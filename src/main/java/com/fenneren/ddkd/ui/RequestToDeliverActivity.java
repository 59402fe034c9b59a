/*
 * Courier registration form. Its mode is chosen once in onCreate from the cached index data. A
 * courier gets a read-only form filled from the server, with tappable photos that open a full-size
 * viewer. Anyone else gets an editable form, four photo pickers, and an agreement checkbox that
 * shows or hides the submit button. Picked photos are kept as File fields, and rightBtnClick
 * requires all four. A successful submit or a courier visit with integral text shows a dialog.
 * Tapping that dialog refreshes the main screen's static instances and closes this activity.
 */
package com.fenneren.ddkd.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.fragment.TabItemFragment;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.IdCardInfo;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class RequestToDeliverActivity extends BaseActivity implements TopBar.TopBarClickListener,
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private EditText nameEt;
    private EditText idEt;
    private EditText phoneEt;
    private EditText urgentNameEt;
    private EditText urgentPhoneEt;
    private ImageView img1Iv;
    private ImageView img2Iv;
    private ImageView img3Iv;
    private ImageView img4Iv;
    /**
     * Index 0 to 3 of the tapped photo. It is passed to the viewer and must match the list order
     * built in showBigImage.
     */
    private int position;
    /**
     * Last successful identity response. showBigImage reads it, so the viewer opens only after
     * initData has loaded it.
     */
    private IdCardInfo idCardInfo;

    /**
     * Request codes for the image picker. onActivityResult uses them to decide which photo slot
     * the result fills.
     */
    public static final int CODE_IMG1 = 1;
    public static final int CODE_IMG2 = 2;
    public static final int CODE_IMG3 = 3;
    public static final int CODE_IMG4 = 4;
    /**
     * Photos picked in this session. They are null until a pick succeeds, and submitting needs all
     * four.
     */
    private File img1;
    private File img2;
    private File img3;
    private File img4;
    private TopBar topBar;
    private AlertDialog successDialog;
    private static final String TAG = "Request";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_to_deliver);
        topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setRightText(R.string.submit);
        topBar.setTitle(R.string.request);
        nameEt = (EditText) findViewById(R.id.user_name);
        idEt = (EditText) findViewById(R.id.user_id);
        phoneEt = (EditText) findViewById(R.id.user_phone);
        urgentNameEt = (EditText) findViewById(R.id.urgent_contacts);
        urgentPhoneEt = (EditText) findViewById(R.id.urgent_phone);
        img1Iv = (ImageView) findViewById(R.id.img1);
        img2Iv = (ImageView) findViewById(R.id.img2);
        img3Iv = (ImageView) findViewById(R.id.img3);
        img4Iv = (ImageView) findViewById(R.id.img4);

        // When the index data is null neither branch runs. No listeners are attached and the
        // submit button's visibility is not touched.
        if (BaseApp.getIndex() != null) {
            String isCourier = BaseApp.getIndex().getIs_courier();//是否为快递员，1为快递员
            if ("1".equals(isCourier)) {
                setReadOnly();
                String integral = BaseApp.getIndex().getIntegral();
                if (!TextUtils.isEmpty(integral)) {
                    showDialog(integral);
                }
                initData();
            } else {
                // Submit starts out visible. After that, onCheckedChanged shows or hides it as the
                // agreement box changes.
                topBar.setRightVisible(true);
                findViewById(R.id.add_img1).setOnClickListener(this);
                findViewById(R.id.add_img2).setOnClickListener(this);
                findViewById(R.id.add_img3).setOnClickListener(this);
                findViewById(R.id.add_img4).setOnClickListener(this);

                findViewById(R.id.is_agree_view).setVisibility(View.VISIBLE);
                CheckBox isAgree = (CheckBox) findViewById(R.id.is_agree);
                isAgree.setOnCheckedChangeListener(this);

                TextView agreeText = (TextView) findViewById(R.id.confirm_agree_text);
                agreeText.setOnClickListener(this);
            }
        }
    }

    /**
     * The integral text goes into a clickable TextView. Its click reaches onClick as
     * register_success, which is the only path that dismisses this dialog and finishes the
     * activity.
     */
    private void showDialog(String integral) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_register_deliver_success, null);
        TextView textView = (TextView) view.findViewById(R.id.register_success);
        textView.setText(integral);
        textView.setOnClickListener(this);
        successDialog = new AlertDialog.Builder(this).setView(view).create();
        successDialog.show();
    }

    private void setReadOnly() {
        topBar.setRightVisible(false);
        nameEt.setEnabled(false);
        idEt.setEnabled(false);
        phoneEt.setEnabled(false);
        urgentNameEt.setEnabled(false);
        urgentPhoneEt.setEnabled(false);
        findViewById(R.id.is_agree_view).setVisibility(View.GONE);
    }

    /**
     * Loads the stored identity details while the inherited progress dialog is shown. The dialog
     * is dismissed in both callbacks.
     */
    private void initData() {
        dialog.show();
        BaseApp.getAppEngine().member_Get_identity_info(new OkHttpClientManager.ResultCallback<IdCardInfo>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();

            }

            @Override
            public void onResponse(IdCardInfo response) {
                dialog.dismiss();
                // Fields are filled only when the status is 1 and the list entry is non-null. The
                // response is kept for the viewer, and setImage attaches the photo click
                // listeners.
                if (response.getStatus() == 1) {
                    IdCardInfo.ListEntity info = response.getList();
                    if (info != null) {
                        nameEt.setText(info.getName());
                        idEt.setText(info.getIdentity());
                        phoneEt.setText(info.getMobile());
                        urgentNameEt.setText(info.getUrgent_name());
                        urgentPhoneEt.setText(info.getUrgent_mobile());
                        idCardInfo = response;
                        setImage(info);
                    }
                }
            }
        });
    }


    @Override
    public void leftBtnClick() {
        finish();
    }

    /**
     * Validates fields in a fixed order: the five text fields first, then photos 1 to 4. Only the
     * first empty item is reported. For example, with a name but an empty id, only the id toast
     * appears and nothing is sent.
     */
    @Override
    public void rightBtnClick() {
        String name = nameEt.getText().toString();
        String id = idEt.getText().toString();
        String phone = phoneEt.getText().toString();
        String urgentName = urgentNameEt.getText().toString();
        String urgentPhone = urgentPhoneEt.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(id)) {
            ToastUtils.showToast("身份证不能为空");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("手机不能为空");
        } else if (TextUtils.isEmpty(urgentName)) {
            ToastUtils.showToast("紧急联系人姓名不能为空");
        } else if (TextUtils.isEmpty(urgentPhone)) {
            ToastUtils.showToast("紧急联系人手机不能为空");
        } else if (img1 == null) {
            ToastUtils.showToast("上半身正面照不能为空");
        } else if (img2 == null) {
            ToastUtils.showToast("手持证件照片不能为空");
        } else if (img3 == null) {
            ToastUtils.showToast("证件正面不能为空");
        } else if (img4 == null) {
            ToastUtils.showToast("证件反面不能为空");
        } else {
            dialog.show();
            BaseApp.getAppEngine().verification(name, id, phone, urgentName, urgentPhone, img1, img2, img3, img4,
                    new OkHttpClientManager.ResultCallback<BaseEntity>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            dialog.dismiss();
                            ToastUtils.showToast(e.getMessage());
                        }

                        @Override
                        public void onResponse(BaseEntity response) {
                            dialog.dismiss();
                            if (response != null) {
                                if (response.getStatus() == 1) {
                                    // The success dialog appears only if the index data has
                                    // non-empty integral text. Otherwise the activity stays open
                                    // after a successful submit.
                                    String integral = BaseApp.getIndex().getIntegral();
                                    if (!TextUtils.isEmpty(integral)) {
                                        showDialog(integral);
                                    }

                                } else {
                                    ToastUtils.showToast(response.getMsg());
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Pushes the new state to other screens through their static instances, each checked for null.
     * The main activity reloads its data and switches to its second tab (index 1), and the tab
     * fragment refreshes its UI.
     */
    private void refreshMainData() {
        if (MainActivity.mainActivity != null) {
            MainActivity.mainActivity.initData();
            TabLayout layout = MainActivity.mainActivity.tabLayout;
            if (layout != null) {
                TabLayout.Tab tab = layout.getTabAt(1);
                if (tab != null) {
                    tab.select();
                }
            }
        }
        if (TabItemFragment.tabItemFragment != null) {
            TabItemFragment.tabItemFragment.refreshUI();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm_agree_text:
                Intent intent = new Intent(this, PlatformDeclareActivity.class);
                intent.putExtra(PlatformDeclareActivity.EXTRA_TYPE, PlatformDeclareActivity.TYPE_DELIVER);
                intent.putExtra(PlatformDeclareActivity.EXTRA_TITLE, getString(R.string.deliver_register_rule));
                startActivity(intent);
                break;
            // The img1 to img4 views have listeners only after setImage, so only the courier path
            // reaches these cases.
            case R.id.img1:
                position = 0;
                showBigImage();
                break;
            case R.id.add_img1:
                selectImage(CODE_IMG1);
                break;
            case R.id.img2:
                position = 1;
                showBigImage();
                break;
            case R.id.add_img2:
                selectImage(CODE_IMG2);
                break;
            case R.id.img3:
                position = 2;
                showBigImage();
                break;
            case R.id.add_img3:
                selectImage(CODE_IMG3);
                break;
            case R.id.img4:
                position = 3;
                showBigImage();
                break;
            case R.id.add_img4:
                selectImage(CODE_IMG4);
                break;
            // successDialog is non-null here, because this view exists only inside the dialog
            // built by showDialog.
            case R.id.register_success:
                successDialog.dismiss();
                refreshMainData();
                finish();
                break;
        }
    }

    /**
     * Loads each relative photo name after the shared base URL. img1 gets back_photo, img2
     * just_photo, img3 just_id_photo and img4 back_id_photo. This is the same order used in
     * showBigImage, so a view's position indexes its own photo.
     */
    private void setImage(IdCardInfo.ListEntity info) {
        Picasso.with(getApplicationContext())
                .load("http://img.app.example//identity/" + info.getBack_photo())
                .into(img1Iv);
        Picasso.with(getApplicationContext())
                .load("http://img.app.example//identity/" + info.getJust_photo())
                .into(img2Iv);
        Picasso.with(getApplicationContext())
                .load("http://img.app.example//identity/" + info.getJust_id_photo())
                .into(img3Iv);
        Picasso.with(getApplicationContext())
                .load("http://img.app.example//identity/" + info.getBack_id_photo())
                .into(img4Iv);
        img1Iv.setOnClickListener(this);
        img2Iv.setOnClickListener(this);
        img3Iv.setOnClickListener(this);
        img4Iv.setOnClickListener(this);
    }

    /**
     * Sends the four relative names and the base URL as separate extras. For example, tapping img3
     * sets position 2, and the viewer opens on just_id_photo.
     */
    private void showBigImage() {
        if (idCardInfo != null && idCardInfo.getStatus() == 1) {
            if (idCardInfo.getList() != null) {
                IdCardInfo.ListEntity info = idCardInfo.getList();

                ArrayList<String> list = new ArrayList<>();
                list.add(info.getBack_photo());
                list.add(info.getJust_photo());
                list.add(info.getJust_id_photo());
                list.add(info.getBack_id_photo());

                Intent intent = new Intent(this, ShowBigViewPagerActivity.class);
                intent.putStringArrayListExtra("pics", list);
                intent.putExtra("position", position);
                intent.putExtra("head_url", "http://img.app.example//identity/");
                startActivity(intent);
            }
        }
    }

    /**
     * The request code passed here comes back as requestCode in onActivityResult.
     */
    private void selectImage(int code) {
        Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
        // single-selection mode
        intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancelled picker, are ignored and leave the slot
        // unchanged.
        if (resultCode == RESULT_OK) {
            ArrayList<String> resultList = data.getStringArrayListExtra("select_result");
            if (resultList != null && resultList.size() > 0) {
                switch (requestCode) {
                    case CODE_IMG1:
                        // Only the first path is used, because the picker runs in single-selection
                        // mode. The stored File is what rightBtnClick checks.
                        img1 = new File(resultList.get(0));
                        Picasso.with(getApplicationContext()).load(img1).into(img1Iv);
                        break;
                    case CODE_IMG2:
                        img2 = new File(resultList.get(0));
                        Picasso.with(getApplicationContext()).load(img2).into(img2Iv);
                        break;
                    case CODE_IMG3:
                        img3 = new File(resultList.get(0));
                        Picasso.with(getApplicationContext()).load(img3).into(img3Iv);
                        break;
                    case CODE_IMG4:
                        img4 = new File(resultList.get(0));
                        Picasso.with(getApplicationContext()).load(img4).into(img4Iv);
                        break;
                }

            } else {
                ToastUtils.showToast(R.string.cant_find_img);
            }
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        topBar.setRightVisible(isChecked);
    }
}
