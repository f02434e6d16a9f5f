/*
 * Title-only screen: initViews sets up BaseAct's title bar and puts the privacy-settings name in
 * it; no content layout is set here.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Privacy settings, opened from the system settings menu.
 * The screen shows only the title bar with its name.
 */
public class PrivacySettingAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.str_privacy_setting));
    }
}
