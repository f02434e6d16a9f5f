/*
 * Runs a login in three stages behind one guard. login validates the form and the chosen server,
 * then sends a single request while loggingIn blocks repeats. The reply is reduced to one data
 * object before onLoggedIn stores the result. The server choice lives in static AppConfig fields
 * that restoreLastUser and selectServer both write and login reads, so whichever ran last decides
 * where the request goes. Storing follows a fixed order: last-login record, account extras,
 * user-table row, logged-in flag, and only then the view callback.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.db.UserTableInfo;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.UserProfileCallback;
import com.galdeno.dao.Dao;
import com.galdeno.dao.manager.DbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen logic. The login type set through selectLoginType is "USER" (IMEI login) or
 * "ENTERPRISE" (account login).
 * <p>
 * The constructor puts the last logged-in user back into the form. login() sends
 * method=Login&loginType&userName&psw to the chosen server; the reply's data (an object, or an
 * array whose first element is used) gives userId, mds, accountType and, when present,
 * countryCode and obdType (kept in AppConfig2). On success the user
 * becomes the last login (LoginSession), the account is kept in the local user table (its
 * password only when remembered), the session is marked logged in, and onLoginSuccess is called.
 */
public class LoginPresenter {

    /**
     * The arguments are the login type, user name and password, each URL-encoded by login before
     * formatting, so a % or & in a password cannot break the query.
     */
    private static final String LOGIN_PATH =
            "/GetDateServices.asmx/GetDate?method=Login&loginType=%s&userName=%s&psw=%s";

    /**
     * The login Activity; dialogs are built from it (view.getContext() is the application).
     */
    private Context context;
    private UserProfileCallback view;
    /**
     * Set when a request starts and cleared in both callbacks; while it is true login returns at
     * once, so a double tap sends one request.
     */
    private boolean loggingIn;

    public LoginPresenter(Context context, UserProfileCallback view) {
        this.context = context;
        this.view = view;
        restoreLastUser();
    }

    private void restoreLastUser() {
        User last = LoginSession.getLastLoginInfo(context);
        if (last != null) {
            // The server is restored only when the cached user recorded an address; otherwise
            // whatever server AppConfig already holds stays.
            if (!TextUtils.isEmpty(last.getServiceUrl())) {
                AppConfig.serviceName = last.getServiceName();
                AppConfig.serviceUrl = last.getServiceUrl();
                AppConfig.serverPrefix = last.getServerPrefix();
            }
            if (!TextUtils.isEmpty(last.getLoginType())) {
                view.selectLoginType(last.getLoginType());
            }
            view.setUserName(last.getUserName() == null ? "" : last.getUserName());
            // The cached user always holds the password; it goes back into the form only when
            // the user asked for it to be remembered.
            view.setPassword(last.isSaved() && last.getPsw() != null ? last.getPsw() : "");
            view.setRememberChecked(last.isSaved());
        }
        // Shows the server even without a cached user, for example one chosen earlier in this
        // process.
        if (!TextUtils.isEmpty(AppConfig.serviceName)) {
            view.showServerName(AppConfig.serviceName);
        }
    }

