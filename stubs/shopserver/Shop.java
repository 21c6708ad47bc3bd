package shopserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The shop behind the stand-in server (ShopServer): the data read from shop.txt and the work each
 * path does on it. Every answer is built from maps and lists in the shapes the app's webservices
 * parsers read; ShopServer writes them as JSON.
 */
class Shop {

	/**
	 * Thrown when a request can only be refused through its status code, e.g. a session that does
	 * not match the user id.
	 */
	static class Refused extends RuntimeException {
		private final int status;

		Refused(int status, String message) {
			super(message);
			this.status = status;
		}

		int getStatus() {
			return status;
		}
	}

	private static class Department {
		int id;
		int parent;
		String name;
		String image;
	}

	private static class Product {
		int id;
		int department;
		int brand;
		String name;
		BigDecimal price;
		BigDecimal oldPrice;
		boolean promoted;
		int stock;
		int popularity;
		String image;
	}

	private static class Account {
		/* Keys as /get/user_info writes them, plus email and password */
		Map<String, String> info = new LinkedHashMap<String, String>();
		/* Product id to quantity, in the order the products were added */
		Map<Integer, Integer> cart = new LinkedHashMap<Integer, Integer>();
		Set<Integer> wishlist = new LinkedHashSet<Integer>();
		Set<Integer> favourites = new LinkedHashSet<Integer>();
		/* Address id to the text shown in the checkout address book */
		Map<Integer, String> addresses = new LinkedHashMap<Integer, String>();
	}

	private static class Order {
		int id;
		int user;
		/* order_number, state, payment_method, paid, address, total and the checkout form */
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Map<Integer, Integer> lines = new LinkedHashMap<Integer, Integer>();
		LocalDate placed;
		LocalDateTime delivery;
		LocalDateTime delivered;
		/* Where an order in transit is going, and how many steps of the way it has come */
		double[] destination;
		int step;
	}

	private static final int PAGE_SIZE = 10;
	private static final int SLIDER_SIZE = 8;
	private static final int ROUTE_STEPS = 10;
	private static final BigDecimal KING_MARIOUT_CHARGE = new BigDecimal("50");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static final DateTimeFormatter ARRIVAL = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");
	private static final SecureRandom RANDOM = new SecureRandom();

	/* Base of the absolute image URLs, the server's own address */
	private final String url;
	private boolean closed;
	private double[] shopPosition;
	private int rootId;
	private final Map<Integer, Department> departments = new LinkedHashMap<Integer, Department>();
	private final Map<Integer, String> brands = new LinkedHashMap<Integer, String>();
	private final Map<Integer, Product> products = new LinkedHashMap<Integer, Product>();
	private final List<String[]> banners = new ArrayList<String[]>();
	private final List<Integer> sliders = new ArrayList<Integer>();
	private final Map<Integer, Account> accounts = new LinkedHashMap<Integer, Account>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	/* Product id to (user id to stars) */
	private final Map<Integer, Map<Integer, Integer>> ratings = new HashMap<Integer, Map<Integer, Integer>>();
	private final Map<Integer, Order> orders = new TreeMap<Integer, Order>();
	private int nextAddressId = 1;
	private int nextOrderId = 1;

