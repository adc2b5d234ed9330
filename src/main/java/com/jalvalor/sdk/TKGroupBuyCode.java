/*
 * Read-only view of a group-buy code record. castFromAVObject copies the stored code, owner,
 * linked deal, used flag and order number from an AVObject, and the getters expose them. Every
 * field is private with no setter, so instances are filled only through that factory.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import java.io.Serializable;
import java.util.Date;

public class TKGroupBuyCode implements Serializable {
	private static final long serialVersionUID = -1035852336942645573L;

	private String objectId;
	private String code;
	private TKUser user;
	private TKGroupBuyDetail detail;
	private Date updateAt;
	private Date createAt;
	private Boolean used;
	private String orderNo;
	
	public String getObjectId() {
		return objectId;
	}

	public String getCode() {
		return code;
	}

	public TKUser getUser() {
		return user;
	}

	public TKGroupBuyDetail getDetail() {
		return detail;
	}

	public Date getUpdateAt() {
		return updateAt;
	}
	
	public Date getCreateAt() {
		return createAt;
	}

	public Boolean isUsed() {
		return used;
	}
	
	public String getOrderNo() {
		return orderNo;
	}


	public static TKGroupBuyCode castFromAVObject(AVObject object) {
		TKGroupBuyCode code = new TKGroupBuyCode();
		
		// The stored key is codeId while the field is code.
		code.code = object.getString("codeId");
		code.objectId = object.getObjectId();
		code.createAt = object.getCreatedAt();
		code.updateAt = object.getUpdatedAt();
		
		// user and detail stay null when their pointer is missing. The user goes through
		// TKUser.getRealUser. The detail is parsed without a company, so its getCompany() is null
		// here.
		AVUser user = object.getAVUser("user");
		if (user != null) {
			code.user = TKUser.getRealUser(user);
		}
		
		AVObject detailObject = object.getAVObject("detail");
		if (detailObject != null) {
			code.detail = TKGroupBuyDetail.castFromAVObject(detailObject);
		}
		
		code.used = object.getBoolean("used");
		
		code.orderNo = object.getString("orderNo");
		
		return code;
	}
	
}
