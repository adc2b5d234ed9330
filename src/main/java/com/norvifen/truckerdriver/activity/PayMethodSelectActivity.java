/*
 * Lets the user choose between online payment and cash on delivery for a task, and returns the
 * choice as the activity result. The caller passes the current method, which is preselected, along
 * with the task; the two checkboxes untick each other. Confirming with online payment builds a
 * task order and opens the payment screen; any other state just closes the screen.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.jalvalor.sdk.TKTask;

public class PayMethodSelectActivity extends BaseActivity {

    /**
     * Each constant carries its display label in the name field.
     */
    public enum PayMethod {
        OnlinePay("线上支付"),
        CashOnDelivery("货到付款");

        public String name;

        private PayMethod(String name) {
            this.name = name;
        }
    }

    public static final String KEY_PAY_METHOD = "key_pay_method";

    private CheckBox mOnlineCheckBox;
    private CheckBox mCodCheckBox;


    /**
     * Task read from the "order" extra; onClickConfirm uses it only when online payment is
     * checked.
     */
    public TKTask mTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // The setChecked calls below use the checkbox fields, which this class assigns only in
        // findViews, so the content view must be set before they run.
        setActivityContentView(R.layout.activity_pay_method_select);
        if (null != i) {
            final PayMethod method = (PayMethod) i.getSerializableExtra(KEY_PAY_METHOD);
            mTask = (TKTask) i.getSerializableExtra("order");
            if (null != method) {
                // A missing or unknown method leaves both boxes as the layout defines them.
                switch (method) {
                    case OnlinePay:
                        mOnlineCheckBox.setChecked(true);
                        mCodCheckBox.setChecked(false);
                        break;
                    case CashOnDelivery:
                        mOnlineCheckBox.setChecked(false);
                        mCodCheckBox.setChecked(true);
                        break;
                }
            }
            setTopBarWithBack(R.string.title_pay_order);
        } else {
            finish();
        }
    }

    @Override
    public void findViews() {
        mOnlineCheckBox = (CheckBox) findViewById(R.id.cb_online);
        mCodCheckBox = (CheckBox) findViewById(R.id.cb_cod);
    }

    @Override
    public void initViews() {

        mOnlineCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a tick reacts: the box unticked by the other listener does nothing, which
                // stops the two listeners from calling each other endlessly. At most one box stays
                // checked, but the user can leave both unchecked.
                if (isChecked) {
                    mCodCheckBox.setChecked(false);
                    updateResult(PayMethod.OnlinePay);
                }
            }
        });

        mCodCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mOnlineCheckBox.setChecked(false);
                    updateResult(PayMethod.CashOnDelivery);
                }
            }
        });
    }

    private void updateResult(PayMethod method) {
        Intent i = new Intent();
        i.putExtra(KEY_PAY_METHOD, method);
        setResult(RESULT_OK, i);
    }

    /**
     * If online payment is not checked, including when neither box is, the screen closes with the
     * result last written.
     */
    public void onClickConfirm(View v) {
        if (!mOnlineCheckBox.isChecked()) {
            finish();
        } else {

            ProductOrder order = new ProductOrder();
            order.id = mTask.getObjectId();
            // The product name joins the origin and destination provinces, the goods description
            // and a formatted count. The weight is divided by 1000, so 25000 becomes 25.0.
            order.produce_name = mTask.getFromAddress().getProvince() + " - " + mTask.getToAddress().getProvince()
                    + ":" + mTask.getGoodsType().getDes() + getString(R.string.coal_order_count, mTask.getGoodsWeight() / 1000f);
            order.count = 1;
            order.price = mTask.getPrice().doubleValue();
            order.tId = mTask.getObjectId();
            order.type = ProductOrder.Type.TASK;

            Intent i = new Intent(this, PayOrderActivity.class);
            i.putExtra("order", order);
            startActivity(i);
            // Closing here returns the selected method to the caller while the payment screen
            // takes over.
            finish();
        }
    }


}
