/*
 * Holds one insurance product, made of a main cover and an additional cover, each with a name,
 * description and rate. castFromAVObject copies these from an AVObject, and TKInsuranceOrder links
 * to it as the bought product.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVObject;

import java.io.Serializable;

public class TKInsurance implements Serializable {

	private static final long serialVersionUID = 2482098537947940425L;

	private String objectId;
	private String mainName;
	private String mainDescription;
	private String additionName;
	private String additionDescription;
	private double mainRate;
	private double additionRate;

	public String getObjectId() {
		return objectId;
	}

	public String getMainName() {
		return mainName;
	}

	public String getMainDescription() {
		return mainDescription;
	}

	public String getAdditionName() {
		return additionName;
	}

	public String getAdditionDescription() {
		return additionDescription;
	}
	
	public double getMainRate() {
		return mainRate;
	}

	public double getAdditionRate() {
		return additionRate;
	}

	public static TKInsurance castFromAVObject(AVObject object) {
		TKInsurance insurance = new TKInsurance();
		insurance.objectId = object.getObjectId();
		insurance.mainName = object.getString("mainName");
		insurance.mainDescription = object.getString("mainDescription");
		insurance.additionName = object.getString("additionName");
		insurance.additionDescription = object.getString("additionDescription");
		// Rates are kept as double exactly as read; the class neither scales nor checks them.
		insurance.mainRate = object.getDouble("mainRate");
		insurance.additionRate = object.getDouble("additionRate");

		return insurance;
	}

}
