/*
 * A map point made of Position's latitude and longitude fields plus optional province, city,
 * district and address text.
 */
package com.norvifen.truckerdriver.common.map;

import com.baidu.mapapi.model.LatLng;
import com.norvifen.truckerdriver.bean.Position;

/**
 * A place on the map: the coordinates of Position (0 while not filled in) with its address parts.
 */
public class MapPosition extends Position {
    public String province;
    public String city;
    public String district;
    public String addr;

    /**
     * A null latLng leaves both coordinates at 0.
     */
    public MapPosition(LatLng latLng) {
        setLatlng(latLng);
    }

    public MapPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LatLng getLatlng() {
        // Returns a new LatLng built from the current fields, so changing it does not change this
        // position.
        return new LatLng(latitude, longitude);
    }

    public void setLatlng(LatLng latLng) {
        // A null latLng keeps the current coordinates.
        if (latLng != null) {
            latitude = latLng.latitude;
            longitude = latLng.longitude;
        }
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
