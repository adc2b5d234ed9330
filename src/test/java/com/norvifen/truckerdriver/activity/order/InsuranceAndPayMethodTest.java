/*
 * Robolectric tests for the goods owner's candidates screen and the insurance and payment-method
 * screens it opens. Each test starts from openCandidates, which leaves one task priced 500000 open
 * on the candidates screen. The tests then click through the screens and check the intents and
 * results each screen hands on. Order prices are in hundredths of a yuan: the 500 yuan premium
 * shown on screen travels as 50000. The insurance test carries the insurance screen through
 * payment and back on one activity controller, so that screen can receive the returned intent.
 */
package com.norvifen.truckerdriver.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.jalvalor.sdk.Cloud;
import com.jalvalor.sdk.TKUser;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.InsuranceActivity;
import com.norvifen.truckerdriver.activity.PayMethodSelectActivity;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.activity.coaltrade.PaySuccessActivity;
import com.norvifen.truckerdriver.activity.coaltrade.Shop;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.business.insurance.InsuranceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class InsuranceAndPayMethodTest {
    /** The owner's new task opened from his history, before any driver bid. */
    private static OrderCandidateActivity openCandidates() {
        // Signing up makes this owner the current user, which Orders.post uses as the task's
        // owner.
        Cloud.signUp(FindGoodsTest.OWNER, TKUser.TKRole.GOODSOWNER);
        Orders.post("江苏", "南京", "上海", "上海", 500000);
        // No driver has bid yet, so the new task is the only row of the first history tab, and
        // tab(history, 0, 1) waits for exactly that.
        OwnerOrderHistoryActivity history = Robolectric.setupActivity(OwnerOrderHistoryActivity.class);
        OrderHistoryTest.tab(history, 0, 1).performItemClick(null, 1, 0);
        // Under Robolectric the history screen only records the intent it started; that intent is
        // replayed here to build the candidates screen.
        return Robolectric.buildActivity(OrderCandidateActivity.class, shadowOf(history).getNextStartedActivity()).setup().get();
    }

    /**
     * getNextStartedActivity takes the activity's latest started intent, so this must be called
     * once per started payment screen; it fails unless that intent targets PayOrderActivity.
     */
    private static ProductOrder orderToPay(Activity activity) {
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayOrderActivity.class.getName(), pay.getComponent().getClassName());
        return (ProductOrder) pay.getSerializableExtra("order");
    }

    @Test
    public void insuranceOfTheGoodsTypeIsPricedAsCoverageTimesRates() throws Exception {
        // Two insurances are stored, but Orders.post gives the task goods type METAL, so only the
        // first should be offered; the spinner count of 1 below checks that the COAL one is left
        // out.
        Cloud.adminSave(new AVObject("TKInsurance"), "goodsTypes", Arrays.asList("METAL"), "mainName", "货运综合险",
                "mainRate", 0.001, "additionName", "盗抢险", "additionRate", 0.0005);
        Cloud.adminSave(new AVObject("TKInsurance"), "goodsTypes", Arrays.asList("COAL"), "mainName", "煤炭险",
                "mainRate", 0.002, "additionName", "自燃险", "additionRate", 0.001);
        OrderCandidateActivity candidates = openCandidates();
        candidates.findViewById(R.id.v_insurance).performClick();
        Intent insure = shadowOf(candidates).getNextStartedActivity();
        ActivityController<InsuranceActivity> controller = Robolectric.buildActivity(InsuranceActivity.class, insure).setup();
        InsuranceActivity insurance = controller.get();
        Spinner kinds = (Spinner) insurance.findViewById(R.id.spinner_insurance);
        // The spinner's adapter is set only once the insurance list arrives, so the test waits for
        // it and then idles the main looper before counting.
        Cloud.await(() -> kinds.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, kinds.getAdapter().getCount());

        // 50 (ten thousand yuan) insured: 500 yuan main cover plus 250 yuan addition, both ticked.
        ((EditText) insurance.findViewById(R.id.et_coverage)).setText("50");
        // The addition starts ticked, since the first total already includes it; rates 0.001 and
        // 0.0005 on 500000 yuan give the 500 and 250.
        assertEquals("750", ((TextView) insurance.findViewById(R.id.tv_insurance_pay)).getText().toString());
        insurance.findViewById(R.id.cb_additional).performClick();
        assertEquals("500", ((TextView) insurance.findViewById(R.id.tv_insurance_pay)).getText().toString());
        // Buy is selected before confirming, and confirm then leads to the payment screen.
        insurance.findViewById(R.id.rb_buy_insurance).performClick();
        Shop.payServer();
        insurance.findViewById(R.id.b_confirm).performClick();
        PayOrderActivity pay = Shop.next(insurance, PayOrderActivity.class);
        ProductOrder order = (ProductOrder) pay.getIntent().getSerializableExtra("order");
        assertEquals(ProductOrder.Type.INSURANCE, order.type);
        // The order carries the main premium only, 500 yuan as 50000, and addition false records
        // the unticked extra cover.
        assertEquals(50000, (int) order.price);
        assertFalse(order.addition);

        // Paid: five seconds on, the success screen goes back to the insurance screen, which answers
        // the candidates screen with the bought insurance.
        Intent charge = Shop.submitPayment(pay);
        // Payment comes back as an activity result with "success" under "pay_result", which moves
        // the payment screen on to the success screen.
        shadowOf(pay).receiveResult(charge, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        PaySuccessActivity success = Shop.next(pay, PaySuccessActivity.class);
        // The success screen acts only after a delay, so the main looper's clock is moved five
        // seconds on before its started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The intent goes to the existing insurance activity as a new intent, so the screen that
        // started payment is the one that sets its result and finishes.
        controller.newIntent(shadowOf(success).getNextStartedActivity());
        assertTrue(insurance.isFinishing());
        InsuranceManager.InsuranceItem bought = (InsuranceManager.InsuranceItem)
                shadowOf(insurance).getResultIntent().getSerializableExtra(InsuranceActivity.KEY_INSURANCE);
        // The returned item prices to the same 50000 as the paid order.
        assertEquals(50000, InsuranceManager.calcPrice(bought));
    }

    @Test
    public void coverageTypedWhenNoInsuranceIsOfferedShowsTheTotalAndAsksForAnInsurance() {
        // No TKInsurance rows are saved here, so the screen has no insurance to offer.
        OrderCandidateActivity candidates = openCandidates();
        candidates.findViewById(R.id.v_insurance).performClick();
        InsuranceActivity insurance = Robolectric.buildActivity(InsuranceActivity.class,
                shadowOf(candidates).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) insurance.findViewById(R.id.et_coverage)).setText("50");
        // The total is the coverage times ten thousand yuan: 50 gives 500000.
        assertEquals("500000", ((TextView) insurance.findViewById(R.id.tv_insurance_total)).getText().toString());
        insurance.findViewById(R.id.b_confirm).performClick();
        // With no insurance to price, confirm only shows the tip and opens no payment screen.
        assertEquals(insurance.getString(R.string.insurance_price_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(insurance).getNextStartedActivity());
    }

    @Test
    public void ownerDeletesHisNewTaskFromTheCandidates() throws Exception {
        OrderCandidateActivity candidates = openCandidates();
        // The top bar's right button asks for confirmation; the screen finishes once the deletion
        // returns from the server.
        candidates.findViewById(R.id.activity_base_topbar_tv_right).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Cloud.await(candidates::isFinishing);
        // The task row stays with status DELETE rather than being removed; openCandidates posts
        // just one task, so get(0) is that task.
        assertEquals("DELETE", AVQuery.getQuery("TKTask").find().get(0).getString("status"));
    }

    @Test
    public void payMethodCashCloses_onlineOpensPayment() {
        OrderCandidateActivity candidates = openCandidates();
        candidates.findViewById(R.id.v_pay).performClick();
        // The one selection intent builds two separate screens, one per payment choice.
        Intent select = shadowOf(candidates).getNextStartedActivity();

        PayMethodSelectActivity cash = Robolectric.buildActivity(PayMethodSelectActivity.class, select).setup().get();
        // With cash on delivery ticked, confirm returns the choice as the result and finishes
        // without opening payment.
        cash.findViewById(R.id.cb_cod).performClick();
        cash.findViewById(R.id.b_confirm).performClick();
        assertEquals(PayMethodSelectActivity.PayMethod.CashOnDelivery,
                shadowOf(cash).getResultIntent().getSerializableExtra(PayMethodSelectActivity.KEY_PAY_METHOD));
        assertTrue(cash.isFinishing());
        assertNull(shadowOf(cash).getNextStartedActivity());

        PayMethodSelectActivity online = Robolectric.buildActivity(PayMethodSelectActivity.class, select).setup().get();
        // Left on the default, confirm opens payment for the whole task price, 500000 or 5000
        // yuan, as a TASK order.
        online.findViewById(R.id.b_confirm).performClick();
        ProductOrder order = orderToPay(online);
        assertEquals(ProductOrder.Type.TASK, order.type);
        assertEquals(500000, (int) order.price);
    }
}
