package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.TagListCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pictures of the main menu: the screen calls no method on it, so the constructor asks the
 * platform for the addresses (GetBannerUrls). They replace AppConfig2.bannerUrls (from which the
 * screen counts the banner dots) and go to TagListCallback.showTags on the main thread. On a
 * failure the banner keeps what it shows.
 */
public class MainMenuPresenter {

    private Context context;
    private TagListCallback view;

    public MainMenuPresenter(Context context, TagListCallback view) {
        this.context = context;
        this.view = view;
        ApiRequest.request(context, "GetBannerUrls", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                AppConfig2.bannerUrls.clear();
                for (Object url : list) {
                    AppConfig2.bannerUrls.add(String.valueOf(url));
                }
                MainMenuPresenter.this.view.showTags(new ArrayList<>(AppConfig2.bannerUrls));
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
            }
        });
    }
}
