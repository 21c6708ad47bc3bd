package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourite products, matched by id only. addCartItem keeps at most one entry per id.
 */
public class FavouritesList {

    /* Collection of favourite items */
    private List<Product> items;

    /* Constructor - Create an empty list */
    public FavouritesList() {
        items = new ArrayList<>(0);
    }

    /* Constructor - Receive an list of products and add it */
    public FavouritesList(List<Product> items) {
        // Keeps the given list itself. Add, remove and clear skip a null list, while isEmpty would
        // throw on it.
        this.items = items;
    }

    /* Add a product to the favourites list if it is not there yet */
    public void addCartItem(Product item){
        if (items != null) {
            int index = checkExistProduct(item.getId());
            // A product whose id is already present is ignored, so the first stored object is
            // kept.
            if (index < 0) {
                items.add(item);
            }
        }
    }

    /* Remove a product from the favourites list */
    public void removeCartItem(Product item) {
        if (items != null) {
            int index = checkExistProduct(item.getId());
            if (index > -1) {
                items.remove(index);
            }
        }
    }

    /* Utility method to check whether the product exists in the list */
    private int checkExistProduct(int productId){
        int index = -1;
        for (int i = 0; i < items.size(); i++){
            if (items.get(i).getId() == productId){
                index = i;
                return index;
            }
        }
        return index;
    }

    /* Clear the favouritesList */
    public void clearFavouritesList() {
        if (items != null) {
            items.clear();
        }
    }

    /* Getters & Setters */
    public List<Product> getItems() {
        return items;
    }

    public void setItems(List<Product> items) {
        this.items = items;
    }

    /* Check whether the favourites list is empty */
    public boolean isEmpty() {
        return items.isEmpty();
    }
}
