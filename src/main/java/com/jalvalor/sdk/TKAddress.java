package com.jalvalor.sdk;

import java.io.Serializable;

/**
 * A place of a task. It has no record of its own: TKTask stores its parts as from* and to*
 * fields. Every part may be null.
 */
public class TKAddress implements Serializable {
    private static final long serialVersionUID = -3189290426785245301L;

    private String province;
    private String city;
    private String district;
    private TKPoint location;

    public TKAddress(String province, String city, String district, TKPoint location) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.location = location;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public TKPoint getLocation() {
        return location;
    }
}
