package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;

import com.calrolix.xuhangjiaxgh.view.TagListCallback;

/**
 * Banner pictures of the main menu: the screen calls no method on it, so the work starts from the
 * constructor and the picture addresses go to TagListCallback.showTags on the main thread.
 * Shell: loading the banner list from the platform is the main-menu banner job, not written yet;
 * until then the screen shows the AppConfig2.bannerUrls it starts with.
 */
public class MainMenuPresenter {

    private Context context;
    private TagListCallback view;

    public MainMenuPresenter(Context context, TagListCallback view) {
        this.context = context;
        this.view = view;
    }
}
