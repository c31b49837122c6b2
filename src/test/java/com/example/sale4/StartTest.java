package com.example.sale4;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does, from the launch intent of the manifest, against a stand-in
 * holding two new sales, and prints the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void launcherListsTheNewSales() throws Exception {
		String place = backend.place(backend.store("start@shop.example", "secret1"), "Corner Shop", "4.60,-74.08");
		backend.sale(place, "Shoes", "Half price shoes", "4.61,-74.08", "2099-01-01 00:00");
		backend.sale(place, "Hats", "Two for one", "4.62,-74.08", "2099-02-01 00:00");

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.example.sale4");
		Activity screen = Backend.start(launch);
		TextView found = (TextView) screen.findViewById(R.id.QtySales);
		Backend.waitFor(() -> found.getText().length() > 0);

		ListAdapter rows = ((SalesCurrentList) screen).getListAdapter();
		System.out.println("Screen: " + screen.getLocalClassName());
		System.out.println(((TextView) screen.findViewById(R.id.list_title)).getText());
		System.out.println(found.getText());
		for (int i = 0; i < rows.getCount(); i++) {
			android.view.View row = rows.getView(i, null, null);
			System.out.println("  " + ((TextView) row.findViewById(R.id.name)).getText() + " | "
					+ ((TextView) row.findViewById(R.id.place)).getText() + ((TextView) row.findViewById(R.id.lbLink)).getText());
		}
		assertEquals(SalesCurrentList.class, screen.getClass());
		assertEquals("(2) found", found.getText().toString());
		assertEquals("Hats", ((java.util.Map<?, ?>) rows.getItem(0)).get("name"));
	}
}
