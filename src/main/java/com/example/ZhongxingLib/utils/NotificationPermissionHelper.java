/*
 * Prompts the user to grant notification-listener access and remembers a "don't show again" choice
 * in preferences. promptNotificationAccess checks that flag and the system's enabled-listener
 * list, then shows a single static dialog. It also holds preference getters and two duration
 * formatters that split milliseconds into days, hours, minutes and seconds.
 */
package com.example.ZhongxingLib.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.example.ZhongxingLib.R;

/**
 * 通知栏权限检测
 */
public class NotificationPermissionHelper {
	/**
	 * 提示提醒设置弹出框
	 *
	 * @param context
	 * @param force   是否强制提示
	 */
	public static void promptNotificationAccess(final Context context, boolean force) {
		// Forced calls skip both the stored flag and the already-enabled test.
		if (isFirstFlag(context, "enabled_notification") || force) {
			int sdkVersion = 0;
			try {
				sdkVersion = Build.VERSION.SDK_INT;
			} catch (Exception e) {
				e.printStackTrace();
				// The fallback of 6 is below 18, so a failure here leads to an early return.
				sdkVersion = 6;
			}

			if (sdkVersion < 18) {
				return;
			}

			if (!isNotificationListenerEnabled(context) || force) {
				showPermissionDialog(context, force);
			}
		}
	}

	/**
	 * The key includes the class name of the context passed in, so each calling component class
	 * has its own flag. It defaults to true.
	 */
	public static boolean isFirstFlag(Context ctx, String flag) {
		SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		return sp.getBoolean("isFirst_" + flag + ctx.getClass().getName(), true);
	}

	public static void checkNotificationAccess(Context context) {
		promptNotificationAccess(context, false);
	}

	/**
	 * Non-null while the dialog is showing, which stops a second one. Each button and the dismiss
	 * listener set it back to null.
	 */
	@SuppressLint("NewApi")
	public static AlertDialog.Builder permissionDialog = null;

