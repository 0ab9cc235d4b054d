// Stand-in for Google Maps' CameraUpdate: no map renderer here; it only holds the target and zoom
// that GoogleMap.animateCamera shows as text. Written from MapActivity, its only caller.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
