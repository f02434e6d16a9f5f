/*
 * Shows the system settings menu, registered with the application's activity list, and sends each
 * tapped item, by its menu id, to another screen or a logout confirmation. Confirming logout
 * disconnects the socket, marks the session logged out, opens the login screen, sends "LoginOut",
 * finishes every registered activity and resets the car tree. initContent creates the adapter,
 * initViews attaches it and initListeners adds the click handler, and each step needs the one
 * before it.
 */
package com.calrolix.xuhangjiaxgh.view.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.NetCallback.NetworkCallback;
import com.calrolix.xuhangjiaxgh.MyApplication;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.entity.SettingMenuItem;
import com.calrolix.xuhangjiaxgh.view.adapter.SettingAdapter;
import com.example.DXSocketLib.SocketManager;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.calrolix.ffb.desnnetlib.session.LoginSession;

import java.util.List;

public class SystemSettingAct extends BaseActMotionFinish {

    /**
     * Stays null until the first logout tap. It is then reused, and each show() call makes a new
     * dialog from it.
     */
    private AlertDialog.Builder logoutDialogBuilder;
    private ListView settingListView;
    private SettingAdapter settingAdapter;

    /**
     * Set in initContent and used for registering, unregistering and finishing all activities at
     * logout.
     */
    private MyApplication app;

    @Override
    public void onRightButtonClick(int arg) {

    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);

        setContentLayout(R.layout.act_system_setting);

        app = (MyApplication) this.getApplication();
        app.addActivity(this);

        // Created here so it exists before initViews attaches it. The click listener is added
        // later, in initListeners.
        settingAdapter = new SettingAdapter(this);

    }

    @Override
    public void initViews() {

        initTitleBar();

        setTitleText(getString(R.string.str_setting));

        settingListView = (ListView) findViewById(R.id.listView_setting);
        settingListView.setAdapter(settingAdapter);
    }

    @Override
    public void initListeners() {
        // Runs after initViews, because settingListView is only found there.
        settingListView.setOnItemClickListener(menuClickListener);
    }

    @Override
    public void goBack() {
        // Only takes this screen off the activity list.
        app.removeActivity(SystemSettingAct.this);
    }

    private AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            Intent intent = null;

            SettingMenuItem menuItem = (SettingMenuItem) settingAdapter.getItem(position);
            // Ids 1, 3, 4, 5, 7, 8 and 9 have cases. Any other id, such as 2 or 6, does nothing.
            switch (menuItem.id) {

                case 1:

                    intent = new Intent(SystemSettingAct.this, ModifyPswAct.class);

                    startActivity(intent);

                    break;

                case 3:

                    intent = new Intent(SystemSettingAct.this, PrivacySettingAct.class);
                    startActivity(intent);

                    break;
                case 4:

                    intent = new Intent(SystemSettingAct.this, OneKeyShareAct.class);
                    startActivity(intent);

                    break;

                case 5:

                    intent = new Intent(SystemSettingAct.this, PushTipSettingsAct.class);

                    startActivity(intent);

                    break;

                case 7:

                    intent = new Intent(SystemSettingAct.this, ProvinceListAct.class);
                    startActivity(intent);

                    break;
                case 8:

                    if (logoutDialogBuilder == null) {
                        logoutDialogBuilder = new AlertDialog.Builder(SystemSettingAct.this);
                        logoutDialogBuilder.setTitle(getResources().getString(R.string.xn_tishi));
                        logoutDialogBuilder.setMessage(getResources().getString(R.string.main_tuichudenglu));
                        logoutDialogBuilder.setPositiveButton(getResources().getString(R.string.home_queding), confirmLogoutListener);
                        logoutDialogBuilder.setNegativeButton(getResources().getString(R.string.home_quxiao), cancelLogoutListener);
                        logoutDialogBuilder.create();
                    }


                    logoutDialogBuilder.show();

                    break;
                case 9:

                    // startAct is called with a null intent to open RefreshTimeSettingAct.
                    startAct(SystemSettingAct.this,RefreshTimeSettingAct.class,null);

                    break;

            }
        }
    };

    private DialogInterface.OnClickListener cancelLogoutListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    };


    private DialogInterface.OnClickListener confirmLogoutListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Order on confirm: disconnect the socket, mark logged out in LoginSession, and start
            // the login screen. Then send "LoginOut", finish every registered activity and reset
            // the car tree data.
            Intent intent = new Intent();//跳转到登录页面，关闭掉之前所有页面

            SocketManager.getInstance().disconnect(SystemSettingAct.this);

            // FLAG_ACTIVITY_CLEAR_TOP goes on the intent that startAct is given for LoginAct.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            LoginSession.setLogout(SystemSettingAct.this, true);

            startAct(SystemSettingAct.this, LoginAct.class, intent);


            // Both callbacks are empty, so the request's outcome does not hold up or change the
            // rest of the logout.
            logout();

            // Finishes every activity registered through addActivity, including this one.
            SystemSettingAct.this.app.finishAllActivities();

            CarTreeListAct.reset();

        }
    };

    public void logout() {
        ApiRequest.request(getApplicationContext(), "LoginOut",
                new NetworkCallback() {

                    @SuppressWarnings("rawtypes")
                    @Override
                    public void onSuccess(List list) {

                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String message) {

                    }
                });
    }


}
