package com.norvifen.truckerdriver.activity.wallet;

import com.norvifen.truckerdriver.activity.wallet.pojo.BankCard;

/**
 * Hosts the wallet fragments: balance, withdraw (with the bank card choice), phone charge and
 * details.
 */
public class WalletActivity extends BaseSupportActivity implements WalletFragment.OnFragmentInteractionListener,
        SelectBankcardFragment.OnFragmentInteractionListener, AddBankcardFragment.OnFragmentInteractionListener,
        WalletDetailFragment.OnFragmentInteractionListener {

    @Override
    public void onWithdraw() {
    }

    @Override
    public void onPhoneCharge() {
    }

    @Override
    public void onShowDetails() {
    }

    @Override
    public void addBankCard() {
    }

    @Override
    public void selectBankCard(BankCard bankCard) {
    }

    @Override
    public void onAddBankCard(BankCard bankCard, boolean success) {
    }

}
