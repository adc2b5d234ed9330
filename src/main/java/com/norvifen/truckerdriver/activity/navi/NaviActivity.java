/*
 * Lets a driver choose a destination on a map, see a driving route with its distance, and then
 * hand off to turn-by-turn navigation. A destination comes from a map tap, a POI tap, a suggestion
 * pick, typed text or intent extras. Each of these sets mPosToPt, and sometimes mPosToName, and
 * then calls search(). search() starts a driving route search and a reverse geocode of the
 * destination together. Each callback sets its own done flag and calls updateLocInfo, which fills
 * the info panel only once both have arrived. A location client feeds the my-location layer, and
 * the first fix's reverse geocode sets the city used for suggestions. init reads mMapView and
 * mSuggestAdapter, so findViews and initViews must have run before it.
 */
package com.norvifen.truckerdriver.activity.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionResult.SuggestionInfo;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRoutePlanNode.CoordinateType;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.norvifen.truckerdriver.utils.BDMapUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.citypicker.SelectCityDialog;
import com.norvifen.truckerdriver.widget.citypicker.SelectCityDialogCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is itself the location listener that initMap registers, so onReceiveLocation
 * receives every fix from mLocationClient.
 */
public class NaviActivity extends BaseActivity implements BDLocationListener {

    /**
     * Folder name passed to the navigation engine's init and created under the external storage
     * root by initDirs.
     */
    public static final String APP_FOLDER_NAME = "kachesiji";
    /**
     * Bundle key under which the start node is handed to RouteGuideActivity in
     * DemoRoutePlanListener.
     */
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * Intent extra keys read in init; a preset route is planned only when both NODE_FROM and
     * NODE_TO are present.
     */
    public static final String NODE_FROM = "nodeFrom";
    public static final String NODE_TO = "nodeTo";

    private MapView mMapView;
    private TextView mSelectCityView;
    private ImageView mSelectCityIv;
    private EditText mToEditText;
    private Button mSearchBtn;
    private ListView mSuggestListView;

    private ToggleButton mTrafficTB;
    private Button mNaviBtn;// 开始导航按钮
    private Button mMyLocBtn;// 回到我的位置
    private Button mNearbyBtn;// 附近
    private LinearLayout mInfoContent;

    private BaiduMap mBaiduMap;

    /**
     * At most one tap marker is kept: each map or POI tap removes the previous marker before
     * adding its own.
     */
    private Marker marker;

    private SuggestAdapter mSuggestAdapter;
    private LocationClient mLocationClient;

    private String mSDCardPath;

    /**
     * Set only from the intent extras in init.
     */
    private MapPosition mPosFrom; // 起点经纬度，如果为空，则是以定位点做起点

    private LatLng mPosToPt;// 终点经纬度
    /**
     * An empty name means the destination is still unnamed, and the next destination reverse
     * geocode fills it in.
     */
    private String mPosToName = "";// 终点名字
    private String geoAddress;// 地址解析结果
    /**
     * Metres, taken from the first route line; updateLocInfo divides by 1000 for display.
     */
    private int mPosToDistance = 0;// 导航距离
    /**
     * Decides how onGetReverseGeoCodeResult reads a result: while true, a result is the driver's
     * own address; once false, it is the destination's.
     */
    private boolean isFirstLoc = true;
    /**
     * Set when the own-location reverse geocode is issued, so fixes that arrive while it is
     * pending send no further requests.
     */
    private boolean isFirstGeoSent = false;
    /**
     * Sampled once in init; it gates taps, typing, searches and the my-location button.
     */
    private boolean isNetwork;

    private boolean ifGeoDone = false;// 地址解析结果是否已经返回
    private boolean ifRouteDone = false;// 路径规划结果是否已经返回

    /**
     * City used for suggestions, set by the city picker or by the first own-location reverse
     * geocode; when blank, the default city string is used.
     */
    private String mCityTo;

