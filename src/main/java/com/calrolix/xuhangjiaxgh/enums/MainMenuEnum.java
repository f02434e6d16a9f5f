/*
 * Defines the home-screen menu as a fixed table of entries, each with icon and label resources, a
 * numeric id (dec), a sort position, a hidden flag and a device-type flag. getMainMenus turns the
 * table into a list of MenuItem objects sorted by position. It keeps only entries that match the
 * configured device type, are not hidden, and fit the photo, video and country settings. getName
 * maps an id back to its icon and label, and gotoUi opens the screen for a tapped MenuItem,
 * checking the current car's state first for most ids. The logout entry shows a confirmation
 * dialog whose builder is kept in a static field.
 */
package com.calrolix.xuhangjiaxgh.enums;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.calrolix.dynamicload.UserInfoContain;
import com.calrolix.dynamicload.entity.UserInfo;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.entity.MenuItem;
import com.calrolix.xuhangjiaxgh.view.act.AlarmCenterAct;
import com.calrolix.xuhangjiaxgh.view.act.DefenceCtrlAct;
import com.calrolix.xuhangjiaxgh.view.act.DefenceSettingAct;
import com.calrolix.xuhangjiaxgh.view.act.GetServiceProvider;
import com.calrolix.xuhangjiaxgh.view.act.GoogleJSDefenceSettingAct;
import com.calrolix.xuhangjiaxgh.view.act.GoogleJSPlayBackAct;
import com.calrolix.xuhangjiaxgh.view.act.GoogleJSTrackAct;
import com.calrolix.xuhangjiaxgh.view.act.LimitLineAct;
import com.calrolix.xuhangjiaxgh.view.act.LoginAct;
import com.calrolix.xuhangjiaxgh.view.act.MsgCenterAct;
import com.calrolix.xuhangjiaxgh.view.act.NearbyMsgAct;
import com.calrolix.xuhangjiaxgh.view.act.OneKeyTestAct;
import com.calrolix.xuhangjiaxgh.view.act.PicturesAct;
import com.calrolix.xuhangjiaxgh.view.act.PlayBackAct;
import com.calrolix.xuhangjiaxgh.view.act.RechargeAct;
import com.calrolix.xuhangjiaxgh.view.act.RouteManagerAct;
import com.calrolix.xuhangjiaxgh.view.act.TrackFragAct;
import com.calrolix.xuhangjiaxgh.view.act.VideosAct;
import com.example.Command.view.act.SendVoiceAct;
import com.example.Command.view.act.WebpageIndexAct;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.CarInfo;
import com.example.ZhongxingLib.utils.CarInfoStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * <pre>
 *     desc   : 主菜单枚举
 * </pre>
 */

