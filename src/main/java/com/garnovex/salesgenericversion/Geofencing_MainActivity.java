package com.garnovex.salesgenericversion;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

public class Geofencing_MainActivity extends AppCompatActivity {

    private static final String NOTIFICATION_MSG = "NOTIFICATION MSG";

    /**
     * An Intent that opens this screen carrying the geofence message.
     */
    public static Intent makeNotificationIntent(Context context, String msg) {
        Intent intent = new Intent(context, Geofencing_MainActivity.class);
        intent.putExtra(NOTIFICATION_MSG, msg);
        return intent;
    }
}
