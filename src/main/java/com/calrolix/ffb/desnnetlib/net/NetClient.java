/*
 * Runs each request or download on a shared cached thread pool and reports back through one
 * Outcome posted to the main looper. attempt does the work in order: the network check, building
 * the address with toUrl, turning the query into a POST body when asked, the status check, and
 * reading the answer into a string or a file. request may call attempt twice, downloadFile only
 * once. IN_FLIGHT rises when a job is queued and falls only in deliver on the main thread, so it
 * counts each job until its listener has been called.
 */
package com.calrolix.ffb.desnnetlib.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.calrolix.ffb.desnnetlib.R;
import com.calrolix.ffb.desnnetlib.net.listener.ResponseListener;
import com.calrolix.ffb.desnutilslib.util.ToastUtils;
import com.calrolix.xuhangjiaxgh.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 网络请求：HTTP over HttpURLConnection on a background thread; the listener is called on the
 * main thread. A path such as "/GetDateServices.asmx/GetDate?method=..." is put after
 * AppConfig.serviceUrl; an address starting with http:// or https:// is used as it is.
 * <p>
 * Flags: isGet sends the query in the address (false posts it as a form body); showToast also
 * toasts a transport failure; retry makes one more attempt after an I/O failure or timeout.
 */
public class NetClient {

