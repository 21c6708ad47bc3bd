/*
 * Downloads each URL in the first list argument on the background thread and decodes each reply
 * into a Bitmap kept in the images list. The UI-thread callbacks take no action. productId is only
 * stored and exposed through its accessors.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageDownloader extends AsyncTask<List<String>, String, Integer> {

	private List<Bitmap> images;
	private int productId;

	public ImageDownloader(Context applicationContext, int productId) {
		images = new ArrayList<Bitmap>(0);

		this.productId = productId;
	}

	public ImageDownloader(Context applicationContext) {
		images = new ArrayList<Bitmap>(0);
		this.productId = -1;
	}

	@Override
	protected Integer doInBackground(List<String>... params) {
		// This stays 0 only when the URL list is empty. The finally block sets 1 after every URL,
		// even one that threw, so a list of three failing URLs still returns 1.
		Integer res = 0;
		for (String url : params[0]) {

			// A new client is made for each URL. A failure is printed and the loop moves on to the
			// next URL.
			DefaultHttpClient client = new DefaultHttpClient();

			HttpGet httpGet = new HttpGet(url);
			try {
				HttpResponse response = client.execute(httpGet);
				InputStream content = response.getEntity().getContent();

				// decodeStream returns null for data it can't decode, so the list can hold null
				// entries.
				images.add(BitmapFactory.decodeStream(content));

				content.close();

				res = 1;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				res = 1;
			}
		}

		return res;
	}

	@Override
	protected void onPostExecute(Integer result) {
		int resultCode = (result != null) ? result : -1;

		if (resultCode == 1) {
		}
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void onCancelled() {

	}

	@Override
	protected void onProgressUpdate(String... text) {

	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}
}
