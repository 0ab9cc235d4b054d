/*
 * Receives geofence transition intents from Google Play services location and turns enter and exit
 * events into a user notification, plus a popup screen shown once per armed flag. onHandleIntent
 * runs on the IntentService worker thread for each delivered intent. It decodes the
 * GeofencingEvent, logs and drops errors through getErrorString, and builds text such as "Entering
 * office" with getGeofenceTrasitionDetails. When the stopAutoLoc setting is 0, it passes that text
 * to sendNotification, which wraps it in a back-stack PendingIntent and a notification from
 * createNotification. Any other transition type only shows a toast.
 */
package com.garnovex.salesgenericversion.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.garnovex.salesgenericversion.Geofencing_MainActivity;
import com.garnovex.salesgenericversion.PopupActivity;
import com.garnovex.salesgenericversion.helper.PrefManager;

import java.util.ArrayList;
import java.util.List;

public class GeofenceTrasitionService extends IntentService {

    private static final String TAG = GeofenceTrasitionService.class.getSimpleName();
    PrefManager prefManager;

    public GeofenceTrasitionService() {
        // IntentService uses this name for its worker thread; the no-argument constructor is the
        // one the system calls when it creates the service.
        super(TAG);
    }

    /**
     * A fixed id means each new geofence notification replaces the previous one instead of
     * stacking up.
     */
    public static final int GEOFENCE_NOTIFICATION_ID = 5;

    /**
     * Maps the three geofence status codes handled here to readable text, and any other code to
     * "Unknown error."; the result is only written to the log.
     */
    private static String getErrorString(int errorCode) {
        String result;
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                result = "GeoFence not available";
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                result = "Too many GeoFences";
                break;
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                result = "Too many pending intents";
                break;
            default:
                result = "Unknown error.";
                break;
        }
        return result;
    }

    // Handle incoming values
    @Override
    protected void onHandleIntent(Intent intent) {

        // Recreated for every intent before any preference is read.
        prefManager = new PrefManager(getApplicationContext());

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // An event with an error carries no usable transition or geofence list, so processing
        // stops after the log line.
        if (geofencingEvent.hasError()) {
            String errorMsg = getErrorString(geofencingEvent.getErrorCode());
            Log.e(TAG, errorMsg);
            return;
        }

        int geoFenceTransition = geofencingEvent.getGeofenceTransition();

        // Check the transition type
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {

            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            // Get the transition details as a string
            String geofenceTransitionDetails = getGeofenceTrasitionDetails(
                    geoFenceTransition,
                    triggeringGeofences
            );

            Log.d("TAG", prefManager.stopAutoLoc + "");

            // Send notification details as a String
            if (prefManager.stopAutoLoc == 0) {
                sendNotification(geofenceTransitionDetails);
                // The popup opens only while the preference holds "yes" in any letter case. The
                // flag is set to "no" right after, so only the first qualifying transition shows
                // it until other code sets it back.
                if (prefManager.getPopupActivity().equalsIgnoreCase("yes")) {
                    Intent dialogIntent = new Intent(getBaseContext(), PopupActivity.class);
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // NEW_TASK is required to start an activity from a service context; CLEAR_TOP
                    // reuses an existing PopupActivity in the task by closing the activities above
                    // it.
                    dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(dialogIntent);
                    prefManager.setPopupActivity("no");
                }
                Log.d("Geotrans", geoFenceTransition + "");
            }

        } else {

            // Reached for any transition other than enter or exit, such as dwell. A service has
            // no window for a dialog, so the message is shown as a toast from the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "Khula kya.??", Toast.LENGTH_LONG).show();
                }
            });
        }

    }

    /**
     * Builds the notification text from the transition and the request ids of the triggering
     * geofences, joined by ", ". Example: an enter event for ids "office" and "depot" gives
     * "Entering office, depot". onHandleIntent passes only enter or exit, so status is always set.
     * An empty geofence list leaves just "Entering " or "Exiting ".
     */
    private String getGeofenceTrasitionDetails(int geoFenceTransition, List<Geofence> triggeringGeofences) {

        ArrayList<String> triggeringGeofencesList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesList.add(geofence.getRequestId());
        }

        String status = null;
        if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER)
            status = "Entering ";
        else if (geoFenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT)
            status = "Exiting ";
        return status + TextUtils.join(", ", triggeringGeofencesList);
    }

    private void sendNotification(String msg) {
        Log.i(TAG, "sendNotification: " + msg);

        // Intent to start the main Activity
        Intent notificationIntent = Geofencing_MainActivity.makeNotificationIntent(
                getApplicationContext(), msg
        );

        // The stack adds the parent activities declared for Geofencing_MainActivity, so Back from
        // the opened screen goes up to them instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(Geofencing_MainActivity.class);
        stackBuilder.addNextIntent(notificationIntent);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with request code
        // 0, so a tap opens the newest message rather than the first one sent.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        //creating new notification on notification manager
        NotificationManager notificatioMng =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificatioMng.notify(GEOFENCE_NOTIFICATION_ID,
                createNotification(msg, notificationPendingIntent));
    }

    /**
     * Tapping runs the given PendingIntent, and auto-cancel then removes the notification; the
     * device's default sound, lights and vibration are used.
     */
    private Notification createNotification(String msg, PendingIntent notificationPendingIntent) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setSmallIcon(android.R.drawable.ic_menu_compass)
                .setColor(Color.RED)
                .setContentTitle("Found you in organisation geofencing")
                .setContentText(msg)
                .setContentIntent(notificationPendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND |
                        Notification.DEFAULT_LIGHTS |
                        Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true);
        return notificationBuilder.build();
    }

}
