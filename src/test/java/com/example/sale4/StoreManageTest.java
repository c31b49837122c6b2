package com.example.sale4;

import static com.example.sale4.ShopperTest.press;
import static com.example.sale4.StoreAccountTest.fill;
import static com.example.sale4.StoreAccountTest.follow;
import static com.example.sale4.StoreAccountTest.opened;
import static com.example.sale4.StoreAccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The store's places and sales, against the stand-in, signed in as a store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreManageTest {

	@Rule
	public Backend backend = new Backend();

	String uid;

	@Before
	public void signIn() throws Exception {
		uid = backend.store("ann@shop.example", "secret1");
		new DatabaseHandler(RuntimeEnvironment.getApplication()).addUser(uid, "ann@shop.example");
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("LocationUser", "4.6,-74.08").commit();
	}

	static ListActivity loaded(Activity screen) throws Exception {
		ListActivity list = (ListActivity) screen;
		Backend.waitFor(() -> list.getListAdapter() != null);
		return list;
	}

	static String row(ListActivity list, int position, String key) {
		return ((Map<?, ?>) list.getListAdapter().getItem(position)).get(key).toString();
	}

	static void tap(ListActivity list, int position) {
		ListView rows = list.getListView();
		rows.performItemClick(list.getListAdapter().getView(position, null, rows), position, position);
	}

	/** Clicks the button and waits for the background task to close the screen. */
	static void submit(Activity screen, int button) throws Exception {
		screen.findViewById(button).performClick();
		Backend.waitFor(screen::isFinishing);
	}

	JSONObject sale(String pid) throws Exception {
		return backend.call("GET", "/sales/backend/get_sales.php", "pid", pid);
	}

	@Test
	public void aPlaceIsAddedAndListedForNewSales() throws Exception {
		ListActivity places = loaded(Robolectric.buildActivity(PlaceList.class).setup().get());
		assertEquals(0, places.getListAdapter().getCount());
		Activity add = follow(places, R.id.btnCreatePlace);
		assertEquals("ann@shop.example", text(add, R.id.inputEmail));

		int[] form = { R.id.inputName, R.id.inputPhone, R.id.inputAddress };
		fill(add, form, "", "5551234", "1 Main Street");
		add.findViewById(R.id.btnCreateProduct).performClick();
		assertEquals("Enter the name", ((TextView) add.findViewById(R.id.inputName)).getError().toString());
		assertNull(opened(add));

		fill(add, form, "Corner Shop", "5551234", "1 Main Street");
		submit(add, R.id.btnCreateProduct);
		places = loaded(Backend.start(shadowOf(add).getNextStartedActivity()));
		assertEquals("Corner Shop", row(places, 0, "name"));

		tap(places, 0);
		Intent next = shadowOf(places).getNextStartedActivity();
		assertEquals(NewProductActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(row(places, 0, "unique_id_place") + "|Corner Shop|5551234|1 Main Street|ann@shop.example|http://",
				next.getStringExtra("place_data_add_sale"));
	}

	@Test
	public void aNewSaleIsListedForTheStoreAndTheShoppers() throws Exception {
		String place = backend.place(uid, "Corner Shop", "4.60,-74.08");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewProductActivity.class)
				.putExtra("place_data_add_sale", place + "|Corner Shop|5551234|1 Main Street|shop@example.com|");
		Activity add = Backend.start(open);
		assertEquals("5551234", text(add, R.id.inputPhone));
		assertEquals("shop@example.com", text(add, R.id.inputEmail));
		((DatePicker) add.findViewById(R.id.dpExp)).updateDate(2099, 5, 30);

		int[] form = { R.id.inputName, R.id.inputDesc };
		fill(add, form, "Red shoes", "");
		add.findViewById(R.id.btnCreateProduct).performClick();
		assertEquals("Enter the description", ((TextView) add.findViewById(R.id.inputDesc)).getError().toString());

		fill(add, form, "Red shoes", "Half price");
		submit(add, R.id.btnCreateProduct);
		ListActivity sales = loaded(Backend.start(shadowOf(add).getNextStartedActivity()));
		assertEquals("Red shoes", row(sales, 0, "name"));
		JSONObject saved = sale(row(sales, 0, "pid")).getJSONArray("products").getJSONObject(0);
		assertEquals("2099-06-30 00:00:00", saved.getString("expiration"));
		assertEquals("4.6,-74.08", saved.getString("location"));

		ListActivity shopper = loaded(Robolectric.buildActivity(SalesCurrentList.class).setup().get());
		assertEquals("Red shoes", row(shopper, 0, "name"));
		Backend.setLocation(4.6, -74.08);
		for (int button : new int[] { R.id.btnViewProducts, R.id.btnViewNearby }) {
			press(shopper, button);
			assertEquals("Red shoes", row(shopper, 0, "name"));
		}
	}

	@Test
	public void theStoreListsItsOwnSalesAndReloadsAfterAnEdit() throws Exception {
		backend.sale(backend.place(backend.store("bo@shop.example", "secret1"), "Other", ""), "Not mine", "x", "", "2099-01-01 00:00");
		String pid = backend.sale(backend.place(uid, "Corner Shop", ""), "Red shoes", "Half price", "", "2099-01-01 00:00");

		ListActivity sales = loaded(Robolectric.buildActivity(ShopSalesManage.class).setup().get());
		assertEquals(1, sales.getListAdapter().getCount());
		assertEquals("Red shoes", row(sales, 0, "name"));

		tap(sales, 0);
		Intent edit = shadowOf(sales).getNextStartedActivityForResult().intent;
		assertEquals(EditProductActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(pid, edit.getStringExtra("pid"));
		shadowOf(sales).receiveResult(edit, 100, edit);
		assertTrue(sales.isFinishing());
		assertEquals(sales.getIntent(), shadowOf(sales).getNextStartedActivity());

		sales.findViewById(R.id.btnAddSale).performClick();
		assertEquals(".PlaceList", opened(sales));
	}

	Activity edit(String pid) throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EditProductActivity.class).putExtra("pid", pid);
		Backend.mainThreadRequests = 0;
		Activity edit = Robolectric.buildActivity(EditProductActivity.class, open).setup().get();
		Backend.waitFor(() -> text(edit, R.id.inputName).equals("Red shoes"));
		assertEquals(0, Backend.mainThreadRequests);
		return edit;
	}

	@Test
	public void anEditedSaleIsSaved() throws Exception {
		String pid = backend.sale(backend.place(uid, "Corner Shop", ""), "Red shoes", "Half price", "4.61,-74.08", "2099-03-04 00:00");
		Activity edit = edit(pid);
		assertEquals("2099-03-04", DatePickerData.getDateFromDatePicket((DatePicker) edit.findViewById(R.id.dpExp)));

		edit.findViewById(R.id.checkbox_update_location).performClick();
		assertEquals("4.6,-74.08", text(edit, R.id.inputLocation));
		edit.findViewById(R.id.checkbox_update_location).performClick();
		assertEquals("4.61,-74.08", text(edit, R.id.inputLocation));
		edit.findViewById(R.id.checkbox_update_location).performClick();

		fill(edit, new int[] { R.id.inputName, R.id.inputPhone }, "Red shoes", "12");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Minimum length: 7. ", ((TextView) edit.findViewById(R.id.inputPhone)).getError().toString());
		assertFalse(edit.isFinishing());

		fill(edit, new int[] { R.id.inputName, R.id.inputPhone, R.id.inputWebURL }, "Red boots", "5550000", "");
		submit(edit, R.id.btnSave);
		assertEquals(100, shadowOf(edit).getResultCode());
		JSONObject saved = sale(pid).getJSONArray("products").getJSONObject(0);
		assertEquals("Red boots", saved.getString("name"));
		assertEquals("5550000", saved.getString("phone"));
		assertEquals("4.6,-74.08", saved.getString("location"));

		Activity cancelled = edit(backend.sale(backend.place(uid, "Kiosk", ""), "Red shoes", "x", "", "2099-01-01 00:00"));
		cancelled.findViewById(R.id.btnCancel).performClick();
		assertTrue(cancelled.isFinishing());

		// a sale that does not load: the typed form still goes to the server, which refuses it
		Intent open = new Intent(RuntimeEnvironment.getApplication(), EditProductActivity.class).putExtra("pid", "999");
		Activity unknown = Robolectric.buildActivity(EditProductActivity.class, open).setup().get();
		Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		fill(unknown, new int[] { R.id.inputName, R.id.inputPhone, R.id.inputDesc, R.id.inputEmail }, "Red shoes", "5550000",
				"Half price", "sales@shop.example");
		unknown.findViewById(R.id.btnSave).performClick();
		Backend.waitFor(() -> "Not saved".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aDeletedSaleIsGone() throws Exception {
		String pid = backend.sale(backend.place(uid, "Corner Shop", ""), "Red shoes", "Half price", "", "2099-01-01 00:00");

		Activity edit = edit(pid);
		submit(edit, R.id.btnDelete);

		assertEquals(100, shadowOf(edit).getResultCode());
		assertEquals(0, sale(pid).getInt("success"));
	}
}
