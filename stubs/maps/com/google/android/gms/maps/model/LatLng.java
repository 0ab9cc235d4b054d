// Stand-in for Google Maps' LatLng: no map renderer here; a plain coordinate pair shown as text.
// Written from MapActivity, its only caller.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + ", " + longitude;
    }
}
