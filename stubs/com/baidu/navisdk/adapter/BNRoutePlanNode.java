// Stand-in for the Baidu navigation SDK: one end of a route to navigate.
package com.baidu.navisdk.adapter;

import java.io.Serializable;

public class BNRoutePlanNode implements Serializable {

    public enum CoordinateType {
        GCJ02
    }

    private final String mName;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
                           CoordinateType coordinateType) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
