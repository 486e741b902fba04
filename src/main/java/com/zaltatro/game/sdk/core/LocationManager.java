/*
 * Singleton LocationListener on top of Android's location service. getInstance creates it with the
 * application context, and start subscribes it to each enabled provider. onLocationChanged keeps
 * the newest fix, and getLocation turns that fix, or a last known one, into a BDLocation. release,
 * called from DeviceType.release, unsubscribes and drops the instance, so the next getInstance
 * builds a fresh one.
 */
package com.zaltatro.game.sdk.core;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.baidu.location.BDLocation;

/**
 * Follows the device's location through Android's location service.
 */
public class LocationManager implements LocationListener {
	private static LocationManager instance;
	private android.location.LocationManager service;
	/**
	 * Null until the first update arrives through onLocationChanged.
	 */
	private Location lastLocation;

	private LocationManager(Context context) {
		service = (android.location.LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
	}

	public static synchronized LocationManager getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; later contexts are ignored.
			instance = new LocationManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Asks every enabled provider for updates; must run on a thread with a Looper.
	 */
	public void start() {
		for (String provider : service.getProviders(true)) {
			// Updates at most once a minute, with no minimum distance.
			service.requestLocationUpdates(provider, 60000L, 0f, this);
		}
	}

	/**
	 * The latest update, else the newest last known location of any provider; null if none.
	 */
	public BDLocation getLocation() {
		// Copied once, so the null check and the conversion see the same fix.
		Location location = lastLocation;
		if (location == null) {
			for (String provider : service.getProviders(true)) {
				Location known = service.getLastKnownLocation(provider);
				// Keeps the newest fix by time. Example: GPS at time 1000 and network at time 2000
				// yields the network fix; on a tie the first provider listed wins.
				if (known != null && (location == null || known.getTime() > location.getTime())) {
					location = known;
				}
			}
		}
		if (location == null) {
			return null;
		}
		BDLocation result = new BDLocation();
		result.setLatitude(location.getLatitude());
		result.setLongitude(location.getLongitude());
		// Only latitude and longitude are carried over; accuracy, time and the other fields are
		// dropped.
		return result;
	}

	static synchronized void release() {
		if (instance != null) {
			// Unsubscribes even if start never ran.
			instance.service.removeUpdates(instance);
			instance = null;
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}
}
