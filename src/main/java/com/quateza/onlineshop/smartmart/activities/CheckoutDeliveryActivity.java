/*
 * Collects the delivery time for checkout: the user picks "now" or "later", and for later chooses
 * a date and a time through picker dialogs opened by touching the two text fields. The picker
 * listeners store the picks in the year, month, day, hour and minute fields and show them as text.
 * validateDelivery rebuilds a Calendar from those fields and compares it with a floor two hours
 * after the current clock, and an optional "deliveryTime" extra changes which check applies. When
 * the check passes, the date text, the time text and the immediate flag are forwarded to the
 * address step.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CheckoutDeliveryActivity extends BaseActivity{


	private TimePickerDialog timePickerDialog;
	private DatePickerDialog datePickerDialog;
	/**
	 * These start at 0 and are set by the picker listeners, and hour and minute also when the time
	 * dialog is built, so validateDelivery reads 0 for any part that was never set.
	 */
	int year,month,day, hour, minute;
	/**
	 * Passed to showDialog and matched in onCreateDialog's switch to decide which picker to build.
	 */
	private static final int DATE_PICKER_ID = 1111;
	private static final int TIME_PICKER_ID = 1110;
	private EditText date,time;
	private RadioButton nowBtn, laterBtn;
	private ImageButton next;
	private Date deliveryTime;
	/**
	 * Stays true until switchDeliveryMethod runs, and is sent to the next screen as "immediate".
	 */
	private boolean immediate = true;
	private TitleView title;

	private String titleStr = "Delivery Time";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_checkout_delivery);

		super.onCreate(savedInstanceState);
		date = (EditText) findViewById(R.id.etDate);
		time = (EditText) findViewById(R.id.etTime);
        title = (TitleView) findViewById(R.id.title_contactUs);

        nowBtn = (RadioButton) findViewById(R.id.nowBtn);
        laterBtn = (RadioButton) findViewById(R.id.laterBtn);

		String fontPath = "fonts/FiraSans-Regular.otf";
		String fontPath2 = "fonts/FiraSans-Light.otf";

		Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
		Typeface tf2 = Typeface.createFromAsset(getAssets(), fontPath2);
		// Applying font
        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);
        title.setTypeface(tf2);
		time.setTypeface(tf);
		date.setTypeface(tf);

        // The extra is read on every creation, as a recreated screen keeps its intent.
        Bundle extras = getIntent().getExtras();
        // A missing extra, an empty string or a string that fails to parse leaves deliveryTime
        // null, which validateDelivery handles like having no earlier delivery time.
        if(extras != null) {
            String deliveryTimeString = extras.getString("deliveryTime");
            if(deliveryTimeString != null && !deliveryTimeString.isEmpty()) {
                try {
                    // The pattern uses 24-hour HH and is read in the device's default time zone.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    this.deliveryTime = format.parse(deliveryTimeString);
                }catch (Exception e){

                }
            }
        }
		
		next = (ImageButton) findViewById(R.id.next);

		date.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch event, so the field never takes focus or
				// opens a keyboard. showDialog builds a dialog through onCreateDialog only the
				// first time an id is shown and reuses it after that.
				showDialog(DATE_PICKER_ID);
				return true;
			}
		});
		time.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				showDialog(TIME_PICKER_ID);
				return true;
			}
		});

        mTracker.setScreenName("CheckOut Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}


    private void clearErrors(){
        nowBtn.setError(null);
        laterBtn.setError(null);
    }

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Listeners are attached here, after onCreate has looked up every view they use.
        next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v){
                if(validateDelivery()) {
                    clearErrors();
                    redirectToCheckoutAddress();
                }
                else { // Validation
                    // Only the empty fields get a "Required field" marker; a filled but too-early
                    // pick is reported only by the toast from validateDelivery.
                    if (date.getText().toString().length() <= 0) {
                        date.setError("Required field");
                    }

                    if (time.getText().toString().length() <= 0) {
                        time.setError("Required field");
                    }
                }
            }
        });
        nowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchDeliveryMethod(true);
            }
        });
        laterBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchDeliveryMethod(false);
            }
        });
	}

	/**
	 * Only laterBtn is set here, and the date and time text is not cleared, so switching back to
	 * later shows the earlier picks again.
	 */
	public void switchDeliveryMethod(boolean deliveryNow) {
		laterBtn.setChecked(!deliveryNow);
		enableEditText(date, !deliveryNow);
		enableEditText(time, !deliveryNow);

		this.immediate = deliveryNow;
	}

	private void enableEditText(EditText editText, boolean enable){
		// INVISIBLE keeps the fields' layout space, so the screen does not shift when they are
		// hidden.
		editText.setVisibility(enable? View.VISIBLE : View.INVISIBLE);
		editText.setEnabled(enable);
		editText.setFocusable(enable);
		editText.setFocusableInTouchMode(enable);
	}

    /**
     * With "now" checked, both branches are skipped and this returns true. selected keeps the
     * current seconds and milliseconds, because only the year through minute fields are
     * overwritten.
     */
    private boolean validateDelivery(){
		boolean valid = true;
        Calendar c = this.getNearestDeliveryTime();
        Calendar selected = Calendar.getInstance();
        selected.set(Calendar.YEAR, this.year);
        selected.set(Calendar.MONTH, this.month);
        selected.set(Calendar.DAY_OF_MONTH, this.day);
        selected.set(Calendar.HOUR_OF_DAY, this.hour);
        selected.set(Calendar.MINUTE, this.minute);
        // With no later original time, both fields must be filled and the pick must not fall
        // before the floor. Example: at 14:00 the floor is 16:00, so a pick of 15:30 fails.
        if(laterBtn.isChecked() && (deliveryTime == null || deliveryTime.before(new Date()))) {
            if (date.getText().toString().isEmpty() || time.getText().toString().isEmpty() || selected.before(c)) {
                Toast.makeText(this, "Later delivery is only available for orders after at least 2 hours", Toast.LENGTH_LONG).show();
				valid = false;
            }
        }
		else if(laterBtn.isChecked() && deliveryTime != null && deliveryTime.getTime() - selected.getTime().getTime() > 1000 * 60 * 10 && selected.before(c)) { // 1000 * 60 * 10 = 10 mins
            Toast.makeText(this, "Selected delivery time can't be more than 10 minutes earlier than the original delivery time.", Toast.LENGTH_LONG).show();
			valid = false;
        }
		return valid;
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_PICKER_ID:

			// Before any date is picked, year, month and day are 0. The minimum date keeps days
			// before the two-hour floor from being picked.
			datePickerDialog = new DatePickerDialog(this,pickerListener, year, month,day);
			// Setting min date as the nearest possible delivery time
			datePickerDialog.getDatePicker()
					.setMinDate(getNearestDeliveryTime().getTime().getTime());
			datePickerDialog.getDatePicker().setCalendarViewShown(false);
			return datePickerDialog;
		case TIME_PICKER_ID:

			// open time picker dialog

			Calendar c = this.getNearestDeliveryTime();
			// Nearest delivery hour
			hour = c.get(Calendar.HOUR_OF_DAY);
			// Nearest delivery minute
			minute = c.get(Calendar.MINUTE);

			// set nearest delivery time into timepicker
			timePickerDialog = new TimePickerDialog(this, timePickerListener, hour,
					minute, false);

			return timePickerDialog;

		}
		// Any other id produces no dialog.
		return null;

	}

	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		// when dialog box is closed, below method will be called.
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			// DatePicker months are 0-based, so the text adds 1. For example, month 2 and day 5
			// show as "3-5-", then the year and a trailing space.
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;
			// Show selected date
			date.setText(new StringBuilder().append(month+1)
					.append("-").append(day).append("-").append(year)
					.append(" "));

		}
	};
	
	

	private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
		// bind this listener to the time picker dialog
		
		@Override
		public void onTimeSet(TimePicker view, int selectedHourOfDay, int selectedMinute) {
			hour = selectedHourOfDay;
			minute = selectedMinute;
			// Zero-padded 24-hour text, for example hour 9 and minute 5 give "09:05".
			String output = String.format(Locale.getDefault(),"%02d:%02d", hour, minute);
			 // Show selected time
			time.setText(output);
			
		
		}
	};
	
	
	// Deliveries are possible no earlier than two hours from now
	private Calendar getNearestDeliveryTime(){
		// Adding to HOUR_OF_DAY carries over into the next day, so at 23:00 the floor is 01:00 on
		// the following date.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, 2);
		return cal;
	}
	
	private void redirectToCheckoutAddress() {
		// The next screen receives the displayed strings rather than the numeric fields, and gets
		// them even when immediate is true.
		Intent i = new Intent(getApplicationContext(), CheckoutAddressActivity.class);
		i.putExtra("date", date.getText().toString());
		i.putExtra("time", time.getText().toString());
        i.putExtra("immediate", this.immediate);
        // Next activity call
		startActivity(i);		
		// No transition animation
		overridePendingTransition(0,0);

	}

    public ImageButton getNext() {return next;}
}
