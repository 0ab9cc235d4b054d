package com.garnovex.salesgenericversion;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.service.GPSTrackerForApp;
import com.garnovex.salesgenericversion.service.GeofenceTrasitionService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Start / end of day: stores the GPS fix, its address and the demo flag, and on Myself / Other
 * registers a geofence on the organisation whose transitions go to GeofenceTrasitionService.
 */
public class Geofencing_MainActivity extends AppCompatActivity {

    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";
    PrefManager pref;
    TextView txtGeofenceStatus;

    /**
     * An Intent that opens this screen carrying the geofence message.
     */
    public static Intent makeNotificationIntent(Context context, String msg) {
        Intent intent = new Intent(context, Geofencing_MainActivity.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geofencing_main);
        pref = new PrefManager(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());
        setSupportActionBar(toolbar);

        txtGeofenceStatus = findViewById(R.id.txtGeofenceStatus);
        // Opened from the geofence notification: its message is shown.
        if (getIntent().getStringExtra(NOTIFICATION_MSG) != null) {
            txtGeofenceStatus.setText(getIntent().getStringExtra(NOTIFICATION_MSG));
        }

        // The fix and its address go with the start / end day photo upload.
        GPSTrackerForApp gpsTracker = new GPSTrackerForApp(this);
        pref.setGPSLatG(String.valueOf(gpsTracker.getLatitude()));
        pref.setGPSLongG(String.valueOf(gpsTracker.getLongitude()));
        String address = "";
        try {
            List<Address> addresses = new Geocoder(this, Locale.getDefault())
                    .getFromLocation(gpsTracker.getLatitude(), gpsTracker.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
                address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.d("Geocoder", "" + e.toString());
        }
        pref.setAddress(address);
        // A demo organisation lets a refused start / end check still open the face screen.
        pref.setDemoTxn(pref.getDemoOrg());

        Button btnMyself = findViewById(R.id.btnMyself);
        Button btnOther = findViewById(R.id.btnOther);
        btnMyself.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.setLoginType("myself");
                addGeofence();
            }
        });
        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.setLoginType("other");
                addGeofence();
            }
        });
    }

    /**
     * Registers the organisation's circle (entering and leaving, never expiring, entering at once
     * when already inside). Play services calls GeofenceTrasitionService on each transition.
     */
    private void addGeofence() {
        // Without usable Play services the task below never completes (Play services waits for the
        // user to mend it), so that failure is shown here.
        int available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (available != ConnectionResult.SUCCESS) {
            txtGeofenceStatus.setText("Geofence could not be added: Google Play services is not available ("
                    + GoogleApiAvailability.getInstance().getErrorString(available) + ")");
            return;
        }
        Geofence geofence = new Geofence.Builder()
                .setRequestId(pref.getOrgnm())
                .setCircularRegion(Double.parseDouble(pref.getOrgLat()), Double.parseDouble(pref.getOrgLong()),
                        Float.parseFloat(pref.getOrgGeoRadius()))
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .build();
        GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofence(geofence)
                .build();
        PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                new Intent(this, GeofenceTrasitionService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        LocationServices.getGeofencingClient(this).addGeofences(request, pendingIntent)
                .addOnSuccessListener(this, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        txtGeofenceStatus.setText("Geofence added, reach your office to mark your day");
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        txtGeofenceStatus.setText("Geofence could not be added: " + e.getMessage());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, ProductDetailsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
