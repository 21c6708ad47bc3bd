/*
 * Immutable result of moving one product to the cart: product id, a status flag, a details text
 * and the requested quantity, which is kept as a String rather than a number.
 */
package com.quateza.onlineshop.smartmart.model;

public class MoveToCartResultDescriptor {

    /* Product id */
    private final int productId;

    /* The status of the action */
    private final boolean status;

    /* Response details */
    private final String details;

    /* Amount qty requested to purchase */
    private final String requestedQuantity;

    /**
     * The requestedQty parameter fills the requestedQuantity field; all four values are fixed
     * here.
     */
    public MoveToCartResultDescriptor(final int productId, final boolean status, final String details, final String requestedQty) {
        this.productId = productId;
        this.status = status;
        this.details = details;
        this.requestedQuantity = requestedQty;
    }

    public int getProductId() {
        return productId;
    }

    public boolean getStatus() {
        return status;
    }

    public String getDetails() {
        return details;
    }

    public String getRequestedQuantity() {
        return requestedQuantity;
    }
}
