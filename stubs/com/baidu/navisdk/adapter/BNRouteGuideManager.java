// Stand-in for the Baidu navigation SDK's guidance screen: no engine or renderer, a plain view showing the
// launched route's start and end names, living as long as the hosting activity.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BNRouteGuideManager {
    private static final BNRouteGuideManager sInstance = new BNRouteGuideManager();

    public static BNRouteGuideManager getInstance() {
        return sInstance;
    }

    public View onCreate(Activity activity) {
        TextView view = new TextView(activity);
        List<BNRoutePlanNode> route = BaiduNaviManager.getInstance().mRoute;
        if (route != null && !route.isEmpty()) {
            view.setText(route.get(0).getName() + " → " + route.get(route.size() - 1).getName());
        }
        return view;
    }

    /** The guide follows its activity's lifecycle; with no engine behind it nothing starts or stops. */
    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        BaiduNaviManager.getInstance().mRoute = null;
    }
}
