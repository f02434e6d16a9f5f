package com.calrolix.xuhangjiaxgh.view;

/**
 * Form-like view; callers read the trip fields and can clear or update them.
 */
public interface NavigationView {
    void reset();
    String getOrigin();
    String getDestination();
    String getRemark();
    String getPlateNumber();
    String getStatus();
    void setStatus(String status);
}