	@SuppressLint("NewApi")
	private static void showPermissionDialog(final Context context, final boolean force) {
		if (permissionDialog == null) {
			String no = context.getString(android.R.string.cancel);
			// Unforced prompts label the negative button "no longer tip", and pressing it stores
			// false so the prompt stops.
			if (!force) {
				no = context.getString(R.string.no_longer_tip);
			}

			permissionDialog = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT)
					.setMessage(context.getString(R.string.please_set_the_notification_read_permissions))
					.setTitle(context.getString(R.string.notification_access))
					.setIconAttribute(android.R.attr.alertDialogIcon).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							openNotificationSettings(context);
							permissionDialog = null;
						}
					}).setNegativeButton(no, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 不再提示
							if (!force) {
								setFirstFlag(context, "enabled_notification", false);
							}
							permissionDialog = null;
						}
					});

			permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					permissionDialog = null;
				}
			});
			permissionDialog.create().show();
		}
	}

	public static void setFirstFlag(Context ctx, String flag, boolean value) {
		SharedPreferences sp = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("isFirst_" + flag + ctx.getClass().getName(), value);
		editor.commit();
	}

	@SuppressLint("InlinedApi")
	private static boolean isNotificationListenerEnabled(Context context) {
		String pkgName = context.getPackageName();
		final String flat = android.provider.Settings.Secure.getString(context.getContentResolver(),
				"enabled_notification_listeners");
		if (!TextUtils.isEmpty(flat)) {
			// The setting is a colon-separated list of flattened component names. Returns true if
			// any of them belongs to this package.
			final String[] names = flat.split(":");
			for (int i = 0; i < names.length; i++) {
				final ComponentName cn = ComponentName.unflattenFromString(names[i]);
				if (cn != null) {
					if (TextUtils.equals(pkgName, cn.getPackageName())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void openNotificationSettings(Context context) {
		try {
			Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Example: 90061001 ms is 1 day, 1 hour, 1 minute and 1 second, giving "01天01小时01分01秒". With
	 * flag true the result is just "1".
	 */
	public static String formatDuration(long sss, boolean flag) {
		long day = sss / (24 * 60 * 60 * 1000);
		long hour = (sss / (60 * 60 * 1000) - day * 24);
		long min = ((sss / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (sss / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		long sss1 = (sss - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);

		String sday;
		String shour;
		String smin;
		String ss;
		String sss1s;
		if (day < 10L) {
			sday = "0" + day;
		} else {
			sday = "" + day;
		}

		if (hour < 10L) {
			shour = "0" + hour;
		} else {
			shour = "" + hour;
		}

		if (min < 10L) {
			smin = "0" + min;
		} else {
			smin = "" + min;
		}

		if (s < 10L) {
			ss = "0" + s;
		} else {
			ss = "" + s;
		}

		if (sss1 < 10L) {
			sss1s = "0" + sss1;
		} else {
			sss1s = "" + sss1;
		}
		// Pads the milliseconds to three digits: 1 becomes "01" and then "001".
		if (sss1 < 100L) {
			sss1s = "0" + sss1s;
		} else {
			sss1s = "" + sss1s;
		}

		if (flag) {
			if (day < 10L) {
				return day + "";
			} else {
				return day + "";
			}
		} else {
			return sday + "天" + shour + "小时" + smin + "分" + ss + "秒";
		}
	}

	/**
	 * Reads the same per-user key as CarInfoStore.getUserValue; returns "0" when there is no user
	 * or no value.
	 */
	public static String getUserValue(Context context) {
		String value = "0";
		User user = LoginSession.getLastLoginInfo(context);

		if (user != null) {
			SharedPreferences sp = context.getSharedPreferences(user.getUserId() + "", Context.MODE_PRIVATE);
			value = sp.getString(user.getUserId() + "-" + user.getServiceUrl(), "0");
		}

		return value;
	}

	public static String getAppVersionName(Context context) {
		// Stays "-1" if the package lookup throws.
		String versionName = "-1";
		try {
			String packagename = context.getPackageName();
			versionName = context.getPackageManager().getPackageInfo(packagename, 0).versionName;
			versionName = versionName + "";
		} catch (Exception e) {
		}
		return versionName;
	}

	public static int getLocationTime(Context context) { //定位信息间隔
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Returns 5 when unset.
		return sp.getInt("locTime", 5);
	}

	public static int getIndexTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		// Returns 30 when unset.
		return sp.getInt("indextTime", 30);
	}

	public static String formatLocalizedDuration(Context ctx, long sss) {
		long day = sss / (24 * 60 * 60 * 1000);
		long hour = (sss / (60 * 60 * 1000) - day * 24);
		long min = ((sss / (60 * 1000)) - day * 24 * 60 - hour * 60);
		long s = (sss / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		long sss1 = (sss - day * 24 * 60 * 60 * 1000 - hour * 60 * 60 * 1000 - min * 60 * 1000 - s * 1000);

		String sday;
		String shour;
		String smin;
		String ss;
		String sss1s;
		if (day < 10L) {
			sday = "0" + day;
		} else {
			sday = "" + day;
		}

		if (hour < 10L) {
			shour = "0" + hour;
		} else {
			shour = "" + hour;
		}

		if (min < 10L) {
			smin = "0" + min;
		} else {
			smin = "" + min;
		}

		if (s < 10L) {
			ss = "0" + s;
		} else {
			ss = "" + s;
		}

		if (sss1 < 10L) {
			sss1s = "0" + sss1;
		} else {
			sss1s = "" + sss1;
		}
		if (sss1 < 100L) {
			sss1s = "0" + sss1s;
		} else {
			sss1s = "" + sss1s;
		}

		// Shows only the two largest non-zero units. For example, 3725000 ms is 0 days and 1 hour,
		// so the result is "01" hour "02" minute.
		if (day > 0) {
			return sday + ctx.getString(R.string.str_day) + shour + ctx.getString(R.string.str_hour);
		} else if (hour > 0) {
			return shour + ctx.getString(R.string.str_hour) + smin + ctx.getString(R.string.str_minute);
		} else {
			return smin + ctx.getString(R.string.str_minute) + ss + ctx.getString(R.string.str_second);
		}
	}


}
