/*
 * Shows the signed-in user's profile, lets the user edit photo, name, sex, age, industry and job,
 * and submits all changes in one request. Loading runs through the inherited pull-to-refresh flow
 * into initData, whose reply fills the views in setData. setData also snapshots the displayed
 * texts and photo reference so isSame can tell whether anything changed. Edits come back through
 * child activities in onActivityResult, a sex popup calling onSexSelected, and a picker dialog for
 * age and industry. Each of these writes both the view and the field that submit sends. Submit
 * checks connectivity, compares against the snapshot, and closes with RESULT_OK only on server
 * status 1.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.KeyboardUtils;
import com.fenneren.ddkd.uitls.PickerHelper;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CircleImageView;
import com.fenneren.ddkd.widget.IndustryPicker;
import com.fenneren.ddkd.widget.SexSelectorWindow;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.IndustryArrEntity;
import com.fentetia.api.entity.PersonInfo;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import me.nereo.multi_image_selector.utils.FileUtils;

public class AboutMeActivity extends BasePulltorefreshScrollActivity implements TopBar.TopBarClickListener, View.OnClickListener, SexSelectorWindow.SexSelectorListener {
    private static final String TAG = "AboutMeActivity";
    /**
     * Request codes for the child screens. They must stay distinct from each other and from
     * CODE_IMG so onActivityResult can route each result.
     */
    private static final int CHANGE_NAME = 6;
    private static final int CHANGE_JOB = 7;
    private CircleImageView userPhotoIv;
    private TextView userNameTv, userSexTv, userAgeTv, userPhoneTv, userIndustryTv, userJobTv;
    public static final int CODE_IMG = 1;

    private File img1;
    /**
     * Labels indexed by selection minus one: position or gender 1 maps to sex[0], 2 to sex[1], and
     * 3 to sex[2].
     */
    private String[] sex = new String[]{"保密", "男", "女"};
    /**
     * Current photo reference. It holds the server photo name after loading and a local file path
     * after a pick, and isSame compares it with the snapshot so a new photo counts as a change.
     */
    private String path;

    /**
     * Blank defaults, so a submit without a picked age or industry leaves them out (empty values
     * are not sent) and the stored ones stay.
     */
    private IndustryArrEntity selectIndustry = new IndustryArrEntity("", "");
    private String job;
    private String company_name;
    private IndustryArrEntity selectAge = new IndustryArrEntity("", "");
    /**
     * Both option lists come from the profile reply. Tapping age or industry opens the picker only
     * when the matching list is non-null and non-empty.
     */
    private List<IndustryArrEntity> age_list;
    private List<IndustryArrEntity> industry_arr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_me);
        initView();
        init();

    }
    @Override
    public int getScrollViewId() {
        return R.id.scroll_view;
    }
    @Override
    protected void initData() {
        // The dialog is dismissed and refresh completion is signalled on both the error and
        // response paths, so neither the spinner nor the pull indicator is left running.
        dialog.show();
        BaseApp.getAppEngine().getPersonInfo(new OkHttpClientManager.ResultCallback<PersonInfo>() {

            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                getRefreshScrollView().onRefreshComplete();
            }

            @Override
            public void onResponse(PersonInfo personInfo) {
                // A null reply or a status other than 1 leaves the views unchanged. Only status 1
                // reaches setData, and any other status shows the server's message.
                if (personInfo != null) {
                    if (personInfo.getStatus() == 1) {
                        setData(personInfo);
                    } else {
                        ToastUtils.showToast(personInfo.getMsg());
                    }
                }
                dialog.dismiss();
                getRefreshScrollView().onRefreshComplete();
            }
        });
    }

    @Override
    protected void clearData() {

    }

    private void setData(PersonInfo personInfo) {
        Picasso.with(getApplicationContext())
                .load("http://photos.example//pic/" + personInfo.getPhoto_100())
                .error(R.mipmap.default_avatar)
                .into(userPhotoIv);
        userNameTv.setText(personInfo.getName());
        // A gender of 0 or below leaves the sex text as it was; for example, gender 2 shows
        // sex[1].
        if(personInfo.getGender()>0){
            userSexTv.setText(sex[personInfo.getGender() - 1]);
        }

        age_list = personInfo.getAge_list();
        // The age is shown as the server's number, and a later age pick replaces it with the
        // chosen option's name.
        userAgeTv.setText(String.valueOf(personInfo.getAge()));
        userPhoneTv.setText(personInfo.getMobile());
        industry_arr = personInfo.getIndustry_arr();
        Log.i(TAG, String.valueOf(industry_arr));
        String industry_id = personInfo.getIndustry_id();
        // The industry whose id matches is shown; an empty or unknown id (or no list) shows none.
        if (industry_arr != null) {
            for (IndustryArrEntity industry : industry_arr) {
                if (TextUtils.equals(industry.getId(), industry_id)) {
                    userIndustryTv.setText(industry.getName());
                }
            }
        }
        // The job line joins company and profession with "-" and puts the fixed placeholder on
        // whichever side is empty. For example, an empty company and profession X gives
        // placeholder-X.
        if (TextUtils.isEmpty(personInfo.getCompany_name()) && TextUtils.isEmpty(personInfo.getProfession())) {
            userJobTv.setText("未填写-未填写");
        } else if (!TextUtils.isEmpty(personInfo.getCompany_name()) && TextUtils.isEmpty(personInfo.getProfession())) {
            StringBuffer buffer = new StringBuffer(personInfo.getCompany_name());
            buffer.append("-未填写");
            userJobTv.setText(buffer);
        } else if (TextUtils.isEmpty(personInfo.getCompany_name()) && !TextUtils.isEmpty(personInfo.getProfession())) {
            StringBuffer buffer = new StringBuffer("未填写-");
            buffer.append(personInfo.getProfession());
            userJobTv.setText(buffer);
        } else {
            StringBuffer buffer = new StringBuffer(personInfo.getCompany_name());
            buffer.append("-");
            buffer.append(personInfo.getProfession());
            userJobTv.setText(buffer);
        }
        // The raw company and profession are kept apart from the displayed line, which may contain
        // placeholders, because submit and the job editor need the bare values.
        job = personInfo.getProfession();
        company_name = personInfo.getCompany_name();
        // The snapshot is taken after every view is filled and read from the displayed text, so
        // isSame compares like with like. A view left empty here, such as an industry that matched
        // nothing, makes isSame return false.
        touxiang = path = personInfo.getPhoto_100();
        mingzi = userNameTv.getText().toString().trim();
        nianling = userAgeTv.getText().toString().trim();
        hangye = userIndustryTv.getText().toString().trim();
        zhiye = userJobTv.getText().toString().trim();
        xingbie = userSexTv.getText().toString().trim();
    }

    private void initView() {
        TopBar topBar = (TopBar) findViewById(R.id.topbar);
        topBar.setTopBarClickListener(this);
        topBar.setTitle(R.string.my_introduce);
        userPhotoIv = (CircleImageView) findViewById(R.id.user_photo);
        userNameTv = (TextView) findViewById(R.id.user_name);
        userSexTv = (TextView) findViewById(R.id.user_sex);
        userAgeTv = (TextView) findViewById(R.id.user_age);
        userPhoneTv = (TextView) findViewById(R.id.user_phone);
        userIndustryTv = (TextView) findViewById(R.id.user_industry);
        userJobTv = (TextView) findViewById(R.id.user_job);

        userAgeTv.setOnClickListener(this);
        userNameTv.setOnClickListener(this);
        userJobTv.setOnClickListener(this);
        userSexTv.setOnClickListener(this);
        userIndustryTv.setOnClickListener(this);
        findViewById(R.id.change_photo).setOnClickListener(this);
        // The root layout is registered so a tap outside the fields still runs onClick, which
        // hides the keyboard at its end.
        findViewById(R.id.root_layout).setOnClickListener(this);
        findViewById(R.id.please_submit).setOnClickListener(this);
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {

    }
    private void submit() {
        if (!BaseApp.isConnect()) {
            ToastUtils.showToast("请检查网络连接");
            return;
        }
        // Any exception thrown while building the request is printed and swallowed, so the screen
        // stays open with no message.
        try {
            if (isSame()) {
                ToastUtils.showToast("个人信息没有修改");
            } else {
                // img1 is still null unless a new photo was picked; selectSexPosition is 0 until a
                // sex is chosen in the window, and then no gender is sent, so the stored one stays.
                BaseApp.getAppEngine().updatePersonInfo(img1, userNameTv.getText().toString(), selectSexPosition == 0 ? "" : selectSexPosition + "",
                        selectAge.getId(), selectIndustry.getId(), job, company_name, new OkHttpClientManager.ResultCallback<BaseEntity>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtils.showToast(e.getMessage());

                            }

                            @Override
                            public void onResponse(BaseEntity baseEntity) {
                                // A null reply does nothing. A status other than 1 shows the
                                // message and keeps the screen open for another try.
                                if (baseEntity != null) {
                                    if (baseEntity.getStatus() == 1) {
                                        ToastUtils.showToast(baseEntity.getMsg());
                                        // RESULT_OK lets the screen that opened this one know the
                                        // profile changed.
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        ToastUtils.showToast(baseEntity.getMsg());
                                    }
                                }
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isFilled() {
        if (TextUtils.isEmpty(userNameTv.getText().toString())) {
            ToastUtils.showToast("姓名不能为空");
        } else if (TextUtils.isEmpty(userAgeTv.getText().toString())) {
            ToastUtils.showToast("年龄不能为空");
        }else{
            return true;
        }
        return false;
    }

    private String touxiang,mingzi,xingbie,nianling,hangye,zhiye;

    /**
     * Returns true only when all six snapshot values are non-empty and each still equals its
     * current trimmed counterpart. If any snapshot value is empty it returns false, so submit
     * always sends in that case.
     */
    private boolean isSame() {
        if(!TextUtils.isEmpty(touxiang)&&!TextUtils.isEmpty(mingzi)&&!TextUtils.isEmpty(xingbie)&&!TextUtils.isEmpty(nianling)&&!TextUtils.isEmpty(hangye)&&!TextUtils.isEmpty(zhiye)){
            if(!touxiang.equals(path)){
                return false;
            }
            if(!mingzi.equals(userNameTv.getText().toString().trim())){
                return false;
            }
            if(!xingbie.equals(userSexTv.getText().toString().trim())){
                return false;
            }
            if(!nianling.equals(userAgeTv.getText().toString().trim())){
                return false;
            }
            if(!hangye.equals(userIndustryTv.getText().toString().trim())){
                return false;
            }
            if(!zhiye.equals(userJobTv.getText().toString().trim())){
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // FileUtils.MAX is static state read by the image selector. It is lowered in onClick
        // before picking a photo and restored here, so the lowered value does not outlive this
        // screen.
        FileUtils.MAX = FileUtils.MAX_VALUE;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_photo:
                // The limit is lowered before opening the selector in single-select mode;
                // onDestroy restores it.
                FileUtils.MAX = FileUtils.MIN_VALUE;
                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                intent.putExtra("select_count_mode", MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, CODE_IMG);

                break;
            case R.id.user_name:
                Intent change_name = new Intent(this, ChangeInfoActivity.class);
                change_name.putExtra("type", "name");
                change_name.putExtra("name", userNameTv.getText().toString());
                startActivityForResult(change_name, CHANGE_NAME);
                break;
            case R.id.user_sex:
                showSexSelectorWindow(v);
                break;
            case R.id.user_age:
                if (age_list != null && age_list.size() > 0) {
                    showIndustryDialog(age_list, true);

                }
                break;
            case R.id.user_industry:
                if (industry_arr != null && industry_arr.size() > 0) {
                    showIndustryDialog(industry_arr, false);
                }
                break;
            case R.id.user_job:
                Intent change_job = new Intent(this, ChangeInfoActivity.class);
                change_job.putExtra("company_name", company_name);
                change_job.putExtra("profession", job);
                startActivityForResult(change_job, CHANGE_JOB);
                break;
            case R.id.please_submit:
                submit();
                break;
        }

        // The keyboard is hidden after every click, including taps on the root layout that match
        // no case.
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Stays 0 until a sex is chosen; onSexSelected then stores the 1-based position that submit
     * sends.
     */
    private int selectSexPosition;

    public void showSexSelectorWindow(View view) {
        new SexSelectorWindow(this).setListener(this).showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * isAge routes the picked option either to selectAge and the age view or to selectIndustry and
     * the industry view. Submit later sends the option's id, not its displayed name.
     */
    public void showIndustryDialog(List<IndustryArrEntity> list, final Boolean isAge) {
        PickerHelper.showIndustryDialog(this, list, new IndustryPicker.OnOptionPickListener() {
            @Override
            public void onOptionPicked(IndustryArrEntity option) {
                if (isAge) {
                    selectAge = option;
                    userAgeTv.setText(selectAge.getName());
                } else {
                    selectIndustry = option;
                    userIndustryTv.setText(selectIndustry.getName());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. The "select_result" list is read for every request code
        // but used only by the photo case.
        if (resultCode == RESULT_OK) {
            ArrayList<String> imgPath = data.getStringArrayListExtra("select_result");
            switch (requestCode) {
                case CODE_IMG:
                    if (imgPath != null && imgPath.size() > 0) {
                        img1 = new File(imgPath.get(0));
                        // Changing path makes isSame see the new photo even when no other field
                        // changed.
                        path = imgPath.get(0);
                        Picasso.with(getApplicationContext())
                                .load(img1)
                                .into(userPhotoIv);
                    } else {
                        ToastUtils.showToast(R.string.cant_find_img);
                    }
                    break;
                case CHANGE_NAME:
                    String name = data.getStringExtra("name");
                    userNameTv.setText(name);
                    break;
                case CHANGE_JOB:

                    String com = data.getStringExtra("company_name");
                    String profession = data.getStringExtra("profession");

                    // These raw values feed the next submit and the next job edit.
                    company_name = com;
                    job = profession;
                    // A null company_name makes the StringBuffer constructor throw NullPointerException.
                    userJobTv.setText(new StringBuffer(com).append("-").append(profession));
                    break;
            }
        }
    }

    @Override
    public void onSexSelected(View v, int position) {
        // The position is 1-based, so position 2 shows sex[1] and submit sends "2".
        selectSexPosition = position;
        userSexTv.setText(sex[position - 1]);
    }
}
