/*
 * Sends two platform requests as soon as it is built and keeps nothing running afterwards. One
 * request refreshes the shared banner address list and pushes a copy of it to the view. The other
 * fetches the version record and hands it to the store. The two requests do not depend on each
 * other, so their replies may arrive in either order. Both failure callbacks do nothing.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.TagListCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.example.ZhongxingLib.utils.AppUtils;
import com.example.ZhongxingLib.utils.LastAppVersionStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner pictures of the main menu: the screen calls no method on it, so the constructor asks the
 * platform for the addresses (GetBannerUrls). They replace AppConfig2.bannerUrls (from which the
 * screen counts the banner dots) and go to TagListCallback.showTags on the main thread. On a
 * failure the banner keeps what it shows.
 * The constructor also asks once per login for the version record of this app's version
 * (IsLastAppVersion: download address of a newer app, share link and QR image) and stores it with
 * LastAppVersionStore, where the share screen and AppUpdater read it.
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
                // Clearing before adding makes the shared list match the latest reply exactly. A
                // reply with three addresses that follows one with five leaves three, not eight.
                // An empty successful reply empties both the list and the view.
                AppConfig2.bannerUrls.clear();
                for (Object url : list) {
                    // String.valueOf turns each element into its text form, so an element that is
                    // not a string is stored as its toString text.
                    AppConfig2.bannerUrls.add(String.valueOf(url));
                }
                // The view gets a copy, so a later reply that clears AppConfig2.bannerUrls does
                // not change the list the view already holds.
                MainMenuPresenter.this.view.showTags(new ArrayList<>(AppConfig2.bannerUrls));
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
            }
        });
        ApiRequest.request(context, "IsLastAppVersion&plateform=android&version="
                + LoginSession.urlEncode(AppUtils.getVersionName(context)), new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                // Only the first element is parsed. An empty reply leaves the stored record as it
                // was.
                if (!list.isEmpty()) {
                    LastAppVersionStore.saveLastAppVersion(MainMenuPresenter.this.context,
                            new Gson().fromJson(String.valueOf(list.get(0)), IsLastAppVersion.class));
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
            }
        });
    }
}
