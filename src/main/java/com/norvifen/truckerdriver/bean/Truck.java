/*
 * Serializable truck record whose loadCapacity defaults to 100000000 when not set.
 */
package com.norvifen.truckerdriver.bean;

import java.io.Serializable;

public class Truck implements Serializable {
	public String name = "";
	public float loadCapacity = 100000000;
}
