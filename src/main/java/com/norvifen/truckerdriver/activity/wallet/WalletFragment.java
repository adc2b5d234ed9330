/*
 * Shows the current user's balance, taken from WalletManager, and enables the withdraw and
 * phone-charge buttons only when the balance is at least 1. Button presses and the details menu
 * item go to the host's OnFragmentInteractionListener. The fragment is registered with EventBus
 * from onCreate to onDestroy, and a posted WalletEvent refreshes the balance on the main thread
 * while the fragment is visible.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.norvifen.truckerdriver.R;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;

public class WalletFragment extends BaseSupportFragment {

    private TextView mBlanceTextView;
    private Button mWithdrawButton;
    private Button mChargeButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallet, container, false);
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        mBlanceTextView = (TextView) view.findViewById(R.id.tv_blance);
        mWithdrawButton = (Button) view.findViewById(R.id.b_withdraw);
        mChargeButton = (Button) view.findViewById(R.id.b_phone_charge);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mWithdrawButton.setOnClickListener(mOnClickListener);
        mChargeButton.setOnClickListener(mOnClickListener);

        // Without this, onCreateOptionsMenu is not called and the details item never appears.
        setHasOptionsMenu(true);

        updateUi();
    }

    private void isHasBalance(boolean isHasBalance) {
        mWithdrawButton.setEnabled(isHasBalance);
        mChargeButton.setEnabled(isHasBalance);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves both buttons and picks the action by view identity.
            if (v == mWithdrawButton) {
                withdraw();
            } else if (v == mChargeButton) {
                phoneCharge();
            }
        }
    };

    private void updateUi() {
        DecimalFormat df = new DecimalFormat("#.##");
        // A wallet of 1234 cents shows as "￥12.34"; 1200 cents shows as "￥12".
        mBlanceTextView.setText("￥" + df.format(WalletManager.getUserBalance()));
        // A balance of 0.99 disables both buttons; 1.0 enables them.
        isHasBalance(WalletManager.getUserBalance() -1 >= 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so events reach this fragment only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_wallet, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isConsume = true;
        if (R.id.action_details == item.getItemId()) {
            // If no listener is returned, the item is still consumed but nothing happens.
            OnFragmentInteractionListener interactionListener = getInteractionListener(OnFragmentInteractionListener.class);
            if (interactionListener != null) {
                interactionListener.onShowDetails();
            }
        } else {
            // Other menu items fall back to default handling.
            isConsume = super.onOptionsItemSelected(item);
        }
        return isConsume;
    }

    private void withdraw() {
        OnFragmentInteractionListener interactionListener = getInteractionListener(OnFragmentInteractionListener.class);
        if (interactionListener != null) {
            interactionListener.onWithdraw();
        }
    }

    private void phoneCharge() {
        OnFragmentInteractionListener interactionListener = getInteractionListener(OnFragmentInteractionListener.class);
        if (interactionListener != null) {
            interactionListener.onPhoneCharge();
        }
    }

    /**
     * Greenrobot EventBus delivers this method on the main thread because of its name. While the
     * fragment is hidden, updates are skipped and the balance stays stale until the next event or
     * initView.
     */
    public void onEventMainThread(WalletEvent event) {
        if (isVisible()) {
            updateUi();
        }
    }

    /**
     * An empty signal: posting one only asks visible WalletFragments to re-read the balance.
     */
    public static class WalletEvent {

    }

    public interface OnFragmentInteractionListener {
        void onWithdraw();
        void onPhoneCharge();
        void onShowDetails();
    }
}
