/*
 * Status view that supplies status and message text, accepts a new message, and handles retry.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface StatusCallback {
    String getStatus();
    String getMessage();
    void setMessage(String message);
    void onRetry();
}
