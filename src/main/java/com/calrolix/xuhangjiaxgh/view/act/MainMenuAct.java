/*
 * Runs the home screen shown after login: a title with the car's user name, an image banner that
 * advances by itself, a paged grid of menu items with dot indicators, and a panel of figures
 * (score, fuel use, cost per hundred, annual inspection and insurance countdowns).
 * MainMenuPresenter and CarStatePresenter push data back through showCarInfo, showHomeData,
 * showTags and showUserTypeConfigs, and showHomeData moves its view updates onto the UI thread.
 * Banner paging is driven by a Handler message with what 10 every 3000 ms; onResume and a touch
 * release start it, and a touch down, onPause, onStop and onDestroy cancel it. An expired service
 * opens either a recharge dialog or an expired dialog, chosen by AppConfig.supportRecharge, and
 * both can lead to a full logout back to LoginAct.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.ffb.baseacitylib.AppActivityStack;
import com.calrolix.ffb.basemapdesn.map.MapInitializer;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnutilslib.util.CustomDialog;
import com.calrolix.ffb.desnutilslib.log.LogUtils;
import com.calrolix.xuhangjiaxgh.BaseAct;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.presenter.CarStatePresenter;
import com.calrolix.xuhangjiaxgh.presenter.MainMenuPresenter;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.MenuItem;
import com.calrolix.xuhangjiaxgh.enums.MainMenuEnum;
import com.calrolix.xuhangjiaxgh.view.adapter.BannerPagerAdapter;
import com.calrolix.xuhangjiaxgh.view.adapter.GridMenuAdapter;
import com.calrolix.xuhangjiaxgh.view.ConfirmCallback;
import com.calrolix.xuhangjiaxgh.view.CarListCallback;
import com.calrolix.xuhangjiaxgh.view.TagListCallback;
import com.calrolix.xuhangjiaxgh.view.view.DraggableGridViewPager;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.entity.cloudsmarttrip.HomeData;
import com.example.ZhongxingLib.utils.CarInfoStore;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements three callback interfaces so the presenters created in initListeners can deliver car
 * info, home data, banner tags and user type configs to this screen.
 */
public class MainMenuAct extends BaseAct implements ConfirmCallback, CarListCallback, TagListCallback {

    private Button carKeepFitButton;

    private TextView carKeepFitText;
    private TextView oilUseText;
    private TextView oilUseStationText;
    private TextView oilCText;
    private TextView oilCostText;
    private TextView annualText;
    private TextView insuranceText;
    private TextView obdPowerText;
    private TextView obdTotalRouteText;
    private Button setOilPriceButton;
    private DraggableGridViewPager gridPager;
    private ViewGroup pageIndicatorGroup;
    /**
     * One dot per grid page, rebuilt by initPageIndicator; selectDot indexes it by page number, so
     * it must hold at least page+1 entries.
     */
    private TextView[] pageDots;
    private TextView pageDot;
    /**
     * Last price accepted from the oil price dialog, handed to carStatePresenter before
     * submitting.
     */
    private double oilPrice;

    private BannerPagerAdapter bannerAdapter;
    /**
     * Both dialogs are built once in initViews and reused; the show methods check for null and for
     * an already open dialog.
     */
    private CustomDialog rechargeDialog;
    private CustomDialog expiredDialog;
    /**
     * 应用activity栈管理
     */
    public AppActivityStack activityStack;

    private GridMenuAdapter gridAdapter;
    private MainMenuPresenter mainMenuPresenter;
    private CarStatePresenter carStatePresenter;

    /**
     * Replaced with an all-empty placeholder in initListeners, so the oil price dialog has an
     * object to read before the first showHomeData call.
     */
    private HomeData homeData;

    /**
     * Filled by showUserTypeConfigs from the first element of the list a presenter returns.
     */
    HashMap<String, BMUserTypeConfig> userTypeConfigs = new HashMap<String, BMUserTypeConfig>();

    /**
     * Marks the given page's dot as selected and resets every other dot. page must be a valid index
     * into pageDots.
     */
    private void selectDot(int page) {
        for (int i = 0; i < pageDots.length; i++) {
            pageDots[page].setBackgroundResource(R.drawable.radio_sel);
            if (page != i) {
                pageDots[i].setBackgroundResource(R.drawable.radio);
            }
        }
    }

