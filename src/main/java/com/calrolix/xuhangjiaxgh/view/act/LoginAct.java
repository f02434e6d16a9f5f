/*
 * Lets the user log in by device IMEI or by account: the fields hold user name and password, the
 * login type lives in the static AppConfig.loginType and is mirrored by a radio pair, and the
 * server is chosen through the presenter. LoginPresenter, created in initViews, reads and fills
 * the screen through the UserProfileCallback methods and calls onLoginSuccess, which opens the
 * main menu. A stored-user popup fills the fields and the AppConfig server settings, and a
 * login-type popup is built once in initViews and shown when the type text is tapped.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrolix.ffb.desnnetlib.db.UserTableInfo;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.LoginPresenter;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.adapter.UserListAdapter;
import com.calrolix.xuhangjiaxgh.view.UserProfileCallback;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.galdeno.dao.Dao;
import com.galdeno.dao.manager.DbManager;

import java.util.List;

/**
 * Login screen, and also the view for LoginPresenter, which reads and fills the user name, password
 * and remember checkbox and sets the login type and the server name shown.
 */
public class LoginAct extends BaseAct implements android.view.View.OnClickListener, UserProfileCallback{
	/**
	 * Created by showLoginTypePopup during initViews and only displayed by onClick, so it exists
	 * before the type text can be tapped.
	 */
	private PopupWindow loginTypePopup;
	/**
	 * Pairs the label shown in the list with the login type string, USER or ENTERPRISE, passed to
	 * setLoginType.
	 */
	class ServiceItem{
		ServiceItem(String name, String type) {
			this.serviceName = name;
			this.serviceType = type;
		}
		String serviceName;
		String serviceType;
	}
	class ServiceAdapter extends ArrayAdapter<ServiceItem>{
		private int mResId;
		public ServiceAdapter(Context context, int resource) {
			super(context, resource);
			mResId = resource;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceItem item = getItem(position);
			convertView = getLayoutInflater().inflate(mResId, null);
			TextView tv = (TextView) convertView.findViewById(R.id.item_tv_service_name);
			tv.setText(item.serviceName);
			return convertView;
		}
		
	}
	
	private MyApplication app;
	private Button loginButton;
	private TextView registerText;
	private TextView serviceText;
	private TextView joinText;
	private EditText userNameEdit;
	private EditText passwordEdit;
	private CheckBox userListCheck;
	private CheckBox rememberCheck;
	private TextView loginTypeText;
	private RadioGroup loginTypeGroup;
	private RadioButton imeiRadio;
	private RadioButton groupRadio;

	private LoginPresenter loginPresenter;
	private UserListAdapter userListAdapter;
	
