/*
 * Helpers that work on a TKTrucker passed in by the caller. Test sets the name, ID card number,
 * four TKFile images built from string bytes and a location, then saves them with
 * saveInBackground. visit logs the role, ID card number and two image URLs. doComment sends a
 * comment with a fixed id, the number 11 and a text.
 */
package com.jalvalor.sdk.test;

import android.util.Log;

import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.callback.TKCallback;

public class TruckersTest {
	public static void Test(TKTrucker trucker) {
		trucker.setName("李四");
		trucker.setIdCardNumber("this is id card");
		trucker.setHeadIcon(new TKFile("this is head icon pic".getBytes()));
		trucker.setDriverLicensePic(new TKFile("this is driver license pic".getBytes()));
		trucker.setTradeCardPic(new TKFile("this is trade card pic".getBytes()));
		trucker.setTruckStatusPic(new TKFile("this is trade status pic".getBytes()));
		// TKPoint is built here from the two numbers 30 and 45.
		trucker.setLocation(new TKPoint(30, 45));

		// save
		trucker.saveInBackground(new TKCallback() {
			@Override
			public void onSuccess() {
				Log.i("LM", "save success");
			}
			@Override
			public void onFail(String error) {
				Log.i("LM", "button1 fail: " + error);
			}
		});
	}
	
	public static void visit(TKTrucker trucker) {
		Log.i("LM", "role: " + trucker.getRole());
		Log.i("LM", "Idcard: " + trucker.getIdCardNumber());
		// Both getHeadIcon and getTradeCardPic must return non-null files, or getUrl throws.
		Log.i("LM", "head: " + trucker.getHeadIcon().getUrl());
		Log.i("LM", "setDriverLicensePic: " + trucker.getTradeCardPic().getUrl());
	}
	
	public static void doComment(TKTrucker trucker) {
		// The fixed id, the number 11 and the text ending in a tab go to doComment as they are,
		// and the result is logged.
		trucker.doComment("55a770dee4b092f63ee9188e",
				11, "this is test\t",  new TKCallback() {
					
					@Override
					public void onSuccess() {
						Log.i("LM", "do comment success");
					}
					
					@Override
					public void onFail(String error) {
						Log.i("LM", "do comment error: " + error);
					}
				});
		
	}
}
