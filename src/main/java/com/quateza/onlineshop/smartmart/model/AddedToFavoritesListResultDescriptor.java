/*
 * Immutable pair of a product id and a flag saying whether that product is in the favorites list,
 * both fixed by the constructor and only read afterwards through two getters.
 */
package com.quateza.onlineshop.smartmart.model;

public class AddedToFavoritesListResultDescriptor {

    /* Product id */
    private final int productId;

    /* Whether the product is in the favorites list */
    private final boolean inFavorites;

    public AddedToFavoritesListResultDescriptor(final int productId, final boolean inFavorites) {
        this.productId = productId;
        this.inFavorites = inFavorites;
    }

    public int getProductId() {
        return productId;
    }

    public boolean getInFavorites() {
        return inFavorites;
    }
}
