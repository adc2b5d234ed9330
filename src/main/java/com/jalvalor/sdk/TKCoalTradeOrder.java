/*
 * Turns a cloud order record into a serializable coal order. castFromAVObject copies the order
 * number, creation time and count, converts the linked coalTradeDetail record when there is one,
 * and reads the status by enum name.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

/**
 * A coal order: a row of the shared TKOrder class with type COALTRADE. Rows are made by the pay
 * server.
 */
public class TKCoalTradeOrder implements Serializable {
    private static final long serialVersionUID = 6311924788342001327L;

    /**
     * The stored status text must match these constant names exactly, so renaming a constant
     * changes which stored values parse.
     */
    public enum TKOrderStatus {
        UNPAY,
        PAYED,
        FINISHED
    }

    private TKCoalTradeDetail detail;
    private TKOrderStatus status;
    private String orderNo;
    private Date creatAt;
    private int count;

    public TKCoalTradeDetail getDetail() {
        return detail;
    }

    public TKOrderStatus getStatus() {
        return status;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public Date getCreatAt() {
        return creatAt;
    }

    public int getCount() {
        return count;
    }

    public static TKCoalTradeOrder castFromAVObject(AVObject object) {
        TKCoalTradeOrder order = new TKCoalTradeOrder();
        order.orderNo = object.getString("orderNo");
        order.creatAt = object.getCreatedAt();
        order.count = object.getInt("count");

        // When the record has no linked detail, detail stays null, so callers of getDetail must
        // check for null.
        AVObject detailObject = object.getAVObject("coalTradeDetail");
        if (detailObject != null) {
            order.detail = TKCoalTradeDetail.castFromAVObject(detailObject);
        }

        // A missing or unknown status reads as unpaid.
        try {
            // valueOf is case-sensitive, so a stored "payed" falls to the catch and reads as
            // UNPAY.
            order.status = TKOrderStatus.valueOf(object.getString("status"));
        } catch (Exception e) {
            order.status = TKOrderStatus.UNPAY;
        }
        return order;
    }
}
