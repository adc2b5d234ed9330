/*
 * ImageView whose URI setters hand loading to the shared Universal Image Loader instance, using
 * the no-placeholder display options from ImageLoaderUtils. A null URI is ignored, so the view
 * keeps whatever image it already had.
 */
package com.norvifen.truckerdriver.widget.image;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 自定义显示图片控件.
 * 用于把显示的时候的一些通用属性，收缩到控件里，减少代码量
 */
public class TKImageView extends ImageView {
    public TKImageView(Context context) {
        super(context);
    }

    public TKImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TKImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Does not call super, so the platform's own URI decoding never runs; the URI is passed to the
     * loader as a string.
     */
    @Override
    public void setImageURI(Uri uri) {
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri.toString(), this, ImageLoaderUtils.getOptionsNoPlaceholder());
        }
    }

    /**
     * Works like the override above, and also reports load start, failure, completion and
     * cancellation to the given listener.
     */
    public void setImageURI(Uri uri, ImageLoadingListener listener) {
        if (uri != null) {
            ImageLoader.getInstance().displayImage(uri.toString(), this, ImageLoaderUtils.getOptionsNoPlaceholder(), listener);
        }
    }
}