    private SuggestionSearch mSuggestionSearch;
    private GeoCoder mGeoCoder;
    /**
     * One instance per search() call; the previous instance is destroyed before a new one replaces
     * it.
     */
    private RoutePlanSearch mRoutePlanSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_navi);
        getTopBar().hide();
        // Runs after the content view is set because it reads views and the adapter.
        init();
    }

    private void init() {
        // 判断网络
        isNetwork = BDMapUtils.isNetworkConnected(this);
        if (!isNetwork) {
            showNetworkErrorToast(getString(R.string.network_error));
        }
        // 导航初始化
        if (initDirs() && isNetwork) {
            // The navigation engine is initialised only when a storage folder is available and the
            // network was up at start.
            initNavi();
        }

        initMap();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                MapPosition positionFrom = (MapPosition) bundle.getSerializable(NODE_FROM);
                MapPosition positionTo = (MapPosition) bundle.getSerializable(NODE_TO);
                if (positionFrom != null && positionTo != null) {
                    // Clearing isFirstLoc stops the first fix from recentring the map. It also
                    // makes the next reverse geocode result be read as the destination's.
                    isFirstLoc = false;
                    mPosFrom = positionFrom;
                    mPosToPt = positionTo.getLatlng();
                    // mPosToName is still empty here, so the destination reverse geocode started
                    // by search() will name it.
                    search();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    private void initMap() {
        // One geocoder serves the city geocode and both kinds of reverse geocode; its single
        // listener tells them apart by isFirstLoc.
        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);

        mBaiduMap = mMapView.getMap();
        // 设置地图模式
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 地图点击事件监听。
        mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                // Taps are ignored when offline.
                if (isNetwork) {
                    if (marker != null) {
                        marker.remove();
                    }
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc);
                    MarkerOptions option = new MarkerOptions().position(latLng).draggable(false).icon(bitmap);
                    marker = (Marker) mBaiduMap.addOverlay(option);
                    // Clearing the name lets the reverse geocode result supply one, such as a
                    // nearby POI name.
                    mPosToName = "";
                    mPosToPt = latLng;
                    // Empty text takes the TextWatcher's empty branch, which hides and clears the
                    // suggestions but leaves mPosToPt untouched.
                    mToEditText.setText("");
                    search();
                }
            }

            // 地图 Poi 点击事件监听.
            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                boolean result = false;
                if (isNetwork) {
                    if (marker != null) {
                        marker.remove();
                    }
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_loc);
                    MarkerOptions option = new MarkerOptions().position(mapPoi.getPosition()).draggable(false).icon(bitmap);
                    marker = (Marker) mBaiduMap.addOverlay(option);
                    // The POI's own name is kept, because the reverse geocode result replaces
                    // mPosToName only when it is empty.
                    mPosToName = mapPoi.getName();
                    mPosToPt = mapPoi.getPosition();
                    mToEditText.setText("");
                    search();
                    // Returning true consumes the POI click; when offline, false is returned.
                    result = true;
                }
                return result;
            }
        });
        // 设置是否显示交通图
        mBaiduMap.setTrafficEnabled(true);

        // 设置是否允许定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 去掉比例尺和放大缩小按钮
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        // Hides only the first ImageView child found among the map view's children.
        int count = mMapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(View.GONE);
                break;
            }
        }

        // 定位
        mLocationClient = new LocationClient(this);
        mLocationClient.registerLocationListener(this); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        // GPS is off, and fixes are requested every 1000 ms, so onReceiveLocation is called
        // repeatedly rather than once.
        option.setOpenGps(false);// 是否打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000);// 设置扫描间隔时间:1000ms
        mLocationClient.setLocOption(option);
        mLocationClient.start();

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(mOnGetSuggestionResultListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void findViews() {
        mMapView = (MapView) findViewById(R.id.navi_bdmapview);
        mSelectCityView = (TextView) findViewById(R.id.navi_tv_select_city);
        mSelectCityIv = (ImageView) findViewById(R.id.navi_iv_select_city);
        mToEditText = (EditText) findViewById(R.id.et_navi_to);
        mSearchBtn = (Button) findViewById(R.id.navi_search);
        mSuggestListView = (ListView) findViewById(R.id.lv_suggest_list);
        mInfoContent = (LinearLayout) findViewById(R.id.navi_loc_info_content);// 下方的文字描述部分
        mTrafficTB = (ToggleButton) findViewById(R.id.navi_traffic_tb);
        mNaviBtn = (Button) findViewById(R.id.navi_navi);
        mMyLocBtn = (Button) findViewById(R.id.navi_myloc);
        mNearbyBtn = (Button) findViewById(R.id.navi_nearby);
    }

    @Override
    public void initViews() {
        // A null list makes the adapter start with an empty list, so search() can call
        // getList().isEmpty() before any suggestions arrive.
        mSuggestAdapter = new SuggestAdapter(null);
        mSuggestListView.setAdapter(mSuggestAdapter);
        mSuggestListView.setOnItemClickListener(mOnItemClickListener);

        mToEditText.addTextChangedListener(mToTextWatcher);
        mToEditText.setOnFocusChangeListener(mOnFocusChangeListener);
        // The activity handles these clicks itself, and onClick dispatches them by view id.
        mSearchBtn.setOnClickListener(this);
        mNaviBtn.setOnClickListener(this);
        mMyLocBtn.setOnClickListener(this);
        mNearbyBtn.setOnClickListener(this);
        mSelectCityView.setOnClickListener(this);
        mSelectCityIv.setOnClickListener(this);
        mTrafficTB.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.navi_navi:// 导航
                clickNavi();
                break;
            case R.id.navi_tv_select_city:// 选择城市
            // The city label and its icon both open the city picker.
            case R.id.navi_iv_select_city:
                selectCity();
                break;
            case R.id.navi_search:// 搜索
                search();
                break;
            case R.id.navi_myloc:// 回到我的位置
                myLocClick();
                break;
            case R.id.navi_nearby:// 附近
                nearbyClick();
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // A touch that reaches the activity while the box has focus drops that focus by toggling
        // focusable off and on. This fires the focus listener, which restores the hint, and then
        // the keyboard is hidden and the event consumed.
        if (mToEditText.isFocused()) {// 点击edittext以外的区域，关闭软键盘
            mToEditText.setFocusable(false);
            mToEditText.setFocusable(true);
            mToEditText.setFocusableInTouchMode(true);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(mToEditText.getWindowToken(), 0);
            }
            result = true;
        } else {
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is unregistered before the client is stopped.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mGeoCoder.destroy();
        mSuggestionSearch.destroy();
        // This is null when search() never ran.
        if (mRoutePlanSearch != null) {
            mRoutePlanSearch.destroy();
        }
        // A failure while destroying the map view is logged rather than thrown out of onDestroy.
        try {
            mMapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when external storage is mounted and creating the folder did not throw;
     * otherwise returns false.
     */
    private boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if (mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if (!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Returns null unless the external storage state is MEDIA_MOUNTED.
     */
    private String getSdcardDir() {
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void initNavi() {
        // Passes the storage root and the folder name created by initDirs.
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            private String authinfo = null;

            @Override
            public void onAuthResult(int status, String msg) {
                // A status of 0 is treated as a successful key check; any other status keeps the
                // message.
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
            }

            @Override
            public void initSuccess() {
                showDebugToast("百度导航引擎初始化成功");
            }

            @Override
            public void initStart() {
                showDebugToast("百度导航引擎初始化开始");
            }

            @Override
            public void initFailed() {
                showDebugToast("百度导航引擎初始化失败");
            }
        }, null);
    }

    /**
     * 定位SDK监听函数
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        // map view 销毁后不在处理新接收的位置
        if (location == null || mMapView == null)
            return;
        // The direction is the constant 100, so the location arrow does not follow the device
        // heading.
        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationData(locData);
        }

        // isFirstLoc stays true until the first reverse-geocode result comes back. Only one such
        // reverse geocode is in flight at a time, and the map is recentred when it is issued.
        if (isFirstLoc && !isFirstGeoSent) {
            // The flag is set before the request. A failed result clears it again in
            // onGetReverseGeoCodeResult, so the next fix retries.
            isFirstGeoSent = true;
            LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(ll));
            mBaiduMap.animateMapStatus(u);
        }
    }

    // ************************************* 搜索相关 ****************************************
    private void search() {
        if (isNetwork) {
            List<SuggestionInfo> mList = mSuggestAdapter.getList();
            if (mPosToPt == null && mList.isEmpty()) {
                showToast(getString(R.string.navi_please_input_addr));
                return;
            } else {
                if (mPosToPt == null) {// 没有经纬度，判断输入框的推荐list有没有
                    // setText fires the TextWatcher's non-empty branch, which nulls mPosToName and
                    // mPosToPt. That is why the name and point are assigned only after it.
                    mToEditText.setText(mList.get(0).key);
                    mToEditText.setSelection(mList.get(0).key.length());
                    mPosToName = mList.get(0).key;
                    mPosToPt = mList.get(0).pt;
                }
                // 隐藏输入法
                InputMethodManager mImm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mImm.hideSoftInputFromWindow(getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // 路径规划
            if (mRoutePlanSearch != null) {
                // Only one route search object is kept at a time.
                mRoutePlanSearch.destroy();
            }
            RoutePlanSearch routePlanSearch = RoutePlanSearch.newInstance();
            mRoutePlanSearch = routePlanSearch;
            OnGetRoutePlanResultListener onGetRoutePlanResultListener = new OnGetRoutePlanResultListener() {
                // 查询结果返回成功或者失败时的回调
                @Override
                public void onGetDrivingRouteResult(DrivingRouteResult result) {
                    // A null result, or any error other than an ambiguous address, gives the
                    // no-result toast.
                    if (result == null || (result.error != SearchResult.ERRORNO.NO_ERROR
                            && result.error != SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR)) {
                        hideLoadingDialog();
                        Toast.makeText(NaviActivity.this, getString(R.string.navi_no_result), Toast.LENGTH_SHORT).show();
                    } else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                        hideLoadingDialog();
                        // 起终点或途经点地址有岐义
                        showToast(getString(R.string.navi_input_detail_addr));
                        return;

                    } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                        // clear removes every overlay, the tap marker included, before the first
                        // route line is drawn.
                        mBaiduMap.clear();
                        try {
                            DrivingRouteOverlay overlay = new DrivingRouteOverlay(mBaiduMap);
                            mBaiduMap.setOnMarkerClickListener(overlay);
                            overlay.setData(result.getRouteLines().get(0));
                            overlay.addToMap();
                            overlay.zoomToSpan();
                        } catch (Exception e) {
                            e.printStackTrace();
                            showDebugToast(getString(R.string.navi_many_nodes));
                        }

                        // Only the first route line is used, both for drawing and for the
                        // distance.
                        mPosToDistance = result.getRouteLines().get(0).getDistance();
                        ifRouteDone = true;
                        updateLocInfo();
                        // If suggestions are still listed, the list is emptied. The first one
                        // fills the destination name and point only when none is chosen.
                        if (!mSuggestAdapter.getList().isEmpty()) {
                            if (mPosToPt == null) {
                                mPosToName = mSuggestAdapter.getList().get(0).key;
                                mPosToPt = mSuggestAdapter.getList().get(0).pt;
                            }
                            mSuggestAdapter.getList().clear();
                            mSuggestAdapter.notifyDataSetChanged();
                        }
                        hideLoadingDialog();
                    }
                }

                @Override
                public void onGetTransitRouteResult(TransitRouteResult result) {
                }

                @Override
                public void onGetWalkingRouteResult(WalkingRouteResult result) {
                }
            };
            // mPosToPt can still be null here if the first suggestion carried no point.
            if (mPosToPt != null) {// 判断有没有经纬度
                routePlanSearch.setOnGetRoutePlanResultListener(onGetRoutePlanResultListener);
                PlanNode startNode = null;
                if (mPosFrom == null) {
                    // Without mPosFrom and without a known fix there is no start, so the user gets
                    // a toast and no request is sent.
                    if (mLocationClient.getLastKnownLocation() == null) {
                        showToast(getString(R.string.navi_addr_error));
                        return;
                    }
                    startNode = PlanNode.withLocation(new LatLng(mLocationClient.getLastKnownLocation().getLatitude(),
                            mLocationClient.getLastKnownLocation().getLongitude()));
                } else {
                    startNode = PlanNode.withLocation(mPosFrom.getLatlng());
                }
                PlanNode endNode = PlanNode.withLocation(mPosToPt);
                // Both flags are reset before the two requests go out, so the panel waits for both
                // new results.
                ifGeoDone = false;
                ifRouteDone = false;
                routePlanSearch.drivingSearch(new DrivingRoutePlanOption().from(startNode).to(endNode));
                // The reverse geocode result arrives in
                // mOnGetGeoCoderResultListener.onGetReverseGeoCodeResult.
                geoSearch();
                // The dialog is hidden by the driving route callback in every branch it handles.
                showLoadingDialog();
            } else {
                showToast(getString(R.string.navi_addr_error));
            }
        }
    }

    private void geoSearch() {
        if (mPosToPt != null) {
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(mPosToPt));
        }
    }

    /**
     * The panel appears only once both flags are true. Example: with a distance of 12345 m, 12345
     * / 1000.0 = 12.345, which the "0.0" pattern shows as "12.3", followed by the kilometre
     * suffix.
     */
    private void updateLocInfo() {
        if (ifGeoDone && ifRouteDone) {
            mInfoContent.setVisibility(View.VISIBLE);
            TextView mTitleView = (TextView) findViewById(R.id.navi_loc_info_name);
            TextView mAddressView = (TextView) findViewById(R.id.navi_loc_info_addr);
            mTitleView.setText(mPosToName);
            mAddressView.setText(geoAddress);

            TextView mDistanceView = (TextView) findViewById(R.id.navi_loc_info_distance);
            DecimalFormat df = new DecimalFormat("0.0");
            // 显示的单位统一为千米
            mDistanceView.setText(df.format(mPosToDistance / 1000.0) + "公里");
        }
    }

    // ************************************* 导航相关 ****************************************
    public void clickNavi() {
        if (mPosToPt != null) {
            LatLng startLatLng;
            if (mPosFrom == null) {
                startLatLng = BDMapUtils.bd09_To_Gcj02(mLocationClient.getLastKnownLocation().getLatitude(),
                        mLocationClient.getLastKnownLocation().getLongitude());
            } else {
                startLatLng = BDMapUtils.bd09_To_Gcj02(mPosFrom.latitude, mPosFrom.longitude);
            }
            LatLng endLatLng = BDMapUtils.bd09_To_Gcj02(mPosToPt.latitude, mPosToPt.longitude);
            // BNRoutePlanNode takes longitude before latitude. The start description is the last
            // fix's address string, or null when there is no fix.
            BNRoutePlanNode sNode = new BNRoutePlanNode(startLatLng.longitude, startLatLng.latitude,
                    mLocationClient.getLastKnownLocation() != null ? mLocationClient.getLastKnownLocation().getAddrStr() : null,
                    null, CoordinateType.GCJ02);
            BNRoutePlanNode eNode = new BNRoutePlanNode(endLatLng.longitude, endLatLng.latitude, mPosToName, null, CoordinateType.GCJ02);
            List<BNRoutePlanNode> mRouteNodes = new ArrayList<BNRoutePlanNode>();
            mRouteNodes.add(sNode);
            mRouteNodes.add(eNode);

            showLoadingDialog();

            // The listener receives sNode so it can forward it to the guide screen.
            BaiduNaviManager.getInstance().launchNavigator(this, mRouteNodes, 1, true, new DemoRoutePlanListener(sNode));
        } else {
            showToast(getString(R.string.navi_please_input_addr));
        }
    }

    /**
     * Receives the result of launchNavigator and either opens the guide screen or reports failure.
     */
    public class DemoRoutePlanListener implements BaiduNaviManager.RoutePlanListener {
        private BNRoutePlanNode mBNRoutePlanNode = null;

        public DemoRoutePlanListener(BNRoutePlanNode node) {
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            hideLoadingDialog();
            // The start node travels to RouteGuideActivity in the bundle under ROUTE_PLAN_NODE.
            Intent intent = new Intent(NaviActivity.this, RouteGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void onRoutePlanFailed() {
            // The loading dialog is hidden on both outcomes.
            hideLoadingDialog();
            showToast(getString(R.string.navi_navi_failed));
        }
    }

    // ************************************* 输入建议相关 ****************************************
    /**
     * 建议搜索结果监听
     */
    private OnGetSuggestionResultListener mOnGetSuggestionResultListener = new OnGetSuggestionResultListener() {
        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            if (res != null) {
                mSuggestAdapter.updateList(res.getAllSuggestions());
            }
        }
    };

    /**
     * 建议列表的item点击事件
     */
    private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes the adapter's current list directly.
            SuggestionInfo info = mSuggestAdapter.getList().get(position);
            // setText clears mPosToName and mPosToPt through the TextWatcher, so they are set only
            // afterwards.
            mToEditText.setText(info.key);
            mToEditText.setSelection(info.key.length());

            mPosToName = info.key;
            mPosToPt = info.pt;
            search();
        }
    };

    // ************************************* 选择城市
    // ****************************************
    private void selectCity() {
        // When the picker returns a blank city, the province name is used in its place.
        SelectCityDialog dialog = new SelectCityDialog(this);
        dialog.showDialog("", new SelectCityDialogCallback() {
            @Override
            public void getAddress(String province, String city) {
                if (StringUtils.isBlank(city)) {
                    updateCityTo(province);
                } else {
                    updateCityTo(city);
                }
            }
        });
    }

    /**
     * 更新城市
     */
    private void updateCityTo(String city) {
        mCityTo = city;
        if (isNetwork) {
            // The city name is passed as both the city and the address.
            mGeoCoder.geocode(new GeoCodeOption().city(city).address(city));
        }
        mSelectCityView.setText(city);

        mToEditText.setText("");
        mPosToPt = null;
        mPosToName = "";
    }

    /**
     * 搜索地址输入框FocusChange回调
     */
    private OnFocusChangeListener mOnFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Casts the view, since this listener is attached only to mToEditText.
            EditText mEditText = (EditText) v;
            if (hasFocus) {// 获取焦点，显示输入法，缓存提示字，隐藏提示字；
                // On focus the hint is stored in the view's tag and cleared; losing focus restores
                // it from that tag.
                String mHintText = mEditText.getHint().toString();
                mEditText.setTag(mHintText);
                mEditText.setHint("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);// 显示输入法
            } else {// 失去焦点，显示提示字，不显示输入法
                String mHintText = mEditText.getTag().toString();
                mEditText.setHint(mHintText);
            }
        }
    };

    /**
     * 搜索地址输入框 TextWatcher
     */
    private TextWatcher mToTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // When offline, typing changes nothing.
            if (isNetwork) {// 判断网络是否存在
                if (s.length() == 0) {
                    mSearchBtn.setVisibility(View.GONE);
                    mSuggestListView.setVisibility(View.GONE);
                    mSuggestAdapter.getList().clear();
                    mSuggestAdapter.notifyDataSetChanged();
                } else {
                    // Any non-empty edit discards the chosen destination, including programmatic
                    // setText calls from search() and onItemClick.
                    mPosToName = "";
                    mPosToPt = null;
                    mSearchBtn.setVisibility(View.VISIBLE);
                    mSuggestListView.setVisibility(View.VISIBLE);
                    String keyString = s.toString();
                    String city = "";
                    // A blank mCityTo falls back to the default city string for suggestion
                    // requests.
                    if (StringUtils.isBlank(mCityTo)) {
                        city = getString(R.string.navi_defaultcity);
                    } else {
                        city = mCityTo;
                    }
                    mSuggestionSearch.requestSuggestion(
                            (new SuggestionSearchOption()).keyword(keyString).city(city));
                    // The info panel is hidden while a new destination is being typed.
                    mInfoContent.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 更新城市Geocode回调
     */
    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        // 指定地点搜索获取经纬度结果监听
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // Failed city geocodes are ignored and the map stays where it is.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            // Centres the map on the geocoded city at zoom level 12.
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(result.getLocation(), 12);
            mBaiduMap.animateMapStatus(u);
        }

        // 地址反编码解析
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            if (isFirstLoc) {// 回调第一次进来时候表示自身地址解析结果
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || result.getAddressDetail() == null) {
                    // On failure isFirstLoc stays true and isFirstGeoSent is cleared, so the next
                    // fix in onReceiveLocation sends another request.
                    isFirstGeoSent = false;
                    return;
                }
                String city = result.getAddressDetail().city;
                if (!StringUtils.isBlank(city)) {
                    // The city is passed through AddressFormat.strip before it is used for
                    // suggestions and shown on the label.
                    city = AddressFormat.strip(city);
                    mCityTo = city;
                    mSelectCityView.setText(city);
                }
                // From here on, every reverse geocode result is treated as the destination's.
                isFirstLoc = false;
            } else {
                // The name is filled only when none was set. It uses the first POI's name plus the
                // nearby suffix, or the full address when there is no POI list.
                if (mPosToName.equals("")) {
                    if (result.getPoiList() != null)
                        mPosToName = result.getPoiList().get(0).name + getString(R.string.navi_nearby);
                    else
                        mPosToName = result.getAddress();
                }
                geoAddress = result.getAddress();
                // Marks the geocode half done; updateLocInfo shows the panel only if the route
                // half is done too.
                ifGeoDone = true;
                updateLocInfo();
            }

        }
    };

    /**
     * 建议列表的adapter
     */
    private class SuggestAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private List<SuggestionInfo> mList;

        public SuggestAdapter(List<SuggestionInfo> mList) {
            // Inflates rows with the application context from TApplication.
            mInflater = LayoutInflater.from(TApplication.getInstance());
            if (mList == null) {
                this.mList = new ArrayList<SuggestionInfo>();
            } else {
                this.mList = mList;
            }
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled row views are reused; a new row is inflated only when none is supplied.
                convertView = mInflater.inflate(R.layout.layout_suggest_item, null);
            }
            SuggestionInfo info = mList.get(position);
            TextView tv = (TextView) ViewHolder.get(convertView, R.id.tv_suggest);
            tv.setText(info.key);
            return convertView;
        }

        public void updateList(List<SuggestionInfo> mList) {
            // A null list becomes an empty list, so getList never returns null.
            if (mList == null) {
                this.mList = new ArrayList<SuggestionInfo>();
            } else {
                this.mList = mList;
            }
            notifyDataSetChanged();
        }

        public List<SuggestionInfo> getList() {
            return mList;
        }
    }

    // ************************************* 交通显示相关
    // ************************************
    private OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mBaiduMap.setTrafficEnabled(isChecked);
        }
    };

    // ************************************* 其他相关 ****************************************
    public void myLocClick() {
        if (isNetwork) {
            mLocationClient.requestLocation();
            if (mLocationClient.getLastKnownLocation() != null) {
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mLocationClient.getLastKnownLocation().getLatitude(),
                        mLocationClient.getLastKnownLocation().getLongitude()), 15f);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
            }
        }
    }

    public void nearbyClick() {
        // Without a fix, nothing happens. Otherwise the last known latitude and longitude are
        // passed as the "lat" and "lng" extras.
        if (mLocationClient.getLastKnownLocation() == null) {
            return;
        }
        Intent intent = new Intent(this, NaviNearbyActivity.class);
        intent.putExtra("lat", mLocationClient.getLastKnownLocation().getLatitude());
        intent.putExtra("lng", mLocationClient.getLastKnownLocation().getLongitude());
        startActivity(intent);
    }

}
