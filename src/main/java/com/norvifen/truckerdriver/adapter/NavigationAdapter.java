/*
 * Drives an endlessly scrolling image banner. The pager is told there are Integer.MAX_VALUE pages,
 * and each position is mapped onto a data item by getRealPos and onto a pooled TKImageView by
 * position modulo getViewCount. The constructor builds that pool once, instantiateItem loads an
 * item's picture and click action into a pooled view, and destroyItem clears the view and detaches
 * it. A null or empty data list is replaced by one blank TKNavigation, so the modulo arithmetic
 * never divides by zero.
 */
package com.norvifen.truckerdriver.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.norvifen.truckerdriver.utils.UrlActionUtils;
import com.norvifen.truckerdriver.widget.image.TKImageView;
import com.jalvalor.sdk.TKNavigation;

import java.util.ArrayList;
import java.util.List;

public class NavigationAdapter extends PagerAdapter {

    private List<TKImageView> mViewList;

    private List<TKNavigation> mDataList;

    private Context mContext;

    public NavigationAdapter(Context context, List<TKNavigation> dataList) {
        mContext = context;
        if(null != dataList && dataList.size() >= 1) {
            mDataList = dataList;
        } else {
            mDataList = new ArrayList<>(1);
            mDataList.add(new TKNavigation());
        }

        mViewList = new ArrayList<>();
        int count = getViewCount();
        for (int i = 0; i < count; ++i) {
            TKImageView iv = new TKImageView(context);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            mViewList.add(iv);
        }
    }

    private final String ACTION_WEB = "WEB";
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * The view index is position modulo the view count and the data index is position modulo the
     * data size; because getViewCount is a multiple of the data size, a given view always shows
     * the same item. For example, with 2 items and 4 views, position 7 uses view 3 and item 1.
     */
    public Object instantiateItem(ViewGroup container, final int position) {
        final int realPos = getRealPos(position);
        TKImageView iv = mViewList.get(position%getViewCount());
        // This replaces the FIT_XY scale type set in the constructor each time a page is created.
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Items without a picture, such as the blank placeholder, leave the view empty, since
        // destroyItem cleared its drawable.
        if(null != mDataList.get(realPos) && null != mDataList.get(realPos).getPicture()) {
            iv.setImageURI(Uri.parse(mDataList.get(realPos).getPicture().getUrl()));
        }
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TKNavigation navigation = mDataList.get(realPos);
                if(null != navigation){
                    UmengUtils.onEvent(mContext, UmengConstant.EVENT_HOME_PAGER_CLICK, new String[]{"index", realPos+""});
                    UrlActionUtils.openUrl(mContext, navigation.getAction(), navigation.getValue());
                }
            }
        });
        container.addView(iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        // Despite its name, this is the pool index, the same view that instantiateItem added for
        // this position.
        int realPos = position%getViewCount();
        mViewList.get(realPos).setImageDrawable(null);
        container.removeView(mViewList.get(realPos));
    }

    public int getRealPos(int pos) {
        return pos%mDataList.size();
    }

    public int getRealCount() {
        return mDataList.size();
    }

    /**
     * Small lists are padded so the pool holds at least four views: 1 item gives 4, 2 give 4, 3
     * give 6, and four or more use one view per item. This keeps adjacent pages on distinct views
     * and keeps the count a multiple of the data size.
     */
    public int getViewCount() {
        int count = mDataList.size();
        if(1 == count) {
            count *= 4;
        } else if(2 == count) {
            count *= 2;
        } else if(3 == count) {
            count *= 2;
        }
        return count;
    }
}
