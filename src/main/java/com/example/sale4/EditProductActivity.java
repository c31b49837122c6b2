package com.example.sale4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single Product Details and Edit Activity
 * */
public class EditProductActivity extends Activity {

	EditText inputName;
	EditText inputPhone;
	EditText inputDesc;
	EditText inputEmail;
	EditText inputWebURL;
	EditText inputLocation;
	
	private DatePicker dpExp;
	CheckBox checkBox;
	
	//hidden variable
	String pid;
	String locationUserData = "";
	LocationGet LocaUserObject = new LocationGet(); 
	String location_saved_db = "";
    
	// date for expiration
	private Calendar clndr = Calendar.getInstance();
	private int minYear = clndr.get(Calendar.YEAR);
	private int minMonth = clndr.get(Calendar.MONTH); 
	private int minDay = clndr.get(Calendar.DAY_OF_MONTH);
	
	// Progress Dialog
	private ProgressDialog pDialog;

	// JSON parser class
	JSONParser jsonParser = new JSONParser();
	
	// single product url
	private static final String url_product_details = "https://sales-backend.example/sales/backend/get_sales.php";
	
	// url to update product
	private static final String url_update_product = "https://sales-backend.example/sales/backend/update_sale.php";
	
	// url to delete product
	private static final String url_delete_product = "https://sales-backend.example/sales/backend/delete_sale.php";
	
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_PID = "pid";
	private static final String TAG_NAME = "name";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_PHONE = "phone";
	private static final String TAG_EXP = "expiration";
	private static final String TAG_URL = "web_url";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_LOCATION = "location";
	
	Button btnSave;
	Button btnDelete;
	Button btnCancel;
	
	DatePickerData dpData;
	
	JSONParser jParser = new JSONParser();	
	JSONArray products = null;		
	
