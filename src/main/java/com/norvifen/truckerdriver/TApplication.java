/*
 * Process-wide Application that sets up shared libraries once in onCreate, before any activity is
 * created, and keeps a static reference to itself for code that has no Context. The steps run in
 * this order: TKCloud with the debug flag from resources, Config, SPUtils, ChatManager,
 * UpdateManager, the image loader, push subscriptions and then UmengUtils. getInstance returns
 * null until onCreate has assigned instance.
 */
package com.norvifen.truckerdriver;

import android.app.Application;

import com.avoscloud.leanchatlib.controller.ChatManager;
import com.norvifen.truckerdriver.activity.HomeActivity;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.update.UpdateManager;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.jalvalor.sdk.TKCloud;
import com.jalvalor.sdk.TKPushService;

public class TApplication extends Application {
    /**
     * Assigned in onCreate and null before it runs.
     */
    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        //TKCloud
        TKCloud.initialize(this, getResources().getBoolean(R.bool.debug));

        //全局配置选项
        Config.init(this);

        //全局SharedPreference初始化(SPUtils)
        SPUtils.instance().init(this);

        //ChatManager
        ChatManager.setDebugEnabled(true);
        // Chat debug logging is switched on here regardless of the R.bool.debug value that TKCloud
        // receives.
        ChatManager.getInstance().init(this);

        //UpdateManager
        UpdateManager.instance().init();

        // 使用 UniversalImageLoad 加载图片功能需要的初始化
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
        // The loader runs at below-normal thread priority, keeps one cached size per image in
        // memory, names disk cache files by MD5 hash, and serves the newest requests first.
        ImageLoader.getInstance().init(config);

        //推送订阅
        initPushService();

        //友盟，统计信息
        UmengUtils.init();
    }

    /**
     * Sets HomeActivity as the default target for push messages, then subscribes to nine named
     * channels. Each channel opens HomeActivity as well.
     */
    private void initPushService() {
        TKPushService.setDefaultPushCallback(this, HomeActivity.class);
        TKPushService.subscribe(this, "public", HomeActivity.class);

        TKPushService.subscribe(this, "addFriend", HomeActivity.class);
        TKPushService.subscribe(this, "userInfo", HomeActivity.class);
        TKPushService.subscribe(this, "taskInfo", HomeActivity.class);
        TKPushService.subscribe(this, "articleComment", HomeActivity.class);
        TKPushService.subscribe(this, "userMsg", HomeActivity.class);
        TKPushService.subscribe(this, "groupBuyInfo", HomeActivity.class);
        TKPushService.subscribe(this, "truckerNews", HomeActivity.class);
        TKPushService.subscribe(this, "goodsOwnerNews", HomeActivity.class);
    }

    public static Application getInstance() {
        return instance;
    }
}
