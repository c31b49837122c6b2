/*
 * Checks JSONParser against the backend process that the Backend rule starts fresh for each test,
 * covering a form-body POST, a query-string GET and two failing requests.
 */
package com.example.sale4;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void postSendsTheParamsAsAFormBody() throws Exception {
		// The email and password hold +, &, = and %, so the later login only matches if URLEncoder
		// kept each character inside its own value.
		backend.store("a+b&c=d@shop.example", "pa%ss&1");

		JSONObject login = backend.call("POST", "/sales/backend/users_manage.php", "tag", "login",
				"email", "a+b&c=d@shop.example", "password", "pa%ss&1");

		assertEquals(1, login.getInt("success"));
		assertEquals("a+b&c=d@shop.example", login.getString("email"));
	}

	@Test
	public void getSendsTheParamsInTheQuery() throws Exception {
		String place = backend.place(backend.store("get@shop.example", "secret1"), "Café", "4.60,-74.08");
		backend.sale(place, "Tea & cake = 50% off", "Afternoon", "4.60,-74.08", "2099-01-01 00:00");
		backend.sale(place, "Coffee", "Morning", "4.60,-74.08", "2099-01-01 00:00");

		// Unencoded, the & and = in the search text would split it into extra params; only the
		// first sale's name contains it.
		JSONObject list = backend.call("GET", "/sales/frontend/list_sales.php", "fl", "3", "sw", "& CAKE = 50%");

		assertEquals(1, list.getJSONArray("products").length());
		assertEquals("Tea & cake = 50% off", list.getJSONArray("products").getJSONObject(0).getString("name"));
		assertEquals("Café", list.getJSONArray("products").getJSONObject(0).getString("place"));
	}

	@Test
	public void aFailedRequestGivesAnEmptyObject() {
		// A missing path and an unparseable URL both end in makeHttpRequest's catch block, which
		// returns a JSONObject with no keys.
		assertEquals(0, backend.call("GET", "/sales/frontend/missing.php", "fl", "1").length());
		assertEquals(0, new JSONParser().makeHttpRequest("not a url", "POST", new java.util.ArrayList<>()).length());
	}
}
