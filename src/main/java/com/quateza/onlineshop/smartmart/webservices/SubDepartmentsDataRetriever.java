/*
 * Fetches the child departments of one department and shows them as a new page of the department
 * browser. The constructor copies the id, name and parent id from the given Department and
 * switches DepartmentsListViewActivity into its loading view. processResponseString expects the
 * reply's OK object to hold an array keyed by that id. onPostExecute turns the array into
 * Department entries headed by an "All Products" entry, hands them to loadPage and pushes the
 * department onto OnlineShop's directory stack.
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

public class SubDepartmentsDataRetriever extends BaseAsyncTask
{

	private String departmentId;
	private JSONArray deptsJsonArray;
	private String departmentName;
	private JSONObject jsonResponse;
	private Context context;
	private ProgressDialog loadingDialog;
	private Integer departmentParentId;
	private Department department;

	public SubDepartmentsDataRetriever(Context context, Department dep)
	{
		super();
		this.context = context;
		// Kept as a string because it is also the JSON key of the child array; for example, id 7
		// looks up OK["7"].
		departmentId = "" + dep.getId();
		departmentName = dep.getName();
		departmentParentId = dep.getParentId();
		department = dep;
		loadingDialog = new ProgressDialog(this.context);
		loadingDialog.setMessage("loading");
		((DepartmentsListViewActivity) this.context).showLoadingViewPage(true);
	}

	@Override
	protected void onPostExecute(Integer result)
	{

		super.onPostExecute(result);
		if (loadingDialog != null)
			loadingDialog.dismiss();
		if (result == 1)
		{
			List<Department> depts = new ArrayList<Department>(0);

			// The first row carries the parent's own id, has_children false and an empty image
			// URL, and stands for all products of the department.
			depts.add(new Department(Integer.valueOf(departmentId),"All Products",false,"", departmentParentId));

			for (int i = 0; i < deptsJsonArray.length(); i++)
			{
				try
				{
					// Each child gets this department's id as its parent id.
					depts.add(new Department( deptsJsonArray.getJSONObject(i).getInt("id"), deptsJsonArray.getJSONObject(i).getString("name"), deptsJsonArray.getJSONObject(i).getBoolean("has_children"),deptsJsonArray.getJSONObject(i).getString("image_url"), Integer.valueOf(departmentId)));

				}
				catch (JSONException e)
				{
					e.printStackTrace();
					// A malformed entry stops the loop, so the children after it are dropped but
					// the earlier ones are still shown.
					break;
				}
			}
			((DepartmentsListViewActivity) context).loadPage(depts, department);
			// The push happens only on success and only after the page is loaded; an empty array
			// makes processResponseString return null, and nothing is pushed.
			OnlineShop.getInstance().getCategoriesDirectoryStack().push(department);

		}

	}

	@Override
	protected HttpUriRequest createHttpRequest(String... params) throws UnsupportedEncodingException
	{
		return new HttpGet(params[0]);
	}

	@Override
	protected Integer processResponseString() throws JSONException
	{
		JSONObject object = new JSONObject(stringResponse);
		// getJSONObject and getJSONArray throw when OK or the id key is missing, unlike the opt
		// calls used in the sibling tasks.
		jsonResponse = object.getJSONObject("OK");
		Log.i("Final response", stringResponse);

		deptsJsonArray = jsonResponse.getJSONArray(departmentId);

		// An empty child array counts as no result, so no page is loaded.
		if (deptsJsonArray.length() > 0)
		{

			return 1;
		}
		return null;
	}

}
