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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in store's sales. Tapping a row opens EditProductActivity, and a result of 100
 * restarts this screen.
 */
public class ShopSalesManage extends ListActivity {

	private ProgressDialog pDialog;

	String unique_id;

	Button btnAddSale;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	ArrayList<HashMap<String, String>> productsList;

	// url to get the store's sales
	private static String url_shop_products = "https://sales-backend.example/sales/backend/get_sales.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_PID = "pid";
	private static final String TAG_NAME = "name";
	private static final String TAG_URL = "web_url";

	// Products JSONArray
	JSONArray products = null;

	ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_sales_manage);

		// Get user ID, in order to list the store's sales
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		unique_id = db.getUserDetails().get("uid");

		btnAddSale = (Button) findViewById(R.id.btnAddSale);

		// Hashmap for ListView
		productsList = new ArrayList<HashMap<String, String>>();

		// list the store's products in background thread
		new LoadShopProducts().execute();

		//Get ListView object from xml
		lv = getListView();

		/***
		 * Listening to add sale button click event: a sale is added to one of the places
		 */
		btnAddSale.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), PlaceList.class);
				startActivity(i);
				// NewProductActivity opens a new list once the sale is created
				finish();
			}
		});

		/***
		 * Listening to edit sale click event
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// getting values from selected ListItem
				String pid = ((TextView) view.findViewById(R.id.pid)).getText()
						.toString();
				Intent in = new Intent(getApplicationContext(),
						EditProductActivity.class);
				// sending pid to next activity
				in.putExtra(TAG_PID, pid);
				// EditProductActivity returns 100 after a save or a delete
				startActivityForResult(in, 100);
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A sale was saved or deleted: reload the screen
		if (resultCode == 100) {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	/**
	 * Background Async Task to Load the store's products by making HTTP Request
	 * */
	class LoadShopProducts extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(ShopSalesManage.this);
			pDialog.setMessage(getResources().getString(R.string.msg_loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting the store's products from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("unique_id", unique_id));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_shop_products, "GET", params);

			// Check your log cat for JSON reponse
			Log.d("Shop Sales: ", json.toString());

			try {
				// Checking for SUCCESS TAG
				if (json.getInt(TAG_SUCCESS) == 1) {
					// Getting Array of Products
					products = json.getJSONArray(TAG_PRODUCTS);

					// looping through All Products
					for (int i = 0; i < products.length(); i++) {
						JSONObject c = products.getJSONObject(i);

						// adding each child node to HashMap key => value
						HashMap<String, String> map = new HashMap<String, String>();
						map.put(TAG_PID, c.getString(TAG_PID));
						map.put(TAG_NAME, c.getString(TAG_NAME));
						map.put(TAG_URL, c.getString(TAG_URL));

						// adding HashList to ArrayList
						productsList.add(map);
					}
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
			// dismiss the dialog after getting the products
			pDialog.dismiss();

			// updating listview
			ListAdapter adapter = new SimpleAdapter(
					ShopSalesManage.this, productsList,
					R.layout.shop_list_item, new String[] { TAG_PID, TAG_NAME, TAG_URL },
					new int[] { R.id.pid, R.id.name, R.id.URL });
			setListAdapter(adapter);
		}
	}
}
