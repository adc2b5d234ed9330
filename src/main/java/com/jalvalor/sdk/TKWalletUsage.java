/*
 * Converts a cloud AVObject describing how wallet money was spent into a serializable record.
 * castFromAVObject chooses which extra fields to read from the parsed type, so a phone charge
 * carries only a mobile number and a withdrawal only bank details.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

public class TKWalletUsage implements Serializable {
    public enum TKWalletUsageStatus {PROCESS, SUCCESS, FAIL};

    private String mobilePhone;
    private TKWalletDetail.TKWalletDetailType type;
    private Number amount;
    private Date createdAt;
    private String bankName;
    private String bankCardNumber;
    private String bankUserName;
    private TKWalletUsageStatus status;

    public String getMobilePhone() {
        return mobilePhone;
    }

    public TKWalletDetail.TKWalletDetailType getType() {
        return type;
    }

    public Number getAmount() {
        return amount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankUserName() {
        return bankUserName;
    }

    public TKWalletUsageStatus getStatus() {
        return status;
    }

    public static TKWalletUsage castFromAVObject(AVObject obj) {
        TKWalletUsage rs = new TKWalletUsage();
        String typeString = obj.getString("type");
        // There is no empty check here: a missing type makes valueOf throw, and the catch turns
        // both that case and any unmatched name into UNKNOWN.
        try {
            rs.type = TKWalletDetail.TKWalletDetailType.valueOf(typeString);
        } catch (Exception e) {
            rs.type = TKWalletDetail.TKWalletDetailType.UNKNOWN;
        }
        // Types other than PHONE_CHARGE and WITHDRAWAL, UNKNOWN included, read none of these
        // fields, so mobilePhone and all bank fields stay null.
        if (rs.type == TKWalletDetail.TKWalletDetailType.PHONE_CHARGE) {
            rs.mobilePhone = obj.getString("mobilePhone");
        } else if(rs.type == TKWalletDetail.TKWalletDetailType.WITHDRAWAL) {
            rs.bankCardNumber = obj.getString("bankCardNumber");
            rs.bankName = obj.getString("bankName");
            rs.bankUserName = obj.getString("bankUserName");
        }

        // A missing or unrecognised status, for example "DONE", is recorded as FAIL rather than
        // left null.
        try {
            rs.status = TKWalletUsageStatus.valueOf(obj.getString("status"));
        } catch (Exception e) {
            rs.status = TKWalletUsageStatus.FAIL;
        }

        rs.amount = obj.getNumber("amount");
        rs.createdAt = obj.getCreatedAt();

        return rs;
    }

    private static final long serialVersionUID = 4663631230766331515L;
}
