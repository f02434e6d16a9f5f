/*
 * Starts a file download as soon as the object is constructed, saving the file under a
 * subdirectory of the app's external files directory and reporting the outcome through a
 * NetCallback.
 */
package com.example.Command.c.a;

import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetClient;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.example.Command.R;

import java.io.File;

/**
 * 文件下载类，将下载的文件放在应用外部存储files目录下的子目录中
 */
public class FileDownloader {
    public FileDownloader(Context context, String url, boolean refresh,
                          String subPath, final String fileName, final NetCallback callback) {
        String filePath = null;
        try {
            // getExternalFilesDir returns null when external storage is not available; the
            // resulting exception is caught, reported as NETWORK_ERROR, and no download starts.
            filePath = context.getExternalFilesDir(null).getAbsolutePath()
                    + File.separator + subPath;
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(NetworkReasonEnums.NETWORK_ERROR, context.getString(R.string.str_data_load_error));
            return;
        }

        File file = new File(filePath);
        // Creates subPath and any missing parent directories before the download writes into it.
        if (!file.exists()) {
            file.mkdirs();
        }

        NetClient netClient = new NetClient(context);
        netClient.downloadFile(url, filePath, fileName, refresh, true, true,
                new ResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // response is handed on unchanged as the single success value.
                        callback.onSuccess(response);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums netReason, String msg) {
                        callback.onFailure(netReason, msg);
                    }
                });
    }

}
