/*
 * Signs a user in from a started service. onStart reads username and password extras, each
 * defaulting to an empty string, and asks a WebServiceManager, created on first use and then
 * reused, to run the authenticator test with this service. authorize takes the outcome: on true it
 * broadcasts the custom action and stops the service. Intents without extras do nothing.
 */
package com.quateza.onlineshop.smartmart.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.quateza.onlineshop.smartmart.webservices.AuthenticatorTester;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

public class UserAutoAuthenticate extends Service
{
	private WebServiceManager webServiceManager;
	private AuthenticatorTester loginService;
	private String username;
	private String password;
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		if(intent!=null)
		{
			Bundle bundle = intent.getExtras();
			
			if(bundle!=null)
			{
	            username = bundle.getString("username", "");
	            password = bundle.getString("password", "");
	            
	            if (webServiceManager == null)
	            	webServiceManager = new WebServiceManager();
	            
	            webServiceManager.executeAuthenticatorTester(this,username,password);
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		return null;
	}

	public void authorize (boolean status)
	{
		if(status)
		{
			Intent login = new Intent("com.quateza.smartmart.custom.intent.action.broadcast");
			sendBroadcast(login);
			stopSelf();
		}	
	}
}
