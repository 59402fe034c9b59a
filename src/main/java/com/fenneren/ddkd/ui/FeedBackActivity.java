/*
 * Collects a feedback submission: the user picks a question type from options fetched from the
 * server, writes advice text and may attach images through the grid set up by the base class, then
 * sends all of it in one request. initData starts the options request and fills the header with
 * the user's name and photo. onClick sends the type row to a picker dialog and the submit button
 * to dealWithEverything. The picker callback stores the chosen ID and label, which the submit
 * check later reads, so nothing is sent until a type is picked and the advice field is non-empty.
 */
package com.fenneren.ddkd.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneren.ddkd.BaseApp;
import com.fenneren.ddkd.R;
import com.fenneren.ddkd.uitls.ToastUtils;
import com.fenneren.ddkd.widget.CircleImageView;
import com.fenneren.ddkd.widget.SelectTypeOfQuseDialog;
import com.fenneren.ddkd.widget.SingleChoiceDialog;
import com.fenneren.ddkd.widget.TopBar;
import com.fentetia.api.entity.BaseEntity;
import com.fentetia.api.entity.GetOption;
import com.fentetia.api.util.OkHttpClientManager;
import com.squareup.okhttp.Request;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseSelectImgActivity implements View.OnClickListener,TopBar.TopBarClickListener {

    private TopBar topBar;
    private CircleImageView myIcon;
    private TextView myName,questionTypeDetail;
    private RelativeLayout questionType;
    private EditText advice;
    /**
     * Options shown by the type picker; created empty in initView and refilled in place (clear
     * then addAll) by the options response rather than reassigned.
     */
    private List<GetOption.OptionEntity> optionsDatas ;
    /**
     * Set only by the picker callback, so selectId stays null until a type is chosen and the
     * submit check keeps failing until then.
     */
    private String selectId,selectString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        initView();
        initData();
    }

    /**
     * 修改 图片添加图标
     */
    @Override
    protected int getAddImageRes() {
        return R.mipmap.take_photo;
    }

    private void initView() {
        initGridView(this);

        topBar = (TopBar) findViewById(R.id.my_topBar);
        topBar.setTitle("我要反馈");
        topBar.setTopBarClickListener(this);
        myIcon = (CircleImageView) findViewById(R.id.my_icon);
        myName = (TextView) findViewById(R.id.my_name);
        questionType = (RelativeLayout) findViewById(R.id.question_type);
        questionType.setOnClickListener(this);
        questionTypeDetail = (TextView) findViewById(R.id.question_type_detail);
        advice = (EditText) findViewById(R.id.my_advice);
        findViewById(R.id.feedBack_now).setOnClickListener(this);
        optionsDatas = new ArrayList<>();
    }

    private void initData() {
        // dialog is inherited; both callbacks below dismiss it, so it stays up until the options
        // request answers either way.
        dialog.show();
        BaseApp.getAppEngine().getOption(new OkHttpClientManager.ResultCallback<GetOption>() {
            @Override
            public void onError(Request request, Exception e) {
                dialog.dismiss();
                ToastUtils.showToast(e.getMessage());
            }

            @Override
            public void onResponse(GetOption response) {
                dialog.dismiss();
                // On any status other than 1 the list keeps what it held, which on first load is
                // nothing.
                if(response.getStatus()==1)
                {
                    optionsDatas.clear();
                    optionsDatas.addAll(response.getOption());
                }
            }
        });
        myName.setText(BaseApp.getName());
        // The photo is loaded only when an index record exists; otherwise the icon keeps its
        // layout default.
        if(BaseApp.getIndex() != null)
        Picasso.with(this).load("http://img.example//pic/" + BaseApp.getIndex().getPhoto_100()).into(myIcon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.question_type:
                // The dialog is built from optionsDatas as it stands at tap time, so tapping
                // before the options response arrives passes the still-empty list.
                final SelectTypeOfQuseDialog sDialog = new SelectTypeOfQuseDialog(FeedBackActivity.this,optionsDatas);
                sDialog.show();
                sDialog.setTimeChangeListener(new SelectTypeOfQuseDialog.OnTimeChangeListener() {
                        @Override
                        public void onOver(String detail,String ID) {
                            selectString=detail;
                            questionTypeDetail.setText(selectString);
                            selectId=ID;
                        }
                    });
               break;
            case R.id.feedBack_now:
                dealWithEverything();
                break;
        }
    }

    private void dealWithEverything() {
        // TextUtils.isEmpty treats both null and zero length as empty, so a missing type or empty
        // advice falls to the prompt dialog below; whitespace-only advice still counts as filled.
        if((!TextUtils.isEmpty(selectId))&&(!TextUtils.isEmpty(advice.getText()))){
            // Called just before fileKeys and files are read for the upload.
            initGridData();
            BaseApp.getAppEngine().submitOption(selectId, advice.getText().toString(),fileKeys, files, new OkHttpClientManager.ResultCallback<BaseEntity>() {
                @Override
                public void onError(Request request, Exception e) {
                    ToastUtils.showToast(e.toString());
                }

                @Override
                public void onResponse(BaseEntity response) {
                    if(response.getStatus()==1)
                    {
                        SingleChoiceDialog singleChoiceDialog;
                        singleChoiceDialog = new SingleChoiceDialog(FeedBackActivity.this);
                        singleChoiceDialog.setMessage(getString(R.string.thank_for_your_advice));
                        singleChoiceDialog.setBtnText(getString(R.string.i_have_known));
                        singleChoiceDialog.setIconBack(R.mipmap.success);
                        singleChoiceDialog.show();
                        singleChoiceDialog.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing the screen is tied to the success dialog's button, not
                                // to the response itself.
                                finish();
                            }
                        });
                    }
                    // Runs for every response, so the server message is shown on success and on a
                    // failed status alike.
                    ToastUtils.showToast(response.getMsg());
                }
            });
        }else {
            SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog(this);
            singleChoiceDialog.setMessage(getString(R.string.please_complete));
            singleChoiceDialog.setBtnText(getString(R.string.sure));
            singleChoiceDialog.setIconBack(R.mipmap.alert);
            singleChoiceDialog.show();
            singleChoiceDialog.setListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    @Override
    public void leftBtnClick() {
        finish();
    }

    @Override
    public void rightBtnClick() {

    }
}
