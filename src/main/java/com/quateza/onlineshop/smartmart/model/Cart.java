package com.quateza.onlineshop.smartmart.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Cart of items, each matched by product id. itemsCount and totalPrice are cached values that only
 * updateTotalPriceAndQty refreshes.
 */
public class Cart {

    /* Collection of cart items */
    private List<CartItem> items;

    /* The total qty of items in the cart */
    private int itemsCount;

    /* The total price of the entire items */
    private float totalPrice;

    public Cart() {
        this.items = new ArrayList<>(0);
        this.itemsCount = 0;
        this.totalPrice = 0;
    }

    /**
     * Keeps the given list itself, without copying, and computes the totals from it at once.
     */
    public Cart(List<CartItem> items) {
        this.items = items;
        updateTotalPriceAndQty();
    }

    /**
     * Copy the product ids and quantities from an existing cart
     * @param cart - cart object to copy data from
     */
    public Cart(final Cart cart) {
        // Only the id goes into each new Product. itemsCount and totalPrice are not computed here
        // and stay 0.
        items = new ArrayList<>(cart.getItems().size());
        for (CartItem item : cart.getItems()) {
            items.add(new CartItem(new Product(item.getProduct().getId()), item.getQuantity()));
        }
    }

    /* Utility methods that updates the cart
     * total price and quantity, should be
     * called when cart content changes
     */
    private void updateTotalPriceAndQty(){
        itemsCount = calculateTotalQuantity();
        // Rounds to two decimals, e.g. 10.456 becomes 1045.6, rounds to 1046, then divides back to
        // 10.46.
        totalPrice = (float) (Math.round(calculateTotalPrice() * 100.0) / 100.0);
    }

    /* Utility Method to calculate the total price of the cart */
    public float calculateTotalPrice(){
        float price = 0;
        for (CartItem item : items) {
            // Each line adds price times quantity, e.g. a price of 2.5 with quantity 3 adds 7.5.
            price += (Float.valueOf(item.getProduct().getPrice()) * item.getQuantity());
        }
        return price;
    }

    /* Utility Method to calculate the totalQuantity of the cart */
    public int calculateTotalQuantity(){
        int qty = 0;
        for (CartItem item : items) {
            qty += item.getQuantity();
        }
        return qty;
    }

    /* Add a new Cart Item to the cart */
    public void addCartItem(CartItem item){
        if (items != null) {
            // If an entry with the same id exists it gains exactly one, whatever quantity the
            // passed item carries; only a new id stores the item itself.
            int index = checkExistProduct(item.getProduct().getId());
            if (index > -1) {
                items.get(index).incrementQuantityByOne();
            } else {
                items.add(item);
            }
            updateTotalPriceAndQty();
        }
    }

    /* Remove a cart item if it counts only 1 item, otherwise decrement quantity by 1*/
    public void removeCartItem(CartItem item) {
        if (items != null) {
            int index = checkExistProduct(item.getProduct().getId());
            if (index > -1) {
                items.get(index).decrementQuantityByOne();
                // The entry is dropped once its quantity falls below 1. An unknown id leaves the
                // cart and totals unchanged.
                if (items.get(index).getQuantity() < 1){
                    items.remove(index);
                }
                updateTotalPriceAndQty();
            }
        }
    }

    /* Decrement the quantity of the selected item by the given amount */
    public void removeCartItemAmount(CartItem item, int amount){
        // Each pass removes one unit, and passes after the entry is gone do nothing. A zero or
        // negative amount removes nothing.
        for (int i = 0; i < amount; i++){
            removeCartItem(item);
        }
        updateTotalPriceAndQty();
    }

    /* Receive a product id and return its cart item object */
    public CartItem getCartItemByProductId(final int productId){
        // Returns the first entry with this id, or null when the cart has none.
        int index = checkExistProduct(productId);
        if (index != -1) {
            for (CartItem i : items) {
                if (i.getProduct().getId() == productId) {
                    return i;
                }
            }
        }
        return null;
    }

