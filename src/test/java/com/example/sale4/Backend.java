package com.example.sale4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs a fresh stand-in (stubs/SalesBackend.java) for each test, points the HTTPS proxy setting at
 * it, and puts data in it through the app's own JSONParser.
 */
public class Backend extends ExternalResource {

	static final String HOST = "https://www.sales-backend.example";

	Process process;
	final List<String> output = new ArrayList<String>();
	/** Requests sent from the main thread, where Android refuses them; a test sets it to 0. */
	static int mainThreadRequests;

	@Override
	protected void before() throws Exception {
		process = new ProcessBuilder("java", "stubs/SalesBackend.java", "0").redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line = reader.readLine();
		assertTrue("stand-in did not start: " + line, line != null && line.startsWith("SalesBackend listening on port "));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", line.substring(line.lastIndexOf(' ') + 1));
		// trusting the stand-in's own certificate
		System.setProperty("javax.net.ssl.trustStore", "stubs/SalesBackend.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		Thread lines = new Thread(() -> {
			try {
				for (String next; (next = reader.readLine()) != null;) {
					synchronized (output) { output.add(next); }
				}
			} catch (Exception ignored) {
			}
		});
		lines.setDaemon(true);
		lines.start();
		CookieHandler.setDefault(new CookieHandler() {
			@Override
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				if (Looper.getMainLooper().isCurrentThread()) mainThreadRequests++;
				return Collections.emptyMap();
			}

			@Override
			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
	}

	@Override
	protected void after() {
		process.destroy();
		CookieHandler.setDefault(null);
	}

	/** What the stand-in printed since it started, one entry a line. */
	List<String> output() {
		synchronized (output) { return new ArrayList<String>(output); }
	}

	JSONObject call(String method, String path, String... keyValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keyValues.length; i += 2) params.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
		return new JSONParser().makeHttpRequest(HOST + path, method, params);
	}

	/** Registers a store account and gives its uid. */
	String store(String email, String password) throws Exception {
		JSONObject reply = call("POST", "/sales/backend/users_manage.php", "tag", "register", "first_name", "Ann",
				"last_name", "Lee", "email", email, "password", password);
		assertEquals(reply.toString(), 1, reply.getInt("success"));
		return reply.getString("uid");
	}

	/** Creates a place of the store uid and gives its id. */
	String place(String uid, String name, String location) throws Exception {
		JSONObject reply = call("POST", "/sales/backend/places_manage.php", "tag", "create", "unique_id", uid,
				"name", name, "telephone", "5551234", "address", "1 Main Street", "email", "shop@example.com",
				"web_url", "http://shop.example", "location", location);
		return reply.getString("unique_id_place");
	}

	/** Creates a sale of the place and gives its pid. */
	String sale(String place, String name, String description, String location, String expiration) throws Exception {
		JSONObject reply = call("POST", "/sales/backend/create_sale.php", "unique_id_place", place, "name", name,
				"description", description, "phone", "5559876", "expiration", expiration, "location", location,
				"email", "sales@shop.example", "web_url", "http://shop.example/sales");
		return reply.getString("pid");
	}

	/** Starts the activity that the intent names, as Android does. */
	@SuppressWarnings("unchecked")
	static Activity start(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Gives the GPS provider this last known location. */
	static void setLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** Runs the main looper until the condition holds, while AsyncTasks work in the background. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
		}
		throw new AssertionError("timed out");
	}
}
