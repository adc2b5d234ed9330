/*
 * Shows the current user's wallet history as a list. initView sets up the date format, adapter and
 * colors, then calls loadData, which clears the adapter, shows a loading dialog and asks the
 * server for every wallet-detail record of the current user. RecordAdapter merges the results into
 * its list, keeps the list newest first and renders each row as a type label, a creation time, a
 * signed amount colored by direction and, for withdrawals only, a status text. Rows read the
 * fragment's date format and colors, so these must be set before any data arrives.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.adapter.ViewHolder;
import com.jalvalor.sdk.TKQuery;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.TKWalletDetail;
import com.jalvalor.sdk.TKWalletUsage;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WalletDetailFragment extends BaseSupportFragment {

    private ListView mRecordListView;
    private RecordAdapter mAdapter;
    /**
     * Shared by every row; created in initView before loadData so the first rows can be formatted.
     */
    private SimpleDateFormat mSimpleDateFormat;
    /**
     * Color for money coming in; getShowValue also uses it for UNKNOWN records, which get no sign.
     */
    private int mIncreaseColor;
    /**
     * Color for money going out (phone charges and withdrawals).
     */
    private int mReduceColor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet_detail, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mRecordListView = (ListView) view.findViewById(R.id.ll_wallet_details);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mAdapter = new RecordAdapter();
        mRecordListView.setAdapter(mAdapter);
        // Both colors are read before loadData, because getShowValue reads them for every row.
        mIncreaseColor = getResources().getColor(R.color.trucker_blue);
        mReduceColor = getResources().getColor(R.color.wallet_text_black);
        loadData();
    }

    private void loadData() {
        // addDatas only appends, so the list is cleared first to keep a reload from doubling
        // earlier rows.
        mAdapter.clearData();
        showLoadingDialog();
        TKUser user = TKUser.getCurrentUser();
        // Offset 0 with Integer.MAX_VALUE as the limit asks for all records in one call, with no
        // paging.
        TKQuery.queryWalletDetail(user.getObjectId(), 0, Integer.MAX_VALUE, new TKQueryCallback<TKWalletDetail>() {

            @Override
            public void onSuccess(List<TKWalletDetail> details) {
                hideLoadingDialog();
                // A null or empty result just leaves the list empty, since it was cleared before
                // the query.
                if (details != null && details.size() > 0) {
                    mAdapter.addDatas(details);
                }
            }

            @Override
            public void onFail(String message) {
                // Failure shows the message, and the list stays empty because it was already
                // cleared.
                hideLoadingDialog();
                // The fragment may be detached when the callback arrives, and a Toast needs a
                // context.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private class RecordAdapter extends BaseAdapter {

        /**
         * Backing list, re-sorted by creation time, newest first, after each addDatas call.
         */
        private List<TKWalletDetail> mDatas = new ArrayList<TKWalletDetail>();

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row view is inflated only when the list has no recycled view to pass back.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_wallet_item, null);
            }
            TKWalletDetail data = mDatas.get(position);
            TextView tv_message = (TextView) ViewHolder.get(convertView, R.id.tv_phone);
            tv_message.setText(getShowMessage(data));

            TextView tv_time = (TextView) ViewHolder.get(convertView, R.id.tv_day);
            // getCreatedAt must be non-null here and in the sort comparator.
            tv_time.setText(mSimpleDateFormat.format(data.getCreatedAt()));
            TextView tv_value = (TextView) ViewHolder.get(convertView, R.id.tv_change);
            tv_value.setText(getShowValue(data));

            TextView tv_status = (TextView) ViewHolder.get(convertView, R.id.tv_status);
            // Non-withdrawal rows hide the status view, so a recycled withdrawal row does not keep
            // showing its old status.
            if (TKWalletDetail.TKWalletDetailType.WITHDRAWAL == data.getType()) {
                tv_status.setVisibility(View.VISIBLE);
                // Withdrawal records must carry a usage object with a status.
                TKWalletUsage.TKWalletUsageStatus status = data.getUsage().getStatus();
                // A status outside the three handled cases leaves the text empty.
                String statusName = "";
                switch (status) {
                    case SUCCESS:
                        statusName = getString(R.string.withdraw_status_success);
                        break;
                    case FAIL:
                        statusName = getString(R.string.withdraw_status_fail);
                        break;
                    case PROCESS:
                        statusName = getString(R.string.withdraw_status_process);
                        break;
                }
                tv_status.setText(statusName);
            } else {
                tv_status.setVisibility(View.GONE);
            }
            return convertView;
        }

        /**
         * Merges new records into the existing list and re-sorts the whole list, so order holds
         * across calls. Null or empty input changes nothing and sends no change notice.
         */
        public synchronized void addDatas(List<TKWalletDetail> details) {
            if (details != null && details.size() >= 1) {
                mDatas.addAll(details);
                // newest first
                Collections.sort(mDatas, new Comparator<TKWalletDetail>() {

                    @Override
                    public int compare(TKWalletDetail lhs, TKWalletDetail rhs) {
                        // Comparing rhs to lhs reverses natural order: if rhs is later, the result
                        // is positive and lhs goes after it.
                        return rhs.getCreatedAt().compareTo(lhs.getCreatedAt());
                    }
                });
                notifyDataSetChanged();
            }
        }

        public void clearData() {
            mDatas.clear();
            notifyDataSetChanged();
        }

        public CharSequence getShowValue(TKWalletDetail data) {
            // At most two decimals, with no trailing zeros: 1250 cents gives 12.5, 1200 gives 12.
            DecimalFormat df = new DecimalFormat("#.##");
            StringBuilder sb = new StringBuilder();
            int color = mIncreaseColor;
            // amount is stored in cents
            float value = data.getAmount() == null ? 0 : data.getAmount().floatValue() / 100f;
            // RED_PACKET, REFOUND and TASK get "+" and the increase color. PHONE_CHARGE and
            // WITHDRAWAL get "-" and the reduce color. Example: a WITHDRAWAL of 500 cents becomes
            // "-5" in the reduce color.
            switch (data.getType()) {
                case RED_PACKET:
                    sb.append("+");
                    break;
                case REFOUND:
                    sb.append("+");
                    break;
                case PHONE_CHARGE:
                    sb.append("-");
                    color = mReduceColor;
                    break;
                case TASK:
                    sb.append("+");
                    break;
                case WITHDRAWAL:
                    sb.append("-");
                    color = mReduceColor;
                    break;
                case UNKNOWN:
                    break;
                default:
                    break;
            }
            sb.append(df.format(value));
            int length = sb.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
            ForegroundColorSpan fcsRed = new ForegroundColorSpan(color);
            // The span covers the whole text, sign included.
            ssb.setSpan(fcsRed, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ssb;
        }

        /**
         * Returns the type label as plain text. A type outside the listed cases gives an empty
         * label.
         */
        public CharSequence getShowMessage(TKWalletDetail data) {
            StringBuilder sb = new StringBuilder();
            String msg;
            int typeColor = mIncreaseColor;
            switch (data.getType()) {
                case PHONE_CHARGE:
                    // The phone-charge resource's placeholder is filled with the current user's
                    // username.
                    msg = String.format(getString(R.string.mywallet_type_phone_charge), TKUser.getCurrentUser().getUsername());
                    sb.append(msg);
                    typeColor = mReduceColor;
                    break;
                case WITHDRAWAL:
                    msg = getString(R.string.mywallet_type_withdraw);
                    sb.append(msg);
                    typeColor = mReduceColor;
                    break;
                case RED_PACKET:
                    msg = getString(R.string.mywallet_type_red_packet);
                    sb.append(msg);
                    typeColor = mIncreaseColor;
                    break;
                case REFOUND:
                    msg = getString(R.string.mywallet_type_refound);
                    sb.append(msg);
                    typeColor = mIncreaseColor;
                    break;
                case TASK:
                    msg = getString(R.string.mywallet_type_task);
                    sb.append(msg);
                    typeColor = mIncreaseColor;
                    break;
                case UNKNOWN:
                    msg = getString(R.string.mywallet_type_unknown);
                    sb.append(msg);
                    break;
                default:
                    break;
            }
            int length = sb.length();
            SpannableStringBuilder ssb = new SpannableStringBuilder(sb.toString());
            return ssb;
        }
    }

    public interface OnFragmentInteractionListener {
    }
}
