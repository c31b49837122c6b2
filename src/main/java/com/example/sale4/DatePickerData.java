/*
 * Turns a DatePicker's selection into a yyyy-MM-dd string that is never earlier than today. The
 * static fields hold today's year, month and day, and getDateFromDatePicket clamps the picked
 * year, month and day against them in turn before formatting.
 */
package com.example.sale4;

import android.widget.DatePicker;

import java.util.Calendar;

@SuppressWarnings("unused")
public class DatePickerData {

	private static Calendar cuCalendar = Calendar.getInstance();
	
	private static int cuYear = cuCalendar.get(Calendar.YEAR);
	private static int cuMonth = cuCalendar.get(Calendar.MONTH);
	private static int cuDay = cuCalendar.get(Calendar.DAY_OF_MONTH);	

	public static String getDateFromDatePicket(DatePicker datePicker)
	{
		
		// today, taken again at each call so that it moves on past midnight
		cuCalendar = Calendar.getInstance();
		cuYear = cuCalendar.get(Calendar.YEAR);
		cuMonth = cuCalendar.get(Calendar.MONTH);
		cuDay = cuCalendar.get(Calendar.DAY_OF_MONTH);
		
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day = datePicker.getDayOfMonth();
		
		if ( year < cuYear ) {
			year = cuYear;			
		}
		
		// Same year, picked month 2 and day 5, today month 4 and day 10: the month becomes 4, then
		// the day becomes 10.
		if ( month < cuMonth && year == cuYear) {
			month = cuMonth;
		} 
		
		if ( day < cuDay && month == cuMonth && year == cuYear) {
			day = cuDay;
		}
		
		// Calendar and DatePicker months run from 0 to 11, so 1 is added for the text form.
		month += 1;
		// format
		String mDate = String.valueOf(year) + "-";				
		// Single-digit months and days get a leading zero, e.g. 3 becomes "03".
		if (String.valueOf(month).length() < 2){
			
			mDate += "0";
		}		
		mDate += String.valueOf(month) + "-";
		
		if (String.valueOf(day).length() < 2) {
			mDate += "0";
		}			
		mDate += String.valueOf(day);
		return mDate;
	}		
}
