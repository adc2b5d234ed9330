/*
 * Holds one forum post for a list: the SDK article, the author's portrait, label, name and id, the
 * time, province and text, a link preview, attached images, repost, like and comment counts, and
 * the follow flag. It extends Fragment and implements Serializable, but the code here uses it only
 * through getters and setters. The name and time start as Chinese placeholder text, and only the
 * name placeholder comes back when null is set. The image list is created on demand, so
 * getItemPic() never returns null.
 */
package com.norvifen.truckerdriver.fragment.ForumDetail;

import android.app.Fragment;

import com.norvifen.truckerdriver.R;
import com.norvifen.truckerdriver.widget.image.ImageInfo;
import com.jalvalor.sdk.TKArticle;

import java.io.Serializable;
import java.util.ArrayList;

public class ForumItem extends Fragment implements Serializable{
	/**
	 * Kept beside the copied display fields; the setters here never write the article back into
	 * those fields or read fields from it.
	 */
	TKArticle tkArticle;

	String itemPortrait;
	String releaseURL;

	int itemPortraitLabel;

	/**
	 * setItemName(null) restores this placeholder, but setItemPubTime(null) stores null and the
	 * placeholder time is lost.
	 */
	String itemName = "匿名";
	String itemPubTime = "未知时间";
	String itemProvince = "";
	String itemContent = "";
	String itemAuthorObjectID = "";
	
	String urlPreviewContent;
	String urlPreviewImgURL;

	/**
	 * Stays null until setItemPic or one of the getItemPic overloads runs.
	 */
	ArrayList<ImageInfo> itemPic;

	int transmit;
	/**
	 * The like flag and praiseNum are set separately, and no setter keeps the count in step with
	 * the flag.
	 */
	boolean praise;
	int praiseNum;
	

	int commentNum;
	

	boolean follow = false;
	
	
	
	public String getUrlPreviewImgURL() {
		return urlPreviewImgURL;
	}

	public void setUrlPreviewImgURL(String urlPreviewImgURL) {
		this.urlPreviewImgURL = urlPreviewImgURL;
	}

	public String getUrlPreviewContent() {
		return urlPreviewContent;
	}

	public void setUrlPreviewContent(String urlPreviewContent) {
		this.urlPreviewContent = urlPreviewContent;
	}

	public String getReleaseURL() {
		return releaseURL;
	}

	public void setReleaseURL(String releaseURL) {
		this.releaseURL = releaseURL;
	}

	public TKArticle getTkArticle() {
		return tkArticle;
	}

	public void setTkArticle(TKArticle tkArticle) {
		this.tkArticle = tkArticle;
	}

	public String getItemAuthorObjectID() {
		return itemAuthorObjectID;
	}

	public void setItemAuthorObjectID(String itemAuthorObjectID) {
		this.itemAuthorObjectID = itemAuthorObjectID;
	}

	/**
	 * The empty list created here is kept in the field, so a caller can add images to the returned
	 * list and they stay on this item.
	 */
	public ArrayList<ImageInfo> getItemPic() {
		if (itemPic == null) {
			itemPic = new ArrayList<ImageInfo>();
		}
		return itemPic;
	}


	public void setItemPic(ArrayList<ImageInfo> itemPic) {
		this.itemPic = itemPic;
	}


	/**
	 * Despite its name, this replaces the stored list with the argument, or with a new empty list
	 * when given null, and returns what it stored.
	 */
	public ArrayList<ImageInfo> getItemPic(ArrayList<ImageInfo> imgUrlList) {
		if (imgUrlList == null) {
			itemPic = new ArrayList<ImageInfo>();
		} else {
			itemPic = imgUrlList;
		}
		return itemPic;
	}

		public void setItemPortraitLabel(int itemPortraitLabel) {
		this.itemPortraitLabel = itemPortraitLabel;
	}
	
	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		if (itemName != null) {
			this.itemName = itemName;
		}else{
			this.itemName = "匿名";
		}
	}

	public String getItemPubTime() {
		return itemPubTime;
	}

	public void setItemPubTime(String itemPubTime) {
		this.itemPubTime = itemPubTime;
	}

	public String getItemProvince() {
		return itemProvince;
	}

	public void setItemProvince(String itemProvince) {
		this.itemProvince = itemProvince;
	}

	public String getItemContent() {
		return itemContent;
	}

	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}

	public boolean isFollow() {
		return follow;
	}

	public void setFollow(boolean follow) {
		this.follow = follow;
	}

	public int getTransmit() {
		return transmit;
	}

	public void setTransmit(int transmit) {
		this.transmit = transmit;
	}

	public boolean isPraise() {
		return praise;
	}

	public void setPraise(boolean praise) {
		this.praise = praise;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public String getItemPortrait() {
		return itemPortrait;
	}

	public void setItemPortrait(String itemPortrait) {
		this.itemPortrait = itemPortrait;
	}

	public int getItemPortraitLabel() {
		return itemPortraitLabel;
	}

	/**
	 * Same mapping as CommentItem: "H" owner, "J" family, "S" driver, anything else owner; a null
	 * code throws NullPointerException.
	 */
	public void setItemPortraitLabel(String category) {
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
	 * Includes only the name, portrait, time and content.
	 */
	@Override
	public String toString() {
		return "itemName:"+itemName+",itemPortrait:"+itemPortrait+",itemPubTime"+itemPubTime
				+",itemContent"+itemContent;
	}

}