	Shop(String url) {
		this.url = url;
		LocalDate today = LocalDate.now();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				Shop.class.getResourceAsStream("/shopserver/shop.txt"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (!line.isBlank() && !line.startsWith("#")) {
					String[] f = line.split("\\|", -1);
					for (int i = 0; i < f.length; i++) {
						f[i] = f[i].trim();
					}
					read(f, today);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private void read(String[] f, LocalDate today) {
		switch (f[0]) {
		case "shop":
			closed = Boolean.parseBoolean(f[1]);
			shopPosition = new double[] {Double.parseDouble(f[2]), Double.parseDouble(f[3])};
			break;
		case "department":
			Department department = new Department();
			department.id = Integer.parseInt(f[1]);
			department.parent = Integer.parseInt(f[2]);
			department.name = f[3];
			department.image = f[4];
			departments.put(department.id, department);
			if (department.parent == 0) {
				rootId = department.id;
			}
			break;
		case "brand":
			brands.put(Integer.parseInt(f[1]), f[2]);
			break;
		case "product":
			Product product = new Product();
			product.id = Integer.parseInt(f[1]);
			product.department = Integer.parseInt(f[2]);
			product.brand = Integer.parseInt(f[3]);
			product.name = f[4];
			product.price = new BigDecimal(f[5]);
			product.oldPrice = f[6].equals("-1") ? null : new BigDecimal(f[6]);
			product.promoted = f[7].equals("yes");
			product.stock = Integer.parseInt(f[8]);
			product.popularity = Integer.parseInt(f[9]);
			product.image = f[10];
			products.put(product.id, product);
			break;
		case "banner":
			banners.add(new String[] {f[1], f[2]});
			break;
		case "slider":
			sliders.add(Integer.parseInt(f[1]));
			break;
		case "user":
			Account account = new Account();
			String[] keys = {"user_id", "email", "password", "first_name", "last_name", "gender", "telephone",
					"telephone2", "company", "city", "address", "address2", "date_of_birth"};
			for (int i = 0; i < keys.length; i++) {
				account.info.put(keys[i], f[i + 1]);
			}
			accounts.put(Integer.parseInt(f[1]), account);
			break;
		case "session":
			sessions.put(f[1], Integer.parseInt(f[2]));
			break;
		case "address":
			nextAddressId = Math.max(nextAddressId, Integer.parseInt(f[1]) + 1);
			accounts.get(Integer.parseInt(f[2])).addresses.put(Integer.parseInt(f[1]), f[3]);
			break;
		case "cart":
			accounts.get(Integer.parseInt(f[1])).cart.put(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
			break;
		case "wishlist":
			accounts.get(Integer.parseInt(f[1])).wishlist.add(Integer.parseInt(f[2]));
			break;
		case "favourite":
			accounts.get(Integer.parseInt(f[1])).favourites.add(Integer.parseInt(f[2]));
			break;
		case "rating":
			ratingsOf(Integer.parseInt(f[1])).put(Integer.parseInt(f[2]), Integer.parseInt(f[3]));
			break;
		case "order":
			Order order = new Order();
			order.id = Integer.parseInt(f[1]);
			order.user = Integer.parseInt(f[2]);
			order.placed = today.plusDays(Integer.parseInt(f[5]));
			order.delivery = dayAndTime(today, f[6]);
			order.delivered = f[7].isEmpty() ? null : dayAndTime(today, f[7]);
			for (String orderLine : f[9].split(",")) {
				String[] productAndQuantity = orderLine.split("x");
				order.lines.put(Integer.parseInt(productAndQuantity[0].trim()), Integer.parseInt(productAndQuantity[1].trim()));
			}
			String address = accounts.get(order.user).addresses.get(Integer.parseInt(f[8]));
			order.fields.put("payment_method", f[4]);
			order.fields.put("paid", "true");
			order.fields.put("address", address);
			fillIn(order, f[3], address);
			orders.put(order.id, order);
			nextOrderId = Math.max(nextOrderId, order.id + 1);
			break;
		case "route":
			orders.get(Integer.parseInt(f[1])).destination = new double[] {Double.parseDouble(f[2]), Double.parseDouble(f[3])};
			break;
		default:
			throw new IllegalArgumentException("Unknown record " + f[0]);
		}
	}

	/**
	 * "-2 18:00" is two days before the given day at 18:00.
	 */
	private static LocalDateTime dayAndTime(LocalDate today, String text) {
		String[] dayAndTime = text.split(" ");
		return today.plusDays(Integer.parseInt(dayAndTime[0])).atTime(LocalTime.parse(dayAndTime[1]));
	}

	/**
	 * Gives the order its number, invoice, state and total (with the King Mariout service charge
	 * that the checkout address screen announces).
	 */
	private void fillIn(Order order, String state, String address) {
		String padded = String.format("%06d", order.id);
		BigDecimal total = BigDecimal.ZERO;
		for (Map.Entry<Integer, Integer> line : order.lines.entrySet()) {
			total = total.add(products.get(line.getKey()).price.multiply(new BigDecimal(line.getValue())));
		}
		if (address.toLowerCase(Locale.ROOT).contains("king mariout")) {
			total = total.add(KING_MARIOUT_CHARGE);
		}
		order.fields.put("order_number", "R" + padded);
		order.fields.put("invoice_num", "INV" + padded);
		order.fields.put("temp_order_id", "T" + padded);
		order.fields.put("state", state);
		order.fields.put("total", money(total));
	}

	Map<String, String> getAccount(String email) {
		Account account = accountByEmail(email);
		return account == null ? null : new LinkedHashMap<String, String>(account.info);
	}

	Map<String, String> getLastOrder() {
		Order last = null;
		for (Order order : orders.values()) {
			last = order;
		}
		return last == null ? null : new LinkedHashMap<String, String>(last.fields);
	}

	/* ---------------------------------- accounts ---------------------------------- */

	Object login(Map<String, String> p) {
		Account account = accountByEmail(get(p, "spree_user[email]").trim());
		if (account == null || !account.info.get("password").equals(get(p, "spree_user[password]"))) {
			return object("FAIL_LOGIN", "Invalid email or password.");
		}
		byte[] bytes = new byte[16];
		RANDOM.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		sessions.put(token.toString(), idOf(account));
		return object("OK_LOGIN", object("user_id", idOf(account), "user_email", account.info.get("email"),
				"user_name", account.info.get("first_name") + " " + account.info.get("last_name"),
				"authenticity_token", token.toString()));
	}

	Object signup(Map<String, String> p) {
		String email = get(p, "spree_user[email]").trim();
		String error = null;
		String field = null;
		if (email.isEmpty()) {
			field = "email";
			error = "can't be blank";
		} else if (accountByEmail(email) != null) {
			field = "email";
			error = "has already been taken";
		} else if (!get(p, "spree_user[password]").equals(get(p, "spree_user[password_confirmation]"))) {
			field = "password_confirmation";
			error = "doesn't match Password";
		}
		if (error != null) {
			List<String> messages = new ArrayList<String>();
			messages.add(error);
			return object("FAIL_REGISTER", object("error", object(field, messages)));
		}
		int id = 1;
		for (int existing : accounts.keySet()) {
			id = Math.max(id, existing + 1);
		}
		Account account = new Account();
		account.info.put("user_id", String.valueOf(id));
		account.info.put("email", email);
		account.info.put("password", get(p, "spree_user[password]"));
		account.info.put("first_name", get(p, "first_name"));
		account.info.put("last_name", get(p, "last_name"));
		account.info.put("gender", get(p, "gender"));
		account.info.put("telephone", get(p, "phone"));
		account.info.put("telephone2", "");
		account.info.put("company", "");
		account.info.put("city", get(p, "city"));
		account.info.put("address", get(p, "address"));
		// The account screens keep the district in address2, as EditAccountActivity sends it.
		account.info.put("address2", get(p, "district").isEmpty() ? get(p, "address2") : get(p, "district"));
		account.info.put("date_of_birth", get(p, "birthday"));
		accounts.put(id, account);
		return object("OK_REGISTER", object("user_id", id));
	}

	Object logout(Map<String, String> p) {
		String token = get(p, "authenticity_token");
		if (String.valueOf(sessions.get(token)).equals(get(p, "user_id"))) {
			sessions.remove(token);
		}
		return object("OK", "Signed out successfully.");
	}

	/**
	 * Only looks up the email: no email is sent here and the password is left as it was, while the
	 * answer says, as a real shop's reset would, that instructions will arrive by email.
	 */
	Object resetPassword(Map<String, String> p) {
		if (accountByEmail(get(p, "email").trim()) == null) {
			return object("FAIL_RESET_PASSWORD", "Email not found");
		}
		return object("OK_RESET_PASSWORD", "You will receive an email with instructions on how to reset your password.");
	}

	Object editUserPassword(Map<String, String> p) {
		Account account = session(p);
		if (!account.info.get("password").equals(get(p, "old_password"))) {
			return object("Fail", "Old password is wrong");
		}
		if (get(p, "password").isEmpty() || !get(p, "password").equals(get(p, "password_confirmation"))) {
			return object("Fail", "The new passwords do not match");
		}
		account.info.put("password", get(p, "password"));
		return object("OK", "Password changed");
	}

	Object userInfo(Map<String, String> p) {
		Account account = accounts.get(number(get(p, "user_id")));
		if (account == null) {
			return object("FAIL", "Unknown user");
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>(account.info);
		info.put("user_id", idOf(account));
		info.remove("email");
		info.remove("password");
		return object("OK", info);
	}

	/**
	 * The phones arrive as phone and phone2, and the birthday as shown on the edit screen
	 * ("05-03-1990", or "5-3-1990 " after picking); /get/user_info gives them back as telephone,
	 * telephone2 and date_of_birth (yyyy-MM-dd).
	 */
	Object editAccount(Map<String, String> p) {
		Account account = session(p);
		for (String key : new String[] {"first_name", "last_name", "address", "address2", "city", "company"}) {
			account.info.put(key, get(p, key));
		}
		account.info.put("telephone", get(p, "phone"));
		account.info.put("telephone2", get(p, "phone2"));
		try {
			account.info.put("date_of_birth", LocalDate.parse(get(p, "birthday").trim(),
					DateTimeFormatter.ofPattern("d-M-yyyy")).format(DAY));
		} catch (RuntimeException e) {
			// An unreadable birthday leaves the stored one.
		}
		return object("OK_USER_EDIT_ACCOUNT", "Your info has been updated");
	}

	/* ---------------------------------- catalogue ---------------------------------- */

	/**
	 * The single key is the root department's id; its value lists the top departments.
	 */
	Object departments() {
		return object("OK", object(String.valueOf(rootId), children(rootId)));
	}

	Object subDepartments(Map<String, String> p) {
		int id = number(get(p, "department_id"));
		return object("OK", object(String.valueOf(id), children(id)));
	}

	/**
	 * Department image_url values are relative: the app asks for host + "/" + image_url.
	 */
	private List<Object> children(int parent) {
		List<Object> children = new ArrayList<Object>();
		for (Department department : departments.values()) {
			if (department.parent == parent) {
				children.add(object("id", department.id, "name", department.name,
						"has_children", !children(department.id).isEmpty(),
						"image_url", department.image.isEmpty() ? "" : "images/" + department.image));
			}
		}
		return children;
	}

	/**
	 * A department and every department below it.
	 */
	private Set<Integer> subtree(int id) {
		Set<Integer> ids = new HashSet<Integer>();
		ids.add(id);
		for (Department department : departments.values()) {
			if (department.parent == id) {
				ids.addAll(subtree(department.id));
			}
		}
		return ids;
	}

	/**
	 * The products of a department's subtree; no department, 0 and the root mean all products.
	 */
	private List<Product> productsOf(int department) {
		List<Product> list = new ArrayList<Product>(products.values());
		if (department > 0 && department != rootId) {
			Set<Integer> ids = subtree(department);
			list.removeIf(product -> !ids.contains(product.department));
		}
		return list;
	}

	/**
	 * A page of products keyed "0", "1"... as ProductsFilter reads them; {} past the last page.
	 * max_price 500 is the top of the app's range slider, labelled "500+", so it sets no bound.
	 */
	Object filter(Map<String, String> p) {
		Account account = accounts.get(number(get(p, "user_id")));
		List<Product> list = productsOf(number(get(p, "taxon")));
		int minPrice = number(get(p, "min_price"));
		int maxPrice = number(get(p, "max_price"));
		Set<String> brandIds = new HashSet<String>();
		for (String brand : get(p, "brands").split("!")) {
			if (!brand.isEmpty()) {
				brandIds.add(brand);
			}
		}
		list.removeIf(product -> (minPrice > 0 && product.price.compareTo(new BigDecimal(minPrice)) < 0)
				|| (maxPrice >= 0 && maxPrice < 500 && product.price.compareTo(new BigDecimal(maxPrice)) > 0)
				|| (!brandIds.isEmpty() && !brandIds.contains(String.valueOf(product.brand)))
				|| (get(p, "promo_type").equals("1") && !product.promoted));
		String[] sort = get(p, "sort").split("-");
		Comparator<Product> order = null;
		switch (sort[0]) {
		case "name":
			order = Comparator.comparing(product -> product.name.toLowerCase(Locale.ROOT));
			break;
		case "price":
			order = Comparator.comparing(product -> product.price);
			break;
		case "popularity":
			order = Comparator.comparingInt(product -> product.popularity);
			break;
		}
		if (order != null) {
			list.sort(sort.length > 1 && sort[1].equals("DESC") ? order.reversed() : order);
		}
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		for (Product product : page(list, get(p, "page"))) {
			page.put(String.valueOf(page.size()), row(product, account));
		}
		return object("Ok", page);
	}

	private static List<Product> page(List<Product> list, String page) {
		int from = (Math.max(number(page), 1) - 1) * PAGE_SIZE;
		return list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size()));
	}

	Object brands(Map<String, String> p) {
		Set<Integer> ids = new HashSet<Integer>();
		for (Product product : productsOf(number(get(p, "department_id")))) {
			ids.add(product.brand);
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<Integer, String> brand : brands.entrySet()) {
			if (ids.contains(brand.getKey())) {
				list.add(object("id", brand.getKey(), "name", brand.getValue()));
			}
		}
		return object("OK", list);
	}

	/**
	 * Products whose name holds the keywords, ignoring case, keyed by product id; {} past the last
	 * page.
	 */
	Object search(Map<String, String> p) {
		Account account = accounts.get(number(get(p, "user_id")));
		String keywords = get(p, "keywords").trim().toLowerCase(Locale.ROOT);
		List<Product> list = new ArrayList<Product>(products.values());
		list.removeIf(product -> !product.name.toLowerCase(Locale.ROOT).contains(keywords));
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		for (Product product : page(list, get(p, "page"))) {
			page.put(String.valueOf(product.id), row(product, account));
		}
		return object("Ok", page);
	}

	/**
	 * rating is always a number (the app parses it), is_rated says whether this user rated.
	 */
	Object product(Map<String, String> p) {
		Product product = products.get(number(get(p, "product_id")));
		if (product == null) {
			return object("FAIL", "Product not found");
		}
		Account account = accounts.get(number(get(p, "user_id")));
		Map<String, Object> details = row(product, account);
		details.remove("product_id");
		details.put("apply_discount", product.oldPrice != null);
		details.put("is_rated", String.valueOf(ratingsOf(product.id).containsKey(number(get(p, "user_id")))));
		details.put("rating", rating(product.id));
		return object("OK", details);
	}

	/**
	 * Keeps this user's stars for the product and answers the new average.
	 */
	Object rate(Map<String, String> p) {
		int productId = number(get(p, "product_id"));
		int userId = number(get(p, "user_id"));
		int stars = number(get(p, "rate"));
		if (products.containsKey(productId) && accounts.containsKey(userId) && stars >= 1 && stars <= 5) {
			ratingsOf(productId).put(userId, stars);
		}
		return object("OK", rating(productId));
	}

	private Map<Integer, Integer> ratingsOf(int productId) {
		return ratings.computeIfAbsent(productId, id -> new HashMap<Integer, Integer>());
	}

	private String rating(int productId) {
		double sum = 0;
		for (int stars : ratingsOf(productId).values()) {
			sum += stars;
		}
		return String.format(Locale.ROOT, "%.1f", ratingsOf(productId).isEmpty() ? 0 : sum / ratingsOf(productId).size());
	}

	Object banners() {
		List<Object> list = new ArrayList<Object>();
		for (String[] banner : banners) {
			list.add(object("image_url", imageUrl(banner[0]), "url", banner[1]));
		}
		return object("Ok", list);
	}

	/**
	 * Each slider is a department name over its most popular products, keyed by product id.
	 */
	Object homeSliders() {
		Map<String, Object> all = new LinkedHashMap<String, Object>();
		for (int department : sliders) {
			List<Product> list = productsOf(department);
			list.sort(Comparator.comparingInt((Product product) -> product.popularity).reversed());
			Map<String, Object> slider = new LinkedHashMap<String, Object>();
			for (Product product : list.subList(0, Math.min(SLIDER_SIZE, list.size()))) {
				slider.put(String.valueOf(product.id), row(product, null));
			}
			all.put(departments.get(department).name, slider);
		}
		return object("OK", all);
	}

	Object closedShop() {
		return object("shop_closed", closed);
	}

	/**
	 * The row that the product lists read, with the given user's flags (all false for none).
	 */
	private Map<String, Object> row(Product product, Account account) {
		return object("product_id", product.id, "name", product.name, "price", money(product.price),
				"old_price", product.oldPrice == null ? "-1" : money(product.oldPrice),
				"image_url", imageUrl(product.image),
				"in_cart", account != null && account.cart.containsKey(product.id),
				"in_wishlist", account != null && account.wishlist.contains(product.id),
				"in_favourites_list", account != null && account.favourites.contains(product.id));
	}

	private String imageUrl(String image) {
		return url + "/images/" + image;
	}

	/* ---------------------------------- cart ---------------------------------- */

	Object itemsCount(Map<String, String> p) {
		Account account = accounts.get(number(get(p, "user_id")));
		return object("cart_items", account == null ? 0 : count(account));
	}

	/**
	 * Adds to the product's cart line; more than the stock fails.
	 */
	Object addCart(Map<String, String> p) {
		Account account = session(p);
		Product product = products.get(number(get(p, "product_id")));
		int quantity = number(get(p, "quantity"));
		if (product == null || quantity < 1) {
			return object("FAIL_ADD_CART", "Product not found");
		}
		int inCart = account.cart.getOrDefault(product.id, 0);
		if (inCart + quantity > product.stock) {
			int left = product.stock - inCart;
			return object("FAIL_ADD_CART", left > 0 ? "Only " + left + " left in stock" : "Out of stock");
		}
		account.cart.put(product.id, inCart + quantity);
		return object("OK_ADD_CART", "Added to cart", "product_id", product.id, "cart_items", count(account));
	}

	Object syncCart(Map<String, String> p) {
		Account account = accounts.get(number(get(p, "user_id")));
		Map<String, Object> items = new LinkedHashMap<String, Object>();
		if (account != null) {
			for (Map.Entry<Integer, Integer> line : account.cart.entrySet()) {
				Product product = products.get(line.getKey());
				items.put(String.valueOf(product.id), object("name", product.name, "price", money(product.price),
						"quantity", line.getValue(), "image_url", imageUrl(product.image),
						"is_rated", String.valueOf(ratingsOf(product.id).containsKey(idOf(account))),
						"rating", rating(product.id)));
			}
		}
		return object("OK", items);
	}

	/**
	 * data maps product ids to quantity changes, e.g. {"101":"2","113":"-1"}. A change that would
	 * pass the stock is refused with its amount as requested_quantity; zero or less removes the
	 * line.
	 */
	Object updateCart(Map<String, String> p) {
		Account account = session(p);
		Map<String, Object> statuses = new LinkedHashMap<String, Object>();
		Matcher change = Pattern.compile("\"(-?\\d+)\"\\s*:\\s*\"?(-?\\d+)\"?").matcher(get(p, "data"));
		while (change.find()) {
			int productId = Integer.parseInt(change.group(1));
			int delta = Integer.parseInt(change.group(2));
			Product product = products.get(productId);
			int quantity = account.cart.getOrDefault(productId, 0) + delta;
			if (product == null || (delta > 0 && quantity > product.stock)) {
				statuses.put(String.valueOf(productId), object("status", "FAIL",
						"details", product == null ? "Product not found" : "Only " + product.stock + " in stock",
						"requested_quantity", String.valueOf(delta)));
				continue;
			}
			if (quantity <= 0) {
				account.cart.remove(productId);
			} else {
				account.cart.put(productId, quantity);
			}
			statuses.put(String.valueOf(productId), object("status", "ok"));
		}
		return object("OK_UPDATE_CART", statuses, "cart_items", count(account));
	}

	private static int count(Account account) {
		int count = 0;
		for (int quantity : account.cart.values()) {
			count += quantity;
		}
		return count;
	}

	/* ---------------------------------- wishlist and favourites ---------------------------------- */

	Object addWishlist(Map<String, String> p) {
		Account account = session(p);
		Product product = products.get(number(get(p, "product_id")));
		if (product == null) {
			return object("FAIL_ADD_WISHLIST", "Product not found");
		}
		account.wishlist.add(product.id);
		return object("Ok_ADD_WISHLIST", "Added to your wishlist", "product_id", product.id);
	}

	Object syncWishlist(Map<String, String> p) {
		Account account = accounts.get(number(get(p, "user_id")));
		return object("OK", rows(account == null ? new HashSet<Integer>() : account.wishlist, account));
	}

	Object deleteWishlist(Map<String, String> p) {
		session(p).wishlist.remove(number(get(p, "product_id")));
		return object("OK_DELETE_WISHLIST", "Removed from your wishlist");
	}

	/**
	 * Puts one of each wishlist product in the cart and takes it off the wishlist; products out
	 * of stock stay and are reported.
	 */
	Object moveWishlistToCart(Map<String, String> p) {
		Account account = session(p);
		Map<String, Object> statuses = new LinkedHashMap<String, Object>();
		for (int productId : new ArrayList<Integer>(account.wishlist)) {
			int quantity = account.cart.getOrDefault(productId, 0) + 1;
			if (quantity > products.get(productId).stock) {
				statuses.put(String.valueOf(productId), object("status", "FAIL", "details", "Out of stock",
						"requested_quantity", "1"));
			} else {
				account.cart.put(productId, quantity);
				account.wishlist.remove(productId);
				statuses.put(String.valueOf(productId), object("status", "OK"));
			}
		}
		return object("OK_MOVE_PRODUCTS", statuses, "cart_items", count(account));
	}

	Object addFavourite(Map<String, String> p) {
		Account account = session(p);
		Product product = products.get(number(get(p, "product_id")));
		if (product == null) {
			return object("FAIL_ADD_FAVOURITES_LIST", "Product not found");
		}
		account.favourites.add(product.id);
		return object("Ok_ADD_FAVOURITES_LIST", "Added to your favourites");
	}

	Object syncFavourites(Map<String, String> p) {
		Account account = accounts.get(number(get(p, "user_id")));
		return object("OK", rows(account == null ? new HashSet<Integer>() : account.favourites, account));
	}

	Object deleteFavourite(Map<String, String> p) {
		session(p).favourites.remove(number(get(p, "product_id")));
		return object("OK_DELETE_FAVOURITES_LIST", "Removed from your favourites");
	}

	private Map<String, Object> rows(Set<Integer> productIds, Account account) {
		Map<String, Object> rows = new LinkedHashMap<String, Object>();
		for (int productId : productIds) {
			rows.put(String.valueOf(productId), row(products.get(productId), account));
		}
		return rows;
	}

	/* ---------------------------------- checkout and orders ---------------------------------- */

	Object addresses(Map<String, String> p) {
		Map<String, Object> addresses = new LinkedHashMap<String, Object>();
		for (Map.Entry<Integer, String> address : session(p).addresses.entrySet()) {
			addresses.put(String.valueOf(address.getKey()), address.getValue());
		}
		return object("OK", object("addresses", addresses));
	}

	/**
	 * Makes a Pending order of the whole cart and empties the cart. The address is a saved one
	 * (address_id) or a new one, which joins the address book. Delivery is in two hours when
	 * immediate, else at delivery_date ("M-D-YYYY ") and delivery_time ("HH:mm").
	 */
	Object checkout(Map<String, String> p) {
		Account account = session(p);
		if (account.cart.isEmpty()) {
			return object("FAIL_CHECKOUT", "true", "error", "Your cart is empty");
		}
		for (Map.Entry<Integer, Integer> line : account.cart.entrySet()) {
			Product product = products.get(line.getKey());
			if (line.getValue() > product.stock) {
				return object("FAIL_CHECKOUT", "true", "error", product.name + " does not have the requested quantity");
			}
		}
		String address;
		if (!get(p, "address_id").isEmpty()) {
			address = account.addresses.get(number(get(p, "address_id")));
			if (address == null) {
				return object("FAIL_CHECKOUT", "true", "error", "Please choose one of your addresses");
			}
		} else {
			StringBuilder text = new StringBuilder(get(p, "address_name")).append(" - ").append(get(p, "address"));
			for (String part : new String[] {get(p, "address2"), get(p, "city")}) {
				if (!part.isEmpty()) {
					text.append(", ").append(part);
				}
			}
			address = text.toString();
			account.addresses.put(nextAddressId++, address);
		}
		Order order = new Order();
		order.id = nextOrderId++;
		order.user = idOf(account);
		order.placed = LocalDate.now();
		order.delivery = LocalDateTime.now().plusHours(2).truncatedTo(ChronoUnit.MINUTES);
		if (!get(p, "immediate").equals("true")) {
			try {
				order.delivery = LocalDateTime.of(LocalDate.parse(get(p, "delivery_date").trim(),
						DateTimeFormatter.ofPattern("M-d-yyyy")), LocalTime.parse(get(p, "delivery_time").trim()));
			} catch (RuntimeException e) {
				// With no readable date and time it goes out as soon as it can.
			}
		}
		for (Map.Entry<Integer, Integer> line : account.cart.entrySet()) {
			products.get(line.getKey()).stock -= line.getValue();
			order.lines.put(line.getKey(), line.getValue());
		}
		account.cart.clear();
		order.fields.putAll(p);
		order.fields.remove("authenticity_token");
		order.fields.remove("format");
		order.fields.put("paid", "false");
		order.fields.put("address", address);
		fillIn(order, "Pending", address);
		orders.put(order.id, order);
		return object("OK_CHECKOUT", "Your order has been placed", "order_id", String.valueOf(order.id),
				"temp_order_id", order.fields.get("temp_order_id"), "order_no", order.fields.get("order_number"),
				"amount", new BigDecimal(order.fields.get("total")));
	}

	/**
	 * The card payment's outcome: paid, or the order is canceled.
	 */
	Object finalizeOrderCredit(Map<String, String> p) {
		Account account = session(p);
		Order order = orders.get(number(get(p, "order_id")));
		if (order == null || order.user != idOf(account)) {
			return object("FAIL_FINALIZE", "Order not found");
		}
		if (get(p, "payment_operation").equals("true")) {
			order.fields.put("paid", "true");
			return object("OK_FINALIZE", "Payment received");
		}
		cancel(order);
		return object("OK_FINALIZE", "Payment failed, the order is canceled");
	}

	/**
	 * Keys are zero-padded order ids, so the app's string sort puts the newest first.
	 */
	Object orders(Map<String, String> p) {
		int userId = number(get(p, "user_id"));
		Map<String, Object> list = new LinkedHashMap<String, Object>();
		for (Order order : orders.values()) {
			if (order.user == userId) {
				String state = order.fields.get("state");
				list.put(String.format("%06d", order.id), object("order_number", order.fields.get("order_number"),
						"invoice_num", order.fields.get("invoice_num"), "date", order.placed.format(DAY),
						"estimated_arrival_time", order.delivery.format(ARRIVAL),
						"actual_arrival_time", order.delivered == null ? "" : order.delivered.format(ARRIVAL),
						"shipment_state", state, "total", order.fields.get("total"),
						"is_editable", state.equals("Pending") || state.equals("Processing")));
			}
		}
		return object("OK", list);
	}

	/**
	 * A Pending order goes back to the cart and is dropped; its delivery time is answered so the
	 * new checkout can keep to it.
	 */
	Object editOrder(String orderNumber, Map<String, String> p) {
		Account account = session(p);
		Order order = orderByNumber(orderNumber);
		if (order == null || order.user != idOf(account) || !order.fields.get("state").equals("Pending")) {
			throw new Refused(409, "This order can no longer be edited");
		}
		for (Map.Entry<Integer, Integer> line : order.lines.entrySet()) {
			products.get(line.getKey()).stock += line.getValue();
			account.cart.merge(line.getKey(), line.getValue(), Integer::sum);
		}
		orders.remove(order.id);
		return object("EDIT_OK", "Order moved back to your cart", "delivery_time", order.delivery.format(MINUTE));
	}

	Object cancelOrder(String orderNumber, Map<String, String> p) {
		Account account = session(p);
		Order order = orderByNumber(orderNumber);
		if (order == null || order.user != idOf(account)
				|| !(order.fields.get("state").equals("Pending") || order.fields.get("state").equals("Processing"))) {
			return object("CANCEL_FAIL", "This order can no longer be canceled");
		}
		cancel(order);
		return object("CANCEL_OK", "Order canceled");
	}

	private void cancel(Order order) {
		order.fields.put("state", "Canceled");
		for (Map.Entry<Integer, Integer> line : order.lines.entrySet()) {
			products.get(line.getKey()).stock += line.getValue();
		}
	}

	/**
	 * An order in transit comes a tenth of the way from the shop to its destination at each call.
	 */
	Object deliveryBoyLocation(Map<String, String> p) {
		Order order = orderByNumber(get(p, "order_number"));
		if (order == null || order.destination == null || !order.fields.get("state").equals("In Transit")) {
			return object("FAIL", "This order is not in transit");
		}
		order.step = Math.min(order.step + 1, ROUTE_STEPS);
		double part = (double) order.step / ROUTE_STEPS;
		return object("OK", "OK",
				"latitude", shopPosition[0] + (order.destination[0] - shopPosition[0]) * part,
				"longitude", shopPosition[1] + (order.destination[1] - shopPosition[1]) * part);
	}

	private Order orderByNumber(String orderNumber) {
		for (Order order : orders.values()) {
			if (order.fields.get("order_number").equals(orderNumber)) {
				return order;
			}
		}
		return null;
	}

	/* ---------------------------------- helpers ---------------------------------- */

	/**
	 * The account of a request that carries user_id and authenticity_token; refused unless the
	 * token is a login of that user.
	 */
	private Account session(Map<String, String> p) {
		Integer userId = sessions.get(get(p, "authenticity_token"));
		if (userId == null || !String.valueOf(userId).equals(get(p, "user_id"))) {
			throw new Refused(403, "Please log in again");
		}
		return accounts.get(userId);
	}

	private Account accountByEmail(String email) {
		for (Account account : accounts.values()) {
			if (account.info.get("email").equalsIgnoreCase(email)) {
				return account;
			}
		}
		return null;
	}

	private static int idOf(Account account) {
		return Integer.parseInt(account.info.get("user_id"));
	}

	private static String get(Map<String, String> p, String name) {
		String value = p.get(name);
		return value == null ? "" : value;
	}

	/**
	 * The number in the text, or -1 when there is none.
	 */
	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String money(BigDecimal amount) {
		return amount.setScale(2).toPlainString();
	}

	/**
	 * An object of the given key and value pairs, in that order.
	 */
	static Map<String, Object> object(Object... keysAndValues) {
		Map<String, Object> object = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			object.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return object;
	}
}
