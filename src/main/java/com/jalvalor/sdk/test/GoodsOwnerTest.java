/*
 * Fills every profile field of a TKGoodsOwner supplied by the caller, including four picture files
 * built from string bytes, and saves it in one background call whose result is only logged.
 */
package com.jalvalor.sdk.test;

import android.util.Log;

import com.jalvalor.sdk.TKFile;
import com.jalvalor.sdk.TKGoodsOwner;
import com.jalvalor.sdk.callback.TKCallback;

public class GoodsOwnerTest {
    public static void Test(TKGoodsOwner goodsOwner) {

        goodsOwner.setName("张三");
        goodsOwner.setIdCardNumber("idcard number");
        goodsOwner.setCompanyName("xxx物流有限公司");
        goodsOwner.setBusinessLicenseNum("this is businessLisence");

        // Each TKFile wraps the bytes of a fixed text, not image data.
        goodsOwner.setBusinessLicensePic(new TKFile("this is driver license pic".getBytes()));
        goodsOwner.setOrganizationCertPic(new TKFile("this is trade card pic".getBytes()));
        goodsOwner.setIdCardFrontPic(new TKFile("this is trade status pic".getBytes()));
        goodsOwner.setIdCardBackPic(new TKFile("this is trade status pic".getBytes()));

        // The log lines say "button1" whichever caller triggers this save.
        goodsOwner.saveInBackground(new TKCallback() {
            @Override
            public void onSuccess() {
                Log.i("LM", "button1 success");
            }

            @Override
            public void onFail(String msg) {
                Log.i("LM", "button1 fail: " + msg);
            }
        });
    }
}
