/*
 * Shows a form where a driver fills in verification data: name, ID card number, truck type, length
 * and load, plate numbers and four photos, and submits it for review. The edit flag from the
 * launching intent decides whether fields can be changed and whether the confirm controls show.
 * initViews fills the form from the current user when that user is a TKTrucker. Truck length and
 * load are kept as integers in mLength and mWeight, with only their display text in the views.
 * Confirm runs checkInfoAvailable, then uploadUserInfo, which copies every field into a TKTrucker
 * and calls updateVerifyInfo; on success it posts a refresh event and closes.
 */
package com.norvifen.truckerdriver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.fragment.UserCenterFragment;
import com.norvifen.truckerdriver.utils.BitmapUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.dialog.GridChooseDialog;
import com.norvifen.truckerdriver.widget.dialog.WeightInputDialog;
import com.norvifen.truckerdriver.wrapper.InputViewWrapper;
import com.norvifen.truckerdriver.wrapper.LicenseAddWrapper;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

/**
 * initViews uses the wrapper fields that findViews creates, so findViews has to run before it.
 */
public class DriverInfoCompleteActivity extends BaseActivity {
    /**
     * Boolean extra that start writes and initViews reads; when it is absent the form is editable.
     */
    public static final String KEY_EDIT_ENABLE = "key_edit_enable";

    /**
     * String extra that initData reads; it is compared against the two AUTH_TYPE_ values below.
     */
    public static final String INTENT_AUTH_TYPE = "intent_auth_type";

    public static final String AUTH_TYPE_NOAUTH = "auth_type_noauth";
    public static final String AUTH_TYPE_REAUTH = "auth_type_reauth";

    /**
     * Unit suffixes added to the length and load display texts; they are never parsed back.
     */
    private final String UNIT_LENGTH = "米";
    private final String UNIT_WEIGHT = "吨";

    private InputViewWrapper mNameInputView;
    private InputViewWrapper mIdInputView;
    private InputViewWrapper mTruckTypeInputView;
    private InputViewWrapper mTruckLengthInputView;
    private InputViewWrapper mTruckCapacityInputView;
    private InputViewWrapper mTrailerPlateInputView;
    private InputViewWrapper mCarriagePlateInputView;
    private LicenseAddWrapper mDriverLicenseView;
    private LicenseAddWrapper mBusinessLicenseView;
    private LicenseAddWrapper mTruckSituationView;
    private LicenseAddWrapper mVehicleLicenseView;

    private CheckBox mHasCarriageCheckBox;
    private CheckBox mConfirmCheckBox;

    private Button mConfirmButton;

    // process data
    private String[] mTruckTypeArray = TApplication.getInstance().getResources().getStringArray(R.array.truck_type);
    /**
     * Each entry must parse as a float in metres, because showTruckLengthDlg converts the chosen
     * entry to hundredths of a metre.
     */
    private String[] mTruckLengthArray = TApplication.getInstance().getResources().getStringArray(R.array.truck_length_type);
    /**
     * Truck length in hundredths of a metre, for example 420 for 4.2 m. It stays 0 until a length
     * is loaded or chosen, and checkInfoAvailable rejects 0.
     */
    private int mLength;
    /**
     * Truck load in thousandths of the displayed ton value, for example 12500 for 12.5 t. It comes
     * from the trucker or from the weight dialog, and checkInfoAvailable rejects values of 0 or
     * less.
     */
    private int mWeight;
    
