/*
 * Serializable named point given as latitude and longitude, with an empty default name.
 */
package com.norvifen.truckerdriver.bean;

import java.io.Serializable;

public class Position implements Serializable {
	public String name = "";
	public double latitude;
	public double longitude;
}
