package com.example.sale4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity will create get form to create a new place
 * */
public class PlaceAdd extends Activity {
	
	String unique_id;
	String email_user_admin;
	
	EditText inputName;
	EditText inputPhone;
	EditText inputAddress;
	EditText inputEmail;
	EditText inputWebURL;
	
	String locationUserData="";
	
	LocationGet LocaUserObject = new LocationGet();
	
	// Progress Dialog
	private ProgressDialog pDialog;
	
	// JSON parser class
	JSONParser jsonParser = new JSONParser();

	//url to create new place
	private static String url_create_place = "https://www.sales.example/sales/backend/places_manage.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_add);
		
		// Take the last location of user
		// Get the information of Settings 
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(PlaceAdd.this);
		// Last location of user data string
		locationUserData = settings.getString("LocationUser", "");
				
		// Local database handler
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		
		HashMap<String,String> user_data_local = db.getUserDetails();
		// Get user ID, in order to create the place
		unique_id = user_data_local.get("uid").toString();
		email_user_admin = user_data_local.get("email").toString();		
		
		// Edit Text
		inputName = (EditText) findViewById(R.id.inputName);
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		inputAddress = (EditText) findViewById(R.id.inputAddress);
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		inputWebURL = (EditText) findViewById(R.id.inputWebURL);
		
		// Set the user's email as default place email
		inputEmail.setText(email_user_admin);
		
		// Button create place
		Button btnCreateProduct = (Button) findViewById(R.id.btnCreateProduct);

		// button click event
		btnCreateProduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// submit form
				
				// Get Linear layout form
				LinearLayout lnly= (LinearLayout) findViewById(R.id.lnly_form_add_place);
				int FormValidResultError;
				String msg_toast="";
				
				// Create object from the Place class that will get the information of place
				Place place_current = new Place(); 
				FormValid FormValidEditInput = new FormValid();
				
				FormValidResultError=FormValidEditInput.FormValidEditexts(
						PlaceAdd.this,
						lnly,
						place_current.PlaceFormValidEditextsParam(PlaceAdd.this),
						msg_toast
					);
				if(FormValidResultError==0){
					new CreateNewPlace().execute();
				}
			}
		});
	}
	
	/**
	 * Background Async Task to Create new place
	 * */
	class CreateNewPlace extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PlaceAdd.this);
			pDialog.setMessage(getResources().getString(R.string.msg_creating_place));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Creating place in background process
		 * */
		protected String doInBackground(String... args) {
			
			String name = inputName.getText().toString();
			String phone = inputPhone.getText().toString();
			String address = inputAddress.getText().toString();
			String email = inputEmail.getText().toString();
			
			// Valid the web url
			FormValid ValidForm = new FormValid();
			String web_url= ValidForm.ValidUrl(inputWebURL.getText().toString());
			
			

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tag", "create"));
			params.add(new BasicNameValuePair("location", locationUserData));
			params.add(new BasicNameValuePair("unique_id", unique_id));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("telephone", phone));
			params.add(new BasicNameValuePair("address", address));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("web_url", web_url));

			// sending modified data through http request
			// Notice that create place url accepts POST method
			JSONObject json = jsonParser.makeHttpRequest(url_create_place,
					"POST", params);

			// check log cat fro response
			Log.d("Create Response", json.toString());

			// check for success tag
			try {
				// a reply without success, as from a failed request, is a failure too
				int success = json.has(TAG_SUCCESS) ? json.getInt(TAG_SUCCESS) : 0;

				if (success == 1) {
					// successfully created place
					Intent i = new Intent(getApplicationContext(), PlaceList.class);
					startActivity(i);
					
					// closing this screen
					finish();
				} else {
					// failed to create place; toasts must be shown on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(),getResources().getString(R.string.msg_error_try), Toast.LENGTH_LONG).show();
						}
					});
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
			// dismiss the dialog once done
			pDialog.dismiss();
		}

	}
}
