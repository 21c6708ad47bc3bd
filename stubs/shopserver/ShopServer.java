/*
 * Stand-in for the Smart Mart shop's HTTP server, which can't be had: a small working replacement
 * written from the app's callers, so that the app can be run and tested against it.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop server stand-in. It answers every path that WebServiceManager calls, in the JSON
 * shapes the webservices parsers read, and does the work on the data in shop.txt beside this file
 * (see Shop). It runs alone through main, or in process through start, on 127.0.0.1; the app
 * finds it through the system property "smartmart.host".
 */
public class ShopServer {

	/**
	 * Edit and cancel carry the order number in the path, e.g. "/orders/R000005/edit_order".
	 */
	private static final Pattern ORDER_PATH = Pattern.compile("/orders/([^/]+)/(edit_order|cancel_order)");

	private final HttpServer server;

	private Shop shop;

	private ShopServer(HttpServer server) {
		this.server = server;
		shop = new Shop(getUrl());
	}

	/**
	 * Starts on the port given as the first argument (8080 without one) and keeps running.
	 */
	public static void main(String[] args) {
		ShopServer shopServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Smart Mart shop server stand-in running at " + shopServer.getUrl());
	}

	/**
	 * Starts on 127.0.0.1 at the given port, 0 for any free one, and returns the running server.
	 */
	public static ShopServer start(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
			ShopServer shopServer = new ShopServer(server);
			server.createContext("/", shopServer::handle);
			server.start();
			return shopServer;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * The address to give the app, e.g. "http://127.0.0.1:18080", with no trailing slash.
	 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Puts the shipped data back: accounts, sessions, carts, lists and orders as in shop.txt.
	 */
	public synchronized void reset() {
		shop = new Shop(getUrl());
	}

	/**
	 * The account with this e-mail as the server holds it (user_id, email, password, first_name,
	 * telephone, date_of_birth...), or null. A copy, for tests.
	 */
	public synchronized Map<String, String> getAccount(String email) {
		return shop.getAccount(email);
	}

	/**
	 * The newest order's fields (order_number, state, total, paid, address, and every field the
	 * checkout form sent, such as title and payment_method), or null. A copy, for tests.
	 */
	public synchronized Map<String, String> getLastOrder() {
		return shop.getLastOrder();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			if (path.startsWith("/images/")) {
				body = readImage(path.substring("/images/".length()));
				type = "image/png";
			} else {
				// Query parameters first, then the form body, which the app encodes in ISO-8859-1.
				Map<String, String> params = new HashMap<String, String>();
				readForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
				readForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
						StandardCharsets.ISO_8859_1, params);
				body = toJson(answer(path, params)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Shop.Refused e) {
			// Some parsers take every 200 answer as success, so refusals use the status code.
			status = e.getStatus();
			body = toJson(Shop.object("FAIL", e.getMessage())).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized Object answer(String path, Map<String, String> p) {
		Matcher order = ORDER_PATH.matcher(path);
		if (order.matches()) {
			return order.group(2).equals("edit_order") ? shop.editOrder(order.group(1), p) : shop.cancelOrder(order.group(1), p);
		}
		switch (path) {
		case "/login": return shop.login(p);
		case "/signup": return shop.signup(p);
		case "/logout": return shop.logout(p);
		case "/reset_password": return shop.resetPassword(p);
		case "/edit_user_password": return shop.editUserPassword(p);
		case "/get/user_info": return shop.userInfo(p);
		case "/edit_user_account": return shop.editAccount(p);
		case "/departments": return shop.departments();
		case "/sub_departments": return shop.subDepartments(p);
		case "/filter": return shop.filter(p);
		case "/brands": return shop.brands(p);
		case "/search": return shop.search(p);
		case "/get/product": return shop.product(p);
		case "/rate": return shop.rate(p);
		case "/banners": return shop.banners();
		case "/home_sliders": return shop.homeSliders();
		case "/get_items_count": return shop.itemsCount(p);
		case "/orders/populate": return shop.addCart(p);
		case "/synchronize/cart": return shop.syncCart(p);
		case "/update_cart_package": return shop.updateCart(p);
		case "/closed_shop": return shop.closedShop();
		case "/create/wished_products": return shop.addWishlist(p);
		case "/synchronize/wishlist": return shop.syncWishlist(p);
		case "/delete/wishlist": return shop.deleteWishlist(p);
		case "/wishlist/move_products": return shop.moveWishlistToCart(p);
		case "/create/favourite_product": return shop.addFavourite(p);
		case "/synchronize/favourite_list": return shop.syncFavourites(p);
		case "/delete/favourite_list": return shop.deleteFavourite(p);
		case "/get_addresses": return shop.addresses(p);
		case "/order_checkout": return shop.checkout(p);
		case "/finalize_order_credit": return shop.finalizeOrderCredit(p);
		case "/get/orders": return shop.orders(p);
		case "/delivery_boy/location": return shop.deliveryBoyLocation(p);
		default: throw new Shop.Refused(404, "Unknown path " + path);
		}
	}

	/**
	 * Reads "a=1&b=2" pairs. Empty pairs (as in "/filter?&user_id=5") are skipped, a name with no
	 * "=" (a null value in the app's form) reads as "", and text that does not decode is kept raw.
	 */
	private static void readForm(String text, Charset charset, Map<String, String> params) {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int equals = pair.indexOf('=');
			String name = equals < 0 ? pair : pair.substring(0, equals);
			String value = equals < 0 ? "" : pair.substring(equals + 1);
			params.put(decode(name, charset), decode(value, charset));
		}
	}

	private static String decode(String text, Charset charset) {
		try {
			return URLDecoder.decode(text, charset);
		} catch (IllegalArgumentException e) {
			return text;
		}
	}

	private static byte[] readImage(String name) throws IOException {
		InputStream in = ShopServer.class.getResourceAsStream("/shopserver/images/" + name);
		if (in == null) {
			throw new Shop.Refused(404, "No image " + name);
		}
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/**
	 * Writes maps as objects (in their own key order), collections as arrays, strings quoted, and
	 * numbers and booleans as they are.
	 */
	static String toJson(Object value) {
		StringBuilder out = new StringBuilder();
		writeJson(out, value);
		return out.toString();
	}

	private static void writeJson(StringBuilder out, Object value) {
		if (value instanceof Map) {
			out.append('{');
			String separator = "";
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				out.append(separator);
				writeString(out, String.valueOf(entry.getKey()));
				out.append(':');
				writeJson(out, entry.getValue());
				separator = ",";
			}
			out.append('}');
		} else if (value instanceof Collection) {
			out.append('[');
			String separator = "";
			for (Object item : (Collection<?>) value) {
				out.append(separator);
				writeJson(out, item);
				separator = ",";
			}
			out.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			out.append(value);
		} else {
			writeString(out, String.valueOf(value));
		}
	}

	private static void writeString(StringBuilder out, String text) {
		out.append('"');
		for (char c : text.toCharArray()) {
			if (c == '"' || c == '\\') {
				out.append('\\').append(c);
			} else if (c < 0x20) {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		out.append('"');
	}
}