	int success_save = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_product);
		
		//initiate  Session Preferences
		locationUserData = PreferenceManager.getDefaultSharedPreferences(this).getString("LocationUser", "");
				
		// Edit DatePicker
		dpExp = (DatePicker) findViewById( R.id.dpExp);
		
		//initiate editext location
		inputLocation =  (EditText) findViewById(R.id.inputLocation) ;
		inputLocation.setEnabled(false);
		// the other EditTexts, found here so that a save after a failed load still has them
		inputName = (EditText) findViewById(R.id.inputName);
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		inputDesc = (EditText) findViewById(R.id.inputDesc);
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		inputWebURL =  (EditText) findViewById(R.id.inputWebURL) ;
		// checkbox object
		checkBox = (CheckBox) findViewById(R.id.checkbox_update_location);
		
		// buttons
		btnSave = (Button) findViewById(R.id.btnSave);
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnDelete = (Button) findViewById(R.id.btnDelete);
		
		// getting product details from intent
		Intent i = getIntent();
		
		// getting product id (pid) from intent
		pid = i.getStringExtra(TAG_PID);
		
		// Getting complete product details in background thread
		new GetProductDetails().execute();
		
		//Capture Updated Location Checkbox
		checkBox.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View arg0) {
		    	  
		    	  if(checkBox.isChecked()){
		    		  inputLocation.setText(locationUserData);
		    	  }else{
		    		  inputLocation.setText(location_saved_db);
		    	  }
		        
		      }});
		
		
		// save button click event
		btnSave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Form Validation
		        LinearLayout lnly = (LinearLayout) findViewById(R.id.lnly_form_edit_sale);			
				// Message when succcess
				String msg_toast = "";
				
				Sale sale_current = new Sale();
				
				// instance a valid form
				FormValid FormValidEditInput = new FormValid();
				
				int FormValidResultError = FormValidEditInput.FormValidEditexts(EditProductActivity.this,
						lnly, sale_current.SaleFormValidEditextsParam(EditProductActivity.this), msg_toast);

				if (FormValidResultError == 0 ) {				
					// starting background task to update product
					new SaveProductDetails().execute();
				}			
			}
		});
		
		// cancel button click event
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// delete button click event
		btnDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// deleting product in background thread
				new DeleteProduct().execute();
			}
		});
		
	}
	
	/**
	 * Background Async Task to Get complete product details
	 * */
	class GetProductDetails extends AsyncTask<String, String, String> {
		
		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EditProductActivity.this);
			pDialog.setMessage(getResources().getString(R.string.msg_loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		/**
		 * Getting product details in background thread
		 * */
		@Override
		protected String doInBackground(String... args) {
			
			 // Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("pid", pid));
			
			// getting product details by making HTTP request
			// Note that product details url will use GET request
			final JSONObject json = jParser.makeHttpRequest(url_product_details, "GET", params);
			
			// check your log for json response
			Log.d("Single Sales Details", json.toString());
			
			// updating UI from Background Thread
			runOnUiThread(new Runnable() {
				public void run() {
					// Check for success tag 
					int success;
										
					try {
						String name = "";
						String phone = "";
						String description = "";
						String expiration = "";
						String email = "";
						String URL = "";
						String location = "";

						// json success tag
						success = json.getInt(TAG_SUCCESS);		
						
						inputName.setText("Get details runnable, success=" + success);

						if (success == 1) {
							// successfully received product details
							products = json.getJSONArray(TAG_PRODUCTS); // JSON Array
							
							// get product objects from JSON Array
							for (int i = 0; i < products.length(); i++) {
							    
					            JSONObject c = products.getJSONObject(i);
					            String id = c.getString(TAG_PID);
						        
					            inputName.setText("Get TAG_PRODUCT, id=" + id);
					            
								// product with this pid found
								// Edit Text
								name = c.getString(TAG_NAME);
								phone = c.getString(TAG_PHONE);
								description = c.getString(TAG_DESCRIPTION);
								expiration = c.getString(TAG_EXP);
								email = c.getString(TAG_EMAIL);
								URL = c.getString(TAG_URL);
								location = c.getString(TAG_LOCATION);
								
				            }				
							
							// display data in EditText
							inputName.setText(name);
							inputPhone.setText(phone);
							inputDesc.setText(description);
													
							String expiration_date_array[] = expiration.split(" ")[0].split("-");
							int year = Integer.parseInt(expiration_date_array[0]);
							int month  = Integer.parseInt(expiration_date_array[1]);
							int day = Integer.parseInt(expiration_date_array[2]);
							
							//Date datePicker get from 0 to 11
							month-= 1;
							
							// minDate (Today)							
							if ( year == 0 && month <=0 && day== 0) {
								year = minYear;
								month = minMonth;
								day = minDay;
							}							
							dpExp.init(year, month, day, null);							
								
							inputEmail.setText(email);
							inputWebURL.setText(URL);
							inputLocation.setText(location);
							location_saved_db = location;
								            
						}						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
				
			});
			
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once got all details
			pDialog.dismiss();
		}
		
	}
	
	/**
	 * Background Async Task to  Save product Details
	 * */
	class SaveProductDetails extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EditProductActivity.this);
			pDialog.setMessage(getResources().getString(R.string.msg_saving));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}
		
		/**
		 * Background Async Task to  Save product Details
		 * */
		@Override
		protected String doInBackground(String... params) {
			
			// getting updated data from EditTexts
			String name = inputName.getText().toString();
			String phone = inputPhone.getText().toString();
			String description = inputDesc.getText().toString();			
			String expiration = DatePickerData.getDateFromDatePicket( dpExp )+" 00:00";
			
			String email = inputEmail.getText().toString();
			FormValid ValidForm = new FormValid();			
			String web_url = ValidForm.ValidUrl( inputWebURL.getText().toString() );
			String location = inputLocation.getText().toString();
			
			// Building Parameters
			List<NameValuePair> params1 = new ArrayList<NameValuePair>();
			params1.add(new BasicNameValuePair(TAG_PID, pid));
			params1.add(new BasicNameValuePair(TAG_NAME, name));
			params1.add(new BasicNameValuePair(TAG_DESCRIPTION, description));
			params1.add(new BasicNameValuePair(TAG_PHONE, phone));
			params1.add(new BasicNameValuePair(TAG_EXP, expiration));
			
			params1.add(new BasicNameValuePair(TAG_EMAIL, email));
			params1.add(new BasicNameValuePair(TAG_URL, web_url));
			params1.add(new BasicNameValuePair(TAG_LOCATION, location));
			
			// sending modified data through http request
			// Notice that update product url accepts POST method
			JSONObject json = jsonParser.makeHttpRequest(url_update_product,
					"POST", params1);
			
			// check json success tag
			try {				
				success_save = json.getInt(TAG_SUCCESS);
				
				if (success_save == 1) {					
					// successfully updated, send result code 100
					// 100 notify success result to inbox
					Intent i = getIntent();
					setResult(100, i);
					finish();
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog once product uupdated
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once product updated
			pDialog.dismiss();
			
			if (success_save == 1) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_saved), Toast.LENGTH_LONG).show();				
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_not_saved), Toast.LENGTH_LONG).show();				
			}
		}
	}
	
	/*****************************************************************
	 * Background Async Task to Delete Product
	 * */
	class DeleteProduct extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(EditProductActivity.this);
			pDialog.setMessage(getResources().getString(R.string.msg_deleting));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Deleting product
		 * */
		protected String doInBackground(String... args) {
			
			// Check for success tag
			int success;
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pid", pid));

				// getting product details by making HTTP request
				JSONObject json = jsonParser.makeHttpRequest(
						url_delete_product, "POST", params);
				
				// check your log for json response
				Log.d("Delete Product", json.toString());
				
				// json success tag
				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					// product successfully deleted
					// notify previous activity by sending code 100
					Intent i = getIntent();
					// send result code 100 to notify about product deletion
					setResult(100, i);
					finish();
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
			// dismiss the dialog once product deleted
			pDialog.dismiss();

		}

	}
	
}
