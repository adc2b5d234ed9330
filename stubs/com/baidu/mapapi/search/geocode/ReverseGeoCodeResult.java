// Stand-in for the Baidu map search SDK: the description of a point. It carries the point asked about and,
// with city-level data only, the province and city of the nearest city; district and street stay empty.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng mLocation;
    private final AddressComponent mAddressDetail = new AddressComponent();

    ReverseGeoCodeResult(LatLng location, CityTable.City city) {
        mLocation = location;
        mAddressDetail.province = city.province;
        mAddressDetail.city = city.city;
        error = ERRORNO.NO_ERROR;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mAddressDetail.province + mAddressDetail.city;
    }

    public AddressComponent getAddressDetail() {
        return mAddressDetail;
    }

    public List<PoiInfo> getPoiList() {
        return null;
    }

    public static class AddressComponent {
        public String province = "";
        public String city = "";
        public String district = "";
        public String street = "";
        public String streetNumber = "";
    }
}
