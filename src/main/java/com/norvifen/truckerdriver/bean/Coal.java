/*
 * Product subclass adding coal quality readings, each kept as a string, plus power, type and tech
 * descriptions.
 */
package com.norvifen.truckerdriver.bean;

public class Coal extends Product {
	public String cinder;
	public String total_moisture;
	public String internal_moisture;
	public String ash;
	public String volatilization;
	public String fixed_carbon;
	public String sulfur;
	public String power;

	public String powerDes;
	public String type;
	public String tech;
}
