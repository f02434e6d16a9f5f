/*
 * Lets the map controllers share marker, popup, fence, playback, location and geocoding work on
 * whatever BaiduMap they pass in. Markers are kept per icon resource in markerGroups, with
 * markerIcons mapping each marker back to its current icon. Replacing a group keeps an open popup
 * on the same car, matched by SIM id or by coordinates. The popup is one lazily built FrameLayout
 * that is either the info layout bound to a marker's entity or a view supplied by the caller.
 * Track playback steps through a list of points on a main-thread Handler, and it is stopped by
 * pauseMap and destroyMap. Location requests and reverse geocoding run through a LocationClient
 * and a single-thread executor, and their results are delivered to listeners.
 */
package com.example.BaiduMap;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapViewLayoutParams;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.calrolix.ffb.basemapdesn.callback.OnMarkerActionListener;
import com.calrolix.ffb.basemapdesn.entity.BMUserTypeConfig;
import com.calrolix.ffb.basemapdesn.entity.MarkerDataEntity;
import com.calrolix.ffb.basemapdesn.entity.ServiceProvider;
import com.calrolix.ffb.basemapdesn.listener.OnAddressListener;
import com.calrolix.ffb.basemapdesn.util.geocode.GeocodeRequests;
import com.calrolix.xuhangjiaxgh.R;
import com.example.BaiduMap.callback.MarkerCallback;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Map work shared by BaiduMapController and TextureMapController. The subclasses own the map
 * view and hand their BaiduMap to each call; the base keeps the markers (grouped by icon
 * resource, each carrying its MarkerDataEntity in its extra Bundle under "markerDataEntity"), the
 * one popup view, the fence circle, the track playback and the location client.
 * <p>
 * The popup is a single view for the controller's whole life: every layout callback receives the
 * same view, so a subclass adds it to its map view once and afterwards only updates its layout.
 * init(Context) must come before popups, locations and addresses; without it they are skipped.
 */
public abstract class BaseBaiduMaps implements BaiduMap.OnMapLoadedCallback, BaiduMap.OnMapStatusChangeListener {

    /** Key of the MarkerDataEntity in a marker's extra Bundle. */
    public static final String KEY_MARKER_ENTITY = "markerDataEntity";

    /** Popup buttons, reported through OnMarkerActionListener.onMarkerAction. */
    public static final int ACTION_LOCATE = 1;
    public static final int ACTION_SIM = 4;
    public static final int ACTION_REFRESH = 5;

    /** setMode: during playback the map keeps the moving marker in the centre. */
    public static final int MODE_FOLLOW = 0;

    private static final int FENCE_COLOR = 0x403F8EFC;
    private static final int TRACK_COLOR = 0xFF2F7CF6;
    /**
     * Used as the group key of the service providers, so it must differ from the icon resources
     * passed to createMarker or addMarkerGrid, or the two sets of markers replace each other.
     */
    private static final int SERVICE_PROVIDER_ICON = android.R.drawable.ic_dialog_map;

    public interface MarkerViewCallback {
        /** Put view on the map view with these parameters (add it the first time). */
        void onLayoutView(View view, MapViewLayoutParams params);
    }

    /**
     * Adds nothing to MarkerViewCallback, so a ViewCallback can be passed wherever a
     * MarkerViewCallback is expected.
     */
    public interface ViewCallback extends MarkerViewCallback {
    }

    public interface InfoWindowCallback {
        void onHideInfoWindow();
    }

    public interface OnLocationListener {
        void onLocation(BDLocation location);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    protected Context context;
    private Activity activity;
    private BaiduMap map;
    /**
     * Bound to the main looper, so playback steps and geocoding results always run on the UI
     * thread, whatever thread built this object.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private OnMarkerActionListener markerActionListener;
    private OnMapLoadedListener mapLoadedListener;
    /**
     * Kept so that a map which is remembered only later still gets the zoom setting.
     */
    private boolean zoomEnabled = true;

    // popup
    private FrameLayout popupView;
    /**
     * infoContent is the inflated info layout. It is created once and put back into the popup
     * whenever a marker's info is shown.
     */
    private View infoContent;
    /**
     * Null while the popup shows a caller's view or an overlay, so replaceGroup and
     * setMarkersVisible then leave the popup alone.
     */
    private Marker popupMarker;
    /**
     * The entity that the popup's action buttons report; null makes the buttons do nothing.
     */
    private MarkerDataEntity popupEntity;
    /**
     * Whether the popup is currently meant to be visible; replaceGroup reopens a popup only when
     * this is true.
     */
    private boolean popupShown;

    // markers by icon resource
    private final Map<Integer, List<Marker>> markerGroups = new HashMap<>();
    /**
     * The icon each marker currently shows; paramsAt reads it to place the popup above the icon.
     */
    private final Map<Marker, Integer> markerIcons = new HashMap<>();
    /**
     * Markers that showMarkerInfo ignores.
     */
    private final Set<Marker> markersWithoutView = new HashSet<>();
    /**
     * Remembered across refills: addEntityMarker creates the markers of these groups already
     * invisible.
     */
    private final Set<Integer> hiddenGroups = new HashSet<>();

