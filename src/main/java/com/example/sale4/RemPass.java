/*
 * Screen where a user asks for a password reminder by email. The reminder button builds a
 * validation spec for the email field and hands it to FormValid. Only when FormValid reports zero
 * errors is the address sent through UserFunctions.remPassUser, and the JSON reply picks which
 * result message appears in remResult. The other two buttons open the sign-in screen or the
 * current sales list, then finish this activity.
 */
package com.example.sale4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RemPass extends Activity {

	EditText inputEmail;
	Button btnRemPass;
	TextView remResult;

	Button btnLinkToLogin;
	Button btnViewProducts;
	
	/**
	 * Keys read from the reply: success "1" means the reminder went out, and otherwise the three
	 * result flags show which step failed.
	 */
	private static String KEY_SUCCESS = "success";
	private static String KEY_VERIFY_EMAIL = "result_verify_email";
	private static String KEY_UP_NEW_PASS = "result_update_new_pass";
	private static String KEY_EMAIL_SEND = "result_sent_msg";	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rem_pass_form);
		
		
		// Importing all assets like buttons, text fields

		inputEmail = (EditText) findViewById(R.id.Email);
		btnRemPass = (Button) findViewById(R.id.btnRemPass);
		remResult = (TextView) findViewById(R.id.remResult);
		
		btnLinkToLogin = (Button) findViewById(R.id.btnLinkToLogin);
		btnViewProducts = (Button) findViewById(R.id.btnViewProducts);

		// View Remember Password Button Click Event

		btnRemPass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

			
				LinearLayout lnly = (LinearLayout) findViewById(R.id.lnly_form_rem_pass);
				
				String msg_toast = "";
				FormValid FormValidEditInput;
				int FormValidResultError;
				HashMap<Integer, String[]> spec_valid_hash = new HashMap<Integer, String[]>();
				// Uses the same ten-slot layout as the specs built in Sale: required flag and
				// message, minimum and maximum length with messages, then format code and message;
				// slots 8 and 9 stay null.
				String[] spec_valid_name_array = new String[10];
				
				// Set the input's maximum and minimum characters length
				
				String minLength 	= getResources().getString(R.string.var_minLength);
				String maxLength 	= getResources().getString(R.string.var_maxLength);
				
				// Always validate empty form input
				
				spec_valid_name_array[0] = "1";
				spec_valid_name_array[1] = getResources().getString(R.string.msg_miss_email);
				
				// Then validate input's length
				
				spec_valid_name_array[2] = "5";
				// Each length message is the resource prefix followed by the limit itself, so with
				// a limit of "5" it reads var_minLength text plus "5".
				spec_valid_name_array[3] = minLength + spec_valid_name_array[2];
				spec_valid_name_array[4] = "250";
				spec_valid_name_array[5] = maxLength + spec_valid_name_array[4];
				
				// Then validate email format, to identify correct address email
				
				spec_valid_name_array[6] = "3";
				spec_valid_name_array[7] = getResources().getString(R.string.msg_invalid_email);	
				
				// The spec is keyed by the EditText's view id, so this one entry covers only the
				// email field.
				spec_valid_hash.put(R.id.Email, spec_valid_name_array);
				
				FormValidEditInput = new FormValid();	
				// A result of 0 means no field failed, and only then is the server request made.
				FormValidResultError = FormValidEditInput.FormValidEditexts(RemPass.this, lnly, spec_valid_hash, msg_toast);
				
				// When form input has not any error
				
				if(FormValidResultError==0) {
					
					String email = inputEmail.getText().toString();					
					UserFunctions userFunction = new UserFunctions();
					JSONObject json = userFunction.remPassUser(email);
					
					// Check for result 
					try {
						
						// getString throws JSONException when a key is absent rather than
						// returning null, so a reply without "success" goes straight to the catch
						// below.
						if (json.getString(KEY_SUCCESS) != null) {
							
							remResult.setText("");
							String res = json.getString(KEY_SUCCESS);
							
							if(Integer.parseInt(res) == 1){
								
								// Email sent OK
								remResult.setText(getResources().getString(R.string.rem_pass_result_msg_ok));							
							}
							else {
								
								// Get error msg
								String kve = json.getString(KEY_VERIFY_EMAIL);
								String kunp = json.getString(KEY_UP_NEW_PASS);
								String kes = json.getString(KEY_EMAIL_SEND);
								
								// Example: success "0" with verify flag "0" shows the not-found
								// message. With verify "1", update "1" and send "1", no branch
								// matches and remResult stays empty from the earlier clear.
								if(Integer.parseInt(kve) == 0) {
									
									// Check email value, if email doesn't exist on the database
									
									remResult.setText(getResources().getString(R.string.rem_pass_result_msg_fail));	
								}
								else {
									
									if((Integer.parseInt(kunp) == 0) || (Integer.parseInt(kes) == 0)) {
										
										remResult.setText(getResources().getString(R.string.msg_no_available_rem_pass));	
									}
								}
							}
						}
					} catch (JSONException e) {
						// On a JSON error the stack trace is printed and remResult keeps whatever
						// text it held when the failing read threw.
						e.printStackTrace();
					}
					
				}
			}
		});
		
		// Link to Login Screen
		btnLinkToLogin.setOnClickListener(new View.OnClickListener() {
		
			@Override			
			public void onClick(View view) {
				
				Intent i = new Intent(getApplicationContext(), ShopSignin.class);
				startActivity(i);				
				// finish() removes this screen, so Back from the sign-in screen does not return
				// here; the products button does the same.
				finish();
			}
		});
		
		btnViewProducts.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				Intent i = new Intent(getApplicationContext(), SalesCurrentList.class);
				startActivity(i);
				finish();
			}
		});
		
	}

}
