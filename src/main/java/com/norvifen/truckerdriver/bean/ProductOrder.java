package com.norvifen.truckerdriver.bean;

import java.io.Serializable;

/**
 * Serializable order record. type may be null until set, and addition starts false. delivery is
 * the coal buyer's choice, 0 for pick-up and 1 for delivery.
 */
public class ProductOrder implements Serializable {
	public enum Type {
		GROUPBUY, COALTRADE, INSURANCE, TASK
	}

	public String id;
	public String tId;
	public Type type;
	public String orderNumber;
	public String produce_name;
	public int payType;
	public double price;
	public int count;
	public boolean addition = false;
	public int delivery;
}
