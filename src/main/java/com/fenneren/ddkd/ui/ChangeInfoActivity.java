/*
 * Edits either the user's name or the company and profession pair and returns the new values to
 * the caller. The "type" extra picks the mode: "name" shows the single name field, and anything
 * else, including no extra, shows the company and job fields. rightBtnClick checks the same extra,
 * validates the fields and finishes with RESULT_OK and the edited strings as extras.
 */
package com.fenneren.ddkd.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenneren.ddkd.R;
import com.fenneren.ddkd.widget.TopBar;

public class ChangeInfoActivity extends BaseActivity implements TopBar.TopBarClickListener{

	private EditText editText;
	private EditText com_name;
	private EditText job_name;
	private LinearLayout change_com;
	private TopBar topBar;
	private String name;
	private String company_name;
	private String job;
	/**
	 * Value of the "type" intent extra; read by both initView and rightBtnClick so they choose the
	 * same mode.
	 */
	private String extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changeinfo);
		extra = getIntent().getStringExtra("type");
		company_name = getIntent().getStringExtra("company_name");
		job = getIntent().getStringExtra("profession");
		name = getIntent().getStringExtra("name");
		initView();

	}

	private void initView() {
		topBar = (TopBar) findViewById(R.id.topbar);
		topBar.setRightText(getString(R.string.complete));
		editText = (EditText) findViewById(R.id.change_name);
		change_com = (LinearLayout) findViewById(R.id.change_com);
		if (extra != null && extra.equals("name")) {
			// In name mode the field is only filled and made visible when a "name" extra was
			// supplied.
			if (name != null) {
				topBar.setTitle("姓名");
				editText.setHint("请务必输入真实姓名");
				editText.setText(name);
				editText.setVisibility(View.VISIBLE);
			}
		}else {
			topBar.setTitle("公司-职业");
			change_com.setVisibility(View.VISIBLE);
			com_name = (EditText) findViewById(R.id.com_name);
			job_name = (EditText) findViewById(R.id.job_name);
			// Existing values are prefilled; an empty one gets a hint instead.
			if (!TextUtils.isEmpty(job)) {
				job_name.setText(job);
			}else {
				job_name.setHint("请输入从事的工作");
			}
			if (!TextUtils.isEmpty(company_name)) {
				com_name.setText(company_name);
			}else {
				com_name.setHint("输入公司名称");
			}
		}
		topBar.setTopBarClickListener(this);
	}

	@Override
	public void leftBtnClick() {
		finish();
	}

	@Override
	public void rightBtnClick() {
		if (extra != null && extra.equals("name")) {
			 if (TextUtils.isEmpty(editText.getText().toString())) {
				 showToast("名字不能为空");
			 }else {
				 Intent intent = new Intent();
				 intent.putExtra("name", editText.getText().toString());
				 setResult(RESULT_OK, intent);
				 finish();
			 } 
		}else {
			// When the caller passed a company name, clearing it is refused; with none passed,
			// only the job is required and the company may come back empty.
			if (!TextUtils.isEmpty(company_name)) {
				if (TextUtils.isEmpty(com_name.getText().toString())) {
					showToast("公司名不能为空");
				}else if (TextUtils.isEmpty(job_name.getText().toString())) {
					showToast("工作不能为空");
				}else {
					Intent intent = new Intent();
					intent.putExtra("company_name", com_name.getText().toString());
					intent.putExtra("profession", job_name.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}
				}else {
					if (TextUtils.isEmpty(job_name.getText().toString())) {
						showToast("工作不能为空");
					}else {
						Intent intent = new Intent();
						intent.putExtra("company_name", com_name.getText().toString());
						intent.putExtra("profession", job_name.getText().toString());
						setResult(RESULT_OK, intent);
						finish();
					}
			}
		}
			 
		}
		
	}
