package com.calrolix.xuhangjiaxgh.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.BalanceCallback;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Balance;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * The alarm notification settings: the SMS/phone notification balance and the area alarm of the
 * current device (an alarm when the device leaves the chosen province/city).
 * <p>
 * Requests: {@code GetAlarmNotifyBalance&userId=} (data: a Balance object),
 * {@code GetAlarmArea&macid=} (data: the area name, "" for none) and
 * {@code SetAlarmArea&macid=&regionName=} ("" switches the area alarm off). Both loads start at
 * construction. The balance comes through showBalance; the area name through showError, after
 * each load, change or cancelled choice (so the screen's toggle always matches the saved area).
 * Callbacks arrive on the main thread; failures show a toast.
 */
public class AlarmSettingPresenter {

    private Context context;
    private BalanceCallback callback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private String areaName = "";

    /**
     * context must be an Activity: the area dialog is built from it.
     */
    public AlarmSettingPresenter(Context context, BalanceCallback callback) {
        this.context = context;
        this.callback = callback;
        loadBalance();
        loadArea();
    }

    /**
     * Asks for the province or city name and saves it as the area.
     */
    public void selectArea() {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setText(areaName);
        new AlertDialog.Builder(context)
                .setTitle(R.string.str_area_alarm)
                .setView(input)
                .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveArea(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showArea(areaName);
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void clearArea() {
        saveArea("");
    }

    private void loadBalance() {
        String userId = AppConfig2.getUserId(context);
        request("GetAlarmNotifyBalance&userId=" + encode(userId), new Reply() {
            @Override
            public void onData(JSONObject root) throws Exception {
                final Balance balance = new Gson().fromJson(root.getJSONObject("data").toString(), Balance.class);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.showBalance(balance);
                    }
                });
            }

            @Override
            public void onError(String msg) {
                toast(msg);
            }
        });
    }

    private void loadArea() {
        request("GetAlarmArea&macid=" + encode(AppConfig2.getMacId(context)), new Reply() {
            @Override
            public void onData(JSONObject root) {
                showArea(root.isNull("data") ? "" : root.optString("data"));
            }

            @Override
            public void onError(String msg) {
                toast(msg);
                showArea(areaName);
            }
        });
    }

    private void saveArea(final String name) {
        request("SetAlarmArea&macid=" + encode(AppConfig2.getMacId(context)) + "&regionName=" + encode(name), new Reply() {
            @Override
            public void onData(JSONObject root) {
                showArea(name);
            }

            @Override
            public void onError(String msg) {
                toast(msg);
                showArea(areaName);
            }
        });
    }

    private void showArea(final String name) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                areaName = name;
                callback.showError(name);
            }
        });
    }

    private interface Reply {
        void onData(JSONObject root) throws Exception;

        void onError(String msg);
    }

    private void request(String query, final Reply reply) {
        new NetClient(context).request("/GetDateServices.asmx/GetDate?method=" + query, true, false, false,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject root = new JSONObject(response);
                            if (root.getBoolean("success")) {
                                reply.onData(root);
                            } else {
                                String msg = ErrorMessages.getErrorMessage(context, root.optString("errorCode"));
                                reply.onError(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reply.onError(context.getString(R.string.str_data_format_error));
                        }
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        reply.onError(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                    }
                });
    }

    private void toast(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
