/*
 * Read-only record of an insurance purchase built by castFromAVObject. It holds the order number,
 * creation time, count, an addition flag, the linked TKInsurance and a status. Its TKOrderStatus
 * is a separate enum from the one in TKGroupBuyOrder, with the same constants.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

public class TKInsuranceOrder implements Serializable {
	private static final long serialVersionUID = 8610008344631929861L;

	public enum TKOrderStatus {
		UNPAY,
		PAYED,
		FINISHED
	}
	
	private String objectId;
	private TKInsurance detail;
	private TKOrderStatus status;
	private String orderNo;
	private Date creatAt;
	private int count;
	private boolean addition;
	
	public String getObjectId() {
		return objectId;
	}

	public TKInsurance getDetail() {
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

	public boolean isAddition() {
		return addition;
	}

	public static TKInsuranceOrder castFromAVObject(AVObject object) {
		TKInsuranceOrder order = new TKInsuranceOrder();

		order.objectId = object.getObjectId();
		order.orderNo = object.getString("orderNo");
		order.creatAt = object.getCreatedAt();
		order.count = object.getInt("count");
		// Stored under buyAddition but exposed through isAddition.
		order.addition = object.getBoolean("buyAddition");
		
		AVObject detailObject = object.getAVObject("insuranceDetail");
		if (detailObject != null) {
			order.detail = TKInsurance.castFromAVObject(detailObject);
		}
		
		String statusString = object.getString("status");
		// Same fallback as group-buy orders: an absent or unmatched status string becomes UNPAY.
		try {
			order.status = TKOrderStatus.valueOf(statusString);
		} catch (Exception e) {
			// DEFAULT Unpay
			order.status = TKOrderStatus.UNPAY;
		}
		return order;
	}

}
