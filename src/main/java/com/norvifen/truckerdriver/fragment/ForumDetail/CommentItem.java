/*
 * Holds the display data for one comment row: avatar URL, a portrait resource id, a label drawable
 * id, the author name, the publish day and time, and the text. The label can be set as a raw
 * resource id, from a one-letter category code, or from an SDK role, and both lookups fall back to
 * the owner label.
 */
package com.norvifen.truckerdriver.fragment.ForumDetail;

import com.norvifen.truckerdriver.R;
import com.jalvalor.sdk.TKUser;

public class CommentItem {
	/**
	 * String fields start as empty strings, so getters return null only if a setter was given
	 * null.
	 */
	String itemHeadURL = "";
	int itemPortrait;
	int itemPortraitLabel;
	String itemName = "";
	String itemPubDay = "";
	String itemPubTime = "";
	String itemContent = "";

	public String getItemHeadURL() {
		return itemHeadURL;
	}

	public void setItemHeadURL(String itemHeadURL) {
		this.itemHeadURL = itemHeadURL;
	}

	public int getItemPortrait() {
		return itemPortrait;
	}

	public void setItemPortrait(int itemPortrait) {
		this.itemPortrait = itemPortrait;
	}

	public int getItemPortraitLabel() {
		return itemPortraitLabel;
	}

	public void setItemPortraitLabel(int itemPortraitLabel) {
		this.itemPortraitLabel = itemPortraitLabel;
	}
	
	/**
	 * "H" maps to owner, "J" to family and "S" to driver; any other code falls to the owner label.
	 * A null category throws NullPointerException, because a string switch calls hashCode on it.
	 */
	public void setItemPortraitLabel(String category){
		switch (category){
		case "H":
			this.itemPortraitLabel=R.drawable.label_owner;
			break;
		case "J":
			this.itemPortraitLabel=R.drawable.label_family;
			break;
		case "S":
			this.itemPortraitLabel=R.drawable.label_driver;
			break;
		default:
			this.itemPortraitLabel=R.drawable.label_owner;
			break;
		}
	}
	
	/**
	 * ANONYMOUS maps to the family label, and any role not listed maps to owner. A null role
	 * throws NullPointerException when the enum switch reads its ordinal.
	 */
	public void setItemPortraitLabel(TKUser.TKRole role){
		switch (role){
		case GOODSOWNER:
			this.itemPortraitLabel=R.drawable.label_owner;
			break;
		case ANONYMOUS:
			this.itemPortraitLabel=R.drawable.label_family;
			break;
		case TRUCKER:
			this.itemPortraitLabel=R.drawable.label_driver;
			break;
		default:
			this.itemPortraitLabel=R.drawable.label_owner;
			break;
		}
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getItemPubDay() {
		return itemPubDay;
	}

	public void setItemPubDay(String itemPubDay) {
		this.itemPubDay = itemPubDay;
	}

	public String getItemPubTime() {
		return itemPubTime;
	}

	public void setItemPubTime(String itemPubTime) {
		this.itemPubTime = itemPubTime;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

}
