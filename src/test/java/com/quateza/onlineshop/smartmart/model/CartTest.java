package com.quateza.onlineshop.smartmart.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;

public class CartTest {

	/** The row buttons change a line by one, dropping it below 1, and the totals follow. */
	@Test
	public void quantityChangesKeepTheTotals() {
		Cart cart = demoCart();
		assertEquals(8, cart.getItemsCount());
		assertEquals(49.0f, cart.getTotalPrice(), 0.001f);

		cart.addCartItem(cart.getCartItemByProductId(101));
		cart.addCartItem(new CartItem(product(103, "9.75"), 4));
		cart.removeCartItem(cart.getCartItemByProductId(119));
		assertEquals(3, cart.getCartItemByProductId(101).getQuantity());
		assertEquals(4, cart.getCartItemByProductId(103).getQuantity());
		assertNull(cart.getCartItemByProductId(119));
		assertEquals(12, cart.getItemsCount());
		assertEquals(89.0f, cart.getTotalPrice(), 0.001f);

		// What CartListViewActivity takes back when the server refuses an update of +3.
		cart.removeCartItemAmount(cart.getCartItemByProductId(103), 3);
		assertEquals(1, cart.getCartItemByProductId(103).getQuantity());
		assertEquals(9, cart.getItemsCount());
		assertEquals(59.75f, cart.getTotalPrice(), 0.001f);
	}

	/** The update sends each line's change from the cart as synced, removed lines as minus their quantity. */
	@Test
	public void updateSendsTheDifferences() {
		Cart cart = demoCart();
		Cart synced = new Cart(cart);
		cart.addCartItem(cart.getCartItemByProductId(101));
		cart.addCartItem(cart.getCartItemByProductId(101));
		cart.removeCartItem(cart.getCartItemByProductId(113));
		cart.removeSpecificCartItem(cart.getCartItemByProductId(119));
		cart.addCartItem(new CartItem(product(103, "9.75"), 1));

		assertEquals(Map.of(101, 2, 113, -1, 119, -1, 103, 1), cart.similar(synced));

		// After an update the synced copy is the cart again, so the next one sends no change.
		synced.replaceCart(cart);
		assertEquals(Map.of(101, 0, 113, 0, 103, 0), cart.similar(synced));
	}

	/** The demo customer's cart as the server syncs it: 2 bananas, 5 breads, 1 milk. */
	private static Cart demoCart() {
		return new Cart(new ArrayList<>(Arrays.asList(new CartItem(product(101, "12.50"), 2),
				new CartItem(product(113, "2.50"), 5), new CartItem(product(119, "11.50"), 1))));
	}

	private static Product product(int id, String price) {
		return new Product(id, "Product " + id, price, "-1", "", false, false, false);
	}
}
