package com.example.sale4;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists sales in one of three modes (filter_list) with an optional search word. Tapping a row
 * opens SaleDetails, and a result of 100 restarts this screen.
 */
public class SalesCurrentList extends ListActivity {

	TextView list_title;
	TextView LocationCurShopper;
	TextView QtySales;
	EditText editSearchWord;
	Button btnSearch;
	private ProgressDialog pDialog;
	
	
	/**
	 * Null until a button is pressed, so the first load sends no "sw" parameter.
	 */
	String search_word_param;
	String locationUserData;
	
	String list_data_param;
	LocationGet LocaUserObject = new LocationGet();
	int filter_list = 0;
	int success = 0;
	/**
	 * Row count of the last finished load, shown as "(n) " plus the lb_found text.
	 */
	int QtySalesCurrent = 0;
	
    
	Button btnViewNews;
	Button btnViewNearby;
	Button btnViewProducts;
	Button btnShopSignin;
	Button btnHelp;
	Button btnExit;
	
	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	ArrayList<HashMap<String, String>> productsList;

	// url to get all products list
	private static String url_all_products = "https://www.sales-backend.example/sales/frontend/list_sales.php";
	
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_PID = "pid";
	private static final String TAG_NAME = "name";
	private static final String TAG_PLACE = "place";

	// Products JSONArray
	JSONArray products = null;
	
