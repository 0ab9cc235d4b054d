/*
 * Shows an owner the travel totals of one employee over a date range the owner picks. onCreate
 * brands the toolbar and background from PrefManager, wires the two date pickers and the search
 * button, then shows the shared loader and requests the employee list, which fills the spinner and
 * a name-to-id map. The date pickers only store strFromDate and strToDate. Search needs a selected
 * employee; it shows the loader again and posts the org id, the mapped employee id and both date
 * strings. The first element of the reply fills four total fields. Every response and error
 * handler dismisses pDialog, the one loader both requests share.
 */
package com.garnovex.salesgenericversion;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerTravelMeter extends AppCompatActivity {

    View view;
    PrefManager pref;
    TextView tvFromDate, tvToDate;
    LinearLayout llSearch, llFromDate, llToDate;
    TextView tv_total_km_travelled, tv_total_amount_paid, tv_total_amount_to_be_paid, tv_total_unpaid_km;
    ProgressDialog pDialog;
    /**
     * Today's year, zero-based month and day, set near the end of onCreate and used as the
     * starting date of both pickers; they are filled before any click can open a picker.
     */
    int mYear, mMonth, mDay;
    /**
     * Empty until a date is picked, and sent as they are, so a search with no date chosen posts
     * empty strings for date_from and date_to.
     */
    String strFromDate = "", strToDate = "";
    Calendar c;
    Spinner spEmpName;
    /**
     * Employee name to emp_id; a name that arrives twice is added to the list twice, but both
     * entries map to the id that came last.
     */
    private Map<String, String> mapEmpNameId;
    /**
     * Names in the order the server returned them, backing the spinner adapter so that each
     * spinner position shows one name.
     */
    private ArrayList<String> arrayListEmpName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_owner_travel_meter);

        view = findViewById(R.id.rlOTM);
        pref = new PrefManager(this);

        tvFromDate = findViewById(R.id.tvFromDate);
        tvToDate = findViewById(R.id.tvToDate);

        tv_total_km_travelled = findViewById(R.id.tvTotalkmTravelled);
        tv_total_amount_paid = findViewById(R.id.tvTotalAmountPaid);
        tv_total_amount_to_be_paid = findViewById(R.id.tvTotalAmountToBePaid);
        tv_total_unpaid_km = findViewById(R.id.tvTotalUnpaidKm);

        //------------------toolbar---------------------------------------------
        final Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());
        final ImageView ivToolbarLogo = toolbar.findViewById(R.id.ivToolbarOrgLogo);
        setSupportActionBar(toolbar);

        //------------------------bg image--------------------------------------------------------
        ImageView ivBg = findViewById(R.id.bgimg);

        // Logo options: Glide caches on disk and falls back to emp_logo_round if the logo fails to
        // load; circleCrop is added where the options are used.
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.emp_logo_round);

        // Background options, with fre as the image shown when the background fails to load.
        RequestOptions requestOptionsbg = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.fre);

        Glide.with(this)
                .load(pref.getBgImage())
                .apply(requestOptionsbg)
                .into(ivBg);

        //----------------------org logo---------------------------------------------------------
        Glide.with(this)
                .load(pref.getOrgLogo())
                .apply(requestOptions.circleCrop())
                .into(ivToolbarLogo);

        spEmpName = findViewById(R.id.spEmpName);
        mapEmpNameId = new HashMap<String, String>();
        arrayListEmpName = new ArrayList<String>();

        llFromDate = findViewById(R.id.llFromDate);
        llToDate = findViewById(R.id.llToDate);

        llSearch = findViewById(R.id.llSearch);

        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not on the last date picked.
                DatePickerDialog datePickerDialog = new DatePickerDialog(OwnerTravelMeter.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based and nothing is zero-padded, so month
                                // index 2 with day 5 stores "-3-5" after the year here and shows
                                // "5-3-" before the year on screen.
                                strFromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                tvFromDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // No future dates can be picked; no minimum is set, so the from date may fall
                // after the to date.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();

            }
        });

        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(OwnerTravelMeter.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Same format as the from date: year-month-day for the request,
                                // day-month-year on screen.
                                strToDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                tvToDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Only the upper bound is set here as well, so the range is never checked against
                // the from date.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();

            }
        });

        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no employee loaded there is no id to send, so nothing is sent.
                if (spEmpName.getSelectedItem() == null) {
                    // The action listener is empty, so Okay only closes the Snackbar and the owner
                    // stays on this screen.
                    Snackbar.make(view, "No employee found", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                }
                            }).show();
                    return;
                }
                // Each search shows a new blocking loader, which both handlers dismiss.
                initProgressDialog();
                getTravelMeterData();
            }
        });

        c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        // Shown before the employee request, so the spinner cannot be used until that request is
        // answered or fails.
        initProgressDialog();
        getEmpData();
    }

    /**
     * Shows a non-cancelable spinner inflated from the loader layout on a transparent window and
     * keeps it in pDialog, the field the request handlers dismiss.
     */
    private void initProgressDialog() {
        pDialog = new ProgressDialog(OwnerTravelMeter.this);
        pDialog = ProgressDialog.show(OwnerTravelMeter.this, null, null, true, false);
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.show();
    }

    /**
     * Back starts OwnerActivity with a fade, rather than taking the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(OwnerTravelMeter.this, OwnerActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Posts the owner's org_id and emp_id from PrefManager. With error_code 100 the "data" field
     * lists the employees that fill the spinner; with 101 it offers a way back to OwnerActivity.
     */
    private void getEmpData() {
        Log.d("emp data url : ", Config.getEmpDetails);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.getEmpDetails, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the loader closes even when the JSON below turns
                // out to be invalid.
                pDialog.dismiss();
                Log.d("response of emp data url", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");

                    // 100 is success and 101 a server error; any other code only closes the loader
                    // and leaves the spinner empty.
                    if (error_code == 100) {

                        String data = jsonObject.getString("data");

                        // "data" is read as a string and parsed a second time, so it may arrive
                        // either as a nested array or as array text.
                        JSONArray jsonArray = new JSONArray(data);

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            String emp_id = jsonObject1.getString("emp_id");
                            String emp_name = jsonObject1.getString("org_emp_name");
                            Log.d("emp data", emp_id + emp_name);

                            //-------------------------add into map and arraylist, refresh spinner----------------------------------------------
                            mapEmpNameId.put(emp_name, emp_id);
                            arrayListEmpName.add(emp_name);
                            // A new adapter is set on every pass of the loop, and the last one
                            // holds all the names. An empty array sets no adapter, so
                            // getSelectedItem stays null and search shows "No employee found".
                            ArrayAdapter<String> spEmpAdapter = new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, arrayListEmpName);
                            spEmpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spEmpName.setAdapter(spEmpAdapter);
                        }

                    } else if (error_code == 101) {
                        Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(Color.RED)
                                .setAction("Okay", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(OwnerTravelMeter.this, OwnerActivity.class));
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only close the loader and print the stack trace; nothing is
                // shown to the owner.
                pDialog.dismiss();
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
        // Each attempt times out after 5000 ms, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

    /**
     * Posts org_id, the selected employee's id and both date strings, and expects a JSON array
     * whose first element holds error_code and the four totals.
     */
    private void getTravelMeterData() {
        Log.d("travel meter url : ", Config.get_travel_meter_data);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.get_travel_meter_data, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.d("response of travel meter", response);
                try {
                    // An empty array makes getJSONObject(0) throw a JSONException, which is caught
                    // below, so the totals keep their earlier values.
                    JSONArray jsonArray1 = new JSONArray(response);
                    JSONObject jsonObject = jsonArray1.getJSONObject(0);
                    int error_code = jsonObject.getInt("error_code");

                    if (error_code == 100) {
                        String total_km_travelled = jsonObject.getString("total_km_travelled");
                        String total_amount_paid = jsonObject.getString("total_amount_paid");
                        String total_amount_to_be_paid = jsonObject.getString("total_amount_to_be_paid");
                        String total_unpaid_km = jsonObject.getString("total_unpaid_km");

                        // getString turns a JSON null into the text "null", so each total that is
                        // empty on the server shows as "0" and not as "null".
                        if (total_km_travelled.equalsIgnoreCase("null")) {
                            total_km_travelled = "0";
                        }
                        if (total_amount_paid.equalsIgnoreCase("null")) {
                            total_amount_paid = "0";
                        }
                        if (total_amount_to_be_paid.equalsIgnoreCase("null")) {
                            total_amount_to_be_paid = "0";
                        }
                        if (total_unpaid_km.equalsIgnoreCase("null")) {
                            total_unpaid_km = "0";
                        }

                        // The values are shown as the server sends them, with no number formatting
                        // or units.
                        tv_total_km_travelled.setText(total_km_travelled);
                        tv_total_amount_paid.setText(total_amount_paid);
                        tv_total_amount_to_be_paid.setText(total_amount_to_be_paid);
                        tv_total_unpaid_km.setText(total_unpaid_km);

                    } else if (error_code == 101) {
                        Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(Color.RED)
                                .setAction("Okay", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(OwnerTravelMeter.this, OwnerActivity.class));
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                error.printStackTrace();
            }
        }) {

            @SuppressLint("LongLogTag")
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("org_id", pref.getOrgId());
                // The id mapped from the name selected in the spinner.
                params.put("emp_id", mapEmpNameId.get(spEmpName.getSelectedItem().toString()));
                // These are the unpadded year-month-day strings from the pickers, or empty if no
                // date was picked.
                params.put("date_from", strFromDate);
                params.put("date_to", strToDate);

                Log.d("param get travel meter data", params.toString());
                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // Same 5000 ms timeout and default retries as the employee request.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

}
