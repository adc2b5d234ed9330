/*
 * Collects either a weight or three box dimensions and reports them as whole numbers to an
 * OnInputCompleteListener. mType decides which of the two toggle buttons are visible. The toggles
 * switch which input container is shown, and the confirm button checks the fields, scales them,
 * notifies the listener and dismisses. Which fields confirm reads depends on the volume toggle's
 * selected state, not on mType. One shared click listener routes all three buttons by view id.
 */
package com.norvifen.truckerdriver.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.utils.StringUtils;

public class WeightInputDialog extends Dialog implements DialogInterface {

    public static final int TYPE_WEIGHT = 1;
    public static final int TYPE_VOLUME = 2;
    public static final int TYPE_BOTH = 3;
    /**
     * Used when setType gets an unknown value; because it is TYPE_BOTH, showDefault always ends in
     * showBoth.
     */
    private final int TYPE_DEFAULT = TYPE_BOTH;

    private int mType = TYPE_DEFAULT;
    private TextView mUnitTextView;
    private TextView mTitleTextView;

    private View mWeightButton;
    private View mVolumeButton;

    private EditText mWeightEditText;
    private EditText mHeightEditText;
    private EditText mLengthEditText;
    private EditText mWidthEditText;
    private Button mConfirmButton;
    private Toast mToast;

    private View mWeightInputContainer;
    private View mVolumeInputContainer;

    private OnInputCompleteListener mOnInputCompleteListener;

