/*
 * Shows a list of images full screen, one per page of a ViewPager, starting at a given index. The
 * caller puts an ArrayList of ImageInfo under "list" and the start position under "index". Each
 * page is an ImageView built on demand that loads its item's url and closes the screen when
 * tapped.
 */
package com.norvifen.truckerdriver.activity.forums;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.widget.image.ImageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over the "list" images (ImageInfo), opened at "index". A tap on a picture
 * closes it.
 */
public class PreviewImage extends BaseActivity {

    ViewPager pager;
    List<ImageInfo> imgList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set and the top bar hidden before the content view goes in, so the pager
        // fills the screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getTopBar().hide();
        setActivityContentView(R.layout.activity_preview_image);
    }

    @Override
    public void findViews() {
        pager = (ViewPager) findViewById(R.id.preview_image_pager);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void initViews() {
        // The extra must be an ArrayList of ImageInfo. The adapter reads imgList with no null
        // check.
        imgList = (ArrayList<ImageInfo>) getIntent().getSerializableExtra("list");
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imgList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page's view
                // and its object are the same.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PreviewImage.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoaderUtils.getImageLoader().displayImage(imgList.get(position).url, image, ImageLoaderUtils.getOptions());
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The page is added to the container by hand, as PagerAdapter expects, and
                // destroyItem removes it again.
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // A missing "index" opens the first page.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0));
    }
}
