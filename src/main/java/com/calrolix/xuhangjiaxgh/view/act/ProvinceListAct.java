/*
 * Shows an about screen with the app's version name and a view that starts an update check. The
 * activity adds itself to MyApplication when its content is created and removes itself in goBack.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.example.ZhongxingLib.utils.AppUpdater;
import com.example.ZhongxingLib.utils.AppUtils;

public class ProvinceListAct extends BaseAct {
	private ImageView newVersionIcon;
	private TextView versionText;
	private View updateView;//检查更新

	private MyApplication app;

	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentLayout(R.layout.act_about);
		// This activity registers with the application here and unregisters in goBack. The two
		// calls must stay paired.
		app = (MyApplication) getApplication();
		app.addActivity(this);
	}

	@Override
	public void initViews() {
		initTitleBar();
		setTitleText(getString(R.string.about));
		updateView = findViewById(R.id.View_online_update);
		newVersionIcon = (ImageView) findViewById(R.id.img_vision_new);

		versionText = (TextView) findViewById(R.id.tv_vision);
		// The version name gets a "V" prefix; for example, version name 1.2.3 is shown as
		// "V1.2.3".
		versionText.setText("V" + AppUtils.getVersionName(this));
	}

	@Override
	public void initListeners() {
		updateView.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The update view checks the stored version record for a newer app.
			switch (v.getId()) {
				case R.id.View_online_update:
					new AppUpdater(ProvinceListAct.this).checkUpdate();
					break;
				// This listener is attached only to the update view, so other ids just return.
				default:
					return;
			}
		}
	};

	@Override
	public void goBack() {
		// The only work done here is removing this activity from the application's list.
		app.removeActivity(this);
	}

	@Override
	public void onRightButtonClick(int id) {

	}
}
