/*
 * Holds a single image string for a message, with a getter and setter.
 */
package com.norvifen.truckerdriver.fragment.ForumDetail;

public class imgItem {
	String sendmsgImage;

	public String getSendmsgImage() {
		return sendmsgImage;
	}

	public void setSendmsgImage(String sendmsgImage) {
		this.sendmsgImage = sendmsgImage;
	}
}
