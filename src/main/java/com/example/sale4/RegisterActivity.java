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
 * Store account registration. The form is checked with Account's spec; a good registration keeps
 * the user in the local database and opens the store's sales.
 */
public class RegisterActivity extends Activity {

	EditText inputFirstName;
	EditText inputLastName;
	EditText inputEmail;
	EditText inputPassword;
	TextView registerErrorMsg;

	Button btnRegister;
	Button btnLinkToLoginScreen;

	// Progress Dialog
	private ProgressDialog pDialog;

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_UID = "uid";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_ERROR_MSG = "error_msg";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Importing all assets like buttons, text fields
		inputFirstName = (EditText) findViewById(R.id.FirstName);
		inputLastName = (EditText) findViewById(R.id.LastName);
		inputEmail = (EditText) findViewById(R.id.Email);
		inputPassword = (EditText) findViewById(R.id.Password);
		registerErrorMsg = (TextView) findViewById(R.id.register_error);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		btnLinkToLoginScreen = (Button) findViewById(R.id.btnLinkToLoginScreen);

		// Register Button Click event
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				LinearLayout lnly = (LinearLayout) findViewById(R.id.lnly_form_register);
				Account account = new Account();
				FormValid FormValidEditInput = new FormValid();
				int FormValidResultError = FormValidEditInput.FormValidEditexts(RegisterActivity.this, lnly,
						account.AccountFormValidEditextsParam(RegisterActivity.this), "");

				if (FormValidResultError == 0) {
					// registering in background thread
					new RegisterUser().execute();
				}
			}
		});

		// Link to Login Screen
		btnLinkToLoginScreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent i = new Intent(getApplicationContext(), ShopSignin.class);
				startActivity(i);
				finish();
			}
		});
	}

	/**
	 * Background Async Task to register the store account
	 * */
	class RegisterUser extends AsyncTask<String, String, String> {

		int success = 0;
		String error_msg = "";

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(RegisterActivity.this);
			pDialog.setMessage(getResources().getString(R.string.msg_saving));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * Registering, and keeping the user when it succeeds
		 * */
		protected String doInBackground(String... args) {
			UserFunctions userFunction = new UserFunctions();
			JSONObject json = userFunction.registerUser(inputFirstName.getText().toString(),
					inputLastName.getText().toString(), inputEmail.getText().toString(),
					inputPassword.getText().toString());

			// check your log for json response
			Log.d("Register", json.toString());

			// A reply without error_msg, as after a failed request, shows the general error
			error_msg = json.optString(TAG_ERROR_MSG, getResources().getString(R.string.msg_error_try));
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
				// Launch the store's sales screen and close this one
				Intent i = new Intent(getApplicationContext(), ShopSalesManage.class);
				startActivity(i);
				finish();
			} else {
				registerErrorMsg.setText(error_msg);
			}
		}
	}
}
