// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.Overlay: something drawn on a BaiduMap
// (marker, circle, polyline), with visibility and a Bundle of extra info.
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {

    BaiduMap map;
    private boolean visible = true;
    private Bundle extraInfo;

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        changed();
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    /** Takes the overlay off its map; later changes to it are no longer drawn. */
    public void remove() {
        if (map != null) {
            BaiduMap m = map;
            map = null;
            m.removeOverlay(this);
        }
    }

    /** True once the overlay was removed (by remove or BaiduMap.clear). */
    public boolean isRemoved() {
        return map == null;
    }

    void changed() {
        if (map != null) {
            map.overlayChanged();
        }
    }
}
