/*
 * Settings screen with an about entry and a logout entry, which is hidden for anonymous users.
 * Logging out clears the stored bank card, logs out the user session and the analytics profile,
 * resets the login role to anonymous and returns to the home screen.
 */
package com.norvifen.truckerdriver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.activity.wallet.WalletManager;
import com.jalvalor.sdk.TKUser;
import com.umeng.analytics.MobclickAgent;

public class SettingsActivity extends BaseActivity {

	private RelativeLayout mLogoutLayout;
	private RelativeLayout mAboutLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityContentView(R.layout.activity_settings);
		setTopBarWithBack(R.string.settings_center);
	}

	@Override
	public void findViews() {
		mAboutLayout = (RelativeLayout) findViewById(R.id.activity_settings_about);
		mLogoutLayout = (RelativeLayout) findViewById(R.id.activity_settings_logout);
	}

	@Override
	public void initViews() {

		// The logout row is shown or hidden each time the views are set up, based on the current
		// user's role.
		if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.ANONYMOUS) {
			mLogoutLayout.setVisibility(View.GONE);
		} else {
			mLogoutLayout.setVisibility(View.VISIBLE);
		}

		mAboutLayout.setOnClickListener(this);
		mLogoutLayout.setOnClickListener(this);

	}
	@Override
	public void onClick(View view) {
		// The base class handles the click first, and then the rows are matched by id.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.activity_settings_about:
				Intent aboutIntent = new Intent(this, AboutUsActivity.class);
				startActivity(aboutIntent);
				break;
			case R.id.activity_settings_logout:
				WalletManager.clearBankCard();
				TKUser.logOut();
				MobclickAgent.onProfileSignOff();
				LoginManager.getInstance().setClientRole(TKUser.TKRole.ANONYMOUS);
				Intent intent = new Intent(this, HomeActivity.class);
				// CLEAR_TOP closes any activities stacked above an existing home screen in the
				// task, so back cannot return to screens from the signed-out session.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

}
