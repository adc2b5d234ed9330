package com.norvifen.truckerdriver.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.TApplication;
import com.norvifen.truckerdriver.activity.BaseActivity;
import com.norvifen.truckerdriver.activity.SingleWebViewActivity;
import com.norvifen.truckerdriver.activity.groupbuy.GroupBuyCategoryActivity;
import com.norvifen.truckerdriver.activity.groupbuy.GroupBuyHistoryActivity;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.norvifen.truckerdriver.utils.Dlog;
import com.norvifen.truckerdriver.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalvalor.sdk.TKGroupBuyType;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购分类
 */
public class GroupBuyFragment extends BaseFragment {

    @Override
    public void initContentView() {
        setContentView(R.layout.fragment_group_buying);
        getTopBar().setTopbar(View.GONE, R.string.blank, R.string.fragment_group_buy_title,
                R.string.fragment_group_buy_my);
    }

    @Override
    public void onRightTitleClick() {
        super.onRightTitleClick();
        // Anonymous users get a toast asking them to log in instead of the history screen.
        if (TKUser.getCurrentUser().getRole() == TKUser.TKRole.ANONYMOUS) {
            showToast("请前去登录");
        } else {
            Intent intent = new Intent(getActivity(), GroupBuyHistoryActivity.class);
            startActivity(intent);
        }
    }

    private ListView mLv;

    @Override
    protected void initView(View view) {
        mLv = (ListView) view.findViewById(R.id.lv_data);
        // The header takes list position 0, which the click listener treats as the coal-trade
        // entry. It is added before any adapter is set, as older ListView versions require.
        mLv.addHeaderView(LayoutInflater.from(TApplication.getInstance()).inflate(R.layout.layout_group_buy_category_header, null));
        mLv.setOnItemClickListener(mOnItemClickListener);

        getGroupCategory();
    }

    private void getGroupCategory() {
        // The start time is taken before the request so both callbacks can measure how long the
        // dialog has been up.
        mLoadStartTime = System.currentTimeMillis();
        showLoadingDialog();
        TKQuery.queryGroupBuyTypes(new TKQueryCallback<TKGroupBuyType>() {
            @Override
            public void onSuccess(final List<TKGroupBuyType> list) {
                long loading_time = System.currentTimeMillis() - mLoadStartTime;
                // Pads the wait up to the minimum: if the minimum were 1000 ms and the reply came
                // after 300 ms, the delay would be 700 ms. Replies slower than the minimum are
                // shown at once.
                long delay = loading_time < LOADING_AT_LEAST ? (LOADING_AT_LEAST - loading_time) : 0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // A fresh adapter replaces the previous one on each successful load,
                        // including retries.
                        mLv.setAdapter(new CategroyAdapter(list));
                    }
                }, delay);
            }

            @Override
            public void onFail(final String s) {
                long loading_time = System.currentTimeMillis() - mLoadStartTime;
                long delay = loading_time < LOADING_AT_LEAST ? (LOADING_AT_LEAST - loading_time) : 0;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // The fragment may have been detached during the delay, leaving no
                        // activity to show the error on.
                        if (getActivity() == null) {
                            return;
                        }
                        ((BaseActivity) getActivity()).showNetworkErrorToast(s);
                        showNetworkError();
                    }
                }, delay);
            }
        });
    }

    @Override
    public void showNetworkError() {
        super.showNetworkError();
        // The retry view sits inside mLoadingView. Lifting a finger on it hides the error and
        // fetches the categories again, and every touch on it is consumed.
        mLoadingView.findViewById(R.id.tv_network_error).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    hideNetworkError();
                    getGroupCategory();
                }
                return true;
            }
        });
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position 0 is the header view added in initView.
            if (i == 0) {
                showCoaltrade();
            } else {
                // getItemAtPosition on a list with a header subtracts the header count, so
                // position i maps to category i - 1.
                TKGroupBuyType bean = (TKGroupBuyType) adapterView.getItemAtPosition(i);
                Dlog.d(i + "--" + JSON.toJSONString(bean));
                // WEB types carry a URL in getValue and open in the web view. Every other type
                // opens the category screen with the whole type object as the groupbuy_type extra.
                if (bean.getType() == TKGroupBuyType.TKGroupActionType.WEB) {
                    Dlog.d(bean.getValue() + "   context == null ?" + (getActivity() == null));
                    SingleWebViewActivity.loadUrl(getActivity(), bean.getValue(), "");
                } else {
                    Intent intent = new Intent(getActivity(), GroupBuyCategoryActivity.class);
                    intent.putExtra("groupbuy_type", bean);
                    startActivity(intent);
                }
            }
        }
    };

    private void showCoaltrade() {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("trucker://coaltrade"));
        startActivity(intent);
    }

    private void showTruckBrandFragment() {
        Intent intent = new Intent(getActivity(), GroupBuyCategoryActivity.class);
        startActivity(intent);
    }

    private class GroupCategory {
        String name;
        String des;
        int bgResId;
    }

    private class CategroyAdapter extends BaseAdapter {

        private List<TKGroupBuyType> mDataList;

        public CategroyAdapter(List<TKGroupBuyType> datas) {
            // A null list is replaced with an empty one so getCount and getItem never see null.
            if (datas == null) {
                mDataList = new ArrayList<TKGroupBuyType>();
            } else {
                mDataList = datas;
            }
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public Object getItem(int i) {
            return mDataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0; the click listener goes by position instead.
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Recycled rows are reused; only new rows are inflated, without a parent.
            if (convertView == null) {
                convertView = ((LayoutInflater) TApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_group_buy_category_item, null);
            }
            TKGroupBuyType item = mDataList.get(i);
            TextView title = ViewHolder.get(convertView, R.id.tv_group_buy_title);
            title.setText(item.getName());
            TextView des = ViewHolder.get(convertView, R.id.tv_group_buy_des);
            des.setText(item.getDescription());
            ImageView bg = ViewHolder.get(convertView, R.id.iv_group_buy_bg);
            // The icon URL is loaded into the row's background image with options built from the
            // home_banner drawable.
            ImageLoader.getInstance().displayImage(item.getIcon().getUrl(), bg, ImageLoaderUtils.getOptions(R.drawable.home_banner));
            return convertView;
        }
    }
}
