// Stand-in for the Baidu navigation SDK's entry point. There is no navigation engine or key server here:
// init reports the key check refused (no server to ask) and the plain engine ready; launchNavigator keeps
// the route for BNRouteGuideManager's guide view and tells the listener to open the guide.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.List;

public class BaiduNaviManager {

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    private static final BaiduNaviManager sInstance = new BaiduNaviManager();
    List<BNRoutePlanNode> mRoute;

    public static BaiduNaviManager getInstance() {
        return sInstance;
    }

    /** The last argument stands for the SDK's text-to-speech callback; there is no speech here. */
    public void init(Activity activity, String sdcardRootPath, String appFolderName, NaviInitListener listener,
                     Object ttsCallback) {
        listener.initStart();
        listener.onAuthResult(1, "no key server");
        listener.initSuccess();
    }

    public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
                                   RoutePlanListener listener) {
        mRoute = nodes;
        listener.onJumpToNavigator();
        return true;
    }
}
