package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Album of pictures taken by the device, opened from main-menu entry 9.
 * Shell: only the title bar with the screen's name; the screen's content comes with its own job.
 */
public class PicturesAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_pictures));
    }
}
