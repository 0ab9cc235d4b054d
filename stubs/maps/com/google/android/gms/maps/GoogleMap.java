// Stand-in for Google Maps' GoogleMap: no map renderer here; it keeps its markers and camera target
// and shows them as text in the TextView of its SupportMapFragment. Written from MapActivity, its
// only caller.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    TextView view;

    GoogleMap() {
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        show();
    }

    public void animateCamera(CameraUpdate update) {
        camera = update;
        show();
    }

    void show() {
        if (view == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        for (MarkerOptions marker : markers) {
            text.append("Marker: ").append(marker.getTitle()).append(" at ").append(marker.getPosition()).append('\n');
        }
        if (camera != null) {
            text.append("Camera: ").append(camera.target).append(" zoom ").append(camera.zoom);
        }
        view.setText(text);
    }
}
