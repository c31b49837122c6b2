package com.example.sale4;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Store account requests: each one is a POST to users_manage.php with a "tag".
 */
public class UserFunctions {

	private JSONParser jsonParser = new JSONParser();

	// url to manage the users
	private static String url_users_manage = "https://www.sales-backend.example/sales/backend/users_manage.php";

	private static String login_tag = "login";
	private static String register_tag = "register";
	private static String rem_pass_tag = "rem_pass";

	/**
	 * Sign in; the reply holds uid and email when it succeeds
	 * */
	public JSONObject loginUser(String email, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", login_tag));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		return jsonParser.makeHttpRequest(url_users_manage, "POST", params);
	}

	/**
	 * Register a store account; the reply holds uid and email, or error_msg
	 * */
	public JSONObject registerUser(String first_name, String last_name, String email, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", register_tag));
		params.add(new BasicNameValuePair("first_name", first_name));
		params.add(new BasicNameValuePair("last_name", last_name));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		return jsonParser.makeHttpRequest(url_users_manage, "POST", params);
	}

	/**
	 * Ask for a new password sent to the given email
	 * */
	public JSONObject remPassUser(String email) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tag", rem_pass_tag));
		params.add(new BasicNameValuePair("email", email));
		return jsonParser.makeHttpRequest(url_users_manage, "POST", params);
	}
}
