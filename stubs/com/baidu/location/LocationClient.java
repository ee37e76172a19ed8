package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK can't be had). start() takes the device's
 * last known position from Android's LocationManager (GPS, then network, then passive), names
 * its city and district with Android's Geocoder, and hands the fix to the listeners on the main
 * thread; without a position the fix has locType 62. With a scan span of 1000 ms or more it
 * repeats until stop().
 */
public class LocationClient {
	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable locate = new Runnable() {
		@Override
		public void run() {
			if (!started)
				return;
			BDLocation fix = currentFix();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
				listener.onReceiveLocation(fix);
			if (started && option.scanSpan >= 1000)
				handler.postDelayed(this, option.scanSpan);
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(locate);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(locate);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation currentFix() {
		BDLocation fix = new BDLocation();
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location position = null;
		try {
			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
					LocationManager.PASSIVE_PROVIDER }) {
				if (position == null && manager != null)
					position = manager.getLastKnownLocation(provider);
			}
		} catch (SecurityException e) {
			position = null;
		}
		if (position == null)
			return fix;
		fix.setLocType(LocationManager.GPS_PROVIDER.equals(position.getProvider()) ? BDLocation.TypeGpsLocation
				: BDLocation.TypeNetWorkLocation);
		fix.setLatitude(position.getLatitude());
		fix.setLongitude(position.getLongitude());
		fix.setCity("");
		fix.setDistrict("");
		try {
			List<Address> addresses = new Geocoder(context).getFromLocation(position.getLatitude(),
					position.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				Address address = addresses.get(0);
				fix.setCity(address.getLocality() != null ? address.getLocality() : "");
				fix.setDistrict(address.getSubLocality() != null ? address.getSubLocality() : "");
			}
		} catch (Exception e) {
			// no names for this position
		}
		return fix;
	}
}
