/*
 * Returns the shared ImageLoader singleton and sets it up with the library's default configuration
 * if nothing has set it up yet.
 */
package com.calrolix.xuhangjiaxgh.view.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Hands out universal-image-loader's ImageLoader, configured on first use when the application
 * has not done so already.
 */
public class ImageLoaderHelper {

    public static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The check and the init run under one lock, so two threads cannot both find the loader
        // unset and both try to set it up.
        synchronized (ImageLoaderHelper.class) {
            if (!imageLoader.isInited()) {
                // The application context is used, so the configuration held by the long-lived
                // singleton refers to the application and not to the caller's screen.
                imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
            }
        }
        return imageLoader;
    }
}
