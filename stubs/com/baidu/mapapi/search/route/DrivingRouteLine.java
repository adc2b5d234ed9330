// Stand-in for the Baidu map search SDK: one driving route, here the straight line between its two ends.
package com.baidu.mapapi.search.route;

import android.location.Location;

public class DrivingRouteLine {
    private final PlanNode mStarting;
    private final PlanNode mTerminal;

    DrivingRouteLine(PlanNode starting, PlanNode terminal) {
        mStarting = starting;
        mTerminal = terminal;
    }

    public PlanNode getStarting() {
        return mStarting;
    }

    public PlanNode getTerminal() {
        return mTerminal;
    }

    /** Metres between the two ends. */
    public int getDistance() {
        float[] metres = new float[1];
        Location.distanceBetween(mStarting.getLocation().latitude, mStarting.getLocation().longitude,
                mTerminal.getLocation().latitude, mTerminal.getLocation().longitude, metres);
        return Math.round(metres[0]);
    }
}
