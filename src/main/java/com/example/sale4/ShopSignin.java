package com.example.sale4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store sign in. The form is checked with Account's spec; a good sign-in keeps the user in the
 * local database, records the user's location and opens the store's sales.
 */
public class ShopSignin extends Activity {

	EditText inputEmail;
	EditText inputPassword;
	TextView loginErrorMsg;

	Button btnLogin;
	Button btnLinkToRegisterScreen;
	Button btnremPass;

	LocationGet LocaUserObject = new LocationGet();

	// Progress Dialog
	private ProgressDialog pDialog;

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_UID = "uid";
	private static final String TAG_EMAIL = "email";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_sign_in_form);

		// Importing all assets like buttons, text fields
		inputEmail = (EditText) findViewById(R.id.Email);
		inputPassword = (EditText) findViewById(R.id.Password);
		loginErrorMsg = (TextView) findViewById(R.id.login_error);
		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLinkToRegisterScreen = (Button) findViewById(R.id.btnLinkToRegisterScreen);
		btnremPass = (Button) findViewById(R.id.btnremPass);

		// Login button click event
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Only the Email and Password of the form are in Account's spec
				LinearLayout lnly = (LinearLayout) findViewById(R.id.lnly_form_signin);
				Account account = new Account();
				FormValid FormValidEditInput = new FormValid();
				int FormValidResultError = FormValidEditInput.FormValidEditexts(ShopSignin.this, lnly,
						account.AccountFormValidEditextsParam(ShopSignin.this), "");

				if (FormValidResultError == 0) {
					// signing in in background thread
					new LoginUser().execute();
				}
			}
		});

		// Link to Register Screen
		btnLinkToRegisterScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
				startActivity(i);
				finish();
			}
		});

		// Link to Remember Password Screen
		btnremPass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), RemPass.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Background Async Task to sign in
	 * */
	class LoginUser extends AsyncTask<String, String, String> {

		int success = 0;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ShopSignin.this);
			pDialog.setMessage(getResources().getString(R.string.msg_loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Signing in, and keeping the user when it succeeds
		 * */
		protected String doInBackground(String... args) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.loginUser(inputEmail.getText().toString(),
					inputPassword.getText().toString());

			// check your log for json response
			Log.d("Login", json.toString());

			try {
				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					// Store user details in the local database
					DatabaseHandler db = new DatabaseHandler(getApplicationContext());
					db.addUser(json.getString(TAG_UID), json.getString(TAG_EMAIL));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();

			if (success == 1) {
				loginErrorMsg.setText("");
				// Record the user's location for the places and sales to create
				LocaUserObject.LocationGetLatLong(ShopSignin.this);

				// Launch the store's sales screen and close this one
				Intent i = new Intent(getApplicationContext(), ShopSalesManage.class);
				startActivity(i);
				finish();
			} else {
				loginErrorMsg.setText(getResources().getString(R.string.msg_incorrect_user_pass));
			}
		}
	}
}
