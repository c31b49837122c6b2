/*
 * Builds the validation settings for an account form as a map from the FirstName, LastName, Email
 * and Password view ids to String arrays laid out in the slot order FormValid.FormValidEditexts
 * parses. Each array holds a required flag with its message, minimum and maximum lengths with
 * their messages, and a type-check code with its message. All messages come from the passed
 * Context's resources.
 */
package com.example.sale4;

import android.content.Context;

import java.util.HashMap;

public class Account  {
	public HashMap<Integer, String[]> 
		AccountFormValidEditextsParam(Context ContextCurrent){
		
		// Appended to both the password's required message and its invalid-type message.
		String pass_valid_char_msg = ContextCurrent.getResources().getString(R.string.var_pass_valid_char_msg);
		
		/*validation special configurations*/
		HashMap<Integer, String[]> spec_valid_hash = new HashMap<Integer, String[]>();
		// Ten slots because FormValidEditexts reads indexes 0 through 9. Slots 8 and 9 stay null,
		// which it turns into an empty pattern, so no regex check runs.
		String[] spec_valid_fname_array= new String[10];
		String[] spec_valid_lname_array= new String[10];
		String[] spec_valid_email_array= new String[10];
		String[] spec_valid_pass_array= new String[10];
		
		String minLength = ContextCurrent.getResources().getString(R.string.var_minLength);
		String maxLength = ContextCurrent.getResources().getString(R.string.var_maxLength);
		
		spec_valid_fname_array[0]="1";
		spec_valid_fname_array[1]= ContextCurrent.getResources().getString(R.string.msg_miss_first_name);
		
		spec_valid_fname_array[2]="2";
		// The message is the min-length text with the number appended, e.g. minLength followed by
		// "2".
		spec_valid_fname_array[3]= minLength+spec_valid_fname_array[2];

		spec_valid_fname_array[4]="100";
		spec_valid_fname_array[5]= maxLength+spec_valid_fname_array[4];
		//1 letra; 5 numero; 2 alfa numerico
		spec_valid_fname_array[6]="1";
		// Type code 1 in FormValidEditexts allows only letters, dots and spaces.
		spec_valid_fname_array[7]= ContextCurrent.getResources().getString(R.string.msg_invalid_first_name);
	
		spec_valid_lname_array[0]="1";
		spec_valid_lname_array[1]= ContextCurrent.getResources().getString(R.string.msg_miss_last_name);
		
		spec_valid_lname_array[2]="2";
		spec_valid_lname_array[3]= minLength+spec_valid_lname_array[2];		
		
		spec_valid_lname_array[4]="100";
		spec_valid_lname_array[5]= maxLength+spec_valid_lname_array[4];
		//1 letra; 5 numero; 2 alfa numerico
		spec_valid_lname_array[6] = "1";
		spec_valid_lname_array[7]= ContextCurrent.getResources().getString(R.string.msg_invalid_last_name);
		
		spec_valid_email_array[0]="1";
		spec_valid_email_array[1]= ContextCurrent.getResources().getString(R.string.msg_miss_email);
		
		spec_valid_email_array[2]="5";
		spec_valid_email_array[3]= minLength+spec_valid_email_array[2];
			
		
		spec_valid_email_array[4]="250";
		spec_valid_email_array[5]= maxLength+spec_valid_email_array[4];
		//1 letra; 5 numero; 2 alfa numerico
		
		spec_valid_email_array[6]="3";
		// Type code 3 makes FormValidEditexts match the text against its email regex.
		spec_valid_email_array[7]= ContextCurrent.getResources().getString(R.string.msg_invalid_email);
		
		spec_valid_pass_array[0]="1";
		spec_valid_pass_array[1]= ContextCurrent.getResources().getString(R.string.msg_miss_pass)+pass_valid_char_msg;
		
		spec_valid_pass_array[2]="6";
		spec_valid_pass_array[3]= minLength+spec_valid_pass_array[2];		
		
		spec_valid_pass_array[4]="20";
		spec_valid_pass_array[5]= maxLength+spec_valid_pass_array[4];
		
		// Type code 4 accepts only letters, digits and the characters @#$%^&+=.
		spec_valid_pass_array[6]="4";
		spec_valid_pass_array[7]= ContextCurrent.getResources().getString(R.string.msg_invalid_pass)+
									pass_valid_char_msg;
		
		// Keys are view ids. FormValidEditexts checks only the EditText children of its layout
		// whose id is a key here, so other fields pass unchecked.
		spec_valid_hash.put(R.id.FirstName, spec_valid_fname_array);
		spec_valid_hash.put(R.id.LastName, spec_valid_lname_array);
		spec_valid_hash.put(R.id.Email, spec_valid_email_array);
		spec_valid_hash.put(R.id.Password, spec_valid_pass_array);
		
		return spec_valid_hash;
	}

}
