/*
 * Fetches the department tree with a GET request and keeps the object under "OK". In onPostExecute
 * it reads the first key of that object as the root department id and builds an "All Products"
 * entry from it. It then adds each child department from the array under the same key and hands
 * the list to the calling DepartmentsListViewActivity. Finally it resets the shared category stack
 * in OnlineShop so the stack holds just the root. The constructor switches on the activity's
 * loading page.
 */
package com.quateza.onlineshop.smartmart.webservices;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.quateza.onlineshop.smartmart.activities.DepartmentsListViewActivity;
import com.quateza.onlineshop.smartmart.model.Department;
import com.quateza.onlineshop.smartmart.model.OnlineShop;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the top-level departments, puts an "All Products" root entry first, and starts the
 * category stack anew with that root.
 */
public class DepartmentsDataRetriever extends BaseAsyncTask {

	private ProgressDialog loadingDialog;
	private Context context;
	private JSONObject jsonResponse;
	private Department department;
	private JSONArray deptsJsonArray;

	public DepartmentsDataRetriever(Context context) {
		super();
		this.context = context;

		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage("loading");
		(((DepartmentsListViewActivity) context)).showLoadingViewPage(true);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result == 1) {
			// the first key is the id of the root department
			String allDepartmentId = jsonResponse.names().optString(0);

			// The key is text, so it must parse as an integer; key "5" gives a root with id 5. The
			// root gets an empty string and null where children get their image URL and the root's
			// id.
			Department department = new Department(Integer
					.parseInt(allDepartmentId), "All Products", false, "", null);
			deptsJsonArray = jsonResponse.optJSONArray(allDepartmentId);

			List<Department> depts = new ArrayList<Department>(0);
			depts.add(department);

			for (int i = 0; i < deptsJsonArray.length(); i++) {

				try {
					// Each child needs id, name, has_children and image_url, and the getX calls
					// throw when one is missing. The catch then stops at the first bad entry and
					// keeps the entries added before it.
					depts.add(new Department(deptsJsonArray.getJSONObject(i)
							.getInt("id"), deptsJsonArray.getJSONObject(i)
							.getString("name"), deptsJsonArray.getJSONObject(i)
							.getBoolean("has_children"), deptsJsonArray
							.getJSONObject(i).getString("image_url"),
							department.getId()));
					((DepartmentsListViewActivity) context).loadPage(depts,
							department);

				} catch (JSONException e) {
					e.printStackTrace();
					break;
				} // end of try/catch

			} // end of for

			// Cleared before the push, so after this load the stack starts from the root alone.
			OnlineShop.getInstance().getCategoriesDirectoryStack().clear();
			OnlineShop.getInstance().getCategoriesDirectoryStack()
					.push(department);
		}

		// Dismissed whatever the result.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}

	}

	@Override
	protected HttpUriRequest createHttpRequest(String... uri)
			throws UnsupportedEncodingException {
		return new HttpGet(uri[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException {
		// getJSONObject throws JSONException when "OK" is missing rather than returning null.
		jsonResponse = (new JSONObject(stringResponse)).getJSONObject("OK");

		Log.i("Final response", stringResponse);

		return (jsonResponse != null) ? 1 : null;
	}
}
