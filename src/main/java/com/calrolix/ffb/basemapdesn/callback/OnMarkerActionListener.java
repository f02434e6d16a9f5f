package com.calrolix.ffb.basemapdesn.callback;

/**
 * A button of a marker's popup was pressed. actType names the button (see
 * BaseBaiduMaps.ACTION_*) and object is the marker's entity.
 */
public interface OnMarkerActionListener {
    <T> void onMarkerAction(int actType, T object);
}
