package com.example.sale4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The store account: register, sign in, the password reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreAccountTest {

	@Rule
	public Backend backend = new Backend();

	/** Starts the screen that the click on the button of the given screen opens. */
	static Activity follow(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		return Backend.start(shadowOf(screen).getNextStartedActivity());
	}

	static void fill(Activity screen, int[] ids, String... texts) {
		for (int i = 0; i < ids.length; i++) ((TextView) screen.findViewById(ids[i])).setText(texts[i]);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Clicks the button and waits for the screen to finish or to show text in the message view. */
	static void submit(Activity screen, int button, int message) throws Exception {
		screen.findViewById(button).performClick();
		Backend.waitFor(() -> screen.isFinishing() || text(screen, message).length() > 0);
	}

	static Activity signIn(String email, String password) throws Exception {
		Activity list = Robolectric.buildActivity(SalesCurrentList.class).setup().get();
		Activity signin = follow(list, R.id.btnShopSignin);
		fill(signin, new int[] { R.id.Email, R.id.Password }, email, password);
		submit(signin, R.id.btnLogin, R.id.login_error);
		return signin;
	}

	static String opened(Activity screen) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		return next == null ? null : next.getComponent().getShortClassName();
	}

	@Test
	public void aNewStoreRegistersThenSignsIn() throws Exception {
		Activity signin = Robolectric.buildActivity(ShopSignin.class).setup().get();
		Activity register = follow(signin, R.id.btnLinkToRegisterScreen);
		fill(register, new int[] { R.id.FirstName, R.id.LastName, R.id.Email, R.id.Password }, "Ann", "Lee",
				"ann@shop.example", "secret1");
		submit(register, R.id.btnRegister, R.id.register_error);
		assertEquals(".ShopSalesManage", opened(register));
		HashMap<String, String> user = new DatabaseHandler(register).getUserDetails();
		assertEquals("ann@shop.example", user.get("email"));

		Backend.setLocation(4.6, -74.08);
		signin = signIn("ann@shop.example", "secret1");
		assertTrue(signin.isFinishing());
		assertEquals(".ShopSalesManage", opened(signin));
		assertEquals(user, new DatabaseHandler(signin).getUserDetails());
		assertEquals("4.6,-74.08", PreferenceManager.getDefaultSharedPreferences(signin).getString("LocationUser", ""));
	}

	@Test
	public void aWrongPasswordOrATakenEmailShowsTheError() throws Exception {
		backend.store("ann@shop.example", "secret1");

		Activity signin = signIn("ann@shop.example", "secret2");
		assertEquals("Incorrect e-mail or password", text(signin, R.id.login_error));
		assertEquals(null, opened(signin));

		Activity register = follow(signin, R.id.btnLinkToRegisterScreen);
		fill(register, new int[] { R.id.FirstName, R.id.LastName, R.id.Email, R.id.Password }, "Bo", "Ray",
				"ann@shop.example", "secret3");
		submit(register, R.id.btnRegister, R.id.register_error);
		assertEquals("User already existed", text(register, R.id.register_error));
		register.findViewById(R.id.btnLinkToLoginScreen).performClick();
		assertEquals(".ShopSignin", opened(register));
	}

	@Test
	public void theReminderSetsANewPasswordForAKnownEmailOnly() throws Exception {
		backend.store("ann@shop.example", "secret1");
		Activity remPass = follow(Robolectric.buildActivity(ShopSignin.class).setup().get(), R.id.btnremPass);

		fill(remPass, new int[] { R.id.Email }, "ann@shop");
		remPass.findViewById(R.id.btnRemPass).performClick();
		assertEquals("Invalid e-mail. ", ((TextView) remPass.findViewById(R.id.Email)).getError().toString());
		assertEquals("", text(remPass, R.id.remResult));

		fill(remPass, new int[] { R.id.Email }, "bo@shop.example");
		remPass.findViewById(R.id.btnRemPass).performClick();
		assertEquals("That e-mail is not registered", text(remPass, R.id.remResult));

		fill(remPass, new int[] { R.id.Email }, "ann@shop.example");
		remPass.findViewById(R.id.btnRemPass).performClick();
		assertEquals("A new password was sent to your e-mail", text(remPass, R.id.remResult));
		Backend.waitFor(() -> !backend.output().isEmpty());
		String password = backend.output().get(0).replaceAll(".* ", "");
		assertTrue(signIn("ann@shop.example", password).isFinishing());

		remPass.findViewById(R.id.btnLinkToLogin).performClick();
		assertEquals(".ShopSignin", opened(remPass));
		remPass.findViewById(R.id.btnViewProducts).performClick();
		assertEquals(".SalesCurrentList", opened(remPass));
	}

	@Test
	public void theLocalDatabaseKeepsJustTheSignedInUser() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		assertTrue(db.getUserDetails().isEmpty());
		db.addUser("uid-1", "ann@shop.example");
		db.addUser("uid-2", "bo@shop.example");
		HashMap<String, String> user = db.getUserDetails();
		assertEquals("uid-2", user.get("uid"));
		assertEquals("bo@shop.example", user.get("email"));
	}
}
