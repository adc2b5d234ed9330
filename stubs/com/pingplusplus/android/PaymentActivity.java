// Stand-in for Ping++'s payment screen (com.pingplusplus.android.PaymentActivity), a billing service that no
// registry serves. No payment channel can be reached from here, so every charge it is handed ends unpaid.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("pay_result", "fail");
        result.putExtra("error_msg", "channel_unavailable");
        setResult(RESULT_OK, result);
        finish();
    }
}
