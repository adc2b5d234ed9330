/*
 * Shows one group-buy deal passed in under the "procduct" extra: an endlessly swiping picture
 * pager, prices, shop count, package, notice, parameter and label lists, and two copies of the buy
 * bar. onCreate checks the extra and sets the layout. initViews relies on the views that findViews
 * stores, so findViews must run first. mProduct is then read by every later callback. The second
 * buy bar is placed by hand on each scroll and layout pass, so it stays in view once the page
 * scrolls past the in-page bar. Its buy button either opens order submission or dials the company,
 * and the shop count opens the sellers list.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.coaltrade.SubmitOrderActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.adapter.ImgListAdapter;
import com.norvifen.truckerdriver.adapter.NavigationAdapter;
import com.norvifen.truckerdriver.bean.Product;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.widget.AutoChangeViewPager;
import com.norvifen.truckerdriver.widget.FlowLayout;
import com.norvifen.truckerdriver.widget.IndicatorView;
import com.norvifen.truckerdriver.widget.ParallaxScrollView;
import com.norvifen.truckerdriver.widget.RatingView;
import com.norvifen.truckerdriver.widget.ScrollNestedGridView;
import com.norvifen.truckerdriver.widget.ScrollNestedListView;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.norvifen.truckerdriver.widget.image.TKImageView;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKGroupBuyDetail;
import com.jalvalor.sdk.TKUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 团购商品详情Activity
 */
public class GroupBuyProductActivity extends BaseActivity implements ParallaxScrollView.OnScrollListener {
    private ParallaxScrollView mScrollView;
    private AutoChangeViewPager mAutoChangeViewPager;
    private IndicatorView mIndicatorView;
    /**
     * mBuyLayout is the buy bar inside the page and mTopBuyLayout is its copy, which onScroll
     * positions by hand; each has its own tips, labels and button, found by the same ids.
     */
    private LinearLayout mBuyLayout;
    private LinearLayout mTopBuyLayout;
    private Button mBtnBuy;
    private Button mBtnTopBuy;

    private LinearLayout mLLTips;
    private FlowLayout mLabels;
    private LinearLayout mTopLLTips;
    private FlowLayout mTopLabels;
    private LinearLayout mLLComments;
    private ScrollNestedListView mLvPackage;
    private ScrollNestedListView mLvTips;
    private ScrollNestedListView mLvParams;
    private ScrollNestedListView mLvComments;

