package com.norvifen.truckerdriver.utils;

import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Display options for the image loader that TApplication sets up. Images are cached in memory
 * and on disk.
 */
public class ImageLoaderUtils {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    private static DisplayImageOptions.Builder builder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
    }

    /**
     * The default options: loading_image while loading, for an empty url and on failure.
     */
    public static DisplayImageOptions getOptions() {
        return getOptions(R.drawable.loading_image);
    }

    public static DisplayImageOptions getOptions(int drawableRes) {
        return builder().showImageOnLoading(drawableRes).showImageForEmptyUri(drawableRes)
                .showImageOnFail(drawableRes).build();
    }

    public static DisplayImageOptions getOptionsNoPlaceholder() {
        return builder().build();
    }

    /**
     * Avatar options: the goods owner's or, for any other role or none, the trucker's default head.
     */
    public static DisplayImageOptions getHeadOptions(TKUser.TKRole role) {
        return getOptions(role == TKUser.TKRole.GOODSOWNER ? R.drawable.icon_header_goods_owner
                : R.drawable.icon_header_trucker);
    }
}
