/*
 * Shows an order's name, count and price, lets the user pick one of three payment channels, and
 * submits the payment. mPayTypes, mChannels and mSelected share the indexes 0 to 2 (bank card,
 * WeChat, Alipay), and binding a list row is what copies the selected row's channel and the order
 * amount into mPayRequest. Submitting runs PaymentTask, which posts the order as JSON to the pay
 * URL off the main thread, stores the returned order number, and passes the returned charge text
 * to the WXPayEntryActivity component under this app's package. Its result comes back through
 * onActivityResult, which opens the success screen on "success".
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.bean.PayType;
import com.norvifen.truckerdriver.bean.ProductOrder;
import com.norvifen.truckerdriver.config.Config;
import com.norvifen.truckerdriver.utils.Dlog;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.jalvalor.sdk.TKUser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayOrderActivity extends BaseActivity {
    /**
     * Channel codes sent to the pay server; their order in mChannels must match the row order
     * built in getPayTypes.
     */
    private static final String CHANNEL_UPACP = "upacp";//银联
    private static final String CHANNEL_WECHAT = "wx";
    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Matched in onActivityResult so only the payment screen's result is handled here.
     */
    private static final int REQUEST_CODE_PAYMENT = 1;
    /**
     * Read once when the class loads, from the app configuration.
     */
    public static final String URL = Config.getPayUrl();
    private ListView mLVPayTypes;
    private StateListDrawable mStateListDrawable;
    private Button mBtnSubmit;
    private LinearLayout mLlWallet;
    private ProductOrder mOrder;
    private String mGroupbuyCode;
    private TextView mTvName, mTvCount, mTvPrice, mTvMoney;


    // 渠道宏定义：银联，微信，支付宝
    private String[] mChannels = {CHANNEL_UPACP, CHANNEL_WECHAT, CHANNEL_ALIPAY};

    private List<PayType> mPayTypes = new ArrayList<>();
    /**
     * Filled in as list rows are bound, not when the button is pressed, so it reflects whichever
     * row was last bound as selected.
     */
    private PaymentRequest mPayRequest = new PaymentRequest();
    /**
     * Maps a row position to whether it is selected; at most one value is true after any click.
     */
    private HashMap<Integer, Boolean> mSelected = new HashMap<>();

    /**
     * 获取支付类型
     */
    protected void getPayTypes() {
        // Each call appends three more rows and resets the selection to row 0, so it is called
        // once, from initViews.
        PayType payType = new PayType();
        payType.name = getResources().getString(R.string.order_pay_type_visa);
        payType.resId = R.drawable.ic_pay_type_visa;
        mPayTypes.add(payType);
        // The bank card row starts selected, so a first bind already sets the channel to "upacp".
        mSelected.put(0, true);

        payType = new PayType();
        payType.name = getResources().getString(R.string.order_pay_type_wx);
        payType.resId = R.drawable.ic_pay_type_wx;
        mPayTypes.add(payType);
        mSelected.put(1, false);

        payType = new PayType();
        payType.name = getResources().getString(R.string.order_pay_type_alipay);
        payType.resId = R.drawable.ic_pay_type_alipay;
        mPayTypes.add(payType);
        mSelected.put(2, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        } else {
            // A missing or null "order" extra closes the screen before any layout is set.
            mOrder = (ProductOrder) bundle.get("order");
            if (mOrder == null) finish();
            else {
                setTopBarWithBack(getString(R.string.title_pay_order));
                setActivityContentView(R.layout.activity_pay_order);
            }
        }
    }

    @Override
    public void findViews() {
        mLVPayTypes = (ListView) findViewById(R.id.lv_data);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvCount = (TextView) findViewById(R.id.tv_count);
        mTvPrice = (TextView) findViewById(R.id.tv_price);
        mLlWallet = (LinearLayout) findViewById(R.id.ll_wallet);
    }

    @Override
    public void initViews() {
        mTvName.setText(mOrder.produce_name);//商品名称
        mTvCount.setText(getString(R.string.order_count, mOrder.count));//商品数量
        switch (mOrder.type){
            case COALTRADE:
            case TASK:
                // The price is stored in hundredths and shown divided by 100, so a price of 2500
                // displays as 25.0; a type not listed in the switch leaves the price text unset.
                mTvPrice.setText(getString(R.string.order_price, (mOrder.price/100.0)));
                break;
            case GROUPBUY:
                mTvPrice.setText(getString(R.string.order_price, (mOrder.price/100.0)));
                break;
            case INSURANCE:
                mTvPrice.setText(getString(R.string.order_price, (mOrder.price/100.0)));
                break;
        }

        // Must run before the adapter is created, because the adapter binds mPayTypes and reads
        // mSelected by position.
        getPayTypes();
        mLVPayTypes.setAdapter(new CommonAdapter<PayType>(this, mPayTypes, R.layout.layout_pay_type_item) {
            @Override
            public void convert(final CommonViewHolder helper, PayType item) {
                helper.setImageResource(R.id.iv_pay_type, item.resId);
                helper.setText(R.id.tv_pay_type, item.name);
                CheckBox checkBox = (CheckBox) helper.getView(R.id.cb_pay_type);
                // A fresh two-state drawable is built on every bind: checked state first, then the
                // empty state as the fallback, since StateListDrawable picks the first matching
                // entry.
                mStateListDrawable = new StateListDrawable();
                int[] state = {android.R.attr.state_checked};
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_checkbox_checked);
                mStateListDrawable.addState(state, new BitmapDrawable(bitmap));
                state = new int[0];
                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pay_checkbox_normal);
                mStateListDrawable.addState(state, new BitmapDrawable(bitmap));
                checkBox.setButtonDrawable(mStateListDrawable);
                checkBox.setChecked(mSelected.get(helper.getPosition()));
                // Only the selected row writes the request, so after a rebind mPayRequest holds
                // that row's channel; the amount is the order price minus money, which is 0.0
                // here, so it equals the raw price in hundredths.
                if (mSelected.get(helper.getPosition())) {
                    mPayRequest.channel = mChannels[helper.getPosition()];
                    TKUser.getCurrentUser().getWallet();
                    double money = 0.0;
                    mPayRequest.amount = (mOrder.price-money);
                }
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = helper.getPosition();
                        // Toggles the tapped row and clears all others, e.g. tapping WeChat (1)
                        // while bank card (0) is selected leaves only 1 true; tapping the selected
                        // row again leaves none selected.
                        boolean checked = !mSelected.get(position);
                        for (Integer key : mSelected.keySet()) {
                            mSelected.put(key, false);
                        }
                        mSelected.put(position, checked);
                        // Rebinding all rows is what refreshes the check marks and rewrites
                        // mPayRequest.channel for the newly selected row.
                        notifyDataSetChanged();
                    }
                });
            }
        });
        // Trucker gets the blue button and goods owner the green one; if the user has neither
        // role, the login client role is checked as a fallback, otherwise the background is left
        // as in the layout.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_blue);
        } else if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        } else if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        }
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no row selected, submitting does nothing.
                if (!mSelected.containsValue(true)) return;
                try {
                    new PaymentTask().execute(mPayRequest);
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    public void onEventMainThread(TKUser user) {
        super.onEventMainThread(user);
        // Repeats the button color choice from initViews when a user update event arrives.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_blue);
        } else if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        } else if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
            mBtnSubmit.setBackgroundResource(R.drawable.selector_button_green);
        }
    }

    class PaymentRequest {
        String channel;
        double amount;

        public PaymentRequest() {

        }

        public PaymentRequest(String channel, double amount) {
            this.channel = channel;
            this.amount = amount;
        }

    }

    /**
     * 向支付服务器提交订单，并用返回的支付凭据启动支付页面
     */
    class PaymentTask extends AsyncTask<PaymentRequest, Void, String> {

        @Override
        protected void onPreExecute() {
            // The button stays disabled until onPostExecute, so the order cannot be submitted
            // twice while a request is running.
            if (mBtnSubmit != null)
                mBtnSubmit.setEnabled(false);
            showLoadingDialog();
        }

        @Override
        protected String doInBackground(PaymentRequest... pr) {

            PaymentRequest pay = pr[0];
            String data = null;

            // Fields are read from the activity's mPayRequest and mOrder rather than from the task
            // argument.
            org.json.JSONObject obj = new org.json.JSONObject();
            try {
                obj.put("channel", mPayRequest.channel);
                obj.put("amount", mPayRequest.amount);
                obj.put("name", mOrder.produce_name);
                obj.put("content", mOrder.produce_name + "×" + mOrder.count);
                obj.put("dId", mOrder.id);
                obj.put("taskId", mOrder.tId);
                obj.put("addition", mOrder.addition);
                obj.put("uId", TKUser.getCurrentUser().getObjectId());
                obj.put("orderNo", mOrder.orderNumber);
                obj.put("type", mOrder.type.toString());
                obj.put("delivery", mOrder.delivery);
                // A failure in building or posting the request leaves data null, which
                // onPostExecute treats as a network error.
                data = postJson(URL, obj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(String data) {
            if (mBtnSubmit != null)
                mBtnSubmit.setEnabled(true);

            hideLoadingDialog();

            if (data == null) {
                showNetworkErrorToast(getString(R.string.network_error));
                return;
            }
            // Stores the server's order number on mOrder before the payment screen starts, so the
            // success screen receives it with the order.
            getOrderNumber(data);
            Intent intent = new Intent();
            String packageName = getPackageName();
            // The target class name is built from this app's package name at run time.
            ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
            intent.setComponent(componentName);
            intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
            startActivityForResult(intent, REQUEST_CODE_PAYMENT);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                // Only RESULT_OK is handled; the result text is then compared against "success"
                // and "fail", and any other value does nothing.
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 */
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                Dlog.d(result + ":" + errorMsg + "," + extraMsg);
                if (result.equals("success")) {
                    // 支付成功后的相关业务，例如跳转支付成功页面
                    goToPaySuccess();
                } else if (result.equals("fail")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.order_pay_fail_tips), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private void getOrderNumber(String data) {
        // Empty or unparsable responses leave mOrder.orderNumber unchanged.
        if (!TextUtils.isEmpty(data)) {
            try {
                Dlog.d("data :" + data);
                JSONObject jObj = JSON.parseObject(data);
                mOrder.orderNumber = (String) jObj.get("order_no");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Blocks until the server answers, so it must run off the main thread, as it does inside
     * doInBackground; a new client is created per call.
     */
    private static String postJson(String url, String json) throws IOException {
        Dlog.d("json:" + json);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(mediaType, json);
        Request request = new Request.Builder().url(url).post(body).build();
        OkHttpClient client = new OkHttpClient();
        Response response = client.newCall(request).execute();
        return response.body().string();
    }

    /**
     * Passes the whole order, including the order number set in getOrderNumber.
     */
    private void goToPaySuccess(){
        Intent intent = new Intent(this, PaySuccessActivity.class);
        intent.putExtra("order", mOrder);
        startActivity(intent);
    }
}
