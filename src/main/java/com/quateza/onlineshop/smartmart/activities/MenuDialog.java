/*
 * Builds a navigation menu as an AlertDialog whose rows start other screens of the shop app. The
 * constructor inflates the menu layout and looks up every row. It shows or hides rows according to
 * whether the shared OnlineShop user is logged in. It wires each row's click handler, then creates
 * the dialog, which callers get through getDialog and show. Every handler first dismisses that
 * dialog through getDialog and then starts its target activity from the builder's context; logout
 * also runs LogoutAdapter and then returns to the home screen.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.LogoutAdapter;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

public class MenuDialog extends AlertDialog.Builder {

    private Context context;
    private View dialogView;
    private AlertDialog dialog;
    /**
     * Menu rows and the separator views drawn between them; all are looked up once in
     * buildDialogUI and kept so loadMenu and the click handlers can reach them.
     */
    private TextView account, login, contact_us, orders, shop, promotions, register, shoppingList, favouritesList, logout, loginSeperator, registerSeperator, accountSeperator, ordersSeperator, shoppinglistSeperator, favouritesSeperator;
    private LayoutInflater inflater;
    private LogoutAdapter logoutAdapter;
    /**
     * Sent as the "promoType" extra by the shop and promotions rows; it starts false, and the
     * promotions handler sets it to true and nothing sets it back, so later shop clicks on the
     * same instance send true.
     */
    boolean promoType=false;

    public MenuDialog(Context context) {
        super(context);
        this.context = context;
        // All views, listeners and the dialog itself exist before the constructor returns, so
        // callers can use getDialog straight away.
        this.buildDialogUI();
    }

    private void buildDialogUI(){
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the builder attaches the view itself through setView on
        // the next line.
        dialogView = inflater.inflate(R.layout.menu_layout, null);
        this.setView(dialogView);

        account = (TextView) dialogView.findViewById(R.id.account);
        contact_us = (TextView) dialogView.findViewById(R.id.contact_us);
        shop = (TextView) dialogView.findViewById(R.id.shop);
        promotions = (TextView) dialogView.findViewById(R.id.promotions);
        login = (TextView) dialogView.findViewById(R.id.login);
        register =(TextView) dialogView.findViewById(R.id.register);
        shoppingList = (TextView) dialogView.findViewById(R.id.shopping_list);
        favouritesList = (TextView) dialogView.findViewById(R.id.favourites_list);
        logout = (TextView) dialogView.findViewById(R.id.log_out);
        orders = (TextView) dialogView.findViewById(R.id.orders);
        loginSeperator = (TextView) dialogView.findViewById(R.id.loginSeperator);
        registerSeperator = (TextView) dialogView.findViewById(R.id.registerSeperator);
        ordersSeperator = (TextView) dialogView.findViewById(R.id.ordersSeperator);
        shoppinglistSeperator = (TextView) dialogView.findViewById(R.id.shoppinglistSeperator);
        favouritesSeperator = (TextView) dialogView.findViewById(R.id.favouritesSeperator);
        accountSeperator = (TextView) dialogView.findViewById(R.id.accountSeperator);

        // Runs after every row and separator has been found, since loadMenu touches them without
        // null checks.
        loadMenu();

        contact_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), ContactUsActivity.class);
                getContext().startActivity(intent);
            }
        });

        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), UserInfoActivity.class);
                getContext().startActivity(intent);
            }
        });

        shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), DepartmentsListViewActivity.class);
                // The shop row passes the current promoType rather than a fixed false, so it
                // reflects any earlier promotions click on this instance.
                intent.putExtra("promoType",promoType);
                getContext().startActivity(intent);
            }
        });

        promotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), PromotedDepartmentsList.class);
                promoType=true;
                intent.putExtra("promoType",promoType);
                getContext().startActivity(intent);
            }
        });


        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), LoginActivity.class);
                getContext().startActivity(intent);
            }
        });


        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), RegisterActivity.class);
                getContext().startActivity(intent);
            }
        });

        shoppingList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), WishlistListViewActivity.class);
                getContext().startActivity(intent);
            }
        });

        favouritesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), FavouritesListActivity.class);
                getContext().startActivity(intent);
            }
        });

        orders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                final Intent intent = new Intent(getContext(), OrdersListViewActivity.class);
                getContext().startActivity(intent);
            }
        });

        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
                // The adapter receives this builder as well as the context; after logout the user
                // is sent to HomeActivity, not left on the current screen.
                logoutAdapter = new LogoutAdapter(getContext(), MenuDialog.this);
                logoutAdapter.logout();
                redirectToHome();
            }
        });


        // Must come last: create() builds the AlertDialog from the builder's state, including the
        // view set above, and the click handlers depend on this stored instance to dismiss.
        dialog = this.create();
    }

    public void redirectToHome(){
        Intent intent = new Intent(getContext(), HomeActivity.class);
        getContext().startActivity(intent);
    }
    /**
     * Chooses rows from the logged-in flag of the shared OnlineShop user; for example, a
     * logged-out user sees login and register but no account, logout, shopping list, favourites or
     * orders.
     */
    public void loadMenu(){

        if(OnlineShop.getInstance().getUser().isLoggedIn()){

            account.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            register.setVisibility(View.GONE);
            loginSeperator.setVisibility(View.GONE);
            registerSeperator.setVisibility(View.GONE);
            logout.setVisibility(View.VISIBLE);
            shoppingList.setVisibility(View.VISIBLE);
            favouritesList.setVisibility(View.VISIBLE);
            orders.setVisibility(View.VISIBLE);

        }else{
            account.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            register.setVisibility(View.VISIBLE);
            logout.setVisibility(View.GONE);
            shoppingList.setVisibility(View.GONE);
            // Separators not named in a branch keep whatever visibility they already have, which
            // on the first call from buildDialogUI is the layout's default.
            favouritesSeperator.setVisibility(View.GONE);
            ordersSeperator.setVisibility(View.GONE);
            accountSeperator.setVisibility(View.GONE);
            shoppinglistSeperator.setVisibility(View.GONE);
            favouritesList.setVisibility(View.GONE);
            orders.setVisibility(View.GONE);

        }

    }

    /**
     * Null only if read before buildDialogUI reaches its last line, or if setDialog stores null.
     */
    public AlertDialog getDialog() {
        return dialog;
    }

    public void setDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }
}
