/*
 * Shows an order form for one product passed in the launching intent and, on submit, hands a
 * filled ProductOrder to PayOrderActivity. A Coal product gets a per-tonne total, a pick-up or
 * delivery choice and a supplier row that opens SellerDetailActivity. Any other product is treated
 * as a group buy and shows the user's phone number instead. The quantity from PlusMinusView drives
 * both the live total in onNumberChanged and the order built in buy(). The submit button colour
 * follows the current user's role and is set again when a user event arrives.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.bean.Brand;
import com.norvifen.truckerdriver.bean.Coal;
import com.norvifen.truckerdriver.bean.Product;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.widget.PlusMinusView;
import com.jalvalor.sdk.TKUser;

public class SubmitOrderActivity extends BaseActivity implements PlusMinusView.onNumberChangedListener {

    /**
     * These values are copied into ProductOrder.delivery; non-Coal orders keep the field's default
     * 0, which equals DELIVERY_GET.
     */
    private static final int DELIVERY_GET = 0; // 自提
    private static final int DELIVERY_SEND = 1; // 送货

    private Product mProduct;
    private Button mBtnSubmit;
    private RelativeLayout mPhone;
    private RelativeLayout mRlDelivery;
    private RelativeLayout mRlSupplier;
    private TextView mAccount;
    private PlusMinusView mPlusMinusView;

    /**
     * Set to true in initViews for any product that is not a Coal, and picks the order type in
     * buy().
     */
    private boolean mIsGroupBuy = false;
    private int mDeliveryMethod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra key is spelled "procduct"; callers must use the same spelling or the activity
        // finishes at once.
        mProduct = (Product) getIntent().getSerializableExtra("procduct");
        if (mProduct == null) {
            finish();
        } else {
            setTopBarWithBack(getString(R.string.title_submit_order));
            setActivityContentView(R.layout.activity_submit_order);
        }
    }

    @Override
    public void findViews() {
        // Only these three views are found here; the remaining rows, including mPhone, are looked
        // up in initViews.
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mAccount = (TextView) findViewById(R.id.tv_account);
        mPlusMinusView = (PlusMinusView) findViewById(R.id.view_indecrease);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses mPhone, so it depends on initViews having assigned it; the number is read again so
        // a login made elsewhere shows on return.
        if (mPhone.getVisibility() == View.VISIBLE) {
            TextView tvPhone = (TextView) mPhone.findViewById(R.id.tv_phone);
            tvPhone.setText(TKUser.getCurrentUser().getMobilePhoneNumber());
        }
    }

    @Override
    public void initViews() {
        TextView tvName = (TextView) findViewById(R.id.tv_name);
        if (mProduct instanceof Coal) {
            // Strips a full-width-bracketed tech suffix from the name, e.g. "X（A）" with tech "A"
            // becomes "X"; the total starts at one tonne, price divided by 100, e.g. 52000 shows
            // 520.0.
            tvName.setText(mProduct.name.replace("（" + ((Coal) mProduct).tech + "）", ""));
            mAccount.setText(getString(R.string.groupbuy_price, mProduct.currentPrice.doubleValue() / 100.0) + "（1t）");
        } else {
            mIsGroupBuy = true;
            tvName.setText(mProduct.name);
            mAccount.setText(getString(R.string.groupbuy_price, mProduct.currentPrice.doubleValue() / 100.0));
        }

        TextView tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPrice.setText(getString(R.string.groupbuy_price, mProduct.currentPrice.doubleValue() / 100.0));

        mPlusMinusView.setOnNumberChangedListener(this);

        mPhone = (RelativeLayout) findViewById(R.id.rl_phone);

        mRlDelivery = (RelativeLayout) findViewById(R.id.rl_delivery);
        mRlSupplier = (RelativeLayout) findViewById(R.id.rl_supplier);

        if (mProduct instanceof Coal) {
            mPhone.setVisibility(View.GONE);

            mRlDelivery.setVisibility(View.VISIBLE);
            mRlSupplier.setVisibility(View.VISIBLE);

            // The listener is attached before rg.check below, so the initial check also passes
            // through it and sets DELIVERY_GET.
            RadioGroup rg = (RadioGroup) findViewById(R.id.rg_delivery);
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int id) {
                    switch (id) {
                        case R.id.rb_get:
                            mDeliveryMethod = DELIVERY_GET;
                            break;
                        case R.id.rb_send:
                            mDeliveryMethod = DELIVERY_SEND;
                            break;
                    }
                }
            });
            for (int i = 0; i < rg.getChildCount(); i++) {
                RadioButton rb = (RadioButton) rg.getChildAt(i);
                StateListDrawable stateListDrawable = new StateListDrawable();
                int[] checked = { android.R.attr.state_checked };
                Bitmap checkedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_checked);
                // The checked state must be added before the empty state set: a StateListDrawable
                // uses the first entry that matches, and an empty set matches every state.
                stateListDrawable.addState(checked, new BitmapDrawable(checkedBmp));
                int[] unchecked = {};
                Bitmap uncheckedBmp = BitmapFactory.decodeResource(getResources(), R.drawable.checkbox_normal);
                stateListDrawable.addState(unchecked, new BitmapDrawable(uncheckedBmp));
                rb.setButtonDrawable(stateListDrawable);
            }
            rg.check(R.id.rb_get);

            TextView tvSupplierName = (TextView) findViewById(R.id.tv_supplier_name);
            TextView tvSupplierAddr = (TextView) findViewById(R.id.tv_supplier_addr);
            tvSupplierName.setText(getString(R.string.order_supplier_name));
            tvSupplierAddr.setText(getString(R.string.order_supplier_addr));

            ImageButton arrowRight = (ImageButton) findViewById(R.id.ib_supplier);

            // The row and its arrow button share one listener, so a tap on either opens the
            // supplier page.
            mRlSupplier.setEnabled(true);
            mRlSupplier.setFocusable(true);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    goToSupplier();
                }
            };
            mRlSupplier.setOnClickListener(onClickListener);
            arrowRight.setOnClickListener(onClickListener);
        } else {
            mPhone.setVisibility(View.VISIBLE);
            mPhone.setEnabled(true);
            mPhone.setFocusable(true);

            TextView tvPhone = (TextView) mPhone.findViewById(R.id.tv_phone);
            tvPhone.setText(TKUser.getCurrentUser().getMobilePhoneNumber());

            mRlDelivery.setVisibility(View.GONE);
            mRlSupplier.setVisibility(View.GONE);
        }

        // Trucker gets blue, goods owner green; a user with neither role falls back to the role
        // chosen in LoginManager, and if that is not goods owner the layout's own background
        // stays.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_blue);
        } else if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        } else if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        }
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buy();
            }
        });
    }

    /**
     * Scales each axis on its own to the exact target size, so the aspect ratio is not kept: a
     * 100x50 bitmap resized to 200x200 uses scaleW 2 and scaleH 4.
     */
    public static Bitmap reSizeBitmap(Bitmap bmp, int width, int height) {
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();

        float scaleW = (float) width / bmpWidth;
        float scaleH = (float) height / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleW, scaleH);

        Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);

        return resizeBmp;
    }

    private void buy() {
        // Checks run in order: a quantity of at least one, then a logged-in user (non-empty object
        // id), and only then is the order built.
        if (mPlusMinusView.getNumber() <= 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.submit_order_set_num), Toast.LENGTH_SHORT).show();
        } else {
            if (TKUser.getCurrentUser().getObjectId() == null || TKUser.getCurrentUser().getObjectId().length() == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.need_login), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            } else {
                ProductOrder order = new ProductOrder();
                order.id = mProduct.objectId;
                order.produce_name = mProduct.name;
                order.count = mPlusMinusView.getNumber();
                // The total stays in the raw units of currentPrice, not divided by 100 as in the
                // display: 3 units at 52000 give 156000.
                order.price = order.count * mProduct.currentPrice.doubleValue();
                order.type = mIsGroupBuy ? ProductOrder.Type.GROUPBUY : ProductOrder.Type.COALTRADE;
                order.delivery = mDeliveryMethod;

                Intent intent = new Intent(this, PayOrderActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onNumberChanged(int number) {
        // mAccount can still be null if the view reports a change before findViews has run.
        if (mAccount != null) {
            if (mProduct instanceof Coal) {
                // Total is price times quantity divided by 100, e.g. 52000 and 3 show 1560.0 with
                // "（3t）" after it for coal.
                mAccount.setText(getString(R.string.groupbuy_price, mProduct.currentPrice.doubleValue() * (double) number / 100.0) + "（" + number + "t）");
            } else {
                mAccount.setText(getString(R.string.groupbuy_price, mProduct.currentPrice.doubleValue() * (double) number / 100.0));
            }
        }
    }

    private void goToSupplier() {
        // The supplier page gets a Brand built from local strings and a fixed icon value, not data
        // from the product.
        Brand brand = new Brand();
        brand.iconUrl = "2130837781";
        brand.name = getString(R.string.title_corp);
        brand.des = getString(R.string.corp_intro);
        Intent intent = new Intent(this, SellerDetailActivity.class);
        intent.putExtra("seller_brand", brand);
        startActivity(intent);
    }

    @Override
    public void onEventMainThread(TKUser tkUser) {
        super.onEventMainThread(tkUser);
        // Same role-to-colour rule as in initViews, applied again because the user's role may have
        // changed.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_blue);
        } else if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        } else if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        }
    }
}
