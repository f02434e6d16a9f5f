/*
 * Every request goes to the same path and differs only in the method text, with the login's
 * identifiers added after it. The reply is parsed in one place into a flat list, so callers only
 * cast the elements. Network failures are forwarded unchanged, and reply failures are mapped to
 * RETURNFALSE or DATA_ERROR.
 */
package com.example.ZhongxingLib.api.request;

import android.content.Context;
import android.text.TextUtils;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.ffb.desnnetlib.session.LoginSession;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 通用平台请求：{@code /GetDateServices.asmx/GetDate?method=<method>}, followed by the
 * logged-in user's userId and mds when a login is stored. The method text may carry its own
 * "&name=value" pairs. Reply {@code {"success":true,"data":...}}: the callback gets a list of the
 * data's elements (text as text, objects and arrays as their JSON text; an object data gives one
 * element, no data an empty list). Reply {@code {"success":false,"errorCode":"..."}}: RETURNFALSE
 * with the ErrorMessages text (or the generic load-error text). Unreadable reply: DATA_ERROR.
 * Callbacks run on the main thread.
 */
public class ApiRequest {

    public static void request(final Context context, String method, final NetCallback callback) {
        // method is appended raw, so its own "&name=value" pairs stay intact; callers must encode
        // any values inside it themselves.
        StringBuilder path = new StringBuilder("/GetDateServices.asmx/GetDate?method=").append(method);
        User user = LoginSession.getLastLoginInfo(context);
        // Unlike CommandSender, a missing login or an empty field leaves the parameter out rather
        // than sending it empty.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getUserId())) {
                path.append("&userId=").append(encode(user.getUserId()));
            }
            if (!TextUtils.isEmpty(user.getMds())) {
                path.append("&mds=").append(encode(user.getMds()));
            }
        }
        new NetClient(context).request(path.toString(), true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                List<Object> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.getBoolean("success")) {
                        // optString gives "" when errorCode is missing, so such a reply still ends
                        // as RETURNFALSE, with the generic text.
                        String msg = ErrorMessages.getErrorMessage(context, json.optString("errorCode"));
                        if (TextUtils.isEmpty(msg)) {
                            msg = context.getString(R.string.str_data_load_error);
                        }
                        callback.onFailure(NetworkReasonEnums.RETURNFALSE, msg);
                        return;
                    }
                    // opt returns null when the key is absent, and JSONObject.NULL for
                    // "data":null; both give an empty list.
                    Object data = json.opt("data");
                    if (data instanceof JSONArray) {
                        JSONArray array = (JSONArray) data;
                        for (int i = 0; i < array.length(); i++) {
                            list.add(element(array.get(i)));
                        }
                    } else if (data != null && data != JSONObject.NULL) {
                        list.add(element(data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(NetworkReasonEnums.DATA_ERROR,
                            context.getString(R.string.str_data_format_error));
                    return;
                }
                // Outside the try, so an exception from the caller's onSuccess is not turned into
                // DATA_ERROR.
                callback.onSuccess(list);
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                callback.onFailure(reason, msg);
            }
        });
    }

    private static Object element(Object value) {
        // Example: data [1,"a",{"k":2}] gives the list 1, "a", "{\"k\":2}"; numbers and booleans
        // keep their JSON types.
        return (value instanceof JSONObject || value instanceof JSONArray) ? value.toString() : value;
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java runtime has, so the raw-value fallback is not expected
            // to be reached.
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
