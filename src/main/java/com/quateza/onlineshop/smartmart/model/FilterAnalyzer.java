/*
 * Holds the search filter for a product listing: department, price range, selected brands, sort
 * choice, promotion flag and result page. Integer fields use -1 to mean unset, and the fixed name
 * arrays sortTypes, sortModes and params are exposed through getters. The narrower constructors
 * chain to the full one and then set pageNumber to 1, because the full constructor leaves it at
 * its default of 0.
 */
package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;
import java.util.List;

public class FilterAnalyzer {
	
	private int depId;			// department ID
	private int minPrice;		// minimum of price range
	private int maxPrice;		// maximum of price range
	private List<Brand> brands;	// selected brands
	private int pageNumber;		// Keep track of the # page of the results
	/**
	 * Set to -1 by every constructor except the full one, which takes the value from the caller.
	 */
	private int sortType;
	private int sortMode;
	/**
	 * 1 when promotions are requested and -1 otherwise, converted from the boolean the
	 * constructors take; the setter accepts any int.
	 */
	private int promoType;

	/**
	 * The getters return these same arrays, so a caller that writes into one changes it for this
	 * filter.
	 */
	private final String[] sortTypes = {"name", "price", "popularity"};
	private final String[] sortModes = {"ASC", "DESC"};
	private final String[] params = {"taxon", "min_price", "max_price", "sort", "promo_type", "page"};

	public FilterAnalyzer(int depId, int minPrice, int maxPrice, int sortType, int sortMode,
						  boolean promoType, ArrayList<Brand> brands){
		this.depId = depId;
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.sortType = sortType;
		this.sortMode = sortMode;
		// Maps the boolean to an int, for example false becomes -1 and true becomes 1.
		this.promoType = promoType ? 1 : -1;
		this.brands = brands;
	}

	/* Receive a promotion status, and return a new filter analyzer */
	public FilterAnalyzer(boolean promoType) {
		// Sets the same -1 defaults as the chained constructors without calling the full one, then
		// a fresh empty brand list and page 1.
		depId = -1; minPrice = -1; maxPrice = -1; sortType = -1; sortMode = -1;
		this.promoType = promoType ? 1 : -1;
		pageNumber = 1;
		brands = new ArrayList<>(0);
	}

	/* Constructor - Create new FilterAnalyzer */
	public FilterAnalyzer() {
		// Everything unset, promotion -1 and no brands; the page is set to 1 after the chained
		// call since the full constructor leaves it at 0.
		this(-1, -1, -1, -1,-1, false, new ArrayList<Brand>(0));
		pageNumber = 1;
	}

	/* Constructor - Create new FilterAnalyzer & Receive department Id and promotion status */
	public FilterAnalyzer(int depId, boolean promoType) {
		this(depId, -1, -1, -1,-1, promoType, new ArrayList<Brand>(0));
		pageNumber = 1;
	}

	/* Constructor - Create new FilterAnalyzer with attributes */
	public FilterAnalyzer(int depId, int minPrice, int maxPrice, ArrayList<Brand> brands, boolean promoType){
		this(depId, minPrice, maxPrice, -1, -1, promoType, brands);
		pageNumber = 1;
	}
	
	@Override
	public String toString() {
		// Lists only department, prices, sort fields and page, one per line; brands and promoType
		// are left out.
		StringBuilder str = new StringBuilder();
		str.append("id : ").append(depId);
		str.append("\n");
		str.append("minprice : ").append(minPrice);
		str.append("\n");
		str.append("maxprice : ").append(maxPrice);
		str.append("\n");
		str.append("sort type : ").append(sortType);
		str.append("\n");
		str.append("sort mode : ").append(sortMode);
		str.append("\n");
		str.append("page no : ").append(pageNumber);
		str.append("\n");
		return str.toString();
	}
	
	public int getDepId() {
		return depId;
	}

	public void setDepId(int depId) {
		this.depId = depId;
	}

	public int getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(int minPrice) {
		this.minPrice = minPrice;
	}

	public int getMaxPrice() {
		return maxPrice;
	}

	public void setMaxPrice(int maxPrice) {
		this.maxPrice = maxPrice;
	}

	public List<Brand> getBrands() {
		return brands;
	}

	/**
	 * Stores the caller's list itself, so later edits to that list change this filter too.
	 */
	public void setBrands(ArrayList<Brand> brands) {
		this.brands = brands;
	}

	public String[] getSortTypes() {
		return sortTypes;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public String[] getParams() {
		return params;
	}

	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public int getSortMode() {
		return sortMode;
	}

	public void setSortMode(int sortMode) {
		this.sortMode = sortMode;
	}

	public String[] getSortModes() {
		return sortModes;
	}

	public int getPromoType() {
		return promoType;
	}

	public void setPromoType(int promoType) {
		this.promoType = promoType;
	}
}
