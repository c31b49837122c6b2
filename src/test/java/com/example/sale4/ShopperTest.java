package com.example.sale4;

import static com.example.sale4.StoreAccountTest.text;
import static com.example.sale4.StoreManageTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * What a shopper does, from the launcher screen against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopperTest {

	@Rule
	public Backend backend = new Backend();

	SalesCurrentList list;

	@Before
	public void openTheList() throws Exception {
		String place = backend.place(backend.store("shop@shop.example", "secret1"), "Corner Shop", "4.60,-74.08");
		backend.sale(place, "Red shoes", "Half price", "4.61,-74.08", "2099-01-01 00:00");
		backend.sale(place, "Blue hats", "Two for one", "4.65,-74.08", "2099-01-01 00:00");
		backend.sale(place, "Old boots", "Last shoes of the winter", "6.25,-75.56", "2020-01-01 00:00");
		list = Robolectric.buildActivity(SalesCurrentList.class).setup().get();
		Backend.waitFor(() -> list.getListAdapter() != null);
	}

	/** Clicks the button and waits for the list it loads. */
	static void press(ListActivity list, int button) throws Exception {
		ListAdapter before = list.getListAdapter();
		list.findViewById(button).performClick();
		Backend.waitFor(() -> list.getListAdapter() != before);
	}

	List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			names.add(((Map<?, ?>) list.getListAdapter().getItem(i)).get("name").toString());
		}
		return names;
	}

	@Test
	public void searchAndNewsListTheNewSalesWithTheWord() throws Exception {
		assertEquals(Arrays.asList("Blue hats", "Red shoes"), rows());
		((TextView) list.findViewById(R.id.editSearchWord)).setText("SHOES");

		press(list, R.id.btnSearch);
		assertEquals(Arrays.asList("Red shoes"), rows());
		assertEquals("(1) found", text(list, R.id.QtySales));

		press(list, R.id.btnViewNews);
		assertEquals(Arrays.asList("Red shoes"), rows());
		assertEquals("New sales", text(list, R.id.list_title));
	}

	@Test
	public void allListsEverySale() throws Exception {
		ListAdapter shown = list.getListAdapter();
		press(list, R.id.btnViewProducts);
		assertEquals(2, shown.getCount());

		assertEquals(Arrays.asList("Red shoes", "Blue hats", "Old boots"), rows());
		assertEquals("(3) found", text(list, R.id.QtySales));
		assertEquals("All sales", text(list, R.id.list_title));
	}

	@Test
	public void nearbyListsTheCloseSalesNearestFirst() throws Exception {
		Backend.setLocation(4.6, -74.08);

		press(list, R.id.btnViewNearby);

		assertEquals(Arrays.asList("Red shoes", "Blue hats"), rows());
		assertEquals("(2) found", text(list, R.id.QtySales));
		assertEquals("Your current location : 4.6,-74.08", text(list, R.id.LocationCurShopper));
		assertEquals("4.6,-74.08", PreferenceManager.getDefaultSharedPreferences(list).getString("LocationUser", ""));
	}

	@Test
	public void nearbyTellsWhenThereIsNoLocationOrNoSaleNearIt() throws Exception {
		list.findViewById(R.id.btnViewNearby).performClick();
		assertEquals("Your current location : no data yet", text(list, R.id.LocationCurShopper));

		Backend.setLocation(48.85, 2.35);
		press(list, R.id.btnViewNearby);
		assertEquals(0, rows().size());
		assertEquals("No sales found nearby", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aTappedSaleShowsItsDetailsAndBackReloadsTheList() throws Exception {
		tap(list, 1);
		Intent open = shadowOf(list).getNextStartedActivityForResult().intent;
		assertEquals(SaleDetails.class.getName(), open.getComponent().getClassName());

		SaleDetails details = Robolectric.buildActivity(SaleDetails.class, open).setup().get();
		Backend.waitFor(() -> text(details, R.id.name).length() > 0);
		int[] ids = { R.id.pid, R.id.place, R.id.name, R.id.description, R.id.address, R.id.location, R.id.phone,
				R.id.email, R.id.website, R.id.expiration };
		String[] shown = new String[ids.length];
		for (int i = 0; i < ids.length; i++) shown[i] = text(details, ids[i]);
		assertArrayEquals(new String[] { "1", "Corner Shop", "Red shoes", "Half price", "1 Main Street", "4.61,-74.08",
				"5559876", "sales@shop.example", "http://shop.example/sales", "2099-01-01 00:00" }, shown);

		details.findViewById(R.id.btnBackList).performClick();
		assertEquals(100, shadowOf(details).getResultCode());
		assertTrue(details.isFinishing());
		shadowOf(list).receiveResult(open, 100, shadowOf(details).getResultIntent());
		assertTrue(list.isFinishing());
		assertEquals(list.getIntent(), shadowOf(list).getNextStartedActivity());
	}

	SaleDetails details(String pid) throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), SaleDetails.class).putExtra("pid", pid);
		Backend.mainThreadRequests = 0;
		SaleDetails details = Robolectric.buildActivity(SaleDetails.class, open).setup().get();
		Backend.waitFor(() -> text(details, R.id.pid).equals(pid));
		assertEquals(0, Backend.mainThreadRequests);
		return details;
	}

	@Test
	public void theSaleActionsCarryTheShownData() throws Exception {
		SaleDetails details = details("1");

		details.findViewById(R.id.viewMap).performClick();
		Intent map = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertEquals("http://maps.google.com/maps?q=loc:4.61,-74.08 (Corner Shop)", map.getDataString());

		details.findViewById(R.id.viewPhone).performClick();
		Intent dial = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5559876", dial.getDataString());

		details.findViewById(R.id.LnlyGoWebSite).performClick();
		assertEquals("http://shop.example/sales", shadowOf(details).getNextStartedActivity().getDataString());

		details.findViewById(R.id.LnlyShare).performClick();
		Intent share = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("Red shoes - sales@shop.example - http://shop.example/sales", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(share.getStringExtra(Intent.EXTRA_SUBJECT), share.getStringExtra(Intent.EXTRA_TEXT));

		details.findViewById(R.id.LnlySendEmail).performClick();
		Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "sales@shop.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Sale: Red shoes", email.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aSaleWithoutLocationOrPhoneSaysSo() throws Exception {
		String place = backend.place(backend.store("bare@shop.example", "secret1"), "Bare Shop", "");
		String pid = backend.call("POST", "/sales/backend/create_sale.php", "unique_id_place", place, "name", "Socks",
				"description", "Cheap", "phone", "", "expiration", "2099-01-01 00:00", "location", "", "email", "",
				"web_url", "").getString("pid");
		SaleDetails details = details(pid);

		details.findViewById(R.id.viewMap).performClick();
		assertEquals("No location available", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.viewPhone).performClick();
		assertEquals("No phone available", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void helpShowsTheHelpTextAndExitIsJoined() throws Exception {
		list.findViewById(R.id.btnHelp).performClick();
		Intent help = shadowOf(list).getNextStartedActivity();
		HelpSales screen = Robolectric.buildActivity(HelpSales.class, help).setup().get();
		assertEquals(list.getString(R.string.txt_help), text(screen, R.id.textviewHelp));

		assertTrue(list.findViewById(R.id.btnExit).hasOnClickListeners());
	}
}
