/*
 * Builds a serializable wallet entry from a cloud AVObject: castFromAVObject copies its type,
 * amount, creation time and optional nested usage record, which TKWalletUsage converts in turn,
 * and the getters then return those copied values.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

public class TKWalletDetail implements Serializable {
    public enum TKWalletDetailType {PHONE_CHARGE, WITHDRAWAL, RED_PACKET, REFOUND, TASK, UNKNOWN};

    private TKWalletDetailType type;
    private Number amount;
    private Date createdAt;
    private TKWalletUsage usage;

    public TKWalletDetailType getType() {
        return type;
    }

    public Number getAmount() {
        return amount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public TKWalletUsage getUsage() {
        return usage;
    }


    public static TKWalletDetail castFromAVObject(AVObject obj) {
        TKWalletDetail rs = new TKWalletDetail();
        String typeString = obj.getString("type");
        // A null or empty type, or one matching no constant exactly, yields UNKNOWN instead of an
        // exception; valueOf is case-sensitive, so "TASK" gives TASK while "task" gives UNKNOWN.
        if (typeString == null || typeString.isEmpty())
            rs.type = TKWalletDetailType.UNKNOWN;
        else {
            try {
                rs.type = TKWalletDetailType.valueOf(typeString);
            } catch (Exception e) {
                rs.type = TKWalletDetailType.UNKNOWN;
            }
        }


        rs.amount = obj.getNumber("amount");
        rs.createdAt = obj.getCreatedAt();

        // usage stays null when the record has no nested usage object.
        if (obj.getAVObject("usage") != null)
            rs.usage = TKWalletUsage.castFromAVObject(obj.getAVObject("usage"));

        return rs;
    }

    private static final long serialVersionUID = -177737518776364607L;
}
