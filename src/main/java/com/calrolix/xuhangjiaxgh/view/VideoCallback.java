package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Video;

import java.util.List;

/**
 * Shows a video list and plays one entry by its position in that list.
 */
public interface VideoCallback {
    void showVideos(List<Video> videos);
    void playVideo(int index);
}
