/*
 * Read-only record of a group-buy purchase, filled from an AVObject by castFromAVObject. It holds
 * the order number, creation time, quantity, the bought deal, and a payment status parsed into
 * TKOrderStatus.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

public class TKGroupBuyOrder implements Serializable {
	private static final long serialVersionUID = -2593650240240943653L;

	public enum TKOrderStatus {
		UNPAY,
		PAYED,
		FINISHED
	}
	
	private String objectId;
	private TKGroupBuyDetail detail;
	private TKOrderStatus status;
	private String orderNo;
	private Date creatAt;
	private int count;
	
	public String getObjectId() {
		return objectId;
	}

	public TKGroupBuyDetail getDetail() {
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

	public static TKGroupBuyOrder castFromAVObject(AVObject object) {
		TKGroupBuyOrder order = new TKGroupBuyOrder();

		order.objectId = object.getObjectId();
		order.orderNo = object.getString("orderNo");
		order.creatAt = object.getCreatedAt();
		order.count = object.getInt("count");
		
		// The deal is parsed without a company, so its getCompany() is null.
		AVObject detailObject = object.getAVObject("groupBuyDetail");
		if (detailObject != null) {
			order.detail = TKGroupBuyDetail.castFromAVObject(detailObject);
		}
		
		String statusString = object.getString("status");
		// valueOf needs the exact constant name. A missing status (which throws
		// NullPointerException) or one spelled differently, such as 'payed', falls back to UNPAY.
		try {
			order.status = TKOrderStatus.valueOf(statusString);
		} catch (Exception e) {
			// DEFAULT Unpay
			order.status = TKOrderStatus.UNPAY;
		}
		return order;
	}

}
