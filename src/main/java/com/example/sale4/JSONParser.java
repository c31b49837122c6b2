package com.example.sale4;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Sends one request to the backend and parses its JSON reply.
 */
public class JSONParser {

	/**
	 * GET puts the url-encoded params in the query, POST sends them as a form body. A failed
	 * request or an unreadable reply is logged and gives an empty JSONObject.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			// Building the url-encoded parameters
			StringBuilder query = new StringBuilder();
			for (NameValuePair param : params) {
				if (query.length() > 0) query.append('&');
				query.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			
			HttpURLConnection connection;
			if (method.equals("POST")) {
				connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream body = connection.getOutputStream();
				body.write(query.toString().getBytes("UTF-8"));
				body.close();
			} else {
				connection = (HttpURLConnection) new URL(url + "?" + query).openConnection();
			}
			
			// Reading the reply
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder json = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				json.append(line).append('\n');
			}
			reader.close();
			connection.disconnect();
			
			return new JSONObject(json.toString());
		} catch (Exception e) {
			Log.e("JSON Parser", "Request to " + url + " failed: " + e.toString());
			return new JSONObject();
		}
	}
}
