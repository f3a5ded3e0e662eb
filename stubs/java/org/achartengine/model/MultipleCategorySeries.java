/*
 * Stand-in for AChartEngine (org.achartengine; not served): rings of named values, each ring a
 * category with one title per value.
 */
package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultipleCategorySeries implements Serializable {

	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<String[]> mTitles = new ArrayList<String[]>();
	private final List<double[]> mValues = new ArrayList<double[]>();

	public MultipleCategorySeries(String title) {
		mTitle = title;
	}

	public void add(String category, String[] titles, double[] values) {
		mCategories.add(category);
		mTitles.add(titles);
		mValues.add(values);
	}

	public String getTitle() {
		return mTitle;
	}

	public int getCategoriesCount() {
		return mCategories.size();
	}

	public String getCategory(int index) {
		return mCategories.get(index);
	}

	public String[] getTitles(int index) {
		return mTitles.get(index);
	}

	public double[] getValues(int index) {
		return mValues.get(index);
	}
}
