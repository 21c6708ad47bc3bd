package com.quateza.onlineshop.smartmart.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.model.User;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sign-up form. It copies the form into the session user and registers it. Once registered, the
 * new account is logged in and the session saved as the login screen does.
 */
public class RegisterActivity extends BaseActivity {

	private static final int DATE_PICKER_ID = 1111;
	private EditText firstname;
	private EditText lastname;
	private EditText email;
	private EditText password;
	private EditText confirmPassword;
	private Switch genderSwitch;
	private EditText birthday;
	private EditText phone;
	private EditText city;
	private EditText address1;
	private Spinner address2;
	private Button submit;
	private WebServiceManager webServiceManager;
	/**
	 * Shows and parses the birthdate, as on the edit account form.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		TitleView title = (TitleView) findViewById(R.id.title_contactUs);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/FiraSans-Light.otf");
		title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle("Register")), TextView.BufferType.SPANNABLE);
		title.setTypeface(tf);

		firstname = (EditText) findViewById(R.id.firstname);
		lastname = (EditText) findViewById(R.id.lastname);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		genderSwitch = (Switch) findViewById(R.id.genderSwitch);
		birthday = (EditText) findViewById(R.id.birthdayEditText);
		phone = (EditText) findViewById(R.id.phone);
		city = (EditText) findViewById(R.id.city);
		address1 = (EditText) findViewById(R.id.address1);
		address2 = (Spinner) findViewById(R.id.address2);
		submit = (Button) findViewById(R.id.submitBtn);

		address2.setAdapter(new ArrayAdapter<String>(this, R.layout.register_spinner_layout, R.id.text,
				getResources().getStringArray(R.array.districts_registration)));
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateForms()){
					registerOnline();
				}
			}
		});
		birthday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_ID);
			}
		});
	}

	/**
	 * The names, email, both passwords, birthday and phone are required, and each empty one gets
	 * its own error. Then the confirmation must match the password.
	 */
	private boolean validateForms(){
		boolean validationSuccess=true;

		if(firstname.getText().toString().isEmpty()){
			firstname.setError("Required field");
			validationSuccess=false;
		}
		if(lastname.getText().toString().isEmpty()){
			lastname.setError("Required field");
			validationSuccess=false;
		}
		if(email.getText().toString().isEmpty()){
			email.setError("Required field");
			validationSuccess=false;
		}
		if(password.getText().toString().isEmpty()){
			password.setError("Required field");
			validationSuccess=false;
		}
		if(confirmPassword.getText().toString().isEmpty()){
			confirmPassword.setError("Required field");
			validationSuccess=false;
		}
		if(birthday.getText().toString().isEmpty()){
			birthday.setError("Required field");
			validationSuccess=false;
		}
		if(phone.getText().toString().isEmpty()){
			phone.setError("Required field");
			validationSuccess=false;
		}

		if(!validationSuccess){
			Toast.makeText(this, "Some empty fields are required!", Toast.LENGTH_SHORT).show();
		}
		else if(!password.getText().toString().equals(confirmPassword.getText().toString())){
			confirmPassword.setError("Passwords do not match");
			validationSuccess=false;
		}

		return validationSuccess;
	}

	/**
	 * Registration posts the session user, so the form is copied into it first.
	 */
	private void registerOnline(){
		User user = OnlineShop.getInstance().getUser();
		user.setFirstname(firstname.getText().toString());
		user.setLastname(lastname.getText().toString());
		user.setEmail(email.getText().toString().trim());
		user.setPassword(password.getText().toString());
		user.setGender(genderSwitch.isChecked() ? "female" : "male");
		user.setTelephone1(phone.getText().toString());
		user.setCity(city.getText().toString());
		user.setAddress1(address1.getText().toString());
		// The district spinner is address2, as on the edit account form.
		String district = (String) address2.getSelectedItem();
		user.setDistrict(district);
		user.setAddress2(district);
		try {
			user.setDateOfBirth(dateFormat.parse(birthday.getText().toString()));
		} catch (Exception e) {

		}

		if(webServiceManager==null)
			webServiceManager=new WebServiceManager();
		webServiceManager.register(this);
	}

	/**
	 * Called by Registration once the account exists: logs it in with the email and password just
	 * registered.
	 */
	public void loginAfterSuccessfulReg() {
		User user = OnlineShop.getInstance().getUser();
		if(webServiceManager==null)
			webServiceManager=new WebServiceManager();
		webServiceManager.executeLogin(this, user.getEmail(), user.getPassword());
	}

	/**
	 * Result of the login after registration. On success the session is saved as LoginActivity
	 * saves it, only when a token exists.
	 */
	public void authenticate(boolean status) {
		if(status) {
			String authToken = OnlineShop.getInstance().getAuthenticityToken();
			if(authToken != null && !authToken.isEmpty()) {
				OnlineShop.savePrefs(getSharedPreferences("cookies", MODE_PRIVATE), OnlineShop.getInstance().getUser().getId(), authToken);
			}
		}
		else {
			Toast.makeText(this, "Could not log you in, please log in again!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if(id == DATE_PICKER_ID){
			// The picker starts at 1 January 2000 (months are zero-based) and allows no future date.
			DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year, int month, int day) {
					birthday.setText(new StringBuilder().append(day).append("-").append(month+1).append("-").append(year));
				}
			}, 2000, 0, 1);
			datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
			return datePickerDialog;
		}
		return super.onCreateDialog(id);
	}
}
