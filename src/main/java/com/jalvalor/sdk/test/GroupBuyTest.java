/*
 * Walks the group-buy catalogue three levels deep: it queries all types, then the companies of
 * each type, then the details of each company, logging names, counts and each detail as JSON. Each
 * level starts a separate asynchronous query for every item of the level above. A catalogue of 3
 * types with 4 companies each therefore issues 1 + 3 + 12 = 16 queries, and their logs interleave
 * in no fixed order.
 */
package com.jalvalor.sdk.test;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.jalvalor.sdk.TKGroupBuyCompany;
import com.jalvalor.sdk.TKGroupBuyDetail;
import com.jalvalor.sdk.TKGroupBuyType;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.List;

public class GroupBuyTest {
    public static void testQuery() {
        TKQuery.queryGroupBuyTypes(new TKQueryCallback<TKGroupBuyType>() {
            @Override
            public void onSuccess(List<TKGroupBuyType> results) {
                Log.i("LM", "GroupBuy type size: " + results.size());
                for (TKGroupBuyType type : results) {
                    Log.i("LM", "GroupBuy type: " + type.getName());
                    type.queryGroupBuyCompanies(new TKQueryCallback<TKGroupBuyCompany>() {
                        @Override
                        public void onSuccess(List<TKGroupBuyCompany> results) {
                            Log.i("LM", " GroupBuy company size: " + results.size());
                            for (TKGroupBuyCompany company : results) {
                                Log.i("LM", "GroupBuy company name: " + company.getName());
                                company.queryGroupBuyDetails(new TKQueryCallback<TKGroupBuyDetail>() {
                                    @Override
                                    public void onSuccess(List<TKGroupBuyDetail> results) {
                                        Log.i("LM", "GroupBuy detail size: " + results.size());
                                        for (TKGroupBuyDetail detail : results) {
                                            // fastjson serialises the detail through its public
                                            // getters, so the line shows whatever properties
                                            // TKGroupBuyDetail exposes.
                                            Log.i("LM", JSONObject.toJSONString(detail));
                                        }
                                    }

                                    @Override
                                    public void onFail(String msg) {

                                    }
                                });
                            }
                        }

                        @Override
                        public void onFail(String msg) {

                        }
                    });
                }
            }

            @Override
            public void onFail(String msg) {

            }
        });
    }
}
