/*
 * Each run rebuilds its state: a PrefManager, an empty LocModel and the entry time, then a
 * GPSTrackerForApp whose fix fills the LocModel. When the fix is sent, a Volley POST is queued.
 * Its getParams reads those instance fields, and the tracker's static LocationFrom, when the
 * request body is built. The reply is read as a JSON array whose first object carries error_code
 * and message. Rescheduling follows on every path, fix or no fix.
 */
package com.garnovex.salesgenericversion.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.LocModel;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Job 1: on each run takes a GPS fix and, when the stored policy is 1, sends it to the server, then
 * schedules its own next run.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class BackNotification extends JobService {
    /**
     * Reassigned at the start of each run; the queued request reads them later, when it builds its
     * parameters.
     */
    PrefManager pref;
    LocModel locModel;
    String strShift1From;

    @Override
    public boolean onStartJob(JobParameters params) {
        pref = new PrefManager(this);
        locModel = new LocModel();
        final Calendar c = Calendar.getInstance();
        // Hour and minute are joined without zero padding: 9:05 becomes "9:5" and 14:30 becomes
        // "14:30".
        strShift1From = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);

        GPSTrackerForApp gpsTracker = new GPSTrackerForApp(this);
        // A value of exactly 0.0 on either axis counts as no fix: nothing is sent.
        if (gpsTracker.canGetLocation && gpsTracker.getLatitude() != 0.0 && gpsTracker.getLongitude() != 0.0) {
            locModel.setLat(String.valueOf(gpsTracker.getLatitude()));
            locModel.setStrLong(String.valueOf(gpsTracker.getLongitude()));
            // With any other policy the fix is still stored in locModel, but no request is made.
            if (pref.getPolicy() == 1) {
                callJsonForLocationUpdate();
            }
        }
        // Called on every path, so a missing fix or a policy other than 1 still keeps the chain of
        // runs going.
        startJobAgain();
        return true;
    }

    private void callJsonForLocationUpdate() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.LOCATIONUPDATEBG, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // An empty array, a reply that is not a JSON array, or a missing error_code
                    // throws JSONException, which is only printed.
                    JSONObject jsonObject = new JSONArray(response).getJSONObject(0);
                    if (jsonObject.getInt("error_code") == 100) {
                        Log.d("location bg service", jsonObject.getString("message"));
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
                // Set by the tracker built in onStartJob, since a request is only queued after
                // that tracker found an enabled provider.
                params.put("location_from", GPSTrackerForApp.LocationFrom);
                params.put("entry_time", strShift1From);
                Log.d("parameter of bg", ":" + params);
                return params;
            }
        };

        strReq.setShouldCache(false);
        // Each attempt waits 5000 ms, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Schedules the next run as job id 1, 15 minutes later, on any network. The same id replaces
     * the pending job.
     */
    private void startJobAgain() {
        JobScheduler scheduler = (JobScheduler) getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
        ComponentName componentName = new ComponentName(getApplicationContext(), BackNotification.class);
        // 15 * 60 * 1000 = 900000 ms is a minimum delay; the system may run the job later.
        JobInfo info = new JobInfo.Builder(1, componentName)
                .setMinimumLatency(15 * 60 * 1000)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .setRequiresCharging(false)
                .build();
        scheduler.schedule(info);
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning true asks JobScheduler to reschedule the job if it is stopped before it
        // finishes.
        return true;
    }
}
