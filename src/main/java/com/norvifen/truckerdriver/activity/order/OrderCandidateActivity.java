/*
 * Shows the drivers who accepted a shipping task and lets the owner open a driver's profile,
 * confirm one driver, insure the task, pay for it or delete it. The task arrives as a serialized
 * extra and is read in onCreate. The acceptance list is fetched asynchronously into mUserList, and
 * the list adapter is rebuilt around each new result. The insurance and payment rows are drawn
 * from mTask and mInsuranceItem and are redrawn when InsuranceActivity or PayMethodSelectActivity
 * returns through onActivityResult. Deleting, confirming or leaving posts a RefreshEvent on
 * EventBus so that subscribers can reload.
 */
package com.norvifen.truckerdriver.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.InsuranceActivity;
import com.norvifen.truckerdriver.activity.PayMethodSelectActivity;
import com.norvifen.truckerdriver.activity.coaltrade.PayOrderActivity;
import com.norvifen.truckerdriver.activity.forums.UserInfoActivity;
import com.norvifen.truckerdriver.adapter.OrderCandidateAdapter;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.business.insurance.InsuranceManager;
import com.norvifen.truckerdriver.common.eventbus.RefreshEvent;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.widget.xlist.XListView;
import com.norvifen.truckerdriver.wrapper.ShowMoreViewWrapper;
import com.jalvalor.sdk.TKAccept;
import com.jalvalor.sdk.TKInsurance;
import com.jalvalor.sdk.TKInsuranceOrder;
import com.jalvalor.sdk.TKTask;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 选择司机
 */
public class OrderCandidateActivity extends BaseActivity implements XListView.IXListViewListener {

    /**
     * Key of the serialized TKTask extra. onCreate casts it with no null check, so every caller
     * must supply it.
     */
    public static final String INTENT_TKTASK = "intent_tktask";

    /*投保请求码*/
    private final int REQUEST_CODE_INSURANCE = 1111;
    /*支付方式请求码*/
    private final int REQUEST_CODE_PAY_METHOD = 1112;

