package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Privacy settings, opened from the system settings menu.
 * Shell: only the title bar with the screen's name; the screen's content comes with its own job.
 */
public class PrivacySettingAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_privacy_setting));
    }
}
