/*
 * Shows two configurable time values and lets the user change either one through a
 * presenter-driven dialog. Tapping a row calls RefreshTimePresenter.showTimeDialog with 0 or 1.
 * The presenter reports values back through showIndexTime and showLocationTime, which write into
 * the two text views. initListeners relies on the layouts already being bound by initViews.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.RefreshTimePresenter;
import com.calrolix.xuhangjiaxgh.view.QueryListener;

/**
 * Acts as its own click listener and as the QueryListener the presenter reports to.
 */
public class RefreshTimeSettingAct extends BaseAct implements View.OnClickListener,QueryListener{
	
	private MyApplication myApp;
	private TextView indexTimeText;
	private TextView locTimeText;
	private RelativeLayout indexTimeLayout;
	private RelativeLayout locTimeLayout;
	private RefreshTimePresenter presenter;

	@Override
	public void onRightButtonClick(int index) {
		
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentLayout(R.layout.act_refreshtime_setting);
		myApp = (MyApplication)getApplication();
		// Registered with the application here and removed in goBack, so the application's
		// activity list never outlives the screen.
		myApp.addActivity(this);
	}

	@Override
	public void initViews() {
		initTitleBar();
		setTitleText(getString(R.string.str_refresh_time_setting));
		indexTimeText = (TextView)findViewById(R.id.tv_index_time);
		locTimeText = (TextView)findViewById(R.id.tv_loc_time);
        indexTimeLayout = (RelativeLayout)findViewById(R.id.rl_index_time);
        locTimeLayout = (RelativeLayout)findViewById(R.id.rl_loc_time);
        // The activity is passed both as context and as the QueryListener. It is created after the
        // text views are bound because the callbacks write straight into them.
        presenter = new RefreshTimePresenter(this,this);
	}

	@Override
	public void initListeners() {
		indexTimeLayout.setOnClickListener(this);
		locTimeLayout.setOnClickListener(this);
	}

	@Override
	public void goBack() {
		// This only drops the screen from the application's activity list.
		myApp.removeActivity(this);
	}

	@Override
	public void showIndexTime(String numText) {
		indexTimeText.setText(numText);
	}

	@Override
	public void showLocationTime(String numText) {
		locTimeText.setText(numText);
	}

	@Override
	public void onClick(View v) {
		// Rows are matched by layout id, so a click on any other view falls through to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.rl_index_time:
			// The argument tells the presenter which row was tapped: 0 for the first row, 1 for
			// the second.
			presenter.showTimeDialog(0);
			break;
		case R.id.rl_loc_time:
			presenter.showTimeDialog(1);
			break;
		default:
			break;
		}
	}



}
