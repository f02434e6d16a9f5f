/*
 * Keeps the last logged-in User in ObjectCache under the key "lastLoginInfo" and a logout flag in
 * the app's private SharedPreferences file named after the package. User's full constructor saves
 * through this class, and getLastLoginInfo reads the object back cast to User.
 */
package com.calrolix.ffb.desnnetlib.session;

import android.content.Context;
import android.content.SharedPreferences;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnutilslib.utils.ObjectCache;

import java.net.URLEncoder;

/**
 * 登录会话
 */

public class LoginSession {

    /**
     * 获取最后一次登陆的用户信息
     */
    public static User getLastLoginInfo(Context context) {
        return (User) ObjectCache.get(context).getAsObject("lastLoginInfo");
    }

    /**
     * URL进行UTF-8编码
     *
     * @param url
     * @return
     */
    public static String urlEncode(String url) {
        // Same UTF-8 URL encoding as User.setCharEncoderToUtf8: "a b" becomes "a+b", and on
        // failure the input comes back unchanged.
        try {
            url = URLEncoder.encode(url, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return url;
        }
    }

    /**
     * 保存最后一次登陆的用户信息
     *
     * @param context
     * @param user
     */
    public static void saveLastLoginInfo(Context context, User user) {
        ObjectCache.get(context).put("lastLoginInfo", user);
    }

    /**
     * 设置是否退出了登陆
     *
     * @param isLogout
     */
    public static void setLogout(Context context, boolean isLogout) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("isLogout", isLogout);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    /**
     * 清除最后一次登陆的用户信息
     *
     * @param context
     */
    public static void clearLastLoginInfo(Context context) {
        ObjectCache.get(context).remove("lastLoginInfo");
    }

    /**
     * 是否退出了登陆，默认是退出了登陆
     *
     * @return
     */
    public static boolean isLogout(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("isLogout", true);
    }

    /**
     * 登出系统，清除缓存的用户信息。
     * @param context
     */
    public static void logout(Context context) {
        // Removes "lastLoginInfo" from the preferences file as well as from ObjectCache; the
        // isLogout flag is not changed here.
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit();
        editor.remove("lastLoginInfo");
        editor.commit();
        clearLastLoginInfo(context);
    }
}
