/*
 * Shows a blurred dialog in which the user picks between the driver and goods-owner roles and then
 * confirms. Blur settings travel through the argument bundle from newInstance to onAttach, and the
 * blur base class reads them through the overridden getters. mFlag holds the current pick, false
 * for driver and true for goods owner. It starts from the role LoginManager reports, the two role
 * buttons change it, and initRole redraws the image and button backgrounds to match. The commit
 * button reports the pick to the OnRoleChooseListener and closes the dialog.
 */
package com.norvifen.truckerdriver.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.jalvalor.sdk.TKUser;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.lang.reflect.Field;

/**
 * 选择角色
 */
public class RoleChooseDlgFragment extends SupportBlurDialogFragment {
    public static final String TAG = "RoleChooseDlgFragment";
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    private static final String BUNDLE_KEY_BLURRED_ACTION_BAR = "bundle_key_blurred_action_bar";
    private static final String BUNDLE_KEY_USE_RENDERSCRIPT = "bundle_key_use_renderscript";
    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    private boolean mBlurredActionBar;
    private boolean mUseRenderScript;
    private ImageView mRoleChooss;
    private Button mChooseDriver,mChooseGoogsOwner;
    private boolean mFlag = false;
    /**
     * Receives the confirmed pick; without it, the role buttons do not change the selection and
     * commit only dismisses.
     */
    private OnRoleChooseListener mOnRoleChooseListener;
    public interface OnRoleChooseListener{
        void onChooseDriver();
        void onChooseGoodsOwner();
    }
    /**
     * Packs blur radius, down-scale factor and four flags into the argument bundle. Use this
     * factory, because onAttach reads the bundle without a null check.
     */
    public static RoleChooseDlgFragment newInstance(int radius, float downScaleFactor, boolean dimming, boolean debug,
                                              boolean mBlurredActionBar, boolean useRenderScript){
        RoleChooseDlgFragment fragment = new RoleChooseDlgFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_KEY_BLUR_RADIUS, radius);
        args.putFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(BUNDLE_KEY_DIMMING, dimming);
        args.putBoolean(BUNDLE_KEY_DEBUG, debug);
        args.putBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR, mBlurredActionBar);
        args.putBoolean(BUNDLE_KEY_USE_RENDERSCRIPT, useRenderScript);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        mRadius = args.getInt(BUNDLE_KEY_BLUR_RADIUS);
        mDownScaleFactor = args.getFloat(BUNDLE_KEY_DOWN_SCALE_FACTOR);
        mDimming = args.getBoolean(BUNDLE_KEY_DIMMING);
        mDebug = args.getBoolean(BUNDLE_KEY_DEBUG);
        mBlurredActionBar = args.getBoolean(BUNDLE_KEY_BLURRED_ACTION_BAR);
        mUseRenderScript = args.getBoolean(BUNDLE_KEY_USE_RENDERSCRIPT);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Switches RenderScript off on the base class's private blur engine through
            // reflection; any failure is printed and ignored. No full-screen style is set here.
            Field f = SupportBlurDialogFragment.class.getDeclaredField("mBlurEngine");
            if (f != null) {
                f.setAccessible(true);
                BlurDialogEngine blurDialogEngine = (BlurDialogEngine) f.get(this);
                blurDialogEngine.setUseRenderScript(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.RoleChooseDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_role_choose, null);
        mRoleChooss = (ImageView)view.findViewById(R.id.iv_role_choos);
        mChooseDriver = (Button)view.findViewById(R.id.btn_driver);
        mChooseGoogsOwner = (Button)view.findViewById(R.id.btn_goods_owner);
        // The commit and both role buttons share one listener, which tells them apart by view id.
        view.findViewById(R.id.btn_commit).setOnClickListener(mOnClickListener);
        mChooseDriver.setOnClickListener(mOnClickListener);
        mChooseGoogsOwner.setOnClickListener(mOnClickListener);
        // Any role other than GOODSOWNER, including null, starts on the driver pick.
        TKUser.TKRole role = LoginManager.getInstance().getClientRole();
        if(TKUser.TKRole.GOODSOWNER==role){
            mFlag = true;
            initRole(mFlag);
        }else{
            mFlag = false;
            initRole(mFlag);
        }
        builder.setView(view);
        return builder.create();
    }
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch(v.getId())
            {
                // The role buttons move the selection only when a listener is set; commit then
                // reports whichever flag is current.
                case R.id.btn_driver:
                    if(mOnRoleChooseListener != null){
                        mFlag = false;
                        initRole(mFlag);
                    }
                    break;
                case R.id.btn_goods_owner:
                    if(mOnRoleChooseListener != null){
                        mFlag = true;
                        initRole(mFlag);
                    }
                    break;
                case R.id.btn_commit:
                    if(mOnRoleChooseListener!=null){
                        if(!mFlag){
                            mOnRoleChooseListener.onChooseDriver();
                        }else{
                            mOnRoleChooseListener.onChooseGoodsOwner();
                        }
                    }
                    // Dismisses even without a listener, so commit always closes the dialog.
                    RoleChooseDlgFragment.this.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Uses the views found in onCreateDialog, so call it only after the dialog is created. true
     * shows the goods-owner image with its button selected and the driver button normal; false
     * does the reverse.
     */
    public void initRole(boolean flag){
        if(!flag){
            mRoleChooss.setImageResource(R.drawable.icon_role_choose_driver);
            mChooseGoogsOwner.setBackgroundResource(R.drawable.icon_role_choose_goods_owner_normal);
            mChooseDriver.setBackgroundResource(R.drawable.layers_role_choose_driver_select);
        }else{
            mChooseDriver.setBackgroundResource(R.drawable.icon_role_choose_driver_normal);
            mChooseGoogsOwner.setBackgroundResource(R.drawable.layers_role_choose_goods_owner_select);
            mRoleChooss.setImageResource(R.drawable.icon_role_choose_goods_owner);
        }
    }



    @Override
    protected boolean isDebugEnable() {
        return mDebug;
    }

    @Override
    protected boolean isDimmingEnable() {
        return mDimming;
    }

    @Override
    protected boolean isActionBarBlurred() {
        return mBlurredActionBar;
    }

    @Override
    protected float getDownScaleFactor() {
        return mDownScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return mRadius;
    }

    @Override
    protected boolean isRenderScriptEnable() {
        return mUseRenderScript;
    }
    /**
     * The listener is a plain field, not in the arguments, so a fragment re-created by the system
     * starts with none until this is called again.
     */
    public void setOnRoleChooseListener(OnRoleChooseListener listener){
        mOnRoleChooseListener = listener;
    }
}
