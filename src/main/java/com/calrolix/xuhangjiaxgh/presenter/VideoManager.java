/*
 * Loads a device's video list on demand and passes it to the view sorted newest first. Nothing is
 * kept between calls, and no request numbering drops an earlier call's answer. Failures never
 * reach the view, only a toast.
 */
package com.calrolix.xuhangjiaxgh.presenter;

import android.content.Context;
import android.widget.Toast;

import com.calrolix.ffb.desnnetlib.net.NetCallback;
import com.calrolix.ffb.desnnetlib.net.NetworkReasonEnums;
import com.calrolix.ffb.desnnetlib.session.LoginSession;
import com.calrolix.xuhangjiaxgh.view.VideoCallback;
import com.example.ZhongxingLib.api.request.ApiRequest;
import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Videos recorded by the device: the videos of a device (GetVideoList) go to showVideos, newest
 * (largest Time) first. A failure only shows its message.
 */
public class VideoManager {

    private Context context;
    private VideoCallback callback;

    public VideoManager(Context context, VideoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadVideos(String macId) {
        // macId is encoded as given. The caller chooses the device; this class does not read the
        // current one.
        ApiRequest.request(context, "GetVideoList&macid=" + LoginSession.urlEncode(macId),
                new NetCallback.NetworkCallback() {
                    @Override
                    public void onSuccess(List list) {
                        List<Video> videos = new ArrayList<>();
                        for (Object item : list) {
                            // Each item's string form is parsed on its own into a Video, outside
                            // any try.
                            videos.add(new Gson().fromJson(String.valueOf(item), Video.class));
                        }
                        Collections.sort(videos, new Comparator<Video>() {
                            @Override
                            public int compare(Video a, Video b) {
                                // The arguments are swapped for descending order, so Times 100 and
                                // 200 put 200 first. Long.compare avoids the overflow a
                                // subtraction could hit.
                                return Long.compare(b.Time, a.Time);
                            }
                        });
                        callback.showVideos(videos);
                    }

                    @Override
                    public void onFailure(NetworkReasonEnums reason, String msg) {
                        // Only a toast is shown. showVideos is not called, so the view keeps what
                        // it showed before.
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
