/*
 * Shows trucks on a Baidu map in one of two modes, chosen by the SINGLE_TRUCK extra: one trucker's
 * position refreshed every 5 seconds, or trucks near the map centre loaded in pages of
 * PER_REQUEST_COUNT. Location fixes from MapManager update the user's own location marker and,
 * until the user touches the map, request a nearby refresh; map load also requests one. Every
 * query runs through mHandler messages, and results build up in mTruckerList. updateMapTruck
 * redraws that list as markers whose extra bundle carries the trucker, so tapping a marker opens
 * UserInfoActivity.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.forums.UserInfoActivity;
import com.norvifen.truckerdriver.common.map.MapManager;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示货车位置
 */
public class TruckPositionActivity extends BaseActivity {
    /**
     * Page size for each nearby-trucker query.
     */
    private final static int PER_REQUEST_COUNT = 10;

    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private Projection mProjection;

    private GeoCoder mGeoCoder;

    /**
     * Point used to tell a repeat query (load the next page) from a query at a different point
     * (start over).
     */
    private TKPoint mQueryPoint;
    private List<TKTrucker> mTruckerList;
    /**
     * True until the first map touch; while true and not in single mode, each location fix
     * triggers a nearby query.
     */
    private boolean mNeedMoveToUser = true;
    private boolean mFirstLoadComplete = false;
    private boolean isSingle = false;
    private String truckerID;
    public static final String SINGLE_TRUCK = "single truck";