    /**
     * Lets the user pick a server from the list in the resources (names and addresses in the
     * same order) and makes it the one logins go to.
     */
    public void selectServer(View anchor) {
        final String[] names = context.getResources().getStringArray(R.array.service_names);
        final String[] urls = context.getResources().getStringArray(R.array.service_urls);
        new AlertDialog.Builder(context)
                .setTitle(R.string.log_selserver)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.serviceName = names[which];
                        AppConfig.serviceUrl = urls[which];
                        // The listed servers give their accounts no prefix.
                        AppConfig.serverPrefix = "";
                        view.showServerName(names[which]);
                    }
                })
                .show();
    }

    public void login() {
        if (loggingIn) {
            return;
        }
        final String userName = view.getUserName();
        final String psw = view.getPassword();
        final boolean remember = view.isRememberChecked();
        // Checks run in a fixed order, server then name then password, and each stops with its own
        // toast.
        if (TextUtils.isEmpty(AppConfig.serviceUrl)) {
            showToast(context.getString(R.string.log_selserver));
            return;
        }
        if (TextUtils.isEmpty(userName)) {
            showToast(context.getString(R.string.str_user_name_empty));
            return;
        }
        if (TextUtils.isEmpty(psw)) {
            showToast(context.getString(R.string.str_psw_empty));
            return;
        }
        // Any value other than "USER", including null, logs in as ENTERPRISE.
        final String loginType = "USER".equals(AppConfig.loginType) ? "USER" : "ENTERPRISE";
        String path = String.format(LOGIN_PATH, LoginSession.urlEncode(loginType),
                LoginSession.urlEncode(userName), LoginSession.urlEncode(psw));
        loggingIn = true;
        new NetClient(context).request(path, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                loggingIn = false;
                JSONObject data;
                try {
                    JSONObject root = new JSONObject(response);
                    // getBoolean throws when success is missing or not readable as a boolean, and
                    // the catch reports that as a plain login failure.
                    if (!root.getBoolean("success")) {
                        // The platform's errorCode is mapped to a text; when the mapped text is
                        // empty, the login-failed string is shown.
                        String message = ErrorMessages.getErrorMessage(context, root.optString("errorCode", ""));
                        showToast(TextUtils.isEmpty(message) ? context.getString(R.string.str_login_failed) : message);
                        return;
                    }
                    data = firstObject(root.opt("data"));
                } catch (JSONException e) {
                    showToast(context.getString(R.string.str_login_failed));
                    return;
                }
                // Called after the try, so exceptions while storing the login are not turned into
                // a login-failed toast.
                onLoggedIn(data, userName, psw, loginType, remember);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String message) {
                loggingIn = false;
                showToast(TextUtils.isEmpty(message) ? context.getString(R.string.str_login_failed) : message);
            }
        });
    }

    /**
     * Accepts an object or the first element of a non-empty array. Null, an empty array, a string,
     * or a first element that is not an object throws, which login reports as failed.
     */
    private static JSONObject firstObject(Object data) throws JSONException {
        if (data instanceof JSONObject) {
            return (JSONObject) data;
        }
        if (data instanceof JSONArray && ((JSONArray) data).length() > 0) {
            return ((JSONArray) data).getJSONObject(0);
        }
        throw new JSONException("no login data");
    }

    private void onLoggedIn(JSONObject data, String userName, String psw, String loginType, boolean remember) {
        // The normalised type is written back, so a null selection becomes ENTERPRISE for later
        // logins.
        AppConfig.loginType = loginType;
        // This constructor saves the user as the last login.
        User user = new User(context, data.optString("userId"), userName, psw, AppConfig.serviceUrl,
                AppConfig.serviceName, data.optString("mds"), AppConfig.serverPrefix, loginType, false, remember);
        // Saved a second time so the last-login record also carries the account type; without the
        // key, the record keeps what the constructor wrote.
        if (data.has("accountType")) {
            user.setAccountType(data.optString("accountType"));
            LoginSession.saveLastLoginInfo(context, user);
        }
        // Region and OBD type of the account, when the platform sends them, choose the map
        // screens and the menu entries.
        if (data.has("countryCode")) {
            AppConfig2.saveCountryCode(context, data.optString("countryCode"));
        }
        if (data.has("obdType")) {
            AppConfig2.saveObdType(context, data.optString("obdType"));
        }
        // Runs after accountType is set, so the table row includes it.
        saveAccount(user, remember);
        // Marks the session logged in before the view is told, so code run from onLoginSuccess
        // already sees it.
        LoginSession.setLogout(context, false);
        view.onLoginSuccess(user);
    }

    /**
     * Keeps one row per user name and server in the local user table, replacing an earlier one.
     */
    private void saveAccount(User user, boolean remember) {
        // Without a DAO the account is not kept in the table, but the login still succeeds.
        Dao<User> dao = DbManager.getInstance(context).getDao(UserTableInfo.class, User.class);
        if (dao == null) {
            return;
        }
        // Every non-null column of a where-entity is a condition, and isSaved is a primitive that
        // is always set, so the earlier row is looked for with both values.
        for (boolean saved : new boolean[]{false, true}) {
            User where = new User();
            where.setUserName(user.getUserName());
            where.setServiceUrl(user.getServiceUrl());
            where.setSaved(saved);
            dao.delete(where);
        }
        User row = new User();
        row.setUserName(user.getUserName());
        // The password column stays null unless the account is remembered.
        if (remember) {
            row.setPsw(user.getPsw());
        }
        row.setUserId(user.getUserId());
        row.setServiceName(user.getServiceName());
        row.setServiceUrl(user.getServiceUrl());
        row.setMds(user.getMds());
        row.setServerPrefix(user.getServerPrefix());
        row.setLoginType(user.getLoginType());
        row.setAccountType(user.getAccountType());
        row.setSaved(remember);
        // Auto login is always stored as off.
        row.setAuto(false);
        dao.insert(row);
    }

    private void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
