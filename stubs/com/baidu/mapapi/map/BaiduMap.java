// Stand-in for the Baidu map SDK's map controller: keeps overlays, the info window, the camera status and
// the my-location layer, and calls the listeners the app registers. No map service or renderer is behind it.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent motionEvent);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    final MapView mView;
    final List<Overlay> mOverlays = new ArrayList<Overlay>();
    // Until something moves it the camera looks at Beijing, zoom 12.
    private MapStatus mStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
    private final UiSettings mUiSettings = new UiSettings();
    private boolean mMyLocationEnabled;
    private MyLocationConfiguration mLocationConfig =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
    private InfoWindow mInfoWindow;
    private OnMapClickListener mMapClickListener;
    private OnMarkerClickListener mMarkerClickListener;
    private OnMapTouchListener mMapTouchListener;
    private OnMapLoadedCallback mMapLoadedCallback;

    BaiduMap(MapView view) {
        mView = view;
    }

    /**
     * This has no effect here; the real map switches its base layer.
     */
    public void setMapType(int type) {
    }

    /**
     * This has no effect here; the real map shows or hides the traffic layer.
     */
    public void setTrafficEnabled(boolean enabled) {
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        // Nothing is drawn for the user's position here. Only FOLLOWING mode acts, by centring the
        // camera on the new point.
        if (mMyLocationEnabled && mLocationConfig.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
            animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(data.latitude, data.longitude)));
        }
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfig = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mLocationConfig;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The move takes effect at once, with no animation, unlike the real map.
        mStatus = update.applyTo(mStatus);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        return overlay;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        mInfoWindow = window;
        Point p = getProjection().toScreenLocation(window.mPosition);
        window.mView.setTranslationX(p.x);
        window.mView.setTranslationY(p.y + window.mYOffset);
        mView.addView(window.mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) {
            mView.removeView(mInfoWindow.mView);
            mInfoWindow = null;
        }
    }

    public void clear() {
        mOverlays.clear();
        hideInfoWindow();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mMapTouchListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mMapLoadedCallback = callback;
    }

    void onLoaded() {
        if (mMapLoadedCallback != null) {
            mMapLoadedCallback.onMapLoaded();
        }
    }

    /**
     * Every touch goes to the touch listener. A finger lifted within reach of a marker clicks the
     * top one; if no marker takes it, it is a click on the map at that point.
     */
    void onTouch(MotionEvent event) {
        if (mMapTouchListener != null) {
            mMapTouchListener.onTouch(event);
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return;
        }
        Projection projection = getProjection();
        // The hit test is a 24 dp circle around each marker's point rather than the marker icon's
        // bounds. At density 2 the reach is 48 px.
        float reach = 24 * mView.getResources().getDisplayMetrics().density;
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i) instanceof Marker) {
                Marker marker = (Marker) mOverlays.get(i);
                Point p = projection.toScreenLocation(marker.getPosition());
                if (Math.hypot(p.x - event.getX(), p.y - event.getY()) <= reach) {
                    if (mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker)) {
                        return;
                    }
                    break;
                }
            }
        }
        if (mMapClickListener != null) {
            mMapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) event.getX(), (int) event.getY())));
        }
    }
}
