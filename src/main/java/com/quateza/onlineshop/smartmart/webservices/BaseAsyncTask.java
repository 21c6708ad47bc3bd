/*
 * Runs an HTTP request off the UI thread and turns the reply into an integer result code.
 * doInBackground asks the subclass for the request and executes it. For a 200 reply it reads the
 * body into stringResponse and lets the subclass parse it. The code then reaches onPostExecute on
 * the UI thread, and subclasses keep their parsed state in fields between the two steps.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;

/**
 * A base class for performing webservice requests with common response
 * handling; subclasses build the request and process the response string.
 */
public abstract class BaseAsyncTask extends AsyncTask<String, Void, Integer>{
	protected final DefaultHttpClient httpclient  = new DefaultHttpClient();

	protected HttpResponse httpResponse;

	protected String stringResponse;

	protected HttpEntity entity;    

	protected String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// Each line gets a trailing newline, so a body with the lines a and b reads back
				// as "a\nb\n" whatever line endings it had.
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	@Override
	protected Integer doInBackground(String... urls) {
		// Codes: the subclass value on success; 0 for a non-200 status, an empty entity or a null
		// from the subclass; -1 for any exception, including parse errors.
		Integer res = 0;
		try {
			httpResponse = httpclient.execute(createHttpRequest(urls));
			if(httpResponse.getStatusLine().getStatusCode() == 200) {
				entity = httpResponse.getEntity();
				if(entity!=null){
					InputStream instream = entity.getContent();

					stringResponse  = convertStreamToString(instream);

					instream.close();

					Integer r = processResponseString();
					// A null from the subclass keeps the 0, so onPostExecute never receives null.
					if (r != null) {
						res = r;
					}

				}else{
					Log.i("TAG", "entity = null");
				}
			}
		} catch (Exception e) {   
			e.printStackTrace();
			res = -1;
		} 
		return res;
	}
	
	protected abstract HttpUriRequest createHttpRequest(String... urls) throws UnsupportedEncodingException;
	
	protected abstract Integer processResponseString() throws JSONException;
}
