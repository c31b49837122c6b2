/*
 * Builds the validation spec for the place form: a map from each input's view id to a String array
 * of rules and their messages. PlaceAdd passes it, with the form layout, to
 * FormValid.FormValidEditexts before sending a new place.
 */
package com.example.sale4;

import android.content.Context;

import java.util.HashMap;

// This is class for the place object
public class Place {
	
	// This function will specified parameter to valid place
	public HashMap<Integer, String[]>  PlaceFormValidEditextsParam(Context ContextCurrent){
		// A new map is built on each call, so callers may change it freely.
		HashMap<Integer, String[]> spec_valid_hash = new HashMap<Integer, String[]>();
		
		// Setting sate parameter
		String spec_valid_name_array[]= new String[10] ;
		// Each array has 10 slots, but at most 8 are filled; the rest stay null, as do slots 6 and
		// 7 for name, phone and address.
		String spec_valid_phone_array[]= new String[10] ;
		String spec_valid_address_array[]= new String[10] ;
		String spec_valid_email_array[]= new String[10];
		String spec_valid_url_array[]= new String[10];
		
		// This for valid min and max length
		String minLength = ContextCurrent.getResources().getString(R.string.var_minLength);
		// These two resource strings are message prefixes that get the bound appended to them.
		String maxLength = ContextCurrent.getResources().getString(R.string.var_maxLength);
		
		// This is for place name
		spec_valid_name_array[0]="1";
		spec_valid_name_array[1]=ContextCurrent.getResources().getString(R.string.msg_miss_name);
		spec_valid_name_array[2]="2";
		// Slot 3 is built from slot 2, so the message always shows the same bound as the check,
		// e.g. the min-length prefix followed by "2".
		spec_valid_name_array[3]=minLength + spec_valid_name_array[2];
		spec_valid_name_array[4]="100";
		spec_valid_name_array[5]=maxLength + spec_valid_name_array[4];
		
		// This is for place telephone
		spec_valid_phone_array[0]="1";
		spec_valid_phone_array[1]=ContextCurrent.getResources().getString(R.string.msg_miss_phone);
		spec_valid_phone_array[2]="7";
		spec_valid_phone_array[3]=minLength + spec_valid_phone_array[2];
		spec_valid_phone_array[4]="20";
		spec_valid_phone_array[5]=maxLength + spec_valid_phone_array[4];
		
		// This is for place Address
		spec_valid_address_array[0]="1";
		spec_valid_address_array[1]=ContextCurrent.getResources().getString(R.string.msg_miss_address);
		spec_valid_address_array[2]="5";
		spec_valid_address_array[3]=minLength + spec_valid_address_array[2];
		spec_valid_address_array[4]="250";
		spec_valid_address_array[5]=maxLength + spec_valid_address_array[4];
		
		// This is for place email
		spec_valid_email_array[0]="1";
		spec_valid_email_array[1]=ContextCurrent.getResources().getString(R.string.msg_miss_email);
		spec_valid_email_array[2]="5";
		spec_valid_email_array[3]=minLength + spec_valid_email_array[2];
		spec_valid_email_array[4]="250";
		spec_valid_email_array[5]=maxLength + spec_valid_email_array[4];
		// Only email and URL add a second code-and-message pair in slots 6 and 7.
		spec_valid_email_array[6]="3";
		spec_valid_email_array[7]=ContextCurrent.getResources().getString(R.string.msg_invalid_email);
		
		// This is for place url
		spec_valid_url_array[0]="0";
		spec_valid_url_array[1]=ContextCurrent.getResources().getString(R.string.msg_miss_web_url);
		spec_valid_url_array[2]="5";
		spec_valid_url_array[3]=minLength + spec_valid_url_array[2];
		spec_valid_url_array[4]="250";
		spec_valid_url_array[5]=maxLength + spec_valid_url_array[4];
		spec_valid_url_array[6]="7";
		spec_valid_url_array[7]=ContextCurrent.getResources().getString(R.string.msg_invalid_web_url);
		
		// Setting sate parameter
		spec_valid_hash.put(R.id.inputName,spec_valid_name_array);
		// The keys must match the ids that PlaceAdd finds in its place_add layout.
		spec_valid_hash.put(R.id.inputPhone,spec_valid_phone_array);
		spec_valid_hash.put(R.id.inputAddress,spec_valid_address_array);
		spec_valid_hash.put(R.id.inputEmail,spec_valid_email_array);
		spec_valid_hash.put(R.id.inputWebURL,spec_valid_url_array);
		
		return spec_valid_hash;
		
	}


}
