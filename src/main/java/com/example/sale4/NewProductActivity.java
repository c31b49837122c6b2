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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This activity will create get form to create a new sale
 * */
public class NewProductActivity extends Activity {

	EditText inputName;
	EditText inputPhone;
	EditText inputDesc;
	
	EditText inputEmail;
	EditText inputWebURL;
    DatePickerData dpData;
	private DatePicker dpExp;
	
	// Progress Dialog
	private ProgressDialog pDialog;
	
	String unique_id_place;
	String place_data_add_sale;
	
	// JSON parser class
	JSONParser jsonParser = new JSONParser();

	//url to create new sale
	private static String url_create_sale = "https://www.sales.example/sales/backend/create_sale.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	
	//This for the Date picker
	private Calendar calndr = Calendar.getInstance();
	private int minYear=calndr.get(Calendar.YEAR);
	private int minMonth=calndr.get(Calendar.MONTH);
	private int minDay=calndr.get(Calendar.DAY_OF_MONTH);
	
	String locationUserData="";
	LocationGet LocaUserObject = new LocationGet();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_product);
		

        // Take the last location of user
        // Get the information of Settings 
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(NewProductActivity.this);
		// Last location of user data string
		locationUserData = settings.getString("LocationUser", "");
		
		// This for the date picker
		dpExp =(DatePicker) findViewById(R.id.dpExp);
		dpExp.init(minYear,minMonth, minDay, null);
		
		// Edit Text
		inputName = (EditText) findViewById(R.id.inputName);
		inputPhone = (EditText) findViewById(R.id.inputPhone);
		inputDesc = (EditText) findViewById(R.id.inputDesc);
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		// Web url place as string to put as web url in the sale
		inputWebURL = (EditText) findViewById(R.id.inputWebURL);
		
		// Get place data
		Intent i = getIntent();
		// get param
		place_data_add_sale=i.getStringExtra("place_data_add_sale");
		String[] place_data_add_sale_array = place_data_add_sale.split("\\|");
		
		// Getting the place ID
		unique_id_place=place_data_add_sale_array[0];
		
		// Set param to the layout
		inputPhone.setText(valid_element_array_split(place_data_add_sale_array, 2));
		inputEmail.setText(valid_element_array_split(place_data_add_sale_array, 4));
		inputWebURL.setText(valid_element_array_split(place_data_add_sale_array, 5));

		
		// Button create sale
		Button btnCreateProduct = (Button) findViewById(R.id.btnCreateProduct);

		// button click event
		btnCreateProduct.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// submit form
								
				// Get Linear layout form
				LinearLayout lnly= (LinearLayout) findViewById(R.id.Lnrlyt_fom);
				int FormValidResultError;
				String msg_toast="";
				// Get sale data
				
				Sale sale_current = new Sale(); 
				FormValid FormValidEditInput = new FormValid();
				
				FormValidResultError=FormValidEditInput.FormValidEditexts(
						NewProductActivity.this,
						lnly,
						sale_current.SaleFormValidEditextsParam(NewProductActivity.this),
						msg_toast
					);
				if(FormValidResultError==0)
					new CreateNewProduct().execute();
				
			}
		});
	}
	
	// This function will valid array split
    protected String valid_element_array_split(String[] array_split,Integer index_element){
		String data_element="";
	
		if (array_split.length>index_element && array_split[index_element]!=null)
			data_element=array_split[index_element];
		
		return data_element;
	}
	
	/**
	 * Background Async Task to Create new product
	 * */
	class CreateNewProduct extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(NewProductActivity.this);
			pDialog.setMessage(getResources().getString(R.string.msg_creating_sale));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.show();
		}

		/**
		 * Creating sale in background process
		 * */
		protected String doInBackground(String... args) {
			
			String name = inputName.getText().toString();
			String phone = inputPhone.getText().toString();
			String description = inputDesc.getText().toString();
			// Get the fetch date
			String expiration=DatePickerData.getDateFromDatePicket(dpExp)+" 00:00";
			String email = inputEmail.getText().toString();
			// Valid the web url
			FormValid ValidForm = new FormValid();
			String web_url= ValidForm.ValidUrl(inputWebURL.getText().toString());
			

			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("unique_id_place", unique_id_place));
			params.add(new BasicNameValuePair("name", name));
			params.add(new BasicNameValuePair("description", description));
			params.add(new BasicNameValuePair("phone", phone));
			params.add(new BasicNameValuePair("expiration", expiration));
			params.add(new BasicNameValuePair("location", locationUserData));
			params.add(new BasicNameValuePair("email", email));
			params.add(new BasicNameValuePair("web_url", web_url));

			// sending modified data through http request
			// Notice that create sale url accepts POST method
			JSONObject json = jsonParser.makeHttpRequest(url_create_sale,
					"POST", params);

			// check log cat fro response
			Log.d("Create Response", json.toString());

			// check for success tag
			try {
				// a reply without success, as from a failed request, is a failure too
				int success = json.has(TAG_SUCCESS) ? json.getInt(TAG_SUCCESS) : 0;

				if (success == 1) {
					// successfully created sale
					Intent i = new Intent(getApplicationContext(), ShopSalesManage.class);
					startActivity(i);
					
					// closing this screen
					finish();
				} else {
					// failed to create sale; toasts must be shown on the UI thread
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