    /**
     * The banner dot count is half of AppConfig2.bannerUrls; position modulo that count picks the
     * lit dot, e.g. 6 urls give 3 dots and page 4 lights dot 1. With fewer than two urls the count
     * is 0 and the loop body never runs, so no modulo by zero occurs.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < (AppConfig2.bannerUrls.size() / 2); i++) {
                ImageView imageView = (ImageView) bannerIndicator.getChildAt(i);
                if (position % (AppConfig2.bannerUrls.size() / 2) == i) {
                    imageView.setImageResource(R.drawable.pager_n);
                } else {
                    imageView.setImageResource(R.drawable.page_p);
                }
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

    /**
     * Builds one ImageView per url, loaded asynchronously by imageLoader with displayOptions, so
     * initImageLoader must have run first. The dot count comes from AppConfig2.bannerUrls, not
     * from tags, so dots and pages can differ when showTags passes another list.
     */
    private void initBannerPager(List<String> tags) {
        List<View> tagImgViews = new ArrayList<View>();
        for (int i = 0; i < tags.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageLoader.displayImage(tags.get(i), imageView, displayOptions, imageLoadingListener);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            tagImgViews.add(imageView);
        }
        initBannerIndicator();
        bannerAdapter = new BannerPagerAdapter(tagImgViews);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setCurrentItem(0);
        // Pauses the auto-advance while a finger is down and restarts it 3000 ms after release;
        // returning false lets the ViewPager still handle the swipe itself.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        handler.removeMessages(10);
                        break;
                    case MotionEvent.ACTION_UP:
                        handler.sendEmptyMessageDelayed(10, 3000);
                        break;

                    default:
                        break;
                }
                return false;
            }
        });
        bannerPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 绘制gridView滑动分页的点点
     */
    private void initPageIndicator() {
        // 绘制点点
        pageIndicatorGroup.removeAllViews();
        // Dots are drawn only when there are two or more grid pages. A single page leaves the
        // group empty, and pageDots keeps whatever it held before.
        if (gridPager.getPageCount() > 1) {
            pageDots = new TextView[gridPager.getPageCount()];
            for (int i = 0; i < gridPager.getPageCount(); i++) {

                pageDot = new TextView(MainMenuAct.this);
                // LayoutParams take raw pixels, so each dot is 18 by 18 pixels whatever the screen
                // density.
                ViewGroup.LayoutParams pageDotLayout = new ViewGroup.LayoutParams(18, 18);
                pageDot.setLayoutParams(pageDotLayout);
                pageDots[i] = pageDot;

                if (i == 0) {
                    pageDots[i].setBackgroundResource(R.drawable.radio_sel);
                } else {
                    pageDots[i].setBackgroundResource(R.drawable.radio);
                }
                pageIndicatorGroup.setPadding(0, 0, 0, 0);
                pageIndicatorGroup.addView(pageDots[i]);
            }
        }
    }

    /**
     * Clears old dots first so repeated calls (from initViews, then from showTags) do not stack
     * them; each dot is 20 by 20 pixels with a 15 pixel right margin, and the first starts lit
     * with pager_n.
     */
    private void initBannerIndicator() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(20, 20);
        layoutParams.rightMargin = 15;
        bannerIndicator.removeAllViews();
        for (int i = 0; i < (AppConfig2.bannerUrls.size() / 2); i++) {
            ImageView pager = new ImageView(this);
            if (i == 0) {
                pager.setImageResource(R.drawable.pager_n);
            } else {
                pager.setImageResource(R.drawable.page_p);
            }
            pager.setLayoutParams(layoutParams);
            bannerIndicator.addView(pager);
        }
    }

    @Override
    public void showCars(List cars) {

    }

    /**
     * Last car from showCarInfo; onResume re-checks it for expiry and showHomeData reads its sim
     * id for the recharge dialog.
     */
    private CarInfo carInfo;

    @Override
    public void showCarInfo(CarInfo carInfo) {
        this.carInfo = carInfo;
        // Enterprise logins judge expiry from the car record here; user logins judge it from the
        // service times in showHomeData instead.
        if (AppConfig.loginType.equals("ENTERPRISE")) {
            if (carInfo.isExpire()) {
                if (AppConfig.supportRecharge) {
                    showRechargeDialog(carInfo.getSim_id());
                } else {
                    showExpiredDialog();
                }
            }
        }
        setTitleText(carInfo.getUser_name());
        // Saved after the expiry check, so an expired car is still stored along with its sim id.
        CarInfoStore.saveCarInfo(this, carInfo);
        AppConfig2.saveSimId(this, carInfo.getSim_id());
    }

    @Override
    public void showHomeData(final HomeData homeData) {
        this.homeData = homeData;
        // The field is set before posting, and all view changes run through runOnUiThread, as the
        // presenter callback need not arrive on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                carKeepFitButton
                        .setText(homeData.fraction + getString(R.string.str_score1));
                // Values show with two decimals, e.g. avgFuel "7.456" shows 7.46; Double.valueOf
                // throws NumberFormatException for empty or non-numeric text.
                DecimalFormat df = new DecimalFormat("0.00");
                oilUseStationText.setText(
                        getString(R.string.home_xichecishu) + df.format(Double.valueOf(homeData.avgFuel)) + getString(R.string.str_liter));
                oilCostText.setText(
                        getString(R.string.home_dalacishu) + df.format(Double.valueOf(homeData.hundredKilometersPrice)) + getString(R.string.str_yuan));

                AppConfig2.saveOilPrice(MainMenuAct.this, homeData.oilPrice);
                String annualExpiredTime = homeData.annualExpiredTime;
                String insuranceExpiredTime = homeData.insuranceExpiredTime;

                // The annual value is a signed count held as text: empty or "-10000" means not
                // set, a leading minus means overdue with the sign stripped, e.g. "-15" shows as
                // 15 overdue, and anything else is shown as time remaining.
                if (!TextUtils.isEmpty(annualExpiredTime)) {
                    if (annualExpiredTime.equals("-10000")) {
                        annualText.setText(getString(R.string.cent_no_set));
                    } else {
                        if (annualExpiredTime.startsWith("-")) {
                            if (annualExpiredTime.length() > 1) {
                                annualExpiredTime = annualExpiredTime.substring(1, annualExpiredTime.length());
                                annualText.setText(String.format(getString(R.string.cent_is_overdue), annualExpiredTime));
                            } else {
                                annualText.setText(String.format(getString(R.string.cent_is_overdue), annualExpiredTime));
                            }
                        } else {
                            annualText.setText(String.format(getString(R.string.cent_time_remaining), annualExpiredTime));
                        }
                    }
                } else {
                    annualText.setText(getString(R.string.cent_no_set));
                }

                // Insurance text follows the same rules as the annual text above.
                if (!TextUtils.isEmpty(insuranceExpiredTime)) {
                    if (insuranceExpiredTime.equals("-10000")) {
                        insuranceText.setText(getString(R.string.cent_no_set));
                    } else {
                        if (insuranceExpiredTime.startsWith("-")) {
                            if (insuranceExpiredTime.length() > 1) {
                                insuranceExpiredTime = insuranceExpiredTime.substring(1, insuranceExpiredTime.length());
                                insuranceText.setText(String.format(getString(R.string.cent_is_overdue), insuranceExpiredTime));
                            } else {
                                insuranceText.setText(String.format(getString(R.string.cent_is_overdue), insuranceExpiredTime));
                            }
                        } else {
                            insuranceText.setText(String.format(getString(R.string.cent_time_remaining), insuranceExpiredTime));
                        }
                    }
                } else {
                    insuranceText.setText(getString(R.string.cent_no_set));
                }

                if (AppConfig.loginType.equals("USER")) {
                    // Remaining service is the millisecond gap divided by 86400000, one day, with
                    // integer division truncating toward zero; e.g. 1.5 days left gives 1 and no
                    // dialog, while anything under one full day, or already past, gives 0 or less
                    // and opens a dialog. Long.valueOf throws on empty or non-numeric text.
                    if (Long.valueOf((Long.valueOf(homeData.expirationTime) - Long.valueOf(homeData.serviceTime))
                            / (24 * 60 * 60 * 1000)) <= 0) {
                        if (AppConfig.supportRecharge) {
                            showRechargeDialog(carInfo.getSim_id());
                        } else {
                            showExpiredDialog();
                        }
                    }
                }


            }
        });

        LogUtils.d("onGetHomeData", " homeData:" + homeData);
    }

    /**
     * A message with what 10 moves the banner one page forward and schedules the next in 3000 ms;
     * removing pending 10s first keeps at most one queued, so extra sends from onResume or touch
     * release do not speed paging up.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                removeMessages(10);
                bannerPager.setCurrentItem(bannerPager.getCurrentItem() + 1);
                handler.sendEmptyMessageDelayed(10, 3000);
            }
        }
    };

    @Override
    public void showTags(List<String> tags) {
        // Rebuilds the banner from the presenter's urls, replacing the adapter and dots set up in
        // initViews.
        initBannerPager(tags);
    }

    @Override
    public void onMenuClick() {
        startAct(this, SettingAct.class, null);
    }

    @Override
    public void onRightButtonClick(int type) {
        startAct(this, CarTreeListAct.class, null);
    }

    private LinearLayout rootLayout;
    private RelativeLayout viewPagerContainer;
    private ViewPager mainPager;
    private LinearLayout indicatorLayout;
    private RelativeLayout carStateLayout;
    private RelativeLayout middleLayout;
    private RelativeLayout noObdLayout;
    private RelativeLayout powerLayout;
    private TextView carStateText;
    private RelativeLayout middleRelativeLayout;
    private LinearLayout leftLayout;
    private ViewPager bannerPager;
    private LinearLayout bannerIndicator;


    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        activityStack = AppActivityStack.getInstance();
        activityStack.addActivity(this);
        setContentLayout(R.layout.act_main_menu);
        initImageLoader();
    }


    @Override
    public void initViews() {
        User user = LoginSession.getLastLoginInfo(this);
        // Views are bound only when a stored last-login user with a non-empty login type exists;
        // otherwise every view field stays null.
        if (user != null && !TextUtils.isEmpty(user.getLoginType())) {
            Button leftButton = getLeftButton();
            leftButton.setText(R.string.str_setting);
            // Drops the button's compound drawables so only the setting text shows.
            leftButton.setCompoundDrawables(null, null, null, null);
            getRightButton().setText(getString(R.string.str_car_list));
            bannerPager = (ViewPager) findViewById(R.id.viewPager_main);
            bannerIndicator = (LinearLayout) findViewById(R.id.indicator);
            rootLayout = (LinearLayout) findViewById(R.id.rootView);
            viewPagerContainer = (RelativeLayout) findViewById(
                    R.id.container_viewPager);
            // Bound to the same view as bannerPager; likewise indicatorLayout matches
            // bannerIndicator and middleRelativeLayout matches middleLayout.
            mainPager = (ViewPager) findViewById(R.id.viewPager_main);
            indicatorLayout = (LinearLayout) findViewById(R.id.indicator);
            carStateLayout = (RelativeLayout) findViewById(
                    R.id.view_car_state);
            middleLayout = (RelativeLayout) findViewById(R.id.rl_middle);
            noObdLayout = (RelativeLayout) findViewById(R.id.rl_middle_noobd);
            powerLayout = (RelativeLayout) findViewById(R.id.rl_middle_power);
            carStateText = (TextView) findViewById(R.id.tv_car_state);
            middleRelativeLayout = (RelativeLayout) findViewById(
                    R.id.rl_middle);
            leftLayout = (LinearLayout) findViewById(R.id.ll_left);

            carKeepFitButton = (Button) findViewById(R.id.btn_car_keepfit);
            carKeepFitText = (TextView) findViewById(R.id.tv_car_keep_fit);
            oilUseText = (TextView) findViewById(R.id.tv_oil_use);
            oilUseStationText = (TextView) findViewById(R.id.tv_oil_use_station);
            oilCText = (TextView) findViewById(R.id.tv_oil_c);
            oilCostText = (TextView) findViewById(R.id.tv_oil_cost);
            annualText = (TextView) findViewById(R.id.tv_annual);
            insuranceText = (TextView) findViewById(R.id.tv_insurance);
            obdPowerText = (TextView) findViewById(R.id.tv_obd_power);
            obdTotalRouteText = (TextView) findViewById(R.id.tv_obd_total_route);
            setOilPriceButton = (Button) findViewById(R.id.btn_set_oilPrice);


            gridAdapter = new GridMenuAdapter(this);
            gridPager = (DraggableGridViewPager) findViewById(R.id.draggable_grid_view_pager);
            gridPager.setAdapter(gridAdapter);

            // Three rows per page; the page count then depends on how many items the adapter
            // holds.
            gridPager.setRowCount(3);

            initBannerPager(AppConfig2.bannerUrls);
            pageIndicatorGroup = (ViewGroup) findViewById(R.id.viewGroup);

            LogUtils.d("getPageCount()", gridPager.getPageCount() + "");
            // Items load before initPageIndicator so the dot count matches the real page count;
            // the page count logged just above is taken before loading.
            gridAdapter.loadMenuItems();
            initPageIndicator();

            rechargeDialog = new CustomDialog(this, getString(R.string.str_server_recharge_title),
                    getString(R.string.str_server_charge_content));

            expiredDialog = new CustomDialog(this, getString(R.string.str_service_is_expired), getString(R.string.str_service_expired_tips));
            // A tapped grid position maps to its MenuItem, and MainMenuEnum.gotoUi opens the
            // matching screen.
            gridPager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    MenuItem menuItem = gridAdapter.getMenuItem(position);
                    MainMenuEnum.gotoUi(MainMenuAct.this, menuItem);
                }
            });
            gridPager.setOnPageChangeListener(new DraggableGridViewPager.PageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Moves the lit dot to the newly selected grid page.
                    selectDot(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
            MapInitializer.getInstance(this).getMapManager().initialize(this.getApplicationContext());
        }
    }


    @Override
    public void initListeners() {
        // Eight empty strings fill every field, so the oil price dialog can prefill from it before
        // real data arrives.
        homeData = new HomeData("", "", "", "", "", "", "", "");
        mainMenuPresenter = new MainMenuPresenter(this, this);
        carStatePresenter = new CarStatePresenter(this, this, this);
        // User logins hide the car list button; enterprise logins keep it for CarTreeListAct.
        if (AppConfig.loginType.equals("USER")) getRightButton().setVisibility(View.GONE);
        setOilPriceButton.setOnClickListener(clickListener);
        carKeepFitButton.setOnClickListener(clickListener);
    }

    ImageLoader imageLoader;
    DisplayImageOptions displayOptions;

    /**
     * One listener serves both buttons and tells them apart by view identity.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        private AlertDialog.Builder builder;

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            if (v == setOilPriceButton) {

                // The Builder constructor that takes a theme exists from API 11.
                builder = new AlertDialog.Builder(MainMenuAct.this, AlertDialog.THEME_HOLO_LIGHT);
                View view = LayoutInflater.from(MainMenuAct.this)
                        .inflate(R.layout.dilog_set_oil_price, null);
                builder.setView(view);
                final EditText priceEdit = (EditText) view
                        .findViewById(R.id.et_oil_price);
                builder.setPositiveButton(R.string.home_queding, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String oilPriceStr = priceEdit.getText().toString();
                        // Empty input is ignored. Any other text must parse as a double before the
                        // price is set and submitted; text that does not is refused with a toast.
                        if (!TextUtils.isEmpty(oilPriceStr)) {
                            try {
                                oilPrice = Double.valueOf(oilPriceStr);
                            } catch (NumberFormatException e) {
                                Toast.makeText(MainMenuAct.this, R.string.str_enter_number, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The price is stored on the presenter before submitOilPrice, which
                            // works from that stored value.
                            carStatePresenter.setOilPrice(oilPrice);
                            carStatePresenter.submitOilPrice();
                        }

                    }
                });
                builder.setNegativeButton(R.string.home_quxiao, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create();
                // Clears any earlier text, then fills in the last known price from homeData, so
                // each opening starts from the current value.
                priceEdit.getText().clear();
                priceEdit.append("" + homeData.oilPrice);
                builder.show();


            } else if (v == carKeepFitButton) {
                // Opens the car keep-fit screen from the score button.
                Intent intent = new Intent(MainMenuAct.this, CarKeepFitAct.class);
                MainMenuAct.this.startActivity(intent);
            }
        }
    };

    @Override
    public void showUserTypeConfigs(List cars) {
        // The presenter packs the whole map as the first list element; a null or empty list keeps
        // the previous entries, while a non-empty one replaces them all. A first element that is
        // not a HashMap throws ClassCastException.
        if (cars != null && cars.size() > 0) {
            HashMap<String, BMUserTypeConfig> userTypeConfigTemp = (HashMap<String, BMUserTypeConfig>) cars.get(0);
            userTypeConfigs.clear();
            userTypeConfigs.putAll(userTypeConfigTemp);
        }
    }

    public void initImageLoader() {

        imageLoader = ImageLoader.getInstance();

        // One placeholder serves loading, empty uri and failure; images are kept in memory but not
        // on disk, and EXIF orientation is honoured.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_photos_my)
                .showImageForEmptyUri(R.drawable.bg_photos_my).showImageOnFail(R.drawable.bg_photos_my).cacheInMemory(true)
                .cacheOnDisc(false).considerExifParams(true).build();
    }

    /**
     * Shared by every banner image so each url fades in only on its first load.
     */
    private ImageLoadingListener imageLoadingListener = new FadeInListener();


    @Override
    public void onOilPriceSaved() {
    }

    /**
     * Does nothing when the dialog is missing or already open, so the expiry checks in
     * showCarInfo, showHomeData and onResume open it at most once at a time. macId goes to
     * RechargeAct as the extra "strMacId"; callers pass the car's sim id.
     */
    public void showRechargeDialog(final String macId) {
        if (rechargeDialog != null && !rechargeDialog.isShowing()) {
            rechargeDialog.show();
            rechargeDialog.setPositiveButton(getString(R.string.str_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainMenuAct.this, RechargeAct.class);
                    intent.putExtra("strMacId", macId);
                    startActivity(intent);
                    rechargeDialog.dismiss();
                }
            });
            // The negative button logs out instead of merely closing, so the user either recharges
            // or leaves.
            rechargeDialog.setNegativeButton(getString(R.string.main_tuichudenglu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainMenuAct.this, LoginAct.class);
                    // Logout order: drop the socket, mark the session logged out, send LoginOut,
                    // finish every stacked screen except LoginAct, reset the car tree list, then
                    // start LoginAct.
                    SocketManager.getInstance().disconnect(getApplicationContext());
                    // 清除栈中登录页之上的界面
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LoginSession.setLogout(MainMenuAct.this, true);
                    logout();
                    activityStack.finishAllExcept(LoginAct.class);
                    CarTreeListAct.reset();
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Only one button is left visible, and it logs out, so an expired service without recharge
     * support cannot continue past this dialog.
     */
    public void showExpiredDialog() {
        if (expiredDialog != null && !expiredDialog.isShowing()) {
            expiredDialog.show();
            expiredDialog.hideNegativeButton();
            expiredDialog.setPositiveButton(getString(R.string.main_tuichudenglu), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainMenuAct.this, LoginAct.class);
                    SocketManager.getInstance().disconnect(getApplicationContext());
                    // 清除栈中登录页之上的界面
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    LoginSession.setLogout(MainMenuAct.this, true);
                    logout();
                    activityStack.finishAllExcept(LoginAct.class);
                    CarTreeListAct.reset();
                    startActivity(intent);
                }
            });
        }
    }

    public void logout() {
        // Sends LoginOut and ignores both outcomes, so the local logout steps go on whether or not
        // the request succeeds.
        ApiRequest.request(getApplicationContext(), "LoginOut", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List dataList) {

            }

            @Override
            public void onFailure(NetworkReasonEnums errorEnum, String errorReason) {

            }
        });
    }

    /**
     * Fades each url in over 500 ms only the first time it loads; the list is static, so it is
     * shared by every instance for the life of the process, and it is synchronized because load
     * callbacks can run outside the main thread.
     */
    private static class FadeInListener extends SimpleImageLoadingListener {

        static final List<String> shownUrls = Collections.synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            // A null bitmap means nothing to animate, and the url is not recorded, so a later load
            // of it can still fade.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !shownUrls.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    shownUrls.add(imageUri);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels pending ticks so the handler does not page a banner that belongs to a destroyed
        // screen.
        handler.removeMessages(10);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops auto-paging while the screen is not in front; onStop repeats this.
        handler.removeMessages(10);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the dots on each resume, which lights the first dot again even if the grid
        // rests on another page.
        initPageIndicator();
        if (AppConfig.supportRecharge) {
            // Only recharge mode re-opens a dialog here; without recharge support an expired car
            // gets no dialog on resume.
            if (carInfo != null && carInfo.isExpire()) {
                showRechargeDialog(carInfo.getSim_id());
            }
        }
        // Restarts paging; handleMessage removes duplicates, so a message already queued by a
        // touch release does not double the rate.
        handler.sendEmptyMessageDelayed(10, 3000);
        // Asks the car state presenter for fresh data each time the screen comes back.
        carStatePresenter.refresh();

    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeMessages(10);
    }
}
