/*
 * Runs as a JobScheduler job that polls a server and turns the replies into status-bar
 * notifications. onStartJob posts a request for the employee's HR notices and one for pending-lead
 * attribute summaries. When the saved owner type is "owner" it also requests attendance sign-in
 * and sign-out events. Each request is a Volley POST carrying org and employee ids from
 * PrefManager. The response callbacks parse JSON and post notifications under fixed ids, so a
 * newer one replaces an older one of the same kind. They then call startJobAgain, which schedules
 * this same job to run again after at least a minute, and each HR notice shown is reported back as
 * delivered through a second request.
 */
package com.garnovex.salesgenericversion.service;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.LeadsDetails;
import com.garnovex.salesgenericversion.MainActivity;
import com.garnovex.salesgenericversion.NotificationActivity;
import com.garnovex.salesgenericversion.OwnerActivity;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.Attributes;
import com.garnovex.salesgenericversion.model.LocModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JobService and JobScheduler exist from API 21. The instance fields carry state from onStartJob
 * into the request callbacks and getParams bodies, which run after onStartJob has returned.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BackNotification_HR_Attendance extends JobService {
    JobParameters params;
    /**
     * Set at the start of each run. pref supplies the org and employee ids that every getParams
     * reads when Volley builds the request body.
     */
    PrefManager pref;
    Context context;

    public static String MY_ACTION = "my_action";
    public int mHour, mMinute;
    /**
     * NotificationUpdate rewrites strProductId for each lead row and passes it to the Pending
     * Leads notification. callJsonForLocationUpdate sends strShift1From as entry_time.
     */
    String strProductId = "", strShift1From;


    /**
     * Text of the Pending Leads notification. NotificationUpdate rebuilds it with one "label -
     * value" line per non-empty attribute.
     */
    String strNotification = "";
    int n_id = 1;
    /**
     * Label and value pairs for the twelve attribute slots. NotificationUpdate overwrites a slot
     * only when that row's value is non-empty, so each slot keeps the last non-empty pair this
     * instance has seen.
     */
    private String attr1_label = "", attr2_label = "", attr3_label = "", attr4_label = "", attr5_label = "", attr6_label = "",
            attr7_label = "", attr8_label = "", attr9_label = "", attr10_label = "", attr11_label = "", attr12_label = "";
    private String attr1 = "";
    private String attr2 = "";
    private String attr3 = "";
    private String attr4 = "";
    private String attr5 = "";
    private String attr6 = "";
    private String attr7 = "";
    private String attr8 = "";
    private String attr9 = "";
    private String attr10 = "";
    private String attr11 = "";
    private String attr12 = "";

    private String strbLat = "", strbLong = "";

    /**
     * Created fresh on each run. callJsonForLocationUpdate reads its longitude and latitude
     * getters.
     */
    LocModel locModel;

    @Override
    public boolean onStartJob(JobParameters params) {
        // Context, pref and locModel must be set before any request is queued, because the
        // getParams overrides and callbacks read them later.
        this.params = params;
        context = getApplicationContext();
        pref = new PrefManager(this);
        locModel = new LocModel();

        // Fires the HR and lead requests, plus attendance for owners, without waiting for any of
        // them. Their callbacks run later, in any order, and each of them may reschedule the job.
        checkHRNotifications();
        // Compared case-insensitively, so "Owner" and "OWNER" also enable the attendance request.
        if (pref.getOwnerType().equalsIgnoreCase("owner")) {
            getAttendanceNotification();
        }

        NotificationUpdate();
        // Returning true tells JobScheduler that the work goes on after this method returns,
        // because the results arrive through Volley callbacks.
        return true;
    }


    /**
     * Posts a fixed sample notification that opens MainActivity. The Allow and Deny actions reuse
     * the same PendingIntent, so either button also just opens MainActivity.
     */
    private void TestNotification() {

        Intent intent = new Intent(this, MainActivity.class);

        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // The vibrate pattern alternates off and on durations in milliseconds: wait 0, buzz 100,
        // pause 200, buzz 300.
        Notification notification = new NotificationCompat.Builder(this)
                .setTicker("Notification FR")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle("Notification HR Title")
                .setContentText("Notification HR")
                .setContentIntent(pendingintent)
                .setAutoCancel(true)
                .setSound(sound)
                .setVibrate(new long[]{0, 100, 200, 300})
                .addAction(R.mipmap.ic_launcher_round, "Allow", pendingintent)
                .addAction(R.mipmap.ic_launcher_round, "Deny", pendingintent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Id 0 differs from the ids 1, 2 and 5 used elsewhere in this class, so this sample does
        // not replace the other notifications.
        notificationManager.notify(0, notification);


    }


    /**
     * Posts org_id, emp_id, from_date and to_date to the HR notification endpoint. Each unread
     * item in the reply becomes a notification plus a delivery report.
     */
    public void checkHRNotifications() {
        Log.d("Notification HR url", "" + Config.getHRNotification);
        final StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getHRNotification, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Rescheduling comes before parsing, so the next run is queued even if the body
                // below fails to parse. The error listener does the same, so this request keeps
                // the job chained on both success and failure.
                startJobAgain();
                Log.d("Notification HR response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // Only error_code 100 is handled. Any other code leaves the data array unread
                    // and shows nothing.
                    if (error_code == 100) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject objectData = jsonArray.getJSONObject(i);
                            int notification_id = objectData.getInt("notification_id");
                            String title = objectData.getString("title");
                            String message = objectData.getString("message");
                            int read_status = objectData.getInt("read_status");
                            // read_status 0 marks an unread item, and other values are skipped. A
                            // missing key throws and stops the loop, leaving the earlier items
                            // already shown and reported.
                            if (read_status == 0) {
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
                startJobAgain();
                Log.d("RESPONSE  - ", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                // Both dates are sent as empty strings.
                params.put("from_date", "");
                params.put("to_date", "");
                Log.d("Notification HR Param", " : " + params.toString());
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);


        // Timeout of 5000 ms, with Volley's default retry count and backoff multiplier. The other
        // requests use the same policy.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }


    /**
     * Every HR notice uses notification id 5, so each one replaces the previous. With three unread
     * items in a reply, only the third stays in the tray, yet sendDeliveryStatus runs three times.
     */
    private void showNotificationHR(int notification_id, String title, String message) {
        Intent intent = new Intent(this, NotificationActivity.class);
        // Request code 1 with flags 0 reuses any live PendingIntent for NotificationActivity with
        // that code unchanged.
        PendingIntent pendingintent = PendingIntent.getActivity(this, 1, intent, 0);
        Notification notification = new NotificationCompat.Builder(this)
                .setTicker(title)
                .setSmallIcon(android.R.drawable.ic_menu_compass)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingintent)
                .setAutoCancel(true).setGroup("Notifications")
                .setGroupSummary(true).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(5, notification);

        sendDeliveryStatus(notification_id);
    }


    /**
     * Reports one notice as delivered by posting its id with mode "delivered". Both listeners
     * reschedule the job and ignore the response body.
     */
    private void sendDeliveryStatus(final int notification_id) {
        Log.e("Sending delivery status", "True");
        final String url = "" + Config.setHRNotification;
        Log.d("Notification HR set url", "" + Config.setHRNotification);

        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                startJobAgain();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                startJobAgain();
                Log.d("volley response error ", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                // The id goes out with a leading space, so 42 is sent as " 42".
                params.put("notification_id", " " + notification_id);
                params.put("mode", "delivered");
                Log.d("Params is", " " + params.toString());
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);


        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(true);


    }

    /**
     * Fetches sign-in and sign-out events for the owner and passes each one to showNotification1.
     */
    private void getAttendanceNotification() {
        Log.d("emp attendance url : ", Config.notification_attendance);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.notification_attendance, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of emp attendance url", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {
                        // data is read as text and parsed again. For an array value, getString
                        // yields its JSON text, so an array and a string holding array JSON both
                        // work.
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String emp_name = jsonObject1.getString("emp_name");
                            String notification_type = jsonObject1.getString("notification_type");
                            // "sign_in" reads the day_start fields and "sign_out" the day_end
                            // fields. Any other notification_type is skipped. A missing field
                            // throws and ends the whole loop.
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
                    // Rescheduling happens after the loop whenever the body parses, whatever the
                    // error_code. A JSONException or a network error skips it here, though the HR
                    // request of the same run still reschedules.
                    startJobAgain();
                } catch (JSONException e) {
                    e.printStackTrace();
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
                Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                Log.d("param my visit", params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        stringRequest.setShouldCache(false);

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


    }

    /**
     * Builds "Employee <name> has <type> signed in|out at <time>". For example, emp_name E1,
     * day_type early and day_time 09:40 give "Employee E1 has early signed in at 09:40". A
     * sign_type other than the two handled ones builds nothing.
     */
    private void showNotification1(String sign_type, String emp_name, String day_type, String day_time) {

        String MESSAGE;
        // The extra From = notifyFrag travels to OwnerActivity. With request code 0 and flags 0, a
        // live matching PendingIntent is reused, and it carries the same extra.
        Intent intent = new Intent(this, OwnerActivity.class);
        intent.putExtra("From", "notifyFrag");
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, 0);
        if (sign_type.equalsIgnoreCase("sign_in")) {
            MESSAGE = "Employee " + emp_name + " has " + day_type + " signed in at " + day_time;
            Notification notification = new NotificationCompat.Builder(this)
                    .setTicker(MESSAGE)
                    .setSmallIcon(android.R.drawable.ic_menu_compass)
                    .setContentTitle("Attendance Notification")
                    .setContentText(MESSAGE)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(MESSAGE))
                    .setContentIntent(pendingintent)
                    .setAutoCancel(true).build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Sign-in and sign-out both post under id 1, so each event replaces the one before.
            // After a loop over five events, only the fifth is visible.
            notificationManager.notify(1, notification);

        } else if (sign_type.equalsIgnoreCase("sign_out")) {
            MESSAGE = "Employee " + emp_name + " has " + day_type + " signed out at " + day_time;
            Notification notification = new NotificationCompat.Builder(this)
                    .setTicker(MESSAGE)
                    .setSmallIcon(android.R.drawable.ic_menu_compass)
                    .setContentTitle("Attendance Notification")
                    .setContentText(MESSAGE)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(MESSAGE))
                    .setContentIntent(pendingintent)
                    .setAutoCancel(true).build();

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(1, notification);

        }
    }







    /**
     * Sends the longitude and latitude from locModel, the static GPSTrackerForApp.LocationFrom and
     * strShift1From to the location endpoint. Unlike the other handlers here, it expects a JSON
     * array whose first object carries error_code and message.
     */
    private void callJsonForLocationUpdate() {
        Log.d("location url", "" + Config.location_update);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.location_update, new Response.Listener<String>() {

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

                        // This request reschedules the job only on error_code 100. Other codes,
                        // parse errors and network errors do not reschedule from here.
                        startJobAgain();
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

        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Fetches pending-lead rows and merges them into a single "Pending Leads" notification.
     */
    private void NotificationUpdate() {
        Log.d("bg json notification : ", Config.notification_update);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.notification_update, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("response frm backgrnd", "" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);

                        ArrayList<Attributes> attributesList = new ArrayList<>();
                        strNotification = "";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Attributes attributes = new Attributes();
                            // strNotification starts empty for each response. After the loop
                            // strProductId holds the last row's product_id and strNotification the
                            // text of all rows.
                            strProductId = obj.getString("product_id");
                            Log.d("TAG", "" + strProductId);

                            // All twelve slots follow one pattern: if AttrN is non-empty, read
                            // AttrN_label and append a newline plus "label - value". For
                            // Attr1_label Stage, Attr1 New, Attr3_label Budget and Attr3 50, with
                            // the rest empty, the text becomes a newline, "Stage - New", a
                            // newline, "Budget - 50". A row lacking any AttrN key throws, so
                            // nothing is shown and this request does not reschedule.
                            if (!obj.getString("Attr1").isEmpty()) {
                                attr1_label = obj.getString("Attr1_label");
                                attr1 = obj.getString("Attr1");
                                Log.d("attr", attr1);
                                strNotification = strNotification + "\n" + (attr1_label + " - " + attr1);

                            }
                            if (!obj.getString("Attr2").isEmpty()) {
                                attr2_label = obj.getString("Attr2_label");
                                attr2 = obj.getString("Attr2");
                                Log.d("attr", attr2);
                                strNotification = strNotification + "\n" + (attr2_label + " - " + attr2);

                            }
                            if (!obj.getString("Attr3").isEmpty()) {
                                attr3_label = obj.getString("Attr3_label");
                                attr3 = obj.getString("Attr3");
                                Log.d("attr", attr3);
                                strNotification = strNotification + "\n" + (attr3_label + " - " + attr3);

                            }
                            if (!obj.getString("Attr4").isEmpty()) {
                                attr4_label = obj.getString("Attr4_label");
                                attr4 = obj.getString("Attr4");
                                Log.d("attr", attr4);
                                strNotification = strNotification + "\n" + (attr4_label + " - " + attr4);

                            }
                            if (!obj.getString("Attr5").isEmpty()) {
                                attr5_label = obj.getString("Attr5_label");
                                attr5 = obj.getString("Attr5");
                                Log.d("attr", attr5);
                                strNotification = strNotification + "\n" + (attr5_label + " - " + attr5);

                            }
                            if (!obj.getString("Attr6").isEmpty()) {
                                attr6_label = obj.getString("Attr6_label");
                                attr6 = obj.getString("Attr6");
                                Log.d("attr", attr6);
                                strNotification = strNotification + "\n" + (attr6_label + " - " + attr6);

                            }
                            if (!obj.getString("Attr7").isEmpty()) {
                                attr7_label = obj.getString("Attr7_label");
                                attr7 = obj.getString("Attr7");
                                Log.d("attr", attr7);
                                strNotification = strNotification + "\n" + (attr7_label + " - " + attr7);

                            }

                            if (!obj.getString("Attr8").isEmpty()) {
                                attr8_label = obj.getString("Attr8_label");
                                attr8 = obj.getString("Attr8");
                                Log.d("attr", attr8);
                                strNotification = strNotification + "\n" + (attr8_label + " - " + attr8);

                            }
                            if (!obj.getString("Attr9").isEmpty()) {
                                attr9_label = obj.getString("Attr9_label");
                                attr9 = obj.getString("Attr9");
                                Log.d("attr", attr9);
                                strNotification = strNotification + "\n" + (attr9_label + " - " + attr9);

                            }
                            if (!obj.getString("Attr10").isEmpty()) {
                                attr10_label = obj.getString("Attr10_label");
                                attr10 = obj.getString("Attr10");
                                Log.d("attr", attr10);
                                strNotification = strNotification + "\n" + (attr10_label + " - " + attr10);

                            }
                            if (!obj.getString("Attr11").isEmpty()) {
                                attr11_label = obj.getString("Attr11_label");
                                attr11 = obj.getString("Attr11");
                                Log.d("attr", attr11);
                                strNotification = strNotification + "\n" + (attr11_label + " - " + attr11);

                            }
                            if (!obj.getString("Attr12").isEmpty()) {
                                attr12_label = obj.getString("Attr12_label");
                                attr12 = obj.getString("Attr12");
                                Log.d("attr", attr12);
                                strNotification = strNotification + "\n" + (attr12_label + " - " + attr12);

                            }


                        }
                        // One notification is shown per response, not one per row, and none when
                        // no row has a filled attribute.
                        if (!strNotification.isEmpty()) {
                            // trim removes the newline that starts the first appended line, so the
                            // notification text begins with a label.
                            showNotification(strNotification.trim(), strProductId);
                        }
                        Log.d("TAG strProductId", "" + strProductId);
                        // Rescheduling here depends only on error_code 100. A reply whose rows
                        // have no filled attribute still reschedules.
                        startJobAgain();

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
            /**
             * Passing user parameters to our server
             */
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
     * Builds a two-button dialog. The positive button opens the system location settings screen,
     * and Cancel closes the dialog with no further action.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Enable Location")
                .setMessage("Your Locations Settings is set to 'Off'.Please Enable Location to use this app")
                .setPositiveButton("Location Settings", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(myIntent);
                    }
                });

        dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
            }
        });
        dialog.show();
    }


    @Override
    public void onDestroy() {

    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Only logs, then returns the base class result.
        Log.d("MESSAGE ", " SERVICE UNBIND");

        return super.onUnbind(intent);
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // Returning true asks JobScheduler to reschedule this job under its backoff policy when
        // the system stops it before it finishes.
        Log.d("TestService", "System calling to stop the job here");
        return true;
    }


    /**
     * Posts the merged lead text under id 2, replacing any earlier Pending Leads notification.
     * Tapping it opens LeadsDetails with call_from "bg" and the given product_id.
     */
    public void showNotification(String MESSAGE, String product_id) {
        Log.d("TAG show", "" + product_id);
        Intent intent = new Intent(this, LeadsDetails.class);
        intent.putExtra("call_from", "bg");
        intent.putExtra("product_id", product_id);
        // Extras do not count when matching PendingIntents, so FLAG_UPDATE_CURRENT puts this
        // product_id into a live earlier one for LeadsDetails and request code 0.
        PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new NotificationCompat.Builder(this)
                .setTicker(MESSAGE)
                .setSmallIcon(android.R.drawable.ic_menu_compass)
                .setContentTitle("Pending Leads")
                .setContentText(MESSAGE)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(MESSAGE))
                .setContentIntent(pendingintent)
                .setAutoCancel(true).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.notify(2, notification);

    }

    /**
     * Schedules job id 2 for this class to run at least 60000 ms (one minute) after the call, on
     * any network, with charging not required. Scheduling an id that is already pending replaces
     * that job, so the several calls one run makes leave a single pending job, timed from the last
     * call.
     */
    private void startJobAgain() {

        Log.e("Calling Start Job", " Again");
        // JobScheduler exists from API 21, where ProductDetailsActivity and OwnerActivity start
        // this job, so it repeats there too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("JOB STARTED", "STARTED");


            JobScheduler jobScheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);


            ComponentName componentName = new ComponentName(getApplicationContext(), BackNotification_HR_Attendance.class);
            JobScheduler scheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            JobInfo info = new JobInfo.Builder(2, componentName)
                    .setMinimumLatency(60000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(false)
                    .build();
            scheduler.schedule(info);
            showlog(" background task started again");
        }

    }

    public void showlog(String log) {
        Log.d("Back notification ", log);
    }


}
