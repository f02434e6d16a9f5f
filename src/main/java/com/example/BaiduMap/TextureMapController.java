/*
 * Does the same job as BaiduMapController, but for a TextureMapView. It keeps the last single
 * marker and the last group marker in separate fields. Overlays are added from a list, through a
 * method marked deprecated. showInfoView takes no type argument and leaves viewAdded as it is.
 * Each lifecycle method runs the base class version before the view's own, and attachMap must run
 * before anything that touches textureMapView or baiduMap.
 */
package com.example.BaiduMap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.example.BaiduMap.callback.MarkerCallback;

import java.util.List;

@SuppressLint("NewApi")
public class TextureMapController extends BaseBaiduMaps {
    /**
     * Stays null until attachMap runs.
     */
    private TextureMapView textureMapView = null;//地图控件
    private BaiduMap baiduMap;//图层控制器
    private View infoView;//信息View


    /**
     * Marker returned by the latest addMarker call.
     */
    Marker entityMarker;

    /**
     * Marker returned by the latest addMarkers call.
     */
    private Marker groupMarker;
    Overlay overlay = null;
    /**
     * Chooses between addView, on the first callback, and updateViewLayout, on later ones. Nothing
     * in this class sets it back to false.
     */
    boolean viewAdded = false;

    /**
     * The constructors only chain to each other; setup happens in attachMap and init.
     */
    public TextureMapController() {
        this(null);
    }

    private TextureMapController(View view) {
        this(view, -1);
    }

    private TextureMapController(View view, int xOffset) {
    }


    /**
     * Zoom outside 0 to 20 becomes 17: 25 gives 17, 12 stays 12. The zoom buttons follow visiable
     * directly.
     */
    private BaiduMap setupMap(float zoom, boolean visiable) {
        baiduMap = textureMapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        MapStatusUpdate mapStatusUpdate;
        if (zoom < 0 || zoom > 20) {
            mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17f);
        } else {
            mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        }
        textureMapView.showZoomControls(visiable);
        baiduMap.setMapStatus(mapStatusUpdate);
        return baiduMap;
    }

    /**
     * Every marker tap goes to handleMarkerClick, which always returns true.
     */
    private void setupMarkerClick() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return TextureMapController.this.handleMarkerClick(marker, true);
            }
        });
    }

    public BaiduMap attachMap(TextureMapView textureMapView, float zoom) {
        return attachMap(textureMapView, zoom, true);
    }

    /**
     * Unlike the MapView version, this leaves the view's clipping settings unchanged before
     * storing it and setting up the map.
     */
    public BaiduMap attachMap(TextureMapView textureMapView, float zoom, boolean visiable) {
        this.textureMapView = textureMapView;
        final BaiduMap baiduMap = setupMap(zoom, visiable);
        setupMarkerClick();
        return baiduMap;
    }



    public Marker addMarker(MarkerDataEntity markerDataEntity, boolean showView, int iconRes) {
        entityMarker = createMarker(markerDataEntity, showView, iconRes, baiduMap);
        return entityMarker;
    }

    public Marker addMarkers(List<MarkerDataEntity> markerDataEntities, int iconRes, MarkerCallback markerCallback) {
        groupMarker = addMarkersToMap(markerDataEntities,
                iconRes,
                textureMapView,
                baiduMap,
                markerCallback,
                new MarkerViewCallback() {
                    // Stores the popup in infoView, adds it once or re-lays it out afterwards, and
                    // brings it to the front.
                    @Override
                    public void onLayoutView(View view, MapViewLayoutParams params) {//设置View
                        infoView = view;
                        if (!viewAdded) {
                            textureMapView.addView(view, params);
                            viewAdded = true;
                        } else {
                            textureMapView.updateViewLayout(view, params);
                        }
                        view.bringToFront();
                        textureMapView.refreshDrawableState();
                    }
                });
        return groupMarker;
    }

    /**
     * 已废弃
     * @param markerDataEntities 设备数据结构（List）
     * @param layout 设备气泡
     * @param flash 是否闪烁
     */
    @Deprecated
    public Overlay addOverlay(List<MarkerDataEntity> markerDataEntities, int layout, boolean flash) {
        // Each callback adds or re-lays out the view, then refreshes and invalidates so the map
        // redraws.
        addOverlaysToMap(markerDataEntities,
                layout,
                flash,
                baiduMap,
                new MarkerViewCallback() {
                    public void onLayoutView(View view, MapViewLayoutParams params) {
                        if (!viewAdded) {
                            textureMapView.addView(view, params);
                            viewAdded = true;
                        } else {
                            textureMapView.updateViewLayout(view, params);
                        }
                        textureMapView.refreshDrawableState();
                        textureMapView.invalidate();
                    }
                });
        return overlay;
    }

    /**
     * Passing null asks the base class to hide the InfoWindow.
     */
    public void clearView() {
        this.showInfoView(null);
    }

    public void setMapType(int mapType) {
        baiduMap.setMapType(mapType);
        textureMapView.invalidate();
    }

    /**
     * Clears any info view after the base initialisation.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        clearView();
    }

    /**
     * The callback hides the map's InfoWindow when the base class asks for it. viewAdded is not
     * changed here.
     */
    public void showInfoView(View infoView) {
        showPopupView(infoView, new InfoWindowCallback() {
            @Override
            public void onHideInfoWindow() {
                baiduMap.hideInfoWindow();
            }
        });
    }

    public void moveToLocation(LatLng latLng) {
        super.animateTo(latLng, baiduMap);
    }

    public void setTrafficEnabled(boolean show) {
        baiduMap.setTrafficEnabled(show);
        textureMapView.invalidate();
    }

    /**
     * Only visible markers get their info shown; the result is true either way.
     */
    public boolean handleMarkerClick(Marker marker, boolean invokeCallback) {
        if (marker.isVisible()) {
            showMarkerInfo(marker,
                    invokeCallback,
                    baiduMap,
                    new MarkerViewCallback() {
                        @Override
                        public void onLayoutView(View view, MapViewLayoutParams params) {
                            if (!viewAdded) {
                                textureMapView.addView(view, params);
                                viewAdded = true;
                            } else {
                                textureMapView.updateViewLayout(view, params);
                            }
                        }
                    });
        }
        return true;
    }

    /**
     * Hides the popup, if one was added, before baiduMap.clear() removes everything from the map.
     */
    public void clearMap() {
        if (viewAdded) {
            if (getPopupView() != null)
                getPopupView().setVisibility(View.GONE);
            viewAdded = true;
        }
        baiduMap.clear();
    }

    /**
     * Each lifecycle method runs the base version first, then forwards the event to
     * textureMapView.
     */
    @Override
    public void resumeMap() {
        super.resumeMap();
        textureMapView.onResume();
    }

    @Override
    public void pauseMap() {
        super.pauseMap();
        textureMapView.onPause();
    }

    @Override
    public void destroyMap() {
        super.destroyMap();
        textureMapView.onDestroy();
    }

}
