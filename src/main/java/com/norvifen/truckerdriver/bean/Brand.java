/*
 * Serializable brand record holding display fields and the names of its listed products.
 */
package com.norvifen.truckerdriver.bean;

import java.io.Serializable;
import java.util.List;

public class Brand implements Serializable {
	public String iconUrl;
	public String name;
	public String des;
	public float likePercent;
	public int rate;
	public int groupbuyCount;
	public List<String> products;
}