    /**
     * Message codes handled by mHandler.
     */
    private final int MSG_UPDATE_NEARBY_TRUCK = 1017;
    private final int MSG_UPDATE_SINGLE_TRUCK = 1018;
    /**
     * Bundle key under which each marker stores its trucker, read back in the marker click
     * listener.
     */
    private final String KEY_TRUCKER = "key_trucker";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Any non-null value under SINGLE_TRUCK switches to single mode and is used as the
                // user id for the query.
                truckerID = (String) bundle.getSerializable(SINGLE_TRUCK);
                if (truckerID != null) {
                    isSingle = true;
                }
            }
        }
        if (isSingle) {
            setTopBarWithBack("司机位置");
        } else {
            setTopBarWithBack(getString(R.string.act_nearby_truck));
        }

        setActivityContentView(R.layout.activity_nearby_truck);
    }

    @Override
    public void findViews() {
        mMapView = (MapView) findViewById(R.id.mv_nearby_truck);
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void initViews() {
        mTruckerList = new ArrayList<>();

        mBaiduMap.getUiSettings().setCompassEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);

        // FOLLOWING mode keeps the map centred on the user's position until the first touch
        // switches it to NORMAL.
        mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING,
                true, null));

        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // 一旦用户开始动地图，则不再将用户不动至中央。
                mNeedMoveToUser = false;
                // Rebuilds the configuration only while it is not already NORMAL, not on every
                // touch event.
                if (MyLocationConfiguration.LocationMode.NORMAL != mBaiduMap.getLocationConfigeration().locationMode) {
                    mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true
                            , null));
                }
            }
        });

        mBaiduMap.setOnMapLoadedCallback(mOnMapLoadedCallback);

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Only truck markers carry an extra bundle, so the click is consumed just for
                // them; the open-profile step also needs the stored trucker to be non-null.
                boolean ret = false;
                Bundle bundle = marker.getExtraInfo();
                if (bundle != null) {
                    ret = true;
                    TKTrucker trucker = (TKTrucker) bundle.getSerializable(KEY_TRUCKER);
                    if (trucker != null) {
                        Bundle b = new Bundle();
                        b.putSerializable("key_user", trucker);
                        Intent intent = new Intent(TruckPositionActivity.this, UserInfoActivity.class);
                        intent.putExtras(b);
                        startActivity(intent);
                    }
                }
                return ret;
            }
        });

        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // Hides the first ImageView child of the MapView and stops there, leaving any later
        // ImageView children visible.
        int childCount = mMapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(View.GONE);
                break;
            }
        }

        // The GeoCoder's callbacks do nothing; it is created here and released in onDestroy.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
        if(isSingle)
        {
            // Single mode starts polling at once; nearby mode waits for map load or a location
            // fix.
            mHandler.sendEmptyMessage(MSG_UPDATE_SINGLE_TRUCK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all messages ends the 5-second single-truck polling loop and any queued nearby
        // update.
        mHandler.removeCallbacksAndMessages(null);
        if (mGeoCoder != null) {
            mGeoCoder.destroy();
        }
        mBaiduMap.setMyLocationEnabled(false);
        try {
            // The map view is torn down inside try/catch so an error there is only logged.
            mMapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Location updates run only while resumed; onPause stops them with the same listener
        // instance.
        MapManager.instance().startLocation(mLocationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();

        MapManager.instance().stopLocation(mLocationListener);
    }

    private void getNearbyTruck(final TKPoint point) {
        if (point != null) {
            // Offset into the server results. Example: the first query at point P stores P and
            // asks for 10 from offset 0; another query at exactly P (Double.compare on both
            // coordinates) asks from offset 10 for the next page; a query at any other point
            // clears the list and asks from offset 0.
            int loadedCount = 0;
            if (mQueryPoint == null) {
                mQueryPoint = point;
            } else {
                if (Double.compare(point.getLatitude(), mQueryPoint.getLatitude()) == 0
                        && Double.compare(point.getLongitude(), mQueryPoint.getLongitude()) == 0) {
                    loadedCount = mTruckerList.size();
                } else {
                    mTruckerList.clear();
                }
            }

            TKQuery.queryNearTruckers(point, loadedCount, PER_REQUEST_COUNT, new TKQueryCallback<TKTrucker>() {
                @Override
                public void onSuccess(List<TKTrucker> list) {
                    // A null or empty page leaves the list and the markers unchanged; otherwise
                    // the page is appended and every marker is redrawn.
                    if (list != null && list.size() > 0) {
                        mFirstLoadComplete = true;
                        mTruckerList.addAll(list);
                        updateMapTruck();
                    }
                }

                @Override
                public void onFail(String s) {

                }
            });
        }
    }

    private void getSingleTruck() {
        TKQuery.queryUser(truckerID, new TKQueryCallback<TKUser>() {
            @Override
            public void onSuccess(List<TKUser> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                // The first result is cast to TKTrucker and replaces the whole list, so exactly
                // one marker is drawn, and the map is then animated to centre on it.
                TKTrucker trucker = (TKTrucker) list.get(0);
                mTruckerList.clear();
                mTruckerList.add(trucker);
                updateMapTruck();
                LatLng latLng = new LatLng(trucker.getLocation().getLatitude(), trucker.getLocation().getLongitude());
                MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
                mBaiduMap.animateMapStatus(mapStatusUpdate);
            }

            @Override
            public void onFail(String s) {
                showDebugToast("查询失败");
            }
        });
    }

    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        }
    };

    private BDLocationListener mLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes are used; other location types are ignored.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                MyLocationData data = new MyLocationData.Builder()
                        .latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude())
                        .direction(bdLocation.getDirection())
                        .satellitesNum(bdLocation.getSatelliteNumber())
                        .speed(bdLocation.getSpeed())
                        .accuracy(bdLocation.getRadius())
                        .build();
                mBaiduMap.setMyLocationData(data);
                if (mNeedMoveToUser && !isSingle) {
                    // Removing before sending keeps at most one nearby update queued while fixes
                    // arrive quickly.
                    mHandler.removeMessages(MSG_UPDATE_NEARBY_TRUCK);
                    mHandler.sendEmptyMessage(MSG_UPDATE_NEARBY_TRUCK);
                }
            }
        }
    };

    private BaiduMap.OnMapLoadedCallback mOnMapLoadedCallback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            // getMapCenterLatlng needs this projection; before the map loads it returns null and
            // getNearbyTruck does nothing.
            mProjection = mBaiduMap.getProjection();
            if (!isSingle) {
                mHandler.removeMessages(MSG_UPDATE_NEARBY_TRUCK);
                mHandler.sendEmptyMessage(MSG_UPDATE_NEARBY_TRUCK);
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_NEARBY_TRUCK:
                    getNearbyTruck(getMapCenterLatlng());
                    break;
                case MSG_UPDATE_SINGLE_TRUCK:
                    getSingleTruck();
                    // Reschedules itself every 5000 ms whatever the query result, until onDestroy
                    // removes pending messages.
                    mHandler.sendEmptyMessageDelayed(MSG_UPDATE_SINGLE_TRUCK,5000);
                    break;
                default:
                    break;
            }
        }
    };

    private void updateMapTruck() {
        if (mTruckerList != null && mTruckerList.size() >= 1) {
            // Clears every overlay before drawing one marker per trucker from a shared truck icon;
            // an empty list leaves the map as it was.
            mBaiduMap.clear();
            OverlayOptions option = null;
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_truck);
            for (TKTrucker trucker : mTruckerList) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(KEY_TRUCKER, trucker);
                option = new MarkerOptions().position(new LatLng(trucker.getLocation().getLatitude(), trucker.getLocation()
                        .getLongitude())).icon(bitmap).extraInfo(bundle);
                mBaiduMap.addOverlay(option);
            }
        }
    }

    private TKPoint getMapCenterLatlng() {
        TKPoint ret = null;
        if (mProjection != null) {
            // The centre comes from the view's position in its parent plus half its size. For
            // example, left 0 and width 1080 give centreX 540. If either coordinate is 0, such as
            // before layout, the method returns null.
            int centerX = mMapView.getLeft() + mMapView.getWidth() / 2;
            int centerY = mMapView.getTop() + mMapView.getHeight() / 2;
            if (centerX != 0 && centerY != 0) {
                LatLng latlng = mProjection.fromScreenLocation(new Point(centerX, centerY));
                ret = new TKPoint(latlng.latitude, latlng.longitude);
            }
        }
        return ret;
    }
}
