/*
 * Runs the shipping-address step of checkout. The user either types a new address, picking a
 * district from a spinner, or picks a saved address from a spinner that loadAddressBook fills.
 * onCreate binds the views, sets fonts and stores the date, time and immediate extras.
 * onPostCreate wires the listeners and starts the address book sync through WebServiceManager. The
 * next button runs validateForms and may show a surcharge dialog for King Mariout before
 * redirectToPayment sends everything to CheckoutPaymentActivity. isNewAddress and
 * existingAddressId are the state shared between the mode switch, the checks and the redirect.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.AddressBookItem;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

import java.util.List;

public class CheckoutAddressActivity extends BaseActivity {

    private ImageButton next;
    private TitleView title;
    /**
     * dateStr, timeStr and immediate come from the incoming extras and go unchanged to the payment
     * screen; existingAddressId is rewritten by every existingAddressCheck call and is empty
     * unless a real saved address is chosen.
     */
    private String dateStr, timeStr, existingAddressId;
    private boolean immediate;

    /**
     * Formatted by TitleUtils into the HTML shown in the title view.
     */
    private String titleStr = "Shipping Address";

    private TextView firstNameText, lastNameText, phoneNumberText, cityText, titleNameText;
    private EditText firstname, lastname, city, phone, address, addressName, telephone2;
    private Spinner address2, addressSelectionSpinner, titleSpinner;


    private WebServiceManager webServiceManager;
    private RadioButton newAddressRadioBtn, existingAddressRadioBtn;

    private TableRow selectedExistingSpinnerAddress;

    private boolean addressExists;
    /**
     * True while new-address mode is active; switchAddressMethod and onPostCreate set it, and
     * isKingMariout reads it to decide which spinner to inspect.
     */
    private boolean isNewAddress = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_address);
        firstname = (EditText) findViewById(R.id.firstName);
        firstNameText = (TextView) findViewById(R.id.firstNameText);
        lastNameText = (TextView) findViewById(R.id.lastNameText);
        phoneNumberText = (TextView) findViewById(R.id.phoneNumberText);
        cityText = (TextView) findViewById(R.id.cityText);
        titleNameText = (TextView) findViewById(R.id.titleNameText);
        lastname = (EditText) findViewById(R.id.lastName);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address1);
        address2 = (Spinner) findViewById(R.id.address2);

        // The last entry of the districts array serves as the "District" hint and is hidden from the list
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item) {

            @Override
            public int getCount() {
                // With n district entries the spinner lists only positions 0 to n-2, so the last
                // entry can never be picked from the dropdown, e.g. 10 entries gives a count of 9.
                return super.getCount() - 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                TextView spinnerText = (TextView) v.findViewById(android.R.id.text1);
                String fontPath = "fonts/FiraSans-Regular.otf";
                // The typeface is loaded from assets again each time a spinner view is built.
                Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
                spinnerText.setTypeface(tf);
                spinnerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.edit_text_size));
                // getCount() is the reduced count, so this position is exactly the hidden last
                // entry; that entry shows blank text with a grey hint instead of its own string.
                if (position == getCount()) {
                    spinnerText.setText("");
                    spinnerText.setHint("District");
                    spinnerText.setHintTextColor(getResources().getColor(R.color.title_view_line));
                }
                return v;
            }
        };

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        adapter.addAll(getResources().getStringArray(R.array.districts));
        address2.setAdapter(adapter);
        // Selecting index getCount(), the hidden last entry, makes the spinner start on the hint
        // with no real district preselected.
        address2.setSelection(adapter.getCount());

        next = (ImageButton) findViewById(R.id.next);
        city = (EditText) findViewById(R.id.city);
        addressName = (EditText) findViewById(R.id.addressName);
        newAddressRadioBtn = (RadioButton) findViewById(R.id.newButton);
        existingAddressRadioBtn = (RadioButton) findViewById(R.id.existingButton);
        addressSelectionSpinner = (Spinner) findViewById(R.id.addressSelectionSpinner);
        titleSpinner = (Spinner) findViewById(R.id.titleName);

        // The personal fields start disabled; only switchAddressMethod(true) turns them back on.
        titleSpinner.setEnabled(false);
        firstname.setEnabled(false);
        lastname.setEnabled(false);
        city.setEnabled(false);
        phone.setEnabled(false);


        title = (TitleView) findViewById(R.id.title_contactUs);


        String fontPath = "fonts/FiraSans-Regular.otf";
        String fontPath2 = "fonts/FiraSans-Light.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), fontPath);
        Typeface tf2 = Typeface.createFromAsset(getAssets(), fontPath2);
        title.setTypeface(tf2);
        titleNameText.setTypeface(tf);
        firstNameText.setTypeface(tf);
        lastNameText.setTypeface(tf);
        phoneNumberText.setTypeface(tf);

        titleNameText.setTypeface(tf);
        address.setTypeface(tf);
        addressName.setTypeface(tf);
        // SPANNABLE lets the styled spans produced by Html.fromHtml render in the title.
        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(titleStr)), TextView.BufferType.SPANNABLE);


        // Extras are read on every creation, as a recreated screen keeps its intent; immediate
        // stays false when the intent has no extras.
        Bundle extras = getIntent().getExtras();
        // The three values are forwarded as extras by redirectToPayment, so they must be stored
        // before the user can press next.
        if (extras != null) {
            dateStr = getIntent().getExtras().getString("date");
            timeStr = getIntent().getExtras().getString("time");
            immediate = getIntent().getExtras().getBoolean("immediate");
        } else {
            dateStr = null;
            timeStr = null;
        }
        // City is fixed to this value and stays disabled until new-address mode enables the field.
        city.setText("Alexandria");
        cityText.setTypeface(tf);

    }

    /**
     * Removes the error markers from both radio buttons once the form passes validation.
     */
    private void clearErrors() {
        existingAddressRadioBtn.setError(null);
        newAddressRadioBtn.setError(null);
    }

    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A recreated screen gets its checked mode back with the radio buttons' state.
        isNewAddress = newAddressRadioBtn.isChecked();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForms must pass before anything else happens; when it fails it has
                // already shown a "not valid" toast.
                if (validateForms()) {
                    clearErrors();
                    // The surcharge dialog appears only for the King Mariout district or a saved
                    // address containing it; its OK button continues to payment, and dismissing it
                    // leaves the user on this screen.
                    if (isKingMariout()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder
                                (CheckoutAddressActivity.this);
                        builder.setCancelable(true);
                        builder.setNeutralButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        redirectToPayment();
                                    }
                                });
                        builder.setMessage("Please note, an additional service charge of 50 EGP will be added to your order. Guaranteed delivery within 3 hours!");
                        AlertDialog alert = builder.create();

                        if (alert != null || builder != null) alert.show();
                    } else {
                        redirectToPayment();
                    }

                } else {

                    // On failure each empty text field is marked individually, so the user sees
                    // which ones block the step.
                    if (firstname.getText().toString().length() <= 0)
                        firstname.setError("Required field");
                    if (lastname.getText().toString().length() <= 0)
                        lastname.setError("Required field");
                    if (phone.getText().toString().length() <= 0)
                        phone.setError("Required field");

                    // In new-address mode a blank street puts the error on the radio button itself
                    // and clears the other one, so only one of the two is flagged.
                    if ((newAddressRadioBtn.isChecked() && address.getText().toString().length() <= 0)) {
                        newAddressRadioBtn.setError("Required field");
                        existingAddressRadioBtn.setError(null);
                    }


                    // An empty address id means no saved address is chosen: none has arrived yet, or
                    // only the id -1 placeholder that loadAddressBook adds when there are none.
                    if ((existingAddressRadioBtn.isChecked() && existingAddressCheck().isEmpty())) {
                        existingAddressRadioBtn.setError("Required field");
                        newAddressRadioBtn.setError(null);
                    }
                }

            }
        });


        // These watchers flag a field as soon as it is emptied and clear the error once it has
        // text. Because disableFormsForExistAddress sets the text to "" when switching to
        // new-address mode, that switch fires them and flags the fields immediately.
        firstname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (firstname.getText().toString().length() <= 0) {
                    firstname.setError("This field cannot be blank");
                }else
                    firstname.setError(null);


            }
        });

        lastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (lastname.getText().toString().length() <= 0) {
                    lastname.setError("This field cannot be blank");
                }else
                    lastname.setError(null);

            }
        });

        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                if (phone.getText().toString().length() <= 0) {
                    phone.setError("This field cannot be blank");
                }else
                    phone.setError(null);


            }
        });


        // Each radio button calls switchAddressMethod, which unchecks the other button itself,
        // keeping the two mutually exclusive.
        newAddressRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchAddressMethod(true);
            }
        });

        existingAddressRadioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                switchAddressMethod(false);
            }
        });


        addressSelectionSpinner.setPrompt("Select Address");


        // The manager is created only if none exists; the sync receives this activity.
        if (webServiceManager == null) {
            webServiceManager = new WebServiceManager();
        }

        /**
         * Sync the address book.
         */
        webServiceManager.executeAddressBookSync(this);

    }

    /**
     * Get if existing address selected.
     *
     * @return Return adress Id if existing address selected, else null.
     */
    public String existingAddressCheck() {
        // Returns null when existing-address mode is off; otherwise it returns the selected item's
        // id as a string, or "" when nothing is selected or the -1 placeholder is shown. For
        // example an item with id 42 gives "42". It always resets existingAddressId first, so
        // outside existing mode the field becomes "". validateForms calls isEmpty on the result
        // only after checking that existing mode is on, which keeps it from touching the null.
        AddressBookItem item = (AddressBookItem) addressSelectionSpinner.getSelectedItem();
        String selectedExistingAddressId = null;
        existingAddressId = "";
        if (existingAddressRadioBtn.isChecked()) {
            if (item != null && item.getId() > -1) {
                existingAddressId = String.valueOf(item.getId());
            }
            selectedExistingAddressId = existingAddressId;
        }


        return selectedExistingAddressId;
    }

    /**
     * Called once address book is loaded.
     *
     * @param addressBook The list addresses
     */
    public void loadAddressBook(List<AddressBookItem> addressBook) {

        // An empty list gets a placeholder with id -1 so the spinner can show a message; the
        // passed list itself is changed, and the spinner is disabled because there is nothing to
        // choose.
        if (addressBook.isEmpty()) {
            addressBook.add(new AddressBookItem(-1, "There is no saved addresses"));
            addressSelectionSpinner.setEnabled(false);
        }

        // ArrayAdapter displays each AddressBookItem through its toString.
        ArrayAdapter<AddressBookItem> adapter =
                new ArrayAdapter<AddressBookItem>(this,
                        android.R.layout.simple_spinner_item, addressBook);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        addressSelectionSpinner.setAdapter(adapter);

    }

    /**
     * Called when new address or existing address is selected.
     *
     * @param newAddress True or false
     */
    public void switchAddressMethod(boolean newAddress) {

        // New mode shows the address inputs, hides the saved-address spinner and enables the
        // personal fields; existing mode does the reverse.
        if (newAddress) {
            isNewAddress = newAddress;
            addressName.setVisibility(View.VISIBLE);
            address.setVisibility(View.VISIBLE);
            address2.setVisibility(View.VISIBLE);
            existingAddressRadioBtn.setChecked(false);
            addressSelectionSpinner.setVisibility(View.GONE);

            disableFormsForExistAddress(true);
        } else {
            isNewAddress = newAddress;
            addressName.setVisibility(View.GONE);
            address.setVisibility(View.GONE);
            address2.setVisibility(View.GONE);
            newAddressRadioBtn.setChecked(false);
            addressSelectionSpinner.setVisibility(View.VISIBLE);

            disableFormsForExistAddress(false);
        }
    }

    /**
     * Disable forms if existing address is selected.
     *
     * @param enable True to enable the fields, false to disable them.
     */
    private void disableFormsForExistAddress(boolean enable) {

        // Looks the views up again by id and stores them back into the same fields before toggling
        // them.
        titleSpinner = (Spinner) findViewById(R.id.titleName);
        firstname = (EditText) findViewById(R.id.firstName);
        lastname = (EditText) findViewById(R.id.lastName);
        city = (EditText) findViewById(R.id.city);
        phone = (EditText) findViewById(R.id.phone);
        addressName = (EditText) findViewById(R.id.addressName);

        // City is enabled or disabled with the rest but keeps its text, so it stays "Alexandria"
        // in both modes.
        titleSpinner.setEnabled(enable);
        firstname.setEnabled(enable);
        lastname.setEnabled(enable);
        city.setEnabled(enable);
        phone.setEnabled(enable);
        addressName.setEnabled(enable);

        titleSpinner.setFocusable(enable);
        firstname.setFocusable(enable);
        lastname.setFocusable(enable);
        phone.setFocusable(enable);
        addressName.setFocusable(enable);

        titleSpinner.setFocusableInTouchMode(enable);
        firstname.setFocusableInTouchMode(enable);
        lastname.setFocusableInTouchMode(enable);

        phone.setFocusableInTouchMode(enable);
        addressName.setFocusableInTouchMode(enable);


        // In existing mode the required text fields are filled with "-" so that the non-empty
        // checks in validateForms pass without user input; new mode clears them for typing.
        firstname.setText(enable ? "" : "-");
        lastname.setText(enable ? "" : "-");
        phone.setText(enable ? "" : "-");
        addressName.setText(enable ? "" : "-");


    }

    /**
     * Validate adress forms.
     *
     * @return Return if address is valid or not.
     */
    private boolean validateForms() {

        // Without any radio choice these fields are still empty from onCreate, so the form fails
        // until a mode is picked.
        String fnameStr = firstname.getText().toString();
        String lnameStr = lastname.getText().toString();
        String telephoneStr = phone.getText().toString();
        String addressNameStr = addressName.getText().toString();

        boolean isValid = true;

        // Valid means all four text fields are non-empty, plus a non-blank street in new mode or a
        // real saved-address id in existing mode.
        if (fnameStr.isEmpty() || lnameStr.isEmpty() || telephoneStr.isEmpty() ||
                addressNameStr.isEmpty() || (newAddressRadioBtn.isChecked() && address.getText().toString().isEmpty())
                || (existingAddressRadioBtn.isChecked() && existingAddressCheck().isEmpty())) {
            isValid = false;

            Toast.makeText(this, "not valid", Toast.LENGTH_LONG).show();
        }

        return isValid;
    }

    /**
     * Activate address text watcher listener.
     *
     * @param activate True to add the watcher, false to remove it.
     */
    public void activateAddressTextWatcher(boolean activate) {

        // The single final watcher instance is what lets removeTextChangedListener take off the
        // same listener that was added.
        if (activate) {
            address.addTextChangedListener(watcher);
        } else {
            address.removeTextChangedListener(watcher);
        }
    }

    /**
     * Flags the street field while it is empty and clears the error once it has text.
     */
    private final TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            if (address.getText().toString().length() <= 0) {
                address.setError("This field cannot be blank");
            }else
                address.setError(null);

        }
    };

    /**
     * Redirect to payment page.
     */
    public void redirectToPayment() {
        // Called for its side effect: it refreshes existingAddressId from the current mode and
        // selection, so the extra below is "" in new-address mode and the chosen id in existing
        // mode.
        existingAddressCheck();
        Intent i = new Intent(getApplicationContext(), CheckoutPaymentActivity.class);
        i.putExtra("title", titleSpinner.getSelectedItem().toString());
        i.putExtra("firstname", firstname.getText().toString());
        i.putExtra("lastname", lastname.getText().toString());
        i.putExtra("phone", phone.getText().toString());
        i.putExtra("city", city.getText().toString());
        i.putExtra("addressName", addressName.getText().toString());
        i.putExtra("address1", address.getText().toString());
        // A district equal to "District" is sent as an empty string; any other selection is sent
        // as its own name.
        i.putExtra("address2", address2.getSelectedItem().equals("District") ? "" : (String) address2.getSelectedItem());
        i.putExtra("date", dateStr);
        i.putExtra("time", timeStr);
        i.putExtra("existingAddressId", existingAddressId);
        // Forwarded as read in onCreate; it is false when the screen was opened without extras.
        i.putExtra("immediate", immediate);
        startActivity(i);
        // Passing 0 for both animations turns off the screen transition.
        overridePendingTransition(0, 0);
    }

    /**
     * Getters and setters expose the view fields. A view set here replaces the field, but the
     * watchers and listeners already attached stay on the old view.
     */
    public EditText getAddress() {
        return address;
    }

    public void setAddress(EditText address) {
        this.address = address;
    }

    /**
     * New mode needs an exact match of the selected district string. Existing mode does a
     * case-insensitive substring search of the saved address text, so "12 King Mariout Rd"
     * lowercased contains "king mariout" and matches.
     */
    private boolean isKingMariout() {
        boolean isKingMariout;
        if (isNewAddress)
            isKingMariout = address2.getSelectedItem().equals("King Mariout");
        else
            isKingMariout = ((AddressBookItem) addressSelectionSpinner.getSelectedItem()).getAddress().toLowerCase().contains("king mariout");

        return isKingMariout;
    }

    public Spinner getAddress2() {
        return address2;
    }

    public void setAddress2(Spinner address2) {
        this.address2 = address2;
    }

    public EditText getCity() {
        return city;
    }

    public void setCity(EditText city) {
        this.city = city;
    }
}
