/*
 * Shows a month calendar for choosing vehicle restriction days and sends the chosen day numbers as
 * a VEHICLERESTRICTION command for the id from AppConfig2.getMacId. The static showModeDialog and
 * showSpeedLimitDialog run on a caller's context: the mode list either starts this activity with
 * the extras isTailNumber and number or opens the number dialog, which in turn starts it in
 * tail-number mode or sends a SPEEDLIMIT command. Inside the activity, initContent reads the
 * extras, buildDays preselects days of the current month, calendar taps add or remove days, and
 * the title's right button sends them, all through the one selectedDays map.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.ffb.basemapdesn.view.adapter.StringListAdapter;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.timepicker.view.KCalendar;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.example.ZhongxingLib.api.command.CommandSender;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LimitLineAct extends BaseAct {
	/**
	 * These static dialog fields are overwritten on each call to showModeDialog or
	 * showSpeedLimitDialog, so they refer only to the most recently built dialog and are shared by
	 * every instance.
	 */
	private static Dialog dialog;
	private static ListView listView;
	private static TextView cancelTextView;

	private static AlertDialog.Builder dialogBuilder = null;
	String selectedMonth = null;
	/**
	 * Keys are yyyy-MM-dd texts and values are day numbers; the format is fixed width, so the
	 * TreeMap iterates in date order and the sent list comes out ascending.
	 */
	TreeMap<String, Integer> selectedDays = new TreeMap<String, Integer>();

	private void showCalendar(boolean isTailNumber, int number) {
		TextView tvMonth = (TextView) findViewById(R.id.popupwindow_calendar_month);
		final KCalendar calendar = (KCalendar) findViewById(R.id.popupwindow_calendar);
		final Button button = (Button) findViewById(R.id.popupwindow_calendar_bt_enter);
		tvMonth.setText(calendar.getCalendarYear() + "年"
				+ calendar.getCalendarMonth() + "月");
		// A month given as year-month-day text overrides the shown month: the year is the text
		// before the first dash and the month the text between the first and last dash, so a
		// middle part of 07 gives month 7.
		if (selectedMonth != null) {
			int year, month;
			year = Integer.parseInt(selectedMonth.substring(0,
					selectedMonth.indexOf("-")));
			month = Integer.parseInt(selectedMonth.substring(
					selectedMonth.indexOf("-") + 1,
					selectedMonth.lastIndexOf("-")));
			tvMonth.setText(year + "年" + month + "月");
			calendar.showMonth(year, month);
			calendar.setCalendarDayBgColor(selectedMonth,
					R.drawable.calendar_date_focused);
		}
		// The preselected days are already in selectedDays, so a first tap on one of them
		// unselects it.
		calendar.setCalendarDaysBgColor(buildDays(isTailNumber, number),
				R.drawable.calendar_date_focused);
		// 监听选择后的日期变化 year为选择年 month为选择月 day为选择日期
		calendar.setOnCalendarClickListener(new KCalendar.OnCalendarClickListener() {
			@Override
			public void onCalendarClick(int year, int month, String date) {
				// date has the form year-month-day; the middle and last parts are parsed as plain
				// integers, so a leading zero is dropped.
				int month2 = Integer.parseInt(date.substring(
						date.indexOf("-") + 1, date.lastIndexOf("-")));
				int day = Integer.parseInt((date.split("-"))[2]);
				// Dates one month before or after the displayed month are ignored; the -11 cases
				// cover the year boundary, e.g. displayed month 1 and tapped month 12 gives 1 - 12
				// = -11. Any other date toggles: a selected date loses its highlight and is
				// removed, a new one is highlighted and stored with its day number.
				if (calendar.getCalendarMonth() - month2 == 1
						|| calendar.getCalendarMonth() - month2 == -11
						|| month2 - calendar.getCalendarMonth() == 1
						|| month2 - calendar.getCalendarMonth() == -11) {
					return;
				} else if (selectedDays.containsKey(date)) {
					calendar.clearCalendarDayBgColor(date);
					selectedDays.remove(date);
				} else {
					calendar.setCalendarDayBgColor(date,
							R.drawable.calendar_date_focused);
					selectedDays.put(date, day);
				}
			}
		});
		calendar.setOnCalendarDateChangedListener(new KCalendar.OnCalendarDateChangedListener() {
		});

		// Builds the same list as onRightButtonClick, but only logs it.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String days = "";
				int i = 0;
				for (Map.Entry<String, Integer> entry : selectedDays.entrySet()) {
					String str = String.valueOf(entry.getValue());
					days += (str.length() == 1) ? ("0" + str) : str;
					if (selectedDays.size() -1 != i) {
						days += ",";
					}
					i++;
				}
				LogUtils.d("========", days);
			}
		});
	}

	/**
	 * Walks each day of the current month, from day 1 up to getActualMaximum (28 to 31), adding
	 * matches straight into selectedDays and returning that same map. Without isTailNumber, parity
	 * is compared with the day number modulo 2: 1 gives odd days, 0 even days, and -1 from the
	 * custom mode matches none, so the calendar starts empty.
	 */
	private TreeMap<String, Integer> buildDays(boolean isTailNumber, int parity) {
		Calendar startDate = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Only the day is reset; year and month stay those of the current date, whichever month
		// the calendar later shows.
		startDate.set(Calendar.DAY_OF_MONTH, 1);
		final int days;
		days = startDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < days; i++) {
			Date date = startDate.getTime();
			if (!isTailNumber
					&& (startDate.get(Calendar.DAY_OF_MONTH) % 2 == parity)) {
				LogUtils.d("start1===" + (i + 1), sdf.format(date));
				selectedDays.put(sdf.format(date),
						startDate.get(Calendar.DAY_OF_MONTH));
			} else if (isTailNumber) {
				// The formatted day always has two digits, so index 1 is its last digit: 07 and 17
				// both give 7, so a tail number of 7 selects days 7, 17 and 27, and a number above
				// 9 matches no day.
				int lastNumber = (int) Double.parseDouble((sdf.format(date).split("-"))[2].substring(1, 2));
				if (lastNumber == parity) {
					LogUtils.d("start1===" + (i + 1), sdf.format(date));
					selectedDays.put(sdf.format(date),
							startDate.get(Calendar.DAY_OF_MONTH));
				}
			}
			startDate.add(Calendar.DAY_OF_MONTH, +1);
		}
		return selectedDays;
	}

	/**
	 * In tail-number mode the dialog asks for a car number and hides the unit label; otherwise it
	 * asks for a speed and shows km/h.
	 */
	public static void showSpeedLimitDialog(final boolean isTailNumber, final Context context) {
		dialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
		View contentView = LayoutInflater.from(context).inflate(R.layout.dilog_limit_line_speed, null);
		TextView titleText = (TextView) contentView.findViewById(R.id.tv_tile);
		TextView unitText = (TextView) contentView
				.findViewById(R.id.tv_danwei);
		if (isTailNumber) {
			titleText.setText(context.getString(R.string.str_car_num));
			unitText.setVisibility(View.GONE);
		} else {
			titleText.setText(context.getString(R.string.str_speed));
			unitText.setText(R.string.km_h);
			unitText.setVisibility(View.VISIBLE);
		}
		dialogBuilder.setView(contentView);

		// 获取控件
		final EditText numberEdit = (EditText) contentView
				.findViewById(R.id.et_oil_price);
		numberEdit.setHint("");
		// 限制不能输入小数
		numberEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 点击确定按钮
		dialogBuilder.setPositiveButton(R.string.home_queding,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String input = numberEdit.getText().toString();
						// Empty input closes the dialog with no action. The text is parsed as a
						// double and truncated to int; in tail mode that number becomes the parity
						// buildDays compares with each day's last digit.
						if (!TextUtils.isEmpty(input)) {
							int number = (int) Double
									.parseDouble(input);
							if (isTailNumber) {
								Intent intent = new Intent(context, LimitLineAct.class);
								intent.putExtra("isTailNumber", true);
								intent.putExtra("number", number);
								context.startActivity(intent);
							} else {
								sendSpeedLimit(number, context);
							}
						}
					}
				});
		// 点击取消按钮
		dialogBuilder.setNegativeButton(R.string.home_quxiao,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialogBuilder.create();
		numberEdit.getText().clear();
		dialogBuilder.show();
	}

	/**
	 * Speeds above 999 get a warning toast and nothing is sent; otherwise the speed goes as
	 * decimal text, and the callback reports the result only by toast.
	 */
	private static void sendSpeedLimit(int speed, final Context context) {
		if (speed > 999) {
			Toast.makeText(context, context.getString(R.string.str_please_speed), Toast.LENGTH_LONG).show();
		} else {
			CommandSender.sendCommand(context,
					AppConfig2.getMacId(context), "SPEEDLIMIT",
					speed + "", "123456",
					new NetCallback.NetworkCallback() {
						@Override
						public void onFailure(NetworkReasonEnums reason, String error) {
							Toast.makeText(context, context.getString(R.string.str_send_fail), Toast.LENGTH_LONG).show();
						}

						@Override
						public void onSuccess(List response) {
							Toast.makeText(context, context.getString(R.string.str_send_success), Toast.LENGTH_LONG).show();
						}
					});

		}
	}

	/**
	 * 车辆限行上下单双号
	 * 
	 * @param context
	 */
	public static void showModeDialog(final Context context) {
		dialog = new Dialog(context, R.style.mydialogstyle_history);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dilaog_select_time_limit_line_act, null);
		listView = (ListView) contentView
				.findViewById(R.id.listView_select_time_histoty);
		TextView title = (TextView) contentView
				.findViewById(R.id.title);
		title.setText(context.getResources().getString(R.string.str_moshi));
		// The order of these four entries fixes the positions in the click handler: 0 odd, 1 even,
		// 2 tail number, 3 custom.
		List<String> mode = new ArrayList<String>();
		mode.add(context.getResources().getString(R.string.str_danhao));
		mode.add(context.getResources().getString(R.string.str_shuanghao));
		mode.add(context.getResources().getString(R.string.str_weihao));
		mode.add(context.getResources().getString(R.string.guiji_zidingyi));
		StringListAdapter adapter = new StringListAdapter(context, mode);
		listView.setAdapter(adapter);

		// 设置链表的item点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list is dismissed before the choice is acted on. Odd and even start the
				// calendar with parity 1 and 0, tail number opens the number dialog, and custom
				// passes -1.
				dialog.dismiss();
				Intent intent;
				switch (position) {
				case 0: // 单号
					intent = new Intent(context, LimitLineAct.class);
					intent.putExtra("isTailNumber", false);
					intent.putExtra("number", 1);
					context.startActivity(intent);
					break;

				case 1: // 双号
					intent = new Intent(context, LimitLineAct.class);
					intent.putExtra("isTailNumber", false);
					intent.putExtra("number", 0);
					context.startActivity(intent);
					break;
					
				case 2: // 尾号
					showSpeedLimitDialog(true, context);
					break;

				case 3: // 自定义
					intent = new Intent(context, LimitLineAct.class);
					intent.putExtra("isTailNumber", false);
					intent.putExtra("number", -1);
					context.startActivity(intent);
					break;

				default:
					break;
				}
			}
		});

		// 点击取消事件
		cancelTextView = (TextView) contentView
				.findViewById(R.id.tv_cancel_dialog);
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(contentView);
		// Back and outside touches do not close it; only the cancel text or picking a mode does.
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * days is the comma-joined two-digit list built in onRightButtonClick. The outcome is reported only
	 * by toast.
	 */
	private void sendRestriction(String days) {
		CommandSender.sendCommand(LimitLineAct.this,
				AppConfig2.getMacId(LimitLineAct.this),
				"VEHICLERESTRICTION",
				days + "", "123456", new NetCallback.NetworkCallback() {
					@Override
					public void onFailure(NetworkReasonEnums reason,
							String error) {
						Toast.makeText(LimitLineAct.this,
								getString(R.string.str_send_fail),
								Toast.LENGTH_LONG).show();
					}

					@Override
					public void onSuccess(List response) {
						Toast.makeText(LimitLineAct.this,
								getString(R.string.str_send_success),
								Toast.LENGTH_LONG).show();
					}

				});
	}

	@Override
	public void initContent(Bundle savedInstanceState) {
		super.initContent(savedInstanceState);
		setContentLayout(R.layout.popupwindow_calendar);
		
		Intent intent = getIntent();
		// showCalendar needs the layout set above to find its views; without extras the screen
		// opens in odd-day mode (false, 1).
		boolean isTailNumber = intent.getBooleanExtra("isTailNumber", false);
		int number = intent.getIntExtra("number", 1);
		showCalendar(isTailNumber, number);
	}

	@Override
	public void initViews() {
		setTitleText(getString(R.string.main_cheliangxianxing));
		getTitleRightView().setText(getString(R.string.str_ok));
		
	}

	@Override
	public void initListeners() {
		
	}

	/**
	 * Joins the selected day numbers in date order, padding single digits and separating with
	 * commas: days 3, 15 and 22 give 03,15,22. An empty selection sends an empty string; index is
	 * not read.
	 */
	@Override
	public void onRightButtonClick(int index) {
		String days = "";
		int i = 0;
		for (Map.Entry<String, Integer> entry : selectedDays.entrySet()) {
			String str = String.valueOf(entry.getValue());
			days += (str.length() == 1) ? ("0" + str) : str;
			if (selectedDays.size() -1 != i) {
				days += ",";
			}
			i++;
		}
		sendRestriction(days);
	}

}
