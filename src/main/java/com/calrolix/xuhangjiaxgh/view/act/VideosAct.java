package com.calrolix.xuhangjiaxgh.view.act;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Videos recorded by the device, opened from main-menu entry 10.
 * Shell: only the title bar with the screen's name; the screen's content comes with its own job.
 */
public class VideosAct extends BaseAct {

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_videos));
    }
}
