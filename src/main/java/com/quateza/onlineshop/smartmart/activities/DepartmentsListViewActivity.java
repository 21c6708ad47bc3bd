package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.DepartmentsAdapter;
import com.quateza.onlineshop.smartmart.model.Department;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Lists departments. Picking one with children loads its sub-departments into this screen, and
 * picking a leaf opens the products or promotions list. Back navigation reads the shared
 * categories directory stack in OnlineShop.
 */
public class DepartmentsListViewActivity extends BaseActivity {
	private ListView list;
	private WebServiceManager webServiceManager;
	private Department department;
	private TitleView categoryTitle;
	private DepartmentsAdapter adapter;
	private LinearLayout progressLayout;
	private String filename="Image Cache";
	protected boolean promoType;
	private HashMap imagesHashMap = new HashMap();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_view);//set the properties of this view
		Bundle extras = getIntent().getExtras();//get the extras that have been brought from previous activities if they exist
		if (extras != null) {
			promoType = extras.getBoolean("promoType",false);//get the promotion type value to decide which screen to go to next upon item selection
		}

		//Google analytics
		mTracker.setScreenName("Departments Screen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		
		// The loading view is shown first. It is hidden again only by loadPage or by the branches
		// below that start no fetch.
		showLoadingViewPage(true);
		//check if savedInstance exists then activity is being reloaded
		if(savedInstanceState!=null){
			// Only onSaveInstanceState sets "resumed", so a restored bundle without it hides the
			// progress view and loads nothing.
			if(savedInstanceState.getBoolean("resumed")){//get the boolean value of the string "resumed"
				if(!OnlineShop.getInstance().getCategoriesDirectoryStack().empty()){
					// Popping removes this entry from the shared stack before its sub-departments
					// are requested again.
					department = OnlineShop.getInstance().getCategoriesDirectoryStack().pop();//get the most recently accessed category from the stack
					if(webServiceManager==null)
						webServiceManager=new WebServiceManager();
					webServiceManager.executeSubDepartmentsDataRetriever(DepartmentsListViewActivity.this, department);//execute the departments web service
				}
				else//empty categories stack
					showLoadingViewPage(false);
			}
			else//savedInstance does not have our value
				showLoadingViewPage(false);
		}
		//start of creation and not resumption
		else{
			if(webServiceManager==null)
				webServiceManager=new WebServiceManager();
			webServiceManager.executeGetDepartmentsData(DepartmentsListViewActivity.this);
		}

	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putBoolean("resumed", true);//put a value for the key resumed so that we can check for this when resuming onPostCreate
	}

	//load the view and process to update it
	public void loadPage(List<Department> departments, Department department) {
		/****
		 * to add image caching
		 *****/
		try{
			// If the cache file is missing it is created empty, and an empty file makes
			// ObjectInputStream throw. So on a first run imagesHashMap stays empty and the
			// adapter gets no cached images.
			File file=new File(this.getApplicationContext().getFilesDir(),filename);//initialise our file using the parameters
			if(!file.exists())//check if the file does not exists
				file.createNewFile();//create a new file with the given filename and directory

			FileInputStream fileinputstream=this.openFileInput(filename);//open the file on filesystem for input stream supply
			try{
				//convert the contents of our cache to a hashmap. Then pass this hashmap into the adapter to provide image caching
				ObjectInputStream objectInputStream=new ObjectInputStream(fileinputstream);
				imagesHashMap=(HashMap)objectInputStream.readObject();//convert contents to a storable hashmap
				objectInputStream.close();
			}finally{
				fileinputstream.close();
			}

		}catch(Exception e){
			// A missing, empty or unreadable cache is only logged, and the page still loads
			// without it.
			e.printStackTrace();
		}

		//update the view to reflect the received departments
		this.department = department;
		list = (ListView)findViewById(R.id.categories_list);
		adapter = new DepartmentsAdapter(this, departments,imagesHashMap);
		// The field takes the adapter's map, so it always refers to the map the adapter is using.
		imagesHashMap=adapter.getImagesHashMap();//get the hashmap
		list.setAdapter(adapter);//attach the departments adapter to the list
		adapter.notifyDataSetChanged();
		categoryTitle = (TitleView)findViewById(R.id.categoryTitle);
		// A department named "Display All" gets the title "All Departments". Every other
		// department shows its own name.
		if(!department.getName().equals("Display All")){
			categoryTitle.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(department.getName())), TextView.BufferType.SPANNABLE);
		}
		else{
			categoryTitle.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle("All Departments")), TextView.BufferType.SPANNABLE);
		}
		String fontPath = "fonts/FiraSans-Light.otf";
		Typeface tf = Typeface.createFromAsset(this.getAssets(), fontPath);
		categoryTitle.setTypeface(tf);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Department dep = (Department) parent.getAdapter().getItem(position);//get the selected department
				if(dep.isHasChildren()){
					//means the department has children so get its children
					if(webServiceManager==null)
						webServiceManager=new WebServiceManager();
					webServiceManager.executeSubDepartmentsDataRetriever(DepartmentsListViewActivity.this, dep);
				}
				else{
					//means the department does not have children so show the products
					Intent intent;
					if(promoType)
						intent = new Intent(DepartmentsListViewActivity.this, PromotionsListViewActivity.class);//open our promo list
					else
						intent = new Intent(DepartmentsListViewActivity.this, ProductsListViewActivity.class);
					intent.putExtra("depId", dep.getId());//attach the extras for the products to fein populating
					// A null parent id marks a top-level department, which always opens as "All
					// Products".
					if(dep.getParentId()==null){//null value at the parent id means that we have selected the most parent category
						intent.putExtra("depName", "All Products");//put the department name in the intent
					}
					else{
						// When the tapped item is the department whose children are listed, the
						// name comes from the department this page was loaded for.
						if(dep.getId()==department.getId()){//this is the behaviour that will set the department name when we select the last sub level in the tree
							intent.putExtra("depName", department.getName());
						}
						else{
							intent.putExtra("depName", dep.getName());//put the department name in the intent
						}
					}
					startActivity(intent);
					// Passing 0 and 0 turns off the transition animation into the next screen.
					DepartmentsListViewActivity.this.overridePendingTransition(0,0);
				}
			}
		});
		showLoadingViewPage(false);
	}
	
	/**
	 * This looks up the view on every call, so it only works after setContentView in onCreate.
	 */
	public void showLoadingViewPage(boolean isLoading){
		progressLayout=(LinearLayout)findViewById(R.id.progressLevel);//initialise the linear layout used to show progress
		progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);//make the progress visible or invisible based on the value of isLoading
	}

	@Override
	public void onBackPressed() {
		// Back drops the stack entry for the current list, then pops the one before it and reloads
		// it. With no adapter, no list or an empty stack, the default back handling runs.
		showLoadingViewPage(false);//set initially the progress view to false
		boolean fetching=false;//set the state of the activity to not fetching
		if(adapter!=null){
			if(adapter.getDepartments()!=null){
				// The current list must hold at least one department at this point.
				Department dep = adapter.getDepartments().get(0);//get first element of the current list so we are able to go back
				if(dep!=null){
					if(!OnlineShop.getInstance().getCategoriesDirectoryStack().isEmpty()){
						OnlineShop.getInstance().getCategoriesDirectoryStack().pop();//remove the first element from the stack - the one that holds the current list
						if (!OnlineShop.getInstance().getCategoriesDirectoryStack().isEmpty()) {
							Department department = OnlineShop.getInstance().getCategoriesDirectoryStack().pop();//get the second last element
							if(webServiceManager==null)
								webServiceManager=new WebServiceManager();
							// Root names reload the top-level department list rather than asking
							// for sub-departments.
							if("All Products".equals(department.getName()) || "Display All".equals(department.getName()))//So , when there is nothing selected we must display a list with "Display All " as the first item
								webServiceManager.executeGetDepartmentsData(DepartmentsListViewActivity.this);
							else
								webServiceManager.executeSubDepartmentsDataRetriever(DepartmentsListViewActivity.this, department);
							fetching=true;
						}
						else{//nothing left to go back to in the departments tree
							// Only the current list's entry was on the stack, so there is no
							// earlier level to reload.
							super.onBackPressed();
						}
					}
				}
			}
		}
		// fetching is true only when an earlier level is being reloaded.
		if (!fetching) {//nothing is being fetched so leave the activity
			super.onBackPressed();
		}
	}
}
