/*
 * Shows one freight order passed in through the launching Intent and offers the actions that fit
 * the current user's role and the order's state. onCreate reads the task, the taken flag and the
 * device location from the extras. request() then fills every view and picks the bottom action
 * through setButtonAction, which stores it in mButtonAction for onBottomButtonClick to dispatch.
 * Drivers go through onQiukeOrBiddingOrder, which checks login and verification before placeOrder
 * accepts either at the listed price or, via BiddingDialog and onBiddingConfirm, at a bid.
 * Finishing, accepting and cancelling each call the task's SDK method with a callback and close
 * the page on success.
 */
package com.norvifen.truckerdriver.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.DriverInfoCompleteActivity;
import com.norvifen.truckerdriver.activity.forums.UserInfoActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.common.eventbus.RefreshEvent;
import com.norvifen.truckerdriver.common.umeng.UmengConstant;
import com.norvifen.truckerdriver.utils.AddressFormat;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.utils.UmengUtils;
import com.norvifen.truckerdriver.utils.Utils;
import com.norvifen.truckerdriver.widget.CircleImageView;
import com.norvifen.truckerdriver.widget.RatingView;
import com.norvifen.truckerdriver.widget.dialog.BiddingDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

/**
 * 订单详情页面
 */
public class OrderDetailsActivity extends BaseActivity implements BiddingDialog.OnDialogBiddingListener{


    /**
     * Extra key for a boolean telling whether the current driver has already taken this order;
     * when it is absent, Bundle.getBoolean gives false, so the take-order controls are shown.
     */
    public static final String KEY_ORDER_TADED ="key_order_taked";
    /**
     * Extra key under which the caller puts the serializable TKTask; onCreate casts it and
     * request() dereferences it with no null check, so every launch must supply it.
     */
    public static final String TASK ="task";
    LinearLayout mLlContent;

    TextView mTvDepartFrom, mTvDepartFromAddress, mTvDestination, mTvDestinationAddress, mTvDistance;

    TextView mTvGoodsCategory, mTvGoodsWeight, mTvGoodsNote, mTvGoodsLoad, mTvGoodsLength, mTvGoodsPrice,mTvOwnerAddress,mTvOwnerName;
    private TextView mTvGoodsBudget,mTvBiddingPrice,mTvGoodsTime;
    CircleImageView mOwnerHeadIcon;

    RatingView mRatingView;

    /**
     * The order being shown; every action method works on this object, and it is not reassigned
     * after onCreate.
     */
    TKTask mTask;

    /**
     * Device position supplied by the caller under "localLatitude" and "localLongitude"; both are
     * 0 when the extras are missing, and they are used only for the distance to the pickup point.
     */
    double localLatitude;

    double localLongitude;

    private Button mBottomButton;
    ImageView mPaidView;
    /**
     * Codes for the bottom action: setButtonAction stores one in mButtonAction and
     * onBottomButtonClick switches on it, with 0 meaning no action.
     */
    private static final int BUTTON_ACTION_FINISH_ORDER = 1;

    private static final int BUTTON_ACTION_TAKE_ORDER = 2;

    private static final int BUTTON_ACTION_DELETE_ORDER =3;

    /**
     * Keeps at most two decimals and drops trailing zeros, so 3.50 prints as "3.5" and 12.0 as
     * "12".
     */
    DecimalFormat mDecimalFormat = new DecimalFormat("#.##");


    private int mButtonAction;

