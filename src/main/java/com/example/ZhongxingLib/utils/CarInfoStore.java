/*
 * Keeps the newly added vehicle as JSON in a private preference file, and keeps a per-user string
 * value keyed by the logged-in user. Getters fall back to null or "0" when nothing is stored.
 */
package com.example.ZhongxingLib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.example.ZhongxingLib.entity.CarInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * 新添车辆信息存储
 */
public class  CarInfoStore {

	/**
	 * Returns null when nothing is stored, the string is empty or the JSON cannot be parsed.
	 */
	public static CarInfo getCarInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences("carInfo", Context.MODE_PRIVATE);
		String carInfo = sp.getString("carInfo", null);

		if (!TextUtils.isEmpty(carInfo)) {
			try {
				Gson gson = new Gson();

				return gson.fromJson(carInfo, new TypeToken<CarInfo>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	public static void saveCarInfo(Context context, CarInfo carInfo) {
		Gson gson = new Gson();
		String json = gson.toJson(carInfo);
		SharedPreferences sp = context.getSharedPreferences("carInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("carInfo", json); // 保存当前车辆信息
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * Stored under userId-serviceUrl in a preference file named after the user id. Does nothing
	 * when no login is recorded.
	 */
	public static void saveUserValue(Context context,String value){
		User user = LoginSession.getLastLoginInfo(context);
		
		if (user != null) {
			SharedPreferences sp = context.getSharedPreferences(user.getUserId()+"", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(user.getUserId()+"-"+user.getServiceUrl(), value);
			editor.commit();
		}
	}
	
	/**
	 * Removes the vehicle only when a logged-in user exists; otherwise the entry stays.
	 */
	public static void clearCarInfo(Context context){
		User user = LoginSession.getLastLoginInfo(context);
		
		if (user != null) {
			SharedPreferences sp = context.getSharedPreferences("carInfo", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.remove("carInfo");
			editor.commit();
		}
	}
	
	
	/**
	 * Returns "0" when no user is logged in or nothing is stored for that user and server.
	 */
	public static String getUserValue(Context context){
		String value = "0";
		User user = LoginSession.getLastLoginInfo(context);
		
		if (user != null) {
			SharedPreferences sp = context.getSharedPreferences(user.getUserId()+"", Context.MODE_PRIVATE);
			value = sp.getString(user.getUserId()+"-"+user.getServiceUrl(), "0");
		}
		
		return value;
	}
	

}