    /* Utility method to check whether the product exists in the list */
    private int checkExistProduct(int productId){
        int index = -1;
        for (int i = 0; i < items.size(); i++){
            if (items.get(i).getProduct().getId() == productId){
                index = i;
                return index;
            }
        }
        return index;
    }

    /* Return the amount of qty saved in specific cart item */
    public int qtyAmountOfItem (CartItem item){
        int qty = -1;
        if (items != null) {
            int index = checkExistProduct(item.getProduct().getId());
            if (index > -1) {
                qty = items.get(index).getQuantity();
            }
        }
        return qty;
    }

    /**
     * Maps each product id to this cart's quantity minus the other cart's. Ids only here map to
     * their own quantity, ids only in the other cart map to minus theirs. E.g. here {5:3, 7:1} and
     * other {5:1, 9:2} give {5:2, 7:1, 9:-2}. Equal quantities map to 0.
     */
    public Map<Integer, Integer> similar(final Cart onlineCloneLocalCart) {
        Map<Integer, Integer> updateMap = new HashMap<>();
        final List<CartItem> otherItems = onlineCloneLocalCart.getItems();

        for (int i = 0; i < items.size(); i++) {
            boolean foundMatch = false;
            for (int j = 0; j < otherItems.size(); j++) {
                if (items.get(i).getProduct().getId() ==
                        otherItems.get(j).getProduct().getId()) {
                    foundMatch = true;
                    final int quantityDifference = items.get(i).getQuantity() - otherItems.get(j).getQuantity();
                    updateMap.put(items.get(i).getProduct().getId(), quantityDifference);
                }
            }
            if (!foundMatch) {
                updateMap.put(items.get(i).getProduct().getId(), items.get(i).getQuantity());
            }
        }

        // Ids recorded in the first pass are skipped, so this pass adds only ids absent from this
        // cart.
        for (int i = 0; i < otherItems.size(); i++) {
            if (!updateMap.containsKey(otherItems.get(i).getProduct().getId())) {
                updateMap.put(otherItems.get(i).getProduct().getId(), -(otherItems.get(i).getQuantity()));
            }
        }

        return updateMap;
    }

    /* Check whether the cart list is empty */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    /* Clear the cart and re-call the update method */
    public void clearCart() {
        if (items != null) {
            items.clear();
            updateTotalPriceAndQty();
        }
    }

    @Override
    public String toString(){
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < items.size(); i++){
            str.append("Product ID : ").append(items.get(i).getProduct().getId());
            str.append("\n");
            str.append("Product Qty : ").append(items.get(i).getQuantity());
            str.append("\n");
        }
        return str.toString();
    }

    public void replaceCart(final Cart cart) {
        // Builds a new list from ids and quantities only, like the copy constructor, and does not
        // refresh itemsCount or totalPrice.
        items.clear();
        items = null;
        items = new ArrayList<>(cart.getItems().size());
        for (int i = 0; i < cart.getItems().size(); i++) {
            items.add(new CartItem(new Product(cart.getItems().get(i).getProduct().getId()),
                    cart.getItems().get(i).getQuantity()));
        }
    }

    public void removeAtPosition(int position) {
        if (position > -1 && position < items.size()) {
            items.remove(position);
            updateTotalPriceAndQty();
        }
    }

    /**
     * Removes every matching entry whatever its quantity, unlike removeCartItem, which takes one
     * unit.
     */
    public void removeSpecificCartItem(final CartItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (item.getProduct().getId() == items.get(i).getProduct().getId()) {
                items.remove(i--);
                updateTotalPriceAndQty();
            }
        }
    }

    /* Getters & Setter for The cart members */
    public List<CartItem> getItems() {
        return items;
    }

    /**
     * Does not refresh itemsCount or totalPrice.
     */
    public void setItems(ArrayList<CartItem> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return itemsCount;
    }

    public void setItemsCount(int itemsCount) {
        this.itemsCount = itemsCount;
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float totalPrice) {
        this.totalPrice = totalPrice;
    }
}
