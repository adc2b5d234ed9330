/*
 * Inflates a tile layout into itself and fills its title, description, icon and background from
 * XML attributes. When drawing, it clips its children to a rounded rectangle. The corner radius is
 * read once in init. The width and height are stored by onSizeChanged and read by dispatchDraw on
 * each frame. The setters and setHomeItem replace the tile's content after construction.
 * setHomeItem pulls the title, description and icon resource ids from one HomeItemType constant.
 */
package com.norvifen.truckerdriver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

public class HomeMetroView extends RelativeLayout {

    /**
     * Corner radius in pixels, truncated from the dimension resource.
     */
    private int mRadius;
    /**
     * Width and height from the last onSizeChanged; both stay 0 until the first layout pass.
     */
    private int mWidth;
    private int mHeight;

    private TextView mTitleView;
    private TextView mDescView;
    private ImageView mIconImageView;

    public HomeMetroView(Context context) {
        super(context);
        init(null, 0);
    }

    public HomeMetroView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public HomeMetroView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflating with this as root attaches the layout's children directly to the tile, so
        // findView must run after this line or the ids cannot be found.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_home_item, this);
        findView();

        mRadius = (int) getResources().getDimension(R.dimen.metro_item_corner_radius);

        // With the one-argument constructor attrs is null, so every read below returns null: the
        // texts become empty, and the icon and background are cleared.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HomeMetroView);

        // Indices 0 to 3 are positions in the R.styleable.HomeMetroView array and must match its
        // attribute order.
        String title = ta.getString(0);
        mTitleView.setText(title);

        String desc = ta.getString(1);
        mDescView.setText(desc);

        Drawable icon = ta.getDrawable(2);
        mIconImageView.setImageDrawable(icon);

        Drawable bg = ta.getDrawable(3);
        setBackgroundDrawable(bg);

        // Recycled only after the last read; the array may not be touched afterwards.
        ta.recycle();
    }

    private void findView() {
        mTitleView = (TextView) findViewById(R.id.tv_metro_item_title);
        mIconImageView = (ImageView) findViewById(R.id.iv_metro_item_icon);
        mDescView = (TextView) findViewById(R.id.tv_metro_item_desc);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The path is rebuilt from the stored size on every frame. For example, a 200x100 tile
        // with a 12px radius clips all children to corners rounded by 12px. The background was
        // already drawn by draw() before this method runs, so it is not clipped here.
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, mWidth, mHeight), mRadius, mRadius, Path.Direction.CCW);
        // save and restore limit the clip to the children, so anything drawn after dispatchDraw is
        // not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Kept for dispatchDraw, which has no other source for the clip rectangle.
        this.mWidth = w;
        this.mHeight = h;
    }

    public void setIcon(int resId) {
        mIconImageView.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setTitle(int resId) {
        mTitleView.setText(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    public void setDes(int resId) {
        mDescView.setText(resId);
    }

    public void setDes(String des) {
        mDescView.setText(des);
    }

    /**
     * Only title, des and icon are read here; the guide id is not used by this view.
     */
    public void setHomeItem(HomeItemType item) {
        setTitle(item.title);
        setDes(item.des);
        setIcon(item.icon);
    }

    /**
     * Each constant bundles four resource ids: title string, description string, tile icon and
     * guide drawable. Some constants share ids; for example, ForumTrucker and ForumGoodsOwner
     * differ only in their icon.
     */
    public enum HomeItemType {
        BusinessTrucker(R.string.home_item_business_driver, R.string.home_item_business_desc_driver,
                R.drawable.icon_home_business, R.drawable.guide_business_des_driver),
        BusinessGoodsOwner(R.string.home_item_business_goodsowner, R.string.home_item_business_desc_goodsowner,
                R.drawable.icon_home_business, R.drawable.guide_business_des_goodsowner),
        Navigation(R.string.home_item_navigate, R.string.home_item_navigate_desc,
                R.drawable.icon_home_navi, R.drawable.guide_navi_des),
        ForumTrucker(R.string.home_item_forum, R.string.home_item_forum_desc,
                R.drawable.icon_home_trucker_forum, R.drawable.guide_forum_des),
        ForumGoodsOwner(R.string.home_item_forum, R.string.home_item_forum_desc,
                R.drawable.icon_home_goodsowner_forum, R.drawable.guide_forum_des),
        OrderTrucker(R.string.home_title_right_order, R.string.home_item_order_desc_driver,
                R.drawable.icon_home_order_trueker, R.drawable.guide_order_des),
        OrderGoodsOwner(R.string.home_title_right_order, R.string.home_item_order_desc_goodsowner,
                R.drawable.icon_home_order_goodsowner, R.drawable.guide_order_des),
        MyTrucker(R.string.home_item_user_center, R.string.home_item_usercenter_desc_driver,
                R.drawable.icon_home_trucker_userinfo, R.drawable.guide_user_des),
        MyGoodsOwner(R.string.home_item_user_center, R.string.home_item_usercenter_desc_goodsowner,
                R.drawable.icon_home_goodsowner_userinfo, R.drawable.guide_user_des),
        News(R.string.home_item_news, R.string.home_item_news_desc,
                R.drawable.icon_home_news, R.drawable.guide_news_des);

        public int title;
        public int des;
        public int icon;
        public int guide;

        HomeItemType(int title, int des, int icon, int guide) {
            this.title = title;
            this.des = des;
            this.icon = icon;
            this.guide = guide;
        }
    }
}
