/*
 * Static helpers for wallet data: the current user's balance, converted from cents, and a set of
 * bank cards. The cards are cached in a static field and stored in preferences as serialized
 * strings under a key ending in the user's trimmed phone number. getBankcardSet loads the set
 * once, addBankCard updates both the cache and the stored strings, and clearBankCard drops the
 * cache so the next read reloads it.
 */
package com.norvifen.truckerdriver.activity.wallet;

import com.norvifen.truckerdriver.activity.wallet.pojo.BankCard;
import com.norvifen.truckerdriver.utils.ObjectSerializerHelper;
import com.norvifen.truckerdriver.utils.SPUtils;
import com.jalvalor.sdk.TKUser;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class WalletManager {

    private static Set<BankCard> mBankCardSet;
    private static final String KEY_BANK_CARDS = "key_bank_cards";

    public static float getUserBalance() {
        TKUser user = TKUser.getCurrentUser();
        // wallet is stored in cents
        return user.getWallet().intValue() / 100.0f;
    }

    public static Set<BankCard> getBankcardSet() {
        // The cached set is returned even if the current user has changed; clearBankCard must be
        // called to reload.
        if (mBankCardSet != null) {
            return mBankCardSet;
        }
        Set<String> bankCardStrSet = SPUtils.instance().getStringSet(KEY_BANK_CARDS + TKUser.getCurrentUser().getMobilePhoneNumber().toString().trim(), null);
        // The set is created even when nothing is stored, so later calls skip the preferences
        // read.
        mBankCardSet = new HashSet<BankCard>();
        if (bankCardStrSet != null && bankCardStrSet.size() > 0) {
            int i = bankCardStrSet.size();
            Iterator<String> ii = bankCardStrSet.iterator();
            while (ii.hasNext()) {
                // Each stored string is deserialized back into a BankCard.
                mBankCardSet.add((BankCard) ObjectSerializerHelper.stringToObject(ii.next()));
            }
        }
        return mBankCardSet;
    }

    public static boolean addBankCard(BankCard bankCard) {
        if (bankCard == null) {
            return false;
        }
        Set<BankCard> bankCardSet = getBankcardSet();
        // This changes the cached set that getBankcardSet hands out.
        bankCardSet.add(bankCard);

        Set<String> bankCardStrSet = SPUtils.instance().getStringSet(KEY_BANK_CARDS + TKUser.getCurrentUser().getMobilePhoneNumber().toString().trim(), null);
        // copy before modifying the set returned by preferences
        if (bankCardStrSet == null) {
            bankCardStrSet = new HashSet<String>();
        } else {
            bankCardStrSet = new HashSet<String>(bankCardStrSet);
        }
        // The card is stored as its serialized string, so an identical serialization adds no new
        // entry.
        bankCardStrSet.add(ObjectSerializerHelper.objectToString((Object) bankCard));
        SPUtils.instance().putStringSet(KEY_BANK_CARDS + TKUser.getCurrentUser().getMobilePhoneNumber().toString().trim(), bankCardStrSet);
        return true;
    }

    public static void clearBankCard() {
        // The next getBankcardSet call reloads from preferences using the current user's phone
        // number.
        mBankCardSet = null;
    }
}