    /**
     * At most one fence circle exists; later calls move it or resize it instead of adding another.
     */
    private Circle fenceCircle;

    // location
    private LocationClient locationClient;
    private OnLocationListener locationListener;
    /**
     * One-shot listeners: each receives only the next reported location and is then dropped.
     */
    private final List<OnLocationListener> pendingLocationListeners = new ArrayList<>();

    // track playback
    private final List<MarkerDataEntity> track = new ArrayList<>();
    private Marker playMarker;
    private Polyline trackLine;
    private MarkerCallback progressCallback;
    private MarkerViewCallback playViewCallback;
    private int progress;
    private boolean playing;
    /**
     * Set by the lifecycle (pauseMap and resumeMap), separately from playing; a step runs only
     * when playing is true and paused is false.
     */
    private boolean paused;
    /**
     * Sets the step delay as max(100, 1100 - 100 * speed) milliseconds: speed 0 gives 1100 ms per
     * point, speed 3 gives 800 ms, and speed 10 or more gives 100 ms.
     */
    private int speed;
    private int mode = MODE_FOLLOW;
    /**
     * A single Runnable instance, so handler.removeCallbacks(playStep) always finds and cancels
     * the pending step.
     */
    private final Runnable playStep = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    /**
     * Created on the first getAddress call and shut down by destroyMap; a later getAddress creates
     * a new one.
     */
    private ExecutorService geocoder;

    // ------------------------------------------------------------------ set-up and lifecycle

    public void init(Context context) {
        // Only stores the context; nothing is built until a popup, a location or an address needs
        // it.
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        // A context given earlier through init takes precedence; the activity becomes the context
        // only when none is set yet.
        if (context == null) {
            context = activity;
        }
    }

    public void setOnMarkerActionListener(OnMarkerActionListener listener) {
        markerActionListener = listener;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    /** Whether the user may zoom the map (the stand-in map zooms by double tap). */
    public void setZoomControlsEnabled(boolean enabled) {
        zoomEnabled = enabled;
        // Before any call has passed a map there is nothing to update; remember applies
        // zoomEnabled when a map arrives.
        if (map != null) {
            map.getUiSettings().setZoomGesturesEnabled(enabled);
        }
    }

    public void resumeMap() {
        paused = false;
        // Resuming restarts a running playback with a full step delay; a stopped playback stays
        // stopped.
        if (playing) {
            schedulePlayStep();
        }
    }

    public void pauseMap() {
        paused = true;
        // playing stays true, so resumeMap can continue the playback from the same point.
        handler.removeCallbacks(playStep);
    }

    public void destroyMap() {
        // Clearing playing also makes a step that is already running skip rescheduling itself.
        playing = false;
        handler.removeCallbacks(playStep);
        if (locationClient != null) {
            // The client is stopped but kept, so a later location request starts it again.
            locationClient.stop();
        }
        // Pending one-shot listeners are dropped without being called.
        pendingLocationListeners.clear();
        if (geocoder != null) {
            // shutdownNow interrupts a running lookup; the task checks for the interrupt before it
            // posts a result, so nothing arrives after destroy.
            geocoder.shutdownNow();
            geocoder = null;
        }
    }

    @Override
    public void onMapLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
    }

    /** The subclasses pass their map with each call; the first one is kept for the calls that do not. */
    private void remember(BaiduMap baiduMap) {
        // Whenever a different non-null map is passed, it replaces the stored one. Calls that take
        // no map (fitTo, playback following, setZoomControlsEnabled) therefore use the latest map,
        // and each new map gets the zoom setting.
        if (baiduMap != null && map != baiduMap) {
            map = baiduMap;
            map.getUiSettings().setZoomGesturesEnabled(zoomEnabled);
        }
    }

    // ------------------------------------------------------------------ location

    /** Every location the client reports goes to listener, starting with the current one. */
    public void setOnLocationListener(OnLocationListener listener) {
        locationListener = listener;
        // Asks for a fix at once, so the listener gets the current location without waiting for
        // the client's next report.
        locate();
    }

    /** The next reported location goes to listener, once. */
    public void requestLocation(OnLocationListener listener) {
        // A null listener still triggers a location request; it just adds nothing to the one-shot
        // list.
        if (listener != null) {
            pendingLocationListeners.add(listener);
        }
        locate();
    }