	ListView lv;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sales_current_list);
		
		list_title = (TextView) findViewById(R.id.list_title);
		LocationCurShopper = (TextView) findViewById(R.id.LocationCurShopper);
		LocationCurShopper.setText("");
		QtySales = (TextView) findViewById(R.id.QtySales);
		editSearchWord = (EditText) findViewById(R.id.editSearchWord);
		btnSearch = (Button) findViewById(R.id.btnSearch);

		btnViewNews = (Button) findViewById(R.id.btnViewNews);
		btnViewNearby = (Button) findViewById(R.id.btnViewNearby);
		btnViewProducts = (Button) findViewById(R.id.btnViewProducts);
		btnShopSignin = (Button) findViewById(R.id.btnShopSignin);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		btnExit = (Button) findViewById(R.id.btnExit);
		
		// list filter: 1 = new sales, 2 = nearby, 3 = all
		filter_list = 1;
		
		// Hashmap for ListView
		productsList = new ArrayList<HashMap<String, String>>();
		
		// list all products in background thread
		new LoadAllProducts().execute();

		//Get ListView object from xml
		lv = getListView();

    	/***
         * Listening to Search products button click event
         */
        btnSearch.setOnClickListener(new View.OnClickListener() {

        @Override
            public void onClick(View arg0) {
        		// Same action as btnViewNews: new sales filtered by the typed word.
        		list_title.setText(getResources().getString(R.string.lb_new_sales));
        		filter_list = 1;
        		// getting search word from input
        		search_word_param = editSearchWord.getText()
                        .toString();
        		// list all products in background thread
        		new LoadAllProducts().execute();
        		LocationCurShopper.setText("");
            }
    	});
	
	
		/***
		 * Listening to view sales news button click event
		 */
		btnViewNews.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list_title.setText(getResources().getString(R.string.lb_new_sales));
				filter_list = 1;
				// getting search word from input
				search_word_param = editSearchWord.getText()
						.toString();
				// list all products in background thread
				new LoadAllProducts().execute();
				LocationCurShopper.setText("");
			}
		});
		
		/***
		 * Listening to view sales nearby button click event
		 */
		btnViewNearby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list_title.setText(getResources().getString(R.string.lb_nearby));
				filter_list = 2;
				// getting search word from input
				search_word_param = editSearchWord.getText()
						.toString();
				// getting current user location ("1" = searching, "2" = no data yet)
				locationUserData = LocaUserObject.LocationGetLatLong(SalesCurrentList.this);
				String lb_location_alert = getResources().getString(R.string.lb_no_available_location);
				// A null result keeps the "no available location" text. "1" and "2" are status
				// markers, not coordinates; only another value is taken as the location and starts
				// a load.
				if (locationUserData != null) {
					if (locationUserData.equals("1")) {
						lb_location_alert = getResources().getString(R.string.lb_searching_now);
					} else if (locationUserData.equals("2")){
						lb_location_alert = getResources().getString(R.string.lb_no_data_yet);
					} else {
						lb_location_alert = locationUserData;
						// list all products in background thread
						new LoadAllProducts().execute();
					}
				}
                LocationCurShopper.setText(getResources().getString(R.string.lb_your_current_location)+" : "+lb_location_alert);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.lb_your_current_location)+" : "+lb_location_alert, Toast.LENGTH_LONG).show();
                // This runs before the nearby load finishes, so it shows the previous count until
                // onPostExecute replaces it.
                QtySales.setText("("+ Integer.toString(QtySalesCurrent)+") " + getResources().getString(R.string.lb_found));
			}
		});
		
		/***
		 * Listening to view all products button click event
		 */
		btnViewProducts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				list_title.setText(getResources().getString(R.string.lb_all));
				filter_list = 3;
				// getting search word from input
				search_word_param = editSearchWord.getText()
						.toString();
				// list all products in background thread
				new LoadAllProducts().execute();
				LocationCurShopper.setText("");
			}
		});
		
		/***
		 * Listening to view SHOP sign in button click event
		 */
		btnShopSignin.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View arg0) {
	
				// starting shop sign in screen
				Intent i = new Intent(getApplicationContext(), ShopSignin.class);
				startActivity(i);
				// Finishing here means back from the sign-in screen does not return to this list.
				finish();
	    	}
		});
		
		/***
		 * Listening to view help button click event
		 */
		btnHelp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// starting help screen
				Intent i = new Intent(getApplicationContext(), HelpSales.class);
				startActivity(i);
			}
		});
		
		/***
		 * Listening to view exit application button click event
		 */
		btnExit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Ends the whole app process at once.
				android.os.Process.killProcess(android.os.Process.myPid());
				finish();
				System.exit(1);
			}
		});		


		/***
		 * Listening to view sales detail button click event
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    		// getting values from selected ListItem
	    		String pid = ((TextView) view.findViewById(R.id.pid)).getText()
	    				.toString();
	    		// Starting new intent
	    		Intent in = new Intent(getApplicationContext(),
	    				SaleDetails.class);
	    		// sending pid to next activity
	    		in.putExtra(TAG_PID, pid);
	    		// Request code 100; onActivityResult tests only the result code.
	    		startActivityForResult(in,100);
	    	}
		});	
		
		   
	}
		
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// comprueba si el codigo de la operacion pasada en el parámetro coincide con el enviado
		super.onActivityResult(requestCode, resultCode, data);
		// The SaleDetails back button sets 100. Restarting with the same intent rebuilds the
		// screen from scratch: filter back to 1, search word and location empty, list reloaded.
		if (resultCode == 100) 
		{

			Intent intent = getIntent();
			finish();
		    startActivity(intent);	
			
		}
	}
	
	/**
	 * Background Async Task to Load all product by making HTTP Request
	 * */
	class LoadAllProducts extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(SalesCurrentList.this);
			pDialog.setMessage(getResources().getString(R.string.msg_loading));
			pDialog.setIndeterminate(false);
			// The dialog cannot be dismissed, so the list cannot be used until the load ends.
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting All products from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			int CountSales = 0;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// After any button press the word is sent as "sw", even when empty.
			if (search_word_param != null) {
				params.add(new BasicNameValuePair("sw", search_word_param));
			}
			// A location kept from an earlier nearby search is sent only in mode 2.
			if (locationUserData != null && filter_list == 2) {
				params.add(new BasicNameValuePair("lu", locationUserData));
			}
			// The mode is always sent, for example "fl=3" for all products.
			params.add(new BasicNameValuePair("fl", String.valueOf(filter_list)));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_all_products, "GET", params);

			// Check your log cat for JSON reponse
			Log.d("List Sales: ", json.toString());

			try {
				// Updating parsed JSON data into ListView: a new list, so that the adapter on
				// screen keeps its rows until onPostExecute sets the new one
				productsList = new ArrayList<HashMap<String, String>>();
				// Reset first so a failed or non-1 response shows no rows and "(0) ".
				QtySalesCurrent = 0;
				// Checking for SUCCESS TAG
				success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					// products found
					// Getting Array of Products
					products = json.getJSONArray(TAG_PRODUCTS);
					
				// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);
						
						// Storing each json item in variable
						String id = c.getString(TAG_PID);
						String place = c.getString(TAG_PLACE);
						String name = c.getString(TAG_NAME);

						// creating new HashMap 
						HashMap<String, String> map = new HashMap<String, String>();
						
						// adding each child node to HashMap key => value
						map.put(TAG_PID, id);
						map.put(TAG_PLACE, place);
						map.put(TAG_NAME, name);
						// Fixed " > " marker for every row. The key must match "TAG_lbLink" in the
						// adapter's from array.
						map.put("TAG_lbLink", " > ");
	
						// adding HashList to ArrayList
						productsList.add(map);
						CountSales ++;
					}
					// If a getString throws partway, the rows added so far stay in the list, but
					// this line is skipped and the count stays 0.
					QtySalesCurrent = CountSales;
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
			
			// dismiss the dialog after getting all products
			
			pDialog.dismiss();
			
			// updating UI
			runOnUiThread(new Runnable() {
				// onPostExecute already runs on the UI thread, so this Runnable runs at once.
				public void run() {
					
					// For example, three rows show "(3) " followed by the lb_found text.
					QtySales.setText("("+ Integer.toString(QtySalesCurrent)+") " + getResources().getString(R.string.lb_found));
			    	/**
					 * Updating parsed JSON data into ListView
					 * */
					ListAdapter Salesadapter = new SimpleAdapter(
							SalesCurrentList.this, productsList,
							R.layout.list_item, new String[] { TAG_PID,
									TAG_PLACE, TAG_NAME, "TAG_lbLink"},
							new int[] { R.id.pid, R.id.place, R.id.name, R.id.lbLink });
					// updating listview
					setListAdapter(Salesadapter);
					
					// Advertise if no records were found
					if (filter_list == 2 && success != 1) {
						// Only in nearby mode; the other modes show an empty list without a
						// message.
						Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_sales_no_found_nearby), Toast.LENGTH_LONG).show();
					}
				}
			});
	
		}
		
	}

}
