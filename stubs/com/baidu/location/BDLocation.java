// Stand-in for the Baidu location SDK: one fix in bd09ll coordinates, made from an Android location fix.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeNetWorkLocation = 161;

    private final int mLocType;
    private final double mLatitude;
    private final double mLongitude;
    private final Location mFix;

    BDLocation(int locType, double latitude, double longitude, Location fix) {
        mLocType = locType;
        mLatitude = latitude;
        mLongitude = longitude;
        mFix = fix;
    }

    public int getLocType() {
        return mLocType;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mFix.getAccuracy();
    }

    public float getDirection() {
        return mFix.getBearing();
    }

    public float getSpeed() {
        return mFix.getSpeed();
    }

    public int getSatelliteNumber() {
        return mFix.getExtras() == null ? 0 : mFix.getExtras().getInt("satellites");
    }

    /** No address service here, so a fix has no address. */
    public String getAddrStr() {
        return null;
    }
}