    /**
     * In milliseconds: 15 s to connect, and 30 s for each read to return data.
     */
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * A cached pool starts a new thread when none is idle, so requests do not wait for one
     * another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /** Requests and downloads started whose answer has not yet been handed on on the main thread. */
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public NetClient(Context context) {
        // The application context is kept when there is one, so a queued job does not hold an
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void request(final String pathOrUrl, final boolean isGet, final boolean showToast,
                        final boolean retry, final ResponseListener listener) {
        // Counted before queueing, so inFlight includes jobs that have not started yet.
        IN_FLIGHT.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Outcome outcome = attempt(pathOrUrl, isGet, null);
                // A second try happens only after a timeout or other exception; no network and
                // non-200 answers are final.
                if (outcome.retryable && retry) {
                    outcome = attempt(pathOrUrl, isGet, null);
                }
                deliver(outcome, showToast, listener);
            }
        });
    }

    /**
     * Saves the answer to dirPath/fileName and reports the file's path. Without refresh a file
     * already there (and not empty) is reported at once, without a request.
     * Each download writes a part file of its own, so downloads of one file may overlap.
     */
    public void downloadFile(final String pathOrUrl, final String dirPath, final String fileName,
                             final boolean refresh, final boolean isGet, final boolean showToast,
                             final ResponseListener listener) {
        IN_FLIGHT.incrementAndGet();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File target = new File(dirPath, fileName);
                // An existing non-empty file skips the request, but it is still delivered on the
                // main thread and counted down.
                if (!refresh && target.isFile() && target.length() > 0) {
                    deliver(Outcome.ok(target.getAbsolutePath()), showToast, listener);
                    return;
                }
                // Downloads are never retried.
                deliver(attempt(pathOrUrl, isGet, target), showToast, listener);
            }
        });
    }

    /** The number of requests and downloads whose answer has not yet been delivered. */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    /**
     * Joins base and path with one slash. A base ending in / plus a path starting with / loses one
     * slash, and a base without / plus a path without / gets one added. The other two cases are
     * joined unchanged. A null serviceUrl acts as empty, so the path is used alone.
     */
    static String toUrl(String pathOrUrl) {
        if (pathOrUrl.startsWith("http://") || pathOrUrl.startsWith("https://")) {
            return pathOrUrl;
        }
        String base = AppConfig.serviceUrl == null ? "" : AppConfig.serviceUrl;
        if (base.endsWith("/") && pathOrUrl.startsWith("/")) {
            return base + pathOrUrl.substring(1);
        }
        if (!base.isEmpty() && !base.endsWith("/") && !pathOrUrl.startsWith("/")) {
            return base + "/" + pathOrUrl;
        }
        return base + pathOrUrl;
    }

    private Outcome attempt(String pathOrUrl, boolean isGet, File target) {
        // A missing network fails at once and is not retried.
        if (!isConnected()) {
            return Outcome.fail(NetworkReasonEnums.NO_NETWORK, failText(), false);
        }
        HttpURLConnection connection = null;
        try {
            String address = toUrl(pathOrUrl);
            String body = null;
            // For a post, the query moves into the body: a?x=1&y=2 is posted to a with body
            // x=1&y=2. With isGet false and no '?', the request stays a plain GET.
            if (!isGet && address.indexOf('?') >= 0) {
                body = address.substring(address.indexOf('?') + 1);
                address = address.substring(0, address.indexOf('?'));
            }
            connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                // Written as UTF-8 to match the declared charset; the body is sent as it appeared
                // in the address, without encoding it again.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            // Only 200 counts as success. For example, 204 or 500 fails with the status in the
            // text and is not retried.
            if (status != HttpURLConnection.HTTP_OK) {
                return Outcome.fail(NetworkReasonEnums.HTTP_ERROR, failText() + " (HTTP " + status + ")", false);
            }
            InputStream in = connection.getInputStream();
            try {
                if (target == null) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    copy(in, bytes);
                    // The whole answer is read into memory and decoded as UTF-8.
                    return Outcome.ok(new String(bytes.toByteArray(), "UTF-8"));
                }
                File dir = target.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                // Created in the target's own directory, so the rename below stays within one
                // directory.
                File part = File.createTempFile("download", ".part", dir);
                FileOutputStream out = new FileOutputStream(part);
                try {
                    copy(in, out);
                } finally {
                    out.close();
                }
                // The old file is deleted first because renameTo may refuse to overwrite; the
                // target is briefly absent until the rename.
                if (target.exists()) {
                    target.delete();
                }
                if (!part.renameTo(target)) {
                    throw new IOException("cannot save " + target);
                }
                return Outcome.ok(target.getAbsolutePath());
            } finally {
                in.close();
            }
        } catch (SocketTimeoutException e) {
            // Caught ahead of the general catch so timeouts get their own reason; both kinds are
            // marked retryable.
            return Outcome.fail(NetworkReasonEnums.TIMEOUT, failText(), true);
        } catch (Exception e) {
            // Everything else, including a malformed address or a failed rename, becomes a
            // retryable network error.
            e.printStackTrace();
            return Outcome.fail(NetworkReasonEnums.NETWORK_ERROR, failText(), true);
        } finally {
            // Runs on every path, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8 * 1024];
        int count;
        // read returns -1 at the end of the stream; a blocking stream does not return 0 for a
        // non-empty buffer.
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Only a definite "no active network" counts; when the state cannot be read the request goes
     * ahead.
     */
    private boolean isConnected() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return true;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            // false when there is no active network or it is not connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return true;
        }
    }

    private String failText() {
        return context.getString(R.string.str_data_load_error);
    }

    private void deliver(final Outcome outcome, final boolean showToast, final ResponseListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Counted down before the listener runs, so a listener that reads inFlight no
                // longer sees its own job.
                IN_FLIGHT.decrementAndGet();
                // A null reason marks success; text is then the answer body or the saved file's
                // path, and otherwise it is the failure message.
                if (outcome.reason == null) {
                    listener.onResponse(outcome.text);
                } else {
                    // The listener gets the same message whether or not it was toasted.
                    if (showToast) {
                        ToastUtils.show(context, outcome.text);
                    }
                    listener.onFailure(outcome.reason, outcome.text);
                }
            }
        });
    }

    /**
     * The result of one attempt. retryable is true only for a timeout or another exception.
     */
    private static class Outcome {
        final NetworkReasonEnums reason;
        final String text;
        final boolean retryable;

        private Outcome(NetworkReasonEnums reason, String text, boolean retryable) {
            this.reason = reason;
            this.text = text;
            this.retryable = retryable;
        }

        static Outcome ok(String text) {
            return new Outcome(null, text, false);
        }

        static Outcome fail(NetworkReasonEnums reason, String text, boolean retryable) {
            return new Outcome(reason, text, retryable);
        }
    }
}
