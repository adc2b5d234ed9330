/*
 * Represents a group-buy category and loads the companies in it. castFromAVObject reads the
 * category's fields and turns the stored type string into WEB or LOCAL. queryGroupBuyCompanies
 * finds every company whose groupBuyType pointer matches this objectId, and builds each with this
 * instance as its type. The query therefore needs an object produced by castFromAVObject.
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

public class TKGroupBuyType implements Serializable {

	private static final long serialVersionUID = -7309358232019022092L;

	/**
	 * Only parsed and exposed here; no code in this class acts on it.
	 */
	public enum TKGroupActionType {
		WEB, LOCAL
	}

	private String objectId;
	private String name;
	private String description;
	private TKFile icon;
	private TKGroupActionType type;
	private String value;
	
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

	public TKGroupActionType getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
	
	public static TKGroupBuyType castFromAVObject(AVObject object) {
		TKGroupBuyType groupBuyType = new TKGroupBuyType();

		groupBuyType.objectId = object.getObjectId();
		groupBuyType.icon = TKFile.getTKFile(object, "icon");
		groupBuyType.description = object.getString("description");
		groupBuyType.name = object.getString("name");
		// Any type that is not exactly WEB or LOCAL falls back to LOCAL, including null or lower
		// case such as 'web'.
		try {
			groupBuyType.type = TKGroupActionType.valueOf(object.getString("type"));
		} catch (Exception e) {
			groupBuyType.type = TKGroupActionType.LOCAL;
		}
		groupBuyType.value = object.getString("value");
		
		return groupBuyType;
	}

	public void queryGroupBuyCompanies(final TKQueryCallback<TKGroupBuyCompany> callback) {
		AVQuery<AVObject> query = AVQuery.getQuery("TKGroupBuyCompany");
		query.whereEqualTo("groupBuyType", AVObject.createWithoutData("TKGroupBuyType", objectId));
		
		query.findInBackground(new FindCallback<AVObject>() {

			@Override
			public void done(List<AVObject> objects, AVException e) {
				// The callback receives a list in every case, empty when objects is null, plus the
				// exception as given. Null entries are skipped.
				List<TKGroupBuyCompany> groupBuyCompanies = new ArrayList<TKGroupBuyCompany>();

				if (objects != null) {
					for (AVObject object : objects) {
						if (object != null) {
							TKGroupBuyCompany company = TKGroupBuyCompany.castFromAVObject(object, TKGroupBuyType.this);
							groupBuyCompanies.add(company);
						}
					}
				}

				callback.internalDone0(groupBuyCompanies, e);
			}
			
		});
	}

}
