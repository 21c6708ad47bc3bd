/*
 * Binds a list of orders to rows that show order number, date, estimated and actual arrival times,
 * status and total in EGP, with "-" in place of any missing value. Rows alternate between two
 * background tints and use Fira Sans fonts from the app's assets. The status text decides what a
 * tap does: "In Transit" opens MapActivity for the order. An editable "Pending" or "Processing"
 * order opens EditOrCancelOrderDialog, whose third argument is true only for Pending.
 */
package com.quateza.onlineshop.smartmart.controllers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.activities.EditOrCancelOrderDialog;
import com.quateza.onlineshop.smartmart.activities.MapActivity;
import com.quateza.onlineshop.smartmart.model.OrderItem;
import com.quateza.onlineshop.smartmart.model.Orders;

/**
 * Silences the lint warning for inflating rows with a null parent, as getView does.
 */
@SuppressLint("InflateParams")
public class OrdersAdapter extends BaseAdapter {
	private Activity activity;
	private static LayoutInflater inflater = null;

	private Orders orders;

	public OrdersAdapter(Activity activity, Orders ordersList) {
		this.activity = activity;
		orders = ordersList;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return orders.getOrders().size();
	}

	@Override
	public Object getItem(int position) {
		return orders.getOrders().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (convertView == null)
			vi = inflater.inflate(R.layout.orders_list_row, null);

		// mutate gives this row its own drawable state, so the color filter set next does not tint
		// other rows that load the same resource.
		Drawable d = activity.getResources().getDrawable(R.drawable.orders_shape).mutate();

		// Even positions get the first tint and odd ones the second; for example rows 0, 2 and 4
		// share one color and rows 1 and 3 the other.
		if (position % 2 == 0) {
			d.setColorFilter(Color.parseColor("#E7EEFF"), PorterDuff.Mode.SRC_IN);
			vi.setBackgroundDrawable(d);
		} else {
			d.setColorFilter(Color.parseColor("#FFEFE6"), PorterDuff.Mode.SRC_IN);
			vi.setBackgroundDrawable(d);
		}

		OrderItem item = orders.getOrders().get(position);

		TextView orderNumberTitle = (TextView) vi.findViewById(R.id.orderNoTitle);
		TextView dateTitle = (TextView) vi.findViewById(R.id.dateTitle);
		TextView estimatedArrivalTimeTitle = (TextView) vi.findViewById(R.id.estimatedArrivalTimeTitle);
		TextView actualArrivalTimeTitle = (TextView) vi.findViewById(R.id.actualArrivalTimeTitle);
		TextView statusTitle = (TextView) vi.findViewById(R.id.statusTitle);
		TextView totalTitle = (TextView) vi.findViewById(R.id.totalTitle);

		TextView orderNo = (TextView) vi.findViewById(R.id.orderNo);
		TextView date = (TextView) vi.findViewById(R.id.date);
		TextView estimatedArrivalTime = (TextView) vi.findViewById(R.id.estimatedArrivalTime);
		TextView actualArrivalTime = (TextView) vi.findViewById(R.id.actualArrivalTime);
		TextView status = (TextView) vi.findViewById(R.id.status);
		TextView total = (TextView) vi.findViewById(R.id.total);

		String bookTypefaceLocalPath = "fonts/FiraSans-Book.otf";
		String regularTypefaceLocalPath = "fonts/FiraSans-Regular.otf";
		String lightTypefaceLocalPath = "fonts/FiraSans-Light.otf";

		Typeface.createFromAsset(activity.getAssets(), bookTypefaceLocalPath);
		// A new Typeface is created from the asset each time a row is bound.
		Typeface regularTf = Typeface.createFromAsset(activity.getAssets(), regularTypefaceLocalPath);

		orderNo.setTypeface(regularTf);
		date.setTypeface(regularTf);
		estimatedArrivalTime.setTypeface(regularTf);
		actualArrivalTime.setTypeface(regularTf);
		actualArrivalTime.setTypeface(regularTf);
		status.setTypeface(regularTf);
		total.setTypeface(regularTf);

		Typeface lightTf = Typeface.createFromAsset(activity.getAssets(), lightTypefaceLocalPath);

		estimatedArrivalTimeTitle.setTypeface(lightTf);
		actualArrivalTimeTitle.setTypeface(lightTf);
		dateTitle.setTypeface(lightTf);
		orderNumberTitle.setTypeface(lightTf);
		statusTitle.setTypeface(lightTf);
		totalTitle.setTypeface(lightTf);

		// Null or empty strings and null dates all show as "-"; dates are formatted with the
		// format object the OrderItem itself supplies.
		orderNo.setText(item.getOrderNumber() == null || item.getOrderNumber().isEmpty() ? "-" : item.getOrderNumber());
		estimatedArrivalTime.setText(item.getDeliveryTimeEstimate() == null ? "-" : item.getEstimatedArrivalTimeFormat()
				.format(item.getDeliveryTimeEstimate()));
		date.setText(item.getDate() == null ? "-" : item.getDateFormat().format(item.getDate()));
		status.setText(item.getStatus() == null || item.getStatus().isEmpty() ? "-" : item.getStatus());

		// Final so the click listeners below can capture the order number.
		final String orderNumb = orders.getOrders().get(position).getOrderNumber();

		// A recycled row still holds the listener of the order it showed before.
		status.setOnClickListener(null);

		// Compares the displayed text, which is the raw status unless it was null or empty, so a
		// missing status matches none of the branches. For example, a Pending order that is not
		// editable gets no listener.
		if ("In Transit".equals(status.getText())) {
			status.setClickable(true);
			status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(activity, MapActivity.class);
					i.putExtra("order_number", orderNumb);
					activity.startActivity(i);
				}
			});
		} else if ("Pending".equals(status.getText()) && item.isEditable()) {
			status.setClickable(true);
			status.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					EditOrCancelOrderDialog dialog = new EditOrCancelOrderDialog(activity, orderNumb, true);
					dialog.getDialog().show();
				}
			});
		} else if ("Processing".equals(status.getText()) && item.isEditable()) {
			status.setClickable(true);
			status.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					EditOrCancelOrderDialog dialog = new EditOrCancelOrderDialog(activity, orderNumb, false);
					dialog.getDialog().show();
					// Redraws the list right after showing the dialog, without waiting for the
					// dialog's result.
					notifyDataSetChanged();
				}
			});
		}

		// The " EGP" suffix is added only when a total is present, so an empty total shows a plain
		// "-".
		total.setText(item.getTotalPrice() == null || item.getTotalPrice().isEmpty() ? "-" : item.getTotalPrice()
				+ " EGP");

		actualArrivalTime.setText(item.getDeliveryTimeActual() == null ? "-" : item.getActualArrivalTimeFormat().format(
				item.getDeliveryTimeActual()));

		return vi;
	}
}
