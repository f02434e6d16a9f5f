/*
 * Wraps a Baidu MapView so callers can attach it, add markers, marker groups, overlays and info
 * popups, move the camera and forward lifecycle events. attachMap must run first, because it
 * stores mapView and fills baiduMap, and nearly every other method dereferences one or both.
 * Drawing is handed to inherited BaseBaiduMaps helpers, which call back with a view and its layout
 * params. Most callbacks add their view to the map once, tracked by the shared viewAdded flag, and
 * after that only re-lay it out. showInfoView resets the flag, so the next callback adds a view
 * again.
 */
package com.example.BaiduMap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.entity.ServiceProvider;
import com.example.BaiduMap.callback.MarkerCallback;

import java.util.List;
import java.util.TreeMap;

/**
 * The inherited helpers do the marker, overlay, popup and animation work, and this instance is
 * registered as the map's load callback and status-change listener in setupMap.
 */
@SuppressLint("NewApi")
public class BaiduMapController extends BaseBaiduMaps {

    /**
     * Stays null until attachMap, so lifecycle, map-type and traffic calls made earlier would
     * fail.
     */
    private MapView mapView = null;//地图控件
    private BaiduMap baiduMap;//图层控制器
    private View infoView;//信息View

    /**
     * Holds the marker most recently returned by addMarkers.
     */
    private Marker marker;
    Overlay overlay = null;
    /**
     * While false, the next layout callback calls addView; once true, callbacks call
     * updateViewLayout instead. showInfoView sets it back to false.
     */
    boolean viewAdded = false;


    /**
     * The constructors only chain to each other and do no setup; attachMap and init do the real
     * work.
     */
    public BaiduMapController() {
        this(null);
    }

    private BaiduMapController(View view) {
        this(view, -1);
    }

    private BaiduMapController(View view, int xOffset) {
    }


    /**
     * Reads the BaiduMap from mapView, so mapView must already be set. It also forces the normal
     * map type with traffic off before applying the zoom.
     */
    private BaiduMap setupMap(float zoom, boolean visiable) {
        baiduMap = mapView.getMap();
        baiduMap.setOnMapLoadedCallback(this);
        baiduMap.setOnMapStatusChangeListener(this);
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setTrafficEnabled(false);
        MapStatusUpdate mapStatusUpdate;
        // Out-of-range zoom falls back to 17: -1 gives 17, 20 stays 20, and 21 gives 17.
        if (zoom < 0 || zoom > 20) {
            mapStatusUpdate = MapStatusUpdateFactory.zoomTo(17f);
        } else {
            mapStatusUpdate = MapStatusUpdateFactory.zoomTo(zoom);
        }

        // visiable decides whether the map's built-in zoom buttons are shown.
        if (visiable){
            mapView.showZoomControls(true);
        }else {
            mapView.showZoomControls(false);
        }

        baiduMap.setMapStatus(mapStatusUpdate);


        return baiduMap;
    }

