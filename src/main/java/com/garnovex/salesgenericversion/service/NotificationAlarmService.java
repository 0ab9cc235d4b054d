/*
 * Each time the service is started, it asks the server for pending lead details and, when a
 * location fix is available, reports the device position. onStart records the start time, queues
 * NotificationUpdate, then reads a GPSTrackerForApp fix and calls callJsonForLocationUpdate when
 * both coordinates are nonzero and the policy setting is 1. Both requests go through the
 * application's Volley queue. NotificationUpdate merges non-empty attributes into one "Pending
 * Leads" notification, and getAttendanceNotification posts attendance notifications, all under the
 * same id SERVICE_ID.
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.garnovex.salesgenericversion.MainActivity;
import com.garnovex.salesgenericversion.OwnerActivity;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.Attributes;
import com.garnovex.salesgenericversion.model.LocModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAlarmService extends Service {

    /**
     * This notification id is shared by showNotification and showNotification1, so a new
     * pending-leads or attendance notification replaces whichever of them is showing.
     */
    public static final int SERVICE_ID = 0;
    private Timer timer;
    private TimerTask timerTask;
    public int counter = 0;
    int mNotificationId = 1;
    PrefManager pref;

    long oldTime = 0;
    public static String MY_ACTION = "my_action";
    JobParameters params;
    Context context;
    private ComponentName componentName;
    private JobScheduler jobScheduler;
    JobInfo jobInfo;
    LocModel locModel;
    /**
     * The wall-clock hour (0 to 23) and minute of the latest start, combined into strShift1From.
     */
    public int mHour;
    public int mMinute;
    /**
     * Time of the latest start as hour:minute with no zero padding, so 9:05 becomes "9:5"; it is
     * sent as entry_time with the location update.
     */
    String strShift1From;
    /**
     * Holds the accumulated "label - value" lines of the current notification reply; it is reset
     * at the start of each successful parse.
     */
    String strNotification = "";
    /**
     * The last non-empty label seen for each of the twelve attribute slots. These keep their
     * values across entries and replies and are read only to build strNotification and for
     * logging.
     */
    private String attr1_label = "", attr2_label = "",
            attr3_label = "", attr4_label = "",
            attr5_label = "", attr6_label = "",
            attr7_label = "", attr8_label = "",
            attr9_label = "", attr10_label = "",
            attr11_label = "", attr12_label = "";

    /**
     * The matching last non-empty value for each attribute slot, kept in the same way as the
     * labels above.
     */
    private String attr1 = "", attr2 = "",
            attr3 = "", attr4 = "",
            attr5 = "", attr6 = "",
            attr7 = "", attr8 = "",
            attr9 = "", attr10 = "",
            attr11 = "", attr12 = "";

    /**
     * String forms of the latest nonzero fix, copied into locModel for the location request.
     */
    private String strbLat = "", strbLong = "";

    public NotificationAlarmService() {
    }

    /**
     * Returning null means clients cannot bind, so the service works only through start requests.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The default onStartCommand calls this on the main thread for each start request. Fields are
     * set again on every call, including a new LocModel, so each start reports its own fix and
     * time.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        pref = new PrefManager(this);
        params = params;
        context = getApplicationContext();
        locModel = new LocModel();
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        strShift1From = mHour + ":" + mMinute;
        Log.d("entry time", strShift1From);
        // The request is queued asynchronously, so the location read below does not wait for it;
        // its reply arrives later in the Volley listener.
        NotificationUpdate();

        GPSTrackerForApp gpsTracker = new GPSTrackerForApp(NotificationAlarmService.this);
        // A latitude or longitude of exactly 0.0 counts as no fix, and then nothing is sent.
        if (gpsTracker.canGetLocation) {

            double dbLat, dbLong;

            dbLat = gpsTracker.getLatitude();
            dbLong = gpsTracker.getLongitude();

            if (dbLat != 0.0) {
                if (dbLong != 0.0) {

                    strbLat = String.valueOf(dbLat);
                    strbLong = String.valueOf(dbLong);

                    locModel.setLat(strbLat);
                    locModel.setStrLong(strbLong);
                    Log.e("lat frm service", strbLat);
                    Log.e("long frm service", strbLong);
                    // The location is sent only when the policy setting equals 1; otherwise the
                    // fix stays in the fields.
                    if (pref.getPolicy() == 1) {
                        callJsonForLocationUpdate();
                    }
                }
            }
        }
    }


    /**
     * Posts the org and employee ids to the attendance endpoint and shows a notification for each
     * entry in the reply. It uses its own new RequestQueue instead of the application queue.
     */
    private void getAttendanceNotification() {
        Log.d("emp attendance url : ", Config.notification_attendance);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.notification_attendance,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.d("response of emp attendance url", response);

                        String emp_name, notification_type, day_end_type, day_end_time, day_start_type, day_start_time;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int error_code = jsonObject.getInt("error_code");
                            // Only error_code 100 is handled. Any other code, a missing key or
                            // malformed JSON produces no further notification, and the
                            // JSONException is printed.
                            if (error_code == 100) {
                                String data = jsonObject.getString("data");
                                // data is read with getString and parsed again, which works
                                // whether the server sends the array itself or the array as a JSON
                                // string.
                                JSONArray jsonArray = new JSONArray(data);

                                for (int i = 0; i <= jsonArray.length() - 1; i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    emp_name = jsonObject1.getString("emp_name");
                                    notification_type = jsonObject1.getString("notification_type");

                                    // sign_out entries read the day_start fields and sign_in
                                    // entries the day_end fields, and other types are ignored.
                                    // Every call uses SERVICE_ID, so only the last entry's
                                    // notification stays visible.
                                    if (notification_type.equalsIgnoreCase("sign_out")) {
                                        day_start_type = jsonObject1.getString("day_start_type");
                                        day_start_time = jsonObject1.getString("day_start_time");
                                        showNotification1("sign_out",emp_name,day_start_type,day_start_time);
                                    } else if (notification_type.equalsIgnoreCase("sign_in")) {
                                        day_end_type = jsonObject1.getString("day_end_type");
                                        day_end_time = jsonObject1.getString("day_end_time");
                                        showNotification1("sign_in",emp_name,day_end_type,day_end_time);
                                    }


                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                Log.d("param my visit", params.toString());
                return params;
            }

        };

        RequestQueue requestQueue = Volley.newRequestQueue(NotificationAlarmService.this);
        requestQueue.add(stringRequest);
        // Each attempt times out after 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

    /**
     * Builds "Employee <name> has <type> signed in at <time>", or the signed-out form, and shows
     * it in big-text style so long text is not cut off. Tapping opens OwnerActivity with From set
     * to notifyFrag. A sign_type other than sign_in or sign_out posts nothing.
     */
    private void showNotification1(String sign_type, String emp_name, String day_type,
                                   String day_time) {
        Intent intent = new Intent(this, OwnerActivity.class);
        intent.putExtra("From", "notifyFrag");
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
                intent, 0);


        String MESSAGE = "";
        if (sign_type.equalsIgnoreCase("sign_in")) {

            MESSAGE = "Employee " + emp_name + " has " + day_type + " signed in at " + day_time;
            Notification notification = new NotificationCompat.Builder(this)
                    .setTicker(MESSAGE)
                    .setSmallIcon(android.R.drawable.ic_menu_compass)
                    .setContentTitle("Attendance Notification")
                    .setContentText(MESSAGE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(MESSAGE))
                    .setContentIntent(pendingintent)
                    .setAutoCancel(true).build();

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(SERVICE_ID, notification);
        } else if (sign_type.equalsIgnoreCase("sign_out")) {

            MESSAGE = "Employee " + emp_name + " has " + day_type + " signed out at " + day_time;
            Notification notification = new NotificationCompat.Builder(this)
                    .setTicker(MESSAGE)
                    .setSmallIcon(android.R.drawable.ic_menu_compass)
                    .setContentTitle("Attendance Notification")
                    .setContentText(MESSAGE)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(MESSAGE))
                    .setContentIntent(pendingintent)
                    .setAutoCancel(true).build();

            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(SERVICE_ID, notification);
        }
    }


    /**
     * Sends the stored fix, the start time and GPSTrackerForApp.LocationFrom along with the org
     * and employee ids. The reply is a JSON array whose first element holds error_code and
     * message. The message is only logged, and an empty array raises a JSONException that is
     * caught.
     */
    private void callJsonForLocationUpdate() {

        Log.d("location url", Config.location_update);

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.location_update, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response frm backgrnd", "" + response);

                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {

                        String msg = jsonObject.getString("message");

                        Log.d("location bg service", msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("error", error.toString());


            }
        }) {


            @Override
            protected Map<String, String> getParams() {

                // Volley calls this when it builds the request body, so it reads locModel and
                // strShift1From as they are at that moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("Longitude", locModel.getStrLong());
                params.put("Latitude", locModel.getLat());
                params.put("location_from", GPSTrackerForApp.LocationFrom);
                params.put("entry_time", strShift1From);

                Log.d("parameter of bg", ":" + params);
                return params;
            }

        };
        // Caching is off, so every start reaches the server and no stored reply is reused.
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Posts the org and employee ids to the notification endpoint and turns a reply with
     * error_code 100 into a single Pending Leads notification.
     */
    private void NotificationUpdate() {
        Log.d("bg json notification : ", Config.notification_update);

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.notification_update, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response frm backgrnd", "" + response);

                try {

                    //creating json objects from response data
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {

                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        List<Attributes> mattr_list = new ArrayList<>();
                        // Reset here, so lines from an earlier reply never carry into this one.
                        strNotification = "";

                        // Each entry must contain the keys Attr1 to Attr12, and a label key is
                        // read only when its value is non-empty. A missing key makes getString
                        // throw, which ends the parse before any notification is posted. Example:
                        // Attr1_label Lead with Attr1 Demo, plus Attr3_label Stage with Attr3
                        // Visit, and other values empty, adds "\nLead - Demo\nStage - Visit".
                        for (int i = 0; i <= jsonArray.length() - 1; i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            Attributes mattr_lables = new Attributes();

                            if (!jsonObject1.getString("Attr1").isEmpty()) {
                                attr1_label = jsonObject1.getString("Attr1_label");
                                attr1 = jsonObject1.getString("Attr1");
                                Log.d("attr", attr1);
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
                                strNotification = strNotification + "\n" + attr9_label + " - " + attr9;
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

                        // One notification covers all entries of this reply. It is not posted
                        // when every attribute was empty.
                        if (!strNotification.isEmpty()) {
                            // trim drops the leading newline of the first line, so the example
                            // above shows as "Lead - Demo" then "Stage - Visit" on two lines.
                            showNotification(strNotification.trim());
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("error", error.toString());

            }
        }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());

                Log.d("parameter", ":" + params);
                return params;
            }

        };
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Shows a dialog whose positive button opens the system location settings screen; Cancel only
     * dismisses it.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.Please Enable Location to " +
                        "use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        dialog.show();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("MESSAGE ", " SERVICE UNBIND");
        return super.onUnbind(intent);
    }

    void stopRepeatingTask() {

    }

    /**
     * Shows the merged pending-leads text in big-text style so every line appears when expanded,
     * and tapping opens MainActivity with From set to notifyFrag. Request code 0 with no flags
     * returns any matching PendingIntent that already exists, and its extra is the same constant
     * every time.
     */
    public void showNotification(String MESSAGE) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("From", "notifyFrag");
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
                intent, 0);
        Notification notification = new NotificationCompat.Builder(this)
                .setTicker(MESSAGE)
                .setSmallIcon(android.R.drawable.ic_menu_compass)
                .setContentTitle("Pending Leads")
                .setContentText(MESSAGE)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(MESSAGE))
                .setContentIntent(pendingintent).setAutoCancel(true).build();
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(SERVICE_ID, notification);
    }

    public void showlog(String log) {
        Log.d("Back notification ",log);
    }

    /**
     * Keeps the default behaviour when the user swipes the app away from the recent tasks list.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }
}
