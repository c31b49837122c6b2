/*
 * Opens the help screen by loading the help_main layout.
 */
package com.example.sale4;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class HelpSales extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.help_main);
	    
		// Builds one line listing the shopper and store actions, separated by spaces and tabs.
		String txt_show = " Shopper: View current sales ";
		txt_show += "Store:  \tAdd sales ";
		txt_show += "  \tList sales ";
		txt_show += "  \tEdit sales ";
		txt_show += "  \tDelete sales ";
		
		TextView view = (TextView)findViewById(R.id.textviewHelp);
		
	}
}
