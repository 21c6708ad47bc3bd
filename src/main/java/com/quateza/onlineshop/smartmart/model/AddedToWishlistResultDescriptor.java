/*
 * Immutable pair of a product id and a flag saying whether that product is in the wishlist, both
 * fixed by the constructor; the flag is read through isInWishlist.
 */
package com.quateza.onlineshop.smartmart.model;

public class AddedToWishlistResultDescriptor {

    /* Product id */
    private final int productId;

    /* Whether the product is in the wishlist */
    private final boolean inWishlist;

    public AddedToWishlistResultDescriptor(final int productId, final boolean inWishlist) {
        this.productId = productId;
        this.inWishlist = inWishlist;
    }

    public int getProductId() {
        return productId;
    }

    public boolean isInWishlist() {
        return inWishlist;
    }
}
