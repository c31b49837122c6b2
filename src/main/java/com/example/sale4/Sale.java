package com.example.sale4;

import android.content.Context;

import java.util.HashMap;

/**
 * Builds the validation specs for the sale form, keyed by the input view ids.
 */
public class Sale {
	
	// Each input gets a String[10] spec:
		// [0] "1" the field is required, "0" it is optional
		// [1] message when the field is empty
		// [2] minimum length, [3] its message
		// [4] maximum length, [5] its message
		// [6] format check code, [7] message when the format is not valid
		
		public HashMap<Integer, String[]> SaleFormValidEditextsParam(Context ContextCurrent) {
		
			// Each call builds a new map and new arrays, so a caller can change its copy without
			// affecting later calls.
			HashMap<Integer, String[]> spec_valid_hash = new HashMap<Integer, String[]>();
			
			// Only slots 0 to 7 are filled. Slots 8 and 9 stay null.
			String[] spec_valid_name_array 		= new String[10];
			String[] spec_valid_phone_array 	= new String[10];
			String[] spec_valid_desc_array 		= new String[10];
			String[] spec_valid_email_array 	= new String[10];			
			String[] spec_valid_url_array 		= new String[10];
			
			// Set the input's maximum and minimum characters length
			
			String minLength 	= ContextCurrent.getResources().getString(R.string.var_minLength);
			String maxLength 	= ContextCurrent.getResources().getString(R.string.var_maxLength);
			
			// Always validate empty form input
			
			spec_valid_name_array[0] = "1";
			spec_valid_name_array[1] = ContextCurrent.getResources().getString(R.string.msg_miss_name);

			// Then validate input's length
			
			spec_valid_name_array[2] = "2";
			// The length message is the resource text with the limit appended, e.g. minLength text
			// followed by "2". The number shown always matches the one checked.
			spec_valid_name_array[3] = minLength + spec_valid_name_array[2];
			spec_valid_name_array[4] = "100";
			spec_valid_name_array[5] = maxLength + spec_valid_name_array[4];
			
			// 1. Verificar campo Telefono
			
			spec_valid_phone_array[0] = "1";
			spec_valid_phone_array[1] = ContextCurrent.getResources().getString(R.string.msg_miss_phone);

			// Then validate input's length
			
			spec_valid_phone_array[2] = "7";
			spec_valid_phone_array[3] = minLength + spec_valid_phone_array[2];
			spec_valid_phone_array[4] = "20";
			spec_valid_phone_array[5] = maxLength + spec_valid_phone_array[4];
			
			// 2. Verificar campo Descripcion
			
			// Always validate empty form input
			
			spec_valid_desc_array[0] = "1";
			spec_valid_desc_array[1] = ContextCurrent.getResources().getString(R.string.msg_miss_description);
			
			// Then validate input's length
		
			spec_valid_desc_array[2] = "2";
			spec_valid_desc_array[3] = minLength + spec_valid_desc_array[2];
			spec_valid_desc_array[4] = "250";
			spec_valid_desc_array[5] = maxLength + spec_valid_desc_array[4];							
			
			// 3. Verificar campo Email
			
			// Always validate empty form input
			
			spec_valid_email_array[0] = "1";
			spec_valid_email_array[1] = ContextCurrent.getResources().getString(R.string.msg_miss_email);
			
			// Then validate input's length
		
			spec_valid_email_array[2] = "5";
			spec_valid_email_array[3] = minLength + spec_valid_email_array[2];
			spec_valid_email_array[4] = "250";
			spec_valid_email_array[5] = maxLength + spec_valid_email_array[4];				
			
			// Then validate email format, to identify correct address email
		
			spec_valid_email_array[6] = "3";
			spec_valid_email_array[7] = ContextCurrent.getResources().getString(R.string.msg_invalid_email);	
			
			// 4. Verificar campo URL o Web Site
	
			// The URL can be empty in this case than is not required, so we need to put 0 in the instead of 1,...
			// ....this means that is not an obligatory field, just validate optional, if the user put something it have to be a valid URL format
			
			spec_valid_url_array[0] = "0";
			// The empty-field message is set here too, although "0" marks the field as optional.
			spec_valid_url_array[1] = ContextCurrent.getResources().getString(R.string.msg_miss_web_url);
			
			// Validate valid rank characters Min 5 - Max 250
			
			spec_valid_url_array[2] = "5";
			spec_valid_url_array[3] = minLength + spec_valid_url_array[2];
			spec_valid_url_array[4] = "250";
			spec_valid_url_array[5] = maxLength + spec_valid_url_array[4];
			
			// Then validate common URL format, to identify correct address URL
			
			spec_valid_url_array[6] = "7";
			spec_valid_url_array[7] = ContextCurrent.getResources().getString(R.string.msg_invalid_web_url);	
			
			// Assign each input parameter
			
			spec_valid_hash.put(R.id.inputName, spec_valid_name_array);
			spec_valid_hash.put(R.id.inputPhone, spec_valid_phone_array);
			spec_valid_hash.put(R.id.inputDesc, spec_valid_desc_array);
			spec_valid_hash.put(R.id.inputEmail, spec_valid_email_array);
			spec_valid_hash.put(R.id.inputWebURL, spec_valid_url_array);	
			
			return spec_valid_hash;
		}	
}