	/**
	 * Only a check opens the list; the popup's dismiss listener unchecks the box, so the next
	 * check opens a fresh popup.
	 */
	private CompoundButton.OnCheckedChangeListener userListListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.img_user_list:
				if (isChecked) {
					showUserListPopup(userListCheck);
				}
				break;
			}
		}
	};
	
	
	/**
	 * 用户登陆信息选择框
	 */
	private void showUserListPopup(View parent){
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_show_user, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable with a background drawable, so the popup takes key input and closes on an
		// outside touch or back.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		ListView lv = (ListView) contentView .findViewById(R.id.listView_pop);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Both fields are replaced, and the password is filled only for users marked as
				// saved. The stored server name, prefix, URL and login type are copied into the
				// static AppConfig, so later readers of AppConfig see this user's server.
				User user = userListAdapter.getUser(position);
				userNameEdit.getText().clear();
				passwordEdit.getText().clear();
				userNameEdit.append(user.getUserName());
				if (user.isSaved()) {
					passwordEdit.append(user.getPsw());
				} else {
					passwordEdit.append("");
				}
				serviceText.setText(user.getServiceName());
				setLoginType(user.getLoginType());
				AppConfig.serviceName = user.getServiceName();
				AppConfig.serverPrefix = user.getServerPrefix();
				AppConfig.serviceUrl = user.getServiceUrl();
				AppConfig.loginType = user.getLoginType();
				popupWindow.dismiss();
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Unchecking here lets the next check of the box open the list again.
				userListCheck.setChecked(false);
			}
		});
		Dao dao = (Dao) DbManager.getInstance(this).getDao(UserTableInfo.class, User.class);
		// No conditions: every stored account (a new User() would filter by its defaults, grade "8"
		// and isSaved false, and hide the remembered accounts).
		List<User> userList = dao.queryByConditions(new User(), null, null, null, null, null);
		if (userList != null) {
			userListAdapter = new UserListAdapter(userList, this);
			lv.setAdapter(userListAdapter);
			popupWindow.showAsDropDown(parent, 0, 10);
			userListAdapter.setUserSelectListener(new UserListAdapter.UserSelectListener() {
				@Override
				public void onUserSelected(User user, int position) {
					// When the row's user is the one currently typed, the form is emptied, the
					// last login info and AppConfig are reset, and the login type is reapplied
					// from the reset config. Selecting row 0 also closes the popup.
					String userName = userNameEdit.getText().toString();
					if(!TextUtils.isEmpty(userName) && userName.equals(user.getUserName())){
						userNameEdit.getText().clear();
						passwordEdit.getText().clear();
						serviceText.setText("");
						serviceText.setHint(getResources().getString(R.string.log_selserver));
						LoginSession.clearLastLoginInfo(LoginAct.this);
						AppConfig.reset();
						setLoginType(AppConfig.loginType);
					}
					if (position == 0) {
						popupWindow.dismiss();
					}
				}
			});
		}
	}
	
	private void showLoginTypePopup(View parent) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.pop_show_user, null);
		loginTypePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		loginTypePopup.setFocusable(true);
		loginTypePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		ListView lv = (ListView) contentView.findViewById(R.id.listView_pop);
		final ServiceAdapter adapter = new ServiceAdapter(this, R.layout.item_select_service);
		final ServiceItem single = new ServiceItem(getString(R.string.str_imei_login), "USER");
		final ServiceItem multi = new ServiceItem(getString(R.string.str_account_login), "ENTERPRISE");
		// The account entry is added first, so it is row 0 and the IMEI entry row 1.
		adapter.add(multi);
		adapter.add(single);
		// If the account radio is already checked when the popup is built, ENTERPRISE is written
		// to AppConfig and applied.
		if (groupRadio.isChecked()) {
			AppConfig.loginType = multi.serviceType;
			setLoginType(multi.serviceType);
		}
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ServiceItem item = adapter.getItem(position);
				loginTypeText.setText(item.serviceName);
				AppConfig.loginType = item.serviceType;
				setLoginType(item.serviceType);
				loginTypePopup.dismiss();
			}
		});
	}
	
	/**
	 * Exactly USER checks the IMEI radio, asks for an IMEI and hides the register link; any other
	 * value checks the account radio, asks for a user name and shows the link; a null type throws
	 * at equals. Once the group listener is attached, checking a radio here calls back into this
	 * method with the same type, but that button is then already checked, so no further change
	 * event follows.
	 */
	private void setLoginType(String loginType) {
		AppConfig.loginType = loginType;
		if (loginType.equals("USER")) {
			imeiRadio.setChecked(true);
			SpannableString ss = new SpannableString(getString(R.string.str_input_imei));
            userNameEdit.setHint(new SpannedString(ss));
            registerText.setVisibility(View.GONE);
		} else {
			groupRadio.setChecked(true);
			SpannableString ss = new SpannableString(getString(R.string.log_user));
            userNameEdit.setHint(new SpannedString(ss));
            registerText.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onLoginSuccess(User user) {
		app.initSensorService(false);
		startAct(this, MainMenuAct.class, null);
		goBack();
	}

	@Override
	public void setRememberChecked(boolean remember) {
		rememberCheck.setChecked(remember);
	}

	@Override
	public String getUserName() {

		// Trimmed here and in getPassword, so surrounding spaces never reach the presenter.
		return userNameEdit.getText().toString().trim();
	}

	@Override
	public void onRightButtonClick(int index) {

	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		// Registering with the application lets finishAllActivities, used by the back key, close
		// this screen too.
		setContentView(R.layout.activity_login);
		app = (MyApplication) getApplication();  
		app.addActivity(this);
	}

	@Override
	public void selectLoginType(String loginType) {
		AppConfig.loginType = loginType;
		setLoginType(loginType);
	}

	@Override
	public void showServerName(String serverName) {
		serviceText.setText(serverName);
	}

	@Override
	public boolean isRememberChecked() {

		return rememberCheck.isChecked();
	}

	@Override
	public void initViews() {
		userNameEdit = (EditText) findViewById(R.id.et_user_name);
		passwordEdit = (EditText) findViewById(R.id.et_psw);
		loginButton = (Button) findViewById(R.id.btn_login);
		registerText = (TextView) findViewById(R.id.tv_user_register);
		serviceText = (TextView) findViewById(R.id.et_service_lists);
		loginTypeText = (TextView) findViewById(R.id.tv_logintype);
		joinText = (TextView) findViewById(R.id.tv_application_to_join);
		userListCheck = (CheckBox) findViewById(R.id.img_user_list);
		rememberCheck = (CheckBox) findViewById(R.id.cb_remember);
		loginTypeGroup = (RadioGroup) findViewById(R.id.radioGroup);
		imeiRadio = (RadioButton)findViewById(R.id.imeilogin);
		groupRadio = (RadioButton)findViewById(R.id.grouplogin);
		AppConfig2.init(this);

		loginPresenter = new LoginPresenter(this, this);
		
		// Built before the radio group listener is attached, so a type set while building it does
		// not trigger that listener.
		showLoginTypePopup(loginTypeText);
		
		this.passwordEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public boolean onEditorAction(TextView textView, int id,
							KeyEvent keyEvent) {
						// The keyboard's done key hides the keyboard and logs in.
						if (id == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) textView
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									textView.getWindowToken(), 0);
							loginPresenter.login();
							return true;
						}
						return false;
					}
				});
		loginTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Any id other than the IMEI radio, including -1 when the group is cleared, means
				// ENTERPRISE.
				if (checkedId == imeiRadio.getId()) {
					setLoginType("USER");
				} else {
					setLoginType("ENTERPRISE");
				}
			}
		});
	}

	@Override
	public void initListeners() {
		// These views are found in initViews, which must have run first.
		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		joinText.setOnClickListener(this);
		loginTypeText.setOnClickListener(this);
		serviceText.setOnClickListener(this);
		userListCheck.setOnCheckedChangeListener(userListListener);
	}

	@Override
	public void goBack() {
		// Only removes this activity from the application's list; nothing here calls finish().
		app.removeActivity(this);
	}

	@Override
	public Context getContext() {

		// The presenter gets the application context rather than this activity.
		return getApplicationContext();
	}

	@Override
	public void setUserName(String userName) {
		userNameEdit.setText(userName);
	}

	@Override
	public void setPassword(String password) {
		passwordEdit.setText(password);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the register screen started from onClick; on success its extras fill
		// the server text, user name and password.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			serviceText.setText(data.getStringExtra("serviceType"));
			userNameEdit.getText().clear();
			passwordEdit.getText().clear();
			userNameEdit.setText(data.getStringExtra("userName"));
			passwordEdit.setText(data.getStringExtra("psw"));
		}
	}

	@Override
	public String getPassword() {
		return passwordEdit.getText().toString().trim();
	}

	@Override
	public void onBackPressed() {
		// Back closes every activity the application tracks instead of returning to a previous
		// screen.
		app.finishAllActivities();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The login button and the keyboard's done key both end in loginPresenter.login(); a tap
		// on the server text hands the tapped view to the presenter.
		if (id == R.id.btn_login) {
			loginPresenter.login();
		} else if (id == R.id.tv_user_register) {
			Intent intent = new Intent(LoginAct.this, RegisterAct.class);
			startActivityForResult(intent, 1);
		} else if (id == R.id.et_service_lists) {
			loginPresenter.selectServer(v);
		} else if (id == R.id.img_user_list) {
			showUserListPopup(userListCheck);
		} else if (id == R.id.tv_application_to_join) {
			startAct(this, JoinInAct.class, null);
		} else if (v.getId() == R.id.tv_logintype) {
			// Shows the popup built in initViews directly below the type text.
			loginTypePopup.showAsDropDown(loginTypeText, 0, 0);
		}
	}
}
