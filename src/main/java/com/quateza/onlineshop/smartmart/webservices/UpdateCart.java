/*
 * Posts the edited cart to the server as a form, collects the products the server couldn't supply
 * in full, and refreshes the cart screen. processResponseString reads the OK_UPDATE_CART object,
 * records each product entry whose status isn't ok in resultDescriptorList, and returns 1 only
 * when it records none. onPostExecute dismisses the progress dialog, reads the cart_items count,
 * and shows a success, partial-update or failure alert. It then calls proceedCartUpdate and
 * getCartCount on CartListViewActivity, so the context must be that activity.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.CartListViewActivity;
import com.quateza.onlineshop.smartmart.model.UpdateCartResultDescriptor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This WebService is responsible for updating the cart in the Server's DB
 * @see CartListViewActivity
 *
 */
public class UpdateCart extends BaseAsyncTask
{
	private Context context;
	private JSONObject jsonResponse;
	private ProgressDialog loadingDialog;
	/**
	 * Form fields sent as the POST body by createHttpRequest.
	 */
	private List<NameValuePair> nameValuePairList;
	private AlertDialog.Builder builder;
	private AlertDialog alert;
	/**
	 * Stays 0 when there is no answer.
	 */
	private int cartCount;

	/**
	 * This Structure will hold information about which product could not be
	 * added in the specified quantity ( if not available in stock - out of
	 * stock )
	 */
	private final List<UpdateCartResultDescriptor> resultDescriptorList = new ArrayList<>(0);

	/**
	 * Shows the progress dialog at once; the pairs are kept for the POST body.
	 */
	public UpdateCart(Context context, ArrayList<NameValuePair> nameValuePairList)
	{
		super();
		this.context = context;
		this.nameValuePairList = nameValuePairList;
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("Updating cart, Please wait!");
		loadingDialog.show();
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		super.onPostExecute(result);
		try
		{
			if (loadingDialog != null)
				loadingDialog.dismiss();
			boolean success = false;
			/*
			 * Update the cart items number in the header
			 */
			if (jsonResponse != null)
				cartCount = jsonResponse.optInt("cart_items");
			if (result == 1)
			{
				success = true;
				/*
				 * Show Success Message
				 */
				addConfirmationButton(true,null);
			}
			else
			{
				// A failure with no descriptors, such as a reply without OK_UPDATE_CART, shows the
				// generic failure text.
				addConfirmationButton(false, resultDescriptorList.isEmpty() ? "Failed to update the cart, please try again!" : null);
			}

			((CartListViewActivity) context).proceedCartUpdate(success, resultDescriptorList);
			((CartListViewActivity) context).getCartCount(cartCount);

		}
		catch (Exception e)
		{
			// A failed cast or a dialog error ends up here, and any step after the failing one is
			// skipped.
			e.printStackTrace();
		}
	}

	/**
	 * Construct the Message to be shown
	 */
	private void addConfirmationButton(final boolean success, String details)
	{
		// Each call builds a new dialog that can't be cancelled and has a single OK button, which
		// only closes it.
		builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);
		/*
		 * We Want to show only an OK button
		 */
		builder.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int id)
			{

				dialog.cancel();

			}
		});
		// Null details, as after a partial update, show the partial-update text.
		if (success)
		{
			builder.setMessage("Cart was updated successfully.");
		}
		else if (details != null && !details.isEmpty())
		{
			builder.setMessage(details);
		}
		else
		{
			builder.setMessage("Cart was updated successfully!\n- Some products do not have the requested quantity.");
		}

		if (context != null)
		{
			alert = builder.create();
			alert.show();
		}

	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException
	{
		// params[0] is the endpoint URL; the body is the stored pair list.
		HttpPost post = new HttpPost(params[0]);
		post.setEntity(new UrlEncodedFormEntity(nameValuePairList));

		return post;
	}

	@Override
	protected Integer processResponseString() throws JSONException
	{

		Log.i("update cart response", stringResponse);
		jsonResponse = new JSONObject(stringResponse);

		// A reply without OK_UPDATE_CART returns 0 and records no descriptors.
		if (jsonResponse.has("OK_UPDATE_CART"))
		{
			JSONObject response = jsonResponse.optJSONObject("OK_UPDATE_CART");
			Iterator<?> keys = response.keys();

			while (keys.hasNext())
			{
				String key = (String) keys.next();
				// Non-object values under the key are ignored, so only per-product objects are
				// checked.
				if (response.get(key) instanceof JSONObject)
				{
					JSONObject jObject = response.getJSONObject(key);
					// A missing status reads as "" and also counts as not ok. For example,
					// {"12":{"status":"OK"},"13":{"status":"short","requested_quantity":"5"}}
					// records only product 13 and returns 0.
					if (!jObject.optString("status").equalsIgnoreCase("ok"))
					{
						// The JSON key is the product id.
						String productId = key;
						boolean status = false;
						String details = jObject.optString("details");
						String requestedQty = jObject.optString("requested_quantity");
						resultDescriptorList.add(new UpdateCartResultDescriptor(productId, status, details, requestedQty));
					}
				}
			}

			if (resultDescriptorList.isEmpty())
			{
				return 1;
			}
		}

		// Failure is 0 here rather than null; onPostExecute checks only for 1.
		return 0;
	}

	/**
	 * These accessors expose the inherited raw reply and the dialogs so other code can read or
	 * replace them.
	 */
	public String getStringResponse()
	{
		return stringResponse;
	}

	public void setStringResponse(String stringResponse)
	{
		this.stringResponse = stringResponse;
	}

	public AlertDialog.Builder getBuilder()
	{
		return builder;
	}

	public void setBuilder(AlertDialog.Builder builder)
	{
		this.builder = builder;
	}

	public AlertDialog getAlert()
	{
		return alert;
	}

	public void setAlert(AlertDialog alert)
	{
		this.alert = alert;
	}

	public ProgressDialog getLoadingDialog()
	{
		return loadingDialog;
	}

	public void setLoadingDialog(ProgressDialog loadingDialog)
	{
		this.loadingDialog = loadingDialog;
	}

}
