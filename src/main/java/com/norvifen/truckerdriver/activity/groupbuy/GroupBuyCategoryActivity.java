/*
 * Shows the companies of one group-buy type in a list that filters by name as the user types, and
 * opens a company's page when a row is tapped. onCreate takes the type from the launching intent's
 * extras and leaves at once if it is absent; initViews then wires up the search field and starts
 * the query. Query results are stored in mDatas after a minimum loading delay, and every change of
 * search text rebuilds the list adapter from mDatas through updateData. A failed query shows the
 * network error view, whose retry control repeats the query.
 */
package com.norvifen.truckerdriver.activity.groupbuy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.adapter.CommonAdapter;
import com.norvifen.truckerdriver.adapter.CommonViewHolder;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.norvifen.truckerdriver.widget.RatingView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jalvalor.sdk.TKGroupBuyCompany;
import com.jalvalor.sdk.TKGroupBuyType;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GroupBuyCategoryActivity extends BaseActivity {

    public static final String KEY_TITLE = "key_title";

    private ListView mListView;
    private Spinner mSpinner;
    private View mSearchHintContainer;
    private EditText mSearchKeyEditText;
    private String  mType = "";
    private CommonAdapter<TKGroupBuyCompany> mAdapter;
    private TKGroupBuyType mTKGroupBuyType;
    /**
     * Full, unfiltered result of the last successful query; it stays null until then, and
     * updateData treats null as an empty list.
     */
    private List<TKGroupBuyCompany> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type is required: without extras, or without a serializable "groupbuy_type" entry,
        // the activity finishes and returns before any content view is set.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        mTKGroupBuyType = (TKGroupBuyType) bundle.getSerializable("groupbuy_type");
        if (mTKGroupBuyType == null) {
            finish();
            return;
        }

        setActivityContentView(R.layout.activity_group_buy_category);

        String title = getString(R.string.fragment_group_buy_title);
        setTopBarWithBack(title);
    }

    HashMap<String, List<TruckBrand>> mBrandMap = new HashMap<String, List<TruckBrand>>();

    public static class TruckBrand implements Serializable{
        List<String> desArray;
        String type;
        float likePercent;
        int groupbuyCount;
        String iconUrl;
        String name;
        int rate;
    }

    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.lv_data);
        mSearchKeyEditText = (EditText) findViewById(R.id.et_search_key);
        mSearchHintContainer = findViewById(R.id.ll_search_hint_container);
        mSpinner = (Spinner) findViewById(R.id.s_products_choose);
    }

    @Override
    public void initViews() {

        // The product chooser from the shared layout stays hidden on this screen.
        mSpinner.setVisibility(View.GONE);

        mListView.setOnItemClickListener(mOnItemClickListener);
        mSearchKeyEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The search hint overlays the empty field, so it is shown only while the field is
                // empty and not focused.
                if (hasFocus) {
                    mSearchHintContainer.setVisibility(View.GONE);
                } else if (mSearchKeyEditText.getText().length() == 0) {
                    mSearchHintContainer.setVisibility(View.VISIBLE);
                }
            }
        });

        mSearchKeyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filters on every edit, so each keystroke rebuilds the adapter from the full
                // list; before any data has arrived this yields an empty list.
                updateData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The first query runs only after the views are bound, since its success path writes to
        // mListView through updateData.
        getDatas();
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // The retry control acts on ACTION_UP only and returns true for every event, so it
        // consumes the whole touch sequence rather than firing on each move.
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

    private void getDatas() {
        // The start time is recorded before the query so that both callbacks can pad the loading
        // dialog up to the minimum loading time.
        mLoadStartTime = System.currentTimeMillis();
        showLoadingDialog();
        // The loading dialog stays visible for at least 1.5 seconds
        mTKGroupBuyType.queryGroupBuyCompanies(new TKQueryCallback<TKGroupBuyCompany>() {
            @Override
            public void onSuccess(final List<TKGroupBuyCompany> list) {
                // Worked example: if the result arrives 400 ms after the start, delay becomes
                // LOADING_AT_LEAST minus 400 ms; if the query took longer than LOADING_AT_LEAST,
                // delay stays 0 and the runnable is posted right away.
                long delay = 0;
                long now = System.currentTimeMillis();
                long loadingTime = now - mLoadStartTime;
                if (loadingTime < LOADING_AT_LEAST) {
                    delay = LOADING_AT_LEAST - loadingTime;
                }
                // Results are applied inside the posted runnable, so the dialog, mDatas and the
                // list all change together after the delay; the empty condition lists every
                // company.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        mDatas = list;
                        updateData("");
                    }
                }, delay);
            }

            @Override
            public void onFail(final String message) {
                // Uses the same padding as onSuccess, so a fast failure still keeps the dialog up
                // for the minimum time before the toast and error view appear; mDatas keeps its
                // previous value.
                long delay = 0;
                long now = System.currentTimeMillis();
                long loadingTime = now - mLoadStartTime;
                if (loadingTime < LOADING_AT_LEAST) {
                    delay = LOADING_AT_LEAST - loadingTime;
                }
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        showNetworkErrorToast(message);
                        showNetworkError();
                    }
                }, delay);
            }
        });
    }

    /**
     * Builds a fresh filtered list and a fresh adapter on each call instead of updating the old
     * ones. String.contains is case-sensitive and an empty condition matches every name, e.g. the
     * condition "Tr" keeps a company named "Truck Co" but not one named "truck co".
     */
    private void updateData(String condition) {
        List<TKGroupBuyCompany> datas = new ArrayList<TKGroupBuyCompany>();
        List<TKGroupBuyCompany> company = mDatas;
        if (company != null) {
            Dlog.d(genTag(), "  condition:" + condition);
            for (TKGroupBuyCompany brand : company) {
                if (brand.getName().contains(condition)) {
                    datas.add(brand);
                }
            }
        }

        // Each row binds the name, star level, like percent, icon and numbered description lines;
        // rows are recycled, so every view set for one item must be reset for the next.
        mAdapter = new CommonAdapter<TKGroupBuyCompany>(this, datas, R.layout.layout_group_buy_shop_item) {
            @Override
            public void convert(CommonViewHolder helper, TKGroupBuyCompany item) {
                TextView name = helper.getView(R.id.tv_product_name);
                name.setText(item.getName());

                RatingView rb = helper.getView(R.id.rb_product_rate);
                rb.setHorizontalSpace(4);
                rb.setLevel(item.getStar());

                TextView groupbuyCount = helper.getView(R.id.tv_group_buy_product_des);
                // The count line of the shared row layout is always hidden in this list.
                groupbuyCount.setVisibility(View.GONE);

                TextView likePercent = helper.getView(R.id.tv_shop_like);
                // The like percent is the star value times ten, printed with at most one decimal
                // and no trailing zero; e.g. a star value of 4.5 gives "45".
                DecimalFormat df = new DecimalFormat("#.#");
                likePercent.setText(getString(R.string.groupbuy_like_percent, df.format(item.getStar() * 10)));
                final ImageView icon = helper.getView(R.id.iv_group_buy_product_icon);
                // The loading image is set while the icon loads and again on failure; on success
                // the image loader puts the bitmap into the view itself.
                ImageLoader.getInstance().displayImage(item.getIcon().getUrl(), icon, ImageLoaderUtils.getOptionsNoPlaceholder(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        icon.setImageResource(R.drawable.loading_image);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        icon.setImageResource(R.drawable.loading_image);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });

                String[] desArray = null;
                // The pattern matches a line break, so each description line becomes one entry;
                // split drops trailing empty strings, so a description made only of line breaks
                // yields a zero-length array and is treated like a missing one.
                if (item.getDescription() != null && item.getDescription().split("\\\n").length != 0) {
                    desArray = item.getDescription().split("\\\n");
                }

                // With no lines, the whole description block is hidden and binding ends here; a
                // recycled row that hid the block earlier is made visible again below.
                if (desArray == null || desArray.length < 1) {
                    helper.getView(R.id.ll_des_root).setVisibility(View.GONE);
                    return;
                }

                helper.getView(R.id.ll_des_root).setVisibility(View.VISIBLE);
                LinearLayout desContainer = (LinearLayout) helper.getView(R.id.ll_des_container);
                int childCount = desContainer.getChildCount();
                // Loops over the larger of the existing child count and the line count: e.g. a
                // recycled row holding 3 views, given an item with 2 lines, reuses views 0 and 1
                // and hides view 2, while an item with 4 lines reuses all 3 and adds one.
                int count = Math.max(childCount, desArray.length);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // The top margin separates the lines; it is applied from the second line on, so
                // the first line sits flush with the top of the block.
                params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.groupbuy_des_margin_top), 0, 0);

                // Reuse existing description views, add missing ones and hide the surplus
                for (int i = 0; i < count; i++) {
                    TextView tv = null;
                    if (i < childCount) {
                        tv = (TextView) desContainer.getChildAt(i);
                    }

                    if (i < desArray.length) {
                        if (tv == null) {
                            tv = new TextView(GroupBuyCategoryActivity.this);
                            desContainer.addView(tv);
                        }
                        tv.setVisibility(View.VISIBLE);
                        // Lines are numbered "1. ", "2. " and so on only when there is more than
                        // one; a single line is shown without a number.
                        tv.setText(((desArray.length > 1) ? (i + 1) + ". " : "") + desArray[i]);
                        if (i != 0) {
                            tv.setLayoutParams(params);
                        }
                    } else {
                        if (tv != null) {
                            tv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        // mAdapter always points at the adapter currently shown, which holds only the filtered
        // companies.
        mListView.setAdapter(mAdapter);
    }

    /**
     * Reads the item from the adapter currently attached, so the position maps into the filtered
     * list rather than into mDatas; the company is passed as the "groupbuy_brand" extra to
     * GroupBuyTruckBrandActivity.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TKGroupBuyCompany tb = (TKGroupBuyCompany) parent.getAdapter().getItem(position);
            Intent intent = new Intent(GroupBuyCategoryActivity.this, GroupBuyTruckBrandActivity.class);
            intent.putExtra("groupbuy_brand", tb);
            startActivity(intent);
        }
    };

    private class CategroyAdapter extends BaseAdapter {

        private List<TruckBrand> mDataList;

        public CategroyAdapter(List<TruckBrand> list) {
            if (list == null) {
                mDataList = new ArrayList<TruckBrand>();
            } else {
                mDataList = list;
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
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) TApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.layout_group_buy_shop_item, null);
            }
            return convertView;
        }
    }

}
