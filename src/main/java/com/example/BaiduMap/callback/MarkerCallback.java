/*
 * Receives position updates from a track playback so a listener can keep its own progress display
 * in step with it.
 */
package com.example.BaiduMap.callback;

/**
 * Progress of a track playback (BaiduMapController.addMarkers). progress runs from 0 to the number
 * of points; when playback cannot advance any more the same value is reported again.
 * isProgramatically is true when the position was moved by the map rather than by playing.
 */
public interface MarkerCallback {
    void syncProgress(int progress, boolean isProgramatically);
}
