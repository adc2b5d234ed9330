/*
 * Lists coal trade offers of one coal type, grouped by sub-type, with a spinner to pick a sub-type
 * and a text box that filters by name. onCreate reads the type from the launching intent. getDatas
 * sends the query and posts each reply on mHandler after a minimum loading time, then fills
 * mSubType and mCoalMap and builds the spinner from the sub-types. Spinner selections and every
 * text change call updateData, which builds a fresh list adapter from mCoalMap, mType and the
 * search text. mDestroyed, and clearing mHandler in onDestroy, keep late replies away from a
 * finished screen.
 */
package com.norvifen.truckerdriver.activity.coaltrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.login.LoginManager;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.bean.Brand;
import com.norvifen.truckerdriver.bean.Coal;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.StringUtils;
import com.norvifen.truckerdriver.widget.RatingView;
import com.norvifen.truckerdriver.widget.image.TKImageView;
import com.jalvalor.sdk.TKCoalTradeDetail;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 卖家信息
 */
public class SellerInfoActivity extends BaseActivity {
    /**
     * Intent extra key for the top-bar title; a missing or blank value falls back to the
     * title_seller_info string.
     */
    public static final String KEY_TITLE = "key_title";
    /**
     * Static, so the coal type read from the last intent is shared by every instance. Each
     * instance queries with its own copy, sent as a decimal string.
     */
    public static int mCoalType = 0;
    private int mQueryCoalType = 0;
    /**
     * Set in onDestroy and checked first in both query callbacks, so a reply that arrives after
     * destruction returns before posting any view work.
     */
    private boolean mDestroyed = false;

