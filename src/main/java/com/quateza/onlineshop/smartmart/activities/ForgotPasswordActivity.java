/*
 * Takes an email address and asks the web service to reset that account's password. onCreate finds
 * the views, and onPostCreate wires the submit click. The click first checks the field, then sends
 * the address through a new WebServiceManager. redirectToAccount opens the login screen and closes
 * this one.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

public class ForgotPasswordActivity extends BaseActivity {

    private EditText mail;
	private WebServiceManager webServiceManager;
    private TextView submit;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.forgot_password);
        mail = (EditText) findViewById(R.id.resetting_mail);
        submit = (TextView) findViewById(R.id.submit);
        
    }

    /**
     * Only emptiness is checked, not the address format; an empty field shows a toast and returns
     * false.
     */
    private boolean validateForms() {

        boolean valid = false;

        if (mail.getText().toString().equalsIgnoreCase("")) {
            Toast.makeText(this, "Some empty fields are required!", Toast.LENGTH_SHORT).show();
        } else {
            valid = true;
        }

        return valid;
    }


    /**
     * finish() removes this screen from the back stack, so Back from the login screen does not
     * return here.
     */
    public void redirectToAccount() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();

    }
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState)
    {
    	super.onPostCreate(savedInstanceState);
        submit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (validateForms()) {
	        		String mailStr = mail.getText().toString();
	    			
	        		// A new manager is created on every valid click, passing this activity with
	        		// the entered address.
	        		webServiceManager = new WebServiceManager();
	        		webServiceManager.executeResetPassword(ForgotPasswordActivity.this, mailStr);

                } else {
                    // Repeats the emptiness test to put an inline error on the field, so empty
                    // input gets both the toast and the field error.
                    if (mail.getText().toString().isEmpty()) {
                        mail.setError("Required field");
                    }
                }
            }

        });

    }


    public EditText getMail() {
        return mail;
    }

    public void setMail(EditText email)
    {
    	this.mail = email;
    }

    public TextView getSubmit() {
        return submit;
    }

    /**
     * Takes a Button but stores it in a TextView field, which works because Button extends
     * TextView.
     */
    public void setSubmit(Button submit) {
        this.submit = submit;
    }

}
