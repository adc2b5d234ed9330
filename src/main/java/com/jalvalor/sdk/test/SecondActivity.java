/*
 * Reads a TKGoodsOwner from the launching intent's "user" extra and logs its username, company
 * name and fastjson form; without that extra, onCreate throws.
 */
package com.jalvalor.sdk.test;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jalvalor.sdk.TKGoodsOwner;

public class SecondActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TKGoodsOwner user = (TKGoodsOwner)getIntent().getExtras().getSerializable("user");
		Log.d("LM", user.getUsername());
		Log.d("LM", user.getCompanyName());
		Log.d("LM", JSONObject.toJSONString(user));
	}
}
