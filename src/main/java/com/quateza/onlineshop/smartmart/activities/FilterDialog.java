/*
 * Builds a filter dialog for one department, with a price range bar from 0 to 500 EGP and a
 * checkable brand list, and writes the choice into the shop's applied filter. The constructor
 * builds the UI and shows a spinner. It then takes the brands from the BrandsStore cache when the
 * cache holds brands for the same department; otherwise it asks
 * WebServiceManager.executeGetBrands, passing this builder. loadBrands fills the list and clears
 * the loading flag; until that happens, Done and Reset do nothing. setResponseListeners must be
 * called for the buttons to act, and getDialog returns the AlertDialog to show. On Done, the
 * applied filter is updated, the host activity refetches, and the state is cached in BrandsStore
 * so that reopening the dialog restores it.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.controllers.BrandsAdapter;
import com.quateza.onlineshop.smartmart.model.Brand;
import com.quateza.onlineshop.smartmart.model.BrandsStore;
import com.quateza.onlineshop.smartmart.model.FilterAnalyzer;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.view.RangeSeekBar;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.ArrayList;

public class FilterDialog extends AlertDialog.Builder {

	private Context context;
	private WebServiceManager webServiceManager;
	private RangeSeekBar<Integer> seekBar;
	private LayoutInflater inflater;
	private TitleView title;
	/**
	 * Created once, at the end of buildDialogUI, from this builder after the view is set.
	 */
	private AlertDialog dialog;
	private View dialogView;
	private ListView listview;
	private BrandsAdapter adapter;

	private Button doneBtn;
	private int departmentId;
	private TextView minPriceTag, maxPriceTag, prices, brands;
	private TextView resetButton;
	private LinearLayout progressLayout;
	private String titleStr = "Filter";
	/**
	 * True from construction until loadBrands runs; while it is true, the Done and Reset clicks
	 * are ignored.
	 */
	private boolean loading;
	/**
	 * Price bounds of the range bar; a maximum at MAX_VALUE is labelled as open-ended with a "+".
	 */
	private static final Integer MIN_VALUE = 0;
	private static final Integer MAX_VALUE = 500;

	private FilterAnalyzer filterAnalyzer;

	public FilterDialog(Context context, int departmentId) {

		super(context);
		this.context = context;
		this.departmentId = departmentId;
		loading = true;
		this.buildDialogUI();
		showLoadingViewPage(true);

		// The cache is reused only if it is non-empty and was filled for the same department;
		// otherwise a fresh brand request is made.
		if (BrandsStore.getInstance().getBrands().size() > 0
				&& BrandsStore.getInstance().getDepartmentId() != null
				&& BrandsStore.getInstance().getDepartmentId().equals(departmentId)) {
			loadBrands(BrandsStore.getInstance().getBrands());
			// The saved price range is restored only when both bounds were saved, because
			// loadLastDialogState unboxes both values.
			if (BrandsStore.getInstance().getMaxSeekBarValue() != null
					&& BrandsStore.getInstance().getMinSeekBarValue() != null) {
				loadLastDialogState();
			}

		} else {
			if (webServiceManager == null) {
				webServiceManager = new WebServiceManager();
			}

			webServiceManager.executeGetBrands(this, departmentId);
		}

	}

	private void buildDialogUI() {

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the AlertDialog supplies its own container once setView
		// is called.
		dialogView = inflater.inflate(R.layout.filter_layout, null);
		this.setView(dialogView);
		progressLayout = (LinearLayout) dialogView
				.findViewById(R.id.progressLevel);
		listview = (ListView) dialogView.findViewById(R.id.brands_list);
		minPriceTag = (TextView) dialogView.findViewById(R.id.minPrice);
		maxPriceTag = (TextView) dialogView.findViewById(R.id.maxPrice);
		resetButton = (TextView) dialogView.findViewById(R.id.reset_button);
		title = (TitleView) dialogView.findViewById(R.id.title_filter);
		doneBtn = (Button) dialogView.findViewById(R.id.done);
		prices = (TextView) dialogView.findViewById(R.id.prices);
		brands = (TextView) dialogView.findViewById(R.id.brands);
		// Initial labels read "0 EGP" and "500+ EGP", matching the full range.
		this.minPriceTag.setText(MIN_VALUE+" EGP");
		this.maxPriceTag.setText(MAX_VALUE+"+ EGP");

		String fontPath = "fonts/FiraSans-Medium.otf";
		Typeface tf = Typeface.createFromAsset(context.getAssets(), fontPath);

		String fontPath2 = "fonts/FiraSans-Book.otf";
		Typeface tf2 = Typeface.createFromAsset(context.getAssets(), fontPath2);

		minPriceTag.setTypeface(tf2);
		maxPriceTag.setTypeface(tf2);
		brands.setTypeface(tf2);
		prices.setTypeface(tf2);
		title.setTitleTextViewText(titleStr);
		title.setTypeface(tf);

		// Built in code and added to seekbar_container below rather than declared in the layout.
		seekBar = new RangeSeekBar<Integer>(MIN_VALUE, MAX_VALUE, context);

		// The price labels update continuously while the thumb is dragged, not only when it is
		// released.
		seekBar.setNotifyWhileDragging(true);

		// Listen to changes of seek bar values
		seekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar,
					Integer minValue, Integer maxValue) {
				// For example, a maximum of 500 shows "500+ EGP", while 320 shows "320 EGP"; the
				// minimum label always shows the plain number.
				if (maxValue >= seekBar.getAbsoluteMaxValue())
					maxPriceTag.setText(seekBar.getAbsoluteMaxValue() + "+ EGP");
				else
					maxPriceTag.setText(maxValue + " EGP");

				minPriceTag.setText(minValue + " EGP");

			}
		});

		ViewGroup layout = (ViewGroup) dialogView
				.findViewById(R.id.seekbar_container);
		layout.addView(seekBar);

		// create() must come after setView and the view setup, so the dialog contains the inflated
		// layout.
		dialog = this.create();
	}

	public void loadBrands(ArrayList<Brand> brands) {
		adapter = new BrandsAdapter(context, brands);
	    ArrayAdapter<Brand> arrayadapter = new ArrayAdapter<Brand>(context, R.layout.custom_textview, brands);
	    listview.setAdapter(arrayadapter);
		// BrandsAdapter is the adapter left on the list; item clicks, reset and Done all read and
		// change brands through it.
		listview.setAdapter(adapter);

		// A tap flips the brand's checked flag in the model, then the list is redrawn to show it.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				((Brand) adapter.getItem(position)).switchCheck();
				adapter.notifyDataSetChanged();
				
			}
		});

		listview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					// Disallow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(true);
					break;

				case MotionEvent.ACTION_UP:
					// Allow ScrollView to intercept touch events.
					v.getParent().requestDisallowInterceptTouchEvent(false);
					break;
				
				}
				// Handle ListView touch events.
				v.onTouchEvent(event);
				// After forwarding the event to the list itself, returning true consumes it, so
				// the list scrolls on its own while a finger is down.
				return true;
			}
		});

		adapter.notifyDataSetChanged();
		// Ends the loading state, which hides the spinner and lets Done and Reset act.
		showLoadingViewPage(false);

	}

	/**
	 * The caller has already checked that both saved bounds are non-null, since they are unboxed
	 * into ints here.
	 */
	private void loadLastDialogState() {
		int minValue = BrandsStore.getInstance().getMinSeekBarValue();
		int maxValue = BrandsStore.getInstance().getMaxSeekBarValue();
		seekBar.setSelectedMinValue(minValue);
		seekBar.setSelectedMaxValue(maxValue);
		this.minPriceTag.setText(minValue + " EGP");
		// For example, a saved maximum of 500 is shown as "500+ EGP", and 300 as "300 EGP".
		this.maxPriceTag.setText(maxValue + (maxValue >= MAX_VALUE ? "+" : "") + " EGP");
	}

	/**
	 * Toggles the spinner and the list in opposite directions and keeps the loading flag in step
	 * with them.
	 */
	private void showLoadingViewPage(boolean isLoading) {
		this.progressLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		this.listview.setVisibility(isLoading ? View.GONE : View.VISIBLE);
		loading = isLoading;
	}

	/**
	 * Unchecks every brand and restores the full 0 to 500 range. The adapter is non-null here
	 * because the Reset click only acts after loadBrands has run.
	 */
	public void resetFilterView() {

		for (Brand b : this.adapter.getBrands()) {
			b.setChecked(false);
		}
		seekBar.setSelectedMinValue(MIN_VALUE);
		seekBar.setSelectedMaxValue(MAX_VALUE);
		this.minPriceTag.setText(MIN_VALUE + " EGP");
		this.maxPriceTag.setText(MAX_VALUE + "+ EGP");

		adapter.notifyDataSetChanged();
	}

	public void setResponseListeners() {

		doneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!loading) {
					boolean filterAction = true;
					OnlineShop.getInstance().getAppliedFilter()
							.setDepId(departmentId);
					OnlineShop
							.getInstance()
							.getAppliedFilter()
							.setMinPrice(
									seekBar.getSelectedMinValue());
					OnlineShop
							.getInstance()
							.getAppliedFilter()
							.setMaxPrice(
									seekBar.getSelectedMaxValue());
					OnlineShop.getInstance().getAppliedFilter()
							.setBrands(adapter.getSelectedBrands());
					// A new filter always starts again from the first page of results.
					OnlineShop.getInstance().getAppliedFilter().setPageNumber(1);
                    // The context is cast to the host activity that matches the promo type: promo
                    // type 1 means a promotions list, and any other value means a products list.
                    if (OnlineShop.getInstance().getAppliedFilter().getPromoType() != 1) {
                        ((ProductsListViewActivity)context).fetchProductsByFilter(filterAction);
                    } else {
                        ((PromotionsListViewActivity)context).fetchProductsByFilter(filterAction);
                    }
					
					
					// The chosen range and the brands' checked flags are cached, so reopening the
					// dialog for the same department restores them.
					BrandsStore.getInstance().saveDialogState(
							seekBar.getSelectedMinValue(),
							seekBar.getSelectedMaxValue(),
							adapter.getBrands());
					dialog.dismiss();

				}
			}
		});

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loading) {
					resetFilterView();
					// Clears the cached state as well, so the next dialog for this department also
					// opens with the full range restored.
					BrandsStore.getInstance().resetDialogState();
				}
			}
		});
	}

	public AlertDialog getDialog() {
		return dialog;
	}

	public void setDialog(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public int getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(int departmentId) {
		this.departmentId = departmentId;
	}

	public FilterAnalyzer getFilterAnalyzer() {
		return filterAnalyzer;
	}

	public void setFilterAnalyzer(FilterAnalyzer filterAnalyzer) {
		this.filterAnalyzer = filterAnalyzer;
	}
}
