/*
 * Bridges a WebView map page and native code in both directions. Native code pushes state by
 * replacing the whole JSON string and calling refresh(). The page pulls that string back through
 * data(), so each show replaces what is displayed and never merges with it. Fence edits arrive on
 * the WebView's bridge thread and are re-posted to the main looper before the listener runs.
 * point() turns one entity into the page's point shape.
 */
package com.calrolix.ffb.desngooglemapjs.view;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.xuhangjiaxgh.util.DateUtils2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The map page of the Google map screens (assets/googlejs/map.html) in a WebView. The screen puts
 * what the page shows into one JSON object (show); the page reads it through the "app" bridge
 * (app.data()) when it loads and on each refresh(). Keys: "markers" [point], "path" [point] (a line),
 * "track" [point] and "stops" [index into track] (playback), "fence" {lat, lng, radius, status} and
 * "car" point (fence editor), "message"; a point is {lat, lng, name, lines: [text]}. The page hands a
 * changed fence to app.fence, which reaches the FenceListener on the main thread.
 */
public class JsMapPage {

    public static final String URL = "file:///android_asset/googlejs/map.html";

    public interface FenceListener {
        void onFence(double lat, double lng, int radius, int status);
    }

    private final WebView webView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * volatile because data() is called on the WebView's bridge thread while show writes on the UI
     * thread. It starts as an empty object, so a page that loads before any show still gets valid
     * JSON.
     */
    private volatile String data = "{}";
    private FenceListener fenceListener;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public JsMapPage(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "app");
        webView.loadUrl(URL);
    }

    public void setFenceListener(FenceListener listener) {
        fenceListener = listener;
    }

    public void show(JSONObject data) {
        this.data = data.toString();
        // This may run before the page has finished loading; the page then reads the same string
        // through data() when it loads.
        webView.evaluateJavascript("refresh()", null);
    }

    @JavascriptInterface
    public String data() {
        return data;
    }

    @JavascriptInterface
    public void fence(final double lat, final double lng, final int radius, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fenceListener != null) {
                    fenceListener.onFence(lat, lng, radius, status);
                }
            }
        });
    }

    /** A point of the page: position, name, and its time, state and speed as text lines. */
    public static JSONObject point(MarkerDataEntity e) {
        JSONObject p = new JSONObject();
        JSONArray lines = new JSONArray();
        // The position time comes first and the heart time is the fallback. For example, datetime
        // 0 with a positive heart_time gives the heart time's text, and both 0 give no time line.
        long time = e.getDatetime() > 0 ? e.getDatetime() : e.getHeart_time();
        if (time > 0) {
            lines.put(DateUtils2.formatTime(time));
        }
        String state = !TextUtils.isEmpty(e.getMotionDescription()) ? e.getMotionDescription() : e.getStatusStr();
        if (!TextUtils.isEmpty(state)) {
            lines.put(state);
        }
        if (!TextUtils.isEmpty(e.getSu())) {
            lines.put(e.getSu() + " km/h");
        }
        try {
            return p.put("lat", e.getLat()).put("lng", e.getLng()).put("name", e.getUser_name()).put("lines", lines);
        } catch (JSONException ex) {
            // put only throws for a non-finite number, such as a NaN or infinite lat or lng.
            throw new IllegalArgumentException(ex);
        }
    }
}