public enum MainMenuEnum {
    /**
     * Arguments are icon, label, id (dec), position, isMome, isHidden, isOBD and remark, in that
     * order. Ids run 1 to 17 without repeats, so getName finds at most one match. Positions do
     * repeat (4, 5, 7 and 9 each appear twice), so the stable sort in getMainMenus breaks those
     * ties by this declaration order.
     */
    CHELIANGWEIZHI(R.drawable.ic_now_location, R.string.home_shishidingwei, 1, 1, 0, 0, 2, "实时定位"), LISHIGUIJI(R.drawable.ic_history_track, R.string.home_lishiguiji, 2, 2, 0, 0, 0, "历史轨迹"), SHEFANGKONGZHI(R.drawable.ic_defence_set, R.string.home_shefangshezhi, 3, 3, 0, 0, 2, "设防设置"), BOAJINGZHONGXIN(R.drawable.ic_alarm_center, R.string.home_baojingliebiao, 4, 6, 0, 0, 2, "报警中心"), ZHOUBIANXINXI(R.drawable.ic_area_info, R.string.home_zhoubianxinxi, 5, 8, 0, 0, 2, "周边信息"), XINXIZHONGXI(R.drawable.msg_center, R.string.home_xinxizhongxin, 6, 4, 0, 1, 2, "信息中心"), XINGCHENGGUANLI(R.drawable.xing_cheng_manager, R.string.home_xingchengguanli, 7, 7, 0, 0, 1, "行程管理"), YIJIANJIANCE(R.drawable.yi_jian_jianche, R.string.home_yijianjiance, 8, 5, 0, 0, 1, "一键检测"), XIANGCE(R.drawable.main_photo, R.string.home_pictures, 9, 9, 0, 0, 2, "相册"), SHIPIN(R.drawable.main_video, R.string.home_videos, 10, 10, 0, 0, 2, "视频"), ZHILINGXIAFA(R.drawable.ic_command_send, R.string.str_instruction_issued, 11, 4, 0, 0, 0, "指令下发"), DIANZIWEILAN(R.drawable.ic_ele_fence, R.string.str_defence, 12, 5, 0, 0, 0, "电子围栏"), XIANXING(R.drawable.ic_limit_line, R.string.main_cheliangxianxing, 13, 13, 0, 1, 0, "车辆限行"), XIANSU(R.drawable.ic_speed_limit, R.string.main_cheliangxiansu, 14, 14, 0, 1, 0, "车辆限速"), FREERECHARGE(R.drawable.fu_wu_fei_xu_qi, R.string.str_free_recharge, 15, 15, 0, 1, 2, "续费充值"), ZHOUBIANFUWUDAOHANG(R.drawable.ic_area_service, R.string.home_zhoubianfuwudaohang, 16, 7, 0, 0, 2, "周边服务"), LOGOUT(R.drawable.ic_loginout, R.string.main_tuichudenglu, 17, 9, 0, 0, 0, "退出登录");
    /**
     * Shared by all callers; each logout tap replaces it with a builder bound to that tap's
     * context, and a confirmed logout drops it.
     */
    private static AlertDialog.Builder logoutDialog;
    private int iconRes;
    private int resString;
    /**
     * Id of the entry; getMainMenus filters on it, getName looks up icon and label by it, and
     * gotoUi chooses the screen by it.
     */
    private int dec;
    /**
     * Copied into each MenuItem; nothing else shown here reads it.
     */
    private int isMome;
    /**
     * Sort key for getMainMenus, ascending.
     */
    private int position;
    /**
     * 0 显示，1 隐藏
     */
    private int isHidden;
    /**
     * Chinese description of the entry, copied into each MenuItem as is.
     */
    private String remarts;
    /**
     * 设备类型，2 表示所有类型都显示
     */
    private int isOBD;

    /**
     * Takes position before isMome, unlike the field order, which matters when reading the
     * constant table above.
     */
    MainMenuEnum(int iconRes, int resString, int dec, int position, int isMome, int isHidden, int isOBD, String remarts) {
        this.iconRes = iconRes;
        this.resString = resString;
        this.dec = dec;
        this.isMome = isMome;
        this.remarts = remarts;
        this.position = position;
        this.isHidden = isHidden;
        this.isOBD = isOBD;
    }

    /**
     * Sends the LoginOut API call with the application context rather than the caller's; both
     * callbacks are empty, so the result is ignored and the local logout goes ahead whether the
     * call succeeds or fails.
     */
    private static void sendLogoutRequest(final Context context) {
        ApiRequest.request(context.getApplicationContext(), "LoginOut", new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {

            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {

            }
        });
    }

    /**
     * Builds the visible menu. pho and video act as switches: 0 drops photos (id 9) or videos (id
     * 10), and any other value keeps them. Throws NumberFormatException if the stored OBD type is
     * not an integer.
     */
    public static List<MenuItem> getMainMenus(Context mContext, int pho, int video) {
        List<MenuItem> mMenus = new ArrayList<>();
        MainMenuEnum[] mme = values();
        // The configured device type; an entry is kept only when its isOBD equals this or is 2.
        int isOBD = Integer.parseInt(AppConfig2.getObdType(mContext));
        for (int i = 0; i < mme.length; i++) {
            // Icon and label are not copied; getName resolves them from the id.
            MenuItem menuItem = new MenuItem();
            menuItem.dec = mme[i].getDec();
            menuItem.position = mme[i].getPosition();
            menuItem.isMome = mme[i].getIsMome();
            menuItem.isHidden = mme[i].getIsHidden();
            menuItem.remarts = mme[i].getRemarts();
            menuItem.isOBD = mme[i].getIsOBD();
            // Example: with OBD type 1, country CN and pho and video both nonzero, LISHIGUIJI
            // (isOBD 0) is dropped, XINGCHENGGUANLI (isOBD 1) is kept, and XINXIZHONGXI is dropped
            // because isHidden is 1; with any country code other than CN, ids 5 and 16 are dropped
            // as well.
            boolean addMenu = (isOBD == mme[i].getIsOBD() || mme[i].getIsOBD() == 2) && menuItem.isHidden == 0
                    && !(menuItem.dec == 9 && pho == 0)
                    && !(menuItem.dec == 10 && video == 0)
                    && !(!AppConfig2.getCountryCode(mContext).equals("CN") && (menuItem.dec == 5 || menuItem.dec == 16))
                    ;
            if (addMenu) {
                mMenus.add(menuItem);
            }
        }
        // Collections.sort is stable, so entries with equal position keep declaration order; with
        // OBD type 0 in CN, XIANGCE and LOGOUT both have position 9 and XIANGCE stays first.
        Collections.sort(mMenus, new Comparator<MenuItem>() {
            @Override
            public int compare(MenuItem arg0, MenuItem arg1) {
                // Ascending by position, written out as 1, 0 or -1 rather than by subtraction.
                return arg0.position > arg1.position ? 1 : (arg0.position == arg1.position ? 0 : -1);
            }
        });
        return mMenus;
    }

