/*
 * Lets the user pick a place on a Baidu map and returns it to the caller as a MapPosition. A point
 * can come from a map or POI tap, a suggestion-list pick, or a geocode of the city and address
 * passed in the intent. Reverse geocoding then fills in the address, city, province and district.
 * mMapPosition is shared by all of these listeners, and the last writer wins. Location updates run
 * between onResume and onPause: the first valid fix stops map following and, if no city is known
 * yet, reverse geocodes the device position. After a map tap, key events stay blocked until a fix
 * arrives or five seconds pass.
 */
package com.norvifen.truckerdriver.activity.navi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.common.map.MapManager;
import com.norvifen.truckerdriver.common.map.MapPosition;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.citypicker.SelectCityDialog;
import com.norvifen.truckerdriver.widget.citypicker.SelectCityDialogCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图标注界面
 */
public class MapLocationActivity extends BaseActivity {

    /**
     * Intent keys: KEY_POSITION carries the MapPosition result back, while KEY_CITY and KEY_ADDR
     * are read in initViews to seed the first geocode.
     */
    public static final String KEY_POSITION = "key_position";
    public static final String KEY_CITY = "key_city";
    public static final String KEY_ADDR = "key_addr";

    /**
     * While false, dispatchKeyEvent swallows every key, back included; map taps clear it, and the
     * delayed handler message or a location fix restores it.
     */
    private boolean mKeyEventEnable = true;
    private final int WHAT_ENABLE_KEYEVENT = 1017;
    /**
     * Delay in milliseconds (5 * 1000 = 5000) before keys are re-enabled after a map tap.
     */
    private final int WAIT_LOCATION_TIME = 5 * 1000;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    private TextView mSelectCityView;
    private ImageView mSelectCityIv;
    private TextView mCancelView;
    private EditText mPosEditText;
    private View mSuggestView;
    private ListView mSuggestListView;
    private String mCity;

    /**
     * Built up across taps, geocode replies and suggestion picks; this object is what updateResult
     * puts into the result intent.
     */
    private MapPosition mMapPosition;

    private GeoCoder mGeoCoder;
    private SuggestionSearch mSuggestionSearch;

    private SuggestAdapter mSuggestAdapter;

