/*
 * Loads an external resource APK from the app's external files directory. It wraps that APK in a
 * Resources object built with the host's display metrics and configuration, so lookups resolve for
 * the current screen and locale. The singleton caches that Resources after the first successful
 * load. getStringByName uses the cache to turn resource keys into text, and reset() drops it so
 * the next call reloads.
 */
package com.example.Command.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.example.Command.R;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class RemoteResources {
    private static RemoteResources instance = null;

    private RemoteResources() {
    }

    public static RemoteResources getInstance() {
        if (instance == null) {
            instance = new RemoteResources();
        }
        return instance;
    }

    Field[] stringFields;
    private Resources remoteResources;

    public Resources getResources(Context context) {
        // Fixed to the "test" directory and "Res.apk", i.e. <external files dir>/test/Res.apk.
        return loadResources(context, "test", "Res.apk");
    }

    private String resApkName = "Res.apk";

    public Resources loadResources(Context context, String dirName, String resName) {
        this.resApkName = resName;
        // Once cached, the stored Resources is returned even when dirName or resName differ from
        // the first load; call reset() to switch archives.
        if (remoteResources != null) {
            return remoteResources;
        }
        try {
            // AssetManager's no-arg constructor and addAssetPath are reached by reflection. A
            // failure anywhere returns null and leaves the cache empty, so a later call retries.
            Class<?> clazz = Class.forName("android.content.res.AssetManager");
            Object assetManager = clazz.newInstance();
            Method addAssetPath = clazz.getDeclaredMethod("addAssetPath",
                    new Class[]{String.class});

            addAssetPath.invoke(assetManager, getApkPath(context, dirName) + "/" + resName);
            Resources r = context.getResources();

            Constructor<Resources> constructor = Resources.class.getConstructor(new Class[]{clazz, r.getDisplayMetrics().getClass(), r.getConfiguration().getClass()});
            remoteResources = constructor.newInstance(new Object[]{assetManager, r.getDisplayMetrics(), r.getConfiguration()});
            return remoteResources;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getApkPath(Context context, String dirName) {
        String root = context.getExternalFilesDir(null).getAbsolutePath();
        String path = root + File.separator + dirName;
        return path;
    }

    public String getDefaultApkPath(Context context) {
        return getApkPath(context, "test");
    }

    /**
     * Looks up a string by name in the loaded archive under a fixed package name. The name itself
     * is returned when it is unknown (id 0), when the archive fails to load, or when anything
     * throws.
     */
    public String getStringByName(Context context, String name) {
        String text = name;
        try {
            try {
                Resources res = getResources(context);
                int id = res.getIdentifier(name, "string", "com.calrolix.res");
                if (id != 0) {
                    text = res.getString(id);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        } finally {
            return text;
        }
    }

    public void reset() {
        stringFields = null;
        remoteResources = null;
    }

    /**
     * Returns the versionName declared in the APK at apkPath, or null when the package manager
     * cannot parse it.
     */
    public String getArchiveVersionName(Context context, String apkPath) {
        String versionName = null;
        PackageManager pm = context.getPackageManager();
        PackageInfo pakinfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);

        if (pakinfo != null) {
            ApplicationInfo appInfo = pakinfo.applicationInfo;
            versionName = pakinfo.versionName;
            Drawable icon = pm.getApplicationIcon(appInfo);// 得到图标信息
            String appName = (String) pm.getApplicationLabel(appInfo);
            String pkgName = appInfo.packageName; // 得到包名
        }
        return versionName;
    }
}
