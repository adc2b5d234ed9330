/*
 * Shows a full-screen blurred dialog whose body is a vertical list of menu rows built from
 * MenuItem objects. Callers create it through newInstance, which packs the blur settings into the
 * arguments. onAttach unpacks them into fields that the blur base class reads through the
 * overridden getters. Items are queued with addMenuItem, and every onCreateDialog rebuilds one row
 * per queued item. Tapping a row runs its OnMenuClickListener, which calls onMenuClick and then
 * dismisses the fragment; tapping the dialog's root view also dismisses it.
 */
package com.norvifen.truckerdriver.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;

import fr.tvbarthel.lib.blurdialogfragment.BlurDialogEngine;
import fr.tvbarthel.lib.blurdialogfragment.SupportBlurDialogFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class MenuDlgFragment extends SupportBlurDialogFragment {
    private static final String BUNDLE_KEY_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String BUNDLE_KEY_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String BUNDLE_KEY_DIMMING = "bundle_key_dimming_effect";
    private static final String BUNDLE_KEY_DEBUG = "bundle_key_debug_effect";
    private static final String BUNDLE_KEY_BLURRED_ACTION_BAR = "bundle_key_blurred_action_bar";
    private static final String BUNDLE_KEY_USE_RENDERSCRIPT = "bundle_key_use_renderscript";
    /**
     * Resolved once, when the class is initialised, from the application singleton's resources, so
     * TApplication.getInstance() must already be usable at that point; it is the default gap under
     * each row.
     */
    private static final int MENU_ITEM_MARGIN_BOTTOM = TApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.activity_horizontal_margin);
    private int mRadius;
    private float mDownScaleFactor;
    private boolean mDimming;
    private boolean mDebug;
    private boolean mBlurredActionBar;
    private boolean mUseRenderScript;

    private LinearLayout mMenuItemContainer;
    /**
     * Kept across dialog re-creations, so the same items are rebuilt each time onCreateDialog
     * runs.
     */
    private List<MenuItem> mItemList = new ArrayList<>();
    /**
     * The settings go into the argument bundle, which Android keeps when it re-creates the
     * fragment; onAttach reads them back.
     */
    public static MenuDlgFragment newInstance(int radius, float downScaleFactor, boolean dimming, boolean debug,
                                              boolean mBlurredActionBar, boolean useRenderScript){
        MenuDlgFragment fragment = new MenuDlgFragment();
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
        // The bundle is read without a null check, so the fragment must come from newInstance.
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
            // Reaches the base class's private blur engine by reflection and switches RenderScript
            // off on it. If the field is missing or access fails, the exception is only printed
            // and the engine keeps its own setting.
            Field f = SupportBlurDialogFragment.class.getDeclaredField("mBlurEngine");
            if (f != null) {
                f.setAccessible(true);
                BlurDialogEngine blurDialogEngine = (BlurDialogEngine) f.get(this);
                blurDialogEngine.setUseRenderScript(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setStyle(STYLE_NORMAL,
                android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                R.style.MenuDialog);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_menu, null);
        // A click on the root view, outside any row that takes the click itself, closes the menu.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mMenuItemContainer = (LinearLayout)view.findViewById(R.id.ll_menu_item_container);
        mMenuItemContainer.removeAllViews();//每次显示菜单项的时候都初始化
        initMenuItem();//初始化动态菜单项
        builder.setView(view);
        return builder.create();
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
     * Synchronized on the fragment; null items are ignored. Items added after the dialog exists
     * appear only the next time onCreateDialog runs.
     */
    public synchronized void addMenuItem(MenuItem item) {
        if (item != null) {
            if(mItemList == null) mItemList = new ArrayList<>();
            mItemList.add(item);
        }
    }

    private void initMenuItem() {
        // Nothing is built when there are no items or the container has not been found yet.
        if(mItemList == null || mItemList.size() < 1 || mMenuItemContainer == null) return;
        for(MenuItem item : mItemList) {
            if(item == null) return;
            // Rows are inflated with the application context and no parent, so the layout params
            // are set by hand: full width, wrapped height and the item's bottom margin.
            View view = LayoutInflater.from(TApplication.getInstance())
                    .inflate(R.layout.layout_menu_item, null);
            view.setOnClickListener(item.getOnClickListener());
            TextView titleView = (TextView)view.findViewById(R.id.tv_menu_item);
            if(titleView != null) titleView.setText(item.getTitle());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, item.marginBottom);
            view.setLayoutParams(params);
            mMenuItemContainer.addView(view);
        }
    }

    /**
     * onClick is final and always calls onMenuClick before dismissing the given fragment, so
     * subclasses override onMenuClick only.
     */
    public static class OnMenuClickListener implements View.OnClickListener {
        private MenuDlgFragment mFragment;
        public OnMenuClickListener(MenuDlgFragment fragment) {
            mFragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            onMenuClick();
            mFragment.dismiss();
        }

        public void onMenuClick() {

        }
    }

    /**
     * When no listener is passed, the constructor supplies a plain OnMenuClickListener that only
     * dismisses the fragment.
     */
    public static class MenuItem {
        private MenuDlgFragment mFragment;
        private String mTitle;
        private OnMenuClickListener mOnClickListener;
        private int marginBottom = MENU_ITEM_MARGIN_BOTTOM;
        public MenuItem(MenuDlgFragment fragment, String title, OnMenuClickListener listener) {
            mFragment = fragment;
            mTitle = title;
            mOnClickListener = listener == null ? new OnMenuClickListener(mFragment) : listener;
        }

        public View.OnClickListener getOnClickListener() {
            return mOnClickListener;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * Returns this for chaining; for example, new MenuItem(f, title, l).setMarginBottom(0)
         * removes the gap under that row.
         */
        public MenuItem setMarginBottom(int px) {
            marginBottom = px;
            return this;
        }
    }

}
