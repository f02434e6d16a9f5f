/*
 * Saves and loads the latest app version info as JSON in its own private preference file;
 * AppUpdater reads the download URL from it.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.example.ZhongxingLib.entity.IsLastAppVersion;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 最新判断App版本存储
 */
public class  LastAppVersionStore {

	/**
	 * Returns a freshly constructed instance when nothing is stored or parsing throws, so callers
	 * such as AppUpdater can call getters on the result directly.
	 */
	public static IsLastAppVersion getLastAppVersion(Context context) {
		IsLastAppVersion info = new IsLastAppVersion();
		SharedPreferences sp = context.getSharedPreferences("isLastAppVersion", Context.MODE_PRIVATE);
		String appInfo = sp.getString("isLastAppVersion", null);

		if (!TextUtils.isEmpty(appInfo)) {
			try {
				Gson gson = new Gson();

				info = gson.fromJson(appInfo, new TypeToken<IsLastAppVersion>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return info;
	}

	public static void saveLastAppVersion(Context context, IsLastAppVersion info) {
		Gson gson = new Gson();
		String json = gson.toJson(info);
		SharedPreferences sp = context.getSharedPreferences("isLastAppVersion", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("isLastAppVersion", json);
		editor.commit();
	}
}
