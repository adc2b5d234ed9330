/*
 * Pairs a payment type's display name with an Android resource id.
 */
package com.norvifen.truckerdriver.bean;

public class PayType {
	public String name;
	public int resId;
}
