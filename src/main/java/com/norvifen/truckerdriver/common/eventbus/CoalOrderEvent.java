/*
 * Event payload pairing a list of coal trade orders with their order status.
 */
package com.norvifen.truckerdriver.common.eventbus;

import com.jalvalor.sdk.TKCoalTradeOrder;

import java.util.List;

public class CoalOrderEvent {
	public List<TKCoalTradeOrder> datas;
	public TKCoalTradeOrder.TKOrderStatus tkOrderStatus;
}
