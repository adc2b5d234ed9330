/*
 * Lets the user pick an insurance plan for a transport task, enter a coverage amount, see the
 * total and premium, and then hands a priced order to the payment screen. onCreate reads the task
 * from the extras, and initViews starts a query for plans that match the task's goods type. When
 * the query succeeds, the plans are handed to InsuranceManager and the spinner is built over the
 * list it returns. Picking a plan, editing the coverage or toggling the add-on each run
 * refreshView, which recomputes the labels and rewrites the activity result. Confirming needs a
 * selected plan with nonzero coverage, and a later intent carrying the pay-success flag returns
 * the plan and closes the screen.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.business.insurance.InsuranceManager;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.jalvalor.sdk.TKInsurance;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class InsuranceActivity extends BaseActivity {
    /**
     * Extra key under which the chosen InsuranceItem, or null, is returned in the result intent.
     */
    public static final String KEY_INSURANCE = "key_insurance";
    /**
     * Extra key for the serializable TKTask this screen insures; its goods type drives the plan
     * query and its id links the order.
     */
    public static final String KEY_TASK = "key_task";
    /**
     * Boolean extra read in onNewIntent: true returns the current plan as the result, while false
     * or absent returns null.
     */
    public static final String KEY_PAYSUCCESS = "key_paysuccess";

    private TextView mPayTextView;
    private TextView mInsuranceTotalTextView;
    private EditText mCoverageEditText;
    private Spinner mInsuranceSpinner;
    private CheckBox mAdditionalCheckBox;
    private RadioGroup mBuyRadioGroup;
    private Button mConfirmButton;

    /**
     * Shows at most two decimals and drops trailing zeros, so 100.0 is shown as 100 and 1234.5 as
     * 1234.5.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.##");
    /**
     * Plan currently selected in the spinner, taken by reference from InsuranceManager's list, so
     * the coverage and add-on flag written here stay on that shared item.
     */
    private InsuranceManager.InsuranceItem mInsuranceItem;
    private TKTask mTask;
    private InsuranceAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (null != getIntent()) {
            Bundle extras = getIntent().getExtras();
            if (null != extras) {
                mTask = (TKTask) extras.getSerializable(KEY_TASK);
            }
        }

        setActivityContentView(R.layout.activity_insurance);
        setTopBarWithBack(R.string.title_activity_insurance);
    }

    @Override
    public void findViews() {
        mPayTextView = (TextView) findViewById(R.id.tv_insurance_pay);
        mInsuranceTotalTextView = (TextView) findViewById(R.id.tv_insurance_total);
        mCoverageEditText = (EditText) findViewById(R.id.et_coverage);
        mInsuranceSpinner = (Spinner) findViewById(R.id.spinner_insurance);
        mAdditionalCheckBox = (CheckBox) findViewById(R.id.cb_additional);
        mBuyRadioGroup = (RadioGroup) findViewById(R.id.rg_buy_insurance);
        mConfirmButton = (Button)findViewById(R.id.b_confirm);
    }

    /**
     * Shows a loading dialog and converts each returned TKInsurance into an InsuranceItem. The
     * list goes to InsuranceManager.setmInsurances before initSpinner runs, because
     * InsuranceAdapter reads InsuranceManager.getInsurances() when it is constructed.
     */
    private void queryInsurance() {
        showLoadingDialog();
        final ArrayList<InsuranceManager.InsuranceItem> mInsurances = new ArrayList<>();
        TKQuery.queryInsurances(mTask.getGoodsType(), new TKQueryCallback<TKInsurance>() {
            @Override
            public void onSuccess(List<TKInsurance> list) {
                for (TKInsurance tkInsurance : list) {
                    InsuranceManager.InsuranceItem item = new InsuranceManager.InsuranceItem();
                    item.dId = tkInsurance.getObjectId();
                    item.name = tkInsurance.getMainName();
                    item.mainRate = tkInsurance.getMainRate();
                    // The add-on starts checked, so refreshView ticks the checkbox the first time
                    // a plan is shown.
                    item.additional = new InsuranceManager.Additional(tkInsurance.getAdditionName(), true, tkInsurance.getAdditionRate());
                    mInsurances.add(item);
                }
                InsuranceManager.setmInsurances(mInsurances);
                initSpinner();
                hideLoadingDialog();
            }

            @Override
            public void onFail(String errMsg) {
                Dlog.e(errMsg);
                hideLoadingDialog();
            }
        });
    }

    /**
     * Setting a non-empty adapter makes the spinner report position 0 as selected, so the first
     * plan becomes mInsuranceItem without any user action; the size check keeps get(position) off
     * an empty list.
     */
    private void initSpinner() {
        mAdapter = new InsuranceAdapter(this);
        mInsuranceSpinner.setAdapter(mAdapter);
        mInsuranceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (InsuranceManager.getInsurances().size() > 0) {
                    mInsuranceItem = InsuranceManager.getInsurances().get(position);
                    refreshView();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void initViews() {
        queryInsurance();
        mCoverageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, recomputes the total, the premium and
                // the result.
                refreshView();
            }
        });
        mAdditionalCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is stored on the plan itself, so it is kept when the user switches
                // plans and back, and calcPrice and onClickConfirm read it from there.
                if (mInsuranceItem != null) {
                    mInsuranceItem.additional.checked = isChecked;
                }
                refreshView();
            }
        });
        mBuyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the buy option enables confirm; choosing the other option also resets the
                // result to null.
                enableBuyInsurance(R.id.rb_buy_insurance == checkedId);
            }
        });
    }


    /**
     * Syncs the checkbox to the selected plan, converts the typed coverage into the stored unit,
     * updates the total and premium labels, and then publishes the plan, or null, as the result.
     */
    private void refreshView() {
        if (mInsuranceItem != null) {
            // setChecked fires the checkbox listener, which writes the same flag back and calls
            // refreshView again; the comparison limits this to one extra round.
            if (mAdditionalCheckBox.isChecked() != mInsuranceItem.additional.checked) {
                mAdditionalCheckBox.setChecked(mInsuranceItem.additional.checked);
            }
            mAdditionalCheckBox.setText(mInsuranceItem.additional.name);
        }

        String coverageStr = mCoverageEditText.getText().toString();
        long value = 0;
        if (!StringUtils.isBlank(coverageStr)) {
            try {
                // Input is scaled by 10000 and then by 100, so the stored value is in hundredths:
                // typing 5 gives 5 × 10000 × 100 = 5000000, and the total label shows 5000000 /
                // 100 = 50000.
                value = Long.parseLong(coverageStr) * 10000 * 100;
            } catch (Exception e) {
                mCoverageEditText.setText("" + value);
            }
            mInsuranceTotalTextView.setText(mDecimalFormat.format(value/100f));


            if (mInsuranceItem != null) {
                mInsuranceItem.coverage = value;
                // calcPrice reads the coverage just stored on the item, and its result is shown
                // divided by 100, like the total.
                mPayTextView.setText(mDecimalFormat.format(InsuranceManager.calcPrice(mInsuranceItem) / 100f));
            }
        } else {
            // Blank input shows a literal 0 and sets the coverage to 0, which onClickConfirm
            // rejects.
            mInsuranceTotalTextView.setText("" + value);
            if (mInsuranceItem != null) {
                mInsuranceItem.coverage = value;
                mPayTextView.setText(mDecimalFormat.format(InsuranceManager.calcPrice(mInsuranceItem) / 100f));
            }
        }
        // This also runs when no plan is selected, in which case the result becomes null.
        updateResult(mInsuranceItem);
    }


    private void enableBuyInsurance(boolean enable) {
        mConfirmButton.setEnabled(enable);
        if(!enable){
            // Enabling does not restore the result; the next refreshView writes it again.
            updateResult(null);
        }
    }

    /**
     * Each call replaces the pending result, so the caller receives whatever was written last
     * before finish.
     */
    private void updateResult(InsuranceManager.InsuranceItem item) {
        Intent i = new Intent();
        i.putExtra(KEY_INSURANCE, item);
        setResult(RESULT_OK, i);
    }

    /**
     * Builds a one-unit insurance order priced by calcPrice, tied to the task through tId and
     * flagged with the add-on choice, then opens the payment screen. This activity is not finished
     * here, and onNewIntent handles the outcome.
     */
    public void onClickConfirm(View v) {
        // Zero coverage, whether from blank or unparsable input, counts as having no price and
        // shows the tip.
        if (null != mInsuranceItem && mInsuranceItem.coverage != 0) {
            ProductOrder order = new ProductOrder();
            order.id = mInsuranceItem.dId;
            order.produce_name = mInsuranceItem.name;
            order.count = 1;
            order.price = InsuranceManager.calcPrice(mInsuranceItem);
            order.tId = mTask.getObjectId();
            order.addition = mInsuranceItem.additional != null && mInsuranceItem.additional.checked;
            order.type = ProductOrder.Type.INSURANCE;

            Intent i = new Intent(this, PayOrderActivity.class);
            i.putExtra("order", order);
            startActivity(i);
        } else {
            showToast(getString(R.string.insurance_price_tip));
        }
    }

    /**
     * Runs when this existing activity receives a new intent; it returns the plan only when the
     * pay-success flag is true, and then closes in every case.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isPaySuccess = intent.getBooleanExtra(KEY_PAYSUCCESS, false);
        if (isPaySuccess) {
            updateResult(mInsuranceItem);
        } else {
            updateResult(null);
        }
        finish();
    }

    @Override
    public void onBackClick() {
        // The result is cleared before finishing, so backing out reports no plan.
        updateResult(null);
        finish();
        super.onBackClick();
    }

    @Override
    public void onBackPressed() {
        onBackClick();
        super.onBackPressed();
    }


    /**
     * Spinner rows over the list taken from InsuranceManager when the adapter is created; each row
     * shows a plan's name in the platform's one-line list item.
     */
    private class InsuranceAdapter extends BaseAdapter {
        List<InsuranceManager.InsuranceItem> mData = InsuranceManager.getInsurances();

        LayoutInflater mInflater;

        public InsuranceAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so selection relies on the position alone, as onItemSelected
            // does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A new row is inflated only when there is no recycled view to reuse.
                convertView = mInflater.inflate(android.R.layout.simple_list_item_1, null);
            }
            InsuranceManager.InsuranceItem item = mData.get(position);
            TextView tv = ViewHolder.get(convertView, android.R.id.text1);
            tv.setText(item.name);
            return convertView;
        }
    }
}
