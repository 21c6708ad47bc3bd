/*
 * Runs the login screen: it styles the title, links to password recovery and registration, and
 * sends a login request when the login button is clicked with both fields filled. requestLogin
 * stores the running request in loginService, which onPause cancels and onResume resends by
 * clicking the button again. authorize receives the result; on success it saves the id and token
 * to the "cookies" preferences read by HomeActivity.autoLogin and moves to the home screen, and on
 * failure it shows an alert. A user already logged in is redirected home in onPostCreate.
 */
package com.quateza.onlineshop.smartmart.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quateza.onlineshop.smartmart.R;
import com.quateza.onlineshop.smartmart.model.OnlineShop;
import com.quateza.onlineshop.smartmart.utils.TitleUtils;
import com.quateza.onlineshop.smartmart.view.TitleView;
import com.quateza.onlineshop.smartmart.webservices.Login;
import com.quateza.onlineshop.smartmart.webservices.manager.WebServiceManager;

public class LoginActivity extends BaseActivity {

    private TextView forgotPassword;
    private ImageButton loginBtn;
    private ImageButton registerBtn;
    /**
     * The running login request; it is set by requestLogin and cleared by authorize, and onPause
     * and onResume read it.
     */
    private Login loginService;
    private WebServiceManager client;
    private EditText usernameText;
    private EditText passwordText;
    private TitleView title;
    private AlertDialog.Builder builder;
    private AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        registerBtn = (ImageButton) findViewById(R.id.registerBtn);
        loginBtn = (ImageButton) findViewById(R.id.loginBtn);
        forgotPassword = (TextView) findViewById(R.id.forgotPassword);
        title = (TitleView) findViewById(R.id.title_contactUs);

        String template = "Welcome To Smart Mart";
        String font = "fonts/FiraSans-Light.otf";
        Typeface tf = Typeface.createFromAsset(getAssets(), font);

        title.setTitleTextViewText(Html.fromHtml(TitleUtils.getFormattedTitle(template)), TextView.BufferType.SPANNABLE);
        title.setTypeface(tf);


    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Skips the form when a session is already active, for example one restored by
        // HomeActivity.autoLogin.
        if (OnlineShop.getInstance().getUser().isLoggedIn()) {
            redirectToHome();
        }

        forgotPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;

                i = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
                startActivity(i);
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i;

                i = new Intent(getApplicationContext(), RegisterActivity.class);
                startActivity(i);
            }
        });

        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fields are looked up again on every click; onPause assigns usernameText as
                // well.
                usernameText = (EditText) findViewById(R.id.screenName);
                passwordText = (EditText) findViewById(R.id.password);

                String font = "fonts/FiraSans-Light.otf";
                Typeface tf = Typeface.createFromAsset(getAssets(), font);

                usernameText.setTypeface(tf);
                passwordText.setTypeface(tf);

                InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                m.hideSoftInputFromWindow(usernameText.getWindowToken(), 0);

                // Only the username is trimmed for this check, so a username of spaces alone is
                // rejected while a password of spaces is accepted and sent unchanged.
                if (usernameText.getText().toString().trim().length() < 1 || passwordText.getText().length() < 1) {
                    Toast mytoast = Toast.makeText(getBaseContext(), "Username or " +
                            "Password are missing!", Toast.LENGTH_LONG);
                    mytoast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
                    mytoast.show();
                } else {
                    String username = usernameText.getText().toString().trim();
                    String password = passwordText.getText().toString();
                    requestLogin(username, password);
                }

            }
        });
    }

    @Override
    protected void onPause() {

        // Leaving the screen hides the keyboard, dismisses the loading dialog and cancels a login
        // still in progress, which onResume sends again.
        final InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        usernameText = (EditText) findViewById(R.id.screenName);
        m.hideSoftInputFromWindow(usernameText.getWindowToken(), 0);

        if (loginService != null && loginService.getLoadingDialog() != null) {
            loginService.getLoadingDialog().dismiss();
            loginService.cancel(true);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login that onPause cancelled is sent again with the fields as they are.
        if (loginService != null && loginService.isCancelled()) {
            loginBtn.performClick();
        }
    }

    /**
     * The result handler for requestLogin. On success, finish removes the login screen so Back
     * from home does not return to it.
     */
    public void authorize(boolean status, String details) {
        // The finished login is neither cancelled on pause nor sent again on resume.
        loginService = null;
        if (status) {

            savePrefs();

            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();

        } else {
            addConfirmationAlert(false, details);
        }

    }

    public void requestLogin(String username, String password) {

        if (client == null) {
            client = new WebServiceManager();
        }

        // The returned task is kept so that onPause can cancel it and onResume can detect the
        // cancellation.
        loginService = client.executeLogin(this, username, password);

    }

    /**
     * Saves the id and token only when a token is present; with an empty or null token nothing is
     * stored, so the next launch is not logged in automatically.
     */
    public void savePrefs() {
        SharedPreferences settings = getSharedPreferences("cookies", MODE_PRIVATE);

        int userId = OnlineShop.getInstance().getUser().getId();
        String authToken = OnlineShop.getInstance().getAuthenticityToken();

        if (!checkEmptyString(authToken)) {
            OnlineShop.savePrefs(settings, userId, authToken);
        }

    }

    private boolean checkEmptyString(String token) {
        return (token == null || token.isEmpty());
    }

    /**
     * Uses the server's details text when it has any, otherwise a generic wrong-credentials
     * message; the flag argument is not read.
     */
    private void addConfirmationAlert(boolean flag, String details) {

        builder = new AlertDialog.Builder(this);

        // The dialog cannot be dismissed by Back or an outside tap, only by the OK button.
        builder.setCancelable(false);

        builder.setNeutralButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        if (details != null && !details.isEmpty()) {
            builder.setMessage(details);
        } else {
            builder.setMessage("Wrong username or password!");
        }

        alert = builder.create();

        alert.show();
    }


}
