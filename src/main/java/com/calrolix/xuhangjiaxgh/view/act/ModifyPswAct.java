package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Change of the login password, opened from the settings menus.
 * Shell: only the title bar with the screen's name; the screen's content comes with its own job.
 */
public class ModifyPswAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.main_xiugaimima));
    }
}
