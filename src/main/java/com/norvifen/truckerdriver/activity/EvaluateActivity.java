/*
 * Shows a screen for rating the other party of an order, a driver or a goods owner, built from
 * extras in the launching intent, and sends a whole-star rating through the current user. onCreate
 * copies the extras into fields and picks the top bar for the role, then calls findViews and
 * initViews in that order, because initViews uses the views that findViews looks up. initViews
 * fills in the passed name, order count, price and earlier rating, wires the call icon to the
 * passed phone and makes the submit button visible after the first rating change. The submit click
 * passes the role id and the truncated rating to eval, which shows any failure as a toast.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.utils.ActivityUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.widget.NoFontPaddingTextView;
import com.norvifen.truckerdriver.widget.RatingBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.text.DecimalFormat;

public class EvaluateActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private ImageView mIcon;
    private Uri mHeadIcon;
    private TextView mTvName;
    private TextView mTvPrice;
    private ImageView mIvCall;
    private Button mBtnSubmit;
    private RatingBar mRbHistoryRate;
    private RatingBar mRbNowRate;
    private NoFontPaddingTextView mTvOrderNum;
    private TextView mEvalTips;

    /**
     * Earlier average rating, shown read-only in mRbHistoryRate; the new rating is not stored here
     * but read from mRbNowRate when submitting.
     */
    private float mRate;
    private String mName = "";
    /**
     * Fills the number placeholder in the eval_rev_order_info or eval_send_order_info string,
     * chosen by role.
     */
    private int mOrderNum;
    private int mPrice;
    /**
     * Id of the party being rated and the target of doComment; onCreate calls finish when it is
     * empty.
     */
    private String mId = "";
    private String mPhone = "";
    /**
     * Only "DRIVER" and "GOODSOWNER" change the top bar, icons, tips and button style; any other
     * value keeps the layout's defaults.
     */
    private String mRoleType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_eval);
        Intent intent = getIntent();
        if (intent==null){
            finish();
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null){
            finish();
        }else{
            mId = bundle.getString("role_id");
            if (TextUtils.isEmpty(mId)){
                finish();
            }
            mRoleType = bundle.getString("role_type");
            mName = bundle.getString("role_name");
            mPhone = bundle.getString("role_phone");
            // Bundle.getFloat and getInt return 0 for a missing key, so a missing rating shows no
            // stars and a missing price shows 0.
            mRate = bundle.getFloat("role_rate");
            mOrderNum = bundle.getInt("role_ordernum");
            mPrice = bundle.getInt("price");
            // The icon URL is optional; without it mHeadIcon stays null and initViews keeps the
            // role's built-in drawable.
            String url = bundle.getString("role_icon_url");
            if (!TextUtils.isEmpty(url)){
                mHeadIcon = Uri.parse(url);
            }
            // Only the driver branch recolors the bar green; the goods owner branch keeps the
            // bar's default color.
            if ("DRIVER".equals(mRoleType)) {
                setTopBarWithBack(R.string.eval_driver);
                setTopBarColor(getResources().getColor(R.color.trucker_green));
            }else if ("GOODSOWNER".equals(mRoleType)){
                setTopBarWithBack(R.string.eval_goods_owner);
            }
            findViews();
            initViews();
        }
    }

    /**
     * With the ",###,###" pattern used by initViews, digits are grouped in threes, so 1234567
     * becomes 1,234,567; the separator follows the default locale.
     */
    public String formatMoney(String pattern,int money ){
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(money);
    }

    @Override
    public void findViews() {
        mIcon = (ImageView) findViewById(R.id.edit_portrait_iv_portrait);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvOrderNum = (NoFontPaddingTextView) findViewById(R.id.tv_order);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mRbHistoryRate = (RatingBar) findViewById(R.id.rb_rate);
        mRbNowRate = (RatingBar) findViewById(R.id.rb_eval_now);
        mIvCall = (ImageView) findViewById(R.id.iv_call);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mEvalTips = (TextView) findViewById(R.id.tv_eval_tips);
    }

    @Override
    public void initViews() {
        mTvName.setText(mName);
        if ("DRIVER".equals(mRoleType)){
            mIcon.setImageResource(R.drawable.icon_header_trucker);
            mTvOrderNum.setText(getString(R.string.eval_rev_order_info,mOrderNum));
            mIvCall.setImageResource(R.drawable.icon_driver_call);
            mEvalTips.setText(getString(R.string.eval_driver_tips));
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        }else if ("GOODSOWNER".equals(mRoleType)){
            mIcon.setImageResource(R.drawable.icon_header_goods_owner);
            mTvOrderNum.setText(getString(R.string.eval_send_order_info,mOrderNum));
            mIvCall.setImageResource(R.drawable.icon_goodsowner_call);
            mEvalTips.setText(getString(R.string.eval_goodsowner_tips));
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_blue);
        }
        // A remote icon, when present, replaces the role drawable just set; the trucker header
        // drawable is passed to getOptions for both roles.
        if (mHeadIcon != null)
        ImageLoader.getInstance().displayImage(mHeadIcon.toString(), mIcon,
                ImageLoaderUtils.getOptions(R.drawable.icon_header_trucker));

        mRbHistoryRate.setRating(mRate);
        mTvPrice.setText(formatMoney(",###,###",mPrice));
        mIvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.call(EvaluateActivity.this, mPhone);
            }
        });
        mRbNowRate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            // Per-listener flag, so the button is made visible on the first rating change only and
            // later changes do nothing.
            private boolean first;
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (!first) {
                    first = true;
                    mBtnSubmit.setVisibility(View.VISIBLE);
                }
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The int cast drops any fraction, so a rating of 3.5 is sent as 3; the comment is
                // always empty.
                eval(mId, "", (int) mRbNowRate.getRating());
            }
        });
    }

    /**
     * Submits through the current user's doComment; only failures are reported, as a toast
     * carrying the returned message.
     */
    private void eval(String roleId,String comment,int rate) {
        Dlog.d(TAG,mId+"--"+rate);
        TKUser user = TKUser.getCurrentUser();
        user.doComment(roleId, rate, comment, new TKCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail(String msg) {
                showToast(msg);
            }
        });
    }

    private void initTabs() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The null checks cover the case where onCreate finished before findViews ran, leaving both
     * rating bars unset.
     */
    @Override
    protected void onDestroy() {
        if (mRbHistoryRate != null) {
            mRbHistoryRate.onDestory();
        }
        if (mRbNowRate != null) {
            mRbNowRate.onDestory();
        }
        super.onDestroy();
    }
}
