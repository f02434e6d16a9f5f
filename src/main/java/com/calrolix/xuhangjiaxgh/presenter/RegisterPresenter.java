/*
 * Checks the registration form, sends a Register request to the server the user picked and, on
 * success, makes that server the app-wide current one. The chosen name and URL start from
 * AppConfig and are changed only by selectService. register copies them before sending, so a
 * server picked while a request is in flight does not change which server is stored on success. A
 * reply with success false is turned into a message through ErrorMessages and shown through the
 * same toast path as network failures.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig;
import com.calrolix.xuhangjiaxgh.view.NavigationView;

import org.json.JSONObject;

/**
 * Account registration (RegisterAct is the NavigationView). The phone is the user name. The
 * account is made on the chosen server (method Register); on success that server becomes the
 * current one and onRegistered() returns to the login screen. Callbacks come on the main thread
 * (NetClient).
 */
public class RegisterPresenter {
    private final Context context;
    private final NavigationView view;
    /**
     * The server picked for this registration. It is written to AppConfig only after the server
     * accepts the account.
     */
    private String serviceName;
    private String serviceUrl;

    public RegisterPresenter(Context context, NavigationView view) {
        this.context = context;
        this.view = view;
        // Until one is picked, the account goes to the current server, shown once the form exists.
        serviceName = AppConfig.serviceName;
        serviceUrl = AppConfig.serviceUrl;
        if (!TextUtils.isEmpty(serviceName)) {
            // Posted rather than called directly, so showServerName runs after the current
            // main-thread work rather than during construction.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.showServerName(serviceName);
                }
            });
        }
    }

    /**
     * Lets the user pick the server from the server list; its name is shown through showServerName.
     */
    public void selectService(TextView serviceText) {
        // The two resource arrays are parallel by index. The bounds check below skips a name with
        // no matching URL and leaves the earlier choice in place.
        final String[] names = context.getResources().getStringArray(R.array.service_names);
        final String[] urls = context.getResources().getStringArray(R.array.service_urls);
        new AlertDialog.Builder(context)
                .setTitle(R.string.log_selserver)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < urls.length) {
                            serviceName = names[which];
                            serviceUrl = urls[which];
                            view.showServerName(serviceName);
                        }
                    }
                })
                .show();
    }

    /**
     * The checks run in order and stop at the first failure with a single toast: user name and
     * password, then device number and car number, then the confirmation, then a server URL. Only
     * after all of them pass are the values URL-encoded into a GET query on the chosen server's
     * GetDateServices endpoint.
     */
    public void register() {
        final String userName = view.getPhone();
        String deviceId = view.getDeviceNumber();
        String password = view.getPassword();
        String confirm = view.getConfirmPassword();
        String carNumber = view.getCarNumber();

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            toast(context.getString(R.string.username_or_pwd_can_not_empty));
            return;
        }
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(carNumber)) {
            toast(context.getString(R.string.str_please_complete_info));
            return;
        }
        // password is non-empty at this point, so calling equals on it is never a null
        // dereference; a null confirmation simply fails the match.
        if (!password.equals(confirm)) {
            toast(context.getString(R.string.repeatPassword));
            return;
        }
        if (TextUtils.isEmpty(serviceUrl)) {
            toast(context.getString(R.string.log_selserver));
            return;
        }

        // A snapshot of the choice at send time. The callback uses these copies, not the fields,
        // which selectService may change while the request is in flight.
        final String chosenName = serviceName;
        final String chosenUrl = serviceUrl;
        String url = chosenUrl + "/GetDateServices.asmx/GetDate?method=Register"
                + "&userName=" + encode(userName)
                + "&psw=" + encode(password)
                + "&macId=" + encode(deviceId)
                + "&carNum=" + encode(carNumber);
        new NetClient(context).request(url, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                boolean success;
                String errorCode;
                try {
                    JSONObject root = new JSONObject(response);
                    // getBoolean throws when success is missing or not a boolean, which the catch
                    // treats as a format error. optString gives an empty errorCode when the key is
                    // absent.
                    success = root.getBoolean("success");
                    errorCode = root.optString("errorCode");
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                if (success) {
                    // The account exists only on the chosen server, so that server becomes the
                    // current one before the login screen takes over.
                    AppConfig.serviceName = chosenName;
                    AppConfig.serviceUrl = chosenUrl;
                    // onRegistered() hands the shown server name back to the login screen.
                    view.onRegistered();
                } else {
                    String message = ErrorMessages.getErrorMessage(context, errorCode);
                    // An unknown code yields an empty message, which is replaced by the generic
                    // load-error text so the user still sees a toast.
                    onFailure(NetworkReasonEnums.RETURNFALSE, TextUtils.isEmpty(message)
                            ? context.getString(R.string.str_data_load_error) : message);
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String reasonMsg) {
                // toast ignores empty text, so a failure with no message shows nothing.
                toast(reasonMsg);
            }
        });
    }

    private void toast(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static String encode(String value) {
        // A null value becomes an empty parameter rather than the text "null".
        return value == null ? "" : LoginSession.urlEncode(value);
    }
}
