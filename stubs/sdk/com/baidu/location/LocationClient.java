// Stand-in for Baidu's location SDK class LocationClient: reports fixes from Android's own location
// service (GPS when the option asks for it, and the network provider), with the street address from
// android.location.Geocoder. While started it reports the latest fix on the main looper every scan
// span (or once when the span is below 1000 ms); a fix that is not there yet is reported when it
// arrives. requestLocation() reports the latest fix again.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	// a report found no fix yet; the next fix from the providers is reported at once
	private boolean waiting;
	// the newest fix the update listener received
	private Location latest;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			latest = location;
			if (started && waiting) {
				waiting = false;
				deliver(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			report();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	private final Runnable once = new Runnable() {
		@Override
		public void run() {
			report();
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		for (String provider : providers()) {
			try {
				locationManager.requestLocationUpdates(provider, Math.max(option.scanSpan, 1000), 0, updates,
						Looper.getMainLooper());
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
				// no such provider on this device
			}
		}
		handler.post(tick);
	}

	public void stop() {
		started = false;
		waiting = false;
		handler.removeCallbacks(tick);
		handler.removeCallbacks(once);
		locationManager.removeUpdates(updates);
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Baidu's version returns an int status code; this one returns nothing, and when the client is
	 * not started it drops the request silently.
	 */
	public void requestLocation() {
		if (started) {
			handler.post(once);
		}
	}

	private String[] providers() {
		if (option.openGps) {
			return new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		}
		return new String[] { LocationManager.NETWORK_PROVIDER };
	}

	private void report() {
		Location best = latest;
		for (String provider : providers()) {
			Location known = null;
			try {
				known = locationManager.getLastKnownLocation(provider);
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
			if (known != null && (best == null || known.getTime() > best.getTime())) {
				best = known;
			}
		}
		if (best == null) {
			waiting = true;
		} else {
			waiting = false;
			deliver(best);
		}
	}

	private void deliver(Location fix) {
		String addrStr = null;
		if ("all".equals(option.addrType)) {
			addrStr = address(fix);
		}
		BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy(), addrStr);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
	}

	// The address lines of the first match, joined without separator (as Chinese addresses are
	// written); null when nothing is found.
	private String address(Location fix) {
		List<Address> addresses = null;
		try {
			addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
		} catch (IOException e) {
		}
		if (addresses == null || addresses.isEmpty()) {
			return null;
		}
		Address address = addresses.get(0);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
			if (address.getAddressLine(i) != null) {
				text.append(address.getAddressLine(i));
			}
		}
		return text.toString();
	}
}