    /**
     * Sends every marker tap to handleMarkerClick with invokeCallback set to true. That method
     * always returns true, so every tap counts as handled.
     */
    private void setupMarkerClick() {
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return BaiduMapController.this.handleMarkerClick(marker, true);
            }
        });
    }

    /**
     *
     * @param mapView 这个地图控件，单独拿出来：mapView
     * @param zoom 地图的缩放级别
     * @return 直接返回：baiduMap
     */
    public BaiduMap attachMap(MapView mapView, float zoom) {
        return attachMap(mapView, zoom, true);
    }

    /**
     * Turns off padding and child clipping so popup views added as children of the map can draw
     * past its bounds. It then stores the view, sets up the map and registers the marker click
     * listener. The returned BaiduMap is the same one kept in the baiduMap field.
     */
    public BaiduMap attachMap(MapView mapView, float zoom, boolean visiable){
        mapView.setClipToPadding(false);
        mapView.setClipChildren(false);
        this.mapView = mapView;
        final BaiduMap baiduMap = setupMap(zoom, visiable);

        setupMarkerClick();
        return baiduMap;
    }


    /**
     * 添加设备的标点--点标记／气泡View
     * @param entity 地图上显示的数据结构，包含设备所有的信息
     * @param showView true=显示view
     * @return marker
     */
    public Marker addMarker(MarkerDataEntity entity, boolean showView, int iconRes) {
        // Uses the baiduMap field, so attachMap has to be called first.
        return createMarker(entity, showView, iconRes, baiduMap);
    }

    /**
     * 气泡View
     * @param markerDataEntities 地图上显示的数据结构，包含设备所有的信息
     */
    public Marker addMarkers(List<MarkerDataEntity> markerDataEntities, int iconRes, MarkerCallback markerCallback) {

       // The callback stores the popup in infoView, adds it or re-lays it out depending on
       // viewAdded, and brings it to the front so it draws above the map's other children.
       marker = addMarkersToMap(
                markerDataEntities,
                iconRes,
                mapView,
                baiduMap,
                markerCallback,
                new MarkerViewCallback() {
                    public void onLayoutView(View view, MapViewLayoutParams params) {
                        infoView = view;
                        if (!viewAdded) {
                            mapView.addView(view, params);
                            viewAdded = true;
                        } else {
                            mapView.updateViewLayout(view, params);
                        }

                        view.bringToFront();
                        mapView.refreshDrawableState();
                    }
                });
        return marker;
    }


    /**
     *
     * @param markerDataEntity 地图上显示的数据结构，包含设备所有的信息
     * @param layout 具体布局的结构
     */
    public Overlay addOverlay(MarkerDataEntity markerDataEntity, int layout, boolean flash) {
        // Uses the same add-once, then re-layout pattern as addMarkers, but without bringing the
        // view to the front.
        addOverlayToMap(markerDataEntity, layout, mapView, flash, baiduMap,
                new BaseBaiduMaps.MarkerViewCallback() {
                    public void onLayoutView(View view, MapViewLayoutParams params) {
                        if (!viewAdded) {
                            mapView.addView(view, params);
                            viewAdded = true;
                        } else {
                            mapView.updateViewLayout(view, params);
                        }

                    }
                });
        return overlay;
    }

    /**
     * Passing null to showInfoView hides the InfoWindow, and it also resets viewAdded.
     */
    public void clearView() {
        this.showInfoView(null);
    }

    /**
     * invalidate forces the view to redraw with the new map type.
     */
    public void setMapType(int mapType) {
        baiduMap.setMapType(mapType);
        mapView.invalidate();
    }

    /**
     * Clears any info view after the base initialisation, which leaves viewAdded false.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        clearView();
    }

    /**
     * 显示信息View，传null时隐藏InfoWindow
     */
    public void showInfoView(View infoView) {
        showInfoView(infoView, -1);
    }


    /**
     * Resets viewAdded before the base class shows the popup, so the next layout callback adds its
     * view again. The callback hides the map's InfoWindow whenever the base class asks for it. The
     * one-argument overload passes -1 as type.
     */
    public void showInfoView(View infoView, int type) {
        viewAdded = false;
        super.showPopupView(infoView, type, new BaseBaiduMaps.InfoWindowCallback() {
            @Override
            public void onHideInfoWindow() {//调用baiduMap　方法
                baiduMap.hideInfoWindow();
            }
        });
    }

    public void moveToLocation(LatLng latLng) {
        super.animateTo(latLng, baiduMap);
    }

    /**
     * Like the one-argument form, but also hands radius to the base animateTo.
     */
    public void moveToLocation(LatLng latLng, int radius) {
        super.animateTo(latLng, radius, baiduMap);
    }

    public interface MapClickListener {
        void onMapClick(LatLng ll);
    }

    /**
     * Registration is done by the base class on baiduMap, so this needs attachMap first.
     */
    public void setMapClickListener(final MapClickListener mapClickListener) {
        registerMapClickListener(mapClickListener, baiduMap);
    }

    /**
     * 根据LatLon，在添加Marker
     * @param providers
     */
    public void addServiceProviders(List<ServiceProvider> providers) {
        // The layout callback is empty, so this path never adds a view to the map or changes
        // viewAdded.
        addServiceProviderMarkers(providers,
                baiduMap,
                new ViewCallback() {
                    public void onLayoutView(View view, MapViewLayoutParams params) {
                    }
                });
    }

    /**
     * Both addMarkerGroup and addMarkerTree are synchronized on this controller, so two group or
     * tree loads on one instance never run at the same time.
     */
    public synchronized void addMarkerGroup(final List<MarkerDataEntity> markerDataEntities, final int iconRes, int zoom) {

        addMarkerGrid(markerDataEntities, iconRes, baiduMap, zoom, true, new ViewCallback() {
            @Override
            public void onLayoutView(View view, MapViewLayoutParams params) {
                if (!viewAdded){
                    mapView.addView(view, params);
                    viewAdded = true;

                }else {
                    mapView.updateViewLayout(view, params);
                }

                // Refreshing and invalidating makes the map redraw with the updated child view.
                mapView.refreshDrawableState();
                mapView.invalidate();
            }
        });
    }


    /**
     * Same add-or-relayout callback as addMarkerGroup. viewShow is passed through to the base
     * helper.
     */
    public synchronized void addMarkerTree(final TreeMap<Integer, TreeMap<String, MarkerDataEntity>> data, final int zoom, boolean viewShow) {
        addMarkerTreeToMap(data, baiduMap, zoom, viewShow, new ViewCallback() {
            @Override
            public void onLayoutView(View view, MapViewLayoutParams params) {//设置View
                if (!viewAdded) {
                    mapView.addView(view, params);
                    viewAdded = true;
                } else {
                    mapView.updateViewLayout(view, params);
                }

                mapView.refreshDrawableState();
                mapView.invalidate();
            }
        });
    }

    /**
     * invalidate redraws the map after the traffic layer is toggled.
     */
    public void setTrafficEnabled(boolean show) {
        baiduMap.setTrafficEnabled(show);
        mapView.invalidate();
    }

    public boolean handleMarkerClick(Marker marker) {
        return handleMarkerClick(marker, true);
    }

    /**
     * Info is shown only for visible markers; a hidden marker shows nothing but still returns
     * true. The callback follows the add-once, then re-layout pattern.
     */
    public boolean handleMarkerClick(Marker marker, boolean invokeCallback) {
        if (marker.isVisible()) {
            showMarkerInfo(marker,
                    invokeCallback,
                    baiduMap, new MarkerViewCallback() {
                        @Override
                        public void onLayoutView(View view, MapViewLayoutParams params) {
                            if (!viewAdded) {
                                mapView.addView(view, params);
                                viewAdded = true;
                            } else {
                                mapView.updateViewLayout(view, params);
                            }


                        }
                    });
        }
        return true;
    }

    /**
     * Hides the popup view only if a view was added, then baiduMap.clear() removes everything
     * drawn on the map.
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
     * The three lifecycle methods pass the host's events straight to mapView, so attachMap must
     * have run first.
     */
    @Override
    public void resumeMap() {
        mapView.onResume();
    }

    @Override
    public void pauseMap() {
        mapView.onPause();
    }

    @Override
    public void destroyMap() {
        mapView.onDestroy();
    }

}
