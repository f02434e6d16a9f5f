/*
 * Collects a phone number, device number, car number and a password entered twice, along with a
 * chosen server, and hands them to RegisterPresenter through the NavigationView getters. The
 * presenter is built in initContent, before initViews binds the fields, so its getters only work
 * once the views exist. Clicks are told apart by object identity. The server text opens the
 * presenter's server selection, whose result comes back through showServerName. The register
 * button starts registration, and onRegistered then hands the entered values back as an activity
 * result.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.RegisterPresenter;
import com.calrolix.xuhangjiaxgh.view.NavigationView;

/**
 * Registration form. The presenter reads the input through the NavigationView getters, and the
 * result goes back to the caller in onRegistered().
 */
public class RegisterAct extends BaseAct implements View.OnClickListener, NavigationView{

	private MyApplication myApp;
	/**
	 * Holds the chosen server's name as shown to the user, and onRegistered returns this text as
	 * the server type.
	 */
	private TextView serviceText;
	private Button registerButton;
	private EditText phoneEdit;
	private EditText carNumEdit;
	private EditText pswEdit;
	private EditText confirmPswEdit;
	private EditText deviceIdEdit;
	private RegisterPresenter presenter;
	
	/**
	 * Every value is trimmed, so whitespace-only input comes back empty.
	 */
	@Override
	public String getPhone() {
		return phoneEdit.getText().toString().trim();
	}
	
	@Override
	public String getDeviceNumber() {
		return deviceIdEdit.getText().toString().trim();
	}
	
	@Override
	public void onRightButtonClick(int index) {
		
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentLayout(R.layout.act_user_register1);
		myApp = (MyApplication)getApplication();
		myApp.addActivity(this);
		// The activity is passed both as context and as the view, and every getter dereferences an
		// EditText field. Reading the getters before initViews has run would therefore throw a
		// NullPointerException.
		presenter = new RegisterPresenter(this, this);
	}
	
	@Override
	public String getPassword() {
		return pswEdit.getText().toString().trim();
	}

	@Override
	public String getConfirmPassword() {
		return confirmPswEdit.getText().toString().trim();
	}

	@Override
	public void initViews() {
		initTitleBar();
		setTitleText(getString(R.string.log_userreg));
		serviceText = (TextView)findViewById(R.id.tv_select_service_register);
		registerButton = (Button)findViewById(R.id.btn_register);
		phoneEdit = (EditText)findViewById(R.id.et_phone);
		deviceIdEdit = (EditText)findViewById(R.id.et_device_id);		
		carNumEdit = (EditText)findViewById(R.id.et_car_num);
		pswEdit = (EditText)findViewById(R.id.et_psw);
		confirmPswEdit = (EditText)findViewById(R.id.et_que_ren_psw);
	}

	@Override
	public void initListeners() {
		serviceText.setOnClickListener(this);
		registerButton.setOnClickListener(this);
	}

	@Override
	public void goBack() {
		myApp.removeActivity(this);
	}

	@Override
	public void showServerName(String serverName) {
		serviceText.setText(serverName);
	}

	@Override
	public void onClick(View v) {
		// Matched by reference against the bound fields rather than by id.
		if(v == serviceText){
			// The TextView itself is handed over; the selected name is written back through
			// showServerName.
			presenter.selectService(serviceText);
		}else if(v == registerButton){
			presenter.register();
		}
	}

	@Override
	public String getCarNumber() {
		return carNumEdit.getText().toString().trim();
	}

	@Override
	public void onRegistered() {
		//注册成功之后跳转到前一页,并携带用户名和密码回到前一页
		Intent intent = new Intent(RegisterAct.this,LoginAct.class);
		// The caller must read these exact keys: "serviceType", "userName" and "psw". Each value
		// is trimmed, just as the getters trim it.
		intent.putExtra("serviceType", serviceText.getText().toString().trim());
		intent.putExtra("userName", phoneEdit.getText().toString().trim());
		intent.putExtra("psw", pswEdit.getText().toString().trim());
		// The LoginAct component only labels the data intent. Nothing is started here: setResult
		// hands the intent to whichever activity started this one for a result, and finish closes
		// the form.
		setResult(Activity.RESULT_OK,intent);
		finish();
	}
	
	
	
	
}
