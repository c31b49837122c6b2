/*
 * Shows the details of one sale. onCreate reads the "pid" extra and starts GetProductDetails,
 * which sends that pid to the sales endpoint off the UI thread, then copies the returned fields
 * into the TextViews on the UI thread. The click handlers later read those TextViews back by id to
 * build map, dial, email, browser and share intents, so they act on whatever text the fetch has
 * placed there, or on the layout's text if it has not finished. The back button hands the
 * launching intent back with result code 100. The progress dialog field links onPreExecute to
 * onPostExecute.
 */
package com.example.sale4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaleDetails extends Activity {

	
	/**
	 * These fields stay null until a response with success 1 arrives; the click handlers look
	 * their views up by id instead of using them.
	 */
	TextView txtPid;
	TextView txtPlace;
	TextView txtName;
	TextView txtDesc;
	TextView txtAddress;
	TextView txtLocation;
	TextView txtPhone;
	TextView txtEmail;
	TextView txtWebSite;
	TextView txtExpiration;
	
	
	LinearLayout ViewMap;
	LinearLayout viewPhone;
	LinearLayout LnlySendEmail;
	LinearLayout LnlyGoWebSite;
	LinearLayout LnlyShare;
	Button btnBackList;
	
	/**
	 * Taken from the "pid" extra and sent unchanged as the request parameter; it is null if the
	 * launching intent carries no such extra.
	 */
	String pid;
	
	private ProgressDialog pDialog;

	JSONParser jsonParser = new JSONParser();

	// single product url
	private static final String url_product_details = "https://www.sales-backend.example/sales/frontend/list_sales.php";

	
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_PID = "pid";
	private static final String TAG_PLACE = "place";
	private static final String TAG_NAME = "name";
	private static final String TAG_DESCRIPTION = "description";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_LOC = "location";
	private static final String TAG_PHONE = "phone";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_WEBSITE = "web_url";
	private static final String TAG_EXP = "expiration";
	
	// Products JSONArray
	JSONArray products = null;
	/**
	 * The only parser the fetch task uses for its request.
	 */
	JSONParser jParser = new JSONParser();

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or the lookups return null.
		setContentView(R.layout.sale_details);
		
		//Get Values from previous Intent
		Intent i = getIntent();

		// getting product id (pid) from intent
		pid = i.getStringExtra(TAG_PID);
		
		// onPreExecute runs at once on this thread and shows the dialog, but the fetch finishes
		// later, so the listeners below are wired before any data is shown.
		new GetProductDetails().execute();
		
	
    	ViewMap = (LinearLayout) findViewById(R.id.viewMap);
    	viewPhone = (LinearLayout) findViewById(R.id.viewPhone);
    	LnlySendEmail = (LinearLayout) findViewById(R.id.LnlySendEmail);
    	LnlyGoWebSite = (LinearLayout) findViewById(R.id.LnlyGoWebSite);
    	LnlyShare = (LinearLayout) findViewById(R.id.LnlyShare);
    	btnBackList = (Button) findViewById(R.id.btnBackList);
    	
        /***
         * Listening to view location and show map button click event
         */
    	ViewMap.setOnClickListener(new View.OnClickListener() {

        @Override
            public void onClick(View arg0) {
        		// Place and location are read from the views at click time, so a tap before the
        		// fetch completes sees the layout's initial text.
        		String place = ((TextView) findViewById(R.id.place)).getText().toString();
        		String location = ((TextView) findViewById(R.id.location)).getText()
                        .toString();
        		// Empty location text, whether not loaded yet or sent empty by the server, shows
        		// the toast instead of opening a map.
        		if (location != null && location.length() !=0) {
        			// Expects "latitude,longitude"; for example "40.4,-3.7" gives latitude 40.4
        			// and longitude -3.7.
        			String [] arrayLocation =location.split(",");
        			double latitude = Double.parseDouble(arrayLocation[0]);
        			double longitude = Double.parseDouble(arrayLocation[1]);
        			String uriString = "http://maps.google.com/maps?q=loc:" 
        					+ latitude + "," + longitude + " (" + place + ")";
        			Uri uri = Uri.parse(uriString);
        			Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        			startActivity(intent);
        		} else {	
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.lb_no_available_location), Toast.LENGTH_LONG).show();
					
        		}
            }
    	});

        /***
         * Listening to view dial phone button click event
         */
    	viewPhone.setOnClickListener(new View.OnClickListener() {

        @Override
            public void onClick(View arg0) {
        		String phone = ((TextView) findViewById(R.id.phone)).getText()
                        .toString();
        		// ACTION_DIAL only opens the dialer with the number filled in and places no call,
        		// so no call permission is needed.
        		if (phone != null && phone.length() !=0) {		
        			Uri uri_phone = Uri.parse("tel:"+phone);
        			Intent intent_dial = new Intent(Intent.ACTION_DIAL);
        			intent_dial.setData(uri_phone);
        			startActivity(intent_dial);
        	    } else {	
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.lb_no_available_phone), Toast.LENGTH_LONG).show();
					
        		}
            }
    	});
    	
        /***
         * Listening to view send email button click event
         */
        LnlySendEmail.setOnClickListener(new View.OnClickListener() {
        	
        	@Override
        	public void onClick(View v) {
        		String sale_name = ((TextView) findViewById(R.id.name)).getText()
        				.toString();
        		String email_place = ((TextView) findViewById(R.id.email)).getText()
        				.toString();
        		// EXTRA_EMAIL takes an array of addresses, hence the single-element array.
        		String[] TO = {email_place};
        		Intent emailIntent = new Intent(Intent.ACTION_SEND);

        		// The message/rfc822 type limits the chooser to apps that handle mail messages.
        		emailIntent.setType("message/rfc822");
        		emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.sale_details_send_email_subject)+" "+sale_name);
        		emailIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.sale_details_send_email_body)+": "+sale_name);

        		try {
        			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.msg_send_email)));
        			// The screen closes right after the chooser opens without calling setResult,
        			// so the list screen does not get result code 100 this way.
        			finish();
        			Log.i("Finished sending email...", "");
        		} catch (ActivityNotFoundException ex) {
        			Toast.makeText(SaleDetails.this, 
        					getResources().getString(R.string.no_email_client_install), Toast.LENGTH_SHORT).show();
        		}
        	}
        });	

        
        /***
         * Listening to go web site button click event
         */
        LnlyGoWebSite.setOnClickListener(new View.OnClickListener() {

        @Override
            public void onClick(View arg0) {
        		String url_web_site = ((TextView) findViewById(R.id.website)).getText()
    					.toString();
        		// If no installed app handles the parsed URI, startActivity throws and the catch
        		// below shows the toast.
        		Uri uri = Uri.parse(url_web_site);
        		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);



        		try {
        			startActivity(intent);
					Log.i("Go to web site ...", "");
        		} catch (ActivityNotFoundException ex) {
        			Toast.makeText(SaleDetails.this, 
        					getResources().getString(R.string.web_page_no_found), Toast.LENGTH_SHORT).show();
        		}
            }
    	});
        
        /***
         * Listening to share product button click event
         */
        LnlyShare.setOnClickListener(new View.OnClickListener() {

        @Override
            public void onClick(View arg0) {
        		String sale_name = ((TextView) findViewById(R.id.name)).getText()
        				.toString();
        		String email_place = ((TextView) findViewById(R.id.email)).getText()
        				.toString();
        		String url_web_site = ((TextView) findViewById(R.id.website)).getText()
    					.toString();
        		String txt_share = sale_name+" - "
        				+ email_place+" - "
        				+ url_web_site;

        		Intent intent = new Intent(Intent.ACTION_SEND);
        		// The text/plain type offers every app that accepts plain text shares.
        		intent.setType("text/plain");

        		// The joined text travels as the subject and as the message.
        		intent.putExtra(Intent.EXTRA_SUBJECT, txt_share);
        		intent.putExtra(Intent.EXTRA_TEXT, txt_share);

        		 try {
        			 startActivity(intent);
					Log.i("Sharing ...", "");
        		 } catch (ActivityNotFoundException ex) {
        			 Toast.makeText(SaleDetails.this, 
        					 getResources().getString(R.string.cant_share), Toast.LENGTH_SHORT).show();
        		 }
            }
    	});     
        

        
        /***
         * Listening to view back sales list click event
         */
        btnBackList.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
				Intent i = getIntent();
				// SalesCurrentList checks for code 100 and restarts itself, so going back reloads
				// the list.
				setResult(100, i);
        		finish();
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
			// Each run creates a new dialog and stores it in the shared field that onPostExecute
			// dismisses.
			pDialog = new ProgressDialog(SaleDetails.this);
			pDialog.setMessage(getResources().getString(R.string.msg_loading));
			pDialog.setIndeterminate(false);
			// Cancelling with the back key only hides the dialog; the request goes on.
			pDialog.setCancelable(true);
			pDialog.show();
		}
	
		/**
		 * Getting product details and showing them on the UI thread
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The pid is sent as the "pid" parameter of a GET request.
			params.add(new BasicNameValuePair("pid", pid));
	
			// getting JSON string from URL
			final JSONObject json = jParser.makeHttpRequest(url_product_details, "GET", params);

			// check your log for json response
			Log.d("Sale Details", json.toString());

			// updating UI from Background Thread
			runOnUiThread(new Runnable() {
				// The request runs above, on this background thread; only the view updates run
				// here on the UI thread. This Runnable is queued ahead of onPostExecute, so the
				// dialog closes only after the views are set.
				public void run() {

					// getInt, getJSONArray and getString throw JSONException when a key is missing
					// or has the wrong type; the catch below then leaves all views unchanged, even
					// if the error occurs partway through the loop.
					try{

						// Empty defaults mean an empty products array still sets every view, to
						// empty text.
						String id = "";
						String place =	"";
						String name = "";
						String description = "";
						String address = "";
						String location = "";
						String phone = "";
						String email = "";
						String website = "";
						String expiration = "";

							// json success tag
							int success = json.getInt(TAG_SUCCESS);
							// Any other success value leaves the views as they were.
							if (success == 1) {
								// successfully received product details
								products = json.getJSONArray(TAG_PRODUCTS);
					
								// loop through All Products
								for (int i = 0; i < products.length(); i++) {
									// Each pass overwrites the same locals, so only the last
									// object in the array is shown.
									JSONObject c = products.getJSONObject(i);
						
									// Storing each json item in variable
									id = c.getString(TAG_PID);
									place = c.getString(TAG_PLACE);
									name = c.getString(TAG_NAME);
									description = c.getString(TAG_DESCRIPTION);
									address = c.getString(TAG_ADDRESS);
									location = c.getString(TAG_LOC);
									phone = c.getString(TAG_PHONE);
									email = c.getString(TAG_EMAIL);
									website = c.getString(TAG_WEBSITE);
									// Keeps only the first 16 characters of the expiration value,
									// so the value must be at least 16 characters long.
									expiration = c.getString(TAG_EXP).substring(0, 16);	
								}
					
								//display product data in TextViews
								txtPid = (TextView)findViewById(R.id.pid);
								txtPlace = (TextView)findViewById(R.id.place);
								txtName = (TextView)findViewById(R.id.name);
								txtDesc = (TextView)findViewById(R.id.description);
								txtAddress = (TextView)findViewById(R.id.address);
								txtLocation = (TextView)findViewById(R.id.location);
								txtPhone = (TextView)findViewById(R.id.phone);
								txtEmail = (TextView)findViewById(R.id.email);
								txtWebSite = (TextView)findViewById(R.id.website);
								txtExpiration = (TextView)findViewById(R.id.expiration);
	
								txtPid.setText(id);
								txtPlace.setText(place);
								txtName.setText(name);
								txtDesc.setText(description);
								txtAddress.setText(address);
								txtLocation.setText(location);
								txtPhone.setText(phone);
								txtEmail.setText(email);
								txtWebSite.setText(website);
								txtExpiration.setText(expiration);
	
							}
						
					}catch(JSONException e){
						// The error is only printed; the views keep their previous text.
						e.printStackTrace();
					}
				}
			});
			// The result is unused; onPostExecute only dismisses the dialog.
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
}
