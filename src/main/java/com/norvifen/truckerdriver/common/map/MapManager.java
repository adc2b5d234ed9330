/*
 * Singleton that wraps the Baidu location client and passes each location fix to every registered
 * listener. init must run before startLocation or stopLocation, since both do nothing while
 * mLocationClient is null. startLocation adds a listener and starts the client, and stopLocation
 * removes one and stops the client once none remain. The last fix of GPS, network or offline type
 * is cached and returned by getLocation.
 */
package com.norvifen.truckerdriver.common.map;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;

import java.util.ArrayList;
import java.util.List;

public class MapManager {
	/**
	 * Created lazily by instance(), which is synchronized so concurrent first calls share one
	 * object.
	 */
	private static MapManager mInstance;
	public LocationClient mLocationClient = null;
	private BDLocation mLocation;
	private List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	/**
	 * Guards mListeners across the SDK callback and the start and stop calls.
	 */
	private final Object mLock = new Object();

	private BDLocationListener mBdLocationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			
			synchronized (mLock) {
				if (mListeners != null && mListeners.size() > 0) {
					// Listeners are called on a copy, so one that calls stopLocation on itself
					// inside the callback changes mListeners without disturbing this loop.
					List<BDLocationListener> list = new ArrayList<BDLocationListener>(mListeners);
					for (BDLocationListener l : list) {
						if (l != null)
							l.onReceiveLocation(location);
					}
				} else {
					// A fix that arrives with no listeners stops the client, so requests do not
					// keep repeating every scan span.
					stopLocation();
				}
			}

			// Listeners above get every fix, failures included, but only GPS, network and offline
			// fixes replace the cached location; a failed fix leaves the previous one in
			// getLocation.
			if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
				mLocation = location;
			}

			switch (location.getLocType()) {
			case BDLocation.TypeOffLineLocation:
				
				break;
			case BDLocation.TypeGpsLocation:

				break;
			case BDLocation.TypeNetWorkLocation:

				break;
			case BDLocation.TypeOffLineLocationFail:

				break;
			default:
				break;
			}
		}
	};

	private MapManager() {
	}

	public static synchronized MapManager instance() {
		if (mInstance == null) {
			mInstance = new MapManager();
		}
		return mInstance;
	}

	/**
	 * Builds the client with the options below and registers the shared callback; it must run
	 * before any start or stop call.
	 */
	public void init(Context context) {
		SDKInitializer.initialize(context);
		mLocationClient = new LocationClient(context);
		mLocationClient.setLocOption(getLocationOption());
		mLocationClient.registerLocationListener(mBdLocationListener);
	}

	public void startLocation(BDLocationListener listener) {
		if (listener != null && mLocationClient != null) {
			synchronized (mLock) {
				addLocationListener(listener);
				// start runs on every call, even when the listener was already registered and
				// addLocationListener ignored it.
				mLocationClient.start();
			}
		}
	}

	public void stopLocation(BDLocationListener listener) {
		if (listener != null && mLocationClient != null) {
			synchronized (mLock) {
				removeLocationListener(listener);
				// The client keeps running while any other listener remains.
				if (mListeners.size() < 1)
					mLocationClient.stop();
			}
		}
	}

	private void stopLocation() {
		mLocationClient.stop();
	}

	private LocationClientOption getLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
		option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
		option.setIgnoreKillProcess(false);// 可选，默认false，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认杀死
		option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
		option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
		return option;
	}

	/**
	 * Null and duplicate listeners are rejected, so each listener is notified at most once per
	 * fix.
	 */
	private boolean addLocationListener(BDLocationListener listener) {
		if (listener != null && !mListeners.contains(listener))
			return mListeners.add(listener);
		else
			return false;
	}

	private boolean removeLocationListener(BDLocationListener listener) {
		return mListeners.remove(listener);
	}

	public BDLocation getLocation() {
		return mLocation;
	}

}