    /**
     * Deal read from the intent in onCreate; it is non-null whenever onCreate returns normally,
     * and every later method reads it.
     */
    private TKGroupBuyDetail mProduct;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same "procduct" key is used again when handing the deal to the sellers list and a
        // Product to the order screen.
        mProduct = (TKGroupBuyDetail) getIntent().getSerializableExtra("procduct");
        // Finishing here happens before setActivityContentView, so no views are bound; onDestroy
        // null-checks the pager for this case.
        if (null == mProduct) {
            finish();
            return;
        }
        setTopBarWithBack(mProduct.getName());
        setActivityContentView(R.layout.activity_gb_product_detail);
    }

    @Override
    public void findViews() {
        mScrollView = (ParallaxScrollView) findViewById(R.id.scrollView);
        mAutoChangeViewPager = (AutoChangeViewPager) findViewById(R.id.acvp_pager);
        mIndicatorView = (IndicatorView) findViewById(R.id.iv_indicator);
        mBuyLayout = (LinearLayout) findViewById(R.id.buy);
        mTopBuyLayout = (LinearLayout) findViewById(R.id.top_buy_layout);
        // A layout pass resets the position given to mTopBuyLayout through layout(), so after each
        // pass onScroll is rerun with the current scroll offset to restore it.
        findViewById(R.id.root).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                onScroll(mScrollView.getScrollY());
                System.out.println(mScrollView.getScrollY());
            }
        });

        // Both buy bars are built from the same layout, so their children share ids and are looked
        // up inside each bar rather than from the activity root.
        mLLTips = (LinearLayout) mBuyLayout.findViewById(R.id.ll_buy_tips);
        mLabels = (FlowLayout) mBuyLayout.findViewById(R.id.fl_labels);
        mBtnBuy = (Button) mBuyLayout.findViewById(R.id.btn_buy);

        mBtnTopBuy = (Button) mTopBuyLayout.findViewById(R.id.btn_buy);
        mTopLLTips = (LinearLayout) mTopBuyLayout.findViewById(R.id.ll_buy_tips);
        mTopLabels = (FlowLayout) mTopBuyLayout.findViewById(R.id.fl_labels);

        mLLComments = (LinearLayout) findViewById(R.id.ll_gb_customer_comments);
    }

    @Override
    public void initViews() {

        // Picture URLs for the pager; a null picture list leaves this empty, and PicPageAdapter
        // then falls back to a single placeholder entry.
        List<String> urls = new ArrayList<>();
        if(mProduct.getPictures() != null) {
            for (TKFile tkFile : mProduct.getPictures()) {
                urls.add(tkFile.getUrl());
            }
        }
        mAutoChangeViewPager.setAdapter(new PicPageAdapter(this, urls));

        TextView tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText(mProduct.getName());
        TextView tvCurrentPrice = (TextView) mBuyLayout.findViewById(R.id.tv_product_current_price);
        // Prices are divided by 100 before formatting, e.g. a stored price of 12345 is shown as
        // 123.45; the same current and original prices go into both bars.
        tvCurrentPrice.setText(getString(R.string.groupbuy_price, mProduct.getPrice().doubleValue()/100.0));
        TextView tvOriginalPrice = (TextView) mBuyLayout.findViewById(R.id.tv_product_original_price);
        tvOriginalPrice.setText(getString(R.string.groupbuy_price, mProduct.getOrgPrice().doubleValue()/100.0));
        // OR-ing in the strike-through flag keeps the text view's other paint flags.
        tvOriginalPrice.setPaintFlags(tvOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        TextView tvSelled = (TextView) mTopBuyLayout.findViewById(R.id.tv_selled);
        tvSelled.setText(getString(R.string.groupbuy_sell_count, mProduct.getSold()));
        TextView tvTopCurrentPrice = (TextView) mTopBuyLayout.findViewById(R.id.tv_product_current_price);
        tvTopCurrentPrice.setText(getString(R.string.groupbuy_price, mProduct.getPrice().doubleValue()/100.0));
        TextView tvTopOriginalPrice = (TextView) mTopBuyLayout.findViewById(R.id.tv_product_original_price);
        tvTopOriginalPrice.setText(getString(R.string.groupbuy_price, mProduct.getOrgPrice().doubleValue()/100.0));
        tvTopOriginalPrice.setPaintFlags(tvTopOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // 店铺数量
        TextView shops = (TextView) findViewById(R.id.tv_shops);
        // A null seller list is shown as zero shops.
        shops.setText(getString(R.string.groupbuy_shops, mProduct.getSellers() == null ? 0 : mProduct.getSellers().size()));
        ImageButton imageButton = (ImageButton) findViewById(R.id.ib_shops);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shared by the count text and its button; it opens the sellers list only when at
                // least one seller exists and otherwise does nothing.
                if(mProduct.getSellers() != null && mProduct.getSellers().size() != 0) {
                    Intent intent = new Intent(GroupBuyProductActivity.this, GroupBuySellersActivity.class);
                    intent.putExtra("procduct", mProduct);
                    startActivity(intent);
                }
            }
        };
        shops.setEnabled(true);
        shops.setFocusable(true);
        shops.setOnClickListener(onClickListener);
        imageButton.setOnClickListener(onClickListener);
        // 套餐清单
        mLvPackage = (ScrollNestedListView) findViewById(R.id.lv_package);
        mLvTips = (ScrollNestedListView) findViewById(R.id.lv_tips);
        mLvParams = (ScrollNestedListView) findViewById(R.id.lv_params);
        mLvComments = (ScrollNestedListView) findViewById(R.id.lv_comments);

        // Package content is split into lines, each in name#count form, e.g. "Oil filter#2" shows
        // "Oil filter" and "×2"; every line must contain '#', because the second part is read
        // unconditionally.
        List<String> packages = Arrays.asList(mProduct.getContent().split("\\\n"));
        mLvPackage.setAdapter(new CommonAdapter<String>(this, packages, R.layout.layout_gb_pakage_item) {
            @Override
            public void convert(CommonViewHolder helper, String item) {
                String contents[] = item.split("#");
                helper.setText(R.id.tv_name, contents[0]);
                helper.setText(R.id.tv_num, "×" + contents[1]);
            }
        });

        // Notice lines use the same title#content form and are shown as a title with its text;
        // each line also needs a '#'.
        List<String> tips = Arrays.asList(mProduct.getNotice().split("\\n"));
        mLvTips.setAdapter(new CommonAdapter<String>(this, tips, R.layout.layout_product_tips_item) {

            @Override
            public void convert(CommonViewHolder helper, String item) {
                String contents[] = item.split("#");
                helper.setText(R.id.tv_title, contents[0]);
                helper.setText(R.id.tv_content, contents[1]);
            }
        });

        // Each parameter line is shown as one text with every '#' turned into eight spaces, e.g.
        // "Weight#20kg" becomes "Weight        20kg".
        List<String> productParams = Arrays.asList(mProduct.getParameters().split("\\n"));
        mLvParams.setAdapter(new CommonAdapter<String>(this, productParams, R.layout.layout_gb_param_item) {

            @Override
            public void convert(CommonViewHolder helper, String item) {
                helper.setText(R.id.tv_name, item.replace("#", "        "));
            }
        });

        // The comment section is hidden and its list gets an empty data set, so the adapter
        // creates no rows and convert is not called.
        mLLComments.setVisibility(View.GONE);
        List<Product.ProductComment> comments = new ArrayList<>();
        mLvComments.setAdapter(new CommonAdapter<Product.ProductComment>(this, comments, R.layout.layout_product_comment_item) {

            @Override
            public void convert(CommonViewHolder helper, Product.ProductComment item) {
                helper.setText(R.id.tv_name, item.customerName);
                helper.setText(R.id.tv_time, item.time);
                helper.setText(R.id.tv_comment, item.content);

                RatingView rb = (RatingView) helper.getView(R.id.rb_product_rate);
                rb.setHorizontalSpace(4);
                // The rating level is half the comment's rate, e.g. a rate of 8 gives level 4.
                rb.setLevel(item.rate / 2);

                ScrollNestedGridView gvImgs = (ScrollNestedGridView) helper.getView(R.id.gv_imgs);
                List<ImageInfo> imageInfoList = new ArrayList<>();
                for (String imgUrl : item.imgList) {
                    ImageInfo imageInfo = new ImageInfo();
                    imageInfo.url = imgUrl;
                    imageInfoList.add(imageInfo);
                }
                ImgListAdapter imgListAdapter = new ImgListAdapter(GroupBuyProductActivity.this, imageInfoList);
                gvImgs.setAdapter(imgListAdapter);
                ScrollNestedGridView.GridViewUtils.updateGridViewLayoutParams(gvImgs, 3);
            }
        });

        // Both label containers are cleared first, so running this again does not append duplicate
        // labels.
        mLabels.removeAllViews();
        mTopLabels.removeAllViews();
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // Each description line becomes one label per bar. It is inflated twice because a view can
        // have only one parent, and the shared wrap-content params give each label its natural
        // size.
        for (String item : mProduct.getDescription().split("\\n")) {
            LinearLayout label = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_product_label_item, null);
            ((TextView) label.findViewById(R.id.tv_label)).setText(item);
            mLabels.addView(label, params);
            mLabels.requestLayout();

            LinearLayout topLabel = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_product_label_item, null);
            ((TextView) topLabel.findViewById(R.id.tv_label)).setText(item);
            mTopLabels.addView(topLabel, params);
            mTopLabels.requestLayout();
        }

        // When buying is not allowed, both buttons show the consultation text, and the click
        // handler below dials instead of ordering.
        if(!mProduct.isAllowBuy()) {
            mBtnBuy.setText(getString(R.string.buy_consultation));
            mBtnTopBuy.setText(getString(R.string.buy_consultation));
        }
        Dlog.d(TKUser.getCurrentUser().getRole().toString());
        // Button colour follows the current user's role: trucker gives blue and goods owner green.
        // When the role is neither, the client role from LoginManager can still give green;
        // otherwise the layout's default background stays.
        if(TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            mBtnBuy.setBackgroundResource(R.drawable.selector_button_blue_small);
            mBtnTopBuy.setBackgroundResource(R.drawable.selector_button_blue_small);
        } else if(TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnBuy.setBackgroundResource(R.drawable.selector_button_green_small);
            mBtnTopBuy.setBackgroundResource(R.drawable.selector_button_green_small);
        } else if(LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnBuy.setBackgroundResource(R.drawable.selector_button_green_small);
            mBtnTopBuy.setBackgroundResource(R.drawable.selector_button_green_small);
        }

        // Shared by both buy buttons: deals that allow buying go to buy(), the rest dial the
        // company phone, and nothing happens when no company is attached.
        View.OnClickListener onClickListener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mProduct.isAllowBuy()) {
                    buy();
                } else {
                    if(mProduct.getCompany() != null) {
                        ActivityUtils.call(GroupBuyProductActivity.this, mProduct.getCompany().getPhoneNumber());
                    }
                }
            }
        };
        mBtnBuy.setOnClickListener(onClickListener2);
        mBtnTopBuy.setOnClickListener(onClickListener2);
        // Registered last, so scroll updates start only after both bars are filled.
        mScrollView.setOnScrollListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-paging runs only while the activity is in the foreground; onPause stops what this
        // starts.
        mAutoChangeViewPager.startAutoChange();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAutoChangeViewPager.stopAutoChange();
    }

    @Override
    protected void onDestroy() {
        // mAutoChangeViewPager is assigned only in findViews, so it is still null when onCreate
        // finished early for lack of a deal.
        if (mAutoChangeViewPager != null) {
            mAutoChangeViewPager.stopAutoChange();
            mAutoChangeViewPager.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public void onScroll(int l) {
        // Keeps the copied bar at the in-page bar's top until the scroll offset passes it, then at
        // the offset; e.g. with the in-page bar at 600, scroll 200 places it at 600 and scroll 800
        // places it at 800.
        int scrollY = Math.max(l, mBuyLayout.getTop());
        // Width and height are kept, and only the vertical position changes.
        mTopBuyLayout.layout(0, scrollY, mTopBuyLayout.getWidth(), scrollY + mTopBuyLayout.getHeight());
    }

    /**
     * Hands SubmitOrderActivity a Product holding only the name, brand, current price and id; the
     * brand stays unset when the deal has no company.
     */
    private void buy() {
        Intent intent = new Intent(this, SubmitOrderActivity.class);
        Product product = new Product();
        product.name = mProduct.getName();
        if(mProduct.getCompany() != null)
            product.brand_name = mProduct.getCompany().getName();
        product.currentPrice = mProduct.getPrice();
        product.objectId = mProduct.getObjectId();
        intent.putExtra("procduct", product);
        startActivity(intent);
    }

    /**
     * Repeats the role-based button colouring from initViews when a TKUser event arrives, so the
     * buttons follow a changed user.
     */
    @Override
    public void onEventMainThread(TKUser tkUser) {
        super.onEventMainThread(tkUser);
        if(TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            mBtnBuy.setBackgroundResource(R.drawable.selector_button_blue_small);
            mBtnTopBuy.setBackgroundResource(R.drawable.selector_button_blue_small);
        } else if(TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnBuy.setBackgroundResource(R.drawable.selector_button_green_small);
            mBtnTopBuy.setBackgroundResource(R.drawable.selector_button_green_small);
        } else if(LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnBuy.setBackgroundResource(R.drawable.selector_button_green_small);
            mBtnTopBuy.setBackgroundResource(R.drawable.selector_button_green_small);
        }
    }

    /**
     * Presents a finite list of image URLs as an endless pager. The page count is
     * Integer.MAX_VALUE, and each position is mapped by modulo both to a URL and to a pooled
     * TKImageView.
     */
    static class PicPageAdapter extends PagerAdapter {
        private Context mContext;
        private List<String> mDataList;
        private List<TKImageView> mViewList;

        public PicPageAdapter(Context c, List<String> list) {
            mContext = c;

            // A null or empty list is replaced by one placeholder entry, so the modulo in
            // getRealPos never divides by zero.
            if (list == null || list.size() < 1) {
                // 如果没有1个图片文件，则默认放一个空的字符串
                mDataList = new ArrayList<>();
                mDataList.add("");
            } else {
                mDataList = list;
            }
            mViewList = new ArrayList<>();

            // 图片少于4张时按倍数创建控件，以便循环滑动
            int count = getViewCount();
            for (int i = 0; i < count; i++) {
                // FIT_XY is replaced by CENTER_CROP each time instantiateItem hands out the view.
                TKImageView iv = new TKImageView(c);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                mViewList.add(iv);
            }
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Example with 3 URLs and 6 views: position 7 shows URL 7 % 3 = 1 in view 7 % 6 = 1.
            int realPos = getRealPos(position);
            TKImageView iv = mViewList.get(position % getViewCount());
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if(mDataList.get(realPos) != null && mDataList.get(realPos) != null)
                iv.setImageURI(Uri.parse(mDataList.get(realPos)));

            container.addView(iv);
            return iv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Finds the pooled view with the same modulo that instantiateItem used, and releases
            // its image before detaching it for reuse.
            int realPos = position % getViewCount();
            mViewList.get(realPos).setImageDrawable(null);
            container.removeView(mViewList.get(realPos));
        }

        public int getRealPos(int pos) {
            return pos % mDataList.size();
        }

        public int getRealCount() {
            return mDataList.size();
        }

        /**
         * Pool size: 1 URL gives 4 views, 2 give 4, 3 give 6, and 4 or more give one per URL. The
         * pool always has at least 4 views, so adjacent pages get different views. It is also a
         * multiple of the URL count, so each view always shows the same URL.
         */
        public int getViewCount() {
            int count = mDataList.size();
            if (1 == count) {
                count *= 4;
            } else if (2 == count) {
                count *= 2;
            } else if (3 == count) {
                count *= 2;
            }
            return count;
        }
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            int realPos = ((NavigationAdapter)mAutoChangeViewPager.getAdapter()).getRealPos(position);
            mIndicatorView.setSelectPos(realPos);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
