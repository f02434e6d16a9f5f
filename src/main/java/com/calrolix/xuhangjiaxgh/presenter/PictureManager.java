/*
 * Two requests, each started by the screen: loadPictures fetches one device's list and
 * deletePicture removes one picture by id. The manager keeps no list of its own. After a delete it
 * does not reload anything itself; it only calls refreshPictures and leaves the reload to the
 * screen.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.view.PictureCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures taken by the device. The pictures of a device (GetPictureList) go to showPictures; a
 * failed load shows its message and calls clearPictures. A deleted picture is reported through
 * refreshPictures on the main thread; a failed delete only shows its message.
 */
public class PictureManager {

    private Context context;
    private PictureCallback callback;

    public PictureManager(Context context, PictureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadPictures(String macId) {
        // The device id is URL-encoded so that characters such as & cannot split the query.
        ApiRequest.request(context, "GetPictureList&macid=" + LoginSession.urlEncode(macId),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        List<Picture> pictures = new ArrayList<>();
                        // Each element gets its own Gson parse. Nothing here catches a parse
                        // error, so a malformed element stops the loop before showPictures is
                        // reached.
                        for (Object item : list) {
                            pictures.add(new Gson().fromJson(String.valueOf(item), Picture.class));
                        }
                        // An empty reply still reaches showPictures, with an empty list. Only a
                        // failed request calls clearPictures.
                        callback.showPictures(pictures);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        callback.clearPictures();
                    }
                });
    }

    public void deletePicture(String pictureId) {
        // A null id becomes an empty string before encoding, so the request is still sent, with an
        // empty id value.
        ApiRequest.request(context, "DeletePicture&id=" + LoginSession.urlEncode(pictureId == null ? "" : pictureId),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        // The reply's content is not read; any successful reply counts as a
                        // completed delete.
                        callback.refreshPictures();
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
