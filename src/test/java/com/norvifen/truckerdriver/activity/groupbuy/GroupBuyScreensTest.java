/*
 * Walks a trucker through buying group-buy tyres: category, company search, product page, order
 * submission and payment, all on catalogue data saved as administrator. tyres saves the catalogue,
 * tyrePage opens it screen by screen and returns the product page, and orderThreeTyres builds on
 * tyrePage to reach the pay screen with three tyres ordered. Three of the tests then take that pay
 * screen and answer it with a failed payment, an unchecked pay type or a successful payment,
 * checking what the screen does next.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKGroupBuyType;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.activity.coaltrade.PaySuccessActivity;
import com.norvifen.truckerdriver.activity.coaltrade.Shop;
import com.norvifen.truckerdriver.activity.coaltrade.SubmitOrderActivity;
import com.norvifen.truckerdriver.bean.ProductOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.pingplusplus.android.PaymentActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyScreensTest {
    /**
     * Phone number of the trucker that orderThreeTyres signs up.
     */
    private static final String BUYER = "13800000051";

    /**
     * Takes the adapter position as it is, with no header offset.
     */
    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * A one-byte file named picture.png, saved into every icon and picture field of the catalogue.
     */
    static AVFile picture() {
        return new AVFile("picture.png", new byte[]{1});
    }

    /** The tyre category with two companies and one product, as the administrator writes them; answers the product. */
    static AVObject tyres() throws Exception {
        // Both companies share one LOCAL type, so the category lists two of them until the search
        // narrows the list.
        AVObject type = Cloud.adminSave(new AVObject("TKGroupBuyType"), "name", "轮胎", "type", "LOCAL");
        AVObject company = Cloud.adminSave(new AVObject("TKGroupBuyCompany"), "name", "轮胎公司", "groupBuyType", type,
                "icon", picture());
        Cloud.adminSave(new AVObject("TKGroupBuyCompany"), "name", "机油公司", "groupBuyType", type,
                "icon", picture());
        // Prices are saved as whole numbers: a price of 80000 shows as 800.0 per unit on the order
        // screens. The seller entry is split on #: name, phone, longitude and latitude, then
        // address, which matches what GroupBuySellersTest reads back.
        return Cloud.adminSave(new AVObject("TKGroupBuyDetail"), "name", "全钢轮胎", "price", 80000, "orgPrice", 90000, "allowBuy", true, "icon", picture(),
                "content", "轮胎#1\n气门嘴#1", "description", "12R22.5", "parameters", "层级#18", "notice", "提货#到店自提",
                "sellers", Arrays.asList("张记#13900000000#118.78,32.06#南京市鼓楼区"),
                "company", company, "pictures", Arrays.asList(picture()));
    }

    /** The tyre product's page, reached from its category through the company search. */
    static GroupBuyProductActivity tyrePage() throws Exception {
        tyres();
        // The type saved by tyres is read back through the query so that the intent carries the
        // type object itself; index 0 takes the first type found.
        Cloud.Found<TKGroupBuyType> types = new Cloud.Found<>();
        TKQuery.queryGroupBuyTypes(types);

        // GroupBuyFragment, which opens this screen, is attached nowhere: the screen is opened as it would.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupBuyCategoryActivity.class)
                .putExtra("groupbuy_type", types.get().get(0));
        GroupBuyCategoryActivity category = Robolectric.buildActivity(GroupBuyCategoryActivity.class, open).setup().get();
        Shop.settle();
        ListView companies = (ListView) category.findViewById(R.id.lv_data);
        // Searching 轮胎 keeps only 轮胎公司, whose name contains it, and drops 机油公司; the count is read
        // straight after setText, with no other action.
        assertEquals(2, companies.getAdapter().getCount());
        ((EditText) category.findViewById(R.id.et_search_key)).setText("轮胎");
        assertEquals(1, companies.getAdapter().getCount());
        click(companies, 0);

        GroupBuyTruckBrandActivity brand = Shop.next(category, GroupBuyTruckBrandActivity.class);
        // The first brand row opens the product page.
        click((ListView) brand.findViewById(R.id.lv_data), 0);
        return Shop.next(brand, GroupBuyProductActivity.class);
    }

    /** A trucker buys three tyres: category, company search, product, quantity, submit. */
    static PayOrderActivity orderThreeTyres() throws Exception {
        Shop.payServer();
        Cloud.signUp(BUYER, TKUser.TKRole.TRUCKER);
        GroupBuyProductActivity product = tyrePage();
        product.findViewById(R.id.btn_buy).performClick();

        SubmitOrderActivity submit = Shop.next(product, SubmitOrderActivity.class);
        ViewGroup stepper = (ViewGroup) submit.findViewById(R.id.view_indecrease);
        // Child 2 of the quantity stepper raises the count; two taps take it from 1 to 3, and 3 ×
        // 800.0 gives ¥2400.0.
        stepper.getChildAt(2).performClick();
        stepper.getChildAt(2).performClick();
        assertEquals("¥2400.0", ((TextView) submit.findViewById(R.id.tv_account)).getText().toString());
        submit.findViewById(R.id.btn_submit).performClick();

        PayOrderActivity pay = Shop.next(submit, PayOrderActivity.class);
        // The pay screen receives the order as a serialized extra, typed as a group-buy order.
        ProductOrder order = (ProductOrder) pay.getIntent().getSerializableExtra("order");
        assertEquals(ProductOrder.Type.GROUPBUY, order.type);
        assertEquals("数量：3", ((TextView) pay.findViewById(R.id.tv_count)).getText().toString());
        assertEquals("¥2400.0", ((TextView) pay.findViewById(R.id.tv_price)).getText().toString());
        return pay;
    }

    @Test
    public void buyTwoMoreTyresFromCategoryToPayOrder() throws Exception {
        orderThreeTyres();
    }

    @Test
    public void unpaidAnswerShowsTheFailMessage() throws Exception {
        PayOrderActivity pay = orderThreeTyres();
        Intent charge = Shop.submitPayment(pay);
        // The payment screen (the Ping++ stand-in) answers by itself.
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, charge).setup().get();
        // The payment screen's result code and intent are handed to the pay screen as its activity
        // result; the pay screen then shows the failure toast 支付失败，请重试 and opens nothing.
        shadowOf(pay).receiveResult(charge, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void submitPostsNoOrderOnceThePayTypeIsUnchecked() throws Exception {
        PayOrderActivity pay = orderThreeTyres();
        ListView types = (ListView) pay.findViewById(R.id.lv_data);
        // The first pay type starts checked; tapping it again leaves none checked.
        types.getAdapter().getView(0, null, types).findViewById(R.id.cb_pay_type).performClick();
        // With no pay type checked, submit opens nothing and its button stays enabled.
        pay.findViewById(R.id.btn_submit).performClick();
        assertTrue(pay.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(null, shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void paidAnswerOpensTheSuccessScreenWithTheServersOrderNumber() throws Exception {
        PayOrderActivity pay = orderThreeTyres();
        Intent charge = Shop.submitPayment(pay);
        // The order number is read from the charge JSON that the pay screen sent out, under
        // order_no.
        String orderNo = JSON.parseObject(charge.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getString("order_no");
        // A successful answer is RESULT_OK with pay_result set to success; the success screen then
        // shows that same number after 订单号：.
        shadowOf(pay).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        PaySuccessActivity success = Shop.next(pay, PaySuccessActivity.class);
        assertEquals("订单号：" + orderNo, ((TextView) success.findViewById(R.id.tv_orderId)).getText().toString());
    }
}