    private XListView mListView;
    private OrderCandidateAdapter mAdapter;
    /**
     * Stays null until the first acceptance query succeeds; the item-click and pay checks both
     * allow for null.
     */
    private List<TKAccept> mUserList;
    private TKTask mTask;
    /*投保相关*/
    private ShowMoreViewWrapper mInsuranceWrapper;
    /**
     * Non-null means the task counts as insured. It is filled from the task's existing insurance
     * order or from InsuranceActivity's result; once set, showInsuranceSelect refuses a second
     * policy and the delete dialog warns about insurance.
     */
    private InsuranceManager.InsuranceItem mInsuranceItem;
    private TKInsuranceOrder mInsuranceOrder;
    /*支付相关*/
    private ShowMoreViewWrapper mPayWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The task must be read before the top bar is set, because the title shows its acceptance
        // count.
        mTask = (TKTask) getIntent().getExtras().getSerializable(INTENT_TKTASK);
        setActivityContentView(R.layout.activity_order_candidate);
        // The right-hand title is the delete action, which onRightTitleClick handles.
        getTopBar().setTopbar(8,
                "", getString(R.string.title_task_accept_count, mTask.getAcceptCount()), getString(R.string.order_delete));
    }

    @Override
    public void findViews() {
        mListView = (XListView) findViewById(R.id.order_candidate_lv_list);
        mInsuranceWrapper = new ShowMoreViewWrapper(findViewById(R.id.v_insurance));
        mPayWrapper = new ShowMoreViewWrapper(findViewById(R.id.v_pay));
    }

    @Override
    public void initViews() {
        // mUserList is still null here; queryUserTask swaps in a new adapter once the data
        // arrives.
        mAdapter = new OrderCandidateAdapter(this, mUserList, mTask);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // position 0 is the list header
                if (mUserList != null && i > 0 && i - 1 < mUserList.size()) {
                    // Rows are offset by the header, so row 1 maps to the first acceptance at
                    // index 0.
                    TKUser user = mUserList.get(i - 1).getUser();
                    if (user != null) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_user", user);
                        Intent intent = new Intent(OrderCandidateActivity.this, UserInfoActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            }
        });
        // The query is asynchronous and shows a loading dialog, while initPayInfo fills the two
        // rows at once from the task.
        queryUserTask();
        initPayInfo();
    }

    /*初始化保险和支付界面信息*/
    private void initPayInfo() {
        mInsuranceWrapper.setLeftText(R.string.act_send_insurance_business);
        mInsuranceWrapper.setOnClickListener(this);
        mPayWrapper.setLeftText(R.string.title_pay_order);
        mPayWrapper.setOnClickListener(this);
        mPayWrapper.setRightTextColor(Color.rgb(0x35, 0xCD, 0x9A));
        updateInsuranceInfo();
        updatePayInfo();
    }

    /*刷新保险信息*/
    private void updateInsuranceInfo() {
        // When the task has no insurance order, mInsuranceItem keeps whatever value it already
        // had.
        mInsuranceOrder = mTask.getInsuranceOrder();
        if (mInsuranceOrder != null) {//已投保的订单显示保险信息
            TKInsurance tkInsurance = mInsuranceOrder.getDetail();
            if (mInsuranceItem == null)
                mInsuranceItem = new InsuranceManager.InsuranceItem();
            mInsuranceItem.name = tkInsurance.getMainName();
            // The insured coverage comes from the order's count.
            mInsuranceItem.coverage = mInsuranceOrder.getCount();
            mInsuranceItem.mainRate = tkInsurance.getMainRate();
            if (mInsuranceOrder.isAddition()) {
                mInsuranceItem.additional = new InsuranceManager.Additional(tkInsurance.getAdditionName(), true, tkInsurance.getAdditionRate());
            } else
                mInsuranceItem.additional = null;
        }
    }

    /*刷新支付信息*/
    private void updatePayInfo() {
        if (mInsuranceItem != null) {
            // The price is in hundredths, because getPriceString divides it by 100; for example,
            // 1250 is shown as 12.5.
            int price = InsuranceManager.calcPrice(mInsuranceItem);
            mInsuranceWrapper.setRightText(getPriceString(price));
            Dlog.d("xxx:" + mInsuranceItem.content + "   " + mInsuranceItem.coverage + "   " + price);
        } else
            mInsuranceWrapper.setRightText("");
        // The pay row shows only paid or unpaid, taken from the task.
        mPayWrapper.setRightText(getPayStatus());
    }

    private String getPayStatus() {
        return mTask.isPayed() ? getString(R.string.payed) : getString(R.string.unpayed);
    }

    @Override
    public void onRightTitleClick() {
        // An insured task gets a different warning message before deletion.
        new AlertDialog.Builder(this)
                .setMessage(mInsuranceItem == null ? R.string.order_dlg_delete_message : R.string.order_dlg_delete_message_insurance)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOrder();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();

    }

    /**
     * On success the task is removed, subscribers are told to refresh and the screen closes. On
     * failure the screen stays open and a toast is shown.
     */
    private void deleteOrder() {
        if (mTask != null) {
            showLoadingDialog();
            mTask.destroy(new TKCallback() {
                @Override
                public void onSuccess() {
                    hideLoadingDialog();
                    EventBus.getDefault().post(new RefreshEvent("refresh"));
                    finish();
                }

                @Override
                public void onFail(String s) {
                    hideLoadingDialog();
                    showToast(R.string.order_delete_fail);
                }
            });
        }
    }

    /*获得保险费字符串*/
    private Spanned getPriceString(int price) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 1205 gives 12.05 and 1200
        // gives 12.
        DecimalFormat dFormat = new DecimalFormat("#.##");
        // The formatted resource string is parsed as HTML so that any markup it contains is
        // rendered.
        return Html.fromHtml(String.format(getString(R.string.act_send_insurance_price), dFormat.format(price / 100f)));
    }

    private void queryUserTask() {
        showLoadingDialog();
        mTask.getAcceptUsers(new TKQueryCallback<TKAccept>() {
            @Override
            public void onSuccess(List<TKAccept> tkAccepts) {
                hideLoadingDialog();
                // The new list replaces the old one, and a fresh adapter is built around it so the
                // view shows these rows.
                mUserList = tkAccepts;
                mAdapter.notifyDataSetChanged();
                mAdapter = new OrderCandidateAdapter(OrderCandidateActivity.this, mUserList, mTask);
                mListView.setAdapter(mAdapter);
                // Called on both success and failure, so the pull-refresh indicator always stops.
                onLoad();
            }

            @Override
            public void onFail(String s) {
                hideLoadingDialog();
                showToast(R.string.network_error);
                onLoad();
            }
        });
    }

    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        // The refresh-time label is set to a fixed text, not to a timestamp.
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // The current rows stay in place until the query returns a new list, so they are kept if
        // the query fails.
        queryUserTask();
    }

    /**
     * Left empty because initViews turns off pull-to-load-more.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void onClick(View view) {
        // BaseActivity sees every click first; only the insurance and pay rows are handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.v_insurance:
                showInsuranceSelect();
                break;
            case R.id.v_pay:
                // Payment is offered only when no candidate has accepted, meaning the list is null
                // or empty.
                if (mUserList == null || mUserList.size() <= 0) {//有司机抢单不能支付
                    showPayMethodSelect();
                } else
                    showToast(R.string.candidate_pay_bid_order);
                break;
        }
    }

    /*显示投保界面*/
    private void showInsuranceSelect() {
        // An already insured task gets a toast instead of the insurance screen.
        if (mInsuranceItem != null) {
            showToast(getString(R.string.insured));
        } else {
            Intent intent = new Intent(this, InsuranceActivity.class);
            intent.putExtra("key_task", mTask);
            startActivityForResult(intent, REQUEST_CODE_INSURANCE);
        }
    }

    /*显示支付方式页面*/
    private void showPayMethodSelect() {
        // A paid task gets a toast instead of the pay-method screen.
        if (mTask.isPayed()) {
            showToast(getString(R.string.payed));
        } else {
            Intent it = new Intent(this, PayMethodSelectActivity.class);
            // Online payment is preselected, and the task is passed under "order".
            it.putExtra("key_pay_method", PayMethodSelectActivity.PayMethod.OnlinePay);
            it.putExtra("order", mTask);
            startActivityForResult(it, REQUEST_CODE_PAY_METHOD);
        }
    }

    /*显示在线支付*/
    private void showOnlinePay() {
        ProductOrder order = new ProductOrder();
        order.id = mTask.getObjectId();
        // The product name joins the origin province, the destination province, the goods type and
        // the weight divided by 1000; a weight of 30000 passes 30.0 into the coal_order_count
        // format.
        order.produce_name = mTask.getFromAddress().getProvince() + " - "
                + mTask.getToAddress().getProvince() + ":" + mTask.getGoodsType().getDes()
                + getString(R.string.coal_order_count, mTask.getGoodsWeight() / 1000f);
        // With a count of 1, the order total is the task price.
        order.count = 1;
        order.price = mTask.getPrice().doubleValue();
        order.tId = mTask.getObjectId();
        order.type = ProductOrder.Type.TASK;
        Intent it = new Intent(this, PayOrderActivity.class);
        it.putExtra("order", order);
        startActivity(it);
    }

    /*活动返回*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave the current state unchanged.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_INSURANCE:
                    // The chosen insurance replaces the item, and both rows are redrawn so the
                    // premium appears.
                    mInsuranceItem = (InsuranceManager.InsuranceItem) data.getSerializableExtra("key_insurance");
                    updatePayInfo();
                    break;
                case REQUEST_CODE_PAY_METHOD:
                    // Only whether a method came back is checked; the pay row is then redrawn from
                    // the task's paid flag.
                    PayMethodSelectActivity.PayMethod method = (PayMethodSelectActivity.PayMethod) data.getSerializableExtra("key_pay_method");
                    if (method != null) {
                        updatePayInfo();
                    }
                    break;
            }
        }
    }

    /**
     * 确认司机
     */
    public void confirmTrucker(final String userId) {
        // Nothing happens until the user confirms the dialog; the chosen userId is then set as the
        // task's trucker through an asynchronous call.
        new AlertDialog.Builder(this)
                .setTitle(R.string.order_candidate_confirm_dlg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showLoadingDialog();
                        mTask.setProcessTrucker(userId, new TKCallback() {
                            @Override
                            public void onSuccess() {
                                hideLoadingDialog();
                                Toast.makeText(OrderCandidateActivity.this, R.string.order_candidate_confirm_success, Toast.LENGTH_LONG).show();
                                // A paid task closes right away. An unpaid one is first offered
                                // online payment.
                                if (mTask.isPayed()) {
                                    notifyRefreshUi();
                                    finish();
                                } else
                                    payConfirmDialog();
                            }

                            @Override
                            public void onFail(String s) {
                                hideLoadingDialog();
                                Toast.makeText(OrderCandidateActivity.this, R.string.order_candidate_confirm_failed, Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    /**
     * The dialog cannot be cancelled, so the user must choose. Both buttons post a refresh and
     * close this screen.
     */
    public void payConfirmDialog() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.candidate_pay_order_online)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // PayOrderActivity is started before finish, so the payment screen takes
                        // this one's place.
                        showOnlinePay();
                        notifyRefreshUi();
                        finish();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyRefreshUi();
                finish();
            }
        })
                .setCancelable(false)
                .create().show();
    }

    private void notifyRefreshUi() {
        EventBus.getDefault().post(new RefreshEvent("refresh"));
    }

    @Override
    public void onBackClick() {
        super.onBackClick();
        // Leaving through the top bar also tells subscribers to reload, since candidates or
        // payment may have changed.
        EventBus.getDefault().post(new RefreshEvent("refresh"));
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The system back key is sent through the same path as the top-bar back button, so the
        // RefreshEvent is posted either way.
        onBackClick();
    }
}
