/*
 * Logs the current user out. logout lazily creates one WebServiceManager and hands this object to
 * executeLogout. invalidateSession clears local state by marking the user logged out and clearing
 * the OnlineShop session and the "cookies" preferences, then sends the menu dialog back to home.
 */
package com.quateza.onlineshop.smartmart.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.quateza.onlineshop.smartmart.activities.MenuDialog;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.webservices.Logout;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

public class LogoutAdapter {
	private Context context;
	private Logout logout;
	private MenuDialog menuDialog;
	private WebServiceManager webServiceManager;

	public LogoutAdapter(Context context, MenuDialog dialog) {
		this.context = context;
		menuDialog = dialog;
	}

	public void logout() {
		if (webServiceManager == null) {
			webServiceManager = new WebServiceManager();
		}
		webServiceManager.executeLogout(this);
	}

	public void invalidateSession() {
		OnlineShop.getInstance().getUser().setLoggedIn(false);
		OnlineShop.getInstance().clearSession();
		SharedPreferences prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
		OnlineShop.clearPrefs(prefs);
		// Redirects only after all stored session data has been cleared.
		menuDialog.redirectToHome();
	}

	public Logout getLogout() {
		return logout;
	}

	public Context getContext() {
		return context;
	}
}
