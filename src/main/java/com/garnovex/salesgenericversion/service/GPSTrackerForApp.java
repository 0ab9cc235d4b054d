package com.garnovex.salesgenericversion.service;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Takes one fix when built: from GPS when it is enabled, else from the network provider. With
 * neither enabled canGetLocation stays false. Latitude and longitude stay 0.0 until a fix is known.
 */
public class GPSTrackerForApp implements LocationListener {

    /**
     * "GPS" or "Network": the provider the last tracker used.
     */
    public static String LocationFrom = "";

    public boolean canGetLocation = false;
    double latitude, longitude;

    // Updates at most every minute or every 10 metres.
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    public GPSTrackerForApp(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
            LocationFrom = "GPS";
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
            LocationFrom = "Network";
        }
        if (provider != null) {
            canGetLocation = true;
            locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                onLocationChanged(location);
            }
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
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
}
