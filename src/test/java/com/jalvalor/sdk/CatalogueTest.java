/*
 * Checks the read-only catalogue queries. Rows are first written directly with Cloud.adminSave,
 * then read back through TKQuery and through the queries of the typed objects. Each test also
 * writes at least one decoy row that the query must leave out, so the asserted sizes prove the
 * filter as well as the mapping of stored fields into getters.
 */
package com.jalvalor.sdk;

import static org.junit.Assert.assertEquals;

import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.test.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * Catalogues and orders are written by the administrator and the pay server; the app only reads
 * them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class CatalogueTest {
    private static final String BUYER = "13800000031";

    @Test
    public void groupBuyTypesCompaniesDetailsAndCodes() throws Exception {
        TKUser buyer = Cloud.signUp(BUYER, TKUser.TKRole.TRUCKER);
        // A group-buy type with its type field set to LOCAL; the company below links to it through
        // the groupBuyType pointer.
        AVObject type = Cloud.adminSave(new AVObject("TKGroupBuyType"), "name", "轮胎", "type", "LOCAL");
        AVObject company = Cloud.adminSave(new AVObject("TKGroupBuyCompany"), "name", "轮胎公司",
                "groupBuyType", type);
        // A company with no type pointer, which queryGroupBuyCompanies must not return, hence the
        // expected size of 1.
        Cloud.adminSave(new AVObject("TKGroupBuyCompany"), "name", "别家公司");
        // The price is stored as a plain integer. Each seller is one string of '#'-separated
        // fields; the test checks only that the first field comes back as the seller's name.
        AVObject detail = Cloud.adminSave(new AVObject("TKGroupBuyDetail"), "name", "全钢轮胎",
                "price", 80000, "company", company,
                "sellers", Arrays.asList("张记#13900000000#118.78,32.06#南京市鼓楼区"));
        // The code points at the buyer through a pointer built from class name and object id, and
        // at the detail row directly.
        Cloud.adminSave(new AVObject("TKGroupBuyCode"), "codeId", "A1B2C3", "orderNo", "G1",
                "user", Cloud.pointer("_User", buyer.getObjectId()), "detail", detail);

        Cloud.Found<TKGroupBuyType> types = new Cloud.Found<>();
        TKQuery.queryGroupBuyTypes(types);
        assertEquals("轮胎", types.get().get(0).getName());
        Cloud.Found<TKGroupBuyCompany> companies = new Cloud.Found<>();
        // Navigates from type to companies to details, each step using the objects returned by the
        // previous query.
        types.get().get(0).queryGroupBuyCompanies(companies);
        assertEquals(1, companies.get().size());
        Cloud.Found<TKGroupBuyDetail> details = new Cloud.Found<>();
        companies.get().get(0).queryGroupBuyDetails(details);
        TKGroupBuyDetail found = details.get().get(0);
        assertEquals(80000, found.getPrice().intValue());
        assertEquals("张记", found.getSellers().get(0).name);

        Cloud.Found<TKGroupBuyCode> codes = new Cloud.Found<>();
        TKQuery.queryGroupBuyCode(buyer.getObjectId(), null, 0, 10, codes);
        // The detail pointer on the code is resolved far enough for its name to be read.
        assertEquals("A1B2C3", codes.get().get(0).getCode());
        assertEquals("全钢轮胎", codes.get().get(0).getDetail().getName());
    }

    @Test
    public void coalDetailsByTypeAndUsersCoalOrders() throws Exception {
        TKUser buyer = Cloud.signUp(BUYER, TKUser.TKRole.GOODSOWNER);
        AVObject coal = Cloud.adminSave(new AVObject("TKCoalTradeDetail"), "type", "1", "subType", "无烟煤",
                "name", "山西无烟煤", "price", 65000, "parameters", "热值#6000");
        // A detail of type 2, which the type 1 query below must leave out.
        Cloud.adminSave(new AVObject("TKCoalTradeDetail"), "type", "2", "name", "褐煤");
        Cloud.adminSave(new AVObject("TKOrder"), "type", "COALTRADE", "orderNo", "C1", "count", 3,
                "status", "PAYED", "user", Cloud.pointer("_User", buyer.getObjectId()), "coalTradeDetail", coal);
        // A group-buy order for the same user, which queryCoalTradeOrders must skip.
        Cloud.adminSave(new AVObject("TKOrder"), "type", "GROUPBUY", "orderNo", "G1", "count", 1,
                "user", Cloud.pointer("_User", buyer.getObjectId()));

        Cloud.Found<TKCoalTradeDetail> details = new Cloud.Found<>();
        TKQuery.queryCoalTradeDetails("1", details);
        assertEquals(1, details.get().size());
        assertEquals("无烟煤", details.get().get(0).getSubType());

        Cloud.Found<TKCoalTradeOrder> orders = new Cloud.Found<>();
        TKQuery.queryCoalTradeOrders(buyer.getObjectId(), 0, 10, orders);
        assertEquals(1, orders.get().size());
        TKCoalTradeOrder order = orders.get().get(0);
        // The stored status string maps to the enum constant of the same name, and the coal detail
        // pointer comes back with its price.
        assertEquals(TKCoalTradeOrder.TKOrderStatus.PAYED, order.getStatus());
        assertEquals(3, order.getCount());
        assertEquals(65000, order.getDetail().getPrice().intValue());
    }

    @Test
    public void insurancesByGoodsType() throws Exception {
        // Goods types are stored as a list of enum constant names; the query matches a single
        // constant against that list.
        Cloud.adminSave(new AVObject("TKInsurance"), "mainName", "货运综合险", "mainRate", 0.003,
                "goodsTypes", Arrays.asList("METAL", "STONE"));
        Cloud.adminSave(new AVObject("TKInsurance"), "mainName", "危险品险",
                "goodsTypes", Arrays.asList("DANGEROUS_CHEMICAL"));

        Cloud.Found<TKInsurance> found = new Cloud.Found<>();
        // STONE appears only in the first insurance's list, so exactly one insurance comes back.
        TKQuery.queryInsurances(TKTask.TKTaskGoodsType.STONE, found);
        List<TKInsurance> insurances = found.get();
        assertEquals(1, insurances.size());
        assertEquals("货运综合险", insurances.get(0).getMainName());
        // The rate is a double, so it is compared with a small tolerance.
        assertEquals(0.003, insurances.get(0).getMainRate(), 1e-9);
    }
}
