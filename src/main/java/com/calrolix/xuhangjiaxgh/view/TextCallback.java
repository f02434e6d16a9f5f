package com.calrolix.xuhangjiaxgh.view;

/**
 * Pushes the car state and the defence state as two independent strings.
 */
public interface TextCallback {
    void showCarState(String state);
    void showDefenceState(String state);
}
