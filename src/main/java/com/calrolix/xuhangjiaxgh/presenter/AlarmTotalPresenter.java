/*
 * Fetches one alarm type's recent alarms across the user's devices. It also provides loadItems,
 * the shared request-and-parse routine that AlarmBySortIdPresenter uses too. loadItems sends the
 * method through ApiRequest and parses each reply element into the requested class with Gson. It
 * always ends with exactly one onItemsLoaded call: either the parsed list, or an empty list after
 * a toast.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.ItemsCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.AlarmByCustidAndClassify;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarms of one classify among all devices of the user, over the last given minutes.
 * <p>
 * Request: {@code method=GetAlarmByCustidAndClassify&custid=&classify=&minutes=} (ApiRequest adds
 * userId and mds). Reply data: an array of
 * {@code {"macid","fullName","linkName","linkTel","ptime","addr","lat","lon"}}, newest first. The
 * list arrives through onItemsLoaded on the main thread; a failure shows a toast and delivers an
 * empty list.
 */
public class AlarmTotalPresenter {

    private Context context;
    private ItemsCallback callback;

    public AlarmTotalPresenter(Context context, ItemsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadAlarms(int minutes, int classify) {
        // The user id comes from the stored login and is URL-encoded. classify and minutes are
        // plain ints; for example, classify 3 with minutes 1440 asks for geofence alarms of the
        // last 1440 minutes.
        loadItems(context, "GetAlarmByCustidAndClassify&custid=" + LoginSession.urlEncode(AppConfig2.getUserId(context))
                + "&classify=" + classify + "&minutes=" + minutes, AlarmByCustidAndClassify.class, callback);
    }

    /**
     * The reply's elements read as items of the type, through onItemsLoaded on the main thread; a
     * failure shows a toast and delivers an empty list (also the alarms by type, AlarmBySortIdPresenter).
     */
    static <T> void loadItems(final Context context, String method, final Class<T> type, final ItemsCallback callback) {
        ApiRequest.request(context, method, new NetCallback.NetworkCallback() {
            @Override
            public void onSuccess(List list) {
                List<T> alarms = new ArrayList<>();
                try {
                    Gson gson = new Gson();
                    for (Object item : list) {
                        // Each element is parsed from its String.valueOf text, and one element
                        // that Gson cannot read fails the whole list.
                        alarms.add(gson.fromJson(String.valueOf(item), type));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure path is called directly, so a format error also shows a toast
                    // and delivers an empty list; the return stops onItemsLoaded from running
                    // twice.
                    onFailure(NetworkReasonEnums.DATA_ERROR, context.getString(R.string.str_data_format_error));
                    return;
                }
                callback.onItemsLoaded(alarms);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                callback.onItemsLoaded(new ArrayList<T>());
            }
        });
    }
}
