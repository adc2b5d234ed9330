/*
 * Serializable holder of a goods owner's company name, empty by default.
 */
package com.norvifen.truckerdriver.bean;

import java.io.Serializable;

public class GoodsOwner implements Serializable {
	public String company = "";
}
