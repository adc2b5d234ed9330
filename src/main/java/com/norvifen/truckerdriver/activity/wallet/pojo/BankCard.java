/*
 * An immutable bank card of bank, holder and number, compared by all three values.
 */
package com.norvifen.truckerdriver.activity.wallet.pojo;

import java.io.Serializable;

/**
 * A saved bank card. Two cards with the same bank, holder and number are equal.
 */
public class BankCard implements Serializable {
    private final String bankName;
    private final String userName;
    private final String cardNum;

    public BankCard(String bankName, String userName, String cardNum) {
        this.bankName = bankName;
        this.userName = userName;
        this.cardNum = cardNum;
    }

    public String getBankName() {
        return bankName;
    }

    public String getUserName() {
        return userName;
    }

    public String getCardNum() {
        return cardNum;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BankCard)) {
            return false;
        }
        BankCard other = (BankCard) o;
        // String.valueOf turns null into "null". Two null fields therefore match, and a null field
        // also matches the text "null".
        return String.valueOf(bankName).equals(String.valueOf(other.bankName))
                && String.valueOf(userName).equals(String.valueOf(other.userName))
                && String.valueOf(cardNum).equals(String.valueOf(other.cardNum));
    }

    @Override
    public int hashCode() {
        // Uses the same "null" spelling as equals, so equal cards always give equal hashes. For
        // example, bank A, holder B and no number hash as "A|B|null".
        return (bankName + "|" + userName + "|" + cardNum).hashCode();
    }
}