    /**
     * Created with the activity, so it runs on the main thread's looper; only WHAT_ENABLE_KEYEVENT
     * is acted on.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (WHAT_ENABLE_KEYEVENT == msg.what) {
                mKeyEventEnable = true;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_map_location);
        getTopBar().setTopbar(5, R.string.blank, R.string.location_title, R.string.ok);
    }

    @Override
    public void findViews() {
        mMapView = (MapView) findViewById(R.id.mv_map_location);
        mSelectCityView = (TextView) findViewById(R.id.tv_select_city);
        mSelectCityIv = (ImageView) findViewById(R.id.iv_select_city);
        mCancelView = (TextView) findViewById(R.id.tv_cancel);
        mPosEditText = (EditText) findViewById(R.id.et_input_area);
        mSuggestView = findViewById(R.id.rl_suggest_root);
        mSuggestListView = (ListView) findViewById(R.id.lv_suggest_list);
    }

    @Override
    public void initViews() {

        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMapClickListener(mOnMapClickListener);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位跟随
        setMapFollow(true);

        // 隐藏缩放比例尺
        mMapView.showScaleControl(false);
        // 隐藏缩放按钮
        mMapView.showZoomControls(false);
        // 隐藏百度地图 LOGO
        int childCount = mMapView.getChildCount();
        // Stops at the first ImageView child, so only one image child of the map view is hidden.
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ImageView) {
                child.setVisibility(View.GONE);
                break;
            }
        }

        mGeoCoder = GeoCoder.newInstance();
        mGeoCoder.setOnGetGeoCodeResultListener(mOnGetGeoCoderResultListener);

        // Starts empty and is filled later by geocode, tap or suggestion callbacks.
        mMapPosition = new MapPosition(null);

        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(mOnGetSuggestionResultListener);
        // With null the adapter holds a new empty list, so the list view starts blank.
        mSuggestAdapter = new SuggestAdapter(null);
        mSuggestListView.setAdapter(mSuggestAdapter);
        mSuggestListView.setOnItemClickListener(mOnItemClickListener);

        // 地址输入框监听
        mPosEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String pos = s.toString();
                // Falls back to 北京 while mCity is blank, so suggestions can be requested before
                // any city is known; every edit sends a request, including one that empties the
                // field.
                String city = "北京";
                if (!StringUtils.isBlank(mCity)) {
                    city = mCity;
                }
                // The reply arrives asynchronously in mOnGetSuggestionResultListener, which
                // replaces the adapter's list.
                mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(pos).city(city));
            }
        });

        // 选择城市
        mSelectCityView.setOnClickListener(onSelectCityLsn);
        mSelectCityIv.setOnClickListener(onSelectCityLsn);

        // 设置默认城市
        Intent i = getIntent();
        String city = i.getStringExtra(KEY_CITY);
        String addr = i.getStringExtra(KEY_ADDR);

        Dlog.e("map_debug", "city == " + city + ", addr == " + addr);
        // The map is seeded only with a non-blank city: city "上海" with no addr geocodes "上海"
        // itself, and onGetGeoCodeResult then marks that point.
        if (!StringUtils.isBlank(city)) {
            updateCity(city);
            // 获取默认位置坐标
            mGeoCoder.geocode(new GeoCodeOption().city(city).address(
                    StringUtils.isBlank(addr) ? city : addr));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The location layer is switched off before the map view is destroyed, and both search
        // objects are released.
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mSuggestionSearch.destroy();
        mGeoCoder.destroy();
        // Pending re-enable messages are dropped and the handler is nulled; the tap and location
        // listeners check mHandler for null before using it.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // The same listener object is passed to stopLocation in onPause, so updates arrive only
        // while the activity is visible.
        MapManager.instance().startLocation(mLocationListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
        MapManager.instance().stopLocation(mLocationListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While disabled, keys are consumed here and never reach onKeyDown, so back neither closes
        // the panel nor sets a result.
        if (!mKeyEventEnable)
            return true;
        return super.dispatchKeyEvent(event);
    }

    private void updateChoosePoint(LatLng point) {
        // A null address makes the two-argument version draw the plain marker icon.
        updateChoosePoint(point, null);
    }

    private void updateChoosePoint(LatLng point, String addr) {
        // A null point draws nothing and leaves the map where it is.
        if (point == null)
            return;
        // Clears every overlay and info window, so only one chosen point is ever shown; a tap's
        // marker is replaced when the reverse-geocode popup arrives.
        mBaiduMap.clear();

        // A blank address draws a marker icon; otherwise a text popup showing addr is anchored at
        // the point.
        if (StringUtils.isBlank(addr)) {
            // 标记选点
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_add_des_city);
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
            mBaiduMap.addOverlay(option);
        } else {
            TextView popupText = new TextView(this);
            popupText.setBackgroundResource(R.drawable.popup);
            popupText.setPadding(10, 5, 5, 10);
            popupText.setTextColor(0xff000000);

            // 标记选点
            popupText.setText(addr);
            mBaiduMap.showInfoWindow(new InfoWindow(popupText, point, 0));
        }
        // In both cases the map animates to the point.
        moveToPos(point);
    }

    private void updateResult() {
        // A result is set only when the position has a non-blank city; otherwise the activity
        // finishes without one, and Android reports RESULT_CANCELED.
        if (!StringUtils.isBlank(mMapPosition.city)) {
            Intent result = new Intent();
            result.putExtra(KEY_POSITION, mMapPosition);
            setResult(RESULT_OK, result);
        }
    }

    @Override
    public void onRightTitleClick() {
        updateResult();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first back press only closes an open suggestion panel; with the panel hidden,
            // back stores the result and then runs the default handling.
            if (mSuggestView.getVisibility() == View.VISIBLE) {
                mSuggestView.setVisibility(View.GONE);
                return true;
            } else {
                updateResult();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressWarnings("unused")
    public void showSuggest(View view) {
        // Handles clicks from two views, matched by id: the search button opens the suggestion
        // panel and the cancel view closes it, while any other id does nothing.
        if (view.getId() == R.id.b_search_pos) {
            mSuggestView.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.tv_cancel) {
            mSuggestView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows each suggestion's key text in the suggestion list.
     */
    private class SuggestAdapter extends BaseAdapter {

