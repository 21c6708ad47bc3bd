/*
 * Holds the brand list, department id and two seek bar positions of the filter dialog in one
 * lazily created shared instance. clearAndSetBrands replaces the brands for a department,
 * saveDialogState records both slider positions together with the brands, and resetDialogState
 * clears only the sliders, leaving brands and department as they were.
 */
package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;

/**
 * Keeps the brands and seek bar values of the filter dialog.
 * */
public class BrandsStore {

    /**
     * Created on the first getInstance call; the constructor is public, so an instance built
     * directly does not share this state.
     */
    private static BrandsStore instance = null;

    /**
     * Null means no slider position has been saved; resetDialogState puts both back to null.
     */
    private Integer minSeekBarValue;
    private Integer maxSeekBarValue;
    private ArrayList<Brand> brands;
    private Integer departmentId;

    public BrandsStore() {
        brands = new ArrayList<>(0);
    }

    public static BrandsStore getInstance() {
        if (instance == null) {
            instance = new BrandsStore();
        }
        return instance;
    }

    /**
     * Returns the live list, so changes made through it change the store.
     */
    public ArrayList<Brand> getBrands() {
        return brands;
    }

    public void clearAndSetBrands(final ArrayList<Brand> newBrands, final Integer departmentId) {
        // Copies the list, though not the Brand objects in it, so later changes to the caller's
        // list do not reach the store.
        brands = new ArrayList<>(newBrands);
        this.departmentId = departmentId;
    }

    public void saveDialogState(final int minSeekBarValue, final int maxSeekBarValue, final ArrayList<Brand> newBrands) {
        this.minSeekBarValue = minSeekBarValue;
        this.maxSeekBarValue = maxSeekBarValue;
        brands = new ArrayList<>(newBrands);
    }

    public void resetDialogState() {
        minSeekBarValue = null;
        maxSeekBarValue = null;
    }

    public Integer getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(Integer departmentId) {
        this.departmentId = departmentId;
    }

    public Integer getMinSeekBarValue() {
        return minSeekBarValue;
    }

    public Integer getMaxSeekBarValue() {
        return maxSeekBarValue;
    }

    public void setMinSeekBarValue(Integer minSeekBarValue) {
        this.minSeekBarValue = minSeekBarValue;
    }

    public void setMaxSeekBarValue(Integer maxSeekBarValue) {
        this.maxSeekBarValue = maxSeekBarValue;
    }
}
