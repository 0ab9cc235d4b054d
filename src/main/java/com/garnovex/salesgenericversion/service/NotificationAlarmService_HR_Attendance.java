/*
 * Polls the backend each time the service is started and turns the replies into status-bar
 * notifications. On each start it posts the stored org and employee ids to the HR notification
 * endpoint, shows every unread item and reports each shown item back as delivered; for owner
 * accounts it also fetches attendance sign-in and sign-out events. Every request goes through the
 * application's shared Volley queue and is handled in its response callback, so onStart returns
 * before any reply arrives. The pref field, set first in onStart, is read by every request's
 * parameter builder. Two more request builders, a location upload and a pending-leads summary,
 * follow the same pattern but are not called from onStart.
 */
package com.garnovex.salesgenericversion.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.MainActivity;
import com.garnovex.salesgenericversion.NotificationActivity;
import com.garnovex.salesgenericversion.OwnerActivity;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.Attributes;
import com.garnovex.salesgenericversion.model.LocModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAlarmService_HR_Attendance extends Service {

    public static final int SERVICE_ID = 0;
    public static String MY_ACTION = "my_action";
    public int counter = 0;
    public int mHour;
    public int mMinute;
    int mNotificationId = 1;
    JobParameters params;
    JobInfo jobInfo;
    /**
     * Replaced by a new LocModel on every start; only the location upload's parameters read it.
     */
    LocModel locModel;
    /**
     * Created in onStart and read inside each request's getParams, which Volley calls only when it
     * builds the request body, so it must be assigned before any request is queued.
     */
    PrefManager pref;
    private Timer timer;
    private TimerTask timerTask;
    private JobScheduler jobScheduler;
    private ComponentName componentName;
    String strShift1From;

    Context context;
    long oldTime = 0;

    /**
     * Text for the Pending Leads notification, built anew from each response.
     */
    String strNotification = "";

    /**
     * Last label seen for each of the twelve attribute slots; NotificationUpdate overwrites them
     * entry by entry, so after a reply they hold the values of the last entry that had that slot
     * filled.
     */
    private String attr1_label = "",
            attr2_label = "",
            attr3_label = "",
            attr4_label = "",
            attr5_label = "",
            attr6_label = "",
            attr7_label = "",
            attr8_label = "",
            attr9_label = "",
            attr10_label = "",
            attr11_label = "",
            attr12_label = "";
    /**
     * Values paired with the labels above, written under the same rule: only when the slot's value
     * in an entry is non-empty.
     */
    private String attr1 = "",
            attr2 = "",
            attr3 = "",
            attr4 = "",
            attr5 = "",
            attr6 = "",
            attr7 = "",
            attr8 = "",
            attr9 = "",
            attr10 = "",
            attr11 = "",
            attr12 = "";

    private String strbLat = "" , strbLong = "";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; returning null gives binding clients no interface, so the
        // service is driven only by start requests.
        return null;
    }

    /**
     * Deprecated start hook; the platform's default onStartCommand forwards each start here, so
     * every startService call re-runs the fetches below.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // Rebuilt on each start and must come before the request calls, because their getParams
        // overrides read it.
        pref = new PrefManager(this);
        params = params;
        context = getApplicationContext();
        locModel = new LocModel();

        // Runs for every user type; it only queues the request, and results are handled later in
        // the listener.
        checkHRNotifications();

        // The comparison ignores case, so "Owner" or "OWNER" also enables the attendance fetch;
        // any other owner type skips it.
        if (pref.getOwnerType().equalsIgnoreCase("owner")) {
            getAttendanceNotification();
        }

    }


    /**
     * Posts the employee's ids with empty from and to dates and, when the reply's error_code is
     * 100, shows each data entry whose read_status is 0. Any other error_code is silently ignored.
     */
    public void checkHRNotifications() {
        Log.d("Notification HR url", "" + Config.getHRNotification);
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getHRNotification, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("Notification HR response", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws if error_code is missing or not numeric, which lands in the
                    // catch below and drops the whole reply.
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {

                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // Entries are handled in order; a missing or mistyped key in one entry
                        // throws, skipping it and every entry after it, while entries already
                        // shown stay shown and reported.
                        for (int i = 0; i < jsonArray.length(); i++){

                            JSONObject objectData = jsonArray.getJSONObject(i);
                            int notification_id = objectData.getInt("notification_id");
                            String title = objectData.getString("title");
                            String message = objectData.getString("message");
                            int read_status = objectData.getInt("read_status");

                            // only unread notifications are shown
                            if(read_status == 0){
                                // Each shown entry also sends its own delivery report from inside
                                // showNotificationHR.
                                showNotificationHR(notification_id, title, message);
                            }

                        }
                    }

                } catch (JSONException ex) {
                    Log.e("Json Exception", " " + ex.toString());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RESPONSE  - ", error.toString());
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("from_date", "");
                params.put("to_date", "");
                Log.d("Notification HR Param", " : " + params.toString());

                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);
        // 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }




    /**
     * Posts one notification for an HR item, opening NotificationActivity when tapped, then
     * reports the item as delivered.
     */
    private void showNotificationHR(int notification_id, String title, String message){
        Intent intent = new Intent(this, NotificationActivity.class);

        // Request code 1 with no flags; the intent carries no extras, so every HR notification
        // opens the same screen without saying which item was tapped.
        PendingIntent pendingintent = PendingIntent.getActivity(this, 1, intent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setTicker(title)
                .setSmallIcon(android.R.drawable.ic_menu_compass)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingintent)
                .setAutoCancel(true)
                .setGroup("Notifications")
                .setGroupSummary(true)
                .build();

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Fixed id 5: each unread item replaces the one before, so after a reply with three unread
        // items only the third remains visible, although all three are reported as delivered.
        notificationManager.notify(5, notification);

        // Sent right after notify, not when the user opens the notification, so "delivered" here
        // means posted on this device.
        sendDeliveryStatus(notification_id);
    }


    /**
     * Tells the server an HR notification was posted, with mode "delivered"; the reply body is
     * ignored and errors are only logged.
     */
    private void sendDeliveryStatus(int notification_id){
        Log.e("Sending delivery status", "True");
        Log.d("Notification HR set url", "" + Config.setHRNotification);
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setHRNotification, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("volley response error ", error.toString());

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                // The id is prefixed with a space, so id 42 is sent as " 42".
                params.put("notification_id", " " + notification_id);
                params.put("mode", "delivered");
                Log.d("Params is", " " + params.toString());

                return params;
            }

        };

        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(true);
    }






    /**
     * Fetches attendance events for owner accounts and posts one notification per sign-in or
     * sign-out entry; entries with any other notification_type are skipped.
     */
    private void getAttendanceNotification() {
        Log.d("emp attendance url : ", Config.notification_attendance);
        StringRequest stringRequest;

        stringRequest = new StringRequest(Request.Method.POST, Config.notification_attendance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of emp attendance url", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {
                        // data is read as a string and parsed again; getString returns a JSON
                        // array's text, so this accepts either an array or a string that holds
                        // one.
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String emp_name = jsonObject1.getString("emp_name");
                            String notification_type = jsonObject1.getString("notification_type");

                            // Sign-in and sign-out entries use different key names for type and
                            // time, so each branch reads its own pair.
                            if (notification_type.equalsIgnoreCase("sign_in")) {
                                String day_start_type = jsonObject1.getString("day_start_type");
                                String day_start_time = jsonObject1.getString("day_start_time");
                                showNotification1("sign_in", emp_name, day_start_type, day_start_time);
                            } else if (notification_type.equalsIgnoreCase("sign_out")) {
                                String day_end_type = jsonObject1.getString("day_end_type");
                                String day_end_time = jsonObject1.getString("day_end_time");
                                showNotification1("sign_out", emp_name, day_end_type, day_end_time);
                            }
                        }
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Only org and employee ids are sent; the server decides which events belong in
                // the reply.
                Map<String, String> params = new HashMap<>();

                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());

                Log.d("param my visit", params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

    /**
     * Builds the attendance sentence and posts it under id 0; a sign_type other than sign_in or
     * sign_out posts nothing.
     */
    private void showNotification1(String sign_type, String emp_name, String day_type, String day_time) {
        Intent intent = new Intent(this, OwnerActivity.class);
        // Marks the launch with From set to notifyFrag for the receiving activity to read.
        intent.putExtra("From", "notifyFrag");
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, 0);
        if (sign_type.equalsIgnoreCase("sign_in")) {
            // For emp_name "A", day_type "T" and day_time "10:05" this gives "Employee A has T
            // signed in at 10:05".
            String MESSAGE = "Employee " + emp_name + " has " + day_type + " signed in at " + day_time;

            // BigTextStyle lets the expanded notification show the whole sentence instead of one
            // cut-off line.
            Notification notification = new NotificationCompat.Builder(this)
                    .setTicker(MESSAGE)
                    .setSmallIcon(android.R.drawable.ic_menu_compass)
                    .setContentTitle("Attendance Notification")
                    .setContentText(MESSAGE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(MESSAGE))
                    .setContentIntent(pendingintent)
                    .setAutoCancel(true).build();

            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // Id 0 is shared with the sign-out branch and with showNotification, so each
            // attendance notice replaces the previous one or a pending-leads notice, and only the
            // last event of a reply stays visible.
            notificationManager.notify(0, notification);
        } else if (sign_type.equalsIgnoreCase("sign_out")) {
            // Same sentence pattern as sign-in, with "signed out" in place of "signed in".
            String MESSAGE = "Employee " + emp_name + " has " + day_type + " signed out at " + day_time;

            Notification notification = new NotificationCompat.Builder(this)
                    .setTicker(MESSAGE)
                    .setSmallIcon(android.R.drawable.ic_menu_compass)
                    .setContentTitle("Attendance Notification")
                    .setContentText(MESSAGE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(MESSAGE))
                    .setContentIntent(pendingintent)
                    .setAutoCancel(true).build();


            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(0, notification);
        }
    }


    /**
     * Uploads the device position together with org and employee ids; it is not called from
     * onStart.
     */
    private void callJsonForLocationUpdate() {

        Log.d("location url", Config.location_update);

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.location_update, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response frm backgrnd", "" + response);

                try {

                    // This endpoint's reply is read as a JSON array, and only its first object's
                    // error_code and message are used; an empty array throws and is caught below.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject object = jsonArray.getJSONObject(0);
                    int error_code = object.getInt("error_code");
                    if (error_code == 100) {

                        String msg = object.getString("message");
                        Log.d("location bg service", msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d("error",error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                // Coordinates come from locModel, which onStart replaces with a new instance on
                // every start.
                params.put("Longitude", locModel.getStrLong());
                params.put("Latitude", locModel.getLat());
                // location_from is read from GPSTrackerForApp's static field when Volley builds
                // the body, not when this method runs.
                params.put("location_from", GPSTrackerForApp.LocationFrom);
                params.put("entry_time", strShift1From);
                Log.d("parameter of bg", ":" + params);
                return params;
            }
        };
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Builds a pending-leads summary from up to twelve attribute slots per entry and posts it as
     * one notification; it is not called from onStart.
     */
    private void NotificationUpdate() {

        Log.d("bg json notification : ", Config.notification_update);

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.notification_update, new Response.Listener<String>() {
            @Override

            public void onResponse(String response) {

                Log.d("response frm backgrnd", "" + response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {

                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);

                        List<Attributes> AttrLabels;
                        AttrLabels = new ArrayList<>();
                        strNotification = "";

                        // Each entry adds one line per non-empty slot, so two entries with three
                        // filled slots each give six lines in one notification.
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Attributes attr = new Attributes();

                            // getString throws if the Attr key is missing, which ends the loop and
                            // posts nothing for that reply; an empty value only skips the slot,
                            // and the label is read only for filled slots.
                            if (!jsonObject1.getString("Attr1").isEmpty()) {

                                attr1_label = jsonObject1.getString("Attr1_label");
                                attr1 = jsonObject1.getString("Attr1");
                                Log.d("attr", attr1);

                                // Each line is prefixed with a newline; with Attr1_label "Calls"
                                // and Attr1 "3" this appends a newline and then "Calls - 3", and
                                // the leading newline is trimmed before posting.
                                strNotification = strNotification + "\n" + attr1_label + " - " + attr1;
                            }

                            if (!jsonObject1.getString("Attr2").isEmpty()) {

                                attr2_label = jsonObject1.getString("Attr2_label");
                                attr2 = jsonObject1.getString("Attr2");
                                Log.d("attr", attr2);

                                strNotification = strNotification + "\n" + attr2_label + " - " + attr2;
                            }

                            if (!jsonObject1.getString("Attr3").isEmpty()) {

                                attr3_label = jsonObject1.getString("Attr3_label");
                                attr3 = jsonObject1.getString("Attr3");
                                Log.d("attr", attr3);

                                strNotification = strNotification + "\n" + attr3_label + " - " + attr3;
                            }

                            if (!jsonObject1.getString("Attr4").isEmpty()) {

                                attr4_label = jsonObject1.getString("Attr4_label");
                                attr4 = jsonObject1.getString("Attr4");
                                Log.d("attr", attr4);

                                strNotification = strNotification + "\n" + attr4_label + " - " + attr4;
                            }

                            if (!jsonObject1.getString("Attr5").isEmpty()) {

                                attr5_label = jsonObject1.getString("Attr5_label");
                                attr5 = jsonObject1.getString("Attr5");
                                Log.d("attr", attr5);

                                strNotification = strNotification + "\n" + attr5_label + " - " + attr5;
                            }

                            if (!jsonObject1.getString("Attr6").isEmpty()) {

                                attr6_label = jsonObject1.getString("Attr6_label");
                                attr6 = jsonObject1.getString("Attr6");
                                Log.d("attr", attr6);

                                strNotification = strNotification + "\n" + attr6_label + " - " + attr6;
                            }

                            if (!jsonObject1.getString("Attr7").isEmpty()) {

                                attr7_label = jsonObject1.getString("Attr7_label");
                                attr7 = jsonObject1.getString("Attr7");
                                Log.d("attr", attr7);

                                strNotification = strNotification + "\n" + attr7_label + " - " + attr7;
                            }

                            if (!jsonObject1.getString("Attr8").isEmpty()) {

                                attr8_label = jsonObject1.getString("Attr8_label");
                                attr8 = jsonObject1.getString("Attr8");
                                Log.d("attr", attr8);

                                strNotification = strNotification + "\n" + attr8_label + " - " + attr8;
                            }

                            if (!jsonObject1.getString("Attr9").isEmpty()) {

                                attr9_label = jsonObject1.getString("Attr9_label");
                                attr9 = jsonObject1.getString("Attr9");
                                Log.d("attr", attr9);

                                strNotification = strNotification + "\n" + attr9_label +" - "+ attr9;
                            }

                            if (!jsonObject1.getString("Attr10").isEmpty()) {

                                attr10_label = jsonObject1.getString("Attr10_label");
                                attr10 = jsonObject1.getString("Attr10");
                                Log.d("attr", attr10);

                                strNotification = strNotification + "\n" + attr10_label + " - " + attr10;
                            }

                            if (!jsonObject1.getString("Attr11").isEmpty()) {

                                attr11_label = jsonObject1.getString("Attr11_label");
                                attr11 = jsonObject1.getString("Attr11");
                                Log.d("attr", attr11);

                                strNotification = strNotification + "\n" + attr11_label + " - " + attr11;
                            }

                            if (!jsonObject1.getString("Attr12").isEmpty()) {

                                attr12_label = jsonObject1.getString("Attr12_label");
                                attr12 = jsonObject1.getString("Attr12");
                                Log.d("attr", attr12);

                                strNotification = strNotification + "\n" + attr12_label + " - " + attr12;
                            }

                        }

                        // Posted once after the loop, with the text built from all entries of the
                        // response, unless none had a filled attribute.
                        if (!strNotification.isEmpty()) {
                            // trim also removes trailing whitespace at the end of the last value.
                            showNotification(strNotification.trim());
                        }
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Log.d("error",error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams()
            {
                // Same two ids as the other requests; which leads count as pending is decided on
                // the server.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                Log.d("parameter", ":" + params);
                return params;
            }
        };
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);

    }

    /**
     * Builds a dialog offering to open the system location settings; Cancel only closes it.
     */
    public void showSettingsAlert()
    {
        AlertDialog.Builder objAlert = new AlertDialog.Builder(this);

        objAlert.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.Please Enable Location to use this app")
                .setPositiveButton("Location Settings",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        // Opens the platform's location source settings screen.
                        Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                        startActivity(myIntent);

                    }
                })

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    }
                });
        objAlert.show();

    }


    @Override
    public void onDestroy() {
    }


    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("MESSAGE ", " SERVICE UNBIND");
        return super.onUnbind(intent);
    }


    /**
     * Empty body; nothing in this class calls it.
     */
    void stopRepeatingTask() {
    }


    /**
     * Posts the pending-leads text under title "Pending Leads", opening MainActivity with From set
     * to notifyFrag when tapped; id 0 is shared with the attendance notices, so each replaces the
     * other.
     */
    public void showNotification(String MESSAGE) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("From", "notifyFrag");
        // Same request code and flags as in showNotification1, but the MainActivity target keeps
        // the two PendingIntents distinct.
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, 0);

        Notification notification = new NotificationCompat.Builder(this)
                .setTicker(MESSAGE)
                .setSmallIcon(android.R.drawable.ic_menu_compass)
                .setContentTitle("Pending Leads")
                .setContentText(MESSAGE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(MESSAGE))
                .setContentIntent(pendingintent)
                .setAutoCancel(true).build();


        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);

    }

    /**
     * Debug helper that logs the given text under a fixed tag.
     */
    public void showlog(String log) {
        Log.d("Back notification ", log);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
