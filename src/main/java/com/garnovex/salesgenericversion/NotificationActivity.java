/*
 * Shows the signed-in user's notifications for a chosen date range and clears the pending system
 * notification with id 5. Two date pickers fill the display labels and the yyyy-M-d strings
 * strFrom and strTo. The search icon checks the range before calling fetchCustomData. onCreate
 * also calls fetchCustomData once with both strings empty. A response with error_code 100 is
 * turned by showListView and prepareData into NotificationModel rows for the RecyclerView.
 */
package com.garnovex.salesgenericversion;

import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.salesgenericversion.adapter.NotificationAdapter;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.NotificationModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    ImageView imgfromDate, imgToDate, imgSearch;
    TextView txtFromDate, txtToDate;
    /**
     * Both start empty, and the search check treats an empty or short value as "not chosen". Each
     * picker overwrites its own field.
     */
    String strFrom = "", strTo = "";
    PrefManager pref;
    View view;
    private Button btnChangeDate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        // Root layout that the Snackbar messages are anchored to.
        view = findViewById(R.id.rlNA);
        pref = new PrefManager(this);

         imgfromDate = findViewById(R.id.imgFromDate);
         imgToDate = findViewById(R.id.imgToDate);
         imgSearch = findViewById(R.id.imgSearch);

         txtFromDate = findViewById(R.id.txtFromDate);
         txtToDate = findViewById(R.id.txtToDate);

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());

        ImageView ivToolbarLogo = toolbar.findViewById(R.id.ivToolbarOrgLogo);

        setSupportActionBar(toolbar);

        ImageView ivBg = findViewById(R.id.bgimg);
        // The logo falls back to emp_logo_round and the background to fre when loading fails. Both
        // options cache on disk with DiskCacheStrategy.ALL.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.emp_logo_round);
        RequestOptions requestOptions1 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.fre);

        // The background and logo sources come from PrefManager, so they reflect whatever was last
        // stored there.
        Glide.with(this)
                .load(pref.getBgImage())
                .apply(requestOptions1)
                .into(ivBg);

        Glide.with(this)
                .load(pref.getOrgLogo())
                .apply(requestOptions.circleCrop())
                .into(ivToolbarLogo);

        imgfromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on today's date and cannot go past today.
                final Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                DatePickerDialog picker = new DatePickerDialog(NotificationActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months start at 0, so month index 2 is shown and stored
                            // as 3. Day and month are not zero-padded, giving strings such as
                            // "5/3/…" for display and "…-3-5" for the request.
                            txtFromDate.setText(day + "/" + (month + 1) + "/" + year);
                            strFrom = year + "-" + (month + 1) + "-" + day;
                    }
                }, year, month, day);
                // no dates after today
                picker.getDatePicker().setMaxDate(new Date().getTime());
                picker.show();
            }
        });

        imgToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                DatePickerDialog picker = new DatePickerDialog(NotificationActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                            txtToDate.setText(day + "/" + (month + 1) + "/" + year);
                            strTo = year + "-" + (month + 1) + "-" + day;
                    }
                }, year, month, day);
                // no dates after today
                picker.getDatePicker().setMaxDate(new Date().getTime());
                picker.show();
            }
        });
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips the search until both dates have been picked. An empty string has length
                // 0, which fails the length > 3 test.
                if (strFrom != null && strTo != null && strFrom.length() > 3 && strTo.length() > 3) {
                    try {
                        // The non-lenient-default SimpleDateFormat accepts the unpadded "…-3-5"
                        // form because single digits match the MM and dd fields when parsing.
                        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date toDate = myFormat.parse(strTo);
                        Date fromDate = myFormat.parse(strFrom);

                        // If the end date is before the start date, a Snackbar is shown and no
                        // request is sent. Otherwise the fetch runs.
                        if (toDate.before(fromDate) || fromDate.after(fromDate)) {
                            Snackbar.make(NotificationActivity.this.view, "Please select date", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                            Log.e("toDate", toDate.toString());
                            Log.e("fromDate", fromDate.toString());
                        } else
                            fetchCustomData(fromDate.toString(), toDate.toString());

                    } catch (Exception ex) {
                        Log.e("Date Conversion", "  Exception" + ex.toString());
                    }
                }
            }
        });
        // Initial load with both dates still empty. getParams then sends empty from_date and
        // to_date values.
        fetchCustomData(strFrom, strTo);
        clearNotification();
    }

    /**
     * Cancels only the notification posted with id 5. Other ids are left in place.
     */
    public void clearNotification(){
        NotificationManager nMgr1 = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr1.cancel(5);
    }

    // Posts the selected date range (taken from strFrom/strTo) and shows the result list
    private void fetchCustomData(final String from, final String to) {
        Log.d("Notification HR url", Config.getHRNotification+"");
        // POST to the HR notification endpoint. The response is parsed on Volley's callback, and
        // the list is rebuilt on each success.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.getHRNotification, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Notification HR response", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // 100 means data is present. 101 means nothing matched. Any other code leaves
                    // the screen unchanged without a message.
                    if (error_code == 100) {
                        showListView(jsonObject);
                    }else if (error_code == 101) {
                        Snackbar.make(view, "No data found", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).setAction("Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping "Okay" restarts the activity, so both dates reset to
                                // empty and the empty-range load runs again.
                                recreate();
                            }
                        }).show();
                    }

                } catch (JSONException ex) {
                    Log.e("Json Exception", " " + ex.toString());
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged. The user sees no message.
                Log.d("RESPONSE  - ", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // The body is built when Volley sends the request. It therefore carries the
                // strFrom and strTo values current at that moment, plus the org and employee ids
                // from PrefManager.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("from_date", strFrom);
                params.put("to_date", strTo);
                Log.d("Notification HR Params", " : " + params.toString());
                return params;
            }
        };
        // The request is queued first. Caching and the 5000 ms timeout are set on the same object
        // afterwards, using Volley's default retry count and backoff.
        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public void showListView(JSONObject jsonObjectData) {
        ArrayList<NotificationModel> dataList = prepareData(jsonObjectData);
        // Builds a new adapter and layout manager on each call, replacing any list shown before.
        // The content root view is handed to the adapter.
        NotificationAdapter adapter = new NotificationAdapter(dataList, this, getWindow().getDecorView().findViewById(android.R.id.content));
        RecyclerView recyclerView = findViewById(R.id.rvNotification);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Turns the "data" array into models in array order. read_status and notification_id must be
     * ints, and message, title and created_on must be strings.
     */
    private ArrayList<NotificationModel> prepareData(JSONObject jsonObjectData) {
        ArrayList<NotificationModel> dataLists = new ArrayList<>();

        try {
            JSONArray jsonArray = jsonObjectData.getJSONArray("data");
            for (int i = 0; i < jsonArray.length(); i++) {
                NotificationModel data = new NotificationModel();
                JSONObject objectData = jsonArray.getJSONObject(i);
                data.setReadStatus(objectData.getInt("read_status"));
                data.setNotificationMessage(objectData.getString("message"));
                data.setNotificationId(objectData.getInt("notification_id"));
                data.setNotificationTitle(objectData.getString("title"));
                data.setNotificationDate(objectData.getString("created_on"));
                dataLists.add(data);
            }
        } catch (JSONException e) {
            // A missing "data" key or a bad field stops parsing at that point. The rows read so
            // far are still returned, so the list may be partial or empty.
            e.printStackTrace();
        }
        return dataLists;
    }

    @Override
    public void onBackPressed() {
        // Opens ProductDetailsActivity instead of calling super. This activity is not finished and
        // stays on the back stack.
        startActivity(new Intent(this, ProductDetailsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

}
