package com.quateza.onlineshop.smartmart.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

/**
 * Builder that creates its dialog once in the constructor. Callers show it through getDialog().
 */
public class EditOrCancelOrderDialog extends AlertDialog.Builder {

	private Activity activity;
	private AlertDialog dialog;
	private View dialogView;
	private TextView editPendingOrder;
	private TextView cancelPendingOrder;
	private TextView dialogFirstLine;
	private TextView cancelDialog;
	private LayoutInflater inflater;
	private String orderNum;
	private boolean isPending;
	

	public EditOrCancelOrderDialog(Activity activity, String orderNum, boolean isPending) {
		super(activity);
		this.activity = activity;
		this.orderNum = orderNum;
		this.isPending = isPending;
		buildDialogUI();
	}
	
	private void buildDialogUI(){
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);// initialise the layout inflater
		dialogView = inflater.inflate(R.layout.edit_cancel_order, null);// initialise our dialog's layout
		this.setView(dialogView);

		editPendingOrder = (TextView) dialogView.findViewById(R.id.editPendingOrder);// initialize the edit pending order Popup text field
		
		dialogFirstLine = (TextView) dialogView.findViewById(R.id.edit_cancel_order_line1);
		
		cancelPendingOrder = (TextView) dialogView.findViewById(R.id.cancelPendingOrder);// initialize the cancel pending order Popup text field

		cancelDialog = (TextView) dialogView.findViewById(R.id.cancelDialog);// initialize the cancel Popup text field
		
		//If the status of this order is "pending" then we also need to assign a click listener to the edit order button, otherwise hide it
		if(isPending){
			editPendingOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first means the dialog is already gone when the edit request
					// starts.
					EditOrCancelOrderDialog.this.getDialog().dismiss();//dismiss the dialog
					// fire the edit order web service
					WebServiceManager.getInstance().executeEditOrder(activity, orderNum);
				}
			});	
		}else{
			editPendingOrder.setVisibility(View.GONE);
			dialogFirstLine.setVisibility(View.GONE);
		}

		cancelPendingOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditOrCancelOrderDialog.this.getDialog().dismiss();//dismiss the dialog
				// fire the cancel order web service
				WebServiceManager.getInstance().executeCancelOrder(activity, orderNum);
			}
		});

		cancelDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditOrCancelOrderDialog.this.getDialog().dismiss();//dismiss the dialog
			}
		});

		// create() runs after the view and listeners are set, so the built dialog has them.
		// Builder changes made afterwards do not reach it.
		dialog = create();//create the dialog
	}
	
	//receive an instance of the dialog when requested
	public AlertDialog getDialog() {
		return dialog;
	}
	
	//set the value of the dialog
	public void setDialog(AlertDialog dialog) {
		// Every button dismisses whatever getDialog() returns, so replacing the dialog changes
		// which one they close.
		this.dialog = dialog;
	}
	
}
