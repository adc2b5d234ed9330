/*
 * Demo screen with two buttons. One looks up insurances for building-material goods. The other
 * logs in with fixed credentials, scans available tasks and calls setProcessTrucker with a fixed
 * trucker id on one specific task. Two static fields carry shared state: context, set in onCreate,
 * is used by the login callback for a toast, and logined, set after a successful login, makes
 * later onCreate calls toast the current user's name.
 */
package com.jalvalor.sdk.test;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKInsurance;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKGetCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.List;

public class MainActivity extends Activity {

    /**
     * Holds the application context rather than the activity, so callbacks can still use it after
     * this activity is gone; it is null until onCreate runs.
     */
    public static Context context = null;
    /**
     * A boxed Boolean that starts false and is only ever set to true, so the unboxing in onCreate
     * cannot hit null.
     */
    public static Boolean logined = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = getApplicationContext();
        // Static fields outlive the activity, so after a login in this process a recreated
        // activity shows the username; getCurrentUser is assumed to return a user here.
        if (logined) {
            Toast.makeText(MainActivity.this, TKUser.getCurrentUser().getUsername(), Toast.LENGTH_LONG).show();
        }



        Button b = (Button) findViewById(R.id.btn_query_insurances);
        Button b2 = (Button) findViewById(R.id.btn_login_process_task);
        TextView view = (TextView) findViewById(R.id.tv_insurances_label);
        TextView view1 = (TextView) findViewById(R.id.tv_tasks_label);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("LM", "button1 onClick");
                TKUser x = TKUser.getCurrentUser();

                // getCurrentUser is dereferenced without a check, so this button expects a
                // logged-in user, which the second button provides.
                Log.d("LM", "role? :" + x.getRole());
                TKQuery.queryInsurances(TKTask.TKTaskGoodsType.BUILDING_MATERIAL, new TKQueryCallback<TKInsurance>() {
                    @Override
                    public void onSuccess(List<TKInsurance> list) {
                        for (TKInsurance ins : list) {
                            Log.i("LM", ins.getMainName());
                        }
                    }

                    @Override
                    public void onFail(String s) {

                    }
                });
            }

        });

        b2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("LM", "button2 onClick");
                TKUser.logInInBackground("13800000000", "PASSWORD_PLACEHOLDER", new TKGetCallback<TKUser>() {
                    @Override
                    public void onSuccess(TKUser result) {
                        Log.i("LM", "logedin: " + result.getUsername());
                        Log.i("LM", "logedin: " + result.isVerified());
                        // Uses the static application context for the toast rather than the
                        // activity reference.
                        Toast.makeText(MainActivity.context, result.getMobilePhoneNumber() + " login", Toast.LENGTH_LONG).show();
                        logined = true;
                        // Chained inside the login success callback, so the task query is only
                        // issued once login has completed.
                        TKQuery.queryAvailableTask(0, 100, null, null, new TKQueryCallback<TKTask>() {
                            @Override
                            public void onSuccess(List<TKTask> results) {
                                for (TKTask task : results) {
                                    Log.i("LM", "task: " + task.getObjectId());
                                    // Only the task whose objectId equals the fixed id gets
                                    // setProcessTrucker; every other task is just logged.
                                    if (task.getObjectId().equals("57369e6971cfe4006cea0a46")) {
                                        Log.i("LM", "process 57369e6971cfe4006cea0a46");
                                        task.setProcessTrucker("56da9ae05bbb50004cb9e3f0", new TKCallback() {
                                            @Override
                                            public void onSuccess() {
                                                Log.i("LM", "process success");
                                            }

                                            @Override
                                            public void onFail(String msg) {
                                                Log.i("LM", "process fail: " + msg);
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void onFail(String msg) {

                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        Log.i("LM", "login fail: " + msg);
                    }
                });
            }
        });


    }
}
