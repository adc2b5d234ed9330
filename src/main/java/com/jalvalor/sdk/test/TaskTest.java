/*
 * Two helpers that save TKTask objects through saveInBackground and log the outcome under "LM".
 * modifyTask saves a task that the caller has already changed. createTask fills a new task with
 * fixed addresses, sizes, goods type, price, remark and load date, and sets the current user as
 * its owner before saving.
 */
package com.jalvalor.sdk.test;

import android.util.Log;

import com.jalvalor.sdk.TKAddress;
import com.jalvalor.sdk.TKPoint;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import java.sql.Date;

public class TaskTest {

	/**
	 * test for modifying task
	 */
	public static void modifyTask(TKTask task) {
		// The task's current field values are saved; the caller must set any changes before this
		// call.
		task.saveInBackground(new TKCallback() {
			@Override
			public void onSuccess() {
				Log.d("LM", "modify task success");
			}

			@Override
			public void onFail(String error) {
				Log.d("LM", "modify task fail: " + error);
			}
		});
	}

	/**
	 * test for create task
	 */
	public static void createTask() {
		// Each call builds a fresh task, so calling it twice saves two tasks.
		TKTask task = new TKTask();
		
		TKAddress fromAddress = new TKAddress("测试省", "测试县", "测试区", new TKPoint());
		TKAddress toAddress = new TKAddress("测试省1", "测试县1", "测试区1", new TKPoint());

		task.setFromAddress(fromAddress);
		task.setToAddress(toAddress);
		task.setTruckLength(123);
		task.setTruckType("truck type1");
		task.setGoodsType(TKTask.TKTaskGoodsType.TEXTILE);
		task.setGoodsWeight(123);
		task.setGoodsHeight(123);
		task.setGoodsWidth(123);
		task.setGoodsLength(123);
		// java.sql.Date's deprecated constructor takes year minus 1900 and a zero-based month, so
		// this is 10 August 2015.
		task.setLoadDate(new Date(2015 - 1900, 7, 10));
		task.setPrice(123456.789);
		task.setRemark("this is remark");
		TKUser currentUser = TKUser.getCurrentUser();
		// If getCurrentUser returns null because no user is signed in, this line throws before
		// anything is saved.
		task.setOwnerId(currentUser.getObjectId());

		task.saveInBackground(new TKCallback() {
			@Override
			public void onSuccess() {
				Log.d("LM", "save task success");
			}
			@Override
			public void onFail(String error) {
				Log.d("LM", "save task fail: " + error);
			}
		});
	}
}
