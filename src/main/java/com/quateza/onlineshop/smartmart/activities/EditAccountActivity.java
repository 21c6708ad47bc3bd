/*
 * Lets the signed-in user edit their profile through a form. onCreate fills each field from the
 * user held by OnlineShop and fills the district spinner from a string array whose last entry acts
 * as a hint. onPostCreate wires the listeners: saving checks that name and first telephone are
 * filled, then editAccountOnline copies the form into currentUser and sends the values through
 * WebServiceManager. The birth date comes from a date picker dialog as day-month-year text and is
 * read back with the shared dateFormat. redirectToAccount and changeCurrentUserInfo are public and
 * are not called in this class.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.User;
import com.quateza.onlineshop.smartmart.webservices.EditAccount;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EditAccountActivity extends BaseActivity{

	/**
	 * Request code passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	private static final int DATE_PICKER_ID = 1111;
	private EditText name;
	private EditText telephone;
	private EditText address;
	private Spinner address2;
	private Button save;
	private User currentUser;
	private WebServiceManager webServiceManager;
	private EditText telephone2;
	private TextView birthdate;
	private EditText city;
	private EditText company;
	private EditAccount editAccountWebService ;
	/**
	 * Stay 0 until a date is picked; month is zero-based, as DatePicker reports it.
	 */
	private int year;
	private int month;
	private int day;
	/**
	 * Used both to show the stored birth date and to parse the edited text on save, so the two
	 * agree on the pattern.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);
	private DatePickerDialog datePickerDialog;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_account);
		name = (EditText) findViewById(R.id.name);
		telephone = (EditText) findViewById(R.id.telephone1);
		telephone2 = (EditText) findViewById(R.id.telephone2);
		address = (EditText) findViewById(R.id.address1);
		address2 = (Spinner) findViewById(R.id.address2);
		// Hides the array's last entry from the list so it can be selected as a hint without being
		// offered as a choice.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item){
		    @Override
		    public View getView(int position, View convertView, ViewGroup parent) {
		       //Selected View
		        View v = super.getView(position, convertView, parent);
		        TextView spinnerText = (TextView) v.findViewById(android.R.id.text1);
		        String fontPath = "fonts/FiraSans-Regular.otf";
		        Typeface tf = Typeface.createFromAsset(EditAccountActivity.this.getAssets(), fontPath);
		        spinnerText.setTextColor(EditAccountActivity.this.getResources().getColor(R.color.edit_profile));
		        spinnerText.setTypeface(tf);
		        spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, EditAccountActivity.this.getResources().getDimension(R.dimen.edit_text_size));
		        // Matches the spinner's height to the name field so the form rows line up.
		        EditAccountActivity.this.address2.setMinimumHeight(EditAccountActivity.this.name.getHeight());
		        
		        // The hidden hint entry, when selected, is drawn with empty text.
		        if (position == getCount()) {
		            ((TextView)v.findViewById(android.R.id.text1)).setText("");
		        }
		        
		        return v;
		    }
		 
		    @Override
		    public int getCount() {
		       // For example, with 10 districts in the array the spinner offers 9, and position 9
		       // is the hint.
		       return super.getCount()-1; // you dont display last item. It is used as hint.
		    }
		};
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		adapter.addAll(getResources().getStringArray(R.array.districts));
		
		address2.setAdapter(adapter);
		// Start on the hint position, i.e. no district chosen.
		address2.setSelection(adapter.getCount());
		save = (Button) findViewById(R.id.save);
		birthdate = (TextView)findViewById(R.id.birthdate);
		city = (EditText)findViewById(R.id.city);
		company=(EditText)findViewById(R.id.company);
		birthdate.setFocusable(false);
		birthdate.setFocusableInTouchMode(false);
		String fontPath = "fonts/FiraSans-Regular.otf";
		Typeface tf = Typeface.createFromAsset(this.getAssets(), fontPath);
		currentUser = OnlineShop.getInstance().getUser();
		// Shows first and last name as one field; editAccountOnline splits it back on the first
		// run of spaces.
		name.setText(currentUser.getFirstname()+ " "+ currentUser.getLastname());
		name.setTypeface(tf);
		telephone.setText(currentUser.getTelephone1());
		telephone.setTypeface(tf);
		telephone2.setText(currentUser.getTelephone2());
		telephone2.setTypeface(tf);
		address.setText(currentUser.getAddress1());
		address.setTypeface(tf);
		List<String> districts = Arrays.asList(getResources().getStringArray(R.array.districts));
		
		// A stored district not in the array, including an empty one, gives -1 and falls back to
		// the hint.
		int selectedPosition = districts.indexOf(currentUser.getAddress2());
		if(selectedPosition==-1)
			selectedPosition=adapter.getCount();
		
		address2.setSelection(selectedPosition);
		city.setText(currentUser.getCity());
		city.setTypeface(tf);
		company.setText(currentUser.getCompany());
		company.setTypeface(tf);
		birthdate.setText(dateFormat.format(currentUser.getDateOfBirth()));
		birthdate.setTypeface(tf);
		
	
		
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		save.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				// On failure validateForms has already shown a toast, and each empty required
				// field is then flagged.
				if(validateForms()){
					editAccountOnline();

				}
				else{

					
						if(name.getText().toString().trim().isEmpty())
						{
							
							name.setError("Required field");
						}
						
						if(telephone.getText().toString().isEmpty())
							telephone.setError("Required field");
				}
				}
		});
		birthdate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// showDialog builds the dialog once through onCreateDialog and reuses it, so later
				// opens keep the last chosen date.
				showDialog(DATE_PICKER_ID);
			}
		});
	
		name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Unlike validateForms this does not trim, so a name of only spaces clears the error.
			if(name.getText().toString().isEmpty()){
				name.setError("This field cannot be blank");	
			}
			else
				name.setError(null);
			
		}
	
	});
	telephone.addTextChangedListener(new TextWatcher() {
	
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

	@Override
	public void afterTextChanged(Editable s) {
		if(telephone.getText().toString().length()<=0){
			telephone.setError("This field cannot be blank");	
		}
		else
			telephone.setError(null);
		
	}

	
	});
	
	}
	


	public void redirectToAccount() {

		// Opens the account screen with no transition animation and finishes this one so Back does
		// not return to the form.
		Intent intent = new Intent(this, UserInfoActivity.class);
		startActivity(intent);
		EditAccountActivity.this.overridePendingTransition(0, 0);
		finish();
	}

	
	
	private boolean validateForms(){
		// Returns true only when the trimmed name and the raw telephone are both non-empty.
		boolean validationSuccess=false;
		
		
		String name1=name.getText().toString().trim();
		String telephone1=telephone.getText().toString();

		
		// Only name and first telephone are required. A name made only of spaces counts as empty,
		// while such a telephone passes.
		if(name1.equalsIgnoreCase("") || telephone1.equalsIgnoreCase("")){
			validationSuccess=false;
			Toast.makeText(this, "Some empty fields are required!", Toast.LENGTH_SHORT).show();
		}else
			validationSuccess=true;
		
		return validationSuccess;
	}

	public void editAccountOnline(){
		// The first word is the first name and the rest the last name, e.g. "Ann Marie Lee" gives
		// first name "Ann" and last name "Marie Lee".
		String[] fullname = (name.getText().toString().trim()).split(" +", 2);
		String fname = fullname[0];
		String lname = ""; 
		if(fullname.length > 1){
			lname = fullname[1]; //take the first name and the rest
		}
		// The other fields are optional and may be sent empty.
		String tel1 = telephone.getText().toString();
		String addr1 = address.getText().toString();
		// The hidden hint entry, still selected when no district was picked, gives no district.
		String addr2 = address2.getSelectedItemPosition() == address2.getCount() ? "" : (String)address2.getSelectedItem();
		String tel2= telephone2.getText().toString();
		String comp= company.getText().toString();
		String city1= city.getText().toString();
		String dob = birthdate.getText().toString();
		currentUser.setFirstname(fname);
		currentUser.setLastname(lname);
		currentUser.setTelephone1(tel1);
		currentUser.setTelephone2(tel2);
		currentUser.setAddress1(addr1);
		currentUser.setAddress2(addr2);

		currentUser.setCompany(comp);
		currentUser.setCity(city1);
		// If parsing fails the stored date of birth stays unchanged, while the raw text is still
		// sent below.
		try {
			currentUser.setDateOfBirth(dateFormat.parse(dob));
		} catch (Exception e) {
		
		}
		
		if(webServiceManager==null)
			webServiceManager=new WebServiceManager();
		
			// The date of birth goes to the web service as typed text, not as the parsed Date.
			webServiceManager.executeEditAccount(this,fname, lname, comp, tel1, tel2, city1, addr1, addr2, dob);
		
		

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id){
		case DATE_PICKER_ID:
			// The year, month and day fields are still 0 here, so updateDate sets 1 January 2000
			// as the starting date.
			this.datePickerDialog=new DatePickerDialog(this, pickerListener, year, month, day);
			datePickerDialog.updateDate(2000, 0, 1);

			// Blocks dates after the current moment.
			datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			dialog=this.datePickerDialog;
			break;
			default:
				break;
		  }
		return dialog;
	}
	
	//listener used to process the selected date
	private DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

		//when the date has been set
		@Override public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			year = selectedYear;
			month = selectedMonth;
			day = selectedDay;

			//set the text field with the selected date
			birthdate.setText(new StringBuilder().append(day).append("-").append(month+1).append("-").append(year).append(" "));

		}
	};

	public Button getSave() {
		return save;
	}
	
	/**
	 * Publishes this screen's edited user as OnlineShop's current user.
	 */
	public void changeCurrentUserInfo(){

		OnlineShop.getInstance().setUser(currentUser);
		
	}

}
