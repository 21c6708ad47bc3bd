/*
 * Immutable pair of a product id and a flag saying whether that product is in the cart, both fixed
 * by the constructor and only read afterwards.
 */
package com.quateza.onlineshop.smartmart.model;

public class AddedToCartResultDescriptor {

    /* Product id */
    private final int productId;

    /* Whether the product is in the cart */
    private final boolean inCart;

    public AddedToCartResultDescriptor(final int productId, final boolean inCart) {
        this.productId = productId;
        this.inCart = inCart;
    }

    public int getProductId() {
        return productId;
    }

    public boolean getInCart() {
        return inCart;
    }
}
