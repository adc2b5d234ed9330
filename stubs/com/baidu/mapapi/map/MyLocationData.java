// Stand-in for the Baidu map SDK: the user's position for the my-location layer.
package com.baidu.mapapi.map;

public class MyLocationData {
    public final double latitude;
    public final double longitude;

    MyLocationData(Builder b) {
        latitude = b.mLatitude;
        longitude = b.mLongitude;
    }

    public static class Builder {
        private double mLatitude;
        private double mLongitude;

        public Builder latitude(double latitude) {
            mLatitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            mLongitude = longitude;
            return this;
        }

        /**
         * This stub drops accuracy, direction, satellite count and speed, which the Baidu SDK
         * keeps in MyLocationData.
         */
        public Builder accuracy(float accuracy) {
            return this;
        }

        public Builder direction(float direction) {
            return this;
        }

        public Builder satellitesNum(int satellitesNum) {
            return this;
        }

        public Builder speed(float speed) {
            return this;
        }

        public MyLocationData build() {
            return new MyLocationData(this);
        }
    }
}
