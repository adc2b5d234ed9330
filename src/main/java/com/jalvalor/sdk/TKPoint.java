/*
 * Serializable latitude/longitude pair that can be built from nothing (0,0), two doubles, an
 * AVGeoPoint or a 'longitude,latitude' string. It measures distance to another point with
 * Android's Location.distanceTo, which gives metres. The result is converted to kilometres, and
 * miles and radians are derived from that.
 */
package com.jalvalor.sdk;

import android.location.Location;

import com.avos.avoscloud.AVGeoPoint;

import java.io.Serializable;
import java.util.Locale;

public class TKPoint implements Serializable {

	private static final long serialVersionUID = 8243180937909127547L;

	/**
	 * Divisor for distanceInRadiansTo: 6378.14 km of arc counts as one radian.
	 */
	static double EARTH_MEAN_RADIUS_KM = 6378.140; // KM

	static double ONE_KM_TO_MILES = 1.609344;

	// 纬度
	private double latitude;
	// 经度
	private double longitude;

	public TKPoint() {
		this.latitude = 0.0;
		this.longitude = 0.0;
	}

	/**
	 * The input puts longitude first, so '116.40,39.90' gives longitude 116.40 and latitude 39.90.
	 * Both parts are parsed before either field is set, so a string with one part or a bad number
	 * leaves the point at 0,0.
	 */
	public TKPoint(String location) {
		this();
		if (location != null) {
			String[] splits = location.split(",");
			try {
				double l = Double.parseDouble(splits[0]);
				double r = Double.parseDouble(splits[1]);
				this.latitude = r;
				this.longitude = l;
			} catch (Exception e) {
			}
		}
	}

	public String toString() {
		// Writes longitude then latitude, the same order the string constructor reads, but rounded
		// to two decimals, so 116.4049,39.9151 comes back as 116.40,39.92.
		return String.format(Locale.US, "%.2f,%.2f", this.longitude, this.latitude);
	}

	public TKPoint(AVGeoPoint geopoint) {
		// A null geopoint gives 0,0 instead of failing.
		if (geopoint == null) {
			this.latitude = 0.0;
			this.longitude = 0.0;
		} else {
			this.latitude = geopoint.getLatitude();
			this.longitude = geopoint.getLongitude();
		}
	}

	public double distanceInKilometersTo(TKPoint other) {
		Location s = new Location("");
		s.setLatitude(this.latitude);
		s.setLongitude(this.longitude);
		Location o = new Location("");
		o.setLatitude(other.latitude);
		o.setLongitude(other.longitude);
		// distanceTo returns metres as a float, so 1500 m becomes 1.5 km; the division is done in
		// float before widening to double.
		return s.distanceTo(o) / 1000.0f;
	}

	public double distanceInMilesTo(TKPoint other) {
		// Divides by 1.609344, so 16.09344 km gives 10 miles.
		return this.distanceInKilometersTo(other) / ONE_KM_TO_MILES;
	}

	public double distanceInRadiansTo(TKPoint other) {
		return this.distanceInKilometersTo(other) / EARTH_MEAN_RADIUS_KM;
	}

	public TKPoint(double lat, double lon) {
		this.latitude = lat;
		this.longitude = lon;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
	 */
	public boolean equals(TKPoint other) {
		return Double.compare(this.getLatitude(), other.getLatitude()) == 0
				&& Double.compare(this.getLongitude(), other.getLongitude()) == 0;
	}
}
