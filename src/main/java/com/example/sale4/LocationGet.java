package com.example.sale4;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.List;

public class LocationGet implements LocationListener {
	
	// Getting LocationManager object from System Service LOCATION_SERVICE
    private LocationManager locationManager;
    
    private Location location_current=null;
    
    String string_save_log="";
    
    // This is for current location
    public String LocatCurrent;
    
	public String LocationGetLatLong (Context ContextCurrent){
		
		// Setting default Current location
		LocatCurrent ="1";
		
		try{
			locationManager = (LocationManager) ContextCurrent.getSystemService(Context.LOCATION_SERVICE); 
			
			List<String> providers = locationManager.getProviders(true);

			// Take the last known location of the first provider (from the end) that has one
			Location gpsLocation = null;
			for (int i = providers.size() - 1; i >= 0; i--) {
				if (providers.get(i) == null)
					continue;
				gpsLocation = locationManager
						.getLastKnownLocation(providers.get(i));
				if (gpsLocation != null)
					 break;
			}
			location_current=gpsLocation;
			
			if(location_current==null){
				string_save_log="";
				LocatCurrent ="2";
			}
			else {
				onLocationChanged(location_current);
				// Keep it as the user's last location, which the store screens read
				PreferenceManager.getDefaultSharedPreferences(ContextCurrent).edit()
						.putString("LocationUser", LocatCurrent).commit();
			}
			
		 
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		// Removing this listener from the LocationManager.
		locationManager.removeUpdates(this);
		  
		return LocatCurrent;
	
	}
	
	/**
	 * Stores the given location as "latitude,longitude" in LocatCurrent
	 */
	@Override
	public void onLocationChanged(Location location) {
		
		double latitude = location.getLatitude();
		double longtitude = location.getLongitude();
		   
		LocatCurrent=(Double.toString(latitude)+","+Double.toString(longtitude));
	}
 
	@Override
	public void onProviderDisabled(String arg0) {}
 
	@Override
	public void onProviderEnabled(String arg0) {}
 
	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {}

}
