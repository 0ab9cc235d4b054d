// Stand-in for Google Maps' SupportMapFragment: no map renderer here. A support-library Fragment
// (the served one is built on AndroidX) whose view is a TextView listing the markers and camera
// target of its GoogleMap. Written from MapActivity, its only caller.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map.view = new TextView(getContext());
        map.show();
        return map.view;
    }

    /**
     * Like the real map, the callback comes later on the main thread, not inside this call.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
