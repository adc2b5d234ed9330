/*
 * Event payload carrying a list of group-buy orders together with the history category they belong
 * to. Both values come from the two-argument constructor or from the setters, and the list is
 * stored without copying.
 */
package com.norvifen.truckerdriver.common.eventbus;

import com.norvifen.truckerdriver.fragment.GroupBuyHistoryFragment.GroupBuyHistoryCategory;
import com.jalvalor.sdk.TKGroupBuyOrder;

import java.util.ArrayList;

public class GroupBuyOrderEvent {
	private ArrayList<TKGroupBuyOrder> datas;
	private GroupBuyHistoryCategory status;

	/**
	 * Leaves both the list and the category null until the setters are called.
	 */
	public GroupBuyOrderEvent() {

	}

	public GroupBuyOrderEvent(GroupBuyHistoryCategory status, ArrayList<TKGroupBuyOrder> datas) {
		this.status = status;
		this.datas = datas;
	}

	public ArrayList<TKGroupBuyOrder> getDatas() {
		return datas;
	}

	public void setDatas(ArrayList<TKGroupBuyOrder> datas) {
		this.datas = datas;
	}

	public GroupBuyHistoryCategory getStatus() {
		return status;
	}

	public void setStatus(GroupBuyHistoryCategory status) {
		this.status = status;
	}
}
