/*
 * Shows one day of trips: totals for distance, fuel, drive time and fuel cost, plus a list of
 * trips on a four-page ViewPager. The day changes in three ways: the previous and next buttons,
 * swiping the pager, and a date picker dialog. Each path moves the shared calendar, updates
 * dateText, selectedDate and configHolder.currentDate, and asks RoutePresenter.queryRoutes for
 * that day's start and end in epoch milliseconds. Results arrive in onRouteLoaded, which fills the
 * totals and gives the list on the current page a new adapter. The fuel price comes from
 * AppConfig2, can be changed through a dialog, and onOilPriceSaved redraws the cost.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.RoutePresenter;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;
import com.calrolix.xuhangjiaxgh.view.ConfirmCallback;
import com.calrolix.xuhangjiaxgh.view.HomeDataCallback;
import com.calrolix.xuhangjiaxgh.view.adapter.BannerPagerAdapter;
import com.calrolix.xuhangjiaxgh.view.adapter.RouteListAdapter;
import com.calrolix.xuhangjiaxgh.view.view.DateHelper;
import com.calrolix.xuhangjiaxgh.view.view.RoutePager;
import com.calrolix.timepicker.WheelTimePicker;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Route;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RouteManagerAct extends BaseAct implements HomeDataCallback,
        ConfirmCallback {

    private RoutePager routePager;
    private ImageView subDateButton;
    private ImageView addDateButton;
    private TextView dateText;
    /**
     * The displayed day as "yyyy-MM-dd". The next button and forward swipes compare it with
     * todayDate to stop at today.
     */
    private String selectedDate;
    private TextView totalRouteText;
    private TextView totalFuelText;
    private TextView totalTimeText;
    private TextView totalMoneyText;
    private LinearLayout setOilLayout;
    private SimpleDateFormat dateFormat;
    /**
     * Holds the selected day and is mutated in place. shiftDate adds days to it, and each query
     * then overwrites its time of day. It must stay on the same day as selectedDate, or the
     * prev/next steps and query bounds drift from the shown date.
     */
    private Calendar calendar;
    private String todayDate;
    private String[] dateParts;
    private HomeData homeData;
    private RoutePresenter routePresenter;
    private EditText oilPriceInput;
    private AlertDialog.Builder oilDialogBuilder;
    /**
     * Fuel price per litre used for the cost total. A value of 0 makes the cost show "---".
     */
    private double oilPrice;
    private DecimalFormat moneyFormat;
    private DecimalFormat litreFormat;
    private WheelTimePicker datePicker;

    private ListView listView1, listView2, listView3, listView4;
    /**
     * The pager's pages map onto these four lists by position modulo 4.
     */
    private ListView[] listViews;

    /**
     * 0 until onHomeData has run, then 1. When it is 1, the price dialog is prefilled from
     * homeData instead of the stored price.
     */
    private int hasHomeData;
    private AppConfig2 configHolder;
    /**
     * The last route shown. onOilPriceSaved re-renders it, and resetSummary sets it back to null.
     */
    private Route route;
	/**
	 * A one-off hint dialog that can be dismissed by touching outside it. initViews shows it only
	 * while the "isFirst" flag in the "route" preferences is still true.
	 */
	private void showTipDialog() {
		Dialog dialog = new Dialog(this, R.style.mydialogstyle_duan_oil);
		dialog.setCanceledOnTouchOutside(true);
		View view = LayoutInflater.from(this).inflate(
				R.layout.route_dialog_tip, null);
		dialog.setContentView(view);
		dialog.show();
	}
    /**
     * 显示日期选择对话框
     */
    private void showDatePicker() {
        LayoutInflater inflater = LayoutInflater.from(RouteManagerAct.this);
        View view = inflater.inflate(R.layout.history_trace_time_dialog, null);
        // Only the date wheels are used; the time part of the layout is hidden.
        view.findViewById(R.id.time).setVisibility(View.GONE);
        DateHelper help = new DateHelper(RouteManagerAct.this);
        datePicker = new WheelTimePicker(view, true);
        datePicker.screenHeight = help.getHeight();
        // The shown date text is parsed to milliseconds and formatted again with dateFormat, so
        // the picker gets normalized year-month-day parts.
        long timeMillis = DateUtils2.dateToMillis(this.getSelectedDate());
        Date date = new Date(timeMillis);
        String[] dateParts = dateFormat.format(date).split("-");
        // Calendar-style months are 0-based, so a month part of 3 is passed as 2.
        datePicker.setTime(Integer.valueOf(dateParts[0]),
                Integer.valueOf(dateParts[1]) - 1,
                Integer.valueOf(dateParts[2]), 0, 0);
        new AlertDialog.Builder(this)
          .setTitle(getResources().getString(R.string.select_date)).setView(view)

          .setPositiveButton(R.string.str_ok,
            new DialogInterface.OnClickListener() {

             public void onClick(DialogInterface dialog, int which) {
              String s = datePicker.getTime();
              // The picker returns the date, then a space, then the time, and only the date before
              // the first space is kept.
              String newDate = s.subSequence(0, s.indexOf(" ")).toString();
              long newDateMill = 0;
              newDateMill = AppConfig2.parseTime("yyyy-MM-dd", newDate);
              // A day that starts after the current moment is ignored and the dialog just closes,
              // while today itself passes because its midnight has already gone by.
              if (newDateMill > System.currentTimeMillis()) {
               return;
              }
              String[] dateParts = newDate.split("-");
              RouteManagerAct.this.dateText.setText(newDate);
              selectedDate = newDate;
              configHolder.currentDate = RouteManagerAct.this.dateText.getText()
                .toString();
              // The calendar is moved onto the chosen day so later prev/next steps start from it.
              calendar.set(Integer.valueOf(dateParts[0]),
                Integer.valueOf(dateParts[1]) - 1,
                Integer.valueOf(dateParts[2]));

              // Calendar.set with six fields leaves the millisecond field untouched. Both bounds
              // therefore carry the milliseconds the calendar held when it was created.
              calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
              // Bounds are sent as decimal strings of epoch milliseconds: the day's 00:00:00 as
              // the start and 23:59:59 as the end.
              String strStartTime = String
                .valueOf(calendar.getTimeInMillis());
              calendar.set(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

              String strEndTime = String
                .valueOf(calendar.getTimeInMillis());
              routePresenter.queryRoutes(strStartTime, strEndTime);
              LogUtils.d("tv_time_route", "strStartTime=" + strStartTime
                + "strEndTime=" + strEndTime);
             }
            }).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

           public void onClick(DialogInterface dialog, int which) {

           }
          }).show();

    }

    /**
     * Clears the totals to "---", drops the kept route, and empties the adapter of the list on the
     * current page only. Lists on the other pages keep their old data.
     */
    private void resetSummary() {
        int currentItem = routePager.getCurrentItem();
        route = null;
        totalRouteText.setText("---"); // 里程信息
        totalFuelText.setText("---"); // 油耗
        totalMoneyText.setText("---"); // 油耗花费
        totalTimeText.setText("---"); // 用时
        // With the pager starting at item 200, 200 % 4 = 0 picks listView1, and one swipe forward
        // to item 201 picks listView2.
        RouteListAdapter adapter = (RouteListAdapter) listViews[currentItem
                % listViews.length].getAdapter();
        if (adapter != null) {
            adapter.clearData();
        }

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onHomeData(HomeData homeData) {
        this.homeData = homeData;
        hasHomeData = 1;
    }

    @Override
    public void onRouteLoaded(final Route route) {
        this.route = route;
        final int currentItem = routePager.getCurrentItem();
        // A null route gives the adapter a null list. A tap on a trip's time opens playback for
        // the shown date and that time.
        final RouteListAdapter adapter = new RouteListAdapter(this, route != null ? route.rows : null) {

            @Override
            public void onTimeClick(String timeParam) {
                // 打开轨迹回放
                Intent intent = new Intent();
                intent.putExtra("date", getSelectedDate());
                intent.putExtra("time", timeParam);
                // The "CN" country code opens PlayBackAct. Any other code opens
                // GoogleJSPlayBackAct with an extra marking where it was opened from.
                if (AppConfig2.getCountryCode(RouteManagerAct.this).equals("CN")) {
                    startAct(RouteManagerAct.this,
                            PlayBackAct.class, intent);
                } else {
                    intent.putExtra("isRouteManagerAct", "isRouteManagerAct");
                    startAct(RouteManagerAct.this,
                            GoogleJSPlayBackAct.class, intent);
                }
            }
        };

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // With no route or no rows, the totals are reset and no new adapter is set, so the
                // current page's list stays cleared.
                if (route == null) {
                    resetSummary();
                    return;
                }
                if (route.rows == null || route.rows.size() == 0) {
                    resetSummary();
                    return;
                }

                // 里程单位为公里(Km)
                if (!TextUtils.isEmpty(route.totalmil)) {
                    // The distance is parsed as a double and shown with one decimal, so "12.34"
                    // becomes "12.3Km".
                    totalRouteText.setText(litreFormat.format(Double
                            .valueOf(route.totalmil)) + "Km"); // 里程信息
                } else {
                    totalRouteText.setText("--"); // 里程信息
                }

                String totalTime = route.totalDriveTime; // 总用时，单位是秒
                String strTime = ""; // 总用时
                if (!TextUtils.isEmpty(totalTime)) {
                    // The drive time is in seconds and truncated to whole minutes: "3725" gives 62
                    // minutes, so hour 1 and minute 2, shown as 1 hour then 2 minutes. Under an
                    // hour only the minutes are shown. An empty value leaves the time text as it
                    // was.
                    int time = (int) (Double.parseDouble(totalTime) / 60);
                    int hour = time / 60;
                    int minute = time % 60;
                    if (hour != 0) {
                        strTime = hour
                                + getResources().getString(R.string.hour)
                                + minute
                                + getResources().getString(
                                R.string.minute);
                    } else {
                        strTime = minute
                                + getResources().getString(
                                R.string.minute);
                    }
                    totalTimeText.setText(strTime); // 用时
                }

                if (!TextUtils.isEmpty(route.totalfuel)) {
                    totalFuelText.setText(litreFormat.format(Double
                            .valueOf(route.totalfuel)) + "L"); // 油耗

                    // 总花费保留两位小数
                    if (oilPrice != 0) {
                        totalMoneyText.setText(moneyFormat
                                .format(Double.valueOf(route.totalfuel)
                                        * oilPrice)); // 油耗花费
                    } else {
                        totalMoneyText.setText("---"); // 油耗花费
                    }
                } else {
                    // With no fuel value, the whole summary is reset, overwriting the distance and
                    // time just written. route also becomes null, so a later price change does not
                    // redraw it.
                    resetSummary();
                }
                // 显示数据到item中
                listViews[currentItem % listViews.length]
                        .setAdapter(adapter);
            }
        });
    }

    @Override
    public void onOilPriceSaved() {
        // The stored price is read again as a string and parsed. A kept route is then run through
        // onRouteLoaded again so the cost uses the new price.
        oilPrice = Double.valueOf(AppConfig2.getOilPrice(this));
        if (route != null) {
            onRouteLoaded(route);
        }
    }

    @Override
    public void onRightButtonClick(int index) {

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(R.layout.act_route_manager);
    }

    /**
     * Turns each completed swipe into a one-day step: forward when the drag offset was growing,
     * back when it was not.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // The direction is judged by comparing this offset with the one from the previous
            // scroll callback.
            if (positionOffset > pageOffset) {
                scrollingRight = true;
            } else {
                scrollingRight = false;
            }
            pageOffset = positionOffset;// 当前偏移量
        }

        @Override
        public void onPageSelected(int position) {
            // When no drag offset was seen, the date is not moved, but the same day is still
            // queried again.
            if (pageOffset != 0) {
                if (scrollingRight) {
                    // Like the next button, a forward swipe stops at today.
                    if (!selectedDate.equals(todayDate)) selectedDate = dateFormat
                            .format(shiftDate(1)); // 往后一天
                } else {
                    selectedDate = dateFormat
                            .format(shiftDate(-1)); // 往前一天
                }
            }

            // Forward swipes blocked at today leave the calendar unshifted, so the query below is
            // for today again.
            dateParts = selectedDate.split("-");
            dateText.setText(selectedDate);
            configHolder.currentDate = dateText.getText().toString();
            // The calendar has already been moved by shiftDate, so these are the bounds of the
            // newly shown day.
            calendar.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
            String strStartTime1 = String.valueOf(calendar.getTimeInMillis());
            calendar.set(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

            String strEndTime1 = String.valueOf(calendar.getTimeInMillis());
            routePresenter.queryRoutes(strStartTime1, strEndTime1);
            LogUtils.d("btn_sub_date", "strStartTime1=" + strStartTime1
                    + "strEndTime1=" + strEndTime1);
            // Cleared so the next swipe starts measuring from zero.
            pageOffset = 0;
        }
    };
    /**
     * Read and written only inside pageChangeListener's callbacks.
     */
    private float pageOffset = 0;
    private boolean scrollingRight = false;

    // 向前向后天数
    public Date shiftDate(int dir) {
        // This mutates the shared calendar as well as returning it. DAY_OF_YEAR rolls over the
        // year, so adding 1 on a year's last day gives the first day of the next year.
        calendar.add(Calendar.DAY_OF_YEAR, dir);
        return calendar.getTime();
    }

    @Override
    public void initViews() {
        SharedPreferences sharedPreferences = getSharedPreferences("route",
                Context.MODE_PRIVATE);
        setTitleText(getResources().getString(R.string.home_xingchengguanli));
        // The default of true shows the hint on first open. commit writes the flag synchronously,
        // so it is stored before the screen continues.
        if (sharedPreferences.getBoolean("isFirst", true)) {
            showTipDialog();
            sharedPreferences.edit().putBoolean("isFirst", false).commit();
        }
        // A shared holder whose currentDate is kept equal to the displayed date on every change.
        configHolder = AppConfig2.getInstance();
        // Read here and again once a new price is sent (onOilPriceSaved), which redraws the cost.
        oilPrice = Double.valueOf(AppConfig2.getOilPrice(this));
        moneyFormat = new DecimalFormat("0.00");
        litreFormat = new DecimalFormat("0.0");

        // The calendar starts at the current moment. Date steps move it from there, and
        // selectedDate begins as todayDate.
        calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        todayDate = DateUtils2.getToday();
        // 滑动
        routePager = (RoutePager) findViewById(R.id.viewpager_route);
        subDateButton = (ImageView) findViewById(R.id.btn_sub_date);
        addDateButton = (ImageView) findViewById(R.id.btn_add_date);
        dateText = (TextView) findViewById(R.id.tv_time_route);
        dateText.setText(todayDate);
        selectedDate = todayDate;
        configHolder.currentDate = dateText.getText().toString();
        totalRouteText = (TextView) findViewById(R.id.tv_total_route); // 里程信息
        totalFuelText = (TextView) findViewById(R.id.tv_total_use_oil); // 油耗
        totalTimeText = (TextView) findViewById(R.id.tv_total_time); // 用时
        setOilLayout = (LinearLayout) findViewById(R.id.view_set_oil);
        totalMoneyText = (TextView) findViewById(R.id.tv_total_moneny); // 油耗花费
        initPager();
    }

    @Override
    public void initListeners() {
        subDateButton.setOnClickListener(clickListener);
        addDateButton.setOnClickListener(clickListener);
        dateText.setOnClickListener(clickListener);
        setOilLayout.setOnClickListener(clickListener);
        routePager.setOnPageChangeListener(pageChangeListener);
        // The presenter gets the activity as context and as the receiver of home data, route and
        // oil-price callbacks. The date buttons use it, so they work only after this line has run.
        routePresenter = new RoutePresenter(this,
                RouteManagerAct.this, this);
    }

    @Override
    public void goBack() {
        super.goBack();
    }

    /**
     * Inflates four page layouts, each with its own list and empty view, and hands them to
     * BannerPagerAdapter. The page index is later reduced modulo 4 to pick a list.
     */
    public void initPager() {
        List<View> views = new ArrayList<View>();
        LayoutInflater inflater = LayoutInflater.from(this);
        View view1 = inflater.inflate(R.layout.route_pager1, null);
        View view2 = inflater.inflate(R.layout.route_pager2, null);
        View view3 = inflater.inflate(R.layout.route_pager3, null);
        View view4 = inflater.inflate(R.layout.route_pager4, null);
        views.add(view1);
        views.add(view2);
        views.add(view3);
        views.add(view4);

        listView1 = (ListView) view1.findViewById(R.id.listView_route1);
        listView2 = (ListView) view2.findViewById(R.id.listView_route2);
        listView3 = (ListView) view3.findViewById(R.id.listView_route3);
        listView4 = (ListView) view4.findViewById(R.id.listView_route4);
        listView1.setEmptyView(view1.findViewById(R.id.view_item_route));
        listView2.setEmptyView(view2.findViewById(R.id.view_item_route));
        listView3.setEmptyView(view3.findViewById(R.id.view_item_route));
        listView4.setEmptyView(view4.findViewById(R.id.view_item_route));

        listViews = new ListView[]{listView1, listView2, listView3, listView4};
        BannerPagerAdapter adapter = new BannerPagerAdapter(views);
        routePager.setAdapter(adapter);// 设置填充ViewPager页面的适配器
        // 200 is a multiple of 4, so the starting page maps to listView1.
        routePager.setCurrentItem(200);// 从第200页开始,左右都可滑动
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_sub_date:
                    // A step back has no lower limit.
                    selectedDate = dateFormat
                            .format(shiftDate(-1)); // 向前一天
                    dateParts = selectedDate.split("-");
                    dateText.setText(selectedDate);
                    configHolder.currentDate = dateText.getText().toString();
                    calendar.set(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    String strStartTime1 = String.valueOf(calendar
                            .getTimeInMillis());
                    calendar.set(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

                    String strEndTime1 = String.valueOf(calendar
                            .getTimeInMillis());
                    routePresenter.queryRoutes(strStartTime1, strEndTime1);
                    LogUtils.d("btn_sub_date", "strStartTime1=" + strStartTime1
                            + "strEndTime1=" + strEndTime1);
                    break;
                case R.id.btn_add_date:

                    // A step forward is refused while today is shown. An empty date text skips
                    // this check.
                    if (!TextUtils.isEmpty(dateText.getText().toString())) {
                        if (dateText.getText().toString().equals(todayDate)) {
                            return;
                        }
                    }

                    selectedDate = dateFormat
                            .format(shiftDate(1)); // 往后一天
                    dateParts = selectedDate.split("-");
                    dateText.setText(selectedDate);
                    configHolder.currentDate = dateText.getText().toString();
                    calendar.set(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
                    String strStartTime2 = String.valueOf(calendar
                            .getTimeInMillis());
                    calendar.set(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH),
                            calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

                    String strEndTime2 = String.valueOf(calendar
                            .getTimeInMillis());
                    routePresenter.queryRoutes(strStartTime2, strEndTime2);
                    LogUtils.d("btn_add_date", "strStartTime=" + strStartTime2
                            + "strEndTime=" + strEndTime2);
                    break;
                case R.id.tv_time_route:
                    // 显示dialog
                    showDatePicker();
                    break;
                case R.id.view_set_oil:
                    showSetOilDialog();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Builds a new dialog each time, with a fresh EditText that is prefilled before the dialog is
     * shown.
     */
    protected void showSetOilDialog() {
        oilDialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        View view = LayoutInflater.from(this).inflate(
                R.layout.dilog_set_oil_price, null);
        oilDialogBuilder.setView(view);
        oilPriceInput = (EditText) view.findViewById(R.id.et_oil_price);
        oilDialogBuilder.setPositiveButton(R.string.home_queding,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The local shadows the field. Empty input does nothing, a value is sent to
                        // the server only when one is entered, and text that is no number is refused.
                        String oilPrice = oilPriceInput.getText().toString();
                        if (!TextUtils.isEmpty(oilPrice)) {
                            try {
                                // The parsed price goes to the presenter first, then
                                // submitOilPrice sends it along with the user id. Parsing fails
                                // before anything is sent.
                                routePresenter.setOilPrice(Double
                                        .valueOf(oilPrice).doubleValue());
                            } catch (NumberFormatException e) {
                                Toast.makeText(RouteManagerAct.this, R.string.str_enter_number, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            routePresenter.submitOilPrice(AppConfig2.getUserId(RouteManagerAct.this));

                        }
                    }
                });
        oilDialogBuilder.setNegativeButton(R.string.home_quxiao,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        oilDialogBuilder.create();
        // The field is cleared and then given the stored price through double concatenation, so
        // 7.5 shows as "7.5" and 0 as "0.0".
        oilPriceInput.getText().clear();
        oilPriceInput.append("" + oilPrice);
        // Once home data has arrived, its price replaces the stored one in the field.
        if (hasHomeData == 1) {
            oilPriceInput.setText("");
            oilPriceInput.append("" + homeData.oilPrice);
        }
        oilDialogBuilder.show();
    }
    /**
     * Returns the displayed text, not the selectedDate field. The picker and the playback intent
     * both use this value.
     */
    public String getSelectedDate() {
        return dateText.getText().toString();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to goBack instead of the default handling.
        goBack();
    }
    @Override
    protected void onResume() {

        super.onResume();
    }
}
