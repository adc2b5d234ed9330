/*
 * Thanks the user after a successful payment and returns them to a screen chosen by order type
 * after a five second countdown. initViews shows the group-buy order number when relevant and
 * starts a CountDownTimer whose onFinish calls onBackClick; the back button and the top bar back
 * action take the same route. onDestroy cancels the timer and sets mIsFinish so a late finish
 * callback does not navigate again.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.DriverActivity;
import com.norvifen.truckerdriver.activity.GoodsOwnerActivity;
import com.norvifen.truckerdriver.activity.InsuranceActivity;
import com.norvifen.truckerdriver.activity.order.OwnerOrderHistoryActivity;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.common.eventbus.RefreshEvent;
import com.jalvalor.sdk.TKUser;

import de.greenrobot.event.EventBus;

public class PaySuccessActivity extends BaseActivity {
    /**
     * Countdown length in milliseconds; the display shows it in whole seconds, so 5000 shows 5.
     */
    private final int CLOSE_DURATION = 5000;
    private TextView mCountDownView;
    private CountDownTimer mCountDownTimer;
    private ProductOrder mOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            // Reads the same "order" extra that PayOrderActivity puts on the intent.
            mOrder = (ProductOrder) bundle.getSerializable("order");
            setTopBarWithBack(getString(R.string.title_pay_success));
            setActivityContentView(R.layout.activity_pay_success);
        }
    }

    @Override
    public void findViews() {
        mCountDownView = (TextView) findViewById(R.id.tv_countdown);
    }

    @Override
    public void initViews() {
        // Only group-buy orders reveal the order number row, filled from the number the pay server
        // returned.
        if (mOrder.type == ProductOrder.Type.GROUPBUY) {
            LinearLayout llOrderId = (LinearLayout) findViewById(R.id.ll_orderId);
            llOrderId.setVisibility(View.VISIBLE);
            TextView orderIdTv = (TextView) llOrderId.findViewById(R.id.tv_orderId);
            orderIdTv.setText(getString(R.string.groupbuy_orderId, mOrder.orderNumber));
        }
        mCountDownView.setText(String.format(getString(R.string.order_back_in_5_seconds), CLOSE_DURATION / 1000));
        mCountDownTimer = new CountDownTimer(CLOSE_DURATION, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are truncated, so 4999 ms remaining shows 4 and the last tick shows 0 or
                // 1 depending on timing.
                mCountDownView.setText(String.format(getString(R.string.order_back_in_5_seconds), (int)(millisUntilFinished/1000f)));
            }

            @Override
            public void onFinish() {
                // Set by onDestroy; if the activity is already gone, the timer is stopped instead
                // of starting another screen.
                if (mIsFinish) {
                    this.cancel();
                } else {
                    onBackClick();
                }
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Written in onDestroy and read in the timer's onFinish.
     */
    private boolean mIsFinish = false;

    @Override
    protected void onDestroy() {
        // Cancels before clearing state so no further ticks touch the destroyed views.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mIsFinish = true;
        super.onDestroy();
    }

    @Override
    public void onBackClick() {
        // The screen finishes first and then starts the destination, so it is not left in the back
        // stack.
        finish();
        Class clazz;
        Intent intent;
        // Group buy and any unlisted type go to the home screen for the user's role (goods owner
        // or driver), task orders post a refresh event and open the order history, coal trade and
        // insurance open their own screens, and insurance also gets a pay-success flag.
        switch (mOrder.type) {
            case GROUPBUY:
                if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
                    clazz = GoodsOwnerActivity.class;
                } else {
                    clazz = DriverActivity.class;
                }
                intent = new Intent(this, clazz);
                break;
            case TASK:
                EventBus.getDefault().post(new RefreshEvent("refresh"));
                intent = new Intent(this, OwnerOrderHistoryActivity.class);
                break;
            case COALTRADE:
                intent = new Intent(this, CoalTradeActivity.class);
                break;
            case INSURANCE:
                intent = new Intent(this, InsuranceActivity.class);
                intent.putExtra("key_paysuccess",true);
                break;
            default:
                if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
                    clazz = GoodsOwnerActivity.class;
                } else {
                    clazz = DriverActivity.class;
                }
                intent = new Intent(this, clazz);
                break;
        }
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the destination and removes the
        // screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Hardware back takes the same route as the top bar back action.
        this.onBackClick();
    }
}