        private List<SuggestionResult.SuggestionInfo> mList;
        private LayoutInflater mInflater;

        public SuggestAdapter(List<SuggestionResult.SuggestionInfo> list) {
            mInflater = LayoutInflater.from(TApplication.getInstance());
            if (list == null) {
                mList = new ArrayList<SuggestionResult.SuggestionInfo>();
            } else {
                mList = list;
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
            // Every item reports id 0, so onItemClick relies on position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_suggest_item, null);
            }
            SuggestionResult.SuggestionInfo i = mList.get(position);
            TextView tv = ViewHolder.get(convertView, R.id.tv_suggest);
            tv.setText(i.key);
            return convertView;
        }

        /**
         * Null becomes an empty list so getCount and getView never see null; a non-null list is
         * kept as given and not copied.
         */
        public void updateList(List<SuggestionResult.SuggestionInfo> list) {
            if (list == null) {
                mList = new ArrayList<SuggestionResult.SuggestionInfo>();
            } else {
                mList = list;
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the list the adapter displays, so a clicked position indexes straight into it.
         */
        public List<SuggestionResult.SuggestionInfo> getList() {
            return mList;
        }
    }

    private void setMapFollow(boolean follow) {
        // FOLLOWING keeps the map on the device location, while NORMAL shows the location without
        // moving the map.
        if (follow) {
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.FOLLOWING, true, null));
        } else {
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    MyLocationConfiguration.LocationMode.NORMAL, true, null));
        }
    }

    private void moveToPos(LatLng pos) {
        // Only the center changes; the current zoom is kept.
        MapStatus mMapStatus = new MapStatus.Builder().target(pos)
                .zoom(mBaiduMap.getMapStatus().zoom).build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }

    /**
     * 地图点击监听
     */
    private BaiduMap.OnMapClickListener mOnMapClickListener = new BaiduMap.OnMapClickListener() {

        @Override
        public boolean onMapPoiClick(MapPoi mapPoi) {
            LatLng latlng = mapPoi.getPosition();
            // Blocks keys and queues a delayed re-enable. Each tap queues its own message, and the
            // first one to fire re-enables keys. The reverse-geocode reply later replaces the
            // marker with an address popup.
            mKeyEventEnable = false;
            updateChoosePoint(latlng);
            mMapPosition.setLatlng(latlng);
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(WHAT_ENABLE_KEYEVENT, WAIT_LOCATION_TIME);
            }
            return false;
        }

        @Override
        public void onMapClick(LatLng latlng) {
            // Takes the same steps as a POI tap, using the raw tapped coordinate.
            mKeyEventEnable = false;
            updateChoosePoint(latlng);
            mMapPosition.setLatlng(latlng);
            mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));

            if (mHandler != null) {
                mHandler.sendEmptyMessageDelayed(WHAT_ENABLE_KEYEVENT, WAIT_LOCATION_TIME);
            }
        }
    };

    private BDLocationListener mLocationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes are used; any other location type is ignored.
            if (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation) {
                // 构造定位数据
                MyLocationData locData = new MyLocationData.Builder()
                        .latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude())
                        .direction(bdLocation.getDirection())
                        .satellitesNum(bdLocation.getSatelliteNumber()).speed(bdLocation.getSpeed())
                        .accuracy(bdLocation.getRadius()).build();
                // 设置定位数据
                mBaiduMap.setMyLocationData(locData);
                // A valid fix cancels the pending re-enable messages and enables keys at once.
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mKeyEventEnable = true;
                // Following stops after the first valid fix, so later fixes do not pull the map
                // away from a chosen point.
                setMapFollow(false);
                // Only while no city is known does the device position get reverse geocoded; the
                // reply then sets the city through updateCity.
                if (StringUtils.isBlank(mCity)) {
                    mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(
                            bdLocation.getLatitude(), bdLocation.getLongitude())));
                }
            }
        }
    };

    /**
     * 坐标与地址转换
     */
    private OnGetGeoCoderResultListener mOnGetGeoCoderResultListener = new OnGetGeoCoderResultListener() {

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
            // With no address detail, the position is left unchanged, but updateChoosePoint still
            // runs and returns early if the location is null.
            ReverseGeoCodeResult.AddressComponent addr = res.getAddressDetail();
            if (addr != null) {
                // The address joins district, street and number, e.g. "A区" + "B路" + "3号" gives
                // "A区B路3号".
                mMapPosition.setAddr(addr.district + addr.street + addr.streetNumber);
                mMapPosition.setCity(addr.city);
                mMapPosition.setProvince(addr.province);
                mMapPosition.setDistrict(addr.district);
                if (res.getLocation() != null) {
                    mMapPosition.setLatlng(res.getLocation());
                }
                updateCity(addr.city);
            }
            // The popup shows res.getAddress(), which is the full formatted address rather than
            // the joined one stored above.
            updateChoosePoint(res.getLocation(), res.getAddress());
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult res) {
            if (res != null) {
                // Following is turned off so the next location update does not move the map away
                // from the geocoded point.
                setMapFollow(false);
                mMapPosition.setLatlng(res.getLocation());
                mMapPosition.setAddr(res.getAddress());
                updateChoosePoint(res.getLocation(), res.getAddress());
            }
        }
    };

    /**
     * 地址相关建议
     */
    private OnGetSuggestionResultListener mOnGetSuggestionResultListener = new OnGetSuggestionResultListener() {

        @Override
        public void onGetSuggestionResult(SuggestionResult res) {
            if (res != null) {
                // A null suggestion list becomes an empty list inside updateList.
                mSuggestAdapter.updateList(res.getAllSuggestions());
            }
        }
    };

    private void updateCity(String city) {
        // Keeps mCity, the position's city and the label in step; mCity sets the suggestion city
        // and decides whether a fix triggers a reverse geocode.
        mCity = city;
        mMapPosition.setCity(city);
        mSelectCityView.setText(city);
    }

    /**
     * 搜索列表点击
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Reads the adapter's own list, so the position matches what was shown.
            SuggestionResult.SuggestionInfo i = mSuggestAdapter.getList().get(position);
            mSuggestView.setVisibility(View.GONE);
            mMapPosition.setAddr(i.key);
            // Only the position's city changes here; mCity and the city label keep their old
            // values, and the province is not touched.
            mMapPosition.setCity(i.city);
            mMapPosition.setLatlng(i.pt);
            mMapPosition.setDistrict(i.district);
            // If the suggestion has no point, nothing is drawn, but the address, city and district
            // above are still stored.
            updateChoosePoint(i.pt);
        }
    };

    private View.OnClickListener onSelectCityLsn = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 选择城市
            new SelectCityDialog(MapLocationActivity.this).showDialog("",
                    new SelectCityDialogCallback() {

                        @Override
                        public void getAddress(String province, String city) {
                            if (StringUtils.isBlank(city)) {
                                // When the dialog yields only a province, that province name is
                                // used as the city; the map itself is not moved.
                                updateCity(province);
                            } else {
                                updateCity(city);
                            }
                        }
                    });
        }
    };

    @Override
    public void onBackClick() {
        // Closes an open suggestion panel first, like hardware back, but this path never calls
        // updateResult.
        if (mSuggestView.getVisibility() == View.VISIBLE) {
            mSuggestView.setVisibility(View.GONE);
        } else {
            super.onBackClick();
        }
    }
}
