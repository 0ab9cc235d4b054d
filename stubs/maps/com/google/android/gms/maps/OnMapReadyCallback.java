// Stand-in for Google Maps' OnMapReadyCallback: no map renderer here; the callback receives the
// text-only GoogleMap of this stand-in. Written from MapActivity, its only caller.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
