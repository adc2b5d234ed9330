/*
 * Serializable product record with price, rating and sales fields, string lists for shops,
 * packages, tips, labels and params, and a list of customer comments. Every list starts empty
 * rather than null, so readers can iterate over a freshly built product without a null check.
 */
package com.norvifen.truckerdriver.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Product implements Serializable {

	public String objectId;
	public String iconUrl;
	public String name;
	public String des;
	public int rate;
	public Number currentPrice;
	public Number originalPrice;
	public int sellCount;

	public String brand_name;// 品牌名字

	public List<String> shops = new ArrayList<String>();
	public List<String> packages = new ArrayList<String>();
	public List<String> tips = new ArrayList<String>();
	public List<ProductComment> comments = new ArrayList<ProductComment>();
	public List<String> labels = new ArrayList<String>();
	public List<String> params = new ArrayList<String>();

	/**
	 * One customer review; its text fields start as empty strings and its image list starts empty.
	 */
	public static class ProductComment implements Serializable {
		public int rate;
		public String customerName = "";
		public String time = "";
		public String content = "";
		public List<String> imgList = new ArrayList<String>();
	}

}