    /**
     * Returns a two-entry map: key 1 holds the icon resource and key 2 the label resource of the
     * entry whose id is dec, or -1 for both when no entry matches. Example: getName(4) gives
     * ic_alarm_center and home_baojingliebiao.
     */
    public static HashMap<Integer, Integer> getName(int dec) {
        HashMap<Integer, Integer> map = new HashMap<>();
        // 图片Id
        int icon = -1;
        // 文字资源id
        int txt = -1;
        // Both keys are filled before the search, so the map holds both keys even when nothing
        // matches.
        map.put(1, icon);
        map.put(2, txt);
        for (MainMenuEnum mainMenuEnum : MainMenuEnum.values()) {
            if (mainMenuEnum.getDec() == dec) {
                icon = mainMenuEnum.iconRes;
                txt = mainMenuEnum.resString;
                map.put(1, icon);
                map.put(2, txt);
            }
        }
        return map;

    }

    /**
     * Opens the screen for a menu item by its id. For the logout id the context must be an
     * Activity, because the confirm handler casts it.
     */
    public static void gotoUi(final Context context, MenuItem menuItem) {
        // Nearby info (5) and message center (6) open before the car checks, so they work even
        // with no car stored.
        if (menuItem.dec == 5) {
            context.startActivity(new Intent(context,
                    NearbyMsgAct.class));
            return;
        }
        // 信息中心
        if (menuItem.dec == 6) {
            context.startActivity(new Intent(context,
                    MsgCenterAct.class));
            return;
        }
        // Every other id needs a stored car that is neither expired nor disabled; each failure
        // shows a long toast and opens nothing.
        CarInfo carInfo = CarInfoStore.getCarInfo(context);
        if (carInfo == null) {
            Toast.makeText(context, context.getString(R.string.str_no_device), Toast.LENGTH_LONG).show();
            return;
        }
        if (carInfo != null) {
            if (carInfo.isExpire()) {
                Toast.makeText(context, context.getString(R.string.str_expired), Toast.LENGTH_LONG).show();
                return;
            }
            if (!carInfo.isEnable()) {
                Toast.makeText(context, context.getString(R.string.str_cur_weiqiyong), Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Track and playback pick a map screen by country: CN uses TrackFragAct and PlayBackAct,
        // and any other code uses the Google JS versions.
        if (menuItem.dec == 1) {
            context.startActivity(AppConfig2.getCountryCode(context).equals("CN") ? new Intent(context, TrackFragAct.class) : new Intent(context, GoogleJSTrackAct.class));
        } else if (menuItem.dec == 2) {
            context.startActivity(AppConfig2.getCountryCode(context).equals("CN") ? new Intent(context, PlayBackAct.class) : new Intent(context, GoogleJSPlayBackAct.class));
        } else if (menuItem.dec == 3) {
            context.startActivity(new Intent(context, DefenceCtrlAct.class));
        } else if (menuItem.dec == 4) {
            context.startActivity(new Intent(context, AlarmCenterAct.class));
        } else if (menuItem.dec == 5) {
            context.startActivity(new Intent(context,
                    NearbyMsgAct.class));
        } else if (menuItem.dec == 6) {
            context.startActivity(new Intent(context,
                    MsgCenterAct.class));
        } else if (menuItem.dec == 7) {
            context.startActivity(new Intent(context, RouteManagerAct.class));
        } else if (menuItem.dec == 8) {
            context.startActivity(new Intent(context, OneKeyTestAct.class));
        } else if (menuItem.dec == 9) {
            context.startActivity(new Intent(context, PicturesAct.class));
        } else if (menuItem.dec == 10) {
            context.startActivity(new Intent(context, VideosAct.class));
        } else if (menuItem.dec == 11 || menuItem.dec == 18) {
            // The command and voice pages read their login and device data from the static
            // UserInfoContain.userInfo, so it must be filled before the activity starts.
            User login = LoginSession.getLastLoginInfo(context);
            // Combines the last login's service URL, user name, password and mds with the current
            // car's SIM id.
            UserInfo mUserInfo = new UserInfo(login.getServiceUrl(), login.getUserName(), login.getPsw(),
                    carInfo.getSim_id(), login.getMds()
            );
            mUserInfo.userId = login.getUserId();
            mUserInfo.carUserName = carInfo.getUser_name();
            mUserInfo.productType = carInfo.getProduct_type();
            UserInfoContain.userInfo = mUserInfo;
            // Id 11 opens the web page index; the other id reaching this branch, 18, opens the
            // voice sender.
            context.startActivity(new Intent(context, menuItem.dec == 11 ? WebpageIndexAct.class : SendVoiceAct.class));
        } else if (menuItem.dec == 12) {
            // Outside CN the Google JS fence screen also gets the stored macId as the macId extra;
            // the CN screen gets no extras.
            String _local = AppConfig2.getCountryCode(context);
            String macId = AppConfig2.getMacId(context);
            Intent intent;
            if (_local.equals("CN")) {
                intent = new Intent(context, DefenceSettingAct.class);
            } else {
                intent = new Intent(context, GoogleJSDefenceSettingAct.class);
                intent.putExtra("macId", macId);
            }
            context.startActivity(intent);
        } else if (menuItem.dec == 13) {
            // Ids 13 and 14 show dialogs through LimitLineAct rather than starting an activity.
            LimitLineAct.showModeDialog(context);
        } else if (menuItem.dec == 14) {
            LimitLineAct.showSpeedLimitDialog(false, context);
        } else if (menuItem.dec == 15) {
            context.startActivity(new Intent(context, RechargeAct.class));
        } else if (menuItem.dec == 16) {
            context.startActivity(new Intent(context, GetServiceProvider.class));
        } else if (menuItem.dec == 17) {
            logoutDialog = new AlertDialog.Builder(context);
            logoutDialog.setTitle(context.getResources().getString(R.string.xn_tishi));
            logoutDialog.setMessage(context.getResources().getString(R.string.main_tuichudenglu));
            logoutDialog
                    .setPositiveButton(context.getResources().getString(R.string.home_queding), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // On confirm: build the LoginAct intent with CLEAR_TOP and isChanged
                            // true, fire the logout request, clear the login state and session,
                            // start LoginAct, then remove this activity from the application's
                            // list.
                            Intent intent = new Intent(context, LoginAct.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("isChanged", true);
                            sendLogoutRequest(context);
                            AppConfig2.getInstance().setLoginState(false);
                            LoginSession.setLogout(context, true);
                            MyApplication.getInstance().setArmed(true);
                            context.startActivity(intent);
                            // Casts context to Activity; a non-Activity context here would throw
                            // ClassCastException.
                            MyApplication
                                    .getInstance()
                                    .removeActivity((Activity) context);
                            logoutDialog = null;
                        }
                    });
            logoutDialog.setNegativeButton(context.getResources().getString(R.string.home_quxiao),
                    new DialogInterface.OnClickListener() {

                        // Cancel does nothing beyond the dialog's own dismissal.
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
            logoutDialog.create();
            logoutDialog.show();
        }
    }

    public int getDec() {
        return dec;
    }

    /**
     * Setters change the enum constant itself, so every later call sees the change; for example, a
     * new position alters the order returned by getMainMenus.
     */
    public void setDec(int dec) {
        this.dec = dec;
    }

    public int getIc() {
        return iconRes;
    }

    public void setIc(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getResString() {
        return resString;
    }

    public void setResString(int resString) {
        this.resString = resString;
    }

    public int getIsMome() {
        return isMome;
    }

    public void setIsMome(int isMome) {
        this.isMome = isMome;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIsHidden() {
        return isHidden;
    }

    public void setIsHidden(int isHidden) {
        this.isHidden = isHidden;
    }

    public String getRemarts() {
        return remarts;
    }

    public void setRemarts(String remarts) {
        this.remarts = remarts;
    }

    public int getIsOBD() {
        return isOBD;
    }

    public void setIsOBD(int isOBD) {
        this.isOBD = isOBD;
    }

}
