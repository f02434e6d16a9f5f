/*
 * Stand-in for the WeChat Pay helper of the WeChat SDK pay sample (net.sourceforge.simcpux): it
 * would hand a prepaid order to the WeChat app and report the payment result code (0 paid, -1
 * failed, -2 cancelled, 800 duplicate order id). This stand-in never pays: every send() ends with
 * the "failed" code -1, delivered on the main thread. Only a test's own call to
 * setNextResultForTest may choose another code, for the next send() alone.
 */
package net.sourceforge.simcpux;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WXPayHelper {

    private static final int RESULT_FAILED = -1;

    public interface OnPayResultListener {
        void onPayResult(int result);
    }

    private static Integer nextResultForTest;

    private final OnPayResultListener listener;

    private WXPayHelper(OnPayResultListener listener) {
        this.listener = listener;
    }

    public static WXPayHelper createPay(Context context, String partnerId, String prepayId,
                                        String nonceStr, String timeStamp, String packageValue,
                                        String sign, String extData, OnPayResultListener listener) {
        return new WXPayHelper(listener);
    }

    /**
     * For tests only: the result code the next send() reports instead of the failure.
     */
    public static synchronized void setNextResultForTest(int resultCode) {
        nextResultForTest = resultCode;
    }

    private static synchronized int takeResult() {
        int result = nextResultForTest != null ? nextResultForTest : RESULT_FAILED;
        nextResultForTest = null;
        return result;
    }

    public void send() {
        final int result = takeResult();
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(result);
            }
        });
    }
}
