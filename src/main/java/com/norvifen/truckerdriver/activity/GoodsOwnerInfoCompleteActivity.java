/*
 * Lets a goods owner enter a company name, business licence number, contact name and ID card
 * number, attach four photos, and submit them for verification. onCreate sets the layout, and
 * initViews relies on the wrappers built in findViews, so findViews must run before it. initViews
 * reads the edit flag from the launching Intent and pre-fills the screen from the current user. In
 * read-only mode the top bar's right-hand action reopens the screen in edit mode. With editing on,
 * the confirm button runs checkInfoAvailable and then uploadUserInfo, and photo picks return
 * through onActivityResult to the wrapper that owns the request code.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.fragment.UserCenterFragment;
import com.norvifen.truckerdriver.utils.BitmapUtils;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.RegexUtils;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.wrapper.InputViewWrapper;
import com.norvifen.truckerdriver.wrapper.LicenseAddWrapper;
import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

public class GoodsOwnerInfoCompleteActivity extends BaseActivity {
    /**
     * Intent extra written by start and read in initViews; when the extra is absent the screen
     * opens editable.
     */
    public static final String KEY_EDIT_ENABLE = "key_edit_enable";

    /**
     * 勾选框
     */
    private CheckBox mConfirmCheckBox;
    /**
     * 提交信息
     */
    private Button mConfirmButton;
    /**
     * 公司名称
     */
    private InputViewWrapper mCompanyNameInputView;
    /**
     * 营业执照号码
     */
    private InputViewWrapper mBusinessLicenseInputView;
    /**
     * 联系人姓名
     */
    private InputViewWrapper mContactNameInputView;
    /**
     * 联系人身份证号
     */
    private InputViewWrapper mContactIdCardInputView;
    /**
     * 营业执照
     */
    private LicenseAddWrapper mBusinessLicenseView;
    /**
     * 组织机构代码证
     */
    private LicenseAddWrapper mOrgLicenseView;
    /**
     * 身份证正面
     */
    private LicenseAddWrapper mIdCardFrontView;
    /**
     * 身份证背面
     */
    private LicenseAddWrapper mIdCardBackView;
    /**
     * 当前是否可编辑
     */
    private boolean mEditEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivityContentView(R.layout.activity_role_choose_goods_owner);
        setTopBarWithBack(R.string.info_input_title);
    }

    @Override
    public void findViews() {
        mConfirmCheckBox = (CheckBox) findViewById(R.id.cb_info_confirm);
        mConfirmButton = (Button) findViewById(R.id.b_confirm);
        mCompanyNameInputView = new InputViewWrapper(findViewById(R.id.input_company_name));
        mBusinessLicenseInputView = new InputViewWrapper(findViewById(R.id.input_busines_license));
        mContactNameInputView = new InputViewWrapper(findViewById(R.id.input_contact));
        mContactIdCardInputView = new InputViewWrapper(findViewById(R.id.input_contact_id_card));
        mBusinessLicenseView = new LicenseAddWrapper(this, findViewById(R.id.photo_business_license));
        mOrgLicenseView = new LicenseAddWrapper(this, findViewById(R.id.photo_org_license));
        mIdCardFrontView = new LicenseAddWrapper(this, findViewById(R.id.photo_id_card_frontal));
        mIdCardBackView = new LicenseAddWrapper(this, findViewById(R.id.photo_id_card_back));
    }

    @Override
    public void initViews() {
        // Defaults to true, so a plain Intent without the extra gives the editable form.
        mEditEnable = getIntent().getBooleanExtra(KEY_EDIT_ENABLE, true);
        // Only the read-only mode gets a right-hand title on the top bar, and its click reaches
        // onRightTitleClick.
        if (!mEditEnable) {
            getTopBar().setTopbar(5, "",
                    getString(R.string.info_input_title), getString(R.string.info_input_edit));
        }
        mCompanyNameInputView.setEditEnable(mEditEnable);
        mCompanyNameInputView.setLeftText(R.string.info_owner_campany_name);
        if (mEditEnable) {
            mCompanyNameInputView.setEditHint(R.string.info_owner_campany_name_hint);
        }
        mBusinessLicenseInputView.setEditEnable(mEditEnable);
        mBusinessLicenseInputView.setLeftText(R.string.info_owner_business_license);
        mBusinessLicenseInputView.setEditHint(R.string.info_owner_business_license_hint);
        // The licence number is capped at 15 characters in both modes, but the numeric keyboard is
        // set only when editing is allowed.
        mBusinessLicenseInputView.setMaxLength(15);
        if (mEditEnable) {
            mBusinessLicenseInputView.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        mContactNameInputView.setEditEnable(mEditEnable);
        mContactNameInputView.setLeftText(R.string.info_owner_contact_name);
        if (mEditEnable) {
            mContactNameInputView.setEditHint(R.string.info_owner_contact_name_hint);
        }
        mContactIdCardInputView.setEditEnable(mEditEnable);
        mContactIdCardInputView.setLeftText(R.string.info_owner_contact_id_card);
        if (mEditEnable) {
            mContactIdCardInputView.setEditHint(R.string.info_owner_contact_id_card_hint);
        }
        // An ID card number is 18 characters long, and this length is also what checkInfoAvailable
        // and the watcher below test against.
        mContactIdCardInputView.setMaxLength(18);
        // Keys other than digits and x or X are rejected; getInputType reports the type returned
        // below to the keyboard.
        mContactIdCardInputView.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                return new char[]{'1', '2', '3', '4', '5', '6', '7', '8', '9', '0', 'x', 'X'};
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }
        });
        mContactIdCardInputView.setEms(18);
        // Rebuilds the text after each user edit so that an x can only stay as the 18th, final
        // character; any other x is dropped.
        mContactIdCardInputView.addTextChangedListener(new TextWatcher() {
            // isReplace is set in beforeTextChanged and used once in onTextChanged; isCleared is
            // set in onTextChanged and used once in afterTextChanged.
            boolean isReplace = false;
            boolean isCleared = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A change that replaces the whole text (start 0, count equal to the old length)
                // is marked so onTextChanged leaves it alone. If setContentText replaces the whole
                // text, this keeps the rewrite below from being filtered again in a loop. Input
                // into an empty field is not a replacement and is filtered.
                if (s.length() == count && start == 0 && (count > 0 || after == 0)) {
                    // replace text
                    isReplace = true;
                } else {
                    isReplace = false;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isReplace) {
                    // The flag is reset right away so the next user edit is filtered again.
                    isReplace = false;
                    return;
                }
                // The span just typed or pasted: count characters starting at start.
                String insertText = s.subSequence(start, start + count).toString();
                // The insertion reaches the end of the text. Here an x is kept only as the last
                // character of the inserted span, or the span is cut just after its first x.
                if (start + count >= s.length()) {
                    // 添加到最后
                    if (insertText.contains("x") || insertText.contains("X")) {
                        // x 不只出现在结尾
                        String head = insertText.substring(0, insertText.length() - 1);
                        if (head.contains("x") || head.contains("X")) {
                            // Example: pasting "12x3x" at the end gives head "12x3", which
                            // contains x; the index of the first x is 2, so insertText becomes
                            // "12x".
                            int index = insertText.contains("x") ? insertText.indexOf("x") : insertText.indexOf("X");
                            insertText = insertText.substring(0, index + 1);
                        }
                    }
                } else {
                    // 中间插入
                    if (insertText.contains("x") || insertText.contains("X")) {
                        // 不允许有x
                        int index = insertText.contains("x") ? insertText.indexOf("x") : insertText.indexOf("X");
                        // In the middle no x is allowed, so everything from the first x on is
                        // dropped. For example, inserting "5x6" keeps only "5".
                        insertText = insertText.substring(0, index);
                    }
                }
                // Text before the insertion point; beginStr below holds the text after the
                // inserted span and stays empty when the insertion reaches the end.
                String restStr = s.subSequence(0, start).toString();
                String beginStr = "";
                if (start + count < s.length()) {
                    beginStr = s.subSequence(start + count, s.length()).toString();
                }
                StringBuilder sb = new StringBuilder();
                sb.append(restStr).append(insertText).append(beginStr);
                // A trailing x survives only on a full 18-character number. For example, "12345x"
                // (length 6) becomes "12345".
                if (sb.length() < 18 && (sb.charAt(sb.length() - 1) == 'x' || sb.charAt(sb.length() - 1) == 'X')) {
                    // 最后一位是x，去掉
                    sb.deleteCharAt(sb.length() - 1);
                }
                // setContentText leaves the field as it is for a blank value, so a field left
                // empty is cleared in afterTextChanged.
                if (sb.length() == 0) {
                    isCleared = true;
                    return;
                }
                mContactIdCardInputView.setContentText(sb.toString());
                // The cursor goes after the inserted text, clamped because trimming may have made
                // the text shorter than that position.
                mContactIdCardInputView.setEditTextSelection(Math.min(start + insertText.length(), sb.length()));
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isCleared) {
                    isCleared = false;
                    // Clearing here fires the watcher again. The old text is replaced whole from
                    // position 0, so beforeTextChanged marks it as a replacement and it is not
                    // filtered.
                    s.clear();
                }
            }
        });
        mBusinessLicenseView.setNameText(R.string.info_owner_license_title);
        mBusinessLicenseView.setDesText(R.string.info_owner_license_des);
        mBusinessLicenseView.setEditEnable(mEditEnable);
        mOrgLicenseView.setNameText(R.string.info_owner_org_title);
        mOrgLicenseView.setDesText(R.string.info_owner_org_des);
        mOrgLicenseView.setEditEnable(mEditEnable);
        mIdCardFrontView.setNameText(R.string.info_owner_id_card_frout_title);
        mIdCardFrontView.setDesText(R.string.info_owner_id_card_frout_des);
        mIdCardFrontView.setEditEnable(mEditEnable);
        mIdCardBackView.setNameText(R.string.info_owner_id_card_back_title);
        mIdCardBackView.setDesText(R.string.info_owner_id_card_back_des);
        mIdCardBackView.setEditEnable(mEditEnable);
        setTopBarColor(getResources().getColor(R.color.trucker_green));
        // The activity is the listener, so the click is handled in onClick below.
        mConfirmButton.setOnClickListener(this);
        // 用当前货主已有的资料填充界面
        TKUser user = TKUser.getCurrentUser();
        // Pre-fills the fields only when the current user is already a TKGoodsOwner. For any other
        // user the form stays empty.
        if (user != null && user instanceof TKGoodsOwner) {
            TKGoodsOwner goodsOwner = (TKGoodsOwner) user;
            mCompanyNameInputView.setContentText(goodsOwner.getCompanyName());
            mBusinessLicenseInputView.setContentText(goodsOwner.getBusinessLicenseNum());
            mContactNameInputView.setContentText(goodsOwner.getName());
            mContactIdCardInputView.setContentText(goodsOwner.getIdCardNumber());
            // Each photo is loaded only when the owner already has one on record; otherwise the
            // wrapper keeps its empty state.
            if (goodsOwner.getBusinessLicensePic() != null) {
                mBusinessLicenseView.showUrl(goodsOwner.getBusinessLicensePic().getUrl());
            }
            if (goodsOwner.getOrganizationCertPic() != null) {
                mOrgLicenseView.showUrl(goodsOwner.getOrganizationCertPic().getUrl());
            }
            if (goodsOwner.getIdCardFrontPic() != null) {
                mIdCardFrontView.showUrl(goodsOwner.getIdCardFrontPic().getUrl());
            }
            if (goodsOwner.getIdCardBackPic() != null) {
                mIdCardBackView.showUrl(goodsOwner.getIdCardBackPic().getUrl());
            }
        }
        // Read-only mode hides both the agreement box and the submit button, so nothing can be
        // submitted from that mode.
        if (mEditEnable) {
            mConfirmCheckBox.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.VISIBLE);
        } else {
            mConfirmCheckBox.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRightTitleClick() {
        // Opens a fresh editable copy of this screen and closes the read-only one, so only one of
        // them stays on the back stack.
        start(GoodsOwnerInfoCompleteActivity.this, true);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_confirm: //提交
                // The upload starts only when every check passes; on failure checkInfoAvailable
                // has already shown its toast.
                if (checkInfoAvailable())
                    uploadUserInfo();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each wrapper has its own request code, so the result goes to the wrapper that started
        // the photo pick; a code that matches none is ignored.
        if (requestCode == mBusinessLicenseView.getRequestCode()) {
            mBusinessLicenseView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == mOrgLicenseView.getRequestCode()) {
            mOrgLicenseView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == mIdCardFrontView.getRequestCode()) {
            mIdCardFrontView.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == mIdCardBackView.getRequestCode()) {
            mIdCardBackView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 提交用户信息
     */
    private void uploadUserInfo() {
        // If the current user is not yet a goods owner, a new TKGoodsOwner is built from that user
        // so the same fields can be set and sent.
        TKUser user = TKUser.getCurrentUser();
        if (user instanceof TKGoodsOwner) {
            user = (TKGoodsOwner) user;
        } else {
            user = new TKGoodsOwner(TKUser.getCurrentUser());
        }
        ((TKGoodsOwner) user).setName(mContactNameInputView.getContentText());
        ((TKGoodsOwner) user).setIdCardNumber(mContactIdCardInputView.getContentText());
        ((TKGoodsOwner) user).setCompanyName(mCompanyNameInputView.getContentText());
        ((TKGoodsOwner) user).setBusinessLicenseNum(mBusinessLicenseInputView.getContentText());
        ((TKGoodsOwner) user).setBusinessLicensePic(new TKFile(
                BitmapUtils.bitmap2Bytes(mBusinessLicenseView.getBitmap())));
        ((TKGoodsOwner) user).setOrganizationCertPic(new TKFile(
                BitmapUtils.bitmap2Bytes(mOrgLicenseView.getBitmap())));
        ((TKGoodsOwner) user).setIdCardFrontPic(new TKFile(
                BitmapUtils.bitmap2Bytes(mIdCardFrontView.getBitmap())));
        ((TKGoodsOwner) user).setIdCardBackPic(new TKFile(
                BitmapUtils.bitmap2Bytes(mIdCardBackView.getBitmap())));
        // The dialog is hidden in both callbacks, so it closes whether the update succeeds or
        // fails.
        showLoadingDialog();
        ((TKGoodsOwner) user).updateVerifyInfo(new TKCallback() {
            @Override
            public void onSuccess() {
                hideLoadingDialog();
                Dlog.i("货主认证成功, 请等待审核");
                showToast("您的资料已经成功提交，请耐心等待审核通过");
                // Tells the caller that the submission went through. The EventBus post lets the
                // user center refresh its user info before this screen closes.
                setResult(RESULT_OK, null);
                EventBus.getDefault().post(new UserCenterFragment.RrfreshUserInfo());
                finish();
            }

            @Override
            public void onFail(String msg) {
                hideLoadingDialog();
                Dlog.i("货主认证失败");
                // The screen stays open on failure, so the user can tap confirm again with the
                // same input.
                setResult(RESULT_CANCELED, null);
                showToast("认证失败，请重试");
            }
        });
    }

    /**
     * 检查输入的信息是否有效
     */
    private boolean checkInfoAvailable() {
        // The else-if chain stops at the first failing check and shows one toast, so each tap
        // reports at most one problem, in the order of the form.
        boolean ret = true;
        // The ID number is trimmed and upper-cased before validation, so a lowercase x passes the
        // format check. The length tests below use the text as entered.
        String contactIdCard = mContactIdCardInputView.getContentText().trim().toUpperCase();
        // Both validators return a message string. A valid value gives the RegexUtils constant it
        // is compared with below; any other string is shown as the toast.
        String msg_card = RegexUtils.isCard(contactIdCard);
        String msg_BusinessLicense = RegexUtils.isBusinesslicense(mBusinessLicenseInputView.getContentText());

        if (StringUtils.isBlank(mCompanyNameInputView.getContentText())) {
            // 公司名称
            showToast(R.string.info_owner_campany_name_hint);
            ret = false;
        } else if (StringUtils.isBlank(mBusinessLicenseInputView.getContentText())) {
            // 营业执照号码
            showToast(R.string.info_owner_business_license_hint);
            ret = false;
        } else if (!StringUtils.isBlank(mBusinessLicenseInputView.getContentText())
                && !RegexUtils.isBusinesslicense.equals(msg_BusinessLicense)) {
            showToast(msg_BusinessLicense);
            ret = false;
        } else if (StringUtils.isBlank(mContactNameInputView.getContentText())) {
            // 联系人姓名
            showToast(R.string.info_owner_contact_name_hint);
            ret = false;
        } else if (StringUtils.isBlank(mContactIdCardInputView.getContentText()) || mContactIdCardInputView.getContentText().length() < 18) {
            // 身份证号码
            showToast(R.string.info_owner_contact_id_card_hint);
            ret = false;
        } else if (mContactIdCardInputView.getContentText().length() == 18 && !RegexUtils.isCardID.equals(msg_card)) {
            //身份证格式不正确提示
            showToast(msg_card);
            ret = false;
        } else if (mBusinessLicenseView.getBitmap() == null) {
            showToast(R.string.info_owner_license_des);
            ret = false;
        } else if (mOrgLicenseView.getBitmap() == null) {
            // 组织机构代码证
            showToast(R.string.info_owner_org_des);
            ret = false;
        } else if (mIdCardFrontView.getBitmap() == null) {
            // 身份证正面
            showToast(R.string.info_owner_id_card_frout_des);
            ret = false;
        } else if (mIdCardBackView.getBitmap() == null) {
            // 身份证反面
            showToast(R.string.info_owner_id_card_back_des);
            ret = false;
        } else if (!mConfirmCheckBox.isChecked()) {
            showToast(R.string.info_uncheck);
            ret = false;
        }
        return ret;
    }

    /**
     * A null context does nothing, and the flag decides whether the new screen opens editable or
     * read-only.
     */
    public static void start(Context context, boolean editEnable) {
        if (context != null) {
            Intent intent = new Intent(context, GoodsOwnerInfoCompleteActivity.class);
            intent.putExtra(KEY_EDIT_ENABLE, editEnable);
            context.startActivity(intent);
        }
    }
}
