package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.config.AppConfig2;
import com.calrolix.xuhangjiaxgh.view.ItemsCallback;
import com.example.ZhongxingLib.entity.AlarmByCustidAndClassify;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Alarms of one classify among all devices of the user, over the last given minutes.
 * <p>
 * Request: {@code method=GetAlarmByCustidAndClassify&custid=&classify=&minutes=}. Reply data: an
 * array of {@code {"macid","fullName","linkName","linkTel","ptime","addr","lat","lon"}}, newest
 * first. The list arrives through onItemsLoaded on the main thread; a failure shows a toast and
 * delivers an empty list.
 */
public class AlarmTotalPresenter {

    private Context context;
    private ItemsCallback callback;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public AlarmTotalPresenter(Context context, ItemsCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadAlarms(int minutes, int classify) {
        String params;
        try {
            String userId = AppConfig2.getUserId(context);
            params = String.format("/GetDateServices.asmx/GetDate?method=GetAlarmByCustidAndClassify&custid=%s&classify=%s&minutes=%s",
                    URLEncoder.encode(userId == null ? "" : userId, "UTF-8"), classify, minutes);
        } catch (Exception e) {
            e.printStackTrace();
            fail(context.getString(R.string.str_data_format_error));
            return;
        }
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        List<AlarmByCustidAndClassify> alarms = new Gson().fromJson(root.getJSONArray("data").toString(),
                                new TypeToken<List<AlarmByCustidAndClassify>>() {
                                }.getType());
                        deliver(alarms == null ? new ArrayList<AlarmByCustidAndClassify>() : alarms);
                    } else {
                        String msg = ErrorMessages.getErrorMessage(context, root.optString("errorCode"));
                        fail(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail(context.getString(R.string.str_data_format_error));
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                fail(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
            }
        });
    }

    private void deliver(final List<AlarmByCustidAndClassify> alarms) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onItemsLoaded(alarms);
            }
        });
    }

    private void fail(final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                callback.onItemsLoaded(new ArrayList<AlarmByCustidAndClassify>());
            }
        });
    }
}
