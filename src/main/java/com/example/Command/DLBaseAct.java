/*
 * Activity base that adds itself to the AppActivityStack and runs initView after its content is
 * set, then removes itself from the stack when it finishes.
 */
package com.example.Command;

import android.content.Context;
import android.os.Bundle;

import com.calrolix.ffb.baseacitylib.AppActivityStack;
import com.calrolix.ffb.baseacitylib.BaseActivity;

public abstract class DLBaseAct extends BaseActivity {
	public AppActivityStack activityManager;
	public Context activityContext;

	@Override
	public void beforeSetContent(Bundle savedInstanceState) {

	}

	@Override
	public void afterSetContent(Bundle savedInstanceState) {
		activityManager  = AppActivityStack.getInstance();
		activityManager.addActivity(this);
		// activityContext is assigned only after initView returns.
		initView();
		activityContext = this;
	}

	@Override
	public void onFinishActivity() {
		activityManager.removeActivity(this);
	}

}