    private void locate() {
        // Without a context no client can be made. Listeners added before this return stay queued
        // and are served by the first location after a later call that has a context.
        if (context == null) {
            return;
        }
        if (locationClient == null) {
            locationClient = new LocationClient(context);
            // The BDLocationListener is registered only once, when the client is created, so it is
            // never added twice.
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (locationListener != null) {
                        locationListener.onLocation(location);
                    }
                    // The list is copied and cleared before any listener runs, so a listener that
                    // calls requestLocation from onLocation is queued for the next location, not
                    // this one, and the loop never sees the list change.
                    List<OnLocationListener> once = new ArrayList<>(pendingLocationListeners);
                    pendingLocationListeners.clear();
                    for (OnLocationListener l : once) {
                        l.onLocation(location);
                    }
                }
            });
        }
        // The first call starts the client, and later calls ask the running client for a fresh
        // fix.
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            locationClient.start();
        }
    }

    // ------------------------------------------------------------------ reverse geocoding

    /**
     * Looks up the address of (lat, lon) off the main thread with Android's Geocoder and hands it,
     * on the main thread, to listener together with tv. Nothing is reported when no address is
     * found, no geocoder is available or the lookup was cancelled (GeocodeRequests.cancelAll).
     */
    public void getAddress(final double lat, final double lon, final TextView tv, final OnAddressListener listener) {
        // In each of these cases the method returns before any lookup and the listener is never
        // called.
        if (context == null || listener == null || !Geocoder.isPresent()) {
            return;
        }
        if (geocoder == null) {
            // A single worker thread, so lookups run one at a time in the order they were
            // submitted.
            geocoder = Executors.newSingleThreadExecutor();
        }
        // The application context is used when there is one, so a queued lookup does not keep a
        // reference to the activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The Future is handed to GeocodeRequests so that pending lookups can be cancelled
        // together.
        GeocodeRequests.add(geocoder.submit(new Runnable() {
            @Override
            public void run() {
                final String addr = lookUpAddress(appContext, lat, lon);
                // The interrupt is checked after the blocking lookup, so a task that was cancelled
                // or shut down during the lookup posts nothing.
                if (TextUtils.isEmpty(addr) || Thread.currentThread().isInterrupted()) {
                    return;
                }
                // The result is posted to the main thread, where listener can write it into tv.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAddress(addr, tv);
                    }
                });
            }
        }));
    }

    @SuppressWarnings("deprecation")
    private static String lookUpAddress(Context context, double lat, double lon) {
        try {
            // Only the best match is requested.
            List<Address> found = new Geocoder(context, Locale.getDefault()).getFromLocation(lat, lon, 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            Address address = found.get(0);
            StringBuilder text = new StringBuilder();
            // getMaxAddressLineIndex returns -1 when the address has no lines, so the loop is
            // skipped and "" is returned, which getAddress treats as no address. Lines "A" and "B"
            // give "A B".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(address.getAddressLine(i));
            }
            return text.toString();
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ camera and fence

    public void animateTo(LatLng latLng, BaiduMap baiduMap) {
        // The map is remembered even when latLng is null.
        remember(baiduMap);
        if (latLng != null && baiduMap != null) {
            baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
        }
    }

    /**
     * Centres the map on latLng and puts the fence circle there with a radius of radius metres
     * (a radius of 0 or less leaves the circle as it is).
     */
    public void animateTo(LatLng latLng, int radius, BaiduMap baiduMap) {
        // The map is centred even when the radius is 0 or less; only the circle is left as it is.
        animateTo(latLng, baiduMap);
        if (latLng == null || baiduMap == null || radius <= 0) {
            return;
        }
        // isRemoved catches a circle taken off the map elsewhere, for example when the map was
        // cleared; a new circle is then added.
        if (fenceCircle == null || fenceCircle.isRemoved()) {
            fenceCircle = (Circle) baiduMap.addOverlay(new CircleOptions().center(latLng).radius(radius).fillColor(FENCE_COLOR));
        } else {
            fenceCircle.setCenter(latLng);
            fenceCircle.setRadius(radius);
        }
    }

    /** Map taps go to listener; a fence circle on the map moves to the tapped point. */
    public void registerMapClickListener(final BaiduMapController.MapClickListener listener, BaiduMap baiduMap) {
        remember(baiduMap);
        if (baiduMap == null) {
            return;
        }
        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                // A tap only moves an existing circle; it never creates one.
                if (fenceCircle != null && !fenceCircle.isRemoved()) {
                    fenceCircle.setCenter(point);
                }
                if (listener != null) {
                    listener.onMapClick(point);
                }
            }
        });
    }

    /**
     * Frames the given entities on the remembered map; items that are not MarkerDataEntity are
     * skipped.
     */
    private void fitTo(Collection<?> entities) {
        if (map == null) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        int count = 0;
        for (Object item : entities) {
            if (item instanceof MarkerDataEntity) {
                MarkerDataEntity e = (MarkerDataEntity) item;
                builder.include(new LatLng(e.getLat(), e.getLng()));
                count++;
            }
        }
        LatLngBounds bounds = builder.build();
        if (bounds == null) {
            return;
        }
        // A single point gives bounds with no area, so the map is only centred on it and keeps its
        // zoom level.
        if (count == 1) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(bounds.getCenter()));
        } else {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
        }
    }

    // ------------------------------------------------------------------ markers

    /**
     * Adds a marker for entity with the icon iconRes (grouped under that icon). showView false:
     * tapping it opens no popup. Returns null before a map is attached.
     */
    public Marker createMarker(MarkerDataEntity entity, boolean showView, int iconRes, BaiduMap baiduMap) {
        // Unlike addMarkerGrid, this adds to the group without removing its existing markers, and
        // the same entity can be added twice.
        remember(baiduMap);
        if (baiduMap == null || entity == null) {
            return null;
        }
        // addEntityMarker already creates the marker invisible when its group is hidden.
        Marker marker = addEntityMarker(entity, iconRes, baiduMap);
        if (!showView) {
            markersWithoutView.add(marker);
        }
        List<Marker> group = markerGroups.get(iconRes);
        if (group == null) {
            group = new ArrayList<>();
            markerGroups.put(iconRes, group);
        }
        group.add(marker);
        return marker;
    }

    private Marker addEntityMarker(MarkerDataEntity entity, int iconRes, BaiduMap baiduMap) {
        Bundle extra = new Bundle();
        extra.putSerializable(KEY_MARKER_ENTITY, entity);
        // Anchored at the icon's centre and rotated by the entity's getHangxiang value; the entity
        // travels in the marker's extra Bundle so that entityOf can read it back.
        Marker marker = (Marker) baiduMap.addOverlay(new MarkerOptions()
                .position(new LatLng(entity.getLat(), entity.getLng()))
                .icon(BitmapDescriptorFactory.fromResource(iconRes))
                .anchor(0.5f, 0.5f)
                .rotate(entity.getHangxiang())
                .visible(!hiddenGroups.contains(iconRes))
                .extraInfo(extra));
        markerIcons.put(marker, iconRes);
        return marker;
    }

    /**
     * Shows the markers of entities as the group of iconRes, replacing the group's markers. zoom
     * greater than 0: the first time the group is filled the map is fitted to it. showView false:
     * the markers open no popup. An open popup of a replaced car moves to its new marker through
     * callback.
     */
    public void addMarkerGrid(List<MarkerDataEntity> entities, int iconRes, BaiduMap baiduMap, int zoom,
                              boolean showView, ViewCallback callback) {
        remember(baiduMap);
        if (baiduMap == null || entities == null) {
            return;
        }
        // Checked before replaceGroup, because the group always exists afterwards. The first fill
        // fits the camera to the markers, and later refreshes leave the camera where the user put
        // it.
        boolean firstFill = !markerGroups.containsKey(iconRes) || markerGroups.get(iconRes).isEmpty();
        replaceGroup(iconRes, entities, showView, baiduMap, callback);
        if (zoom > 0 && firstFill) {
            fitTo(entities);
        }
    }

    /**
     * For each entry of data, shows its entities as the marker group of its key (an icon
     * resource); see addMarkerGrid for zoom, viewShow and callback.
     */
    public void addMarkerTreeToMap(TreeMap<Integer, TreeMap<String, MarkerDataEntity>> data, BaiduMap baiduMap,
                                   int zoom, boolean viewShow, ViewCallback callback) {
        remember(baiduMap);
        if (baiduMap == null || data == null) {
            return;
        }
        List<MarkerDataEntity> added = new ArrayList<>();
        boolean firstFill = true;
        for (Map.Entry<Integer, TreeMap<String, MarkerDataEntity>> entry : data.entrySet()) {
            List<Marker> old = markerGroups.get(entry.getKey());
            // The map is fitted only when every key in data had no markers before, so one group
            // that already has markers stops the fit for all of them.
            firstFill &= old == null || old.isEmpty();
            List<MarkerDataEntity> entities = new ArrayList<>(entry.getValue().values());
            replaceGroup(entry.getKey(), entities, viewShow, baiduMap, callback);
            added.addAll(entities);
        }
        if (zoom > 0 && firstFill) {
            fitTo(added);
        }
    }

    /** Shows the service providers as one marker group. */
    public void addServiceProviderMarkers(List<ServiceProvider> providers, BaiduMap baiduMap, ViewCallback callback) {
        remember(baiduMap);
        if (baiduMap == null || providers == null) {
            return;
        }
        List<MarkerDataEntity> entities = new ArrayList<>();
        for (ServiceProvider provider : providers) {
            MarkerDataEntity entity = new MarkerDataEntity();
            entity.setUser_name(provider.getName());
            entity.setLat(provider.getLat());
            entity.setLng(provider.getLng());
            // isMore false means the popup never shows action buttons for a provider. With no SIM
            // id, keyOf falls back to coordinates to find the same provider after a refresh.
            entity.setMore(false);
            entities.add(entity);
        }
        replaceGroup(SERVICE_PROVIDER_ICON, entities, true, baiduMap, callback);
    }

    private void replaceGroup(int iconRes, List<MarkerDataEntity> entities, boolean showView, BaiduMap baiduMap,
                              MarkerViewCallback callback) {
        // The group is taken out of markerGroups, and a new list is stored for it below.
        List<Marker> old = markerGroups.remove(iconRes);
        String popupKey = null;
        if (old != null) {
            // A popup is carried over only when it was showing one of this group's markers.
            if (popupMarker != null && old.contains(popupMarker) && popupShown) {
                popupKey = keyOf(entityOf(popupMarker));
            }
            for (Marker marker : old) {
                markerIcons.remove(marker);
                markersWithoutView.remove(marker);
                // A marker that is also the playback marker stays on the map, because playback
                // still moves it.
                if (marker != playMarker) {
                    marker.remove();
                }
            }
        }
        List<Marker> group = new ArrayList<>();
        Marker reopened = null;
        // Items that are not MarkerDataEntity are skipped.
        for (Object item : entities) {
            if (!(item instanceof MarkerDataEntity)) {
                continue;
            }
            MarkerDataEntity entity = (MarkerDataEntity) item;
            Marker marker = addEntityMarker(entity, iconRes, baiduMap);
            if (!showView) {
                markersWithoutView.add(marker);
            }
            group.add(marker);
            // If several new entities share the key, the last one wins, as two cars without a SIM
            // id at the same coordinates would.
            if (popupKey != null && popupKey.equals(keyOf(entity))) {
                reopened = marker;
            }
        }
        markerGroups.put(iconRes, group);
        if (popupKey != null) {
            // The popup keeps its action buttons if the previous entity had isMore. When the car
            // is gone, or the group no longer opens popups, the popup is hidden instead.
            if (reopened != null && showView) {
                showInfoFor(reopened, popupEntity != null && popupEntity.isMore(), callback);
            } else {
                hidePopup();
            }
        }
    }

    /**
     * Two entities match when their SIM ids are equal or, with no SIM id, when their coordinates
     * are equal, for example "30.5,114.3".
     */
    private static String keyOf(MarkerDataEntity entity) {
        if (entity == null) {
            return null;
        }
        if (!TextUtils.isEmpty(entity.getSim_id())) {
            return entity.getSim_id();
        }
        return entity.getLat() + "," + entity.getLng();
    }

    /**
     * Null for a marker without a Bundle or whose Bundle does not hold a MarkerDataEntity.
     */
    private static MarkerDataEntity entityOf(Marker marker) {
        Bundle extra = marker == null ? null : marker.getExtraInfo();
        if (extra == null) {
            return null;
        }
        Object entity = extra.getSerializable(KEY_MARKER_ENTITY);
        return entity instanceof MarkerDataEntity ? (MarkerDataEntity) entity : null;
    }

    /** Shows or hides all markers of the group of iconRes, now and when it is refilled. */
    public void setMarkersVisible(int iconRes, boolean visible) {
        // Recorded before the group lookup, so hiding a group that does not exist yet still hides
        // its markers once it is filled.
        if (visible) {
            hiddenGroups.remove(iconRes);
        } else {
            hiddenGroups.add(iconRes);
        }
        List<Marker> group = markerGroups.get(iconRes);
        if (group == null) {
            return;
        }
        for (Marker marker : group) {
            marker.setVisible(visible);
        }
        // Hiding closes a popup on one of the group's markers; showing the group again does not
        // reopen it.
        if (!visible && popupMarker != null && group.contains(popupMarker)) {
            hidePopup();
        }
    }

    /**
     * Applies the user type settings, keyed by the iconType of the cars: markers of a car whose
     * type has a config with a known drawable name get that icon.
     */
    public void updateMarker(Map<String, ?> userTypeConfigs) {
        if (userTypeConfigs == null || context == null) {
            return;
        }
        for (List<Marker> group : markerGroups.values()) {
            for (Marker marker : group) {
                MarkerDataEntity entity = entityOf(marker);
                if (entity == null) {
                    continue;
                }
                // The map is keyed by the entity's iconType, and only BMUserTypeConfig values with
                // a non-empty icon name are used.
                Object config = userTypeConfigs.get(entity.getIconType());
                if (!(config instanceof BMUserTypeConfig) || TextUtils.isEmpty(((BMUserTypeConfig) config).getIcon())) {
                    continue;
                }
                int icon = context.getResources().getIdentifier(((BMUserTypeConfig) config).getIcon(), "drawable",
                        context.getPackageName());
                // getIdentifier returns 0 for an unknown drawable name, and such markers keep
                // their icon.
                if (icon != 0) {
                    marker.setIcon(BitmapDescriptorFactory.fromResource(icon));
                    // markerIcons follows the new icon so the popup sits above it, while the
                    // marker stays in the group of its original iconRes.
                    markerIcons.put(marker, icon);
                }
            }
        }
    }

    // ------------------------------------------------------------------ popup

    /**
     * Centres the map on marker and opens its popup (its entity's name, time, state and address;
     * with the action buttons when the entity has isMore and invokeCallback is true). Markers added
     * with showView false, or without an entity, open nothing.
     */
    public void showMarkerInfo(Marker marker, boolean invokeCallback, BaiduMap baiduMap, MarkerViewCallback callback) {
        remember(baiduMap);
        // Markers created with showView false are ignored here; the playback marker is never in
        // that set.
        if (marker == null || markersWithoutView.contains(marker)) {
            return;
        }
        MarkerDataEntity entity = entityOf(marker);
        if (entity == null) {
            return;
        }
        animateTo(marker.getPosition(), baiduMap);
        // Action buttons appear only when the caller asks for them and the entity has isMore.
        showInfoFor(marker, invokeCallback && entity.isMore(), callback);
    }

    private void showInfoFor(Marker marker, boolean withActions, MarkerViewCallback callback) {
        MarkerDataEntity entity = entityOf(marker);
        // ensurePopup fails only when no popup exists yet and there is no context.
        if (!ensurePopup() || entity == null) {
            return;
        }
        bindInfo(entity, withActions);
        // Puts the info layout back in case a caller's view or an overlay was shown last.
        setPopupContent(infoContent);
        popupMarker = marker;
        popupEntity = entity;
        popupShown = true;
        popupView.setVisibility(View.VISIBLE);
        if (callback != null) {
            // Without a callback, the popup's content changes but its position on the map is not
            // updated.
            callback.onLayoutView(popupView, paramsAt(marker));
        }
    }

    /**
     * Shows view as the popup content; null hides the popup, and if one was shown, ends in
     * callback.onHideInfoWindow(). The popup is also taken off its map view, so the next layout
     * callback adds it again.
     */
    public void showPopupView(View view, int type, InfoWindowCallback callback) {
        // Read before applyPopup, because hidePopup clears popupShown.
        boolean wasShown = popupShown;
        if (popupView != null && popupView.getParent() instanceof ViewGroup) {
            ((ViewGroup) popupView.getParent()).removeView(popupView);
        }
        applyPopup(view, callback, wasShown);
    }

    /** As showPopupView(view, type, callback), but the popup stays on its map view. */
    public void showPopupView(View view, InfoWindowCallback callback) {
        applyPopup(view, callback, popupShown);
    }

    private void applyPopup(View view, InfoWindowCallback callback, boolean wasShown) {
        // A null view hides the popup. onHideInfoWindow is called only when the popup was visible
        // before this call.
        if (view == null) {
            hidePopup();
            if (wasShown && callback != null) {
                callback.onHideInfoWindow();
            }
            return;
        }
        if (!ensurePopup()) {
            return;
        }
        setPopupContent(view);
        // A caller's view is tied to no marker and no entity, so group refreshes leave it alone
        // and the action buttons do nothing.
        popupMarker = null;
        popupEntity = null;
        popupShown = true;
        popupView.setVisibility(View.VISIBLE);
    }

    public View getPopupView() {
        return popupView;
    }

    /**
     * Shows the view inflated from layout as the popup at entity's position; flash makes it blink.
     */
    public void addOverlayToMap(MarkerDataEntity entity, int layout, MapView mapView, boolean flash,
                                BaiduMap baiduMap, MarkerViewCallback callback) {
        remember(baiduMap);
        if (entity == null || !ensurePopup()) {
            return;
        }
        // popupView is passed only to supply layout parameters; setPopupContent attaches the view.
        View content = LayoutInflater.from(context).inflate(layout, popupView, false);
        setPopupContent(content);
        if (flash) {
            // Fades between full and 0.2 opacity every 500 ms and back, a one-second cycle that
            // repeats until the animation is cleared.
            AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
            blink.setDuration(500);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(Animation.INFINITE);
            content.startAnimation(blink);
        }
        // Not tied to a marker, so group refreshes and setMarkersVisible leave this overlay in
        // place.
        popupMarker = null;
        popupEntity = entity;
        popupShown = true;
        popupView.setVisibility(View.VISIBLE);
        if (callback != null) {
            callback.onLayoutView(popupView, new MapViewLayoutParams.Builder()
                    .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                    .position(new LatLng(entity.getLat(), entity.getLng()))
                    .build());
        }
    }

    /**
     * @deprecated The popup holds one view, so only the last entity's overlay stays shown; use
     * addOverlayToMap.
     */
    @Deprecated
    public void addOverlaysToMap(List<MarkerDataEntity> entities, int layout, boolean flash, BaiduMap baiduMap,
                                 MarkerViewCallback callback) {
        if (entities == null) {
            return;
        }
        // Each call replaces the previous overlay's content.
        for (MarkerDataEntity entity : entities) {
            addOverlayToMap(entity, layout, null, flash, baiduMap, callback);
        }
    }

    /**
     * The popup is built once and kept for the controller's life; the info layout and its button
     * listeners are wired here only once.
     */
    private boolean ensurePopup() {
        if (popupView != null) {
            return true;
        }
        if (context == null) {
            return false;
        }
        popupView = new FrameLayout(context);
        infoContent = LayoutInflater.from(context).inflate(R.layout.map_marker_popup, popupView, false);
        // Closing through this button hides the popup without calling any InfoWindowCallback.
        infoContent.findViewById(R.id.tv_marker_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
        bindAction(R.id.btn_marker_locate, ACTION_LOCATE);
        bindAction(R.id.btn_marker_sim, ACTION_SIM);
        bindAction(R.id.btn_marker_refresh, ACTION_REFRESH);
        return true;
    }

    private void bindAction(int buttonId, final int action) {
        infoContent.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity is read when the button is clicked, so the button acts on the popup
                // shown at that moment.
                if (markerActionListener != null && popupEntity != null) {
                    markerActionListener.onMarkerAction(action, popupEntity);
                }
            }
        });
    }

    private void setPopupContent(View content) {
        // Content that is already in the popup is left alone, so it is not removed and re-added,
        // and a running blink animation is not disturbed.
        if (content.getParent() == popupView) {
            return;
        }
        // A view can have only one parent, and addView would throw if content were still attached
        // elsewhere.
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        // The popup holds one content view at a time.
        popupView.removeAllViews();
        popupView.addView(content);
    }

    /**
     * The popup is only hidden, not detached, so the next show just makes it visible again.
     */
    private void hidePopup() {
        if (popupView != null) {
            popupView.setVisibility(View.GONE);
        }
        popupShown = false;
        popupMarker = null;
        popupEntity = null;
    }

    private void bindInfo(MarkerDataEntity entity, boolean withActions) {
        ((TextView) infoContent.findViewById(R.id.tv_marker_name)).setText(entity.getUser_name());
        // Prefers datetime and falls back to heart_time; both are milliseconds since the epoch,
        // and a value of 0 or less hides the time line.
        long time = entity.getDatetime() > 0 ? entity.getDatetime() : entity.getHeart_time();
        setLine(R.id.tv_marker_time, time > 0
                ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time)) : null);
        // The motion description takes priority over the status string. State "Moving" with su
        // "40" gives "Moving", two spaces, "40", a space and the km_h string.
        String state = !TextUtils.isEmpty(entity.getMotionDescription()) ? entity.getMotionDescription() : entity.getStatusStr();
        if (!TextUtils.isEmpty(entity.getSu())) {
            String speed = entity.getSu() + " " + context.getString(R.string.km_h);
            state = TextUtils.isEmpty(state) ? speed : state + "  " + speed;
        }
        setLine(R.id.tv_marker_state, state);
        setLine(R.id.tv_marker_addr, entity.getAddr());
        infoContent.findViewById(R.id.ll_marker_actions).setVisibility(withActions ? View.VISIBLE : View.GONE);
    }

    private void setLine(int id, String text) {
        TextView line = (TextView) infoContent.findViewById(id);
        line.setText(text);
        // An empty line is hidden instead of leaving a blank row in the popup.
        line.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /** The popup's bottom sits on the top of the marker's icon. */
    private MapViewLayoutParams paramsAt(Marker marker) {
        // Markers are anchored at their centre, so the popup is shifted by half the icon height; a
        // 48-pixel icon gives a yOffset of -24.
        return new MapViewLayoutParams.Builder()
                .layoutMode(MapViewLayoutParams.ELayoutMode.mapMode)
                .position(marker.getPosition())
                .yOffset(-iconHeight(markerIcons.get(marker)) / 2)
                .build();
    }

    /**
     * Falls back to 24 dp when the icon is unknown or has no intrinsic height: 72 pixels at
     * density 3.
     */
    private int iconHeight(Integer iconRes) {
        if (iconRes != null && context != null) {
            try {
                Drawable icon = context.getResources().getDrawable(iconRes, context.getTheme());
                if (icon.getIntrinsicHeight() > 0) {
                    return icon.getIntrinsicHeight();
                }
            } catch (RuntimeException e) {
                // unknown icon: fall through to the default size
            }
        }
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1f;
        return Math.round(24 * density);
    }

    // ------------------------------------------------------------------ track playback

    /**
     * Prepares the playback of the track points in entities: draws the track line, puts a marker
     * with iconRes on the first point and fits the map to the track. Playing (setPlaying) moves the
     * marker one point per step and reports the position to markerCallback; the popup of the
     * current point is laid out through viewCallback. Returns the playback marker, or null when
     * there is no map or no point.
     */
    public Marker addMarkersToMap(List<MarkerDataEntity> entities, int iconRes, ViewGroup mapView, BaiduMap baiduMap,
                                MarkerCallback markerCallback, MarkerViewCallback viewCallback) {
        // The previous playback is stopped and cleared before the input is checked, so a call with
        // a null or empty list just removes the old track.
        remember(baiduMap);
        playing = false;
        handler.removeCallbacks(playStep);
        if (playMarker != null) {
            playMarker.remove();
            markerIcons.remove(playMarker);
            playMarker = null;
        }
        if (trackLine != null) {
            trackLine.remove();
            trackLine = null;
        }
        track.clear();
        progress = 0;
        progressCallback = markerCallback;
        playViewCallback = viewCallback;
        if (entities != null) {
            for (Object item : entities) {
                if (item instanceof MarkerDataEntity) {
                    track.add((MarkerDataEntity) item);
                }
            }
        }
        if (baiduMap == null || track.isEmpty()) {
            return null;
        }
        // A line needs at least two points; a single point gets only the marker.
        if (track.size() >= 2) {
            List<LatLng> points = new ArrayList<>();
            for (MarkerDataEntity point : track) {
                points.add(new LatLng(point.getLat(), point.getLng()));
            }
            trackLine = (Polyline) baiduMap.addOverlay(new PolylineOptions().points(points).width(6).color(TRACK_COLOR));
        }
        // The playback marker is in no group, so replaceGroup and setMarkersVisible do not affect
        // it, but its icon is recorded for the popup offset, and a hidden iconRes group still
        // starts it invisible.
        playMarker = addEntityMarker(track.get(0), iconRes, baiduMap);
        fitTo(track);
        // fitTo has already framed the track, so the first point is shown without moving the
        // camera.
        showPlayPosition(false);
        return playMarker;
    }

    /** Starts or stops the playback; starting at the end starts again from the first point. */
    public void setPlaying(boolean play) {
        if (!play) {
            playing = false;
            handler.removeCallbacks(playStep);
            return;
        }
        if (track.isEmpty() || playMarker == null) {
            return;
        }
        playing = true;
        // Starting at the end resets to the first point and reports progress 0 at once; the first
        // move follows one step delay later.
        if (progress >= track.size()) {
            progress = 0;
            showPlayPosition(true);
            report();
        }
        schedulePlayStep();
    }

    /** 0 is the slowest speed; each step up shortens the time per point by a tenth of a second. */
    public void setSpeed(int speed) {
        // Negative speeds count as 0, the 1100 ms step.
        this.speed = Math.max(0, speed);
    }

    /** Moves the playback to position progress (0 .. number of points); stopped: the playback is not running. */
    public void seekTo(int progress, boolean stopped) {
        if (track.isEmpty() || playMarker == null) {
            return;
        }
        // Clamped to 0..track.size(). With 10 points, seeking to 15 gives progress 10, and the
        // marker shows the last point at index 9. With stopped false, playback keeps running from
        // the new position.
        this.progress = Math.max(0, Math.min(progress, track.size()));
        showPlayPosition(mode == MODE_FOLLOW);
        if (stopped) {
            playing = false;
            handler.removeCallbacks(playStep);
        }
    }

    /** MODE_FOLLOW (0): the map follows the moving marker; any other mode leaves the map still. */
    public void setMode(int mode) {
        this.mode = mode;
    }

    private void schedulePlayStep() {
        // Removing first keeps at most one step pending, however often this is called.
        handler.removeCallbacks(playStep);
        if (!paused) {
            // Speed 0 waits 1100 ms, speed 5 waits 600 ms, and from speed 10 on it waits 100 ms.
            handler.postDelayed(playStep, Math.max(100, 1100 - 100 * speed));
        }
    }

    private void step() {
        if (!playing || paused) {
            return;
        }
        // A marker removed from the map ends the playback instead of moving a detached overlay.
        if (playMarker == null || playMarker.isRemoved()) {
            playing = false; // the map was cleared
            return;
        }
        // Each step moves one point. Progress 1 shows index 1, and progress track.size() shows the
        // last point again. From then on, progress stops growing while steps keep running until
        // playback is stopped.
        if (progress < track.size()) {
            progress++;
            showPlayPosition(mode == MODE_FOLLOW);
        }
        // At the end the same position is reported again.
        report();
        if (playing) {
            schedulePlayStep();
        }
    }

    private void report() {
        if (progressCallback != null) {
            progressCallback.syncProgress(progress, false);
        }
    }

    private void showPlayPosition(boolean follow) {
        // Progress equal to track.size() is clamped to the last index.
        MarkerDataEntity point = track.get(Math.min(progress, track.size() - 1));
        LatLng position = new LatLng(point.getLat(), point.getLng());
        playMarker.setPosition(position);
        playMarker.setRotate(point.getHangxiang());
        // The extra is replaced so that entityOf(playMarker) returns the current point, which
        // showInfoFor then binds.
        Bundle extra = new Bundle();
        extra.putSerializable(KEY_MARKER_ENTITY, point);
        playMarker.setExtraInfo(extra);
        if (follow && map != null) {
            map.animateMapStatus(MapStatusUpdateFactory.newLatLng(position));
        }
        if (playViewCallback != null) {
            // The playback popup never shows action buttons.
            showInfoFor(playMarker, false, playViewCallback);
        }
    }
}
