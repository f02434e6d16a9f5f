// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: the controller of one MapView.
// It keeps the overlays, the camera (MapStatus), map type, traffic flag and listeners, and passes
// taps from the view to the marker-click and map-click listeners. No map tiles exist; the view
// draws only the overlays. Positions are placed with a flat projection around the camera centre:
// at zoom z one density-independent pixel covers 2^(18 - z) metres.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 21f;
    private static final double METERS_PER_DEGREE = 111320.0;

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private LatLngBounds pendingBounds;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean trafficEnabled;
    private boolean loaded;

    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * The type is only stored here, and the map looks the same for every type. In the SDK,
     * MAP_TYPE_SATELLITE switches the map to satellite imagery.
     */
    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * The flag is only stored here, and nothing is drawn for it. The SDK shows a live traffic
     * layer over the map when this is on.
     */
    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        if (update.bounds != null) {
            if (view.getWidth() == 0 || view.getHeight() == 0) {
                // Fitted once the view has a size.
                pendingBounds = update.bounds;
                changeStatus(update.bounds.getCenter(), status.zoom);
            } else {
                fitBounds(update.bounds);
            }
            return;
        }
        LatLng target = update.target != null ? update.target : status.target;
        float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
        changeStatus(target, zoom);
    }

    /** The stand-in does not animate: the change is applied at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        overlayChanged();
        return overlay;
    }

    /** The screen position of a map position (SDK: Projection.toScreenLocation / fromScreenLocation). */
    public Projection getProjection() {
        return new Projection(this);
    }

    /** Stand-in only (the SDK has no such call): the overlays now on the map, for tests. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    /** No SDK info window is ever shown by the stand-in; popups are child views of the MapView. */
    public void hideInfoWindow() {
    }

    /** Removes every overlay. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        overlayChanged();
    }

    // ---- used by the overlays and the MapView ----

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        overlayChanged();
    }

    void overlayChanged() {
        view.invalidate();
    }

    List<Overlay> overlays() {
        return overlays;
    }

    void onViewSized() {
        if (pendingBounds != null) {
            LatLngBounds bounds = pendingBounds;
            pendingBounds = null;
            fitBounds(bounds);
        }
        // This runs once, as soon as the view first has a size. The SDK calls its map-loaded
        // callback only after the map itself has finished loading.
        if (!loaded) {
            loaded = true;
            if (loadedCallback != null) {
                loadedCallback.onMapLoaded();
            }
        }
    }

    /** Moves the centre by a drag of (dx, dy) pixels. */
    void panBy(float dx, float dy) {
        double mpp = metersPerPixel();
        double lat = status.target.latitude + dy * mpp / METERS_PER_DEGREE;
        double lng = status.target.longitude - dx * mpp / (METERS_PER_DEGREE * cosLat(status.target.latitude));
        changeStatus(new LatLng(clampLat(lat), lng), status.zoom);
    }

    void zoomBy(float delta) {
        changeStatus(status.target, status.zoom + delta);
    }

    /** A tap: the topmost visible marker under it gets it, otherwise the map-click listener. */
    void tap(float x, float y) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            Overlay overlay = overlays.get(i);
            if (overlay instanceof Marker && overlay.isVisible() && view.markerHit((Marker) overlay, x, y)) {
                if (markerClickListener != null && markerClickListener.onMarkerClick((Marker) overlay)) {
                    return;
                }
                break;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    double metersPerPixel() {
        return Math.pow(2, 18 - status.zoom) / view.getResources().getDisplayMetrics().density;
    }

    float[] toScreen(LatLng p) {
        double mpp = metersPerPixel();
        double dx = (p.longitude - status.target.longitude) * METERS_PER_DEGREE * cosLat(status.target.latitude);
        double dy = (p.latitude - status.target.latitude) * METERS_PER_DEGREE;
        return new float[]{(float) (view.getWidth() / 2.0 + dx / mpp), (float) (view.getHeight() / 2.0 - dy / mpp)};
    }

    LatLng fromScreen(float x, float y) {
        double mpp = metersPerPixel();
        double dx = (x - view.getWidth() / 2.0) * mpp;
        double dy = (view.getHeight() / 2.0 - y) * mpp;
        double lat = status.target.latitude + dy / METERS_PER_DEGREE;
        double lng = status.target.longitude + dx / (METERS_PER_DEGREE * cosLat(status.target.latitude));
        return new LatLng(clampLat(lat), lng);
    }

    private void fitBounds(LatLngBounds bounds) {
        LatLng center = bounds.getCenter();
        double widthM = (bounds.northeast.longitude - bounds.southwest.longitude) * METERS_PER_DEGREE * cosLat(center.latitude);
        double heightM = (bounds.northeast.latitude - bounds.southwest.latitude) * METERS_PER_DEGREE;
        float density = view.getResources().getDisplayMetrics().density;
        // Leave a fifth of the view free around the bounds.
        double mppX = widthM / (view.getWidth() * 0.8);
        double mppY = heightM / (view.getHeight() * 0.8);
        double mpp = Math.max(mppX, mppY);
        float zoom = mpp <= 0 ? status.zoom : (float) (18 - Math.log(mpp * density) / Math.log(2));
        changeStatus(center, zoom);
    }

    private void changeStatus(LatLng target, float zoom) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        status = new MapStatus(target, zoom);
        // Each change fires all three callbacks back to back, so a drag gives one
        // start-change-finish cycle per move. The SDK instead fires start once when the map begins
        // to move, change while it moves, and finish when it settles.
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        view.requestLayout();
        view.invalidate();
    }

    private static double cosLat(double lat) {
        return Math.max(0.01, Math.cos(Math.toRadians(lat)));
    }

    private static double clampLat(double lat) {
        return Math.max(-85, Math.min(85, lat));
    }
}
