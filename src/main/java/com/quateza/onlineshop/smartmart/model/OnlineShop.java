/*
 * Keeps the shared session state of the app: authentication token, user, departments, products,
 * cart, wishlist, favourites, brands per department, a stack of visited categories and the applied
 * filter. One instance is created lazily by getInstance and kept in a static field; newInstance
 * drops it and builds a blank one, while clearSession empties most of the existing objects in
 * place so references held elsewhere see the cleared state. The static savePrefs and clearPrefs
 * write the user id and token to SharedPreferences and do not touch the in-memory instance.
 */
package com.quateza.onlineshop.smartmart.model;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class OnlineShop {

    private static OnlineShop instance = null;

    private String authenticityToken;
    private List<Department> departments;
    private List<Product> products;
    private User user;
    private Cart cart;
    private List<DepartmentBrands> departmentsBrands;
    private Wishlist wishlist;
    private FavouritesList favouritesList;
    private Stack<Department> categoriesDirectoryStack;
    private boolean resumedDepartmentsList;
    private FilterAnalyzer appliedFilter;

    /* Private constructor that creates a blank state */
    private OnlineShop() {
        // Starts every collection empty, the user, cart, wishlist and favourites as fresh objects,
        // and the filter with all fields unset and page 1.
        super();
        authenticityToken = "";
        departments = new ArrayList<>(0);
        products = new ArrayList<>(0);
        user = new User();
        cart = new Cart();
        departmentsBrands = new ArrayList<>(0);
        wishlist = new Wishlist();
        favouritesList = new FavouritesList();
        categoriesDirectoryStack = new Stack<>();
        resumedDepartmentsList = false;
        appliedFilter = new FilterAnalyzer();
    }

    public static OnlineShop getInstance() {
        if (instance == null) {
            instance = new OnlineShop();
        }
        return instance;
    }

    /** Drops the current facade and generates a brand new blank one. */
    public static OnlineShop newInstance() {
        // Clearing the static reference first makes getInstance build a new one; code still
        // holding the old instance keeps using the old state.
        instance = null;
        return getInstance();
    }

    /** Wipes all the inner data from the facade */
    public void clearSession() {
        // Leaves categoriesDirectoryStack and resumedDepartmentsList as they are, and replaces the
        // applied filter with a new default one rather than clearing it.
        authenticityToken = "";
        user.clearUserData();
        // Clears the lists in place, so a list handed in through setDepartments or setProducts is
        // emptied for its other holders as well.
        departments.clear();
        products.clear();
        cart.clearCart();
        departmentsBrands.clear();
        wishlist.clearWishlist();
        favouritesList.clearFavouritesList();
        appliedFilter = new FilterAnalyzer();
    }

    /** Stores the user id and authentication token in prefs */
    public static void savePrefs(final SharedPreferences prefs, final int userId,
                                 final String authToken) {
        // Two separate edits, each written synchronously by commit, store the id under userId and
        // the token under authToken.
        prefs.edit().putInt("userId", userId).commit();
        prefs.edit().putString("authToken", authToken).commit();
    }

    /** Stores in prefs an invalid user id and an empty authentication token */
    public static void clearPrefs(final SharedPreferences prefs) {
        // Overwrites both keys rather than removing them, leaving -1 under userId and an empty
        // string under authToken.
        prefs.edit().putInt("userId",-1).commit();
        prefs.edit().putString("authToken", "").commit();
    }

    /* Getters and Setters for all facade fields */

    public List<Department> getDepartments() {
        return departments;
    }

    public void setDepartments(List<Department> departments) {
        this.departments = departments;
    }

    /**
     * Empties the current list object in place, unlike setDepartments, which swaps the reference.
     */
    public void clearDepartments() {
        departments.clear();
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void clearProducts() {
        products.clear();
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public List<DepartmentBrands> getDepartmentsBrands() {
        return departmentsBrands;
    }

    public void setDepartmentsBrands(List<DepartmentBrands> departmentsBrands) {
        this.departmentsBrands = departmentsBrands;
    }

    public Wishlist getWishlist() {
        return wishlist;
    }

    public FavouritesList getFavouritesList() {
        return favouritesList;
    }

    public void setWishlist(Wishlist wishlist) {
        this.wishlist = wishlist;
    }

    public void setFavouritesList(FavouritesList favouritesList) {
        this.favouritesList = favouritesList;
    }

    public String getAuthenticityToken() {
        return authenticityToken;
    }

    /**
     * Returns the live stack, so changes made through it change the shared state.
     */
    public Stack<Department> getCategoriesDirectoryStack() {
        return categoriesDirectoryStack;
    }

    public void setCategoriesDirectoryStack(Stack<Department> categoriesDirectoryStack) {
        this.categoriesDirectoryStack = categoriesDirectoryStack;
    }

    /**
     * Not reset by clearSession; only the setter changes it.
     */
    public boolean isResumedDepartmentsList() {
        return resumedDepartmentsList;
    }

    public void setResumedDepartmentsList(boolean resumedDepartmentsList) {
        this.resumedDepartmentsList = resumedDepartmentsList;
    }

    public FilterAnalyzer getAppliedFilter() {
        return appliedFilter;
    }

    public void setAuthenticityToken(String authenticityToken) {
        this.authenticityToken = authenticityToken;
    }

    public void setAppliedFilter(FilterAnalyzer appliedFilter) {
        this.appliedFilter = appliedFilter;
    }
}