    public WeightInputDialog(Context context) {
        super(context, R.style.ThemeDialogCustom);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_weight_input, null);
        mUnitTextView = (TextView) view.findViewById(R.id.tv_unit);
        mTitleTextView = (TextView) view.findViewById(R.id.tv_weight_input_title);
        mWeightButton = view.findViewById(R.id.tv_item_weight);
        mVolumeButton = view.findViewById(R.id.tv_item_volume);
        mWeightEditText = (EditText) view.findViewById(R.id.et_input_weight);
        mHeightEditText = (EditText) view.findViewById(R.id.et_input_volume_height);
        mLengthEditText = (EditText) view.findViewById(R.id.et_input_volume_length);
        mWidthEditText = (EditText) view.findViewById(R.id.et_input_volume_width);
        mConfirmButton = (Button) view.findViewById(R.id.b_confirm);
        mWeightInputContainer = view.findViewById(R.id.rl_input_weight);
        mVolumeInputContainer = view.findViewById(R.id.ll_input_volume);
        setContentView(view);
        setCancelable(true);
        initView(view);
    }

    public void initView(View view) {
        // Weight starts selected, so confirm reads the weight field until the volume toggle is
        // tapped; under TYPE_BOTH, updateView leaves the containers as the layout defines them.
        mWeightButton.setSelected(true);
        mWeightButton.setOnClickListener(mOnClickListener);
        mVolumeButton.setOnClickListener(mOnClickListener);
        mConfirmButton.setOnClickListener(mOnClickListener);
        updateView();
    }

    public void setType(int type) {
        // Can be called after construction; updateView then applies the new type to the current
        // toggle and container state.
        this.mType = type;
        updateView();
    }

    private void updateView() {
        switch(mType) {
            case TYPE_WEIGHT:
                showWeight();
                break;
            case TYPE_VOLUME:
                showVolume();
                break;
            case TYPE_BOTH:
                showBoth();
                break;
            default:
                showDefault();
        }
    }

    private void showDefault() {
        // TYPE_DEFAULT is a fixed TYPE_BOTH, so only the third case can run.
        switch(TYPE_DEFAULT) {
            case TYPE_WEIGHT:
                showWeight();
                break;
            case TYPE_VOLUME:
                showVolume();
                break;
            case TYPE_BOTH:
                showBoth();
                break;
        }
    }

    private void showWeight() {
        mVolumeButton.setVisibility(View.GONE);
        mWeightButton.setVisibility(View.VISIBLE);
        showInputWeight();
    }

    private void showVolume() {
        mVolumeButton.setVisibility(View.VISIBLE);
        mWeightButton.setVisibility(View.GONE);
        showInputVolume();
    }

    private void showBoth() {
        // Shows only the two toggles; the current selection and the visible input container are
        // left unchanged.
        mVolumeButton.setVisibility(View.VISIBLE);
        mWeightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(int resId) {
        mTitleTextView.setText(resId);
    }

    private void showInputWeight() {
        mWeightButton.setSelected(true);
        mVolumeButton.setSelected(false);
        mWeightInputContainer.setVisibility(View.VISIBLE);
        mVolumeInputContainer.setVisibility(View.GONE);
        mUnitTextView.setText(R.string.act_send_weight_unit);
    }

    private void showInputVolume() {
        mWeightButton.setSelected(false);
        mVolumeButton.setSelected(true);
        mWeightInputContainer.setVisibility(View.GONE);
        mVolumeInputContainer.setVisibility(View.VISIBLE);
        mUnitTextView.setText(R.string.act_send_volume_util);
    }

    private void inputComplete() {
        // The volume toggle's selected state picks the branch, so under TYPE_BOTH the input the
        // user toggled to last is the one that is read.
        if(mVolumeButton.isSelected()) {
            String valueString = null;
            // Fields are checked in the order length, height, width. The first blank or invalid
            // one shows a toast and stops without notifying or dismissing.
            valueString = mLengthEditText.getText().toString();
            if(StringUtils.isBlank(valueString) || !StringUtils.isNumber(valueString)) {
                showToast(R.string.act_send_edit_is_null);
                return;
            }
            float f = Float.parseFloat(valueString);
            //cm
            int length = (int) (f * 100);
            valueString = mHeightEditText.getText().toString();
            if(StringUtils.isBlank(valueString) || !StringUtils.isNumber(valueString)) {
                showToast(R.string.act_send_edit_is_null);
                return;
            }
            f = Float.parseFloat(valueString);
            int height = (int) (f * 100);
            valueString = mWidthEditText.getText().toString();
            if(StringUtils.isBlank(valueString) || !StringUtils.isNumber(valueString)) {
                showToast(R.string.act_send_edit_is_null);
                return;
            }
            f = Float.parseFloat(valueString);
            //cm
            int width = (int) (f * 100);
            if(mOnInputCompleteListener != null) {
                // Values are passed as length, width, height, which is not the order the fields
                // were read in.
                mOnInputCompleteListener.onValumeComplete(length, width, height);
            }
            dismiss();
        } else {
            String valueString = mWeightEditText.getText().toString();
            if(StringUtils.isBlank(valueString) || !StringUtils.isNumber(valueString)) {
                showToast(R.string.act_send_edit_is_null);
            } else {
                float f = Float.parseFloat(valueString);
                // A weight is multiplied by 1000 and cut off toward zero, so 2.5 becomes 2500.
                int weight = (int) (f * 1000);
                if(mOnInputCompleteListener != null) {
                    mOnInputCompleteListener.onWeightComplete(weight);
                }
                // The dialog closes only after a value passed the checks; an invalid value leaves
                // it open with a toast.
                dismiss();
            }
        }
    }

    private void showToast(int resId) {
        // One Toast, built on the application context, is reused, so repeated errors change its
        // text instead of stacking new toasts.
        if(mToast == null) {
            mToast = Toast.makeText(TApplication.getInstance(), resId, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Routes by view id; the toggles only change the visible input, and only the confirm
            // button checks and submits.
            switch(view.getId()) {
                case R.id.tv_item_weight:
                    showInputWeight();
                    break;
                case R.id.tv_item_volume:
                    showInputVolume();
                    break;
                case R.id.b_confirm:
                    inputComplete();
                    break;
            }
        }
    };

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        mOnInputCompleteListener = listener;
    }

    public interface OnInputCompleteListener {
        void onWeightComplete(int weight);
        /**
         * Receives the three box dimensions, each already multiplied by 100.
         */
        void onValumeComplete(int length, int width, int height);
    }
}
