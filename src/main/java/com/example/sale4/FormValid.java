package com.example.sale4;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.HashMap;

/*Generic Validation for elemnts Edittexts*/
public class FormValid{
		   /*	           
		     Integer   		: id Edittext
		     String Array 	: Configuration parameter array, here you have the identification of field(ex. FirstName ID) in your form.
	             	     positon of array  [data] : [type_data] 
	   					0					: is required or number of TRUE value(type integer) required a warning message. 
	   					1   				: Warning message to required warning.
	  					2					: number of minimum required to Min value(type integer);
	   					3					: Warning message to minlenght warning.
	  					4					: number of maximum allowed to Max value(type integer);
	   					5 					: Warning message to maxlenght warning.
	   					6 					: if it is different of zero, this integer in to parameter information to "Generic String confimation Typedata" method.
						   							1 -> letters, dots and spaces (names). 
						   							2 -> alphanumeric                                                                                        ej: BTJK546 
			   										3 -> email
			   										4 -> Valid chars password (A-Z (mins and maysU) different to ñ character, numbers and special characters like #@%&* )
			   										5 -> digits only.
			   										6 -> only right letters (up and downs letters), are not important special characters or numbers;
			   										7 -> URL
	   					7 					: Warning message when field is filled but is not accepted how is specified to parameter generic validation. 
	   					8 					: Macth Pattern Regular Expretion like the "target" from Patterns native class of android.
	   					9 					: Message macth Pattern Regular Expretion
	 */
	 public int FormValidEditexts (Context ContextCurrent,LinearLayout lnly, HashMap <Integer, String[]> spec_valid_hash, String msg_general_toast,String... args){
	 		int qty_child = lnly.getChildCount();
	 		int error_form = 0;
	 		Boolean typeData_valid = false;	 		
	 		
	 		for (int i =0; i< qty_child; i++){	 		
	         	 if( lnly.getChildAt(i) instanceof EditText){          
	              String Field_msg = "";
	              int error = 0;
	              
	              EditText EditText_valid = (EditText) lnly.getChildAt(i);
	           	  
	              if(spec_valid_hash.get(EditText_valid.getId()) != null){
	           	    	
	              String[] spec_valid_data_array = spec_valid_hash.get(EditText_valid.getId());
	   			              
	              int requested = 0;
	           	  if (spec_valid_data_array[0] != null) requested = Integer.parseInt(spec_valid_data_array[0]);
	              String requested_msg = "";
	              if (spec_valid_data_array[1] != null)  requested_msg = spec_valid_data_array[1];
	              
	              int MinLeght = 0;
	              if (spec_valid_data_array[2] != null) MinLeght = Integer.parseInt(spec_valid_data_array[2]);
	              String MinLeght_msg = "";
	              if (spec_valid_data_array[3] != null)  MinLeght_msg = spec_valid_data_array[3];
	           	  
	              int MaxLenght = 0;
	              if (spec_valid_data_array[4] != null)  MaxLenght = Integer.parseInt(spec_valid_data_array[4]);
	              String MaxLenght_msg = "";
	              if (spec_valid_data_array[5] != null)  MaxLenght_msg = spec_valid_data_array[5];
	              	              
	              int typeData = 0;
	      		  if (spec_valid_data_array[6] != null) typeData = Integer.parseInt(spec_valid_data_array[6]);
	              String typeData_msg = "";
	              if (spec_valid_data_array[7] != null)  typeData_msg = spec_valid_data_array[7];	              
	              String patternRegexp = "";
	              if (spec_valid_data_array[8] != null)  patternRegexp = spec_valid_data_array[8];
	              String patternRegexp_msg = "";
	              if (spec_valid_data_array[9] != null)  patternRegexp_msg = spec_valid_data_array[9];	              
	              int LeghtField = EditText_valid.getText().toString().length();
	              // if is empty  
	              if (LeghtField == 0) 
	              {
	            	  if (requested > 0) {
	            		  Field_msg += requested_msg;
	            		  error++;
	            	  }
	              }else{
	                      if(MinLeght > 0 && LeghtField < MinLeght){
	                    	   
	                    	  	Field_msg += MinLeght_msg +". ";
	                    	  	error++;
	                        }else if(MaxLenght > 0 && LeghtField > MaxLenght){
	                    	  	Field_msg += MaxLenght_msg +". ";
	                    	  	error++; 
	                        }else if(typeData > 0 ){                                   
			                        switch(typeData) {
			                            case 1:
			                            	typeData_valid = EditText_valid.getText().toString().matches("[a-z.A-Z ]+");
			                                break;
			                            case 2:
			                            	typeData_valid = EditText_valid.getText().toString().matches("^[a-zA-Z0-9]*$");
			                                break;
			                            case 3:
			                            	typeData_valid = EditText_valid.getText().toString().matches("^[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+\\.+[a-zA-Z0-9-]+\\.*[a-zA-Z0-9-]*$");
			                                break;
			                            case 4:
			                            	
			                                typeData_valid = EditText_valid.getText().toString().matches("^[a-zA-Z0-9@#$%^&+=]{1,}$");
			                                break;
			                            case 5:
			                            	typeData_valid = EditText_valid.getText().toString().matches("[0-9]+");
			                                break;   
			                            case 6:
			                            	typeData_valid = EditText_valid.getText().toString().matches("[a-zA-Z]+");
			                                break;  
			                            case 7:
	                                    	typeData_valid = EditText_valid.getText().toString().matches("[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
	                                        break;   
			                            default:
			                                break;
			                        }
			                                          
			                        if (!typeData_valid ){
			                           Field_msg += typeData_msg +". ";
			                           error++;
			                        }                                                                
	                        }
	                        if (patternRegexp != "" && !EditText_valid.getText().toString().matches(patternRegexp) ){
	                        	Field_msg += patternRegexp_msg;
	                        	error++;
	                        	
	                        }
	                     }
	           
	                  if (error > 0){
	                	  EditText_valid.setError(Field_msg);
	                	  error_form += error;
	                  }
	              }    
	           }
	         }
			 
	         if ( msg_general_toast != "") 
	        	 Toast.makeText(ContextCurrent, msg_general_toast, Toast.LENGTH_LONG).show();
	        
	         return error_form;
	 }
	 
	 public String ValidUrl(String url_text)
	 {
		 String http_default = "http://";
		 if(url_text.matches("(?i)^(https?://).*")){
			 
			 http_default = "";
		 }
		 
		 return http_default + url_text;
	 } 

	 			    
}
