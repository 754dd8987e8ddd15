/*
 * Finds the device position and city name and keeps them in static fields readable across the
 * process. getGPS registers one listener on each enabled provider, then takes the first provider
 * whose last known location has nonzero coordinates and a city the Geocoder can resolve, and
 * finally removes the listener. While it is registered, the listener overwrites the coordinates on
 * each update. removeListener only acts after getGPS has set the manager.
 */
package com.huawei.gallery.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GPSLocationUtil {
	private LocationManager mManager;
	private Context mContext;
	/**
	 * Static, so the last values stay visible after the listener is removed; they default to 0 and
	 * null.
	 */
	public static double mLongitude;
	public static double mLatitude;
	public static String mCity;

	private LocationListener mListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location loc) {
			mLongitude = loc.getLongitude();
			mLatitude = loc.getLatitude();
		}

		@Override
		public void onProviderDisabled(String provider) {
			// Disabling any one provider removes the listener from every provider.
			mManager.removeUpdates(mListener);
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};

	public GPSLocationUtil(Context context) {
		mContext = context;
	}

	public void getGPS() {
		mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);

		List<String> providers = mManager.getProviders(true);
		for (String p : providers) {
			// A zero interval and zero distance ask for every update, from registration until the
			// removeUpdates call after the loop.
			mManager.requestLocationUpdates(p, 0, 0, mListener);
			Location loc = mManager.getLastKnownLocation(p);
			Log.i("ml", "GPSLocationUtil--->getGPS--->provider=" + p);
			if (loc == null) {
				continue;
			}
			// maybe return 0
			double lon = loc.getLongitude();
			double lat = loc.getLatitude();

			// A coordinate of exactly 0 is treated as no fix, and the next provider is tried.
			if (lon == 0 || lat == 0) {
				continue;
			}
			Log.i("ml", "GPSLocationUtil--->getGPS--->lon=" + lon
					+ "<---->lat=" + lat);
			mLongitude = lon;
			mLatitude = lat;

			Geocoder gc = new Geocoder(mContext, Locale.getDefault());
			try {
				// Up to five addresses are requested, but only the first one's locality is used; a
				// missing locality moves on to the next provider.
				List<Address> addresses = gc.getFromLocation(lat, lon, 5);

				if (addresses == null || addresses.isEmpty()) {
					continue;
				}
				Address address = addresses.get(0);
				String cityName = address.getLocality();
				Log.i("ml", "GPSLocationUtil--->getGPS--->city name="
						+ cityName);
				if (cityName == null) {
					continue;
				}
				mCity = cityName;
				// The loop stops at the first city found; on IOException, the coordinates already
				// stored stay and the loop continues.
				break;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		mManager.removeUpdates(mListener);
	}

	public void removeListener(){
		 if(mManager != null && mListener != null){
			mManager.removeUpdates(mListener);
		}
	}
}
