/*
 * Describes one group-buy deal: prices, sales count, texts, buy and refund flags, sellers and
 * pictures. castFromAVObject copies the plain fields and parses each seller from a '#'-separated
 * string into a nested TKSeller. It also wraps each stored AVFile in a TKFile. The company link is
 * set only when the caller passes one, as TKGroupBuyCompany does; the one-argument overload leaves
 * it null.
 */
package com.jalvalor.sdk;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TKGroupBuyDetail implements Serializable {
	private static final long serialVersionUID = 3563345219350310523L;

	private String objectId;
	private String name;
	private int star;
	private int sold;
	private Number orgPrice;
	private Number price;
	private TKFile icon;
	private String description;
	private String content;
	private String parameters;
	private String notice;
	private Boolean allowBuy;
	private Boolean allowRefund;
	private TKGroupBuyCompany company;

	/**
	 * Both lists start empty and only castFromAVObject appends to them, so a detail with no stored
	 * sellers or pictures returns an empty list, never null. The getters hand out these lists
	 * themselves.
	 */
	private List<TKSeller> sellers = new ArrayList<TKSeller>();
	private List<TKFile> pictures = new ArrayList<TKFile>();

	public String getName() {
		return name;
	}

	public String getObjectId() {
		return objectId;
	}
	
	public int getStar() {
		return star;
	}

	public int getSold() {
		return sold;
	}

	public Number getOrgPrice() {
		return orgPrice;
	}

	public Number getPrice() {
		return price;
	}

	public TKFile getIcon() {
		return icon;
	}

	public String getDescription() {
		return description;
	}

	public String getContent() {
		return content;
	}

	public String getParameters() {
		return parameters;
	}

	public String getNotice() {
		return notice;
	}

	public Boolean isAllowBuy() {
		return allowBuy;
	}

	public Boolean isAllowRefund() {
		return allowRefund;
	}

	public List<TKSeller> getSellers() {
		return sellers;
	}
	
	public TKGroupBuyCompany getCompany() {
		return company;
	}

	public List<TKFile> getPictures() {
		return pictures;
	}

	public static TKGroupBuyDetail castFromAVObject(AVObject object){
		// Used by codes and orders, which have no company at hand.
		return castFromAVObject(object, null);
	}
	
	public static TKGroupBuyDetail castFromAVObject(AVObject object, TKGroupBuyCompany company) {
		TKGroupBuyDetail groupBuy = new TKGroupBuyDetail();

		groupBuy.objectId = object.getObjectId();
		groupBuy.name = object.getString("name");
		groupBuy.content = object.getString("content");
		groupBuy.description = object.getString("description");
		groupBuy.parameters = object.getString("parameters");
		groupBuy.icon = TKFile.getTKFile(object, "icon");
		groupBuy.orgPrice = object.getNumber("orgPrice");
		groupBuy.price = object.getNumber("price");
		groupBuy.sold = object.getInt("sold");
		groupBuy.star = object.getInt("star");
		groupBuy.notice = object.getString("notice");
		
		groupBuy.company = company;
		
		groupBuy.allowBuy = object.getBoolean("allowBuy");
		groupBuy.allowRefund = object.getBoolean("allowRefund");
		List<String> sellers = object.getList("sellers");

		// name#phoneNumber#location#address
		if (sellers != null) {
			for (String item : sellers) {
				// String.split drops trailing empty parts, so 'A#123#116.40,39.90#' gives three
				// parts and that seller is skipped. Parts beyond the fourth are ignored. For
				// 'A#123#116.40,39.90#Main St' the third part becomes a TKPoint with longitude
				// 116.40 and latitude 39.90.
				String[] split = item.split("#");
				if (split.length >= 4) {
					TKSeller seller = new TKSeller(split[0], split[1],
							split[2], split[3]);
					groupBuy.sellers.add(seller);
				}
			}
		}

		// Each element is treated as an AVFile, and wrapping keeps the order of the stored list.
		List<AVFile> pictures = object.getList("pictures");
		if (pictures != null) {
			for (AVFile picture : pictures) {
				TKFile file = new TKFile(picture);
				groupBuy.pictures.add(file);
			}
		}

		return groupBuy;
	}

	public static class TKSeller implements Serializable {
		private static final long serialVersionUID = -4471811438048034108L;
		
		public String name;
		public String phoneNumber;
		public TKPoint location;
		public String address;

		/**
		 * location is parsed as 'longitude,latitude'; a missing or malformed value gives the point
		 * 0,0.
		 */
		public TKSeller(String name, String phoneNumber, String location,
				String address) {
			super();
			this.name = name;
			this.phoneNumber = phoneNumber;
			this.location = new TKPoint(location);
			this.address = address;
		}
	}
}