    private ListView mListView;
    private EditText mSearchKeyEditText;
    private View mSearchHintContainer;
    private Spinner mSpinner;
    private List<Coal> mDatas = new ArrayList<>();
    /**
     * Distinct sub-type names from the last reply; its HashSet iteration order becomes the spinner
     * order. Cleared at the start of each getDatas.
     */
    private Set<String> mSubType = new HashSet<>();
    /**
     * Coal lists keyed by sub-type, rebuilt on each load and read only by updateData; empty until
     * the first successful reply, so filtering before then shows an empty list.
     */
    public ConcurrentHashMap<String, List<Coal>> mCoalMap = new ConcurrentHashMap<>();
    private CommonAdapter<Coal> mAdapter;
    /**
     * Sub-type chosen in the spinner; stays empty until a selection arrives, and an empty value
     * makes updateData merge all sub-types.
     */
    private String mType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // With no intent the activity finishes before any content view is set.
        if (intent == null) {
            finish();
        } else {
            String title = intent == null ? getString(R.string.title_seller_info) : intent.getStringExtra(KEY_TITLE);
            title = StringUtils.isBlank(title) ? getString(R.string.title_seller_info) : title;
            // The extra defaults to 0 when absent; the copy in mQueryCoalType keeps this
            // instance's value even if another instance later overwrites the static field.
            mCoalType = intent.getIntExtra("coal_type", 0);
            mQueryCoalType = mCoalType;
            setTopBarWithBack(title);
            setActivityContentView(R.layout.activity_group_buy_category);
        }
    }

    /**
     * Binds the views of activity_group_buy_category; initViews dereferences all four fields, so
     * this must run first.
     */
    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.lv_data);
        mSearchKeyEditText = (EditText) findViewById(R.id.et_search_key);
        mSearchHintContainer = findViewById(R.id.ll_search_hint_container);
        mSpinner = (Spinner) findViewById(R.id.s_products_choose);

    }

    @Override
    public void initViews() {
        mListView.setOnItemClickListener(mOnItemClickListener);
        mSearchKeyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint hides while the box has focus and returns on focus loss only when the
                // box is empty, so it never covers typed text.
                if (hasFocus) {
                    mSearchHintContainer.setVisibility(View.GONE);
                } else if (mSearchKeyEditText.getText().length() == 0) {
                    mSearchHintContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        mSearchKeyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change rebuilds the list with the current spinner sub-type and the full
                // text, not just the changed part.
                updateData(mType, s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The spinner adapter is only set later, in the posted reply, so the selection listener
        // below is already attached when the first sub-type is selected.
        getDatas();
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner items are the mSubType strings, so the selected text is directly a key
                // of mCoalMap.
                mType = mSpinner.getSelectedItem().toString();
                updateData(mType, mSearchKeyEditText.getText().toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Loads all trade details for mQueryCoalType, shows the loading dialog, and rebuilds the
     * grouping and spinner on success or shows the network-error view with a retry on failure.
     */
    private void getDatas() {
        mLoadStartTime = System.currentTimeMillis();
        showLoadingDialog();
        // Cleared before querying so a retry does not mix old and new results; the map stays empty
        // while the query is in flight.
        mCoalMap.clear();
        mSubType.clear();
        TKQuery.queryCoalTradeDetails("" + mQueryCoalType, new TKQueryCallback<TKCoalTradeDetail>() {
            @Override
            public void onSuccess(final List<TKCoalTradeDetail> objects) {
                if (mDestroyed) {
                    return;
                }
                // keep the loading dialog visible for at least 1.5 seconds
                long timeOut = System.currentTimeMillis() - mLoadStartTime;
                // With a 1500 ms minimum, a reply after 400 ms is posted with a 1100 ms delay; a
                // reply after 2000 ms is posted at once.
                long delayTime = timeOut < LOADING_AT_LEAST ? LOADING_AT_LEAST - timeOut : 0;
                // Runs on mHandler; onDestroy removes all pending callbacks, so a reply still
                // waiting out its delay is dropped if the screen closes.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // On an empty reply only the dialog is hidden; no spinner adapter or list
                        // adapter is set, so the list stays blank.
                        if (objects.size() > 0) {
                            for (TKCoalTradeDetail tkCoalTradeDetail : objects) {
                                String coalSubType = tkCoalTradeDetail.getSubType();
                                mSubType.add(coalSubType);
                                // The first detail of a sub-type creates its list; later ones are
                                // appended in reply order.
                                if (mCoalMap.containsKey(coalSubType)) {
                                    List<Coal> coalList = mCoalMap.get(coalSubType);
                                    coalList.add(tkCoalTradeDetail2Coal(tkCoalTradeDetail));
                                } else {
                                    List<Coal> coalList = new ArrayList<>();
                                    coalList.add(tkCoalTradeDetail2Coal(tkCoalTradeDetail));
                                    mCoalMap.put(coalSubType, coalList);
                                }
                            }

                            if (mSubType.size() > 0) {
                                // Array order follows the HashSet, not the order of the reply.
                                String[] str = mSubType.toArray(new String[mSubType.size()]);
                                BaseAdapter adapter = new ArrayAdapter<String>(SellerInfoActivity.this, R.layout.layout_spinner_item, R.id.tv_content, str);
                                mSpinner.setAdapter(adapter);
                            } else {
                                mSpinner.setVisibility(View.GONE);
                            }
                        }
                    }
                }, delayTime);
            }

            @Override
            public void onFail(final String tip) {
                if (mDestroyed) {
                    return;
                }
                // Same minimum-time delay as on success, so the dialog never vanishes instantly
                // before the error view appears.
                long timeOut = System.currentTimeMillis() - mLoadStartTime;
                long delayTime = timeOut < LOADING_AT_LEAST ? LOADING_AT_LEAST - timeOut : 0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        showNetworkErrorToast(tip);
                        showNetworkError();
                    }
                }, delayTime);
            }
        });
    }

    /**
     * Adds retry on top of the base error view: lifting the finger hides the error and reruns
     * getDatas. Returning true for every event lets the view receive the whole gesture, so the
     * lift still retries if the finger slid off the view.
     */
    @Override
    public void showNetworkError() {
        super.showNetworkError();
        findViewById(R.id.tv_loading_again).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideNetworkError();
                    getDatas();
                } 
                return true;
            }
        });
    }

    /**
     * Builds a Coal row from one trade detail. The parameters text is split into lines, and each
     * '#' becomes eight spaces; for example "Ash#8%\nSulfur#1%" gives two lines, "Ash        8%"
     * and "Sulfur        1%".
     */
    private Coal tkCoalTradeDetail2Coal(TKCoalTradeDetail tkCoalTradeDetail) {
        Coal coal = new Coal();
        coal.name = tkCoalTradeDetail.getName();
        coal.objectId = tkCoalTradeDetail.getObjectId();
        coal.iconUrl = tkCoalTradeDetail.getIcon().getUrl();
        String[] parameters = tkCoalTradeDetail.getParameters().split("\\n");
        for (String parameter : parameters) {
            coal.params.add(parameter.replace("#", "        "));
        }
        coal.rate = tkCoalTradeDetail.getStar();
        coal.currentPrice = tkCoalTradeDetail.getPrice();
        coal.sellCount = tkCoalTradeDetail.getSold();
        return coal;
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        }
    };

    /**
     * Picks the rows for a sub-type (all sub-types merged when type is empty, none when the key is
     * missing), then keeps only those whose name contains condition. The match is case-sensitive,
     * so "Coke" does not match "coke". Every call replaces the list adapter.
     */
    private void updateData(String type, String condition) {
        Dlog.d("coalMap:" + mCoalMap);
        Dlog.d("   type:" + type + ";  condition:" + condition);
        List<Coal> coalTradeList = new ArrayList<>();
        if (TextUtils.isEmpty(type)) {
            for (List<Coal> coalList : mCoalMap.values()) {
                coalTradeList.addAll(coalList);
            }
        } else {
            // This is the list stored in mCoalMap itself, which is why it is copied before
            // filtering.
            coalTradeList = mCoalMap.get(type);
        }
        if (coalTradeList == null) {
            coalTradeList = new ArrayList<>();
        }

        List<Coal> data2Display = new ArrayList<>();
        // Filtering removes only from this copy, so mCoalMap keeps every row for later searches.
        data2Display.addAll(coalTradeList);

        if (!TextUtils.isEmpty(condition)) {
            Iterator<Coal> iterator = data2Display.iterator();
            while (iterator.hasNext()) {
                Coal coal = iterator.next();
                if (!coal.name.contains(condition)) {
                    iterator.remove();
                }
            }
        }
        mAdapter = new CommonAdapter<Coal>(this, data2Display, R.layout.layout_coal_item) {
            @Override
            public void convert(CommonViewHolder helper, final Coal item) {
                TextView productName = helper.getView(R.id.tv_product_name);
                productName.setText(item.name);
                RatingView ratingBar = helper.getView(R.id.rb_product_rate);
                ratingBar.setHorizontalSpace(4);
                ratingBar.setLevel(item.rate);

                TextView productCurrentPrice = helper.getView(R.id.tv_product_current_price);
                // The price is in hundredths of a unit: 12345 is shown as 123.45 through the
                // groupbuy_price format.
                productCurrentPrice.setText(getString(R.string.groupbuy_price, item.currentPrice.intValue() * 1.0f / 100));

                TextView productOrderPrice = helper.getView(R.id.tv_product_original_price);
                productOrderPrice.setVisibility(View.GONE);

                TextView productSellCount = helper.getView(R.id.tv_product_sell_count);
                productSellCount.setText(getString(R.string.groupbuy_sell_count, item.sellCount));

                ImageView iconImageView = helper.getView(R.id.iv_group_buy_product_icon);
                iconImageView.setImageResource(R.drawable.ic_coal_power);
                Button buyButton = helper.getView(R.id.btn_buy);
                // Trucker rows get the blue button and goods-owner rows the green one; for any
                // other current role the client role from LoginManager decides, and if that is not
                // a goods owner either, the row keeps whatever background it already has.
                if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.TRUCKER) {
                    buyButton.setBackgroundResource(R.drawable.selector_button_blue_small);
                } else if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.GOODSOWNER) {
                    buyButton.setBackgroundResource(R.drawable.selector_button_green_small);
                } else {
                    if (LoginManager.getInstance().getClientRole() == TKUser.TKRole.GOODSOWNER) {
                        buyButton.setBackgroundResource(R.drawable.selector_button_green_small);
                    }
                }
                buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(SellerInfoActivity.this, SubmitOrderActivity.class);
                        // The whole Coal goes as an extra under this exact key, so Coal must be
                        // Serializable or Parcelable and the receiving screen must read the same
                        // key.
                        intent.putExtra("procduct", item);
                        startActivity(intent);
                    }
                });
                // Description rows are reused across bindings. Existing children are reused,
                // missing ones created and surplus ones hidden: with 2 children and 3 params the
                // third row is added, and with 4 children and 1 param rows two to four are hidden.
                if (item.params != null && item.params.size() >= 1) {
                    helper.getView(R.id.ll_des_root).setVisibility(View.VISIBLE);
                    LinearLayout productsDesContainer = helper.getView(R.id.ll_des_container);
                    TextView desTV = null;
                    int childNum = productsDesContainer.getChildCount();
                    int maxNum = Math.max(childNum, item.params.size());
                    // The top margin applies only to rows after the first, so the first line sits
                    // flush with the container.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.groupbuy_des_margin_top), 0, 0);
                    for (int i = 0; i < maxNum; i++) {
                        desTV = null;
                        if (i < childNum) {
                            desTV = (TextView) productsDesContainer.getChildAt(i);
                        }

                        if (i < item.params.size()) {
                            if (desTV == null) {
                                desTV = new TextView(SellerInfoActivity.this);
                                productsDesContainer.addView(desTV);
                            }
                            desTV.setVisibility(View.VISIBLE);
                            // Lines are numbered from 1 ("1. ", "2. ") only when there is more
                            // than one. A single line gets no prefix.
                            desTV.setText((item.params.size() > 1 ? ((i + 1) + ". ") : "") + item.params.get(i));
                            if (i != 0) {
                                desTV.setLayoutParams(params);
                            }
                        } else {
                            if (desTV != null) {
                                desTV.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    helper.getView(R.id.ll_des_root).setVisibility(View.GONE);
                }
            }
        };
        mListView.setAdapter(mAdapter);
    }

    /**
     * A user event redraws the rows, so the buy-button colours follow the current role.
     */
    @Override
    public void onEventMainThread(TKUser event) {
        super.onEventMainThread(event);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // The flag is set and all pending posts are removed, so neither a callback nor a delayed
        // run updates the finished screen.
        super.onDestroy();
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Binds Brand rows with the same description-row reuse as the coal list; a null list is
     * treated as empty.
     */
    private class CategroyAdapter extends BaseAdapter {
        private List<Brand> mDataList;

        public CategroyAdapter(List<Brand> objects) {
            if (objects == null) {
                mDataList = new ArrayList<>();
            } else {
                mDataList = objects;
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TApplication.getInstance().getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent, so the item layout's own root layout parameters are
                // not applied by inflation.
                convertView = inflater.inflate(R.layout.layout_group_buy_shop_item, null);
            }
            final Brand item = mDataList.get(position);
            TextView productName = ViewHolder.get(convertView, R.id.tv_product_name);
            productName.setText(item.name);
            RatingView ratingBar = ViewHolder.get(convertView, R.id.rb_product_rate);
            ratingBar.setHorizontalSpace(4);
            ratingBar.setLevel(item.rate);

            TextView productSellCount = ViewHolder.get(convertView, R.id.tv_group_buy_product_des);
            productSellCount.setText(getString(R.string.groupbuy_count, item.groupbuyCount));

            TextView productLike = ViewHolder.get(convertView, R.id.tv_shop_like);
            DecimalFormat df = new DecimalFormat("#.#");
            // likePercent is a fraction; times 100 and formatted with at most one decimal, 0.853
            // shows as "85.3" and 0.9 as "90".
            productLike.setText(getString(R.string.groupbuy_like_percent, df.format(item.likePercent * 100)));

            TKImageView iconImageView = ViewHolder.get(convertView, R.id.iv_group_buy_product_icon);
            // iconUrl must hold a drawable resource id as a decimal string; any other text makes
            // parseInt throw NumberFormatException.
            iconImageView.setImageResource(Integer.parseInt(item.iconUrl));
            if (item.products != null && item.products.size() >= 1) {
                ViewHolder.get(convertView, R.id.ll_des_root).setVisibility(View.VISIBLE);
                LinearLayout productsDesContainer = ViewHolder.get(convertView, R.id.ll_des_container);
                TextView desTV = null;
                int childNum = productsDesContainer.getChildCount();
                int maxNum = Math.max(childNum, item.products.size());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.groupbuy_des_margin_top), 0, 0);
                for (int i = 0; i < maxNum; i++) {
                    desTV = null;
                    if (i < childNum) {
                        desTV = (TextView) productsDesContainer.getChildAt(i);
                    }

                    if (i < item.products.size()) {
                        if (desTV == null) {
                            desTV = new TextView(SellerInfoActivity.this);
                            productsDesContainer.addView(desTV);
                        }
                        desTV.setVisibility(View.VISIBLE);
                        // Numbering follows the same rule as the coal rows: "1. ", "2. " only when
                        // there is more than one line.
                        desTV.setText((item.products.size() > 1 ? ((i + 1) + ". ") : "") + item.products.get(i));
                        if (i != 0) {
                            desTV.setLayoutParams(params);
                        }
                    } else {
                        if (desTV != null) {
                            desTV.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                ViewHolder.get(convertView, R.id.ll_des_root).setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
