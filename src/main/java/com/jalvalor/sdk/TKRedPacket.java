/*
 * Read-only red-packet record that castFromAVObject builds from the phone number, amount and
 * creation time of an AVObject.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.Date;

public class TKRedPacket implements Serializable {

	private static final long serialVersionUID = -1598500888126886920L;
	private String mobilePhone;
	private TKWalletDetail.TKWalletDetailType type;
	private Number amount;
	private Date createdAt;
	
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

	public static TKRedPacket castFromAVObject(AVObject object) {
		TKRedPacket red = new TKRedPacket();

		red.mobilePhone = object.getString("mobilePhone");
		// The type is always RED_PACKET rather than read from the object, so red packets reuse the
		// wallet-detail type enum.
		red.type = TKWalletDetail.TKWalletDetailType.RED_PACKET;
		red.amount = object.getNumber("amount");
		red.createdAt = object.getCreatedAt();

		return red;
	}

}
