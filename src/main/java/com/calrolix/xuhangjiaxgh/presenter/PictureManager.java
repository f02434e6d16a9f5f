package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnnetlib.session.ErrorMessages;
import com.calrolix.xuhangjiaxgh.R;
import com.calrolix.xuhangjiaxgh.view.PictureCallback;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Pictures taken by the device. A deleted picture is reported through refreshPictures on the main
 * thread; a failure only shows its message.
 */
public class PictureManager {

    private Context context;
    private PictureCallback callback;

    public PictureManager(Context context, PictureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void deletePicture(String pictureId) {
        String params = String.format("/GetDateServices.asmx/GetDate?method=DeletePicture&id=%s",
                encode(pictureId));
        new NetClient(context).request(params, true, false, false, new ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject root = new JSONObject(response);
                    if (root.getBoolean("success")) {
                        callback.refreshPictures();
                    } else {
                        String msg = ErrorMessages.getErrorMessage(context, root.optString("errorCode"));
                        showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
                    }
                } catch (Exception e) {
                    showToast(context.getString(R.string.str_data_format_error));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(NetworkReasonEnums reason, String msg) {
                showToast(TextUtils.isEmpty(msg) ? context.getString(R.string.str_data_load_error) : msg);
            }
        });
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
