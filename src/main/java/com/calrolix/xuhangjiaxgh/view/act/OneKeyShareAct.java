/*
 * Shows a QR code image for downloading the app and a button that shares the app. initViews reads
 * the stored latest-version record from LastAppVersionStore. Only when both its share link and QR
 * code URL are non-empty does it load the QR image and call d() on a new l. The button's listener
 * is set in initListeners, and a click builds the share text and hands it to AppConfig2.shareApp.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.LastAppVersionStore;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.l;

/**
 * Description: 一键分享
 */
public class OneKeyShareAct extends BaseAct implements View.OnClickListener {


    private Button shareButton;
    private ImageView qrCodeView;
    private MyApplication application;


    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_one_key_share);


        application = (MyApplication) getApplication();
        application.addActivity(this);//添加到Activity栈
    }

    @Override
    public void initViews() {
        initTitleBar();
        setTitle(getString(R.string.main_yijianfenx));

        qrCodeView = (ImageView) findViewById(R.id.img_er_wei_ma);
        shareButton = (Button) findViewById(R.id.btn_one_key);

        //获取APP下载连接
        IsLastAppVersion appVersion = LastAppVersionStore.getLastAppVersion(this);

        // If either the share link or the QR code URL is empty, nothing is loaded and qrCodeView
        // keeps its layout content.
        if(!AppConfig2.isEmpty(appVersion.getShareLink()) && !AppConfig2.isEmpty(appVersion.getShareQcode())){

            // Picasso fetches the image from the QR code URL asynchronously and places it in
            // qrCodeView when it arrives.
            Picasso.with(OneKeyShareAct.this)
                    .load(appVersion.getShareQcode())
                    .into(qrCodeView);

            new l(OneKeyShareAct.this)
                    .d();

        }
    }

    @Override
    public void initListeners() {
        // shareButton is looked up in initViews, so this setup depends on initViews having run
        // first.
        shareButton.setOnClickListener(this);
    }

    @Override
    public void goBack() {
        // Undoes the addActivity registration made in initContent.
        application.removeActivity(this);
    }

    @Override
    public void onRightButtonClick(int status) {
    }

    @Override
    public void onClick(View v) {
        // Compared by reference, since shareButton is the only view that gets this listener.
        if (v == shareButton) {
            // The share text is the app name followed by the download label string; false and null
            // fill the other two arguments.
            AppConfig2.shareApp(OneKeyShareAct.this,false,null,getResources().getString(R.string.app_name)+
                    getResources().getString(R.string.fx_isxiazailab));
        }
    }
}
