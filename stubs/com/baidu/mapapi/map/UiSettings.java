// Stand-in for the Baidu map SDK: the map's gesture and control switches.
package com.baidu.mapapi.map;

public class UiSettings {
    public void setCompassEnabled(boolean enabled) {
    }
}
