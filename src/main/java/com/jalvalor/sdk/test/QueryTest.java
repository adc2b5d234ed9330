/*
 * Runs four sample queries through TKQuery, each with the arguments 0 and 10 and an anonymous
 * TKQueryCallback that gets either a result list or an error string. Successful results are logged
 * field by field under the "LM" tag, except for the group-buy query, which logs under "testdev".
 * The methods share no state and do not depend on each other, so they can be called in any order.
 */
package com.jalvalor.sdk.test;

import android.util.Log;

import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKGroupBuyOrder;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKTrucker;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.List;

public class QueryTest {

	/**
	 * test for query task
	 */
	public static void testTaskQuery() {
		new TKAddress(
				"北京", null, null, new TKPoint());
		new TKAddress(
				"to province1", "to city1", null, new TKPoint());
		// Both filter arguments after 0 and 10 are passed as null.
		TKQuery.queryAvailableTask(0, 10, null, null, new TKQueryCallback<TKTask>() {
			@Override
			public void onSuccess(List<TKTask> results) {
				for(TKTask task : results) {
					Log.i("LM", task.getObjectId());
					Log.i("LM", "city: " + task.getFromAddress().getCity());
					Log.i("LM", "district: " + task.getFromAddress().getDistrict());
					// A task may have no insurance order, so the detail lookup runs only when one
					// is present; otherwise getDetail would throw.
					if(task.getInsuranceOrder() != null) {
						Log.i("LM", "insurance: " + task.getInsuranceOrder().getDetail().getMainName());
					}
					
				}
				
			}
			@Override
			public void onFail(String error) {
				Log.i("LM", "query error: " + error);
			}
		});
	}
	
	public static void testTruckers() {
		TKPoint truckerLocation = new TKPoint(116, 33);
		// The point built above is passed along with 0 and 10, and the count and each trucker's
		// username and ID card number are logged.
		TKQuery.queryNearTruckers(truckerLocation, 0, 10, new TKQueryCallback<TKTrucker>() {
			@Override
			public void onSuccess(List<TKTrucker> results) {
				// Appending an empty string turns the int size into the String that Log.i needs.
				Log.i("LM", results.size() + "");
				for(TKTrucker trucker : results) {
					Log.i("LM", trucker.getUsername());
					Log.i("LM", trucker.getIdCardNumber());
				}
			}

			@Override
			public void onFail(String error) {
				
			}
		});
	}

	public static void queryUserTask(TKUser user) {
		// Only the NEW status value is passed as the filter for this user's tasks.
		TKQuery.queryUserTask(user, 0, 10, TKTask.TKTaskStatus.NEW, new TKQueryCallback<TKTask>() {

			@Override
			public void onSuccess(List<TKTask> results) {
				for (TKTask task : results) {
					Log.i("LM", task.getObjectId());
				}
			}

			@Override
			public void onFail(String error) {
				
			}
		});
	}
	
	public static void testGroupBuyOrders() {
		// A fixed id string is passed as the first argument.
		TKQuery.queryGroupBuyOrders("56285ffd00b07d3622e0bff1", 0, 10, new TKQueryCallback<TKGroupBuyOrder>() {
			@Override
			public void onSuccess(List<TKGroupBuyOrder> results) {
				// Only success is logged; the returned orders are not read.
				Log.e("testdev", "success");
			}

			@Override
			public void onFail(String error) {
				Log.e("testdev", error);
			}
		});
	}
}
