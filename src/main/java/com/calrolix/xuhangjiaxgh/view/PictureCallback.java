/*
 * Picture view that shows a picture list, clears it, or refreshes it.
 */
package com.calrolix.xuhangjiaxgh.view;

import com.example.ZhongxingLib.entity.cloudsmarttrip.Picture;

import java.util.List;

public interface PictureCallback {
    void showPictures(List<Picture> pictures);
    void clearPictures();
    void refreshPictures();
}