    /**
     * initViews overwrites this from the intent. Both click handlers return at once when it is
     * false, so a read-only form ignores every tap.
     */
    private boolean mEditEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setActivityContentView(R.layout.activity_role_choose_driver);
        setTopBarByDefault((R.string.info_input_title));
        initData();
    }

    private void initData() {
        String authType = getIntent().getStringExtra(INTENT_AUTH_TYPE);
        if (authType != null) {
            if (!authType.equals(AUTH_TYPE_NOAUTH)) {
            } else if (authType.equals(AUTH_TYPE_NOAUTH)) {
            }
        }
    }

    @Override
    public void findViews() {
        mHasCarriageCheckBox = (CheckBox) findViewById(R.id.cb_has_carriage);
        mConfirmCheckBox = (CheckBox) findViewById(R.id.cb_info_confirm);

        mConfirmButton = (Button) findViewById(R.id.b_confirm);

        // Each wrapper takes an included layout by id; the form reads and writes text only through
        // these wrappers.
        mNameInputView = new InputViewWrapper(findViewById(R.id.input_name));
        mIdInputView = new InputViewWrapper(findViewById(R.id.input_id_card));
        mTruckTypeInputView = new InputViewWrapper(findViewById(R.id.input_truck_type));
        mTruckLengthInputView = new InputViewWrapper(findViewById(R.id.input_truck_length));
        mTruckCapacityInputView = new InputViewWrapper(findViewById(R.id.input_truck_capacity));
        mTrailerPlateInputView = new InputViewWrapper(findViewById(R.id.input_trailer_plate_num));
        mCarriagePlateInputView = new InputViewWrapper(findViewById(R.id.input_truck_plate_num));
        // Each photo wrapper gets this activity. Its picked image comes back through
        // onActivityResult, which routes it by the wrapper's request code.
        mDriverLicenseView = new LicenseAddWrapper(this, findViewById(R.id.photo_driver));
        mBusinessLicenseView = new LicenseAddWrapper(this, findViewById(R.id.photo_business));
        mTruckSituationView = new LicenseAddWrapper(this, findViewById(R.id.photo_truck_situation));
        mVehicleLicenseView = new LicenseAddWrapper(this, findViewById(R.id.photo_vehicle_license));

        // The activity handles these two clicks in its own onClick. The three picker rows use
        // mOnClickListener instead.
        mConfirmButton.setOnClickListener(this);
        mHasCarriageCheckBox.setOnClickListener(this);

    }

    @Override
    public void initViews() {
        mEditEnable = getIntent().getBooleanExtra(KEY_EDIT_ENABLE, true);

        mNameInputView.setEditEnable(mEditEnable);
        mNameInputView.setLeftText(R.string.info_driver_name);
        if (mEditEnable) mNameInputView.setEditHint(R.string.info_driver_name_hint);
        mIdInputView.setEditEnable(mEditEnable);
        mIdInputView.setLeftText(R.string.info_driver_id_card);
        if (mEditEnable) mIdInputView.setEditHint(R.string.info_driver_id_card_hint);
        // Eighteen characters is the full ID card length that checkInfoAvailable requires.
        mIdInputView.setMaxLength(18);
        // Only digits and x/X can be typed. Where an x may appear is enforced by the TextWatcher
        // below.
        mIdInputView.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        mIdInputView.setEms(18);
        // isReplace and isCleared pass state from one callback to the next within a single edit,
        // so they must be set and reset in the same pass.
        mIdInputView.addTextChangedListener(new TextWatcher() {
            boolean isReplace = false;
            boolean isCleared = false;
            // A whole-text replace starts at 0 and covers the full old length. Typing into an
            // empty field gives count 0 and after 1, which fails the test, so the first keystroke
            // is still checked.
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // 如果整段文字被替换
                if (s.length() == count && 0 == start && (count > 0 || after == 0)) {
                    isReplace = true;
                } else {
                    isReplace = false;
                }
            }

            // Each edit rebuilds the text with at most one x/X and writes it back. When that
            // write-back replaces the whole text, the next pass returns early through isReplace
            // instead of filtering again.
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // 整段替换时不做处理, 否则只允许末尾出现一个 x/X
                if (isReplace) {
                    isReplace = false;
                    return;
                }
                // str is only the newly inserted characters; the text on either side is kept as it
                // is.
                String str = s.subSequence(start, count + start).toString();

                // The text was inserted at the end. If its only x/X is the last character it is
                // kept as is. Otherwise it is cut just after its first x/X, e.g. appending "12x34"
                // keeps "12x".
                if (start + count >= s.length()) {
                    if (str.contains("x") || str.contains("X")) {
                        String head = str.substring(0, str.length() - 1);
                        if (head.contains("x") || head.contains("X")) {
                            int xEnd;
                            if (str.contains("x")) {
                                xEnd = str.indexOf("x");
                            } else {
                                xEnd = str.indexOf("X");
                            }
                            str = str.substring(0, xEnd + 1);
                        }
                    }
                } else {
                    // Text inserted before the end is cut just before its first x. Lowercase x is
                    // searched first, then X. For example, inserting "3x4" in the middle keeps
                    // only "3".
                    if (str.contains("x") || str.contains("X")) {
                        int xEnd = str.contains("x") ? str.indexOf("x") : str.indexOf("X");
                        str = str.substring(0, xEnd);
                    }
                }
                // The text before and after the insert is rebuilt around the filtered str.
                String beforeStr = s.subSequence(0, start).toString();
                String afterStr = start + count < s.length() ? s.subSequence(start + count, s.length()).toString() : "";

                StringBuilder sb = new StringBuilder();
                sb.append(beforeStr).append(str).append(afterStr);
                // A trailing x/X is allowed only once the number has reached 18 characters. For
                // example, "12x" becomes "12", while a 17-digit number followed by X is kept.
                if (sb.length() < 18 && (sb.charAt(sb.length() - 1) == 'x' || sb.charAt(sb.length() - 1) == 'X')) {
                    sb.deleteCharAt(sb.length() - 1);
                }
                // setContentText leaves the field as it is for a blank value, so a field left
                // empty is cleared in afterTextChanged.
                if (sb.length() == 0) {
                    isCleared = true;
                    return;
                }
                // The field is replaced only with the rebuilt text, so the write-back is the whole
                // replacement that isReplace catches.
                mIdInputView.setContentText(sb.toString());
                //重新设置光标位置
                mIdInputView.setEditTextSelection(Math.min(start + str.length(), sb.length()));
            }
            // A field that ended up empty is cleared here, after onTextChanged has finished.
            public void afterTextChanged(Editable s) {
                if (isCleared) {
                    isCleared = false;
                    s.clear();
                }
            }
        });
        // These three rows cannot take typing. A tap opens a chooser through mOnClickListener, and
        // the hint grey changes to subtitle grey once a value is picked.
        mTruckTypeInputView.setEditEnable(false);
        mTruckTypeInputView.setTextColor(getResources().getColor(R.color.trucker_hint_grey));
        mTruckTypeInputView.setLeftText(R.string.info_truck_type);
        if (mEditEnable) mTruckTypeInputView.setEditHint(R.string.info_truck_type_hint);
        mTruckTypeInputView.setOnClickListener(mOnClickListener);
        mTruckLengthInputView.setEditEnable(false);
        mTruckLengthInputView.setTextColor(getResources().getColor(R.color.trucker_hint_grey));
        mTruckLengthInputView.setLeftText(R.string.info_truck_length);
        if (mEditEnable) mTruckLengthInputView.setEditHint(R.string.info_truck_length_hint);
        mTruckLengthInputView.setOnClickListener(mOnClickListener);
        mTruckCapacityInputView.setEditEnable(false);
        mTruckCapacityInputView.setTextColor(getResources().getColor(R.color.trucker_hint_grey));
        mTruckCapacityInputView.setLeftText(R.string.info_truck_capacity);
        if (mEditEnable) mTruckCapacityInputView.setEditHint(R.string.info_truck_capacity_hint);
        mTruckCapacityInputView.setOnClickListener(mOnClickListener);
        mTrailerPlateInputView.setEditEnable(mEditEnable);
        mTrailerPlateInputView.setLeftText(R.string.info_driver_plate_num);
        if (mEditEnable) mTrailerPlateInputView.setEditHint(R.string.info_driver_trailer_plate_num_hint);
        mCarriagePlateInputView.setEditEnable(mEditEnable);
        mCarriagePlateInputView.setLeftText(R.string.info_driver_trailer_plate_num);
        if (mEditEnable) mCarriagePlateInputView.setEditHint(R.string.info_driver_carriage_plate_num_hint);

        mDriverLicenseView.setNameText(R.string.info_driver_license_title);
        mDriverLicenseView.setDesText(R.string.info_driver_license_des);
        mDriverLicenseView.setEditEnable(mEditEnable);
        mBusinessLicenseView.setNameText(R.string.info_driver_business_license_title);
        mBusinessLicenseView.setDesText(R.string.info_driver_business_license_des);
        mBusinessLicenseView.setEditEnable(mEditEnable);
        mTruckSituationView.setNameText(R.string.info_driver_car_situation_title);
        mTruckSituationView.setDesText(R.string.info_driver_car_situation_des);
        mTruckSituationView.setEditEnable(mEditEnable);
        mVehicleLicenseView.setNameText(R.string.info_vehicle_license_title);
        mVehicleLicenseView.setDesText(R.string.info_vehicle_license_des);
        mVehicleLicenseView.setEditEnable(mEditEnable);

        // The carriage plate stays hidden unless the trucker already has one or the checkbox is
        // ticked.
        mCarriagePlateInputView.setVisibility(View.GONE);

        // The form is prefilled only for a TKTrucker; any other user sees an empty form.
        TKUser user = TKUser.getCurrentUser();
        if (user != null && user instanceof TKTrucker) {
            TKTrucker trucker = (TKTrucker) user;
            // Logs the whole trucker as JSON.
            Dlog.d("xxx", "user:" + JSON.toJSONString(trucker));
            mNameInputView.setContentText(trucker.getName());
            mIdInputView.setContentText(trucker.getIdCardNumber());
            mTruckTypeInputView.setContentText(trucker.getTruckType());
            mTrailerPlateInputView.setContentText(trucker.getTrailerPlateNumber());
            if (StringUtils.isBlank(trucker.getCarriagePlateNumber())) {
                mHasCarriageCheckBox.setChecked(false);
                mCarriagePlateInputView.setVisibility(View.GONE);
            } else {
                mHasCarriageCheckBox.setChecked(true);
                mCarriagePlateInputView.setVisibility(View.VISIBLE);
                mCarriagePlateInputView.setContentText(trucker.getCarriagePlateNumber());
            }
            // A length of 0 or less leaves both the field and mLength empty, so the driver must
            // choose one. For example, 420 is shown as "4.2米".
            if (trucker.getTruckLength() > 0) {
                mLength = trucker.getTruckLength();
                mTruckLengthInputView.setContentText(mLength / 100f + UNIT_LENGTH);
            }
            // For example, a load of 5000 is shown as "5.0吨"; 0 or less leaves the field blank.
            if (trucker.getTruckLoad() > 0) {
                mWeight = trucker.getTruckLoad();
                mTruckCapacityInputView.setContentText(mWeight / 1000f + UNIT_WEIGHT);
            }
            // A stored photo is shown from its URL only when the trucker has that file.
            if (trucker.getDriverLicensePic() != null) {
                mDriverLicenseView.showUrl(trucker.getDriverLicensePic().getUrl());
            }
            if (trucker.getTradeCardPic() != null) {
                mBusinessLicenseView.showUrl(trucker.getTradeCardPic().getUrl());
            }
            if (trucker.getTruckStatusPic() != null) {
                mTruckSituationView.showUrl(trucker.getTruckStatusPic().getUrl());
            }
            if (trucker.getTruckLincensePic() != null) {
                mVehicleLicenseView.showUrl(trucker.getTruckLincensePic().getUrl());
            }
        }

        // In read-only mode the confirm box, the confirm button and the carriage toggle are
        // hidden, so nothing can be submitted.
        if (mEditEnable) {
            mConfirmCheckBox.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mHasCarriageCheckBox.setVisibility(View.VISIBLE);
        } else {
            mConfirmCheckBox.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.GONE);
            mHasCarriageCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (!mEditEnable) return;
        if (view.getId() == R.id.b_confirm) {
            if (checkInfoAvailable()) {
                uploadUserInfo();
            }
        } else if (view.getId() == R.id.cb_has_carriage) {
            // The checkbox has already toggled by the time its click listener runs, so isChecked
            // gives the new state.
            if (mHasCarriageCheckBox.isChecked()) {
                mCarriagePlateInputView.setVisibility(View.VISIBLE);
            } else {
                mCarriagePlateInputView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each photo wrapper has its own request code, and a result goes only to the wrapper that
        // matches. Codes that match none are ignored.
        if (requestCode == mDriverLicenseView.getRequestCode()) {
            mDriverLicenseView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == mBusinessLicenseView.getRequestCode()) {
            mBusinessLicenseView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == mTruckSituationView.getRequestCode()) {
            mTruckSituationView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == mVehicleLicenseView.getRequestCode()) {
            mVehicleLicenseView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds the trucker from the current form. It reads mLength and mWeight rather than the
     * display text, and sends an empty carriage plate when the checkbox is off.
     */
    private void uploadUserInfo() {
        TKUser user = TKUser.getCurrentUser();
        if (user instanceof TKTrucker) {
            user = (TKTrucker) user;
        } else {
            // A user who is not yet a TKTrucker is wrapped into a new one so the verification
            // fields can be set.
            user = new TKTrucker(TKUser.getCurrentUser());
        }
        ((TKTrucker) user).setName(mNameInputView.getContentText());
        ((TKTrucker) user).setIdCardNumber(mIdInputView.getContentText());
        ((TKTrucker) user).setDriverLicensePic(new TKFile(BitmapUtils.bitmap2Bytes(mDriverLicenseView.getBitmap())));
        ((TKTrucker) user).setTradeCardPic(new TKFile(BitmapUtils.bitmap2Bytes(mBusinessLicenseView.getBitmap())));
        ((TKTrucker) user).setTruckStatusPic(new TKFile(BitmapUtils.bitmap2Bytes(mTruckSituationView.getBitmap())));
        ((TKTrucker) user).setTruckLicensePic(new TKFile(BitmapUtils.bitmap2Bytes(mVehicleLicenseView.getBitmap())));
        // other info
        ((TKTrucker) user).setTruckType(mTruckTypeInputView.getContentText());
        ((TKTrucker) user).setTruckLength(mLength);
        ((TKTrucker) user).setTruckLoad(mWeight);
        ((TKTrucker) user).setCarriagePlateNumber(mHasCarriageCheckBox.isChecked() ? mCarriagePlateInputView.getContentText() : "");
        ((TKTrucker) user).setTrailerPlateNumber(mTrailerPlateInputView.getContentText());

        // The loading dialog is hidden in both callbacks, so each outcome ends it.
        showLoadingDialog();
        ((TKTrucker) user).updateVerifyInfo(new TKCallback() {
            @Override
            public void onSuccess() {
                // Logs the current user as JSON after a successful submit.
                Dlog.d("xxx Verify onSuccess", "user:" + JSON.toJSONString(TKUser.getCurrentUser()));
                hideLoadingDialog();
                showToast("您的资料已经成功提交，请耐心等待审核通过");
                // Tells the caller the data was submitted; the event below refreshes the user
                // center before the screen closes.
                setResult(Activity.RESULT_OK, null);
                // 刷新用户中心
                EventBus.getDefault().post(new UserCenterFragment.RrfreshUserInfo());
                finish();
            }

            @Override
            public void onFail(String errMessage) {
                // On failure the screen stays open with its input, so the driver can press confirm
                // again; the caller gets RESULT_CANCELED.
                Dlog.d("xxx Verify onFail", "user:" + JSON.toJSONString(TKUser.getCurrentUser()));
                hideLoadingDialog();
                showToast("您的资料提交失败，请重试");
                setResult(Activity.RESULT_CANCELED, null);
            }
        });
    }

    /**
     * Checks run in a fixed order, and only the first failure shows its toast. The method returns
     * true only when every check passes.
     */
    private boolean checkInfoAvailable() {
        boolean ret = true;
        // The card message is computed before the checks, even for an empty field. The text is
        // trimmed and upper-cased, so a lowercase x is checked as X.
        String msg_card = RegexUtils.isCard(mIdInputView.getContentText().trim().toUpperCase());
        if (StringUtils.isBlank(mNameInputView.getContentText())) {
            showToast(R.string.info_driver_name_hint);
            ret = false;
        } else if (StringUtils.isBlank(mIdInputView.getContentText()) || mIdInputView.getContentText().length() < 18) {
            showToast(R.string.info_driver_id_card_hint);
            ret = false;
        } else if ((mIdInputView.getContentText().length() == 18 && !RegexUtils.isCardID.equals(msg_card))) {
            showToast(msg_card);
            ret = false;
        } else if (StringUtils.isBlank(mTruckTypeInputView.getContentText())) {
            showToast(R.string.info_truck_type_hint);
            ret = false;
        } else if (mLength <= 0) {
            showToast(R.string.info_truck_length_hint);
            ret = false;
        } else if (mWeight <= 0) {
            showToast(R.string.info_truck_capacity_hint);
            ret = false;
        } else if (mDriverLicenseView.getBitmap() == null) {
            showToast(R.string.info_driver_license_des);
            ret = false;
        } else if (mBusinessLicenseView.getBitmap() == null) {
            showToast(R.string.info_driver_business_license_des);
            ret = false;
        } else if (mTruckSituationView.getBitmap() == null) {
            showToast(R.string.info_driver_car_situation_des);
            ret = false;
        } else if (mVehicleLicenseView.getBitmap() == null) {
            showToast(R.string.info_vehicle_license_des);
            ret = false;
        } else if (!mConfirmCheckBox.isChecked()) {
            showToast(R.string.info_uncheck);
            ret = false;
        } else if (mHasCarriageCheckBox.isChecked()) {
            if (StringUtils.isBlank(mCarriagePlateInputView.getContentText())) {
                showToast(R.string.info_driver_carriage_plate_num_hint);
                ret = false;
            } else if (StringUtils.isBlank(mTrailerPlateInputView.getContentText())) {
                showToast(R.string.info_driver_trailer_plate_num_hint);
                ret = false;
            }
        }else if (StringUtils.isBlank(mTrailerPlateInputView.getContentText())) {
            showToast(R.string.info_driver_trailer_plate_num_hint);
            ret = false;
        }
        return ret;
    }

    /**
     * Handles taps on the three picker rows by view id and opens the matching dialog; it does
     * nothing in read-only mode.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!mEditEnable) return;
            switch (view.getId()) {
                case R.id.input_truck_type:
                    showTruckTypeDlg();
                    break;
                case R.id.input_truck_length:
                    showTruckLengthDlg();
                    break;
                case R.id.input_truck_capacity:
                    showGoodsWeightDlg();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The chosen type string goes straight into the field, and uploadUserInfo later sends it as
     * the truck type.
     */
    private void showTruckTypeDlg() {
        final GridChooseDialog dlg = new GridChooseDialog(this);
        dlg.setDatas(mTruckTypeArray);
        dlg.setTitle(R.string.info_truck_type_hint);
        dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String type = mTruckTypeArray[position];
                mTruckTypeInputView.setTextColor(getResources().getColor(R.color.trucker_subtitle_grey));
                mTruckTypeInputView.setContentText(type);
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * The chosen entry is shown as it is, with the unit, while mLength keeps its value in
     * hundredths of a metre.
     */
    private void showTruckLengthDlg() {
        final GridChooseDialog dlg = new GridChooseDialog(this);
        dlg.setDatas(mTruckLengthArray);
        dlg.setTitle(R.string.info_truck_length_hint);
        dlg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each entry in truck_length_type must parse as a float in metres, or this throws.
                // It is scaled to hundredths and rounded, e.g. "4.2" gives 420.
                mLength = Math.round(Float.parseFloat(mTruckLengthArray[position]) * 100);
                mTruckLengthInputView.setTextColor(getResources().getColor(R.color.trucker_subtitle_grey));
                // For example, the entry "4.2" is shown as "4.2米".
                mTruckLengthInputView.setContentText(mTruckLengthArray[position] + UNIT_LENGTH);
                dlg.dismiss();
            }
        });
        dlg.show();
    }

    /**
     * Only the weight callback is used. The value is stored as given in mWeight and shown divided
     * by 1000, so 12500 shows as "12.5吨".
     */
    private void showGoodsWeightDlg() {
        WeightInputDialog dlg = new WeightInputDialog(this);
        dlg.setTitle(R.string.info_truck_capacity_hint);
        dlg.setType(1);
        dlg.setOnInputCompleteListener(new WeightInputDialog.OnInputCompleteListener() {
            @Override
            public void onWeightComplete(int weight) {
                mWeight = weight;
                mTruckCapacityInputView.setTextColor(getResources().getColor(R.color.trucker_subtitle_grey));
                mTruckCapacityInputView.setContentText(weight / 1000f + UNIT_WEIGHT);
            }

            @Override
            public void onValumeComplete(int length, int width, int height) {
                // do Nothing
            }
        });
        dlg.show();
    }

    /**
     * Opens the form with the given edit flag and does nothing for a null context. No auth type is
     * put in the intent, so initData reads null.
     */
    public static void start(Context context, boolean editEnable) {
        if (context != null) {
            Intent intent = new Intent(context, DriverInfoCompleteActivity.class);
            intent.putExtra(KEY_EDIT_ENABLE, editEnable);
            context.startActivity(intent);
        }
    }
}
