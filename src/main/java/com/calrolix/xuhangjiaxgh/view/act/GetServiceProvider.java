package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;

/**
 * Only shows its layout and title. The right button and the click handler do nothing.
 */
public class GetServiceProvider extends BaseAct implements View.OnClickListener {

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_get_service_provider);
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitleText(getString(R.string.home_zhoubianfuwudaohang));

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onRightButtonClick(int id) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
    }
}
