/*
 * Keeps one process-wide list of insurance items in a static field and prices an item from its
 * coverage and rates. setmInsurances replaces the list, getInsurances creates an empty list on
 * first use, and getDefaultInsurance returns the first entry, or null when the list is empty. Both
 * list accessors are synchronized on the class.
 */
package com.norvifen.truckerdriver.business.insurance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InsuranceManager {

	private static List<InsuranceItem> mInsurances;

	/**
	 * The old list is cleared before being replaced, so any caller still holding it sees it
	 * emptied. Passing null leaves the field null until getInsurances recreates an empty list.
	 */
	public synchronized static void setmInsurances(ArrayList<InsuranceItem> list) {
		if (mInsurances != null)
			mInsurances.clear();

		mInsurances = list;
	}

	public synchronized static List<InsuranceItem> getInsurances() {
		if (mInsurances == null)
			mInsurances = new ArrayList<InsuranceItem>();

		return mInsurances;
	}

	public static InsuranceItem getDefaultInsurance() {
		List<InsuranceItem> list = getInsurances();
		return (list != null && list.size() > 0) ? list.get(0) : null;
	}

	/**
	 * The price is coverage times mainRate, plus coverage times the additional rate when an
	 * additional exists and is checked; the running total is cut to int after each addition.
	 * Example: coverage 100000, mainRate 0.002 and a checked additional at 0.001 give 200 + 100 =
	 * 300; a null item gives 0.
	 */
	public static int calcPrice(InsuranceItem item) {
		int ret = 0;
		if (item != null) {
			ret += item.coverage * item.mainRate;
		}

		if (item != null && item.additional != null && item.additional.checked) {
			ret += item.coverage * item.additional.rate;
		}

		return ret;
	}

	public static class InsuranceItem implements Serializable {
		public String dId;
		public String name;
		public String content;
		public long coverage;
		public double mainRate;
		public Additional additional;

		/**
		 * Copies each field, but the Additional object stays shared, so changing checked on the
		 * copy also changes it on the original.
		 */
		@Override
		public InsuranceItem clone() {
			InsuranceItem item = new InsuranceItem();
			item.dId = dId;
			item.name = name;
			item.content = content;
			item.coverage = coverage;
			item.mainRate = mainRate;
			item.additional = additional;// 暂时浅复制

			return item;
		}

	}

	public static class Additional implements Serializable {
		public String name;
		public boolean checked = true;
		public double rate;

		public Additional(String name, boolean checked, double rate) {
			super();
			this.name = name;
			this.checked = checked;
			this.rate = rate;
		}

		@Override
		public Additional clone() {
			Additional ret = new Additional(name, checked, rate);
			return ret;
		}
	}

}
