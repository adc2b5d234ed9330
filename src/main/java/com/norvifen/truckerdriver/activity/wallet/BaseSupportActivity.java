/*
 * A base activity that gives a registered fragment the first chance to handle Back and styles the
 * wallet screens by the current user's role. When a user exists, onCreate picks the goods-owner or
 * trucker theme, then paints the status bar with that theme's colorPrimaryDark.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKUser;

public class BaseSupportActivity extends AppCompatActivity implements BaseSupportFragment.BackHandledInterface {
    /**
     * Set by the fragment through setSelectedFragment; it stays null until a fragment registers.
     */
    private BaseSupportFragment mBackHandedFragment;

    @Override
    public void setSelectedFragment(BaseSupportFragment fragment) {
        mBackHandedFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // Assume that we pass onBackPressed to the fragment
        if (mBackHandedFragment == null || !mBackHandedFragment.onBackPressed()) {
            // Then you need to handle Activity transaction yourself
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                super.onBackPressed();
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TKUser user = TKUser.getCurrentUser();
        // With no current user, neither the theme nor the status bar colour is changed.
        if (user != null) {
            if (TKUser.TKRole.GOODSOWNER == user.getRole()) {
                setTheme(R.style.WalletGoodsOwnerTheme);
            } else if (TKUser.TKRole.TRUCKER == user.getRole()) {
                setTheme(R.style.WalletTruckerTheme);
            }

            TypedArray ta = getTheme().obtainStyledAttributes(new int[]{R.attr.colorPrimaryDark});
            // If the theme does not define colorPrimaryDark, trucker_blue is used instead.
            int colorPrimaryDark = ta.getColor(0, getResources().getColor(R.color.trucker_blue));
            ta.recycle();

            // setStatusBarColor exists only from API 21, so older devices keep their default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(colorPrimaryDark);
            }
        }
    }
}
