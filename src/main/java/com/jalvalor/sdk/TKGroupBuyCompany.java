/*
 * Holds one group-buy company and fetches its deals. castFromAVObject builds the company from an
 * AVObject and attaches the TKGroupBuyType it was queried under. queryGroupBuyDetails then uses
 * the company's objectId to load matching TKGroupBuyDetail rows in the background, and links each
 * one back to this company. The query depends on the objectId that the factory sets.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.jalvalor.sdk.callback.TKQueryCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TKGroupBuyCompany implements Serializable {

	private static final long serialVersionUID = 3581520678907588965L;

	private String objectId;
	private String name;
	private String description;
	private TKFile icon;
	private int star;
	private String phoneNumber;
	private TKGroupBuyType type;

	public String getObjectId() {
		return objectId;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public TKFile getIcon() {
		return icon;
	}

	public int getStar() {
		return star;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public TKGroupBuyType getType() {
		return type;
	}

	/**
	 * type is passed in rather than read from the object, so the caller decides which category the
	 * company belongs to.
	 */
	public static TKGroupBuyCompany castFromAVObject(AVObject object, TKGroupBuyType type) {
		TKGroupBuyCompany company = new TKGroupBuyCompany();

		company.objectId = object.getObjectId();
		company.name = object.getString("name");
		company.description = object.getString("description");
		company.icon = TKFile.getTKFile(object, "icon");
		company.star = object.getInt("star");
		company.phoneNumber = object.getString("phoneNumber");
		company.type = type;

		return company;
	}
	
	public void queryGroupBuyDetails(final TKQueryCallback<TKGroupBuyDetail> callback) {
		AVQuery<AVObject> query = AVQuery.getQuery("TKGroupBuyDetail");
		// Matches details whose company pointer refers to this company, built from objectId alone
		// without fetching the company.
		query.whereEqualTo("company", AVObject.createWithoutData("TKGroupBuyCompany", objectId));
		// Loads the data referenced by pictures along with each detail, so castFromAVObject can
		// wrap it.
		query.include("pictures");
		
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> objects, AVException e) {
				// The callback always gets a list, empty when the query failed or matched nothing,
				// together with the exception as received.
				List<TKGroupBuyDetail> groupBuyDetails = new ArrayList<TKGroupBuyDetail>();

				if (objects != null) {
					for (AVObject object : objects) {
						// Null entries are skipped rather than parsed.
						if (object != null) {
							TKGroupBuyDetail detail = TKGroupBuyDetail.castFromAVObject(object, TKGroupBuyCompany.this);
							groupBuyDetails.add(detail);
						}
					}
				}

				callback.internalDone0(groupBuyDetails, e);
			}
			
		});
	}
}
