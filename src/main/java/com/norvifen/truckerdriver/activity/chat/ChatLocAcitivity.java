/*
 * Lets a chat user pick a map point to send, or shows a received point, depending on the mode
 * passed in the launching intent. onCreate reads the mode (and, for viewing, the position) before
 * initMap, because initMap uses isSend and llData to decide between a movable center pin and a
 * fixed marker. In send mode, the top-bar button calls sendLoc. sendLoc turns the pin's screen tip
 * into a LatLng and starts an asynchronous reverse geocode. The geocode listener then returns a
 * MapPosition with the joined address as the activity result and finishes. A Baidu LocationClient
 * sends position fixes every second to locationListener until onDestroy stops it.
 */
package com.norvifen.truckerdriver.activity.chat;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.common.map.MapPosition;

import java.io.Serializable;

/**
 * <p>
 * 聊天功能录入位置界面
 */
public class ChatLocAcitivity extends BaseActivity {

    //Data. (POS传过去)
    public static final String POS = "pos";

    //Data. (MODE传过去)
    public static final String MODE = "mode";

    /**
     * Passed under MODE. SEND_LOC opens the picker with a send button. GET_LOC shows a MapPosition
     * passed under POS.
     */
    public enum ModeEnum implements Serializable {SEND_LOC, GET_LOC}

    //View显示标识
    private boolean isFirstLoc = true;
    /**
     * Defaults to true, so an intent with no extras behaves as send mode for the pin and first-fix
     * centering. No send listener is attached in that case.
     */
    private boolean isSend = true;
    //View.
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private ImageView mSelect;
    private LocationClient mLocationClient;
    /**
     * Stays null until the map reports it has loaded. sendLoc does nothing before then.
     */
    private Projection mProjection;
    private GeoCoder mGeoCoder;
    //Data.
    private LatLng llData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_chat_loc);

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                ModeEnum m = (ModeEnum) bundle.getSerializable(MODE);
                switch (m) {
                    case SEND_LOC:
                        getTopBar().setTopbar(5, "", "选择位置", "发送");
                        isSend = true;
                        getTopBar().getTvRight().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendLoc();
                            }
                        });
                        break;
                    case GET_LOC:
                        getTopBar().setTopbar(3, "", "当前位置", "");
                        MapPosition mapPosition = (MapPosition) bundle.getSerializable(POS);
                        llData = mapPosition.getLatlng();
                        isSend = false;
                        break;
                }
            }
        }

        // Must run after the mode switch, since it reads isSend and llData.
        initMap();
    }

    /**
     * Reads the selection pin's tip and reverse-geocodes it. The result arrives later in
     * mOnGetGeoCoderResultListener, which hides the loading dialog and finishes the activity.
     */
    private void sendLoc() {
        if (mProjection == null) {
            return;
        }

        int left = mSelect.getLeft();
        int width = mSelect.getWidth();
        int top = mSelect.getTop();
        int height = mSelect.getHeight();
        // The pin image points down, so the chosen spot is its bottom-center. For example, left
        // 500, width 40, top 300 and height 60 give (520, 360).
        int x = (left + width / 2);
        int y = (top + height);
        // A zero coordinate is taken to mean the pin has not been laid out yet, so nothing is
        // sent.
        if (x == 0 || y == 0) {
            return;
        }

        LatLng latlng = mProjection.fromScreenLocation(new Point(x, y));
        showLoadingDialog();
        // 反Geo搜索
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(latlng));
    }

    @Override
    public void initViews() {

    }

    @Override
    public void findViews() {
        mMapView = (MapView) findViewById(R.id.chat_loc_mapv);
        mSelect = (ImageView) findViewById(R.id.chat_loc_select_iv);
    }

    private void initMap() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(true);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.getUiSettings().setCompassEnabled(true);
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // The projection is only fetched once the map is ready. Until then sendLoc returns
                // early.
                mProjection = mBaiduMap.getProjection();
            }
        });

        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        int count = mMapView.getChildCount();
        // Hides only the first ImageView child of the MapView. The loop breaks after one match.
        for (int i = 0; i < count; i++) {
            View view = mMapView.getChildAt(i);
            if (view instanceof ImageView) {
                view.setVisibility(View.GONE);
                break;
            }
        }

        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(locationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Fixes come in the bd09ll coordinate system, one request every 1000 ms, with GPS allowed.
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        // View mode: the center pin is hidden, a fixed marker is placed at the received point, and
        // the map zooms to level 15 there.
        if (!isSend) {
            mSelect.setVisibility(View.GONE);
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_marker);
            MarkerOptions option1 = new MarkerOptions().position(llData).draggable(false).icon(bitmap).zIndex(10);
            mBaiduMap.addOverlay(option1);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(llData, 15f);
            mBaiduMap.animateMapStatus(u);
        }

        // Created after the map setup. sendLoc depends on this instance and listener being set
        // before the user can tap send.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops location updates before the map is torn down, so no fix reaches a destroyed
        // MapView.
        mLocationClient.unRegisterLocationListener(locationListener);
        mLocationClient.stop();
        mBaiduMap.setMyLocationEnabled(false);
        mGeoCoder.destroy();
        mMapView.onDestroy();
    }

    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mMapView == null) {
                return;
            }
            // Direction is a constant 100 rather than a heading from the fix. Only accuracy and
            // coordinates come from the location.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationData(locData);
            }

            // Only the first fix moves the camera, and only in send mode. Later fixes do not pull
            // the view away from where the user has panned. In view mode the camera stays on
            // llData.
            if (isFirstLoc) {
                if (isSend) {
                    LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                    mBaiduMap.animateMapStatus(u);
                }
                isFirstLoc = false;
            }
        }
    };

    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
            hideLoadingDialog();
            // On a null result, an error code or no address detail, the dialog is already hidden
            // and the activity stays open with no result set.
            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR
                    || reverseGeoCodeResult.getAddressDetail() == null) {
                return;
            }
            // The parts are joined with no separators. For example, province "A", city "B",
            // district "C" and street "D" become "ABCD".
            String address = reverseGeoCodeResult.getAddressDetail().province +
                    reverseGeoCodeResult.getAddressDetail().city +
                    reverseGeoCodeResult.getAddressDetail().district +
                    reverseGeoCodeResult.getAddressDetail().street;

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The returned position is the geocoder's location, not the raw projected point from
            // sendLoc.
            MapPosition mapPosition = new MapPosition(reverseGeoCodeResult.getLocation());
            mapPosition.setAddr(address);
            bundle.putSerializable(POS, mapPosition);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
