// Stand-in for Baidu's map SDK class GeoCoder: looks up "city + address" with Android's own
// android.location.Geocoder and answers the listener on the main looper with the first match, or with
// RESULT_NOT_FOUND and no location.
package com.baidu.mapapi.search.geocode;

import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.List;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	// The answer is always posted, so a listener set right after this call still receives it.
	public void geocode(GeoCodeOption option) {
		Geocoder geocoder = new Geocoder(SDKInitializer.getContext());
		String name = option.city + option.address;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
				@Override
				public void onGeocode(List<Address> addresses) {
					answer(addresses);
				}

				@Override
				public void onError(String message) {
					answer(null);
				}
			});
		} else {
			List<Address> addresses = null;
			try {
				addresses = geocoder.getFromLocationName(name, 1);
			} catch (IOException e) {
			}
			answer(addresses);
		}
	}

	private void answer(List<Address> addresses) {
		final GeoCodeResult result;
		if (addresses == null || addresses.isEmpty()) {
			result = new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		} else {
			Address address = addresses.get(0);
			result = new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
					new LatLng(address.getLatitude(), address.getLongitude()));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	// No answer is delivered after destroy.
	public void destroy() {
		listener = null;
	}
}
