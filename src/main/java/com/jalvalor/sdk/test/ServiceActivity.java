/*
 * Activity that only shows the activity_service layout when it is created.
 */
package com.jalvalor.sdk.test;

import android.app.Activity;
import android.os.Bundle;

public class ServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
	}
}
