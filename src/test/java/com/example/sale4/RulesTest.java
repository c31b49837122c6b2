package com.example.sale4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.ContextWrapper;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the screens rest on: form validation, the expiration date and the user's location.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	Application app = RuntimeEnvironment.getApplication();

	EditText field(LinearLayout form, int id, String text) {
		EditText edit = new EditText(app);
		edit.setId(id);
		edit.setText(text);
		form.addView(edit);
		return edit;
	}

	int validate(LinearLayout form) {
		return new FormValid().FormValidEditexts(app, form, new Account().AccountFormValidEditextsParam(app), "");
	}

	@Test
	public void formValidChecksRequiredAndLengths() {
		LinearLayout form = new LinearLayout(app);
		EditText first = field(form, R.id.FirstName, "");
		EditText last = field(form, R.id.LastName, "L");
		EditText email = field(form, R.id.Email, "a@b.c" + "x".repeat(250));
		EditText password = field(form, R.id.Password, "secret1");

		assertEquals(3, validate(form));
		assertEquals("Enter the first name", first.getError().toString());
		assertEquals("Minimum length: 2. ", last.getError().toString());
		assertEquals("Maximum length: 250. ", email.getError().toString());
		assertNull(password.getError());
	}

	@Test
	public void formValidChecksEachTypeTheSpecsUse() {
		LinearLayout form = new LinearLayout(app);
		EditText name = field(form, R.id.FirstName, "Ann2");
		EditText email = field(form, R.id.Email, "ann@shop");
		EditText password = field(form, R.id.Password, "secret 1");
		assertEquals(3, validate(form));
		assertEquals("Invalid first name. ", name.getError().toString());
		assertEquals("Invalid e-mail. ", email.getError().toString());
		assertEquals("Invalid password (letters, digits and @#$%^&+=). ", password.getError().toString());

		LinearLayout good = new LinearLayout(app);
		field(good, R.id.FirstName, "Ann M. Lee");
		field(good, R.id.Email, "ann.lee@shop.example");
		field(good, R.id.Password, "s3cr#t=");
		assertEquals(0, validate(good));

		LinearLayout place = new LinearLayout(app);
		EditText url = field(place, R.id.inputWebURL, "http://shop example");
		assertEquals(1, new FormValid().FormValidEditexts(app, place, new Place().PlaceFormValidEditextsParam(app), ""));
		assertEquals("Invalid web site. ", url.getError().toString());
		assertEquals("http://shop.example", new FormValid().ValidUrl("shop.example"));
		assertEquals("http://shop.example", new FormValid().ValidUrl("http://shop.example"));
		assertEquals("HTTPS://shop.example", new FormValid().ValidUrl("HTTPS://shop.example"));
	}

	@Test
	public void datePickerDataClampsAPastDateToTodayAndPads() {
		DatePicker picker = new DatePicker(app);
		picker.init(2099, 2, 7, null);
		assertEquals("2099-03-07", DatePickerData.getDateFromDatePicket(picker));

		Calendar today = Calendar.getInstance();
		picker.init(2001, 0, 1, null);
		assertEquals(String.format("%d-%02d-%02d", today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1,
				today.get(Calendar.DAY_OF_MONTH)), DatePickerData.getDateFromDatePicket(picker));
	}

	@Test
	public void locationGetGivesTheLocationOrAStatus() {
		LocationGet locationGet = new LocationGet();
		assertEquals("2", locationGet.LocationGetLatLong(app));

		Backend.setLocation(4.6, -74.08);
		assertEquals("4.6,-74.08", new LocationGet().LocationGetLatLong(app));
		assertEquals("4.6,-74.08", PreferenceManager.getDefaultSharedPreferences(app).getString("LocationUser", ""));

		// "1" when the location service fails
		assertEquals("1", locationGet.LocationGetLatLong(new ContextWrapper(app) {
			@Override
			public Object getSystemService(String name) {
				throw new SecurityException(name);
			}
		}));
	}
}
