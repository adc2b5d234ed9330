/*
 * Refresh event with an optional message, which stays null when built without one.
 */
package com.norvifen.truckerdriver.common.eventbus;

public class RefreshEvent {

	private String mMsg = null;

	public RefreshEvent() {
	};

	public RefreshEvent(String msg) {
		this.mMsg = msg;
	}

	public String getmMsg() {
		return mMsg;
	}

	public void setmMsg(String mMsg) {
		this.mMsg = mMsg;
	}
}
