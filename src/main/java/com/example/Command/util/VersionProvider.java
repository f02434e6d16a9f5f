/*
 * A lazily created singleton. It reads the command package's version from the Res.apk file in
 * RemoteResources' default folder, and it hands out the logged-in user data held in
 * UserInfoContain.
 */
package com.example.Command.util;

import android.content.Context;

import com.calrolix.dynamicload.UserInfoContain;
import com.calrolix.dynamicload.entity.UserInfo;

import java.io.File;

/**
 * Tells the command module which command package it works with and who is logged in.
 */
public class VersionProvider {
    private static VersionProvider instance = null;

    private VersionProvider() {
    }

    public static VersionProvider getInstance() {
        if (instance == null) {
            instance = new VersionProvider();
        }
        return instance;
    }

    /**
     * The version name of the downloaded command package (Res.apk in the "test" folder), which
     * holds command.xml. Returns "" while no readable package is there.
     */
    public String getVersion(Context context) {
        // version stays null when the file is missing or when reading it throws, and both cases
        // become "" at the end.
        String version = null;
        try {
            RemoteResources remoteResources = RemoteResources.getInstance();
            String apkPath = remoteResources.getDefaultApkPath(context) + File.separator + "Res.apk";
            if (new File(apkPath).exists()) {
                version = remoteResources.getArchiveVersionName(context, apkPath);
            }
        } catch (Exception e) {
            // Failures are only printed, so a caller cannot tell an unreadable package from an
            // absent one.
            e.printStackTrace();
        }
        return version == null ? "" : version;
    }

    /**
     * The login and device data the main menu stored before opening the command pages; null when
     * nothing was stored.
     */
    public UserInfo getUserInfo() {
        // Returns the static field directly, so each call sees whatever was stored most recently.
        return UserInfoContain.userInfo;
    }
}
