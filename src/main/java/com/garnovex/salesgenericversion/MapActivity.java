/*
 * Shows one employee's position on a Google map. onCreate requests the map asynchronously, then
 * parses the Lat, Long and emp_name intent extras into fields. onMapReady later places a marker
 * titled with the name at that point and animates the camera to zoom 14. A missing or non-numeric
 * extra shows a toast and finishes the activity.
 */
package com.garnovex.salesgenericversion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * These zero defaults are replaced in onCreate; they remain only when parsing fails.
     */
    Double lat=0.00;
    Double longg=0.00;
    String emp_name="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map callback arrives on the main thread after onCreate returns, so the fields below
        // are already parsed by then.
        mapFragment.getMapAsync(this);

        try {
            Intent in = getIntent();
            Log.d("latlong",in.getStringExtra("Lat") + ", " + in.getStringExtra("Long"));
            // Double.valueOf throws on a missing extra (null) or on non-numeric text such as
            // "n/a", and both cases reach the catch.
            lat = Double.valueOf(in.getStringExtra("Lat"));
            longg = Double.valueOf(in.getStringExtra("Long"));
            emp_name=in.getStringExtra("emp_name");
        }
        catch(Exception e){
            Log.d("intent error","catched");
            // No usable position: say so instead of marking 0,0 as the employee's location.
            Toast.makeText(this, "Location not available", Toast.LENGTH_SHORT).show();
            finish();
        }


    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng empLocation = new LatLng(lat,longg);
        googleMap.addMarker(new MarkerOptions().position(empLocation)
                .title(emp_name));
        // Zoom 14 frames the surrounding streets around the marker.
        float zoomLevel = 14.0f;
        CameraUpdate cameraUpdate=CameraUpdateFactory.newLatLngZoom(empLocation,zoomLevel);
        googleMap.animateCamera(cameraUpdate);

    }

    @Override
    public void onBackPressed() {
        // Opens ProductDetailsActivity and then lets super finish this activity, instead of
        // returning to whatever screen started the map.
        startActivity(new Intent(getApplicationContext(),ProductDetailsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onBackPressed();
    }
}
