/*
 * Lets the user pick a date range and a lead status, posts them to the server and lists the
 * returned visits. The two date pickers write strFromDate and strToDate. The status spinner stores
 * a one-letter code in PrefManager. The search button checks the range, then calls
 * initProgressDialog and fnGetMyVisits in that order. The Volley response listener turns the
 * returned JSON into Attributes objects and shows them through an AttributesAdapter in the
 * RecyclerView. The date strings, the pDialog field and the PrefManager are the state shared
 * between the click handlers, the request parameters and the response listeners.
 */
package com.garnovex.salesgenericversion;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.salesgenericversion.adapter.AttributesAdapter;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.Attributes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVisitsActivity extends AppCompatActivity {

    TextView tvNoOfLeads;
    Spinner spStatus;
    View view1;
    Button btnDateFrom, btnDateTo;
    TextView tvDateRange;

    ProgressDialog pDialog;
    String comma = ",";
    String colon = ":";
    /**
     * Only the first letter of each label reaches the server, so every label here must start with
     * a different letter, as these seven do (A, P, R, C, M, S, T).
     */
    String[] status = {"All", "Pending", "Receive", "Complete", "Movement", "Suspend",
            "Transfer"};
    /**
     * Both start empty, which the search handler treats as "not chosen". They are filled as
     * year-month-day without zero padding and sent unchanged as date_from and date_to.
     */
    String strFromDate = "", strToDate = "";

    LinearLayout llFromDate, llToDate, llSearch;
    TextView tvFromDate, tvToDate;
    /**
     * Set once in onCreate to the current day and never updated by a pick, so each picker opens on
     * the day the activity was created, not on the last chosen date.
     */
    int mYear, mMonth, mDay;
    PrefManager pref;

    private AttributesAdapter mAdapter;
    private RecyclerView rvMyVisits;

    /**
     * These label fields and the value fields below are overwritten for each response item whose
     * matching AttrN value is non-empty, so after a search they hold the values from the last such
     * item.
     */
    private String attr1_label   = "";
    private String attr2_label   = "";
    private String attr3_label   = "";
    private String attr4_label   = "";
    private String attr5_label   = "";
    private String attr6_label   = "";
    private String attr7_label   = "";
    private String attr8_label   = "";
    private String attr9_label   = "";
    private String attr10_label  = "";
    private String attr11_label  = "";
    private String attr12_label  = "";

    private String attr1         = "";
    private String attr2         = "";
    private String attr3         = "";
    private String attr4         = "";
    private String attr5         = "";
    private String attr6         = "";
    private String attr7         = "";
    private String attr8         = "";
    private String attr9         = "";
    private String attr10        = "";
    private String attr11        = "";
    private String attr12        = "";

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_visits);

        // The same PrefManager supplies the status code, org id and employee id to getParams, and
        // the org name, logo and background for the toolbar.
        pref=new PrefManager(this);
        context = this;
        view1 = findViewById(R.id.rl_mv);
        tvNoOfLeads = findViewById(R.id.tvNoOfLeads);

        llFromDate = findViewById(R.id.llFromDate);
        llToDate = findViewById(R.id.llToDate);
        tvFromDate = findViewById(R.id.txtFromDate);
        tvToDate = findViewById(R.id.txtToDate);


        // date picker dialog
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        llFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // DatePicker months are zero-based, hence the +1: month index 2 is
                                // stored as "3", giving a value such as year-3-5 with no leading
                                // zeros.
                                strFromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                tvFromDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Caps the picker at the current moment, so neither end of the range can be a
                // future day.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        llToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                strToDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                tvToDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Same cap as the from picker; whether to comes after from is only checked when
                // Search is pressed.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        llSearch = findViewById(R.id.llSearch);
        llSearch.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                // matches the year-month-day form stored by the date pickers
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // Nothing is sent until both dates have been chosen.
                if (strFromDate.equalsIgnoreCase("") || strToDate.equalsIgnoreCase("")) {
                    Snackbar.make(view1, "Select date first", Snackbar.LENGTH_INDEFINITE)
                            .setActionTextColor(Color.RED)
                            .setAction("Okay", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                } else {
                    Date d1, d2;
                    try {
                        d1 = sdf.parse(strFromDate);
                        d2 = sdf.parse(strToDate);
                        // before() is strict, so a one-day range with equal from and to dates
                        // passes and is searched.
                        if (d2.before(d1)) {
                            Snackbar.make(view1, "Select valid date range",
                                    Snackbar.LENGTH_INDEFINITE)
                                    .setActionTextColor(Color.RED)
                                    .setAction("Okay", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).show();
                        } else {

                            // The dialog must exist before the request is queued, because both of
                            // fnGetMyVisits' listeners dismiss pDialog.
                            initProgressDialog();
                            fnGetMyVisits();
                        }
                    } catch (ParseException e) {
                        // A parse failure is only logged; no dialog is shown and no request is
                        // sent.
                        e.printStackTrace();
                    }

                }
            }
        });
        spStatus = findViewById(R.id.spStatus);

        ArrayAdapter aa = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, status);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spStatus.setAdapter(aa);
        spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                String strItem = parent.getItemAtPosition(position).toString();
                // Keeps the first character, e.g. "Pending" becomes "P". It is stored in
                // preferences and read back by getParams as the "mode" parameter when the request
                // is built.
                strItem = strItem.substring(0, 1);
                pref.setLeadStatus(strItem);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());
        ImageView ivToolbarLogo = toolbar.findViewById(R.id.ivToolbarOrgLogo);
        setSupportActionBar(toolbar);

        ImageView ivBg = findViewById(R.id.bgimg);

        // DiskCacheStrategy.ALL caches both the downloaded image and its transformed result; the
        // error drawable is shown if the logo cannot be loaded.
        RequestOptions requestOptions=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);
        RequestOptions requestOptions1=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.fre);
        Glide.with(this)
                .load(pref.getBgImage())
                .apply(requestOptions1)
                .into(ivBg);
        // circleCrop is applied on top of the shared options, so the toolbar logo is drawn as a
        // circle.
        Glide.with(this)
                .load(pref.getOrgLogo())
                .apply(requestOptions.circleCrop())
                .into(ivToolbarLogo);

        // Layout manager and adapter are set only after a successful search, so the list stays
        // empty until then.
        rvMyVisits = findViewById(R.id.rvMyVisits);

    }

    private void initProgressDialog() {
        pDialog = new ProgressDialog(MyVisitsActivity.this);
        // ProgressDialog.show both creates and displays the dialog, with no title or message,
        // indeterminate and not cancelable. The calls below then restyle the dialog that is
        // already showing.
        pDialog = ProgressDialog.show(MyVisitsActivity.this, null, null, true, false);
        // Replaces the default dialog body with the custom loader layout; the transparent
        // background set below leaves only that layout visible.
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        // Because it is not cancelable, back presses do not close it; only the response and error
        // listeners dismiss it.
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Clears the date range kept in preferences before leaving; this screen's own search uses
        // the strFromDate and strToDate fields, not these preferences.
        pref.setDateFrom("");
        pref.setDateTo("");
        // Sets the fade animation used for leaving the screen before the back navigation runs.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onBackPressed();
    }

    /**
     * Posts the status code, org and employee ids and the date range, then fills the list from the
     * response. initProgressDialog must run first, because both listeners call pDialog.dismiss().
     */
    private void fnGetMyVisits() {

        Log.d("myvisits url : ", Config.MYVISITS);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.MYVISITS,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so a JSONException below cannot
                        // leave the non-cancelable dialog on screen.
                        pDialog.dismiss();
                        Log.d("response of my visit", response);
                        try {
                            JSONObject jObjMain = new JSONObject(response);
                            // getInt throws if "error_code" is missing or not numeric. The catch
                            // below only logs, and the dialog is already dismissed by then.
                            final int errorCode = jObjMain.getInt("error_code");

                            if (errorCode == 100) {
                                // "data" is read with getString and then parsed again as an array.
                                // This works whether the server sends an array or a string holding
                                // one, since getString returns an array's JSON text.
                                String jsonData = jObjMain.getString("data");

                                JSONArray jsonArray = new JSONArray(jsonData);
                                // The count comes from the array length before parsing the items,
                                // so it is shown even if a later item fails to parse.
                                tvNoOfLeads.setText("No of leads : " + String.valueOf(jsonArray.length()));

                                ArrayList<Attributes> attributesList = new ArrayList<>();

                                // Any missing key in an item makes getString throw, which ends the
                                // whole loop. The catch then only logs, so no list is shown for
                                // that response.
                                for (int iCnt = 0; iCnt < jsonArray.length(); iCnt++) {
                                    final JSONObject jsonObject = jsonArray.getJSONObject(iCnt);
                                    Attributes attributes = new Attributes();
                                    String lead_id = jsonObject.getString("lead_id");
                                    attributes.setLead_id(lead_id);
                                    String date = jsonObject.getString("date");
                                    attributes.setLead_date(date);
                                    String lead_status = jsonObject.getString("status");
                                    attributes.setLeadStatus(lead_status);
                                    String product_name = jsonObject.getString("product_name");
                                    attributes.setProductName(product_name);
                                    String distance_travelled = jsonObject.getString("km_travelled");
                                    String total_amount_paid = jsonObject.getString("total_amount_paid");
                                    String total_amount_to_be_paid = jsonObject.getString("total_amount_to_be_paid");
                                    String total_unpaid_km = jsonObject.getString("total_unpaid_km");

                                    // A JSON null comes back from getString as the text "null",
                                    // compared case-insensitively, so each missing number is shown
                                    // as "0" instead.
                                    if (distance_travelled.equalsIgnoreCase("null"))
                                        distance_travelled = "0";
                                    if (total_amount_paid.equalsIgnoreCase("null"))
                                        total_amount_paid = "0";
                                    if (total_amount_to_be_paid.equalsIgnoreCase("null"))
                                        total_amount_to_be_paid = "0";
                                    if (total_unpaid_km.equalsIgnoreCase("null"))
                                        total_unpaid_km = "0";

                                    attributes.setDistanceTravelled(distance_travelled);
                                    attributes.setTotalAmountPaid(total_amount_paid);
                                    attributes.setTotalAmountToBePaid(total_amount_to_be_paid);
                                    attributes.setTotalUnpaidKm(total_unpaid_km);

                                    // An item only gets the pairs whose value is non-empty; the
                                    // others keep whatever default Attributes holds. The key
                                    // itself must still be present, or getString throws.
                                    if (!jsonObject.getString("Attr1").isEmpty()) {
                                        attr1_label     = jsonObject.getString("Attr1_label");
                                        attr1           = jsonObject.getString("Attr1");
                                        attributes.setAttr1(attr1);
                                        attributes.setAttr1_label(attr1_label);
                                    }

                                    if (!jsonObject.getString("Attr2").isEmpty()) {
                                        attr2_label     = jsonObject.getString("Attr2_label");
                                        attr2           = jsonObject.getString("Attr2");
                                        attributes.setAttr2(attr2);
                                        attributes.setAttr2_label(attr2_label);
                                    }

                                    if (!jsonObject.getString("Attr3").isEmpty()) {
                                        attr3_label     = jsonObject.getString("Attr3_label");
                                        attr3           = jsonObject.getString("Attr3");
                                        attributes.setAttr3(attr3);
                                        attributes.setAttr3_label(attr3_label);
                                    }

                                    if (!jsonObject.getString("Attr4").isEmpty()) {
                                        attr4_label     = jsonObject.getString("Attr4_label");
                                        attr4           = jsonObject.getString("Attr4");
                                        attributes.setAttr4(attr4);
                                        attributes.setAttr4_label(attr4_label);
                                    }

                                    if (!jsonObject.getString("Attr5").isEmpty()) {
                                        attr5_label     = jsonObject.getString("Attr5_label");
                                        attr5           = jsonObject.getString("Attr5");
                                        attributes.setAttr5(attr5);
                                        attributes.setAttr5_label(attr5_label);
                                    }

                                    if (!jsonObject.getString("Attr6").isEmpty()) {
                                        attr6_label     = jsonObject.getString("Attr6_label");
                                        attr6           = jsonObject.getString("Attr6");
                                        attributes.setAttr6(attr6);
                                        attributes.setAttr6_label(attr6_label);
                                    }

                                    if (!jsonObject.getString("Attr7").isEmpty()) {
                                        attr7_label     = jsonObject.getString("Attr7_label");
                                        attr7           = jsonObject.getString("Attr7");
                                        attributes.setAttr7(attr7);
                                        attributes.setAttr7_label(attr7_label);
                                    }

                                    if (!jsonObject.getString("Attr8").isEmpty()) {
                                        attr8_label     = jsonObject.getString("Attr8_label");
                                        attr8           = jsonObject.getString("Attr8");
                                        attributes.setAttr8(attr8);
                                        attributes.setAttr8_label(attr8_label);
                                    }

                                    if (!jsonObject.getString("Attr9").isEmpty()) {
                                        attr9_label     = jsonObject.getString("Attr9_label");
                                        attr9           = jsonObject.getString("Attr9");
                                        attributes.setAttr9(attr9);
                                        attributes.setAttr9_label(attr9_label);
                                    }

                                    if (!jsonObject.getString("Attr10").isEmpty()) {
                                        attr10_label    = jsonObject.getString("Attr10_label");
                                        attr10          = jsonObject.getString("Attr10");
                                        attributes.setAttr10(attr10);
                                        attributes.setAttr10_label(attr10_label);
                                    }

                                    if (!jsonObject.getString("Attr11").isEmpty()) {
                                        attr11_label    = jsonObject.getString("Attr11_label");
                                        attr11          = jsonObject.getString("Attr11");
                                        attributes.setAttr11(attr11);
                                        attributes.setAttr11_label(attr11_label);
                                    }

                                    if (!jsonObject.getString("Attr12").isEmpty()) {
                                        attr12_label    = jsonObject.getString("Attr12_label");
                                        attr12          = jsonObject.getString("Attr12");
                                        attributes.setAttr12(attr12);
                                        attributes.setAttr12_label(attr12_label);
                                    }

                                    attributesList.add(attributes);
                                }

                                // A new layout manager and adapter are created on every successful
                                // search, replacing the previous result list rather than adding to
                                // it.
                                rvMyVisits.setVisibility(View.VISIBLE);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                rvMyVisits.setLayoutManager(mLayoutManager);
                                rvMyVisits.setItemAnimator(new DefaultItemAnimator());
                                // The string argument names this screen to the adapter, which is
                                // shared with other screens.
                                mAdapter = new AttributesAdapter(attributesList,MyVisitsActivity.this,"MyVisitsActivity");
                                rvMyVisits.setAdapter(mAdapter);

                            } else if (errorCode == 101) {
                                // code for no data
                                tvNoOfLeads.setText("No leads found");
                                // Hides the list so results from an earlier search do not stay
                                // visible under the "No leads found" count.
                                rvMyVisits.setVisibility(View.GONE);
                                Snackbar.make(view1, "No leads found", Snackbar.LENGTH_INDEFINITE)
                                        .setActionTextColor(Color.RED)
                                        .setAction("Okay", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {

                                            }
                                        }).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // The dialog is dismissed here too, so a network failure or timeout also releases it.
                // The error is only logged.
                pDialog.dismiss();
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Holds the one-letter code from the spinner, or whatever was stored in
                // preferences before any selection.
                params.put("mode", pref.getLeadStatus());
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("date_from", strFromDate);
                params.put("date_to", strToDate);
                Log.d("param my visit", params.toString());
                return params;
            }

        };

        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // The policy gives each attempt a 5000 ms timeout with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }
}
