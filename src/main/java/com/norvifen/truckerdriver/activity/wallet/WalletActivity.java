/*
 * Routes the wallet fragments' callbacks to fragment transactions in one container. WalletFragment
 * is added once without a back-stack entry. Every other screen replaces it through showFragment
 * and is pushed on the back stack, so back returns to the previous screen. Withdraw uses the tag
 * "withdraw", so a card that is picked or newly added can be handed to an existing
 * WithdrawFragment. Finishing a withdraw or a charge refreshes the user, which then posts a
 * WalletEvent.
 */
package com.norvifen.truckerdriver.activity.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.activity.wallet.pojo.BankCard;
import com.jalvalor.sdk.TKUser;
import com.jalvalor.sdk.callback.TKCallback;

import de.greenrobot.event.EventBus;

import java.util.Set;

/**
 * Hosts the wallet fragments: the balance first, then withdraw (a saved or newly added bank card,
 * SMS code, amount), phone charge and details, each pushed on the back stack.
 */
public class WalletActivity extends BaseSupportActivity implements WalletFragment.OnFragmentInteractionListener,
        SelectBankcardFragment.OnFragmentInteractionListener, AddBankcardFragment.OnFragmentInteractionListener,
        WithdrawFragment.OnFragmentInteractionListener, PhoneChargeFragment.OnFragmentInteractionListener,
        WalletDetailFragment.OnFragmentInteractionListener {
    private static final String TAG_WITHDRAW = "withdraw";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        // On re-creation the fragment manager restores the fragments itself, so adding
        // WalletFragment again would put a second one in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_wallet_container, new WalletFragment()).commit();
        }
    }

    private void showFragment(Fragment fragment, String tag) {
        // A null tag gives an untagged entry, which can only be popped by position or together
        // with everything else.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_wallet_container, fragment, tag)
                .addToBackStack(tag).commit();
    }

    /**
     * Re-reads the user, so the balance is current, and then tells WalletFragment.
     */
    private void refreshWallet() {
        TKUser.refresh(new TKCallback() {
            @Override
            public void onSuccess() {
                // Posted only when the refresh succeeds. On failure no event goes out and the
                // balance stays as shown.
                EventBus.getDefault().post(new WalletFragment.WalletEvent());
            }

            @Override
            public void onFail(String reason) {
            }
        });
    }

    @Override
    public void onWithdraw() {
        // With no saved card the user picks or adds one first.
        Set<BankCard> cards = WalletManager.getBankcardSet();
        if (cards.isEmpty()) {
            showFragment(new SelectBankcardFragment(), null);
        } else {
            // The card used is the first one the set's iterator yields.
            showFragment(WithdrawFragment.newInstance(cards.iterator().next()), TAG_WITHDRAW);
        }
    }

    @Override
    public void onPhoneCharge() {
        showFragment(new PhoneChargeFragment(), null);
    }

    @Override
    public void onShowDetails() {
        showFragment(new WalletDetailFragment(), null);
    }

    @Override
    public void addBankCard() {
        showFragment(new AddBankcardFragment(), null);
    }

    @Override
    public void selectBankCard(BankCard bankCard) {
        FragmentManager fm = getSupportFragmentManager();
        WithdrawFragment withdrawFragment = (WithdrawFragment) fm.findFragmentByTag(TAG_WITHDRAW);
        // Take the path withdraw, then select, then add. Popping to the "withdraw" entry with
        // flags 0 keeps that entry and drops the select and add screens. The existing
        // WithdrawFragment shows again and then receives the card.
        if (withdrawFragment != null) {
            fm.popBackStackImmediate(TAG_WITHDRAW, 0);
            withdrawFragment.setBankCard(bankCard);
        } else {
            // With no withdraw screen, every back-stack entry is popped back to WalletFragment and
            // a new WithdrawFragment is pushed, so back from it goes to the balance.
            fm.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showFragment(WithdrawFragment.newInstance(bankCard), TAG_WITHDRAW);
        }
    }

    @Override
    public void onAddBankCard(BankCard bankCard, boolean success) {
        // The success flag is not checked, so the card is treated as picked either way.
        selectBankCard(bankCard);
    }

    @Override
    public void onSelectBankCard() {
        showFragment(new SelectBankcardFragment(), null);
    }

    @Override
    public void onWithdrawSuccess() {
        // Pops every entry, so WalletFragment, the only fragment not on the back stack, shows
        // again.
        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        refreshWallet();
    }

    @Override
    public void onChargeFinish(boolean success) {
        refreshWallet();
    }
}