    /**
     * Shared by both the first-time and the re-submit launches of DriverInfoCompleteActivity.
     */
    private final int REQUEST_CODE_AUTHORITY = 1125;
    LinearLayout mLlBidding;
    private LinearLayout mQuike_Bidding_ll;
    /**
     * Assigned from getBoolean, so it is never null once onCreate has run.
     */
    private Boolean mIsOrderTaked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_order_details);
        setTopBarWithBack(R.string.title_activity_order_details);
        Bundle bundle = getIntent().getExtras();
        mTask= (TKTask) bundle.getSerializable(TASK);
        mIsOrderTaked=bundle.getBoolean(KEY_ORDER_TADED);
        localLatitude = bundle.getDouble("localLatitude");
        localLongitude = bundle.getDouble("localLongitude");
        Dlog.e(mTask+ "   "+localLongitude);
        // request() writes into the views, so findViews must already have bound them before this
        // call.
        request();
    }

    @Override
    public void findViews() {
        mLlContent = (LinearLayout) findViewById(R.id.order_details_content);
        mTvOwnerName = (TextView) findViewById(R.id.order_details_tv_ownername);
        mTvOwnerAddress = (TextView)findViewById(R.id.order_details_tv_owneraddress);
        mTvDepartFrom = (TextView) findViewById(R.id.order_details_tv_depart_from);
        mTvDistance = (TextView) findViewById(R.id.order_details_tv_distance);
        mTvDepartFromAddress = (TextView) findViewById(R.id.order_details_tv_depart_from_address);
        mTvDestination = (TextView) findViewById(R.id.order_details_tv_destination);
        mTvDestinationAddress = (TextView) findViewById(R.id.order_details_tv_destination_address);
        mTvGoodsCategory = (TextView) findViewById(R.id.order_details_tv_goods_category);
        mTvGoodsWeight = (TextView) findViewById(R.id.order_details_tv_goods_weight);
        mTvGoodsNote = (TextView) findViewById(R.id.order_details_tv_goods_notes);
        mTvGoodsLoad = (TextView) findViewById(R.id.order_details_tv_goods_load);
        mTvGoodsLength = (TextView) findViewById(R.id.order_details_tv_goods_length);
        mTvGoodsPrice = (TextView) findViewById(R.id.order_details_tv_goods_price);
        mOwnerHeadIcon = (CircleImageView) findViewById(R.id.order_details_iv_portrait);
        mBottomButton= (Button) findViewById(R.id.order_bottom_button);
        mRatingView = (RatingView) findViewById(R.id.order_details_rb_rating);
        mPaidView = (ImageView) findViewById(R.id.iv_paid);
        mQuike_Bidding_ll = (LinearLayout) findViewById(R.id.order_quick_and_bidding_ll);
        //司机竞价相关控件
        mTvBiddingPrice = (TextView) findViewById(R.id.order_details_tv_driver_budget);
        mTvGoodsBudget = (TextView) findViewById(R.id.order_details_tv_goods_freight_budget);
        mTvGoodsTime = (TextView) findViewById(R.id.order_details_tv_goods_time);
        mLlBidding = (LinearLayout)findViewById(R.id.order_details_ll_driver_budget);
    }

    @Override
    public void initViews() {
        // Only the portrait is wired here; its clicks reach onClick with this activity as
        // listener.
        mOwnerHeadIcon.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_details_iv_portrait:
                UmengUtils.onEvent(this, UmengConstant.EVENT_ORDER_DETAILS_USER_CLICK);
                Intent intent = new Intent(this, UserInfoActivity.class);
                // When a driver is assigned, the portrait opens the driver's profile; otherwise it
                // opens the goods owner's.
                if(mTask.getTrucker()!=null) {
                    intent.putExtra("key_user", mTask.getTrucker());
                }else{
                    intent.putExtra("key_user",mTask.getOwner());
                }
                startActivity(intent);
                break;
        }
    }

    private void request() {
        // The goods owner sees the assigned driver's details and can only finish an order in
        // PROCESS; every other role, anonymous included, sees the owner's company details and the
        // take, bid or cancel controls.
        if (TKUser.TKRole.GOODSOWNER == TKUser.getCurrentUser().getRole()) {
            if (mTask.getTrucker() != null) {
                mRatingView.setLevel(mTask.getTrucker().getStar());
                mTvOwnerName.setText(mTask.getTrucker().getName());
                if (mTask.getTrucker().getHeadIcon() != null) {
                    String url = mTask.getTrucker().getHeadIcon().getUrl();
                    if (url != null) {
                        ImageLoader.getInstance().displayImage(url, mOwnerHeadIcon, ImageLoaderUtils.getOptions(R.drawable.icon_header_goods_owner));
                    }
                }
            }
            // Only PROCESS sets an action; for any other status the bottom button keeps its layout
            // visibility and mButtonAction stays 0, so a click on it does nothing.
            switch (mTask.getStatus()) {
                case PROCESS:
                    setButtonAction(BUTTON_ACTION_FINISH_ORDER);

            }
        } else {
            if (mTask.getOwner() != null) {
                // The business licence number goes into the view named for the owner's address.
                mTvOwnerAddress.setText(mTask.getOwner().getBusinessLicenseNum());
                mRatingView.setLevel(mTask.getOwner().getStar());
                mTvOwnerName.setText(mTask.getOwner().getCompanyName());
                if (mTask.getOwner().getHeadIcon() != null) {
                    String url = mTask.getOwner().getHeadIcon().getUrl();
                    if (url != null) {
                        ImageLoader.getInstance().displayImage(url, mOwnerHeadIcon, ImageLoaderUtils.getOptions(R.drawable.icon_header_goods_owner));
                    }
                }

            }
            // A driver who has taken the order sees the bid panel, and the cancel action is
            // offered only while the order is still NEW; a driver who has not taken it gets the
            // quick and bidding row.
            if(mIsOrderTaked) {//显示竞价信息
                mLlBidding.setVisibility(View.VISIBLE);
            if(TKTask.TKTaskStatus.NEW == mTask.getStatus()) {
                setButtonAction(BUTTON_ACTION_DELETE_ORDER);
            }
        }else {
            setButtonAction(BUTTON_ACTION_TAKE_ORDER);
        }
        }
        // The pickup address is dereferenced without a check, so the task must always carry one.
        TKPoint fromPoint = mTask.getFromAddress().getLocation();
        TKPoint localPoint = new TKPoint(localLatitude, localLongitude);
        // Distance is shown only to non-owners whose pickup point has coordinates, for example
        // 3.456 km prints as "3.46千米"; missing location extras make it measure from (0, 0).
        if (fromPoint != null&&(TKUser.getCurrentUser().getRole()!=TKUser.TKRole.GOODSOWNER)) {
            double distance = fromPoint.distanceInKilometersTo(localPoint);
            mTvDistance.setText(mDecimalFormat.format(distance)+"千米");
        } else {
            mTvDistance.setVisibility(View.GONE);
        }

        TKAddress fromAddress = mTask.getFromAddress();
        // The title shows the city and falls back to the province when the city is null; the
        // detail line goes through AddressFormat.formatCity with both parts in either case.
        if (fromAddress.getCity() != null) {
            mTvDepartFrom.setText(fromAddress.getCity());
            mTvDepartFromAddress.setText(AddressFormat.formatCity(fromAddress.getProvince(),fromAddress.getCity()));
        } else {
            mTvDepartFrom.setText(fromAddress.getProvince());
            mTvDepartFromAddress.setText(AddressFormat.formatCity(fromAddress.getProvince(),fromAddress.getCity()));
        }

        TKAddress toAddress = mTask.getToAddress();
        if (toAddress.getCity() != null) {
            mTvDestination.setText(toAddress.getCity());
            mTvDestinationAddress.setText(AddressFormat.formatCity(toAddress.getProvince(),toAddress.getCity()));
        } else {
            mTvDestination.setText(toAddress.getProvince());
            mTvDestinationAddress.setText(AddressFormat.formatCity(toAddress.getProvince(),toAddress.getCity()));
        }

        mTvGoodsCategory.setText(mTask.getGoodsType().getDes());
        // Stored values are divided for display: weight 12500 / 1000 gives "12.5吨", truck length
        // 960 / 100 gives "9.6米", and price 150000 / 100 gives "1500元".
        mTvGoodsWeight.setText(mDecimalFormat.format(mTask.getGoodsWeight() / 1000f)+"吨");
        mTvGoodsNote.setText(mTask.getRemark());
        mTvGoodsLoad.setText(mTask.getTruckType());
        mTvGoodsLength.setText(mDecimalFormat.format(mTask.getTruckLength() / 100f)+"米");
        // The same listed price fills both the price and the budget views; the bid line below uses
        // getBidPrice with the same division by 100.
        mTvGoodsPrice.setText(mDecimalFormat.format(mTask.getPrice().intValue() / 100f)+"元");
        mTvGoodsBudget.setText(mDecimalFormat.format(mTask.getPrice().intValue() / 100f)+"元");
        mTvBiddingPrice.setText(mDecimalFormat.format(mTask.getBidPrice().intValue() / 100f)+"元");         //竞价计算(元)
        mTvGoodsTime.setText(Utils.formatDateWithCurrent(mTask.getLoadDate()));              //出发时间
        // The paid badge tracks isPayed and is removed from layout when the order is unpaid.
        mPaidView.setVisibility(mTask.isPayed() ? View.VISIBLE : View.GONE);
    }

    /**
     * 快速抢单或竞价抢单
     */
    public void onQiukeOrBiddingOrder(View view){
        // Checks run in order: no user or anonymous leads to login, unverified to first
        // verification, pending verification to a toast only, and failed verification to
        // re-submission; only VERIFY_SUCCESS reaches the order buttons.
        TKUser user = TKUser.getCurrentUser();
        UmengUtils.onEvent(this, UmengConstant.EVENT_ORDER_DETAILS_DONE_CLICK, new String[]{"role", "trucker"});
        if (user == null || user.getRole() == TKUser.TKRole.ANONYMOUS) {
            showToast("请登录后再抢货");
            needLogin();
        } else if (TKUser.TKVerifyStatus.NO_VERIFY == user.getVerifyStatus()) {
            showToast("需要认证身份");
            needAuthority();
        } else if (TKUser.TKVerifyStatus.VERIFYING == user.getVerifyStatus()) {
            showToast("请等待身份认证后，再抢货");
        } else if (TKUser.TKVerifyStatus.VERIFY_FAILED == user.getVerifyStatus()) {
            showToast("认证失败，请重新提交认证资料");
            reAuthority();
        } else if (TKUser.TKVerifyStatus.VERIFY_SUCCESS == user.getVerifyStatus()) {
            // The clicked view's id picks the mode: the quick button accepts at the listed price,
            // and the bidding button opens BiddingDialog seeded with the price text, whose confirm
            // comes back through onBiddingConfirm.
            switch (view.getId()){
                case R.id.order_quick_button:
                    placeOrder(null);
                    break;
                case R.id.order_bidding_button:
                    //显示竞价对话框
                     BiddingDialog.build(this,""+mTask.getPrice()).showBiddingDialog();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens driver verification with the re-submit type; needAuthority differs only in the
     * "intent_auth_type" value.
     */
    private void reAuthority() {
        Intent intent = new Intent(this, DriverInfoCompleteActivity.class);
        intent.putExtra("intent_auth_type", "auth_type_reauth");
        startActivityForResult(intent, REQUEST_CODE_AUTHORITY);
    }

    /**
     * A blank bid means quick acceptance at the listed price; otherwise the text is parsed as
     * whole yuan and multiplied by 100 to fen, so "15" is sent as 1500.
     */
    private void placeOrder(String bidding) {
        showLoadingDialog();
        if(StringUtils.isBlank(bidding)){
            mTask.accept(new TKCallback() {
                @Override
                public void onSuccess() {
                    // The loading dialog is hidden in both callbacks; on success the page closes,
                    // and on failure it stays open with the reason in the toast.
                    showToast(R.string.order_details_successed);
                    hideLoadingDialog();
                    finish();
                }

                @Override
                public void onFail(String s) {
                    showToast(getString(R.string.order_details_failed, s));
                    hideLoadingDialog();
                }
            });
        }else {
            //竞价金额由元换算为分
            mTask.accept(Long.valueOf(Long.parseLong(bidding.toString().trim()) * 100L),new TKCallback() {
                @Override
                public void onSuccess() {
                    showToast(R.string.order_details_successed);
                    hideLoadingDialog();
                    finish();
                }

                @Override
                public void onFail(String s) {
                    showToast(getString(R.string.order_details_failed, s));
                    hideLoadingDialog();
                }
            });
        }
    }

    private void needAuthority() {
        Intent intent = new Intent(this, DriverInfoCompleteActivity.class);
        intent.putExtra("intent_auth_type", "auth_type_noauth");
        startActivityForResult(intent, REQUEST_CODE_AUTHORITY);
    }

    private void needLogin() {
        Intent loginIntent = new Intent(this, LoginActivity.class);
        // Login uses request code 16, distinct from REQUEST_CODE_AUTHORITY.
        startActivityForResult(loginIntent, 16);
    }


    /**
     * Marks the order complete for the goods owner; on success it posts a RefreshEvent so EventBus
     * subscribers can reload, then closes the page.
     */
    public void finishOrder(View view) {
        UmengUtils.onEvent(this, UmengConstant.EVENT_ORDER_DETAILS_DONE_CLICK, new String[]{"role", "goodsowner"});
        showLoadingDialog();
        mTask.finish(new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showToast("订单完成");
                EventBus.getDefault().post(new RefreshEvent("refresh"));
                finish();
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                showToast("操作失败");
            }
        });
    }





    /**
     * Records the chosen action and shows its control: finish and cancel reuse the single bottom
     * button with different text, while take shows the separate quick and bidding row instead; any
     * other code hides both and resets the action to 0.
     */
    private void setButtonAction(int action) {
        switch (action) {
            case BUTTON_ACTION_FINISH_ORDER:
                mBottomButton.setText(R.string.order_finish);
                mBottomButton.setVisibility(View.VISIBLE);
                mButtonAction = action;
                break;
            case BUTTON_ACTION_TAKE_ORDER:
                mQuike_Bidding_ll.setVisibility(View.VISIBLE);
                mButtonAction = action;
                break;
            case BUTTON_ACTION_DELETE_ORDER:
                mBottomButton.setText( R.string.order_cancel_take);
                mBottomButton.setVisibility(View.VISIBLE);
                mButtonAction = action;
                break;
            default:
                mBottomButton.setVisibility(View.GONE);
                mQuike_Bidding_ll.setVisibility(View.GONE);
                mButtonAction = 0;
                break;
        }
    }

    /**
     * Dispatches by the stored action rather than by the clicked view, so setButtonAction must
     * have run first; with action 0 the click is ignored.
     */
    public void onBottomButtonClick(View view) {
        switch (mButtonAction) {
            case BUTTON_ACTION_FINISH_ORDER:
                finishOrder(view);
                break;
            case BUTTON_ACTION_TAKE_ORDER:
                onQiukeOrBiddingOrder(view);
                break;
            case BUTTON_ACTION_DELETE_ORDER:
                cancelTakeOrder();
                break;
            default:
                break;
        }
    }

    /**
     * Withdraws this driver's acceptance; on failure the SDK's message is shown as it is, not
     * wrapped in the order-failed string.
     */
    private void cancelTakeOrder() {
        showLoadingDialog();
        mTask.unAccept(new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                showToast(R.string.order_cancel_take_success);
                EventBus.getDefault().post(new RefreshEvent("refresh"));
                finish();
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                showToast(s);
            }
        });
    }

    @Override
    public void onBiddingCancel() {
        //取消抢单
        showToast("取消本次抢单");
    }

    @Override
    public void onBiddingConfirm(Long bidding) {
        //抢单
        placeOrder(""+bidding);
    }
}
