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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the signed-in store's places. Tapping a place opens NewProductActivity to add a sale to it.
 */
public class PlaceList extends ListActivity {

	private ProgressDialog pDialog;

	String unique_id;

	Button btnCreatePlace;

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	ArrayList<HashMap<String, String>> placesList;

	// url to list the places
	private static String url_places = "https://www.sales.example/sales/backend/places_manage.php";

	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_PLACES = "places";
	private static final String TAG_ID = "unique_id_place";
	private static final String TAG_NAME = "name";
	private static final String TAG_PHONE = "telephone";
	private static final String TAG_ADDRESS = "address";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_URL = "web_url";

	// Places JSONArray
	JSONArray places = null;

	ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.place_list);

		// Get user ID, in order to list the places
		DatabaseHandler db = new DatabaseHandler(getApplicationContext());
		unique_id = db.getUserDetails().get("uid");

		btnCreatePlace = (Button) findViewById(R.id.btnCreatePlace);

		// Hashmap for ListView
		placesList = new ArrayList<HashMap<String, String>>();

		// list the places in background thread
		new LoadPlaces().execute();

		//Get ListView object from xml
		lv = getListView();

		/***
		 * Listening to create place button click event
		 */
		btnCreatePlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getApplicationContext(), PlaceAdd.class);
				startActivity(i);
				// PlaceAdd opens a new list once the place is created
				finish();
			}
		});

		/***
		 * Listening to add sale to place click event
		 */
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, String> place = placesList.get(position);
				// id|name|phone|address|email|web_url, the indexes NewProductActivity reads
				String place_data_add_sale = place.get(TAG_ID) + "|" + place.get(TAG_NAME) + "|"
						+ place.get(TAG_PHONE) + "|" + place.get(TAG_ADDRESS) + "|"
						+ place.get(TAG_EMAIL) + "|" + place.get(TAG_URL);
				Intent in = new Intent(getApplicationContext(), NewProductActivity.class);
				in.putExtra("place_data_add_sale", place_data_add_sale);
				startActivity(in);
				// NewProductActivity opens the store's sales once the sale is created
				finish();
			}
		});
	}

	/**
	 * Background Async Task to Load the places by making HTTP Request
	 * */
	class LoadPlaces extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(PlaceList.this);
			pDialog.setMessage(getResources().getString(R.string.msg_loading));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * getting the places from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("tag", "list"));
			params.add(new BasicNameValuePair("unique_id", unique_id));

			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_places, "POST", params);

			// Check your log cat for JSON reponse
			Log.d("Places: ", json.toString());

			try {
				// Checking for SUCCESS TAG
				if (json.getInt(TAG_SUCCESS) == 1) {
					// Getting Array of Places
					places = json.getJSONArray(TAG_PLACES);

					// looping through All Places
					for (int i = 0; i < places.length(); i++) {
						JSONObject c = places.getJSONObject(i);

						// adding each child node to HashMap key => value
						HashMap<String, String> map = new HashMap<String, String>();
						for (String tag : new String[] { TAG_ID, TAG_NAME, TAG_PHONE, TAG_ADDRESS, TAG_EMAIL, TAG_URL }) {
							map.put(tag, c.getString(tag));
						}

						// adding HashList to ArrayList
						placesList.add(map);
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
			// dismiss the dialog after getting the places
			pDialog.dismiss();

			// updating listview
			ListAdapter adapter = new SimpleAdapter(
					PlaceList.this, placesList,
					R.layout.shop_place_list, new String[] { TAG_NAME },
					new int[] { R.id.txtPlaceName });
			setListAdapter(adapter);
		}
	}
}
