/*
 * Fetches the leads for the current employee and organisation by POSTing to the leads endpoint
 * with Volley, parses the JSON reply into Attributes objects and shows them in a RecyclerView with
 * a count above it. Which leads are asked for depends on MainActivity's static mode, status and
 * lead_id fields, which this screen reads on every fetch and overwrites when launched with
 * call_from "bg" or when the server answers with code 200. The progress dialog is built once,
 * shown before each request and dismissed in both Volley callbacks.
 */
package com.garnovex.salesgenericversion;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.garnovex.salesgenericversion.adapter.CustomAdapter;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.Attributes;
import com.garnovex.salesgenericversion.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadsDetails extends AppCompatActivity {
    /**
     * Rebuilt from scratch on each successful response, so the list is replaced rather than
     * updated.
     */
    private AttributesAdapter mAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvNoOfLeads;
    private ProgressDialog pDialog;
    private RecyclerView rvMyLeads;
    ListView listView;
     /**
      * Holds the most recent no-data dialog; every empty or failed parse builds a new one.
      */
     AlertDialog alert11;
     /**
      * Root layout: the swipe-refresh view is looked up inside it and the snackbar is anchored to
      * it.
      */
     View view;
    CustomAdapter adapter;
    PrefManager pref;
    ArrayList<DataModel> dataModels;
    /**
     * These label and value fields are shared across all leads and all responses: after a parse
     * each holds the value of the last lead whose AttrN was non-empty, while each lead's own
     * values live in its Attributes object.
     */
    private String attr1_label = "",attr2_label = "", attr3_label = "", attr4_label = "", attr5_label = "", attr6_label = "",
            attr7_label = "",attr8_label="",attr9_label="",attr10_label="",attr11_label="",attr12_label="";
    private String attr1 = "",attr2 = "", attr3 = "", attr4 = "", attr5 = "", attr6 = "",
            attr7 = "",attr8="",attr9="",attr10="",attr11="",attr12="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leads_details);
        pref = new PrefManager(this);
        view = findViewById(R.id.rl_login);
        rvMyLeads = findViewById(R.id.rvLeads);
        tvNoOfLeads = findViewById(R.id.tvNoOfLeads);
        // Must run before the show call below and before any fetch, because both Volley callbacks
        // dismiss pDialog.
        initProgressDialog();
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());
        ImageView ivToolbarLogo = toolbar.findViewById(R.id.ivToolbarOrgLogo);
        setSupportActionBar(toolbar);
        ImageView ivBg = findViewById(R.id.bgimg);
        //initialise app bg and org logo using glide from url
        RequestOptions requestOptions1 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.fre);
        // Both options cache data and decoded images on disk and fall back to a bundled drawable
        // if the URL fails to load; the logo option is also cropped to a circle when applied.
        RequestOptions requestOptions2 = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.emp_logo_round);

        Glide.with(this).load(pref.getBgImage()).apply(requestOptions1).into(ivBg);
        Glide.with(this).load(pref.getOrgLogo()).apply(requestOptions2.circleCrop()).into(ivToolbarLogo);
        // Shown before the first request; the response or error callback dismisses it.
        pDialog.show();
        dataModels = new ArrayList<>();
        // Uses the static fields in MainActivity, so the first fetch asks for whatever mode,
        // status and lead id were last set there or by this screen.
        getLeadsDetails(MainActivity.mode,MainActivity.status,MainActivity.lead_id);
        // init swipe to refresh
        swipeRefreshLayout = view.findViewById(R.id.s2r);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh rereads the static fields, so it follows any change made by the bg
                // path or by a 200 reply.
                pDialog.show();
                getLeadsDetails(MainActivity.mode,MainActivity.status,MainActivity.lead_id);
            }
        });
        clearNotification();

        //get data from the arguments and store it in shaRedpref
        try{
            Intent i=getIntent();
            // When the extra is absent this is null, the equals call below throws, and the catch
            // only logs it, leaving the first fetch as the only one.
            String call_from=i.getStringExtra("call_from");

            if (call_from.equals("bg")){
                // Launched with call_from bg: the fetch above has already gone out with the old
                // static values, so they are switched to the pending list and a second fetch is
                // sent.
                MainActivity.mode = "pending";
                MainActivity.status = "p";
                // A single space, not empty. The 200 branch below sets an empty string instead.
                MainActivity.lead_id = " ";
                 String product_id = i.getStringExtra("product_id");
                Log.d("TAG LD",""+product_id);
                // Stored before the fetch because getParams reads the product id from prefs.
                pref.setProductID(product_id);
                getLeadsDetails(MainActivity.mode,MainActivity.status,MainActivity.lead_id);
            }
            }catch (Exception e)
                {
                Log.d("Error",e.toString());
                }

    }


    public void clearNotification()
    {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Removes this app's notification posted with id 2, if it is still shown.
        mNotifyMgr.cancel(2);

    }
    /* Method to get leads details and displaying it in the recyclerview adapter*/
    public void getLeadsDetails(final String mode, final String status,final String leadId) {
        Log.d("leads url", " "+Config.LEADS);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.LEADS, new Response.Listener<String>() {
            @Override
            public void onResponse(String response)
            {
                // Runs for every reply, whatever its error code, so the spinner and the refresh
                // indicator stop before parsing.
                pDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Log.d("leads response", "" + response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-numeric error_code throws JSONException and lands in the
                    // catch below, which treats it as no data.
                    int error_code = jsonObject.getInt("error_code");
                    if (error_code == 100) {
                        // data is read as a string and reparsed, which accepts the array whether
                        // the server sends it as a JSON array or as a string holding one.
                        String data = jsonObject.getString("data");
                        JSONArray obj = new JSONArray(data);
                        tvNoOfLeads.setText("No of leads : "+obj.length());


                        ArrayList<Attributes> attributes = new ArrayList<>();


                        for (int j = 0; j < obj.length(); j++) {
                            JSONObject e = obj.getJSONObject(j);
                            Attributes attribute = new Attributes();

                            // lead_id, date and amount must be present on every lead; one missing
                            // key aborts the whole parse, so nothing from this response is shown
                            // and the no-data dialog appears instead.
                            String lead_id = e.getString("lead_id");
                            attribute.setLead_id(lead_id);

                            String date = e.getString("date");
                            attribute.setLead_date(date);

                            String amount = e.getString("amount");
                            attribute.setAmount(amount);


                            // Each AttrN key must exist, but an empty value is allowed: then
                            // neither the value nor its label is set on this lead, and the label
                            // key is not read. Example: Attr3 = "" leaves setAttr3 and
                            // setAttr3_label uncalled, while the field attr3 keeps its previous
                            // value.
                            if (!e.getString("Attr1").isEmpty()) {
                                attr1_label = e.getString("Attr1_label");
                                attr1 = e.getString("Attr1");
                                attribute.setAttr1(attr1);
                                attribute.setAttr1_label(attr1_label);
                            }
                            if (!e.getString("Attr2").isEmpty()) {
                                attr2_label = e.getString("Attr2_label");
                                attr2 = e.getString("Attr2");
                                attribute.setAttr2(attr2);
                                attribute.setAttr2_label(attr2_label);
                            }
                            if (!e.getString("Attr3").isEmpty()) {
                                attr3_label = e.getString("Attr3_label");
                                attr3 = e.getString("Attr3");
                                attribute.setAttr3(attr3);
                                attribute.setAttr3_label(attr3_label);
                            }
                            if (!e.getString("Attr4").isEmpty()) {
                                attr4_label = e.getString("Attr4_label");
                                attr4 = e.getString("Attr4");
                                attribute.setAttr4(attr4);
                                attribute.setAttr4_label(attr4_label);
                            }
                            if (!e.getString("Attr5").isEmpty()) {
                                attr5_label = e.getString("Attr5_label");
                                attr5 = e.getString("Attr5");
                                attribute.setAttr5(attr5);
                                attribute.setAttr5_label(attr5_label);
                            }
                            if (!e.getString("Attr6").isEmpty()) {
                                attr6_label = e.getString("Attr6_label");
                                attr6 = e.getString("Attr6");
                                attribute.setAttr6(attr6);
                                attribute.setAttr6_label(attr6_label);
                            }
                            if (!e.getString("Attr7").isEmpty()) {
                                attr7_label = e.getString("Attr7_label");
                                attr7 = e.getString("Attr7");
                                attribute.setAttr7(attr7);
                                attribute.setAttr7_label(attr7_label);
                            }
                            if (!e.getString("Attr8").isEmpty())
                            {
                                attr8_label = e.getString("Attr8_label");
                                attr8 = e.getString("Attr8");
                                attribute.setAttr8(attr8);
                                attribute.setAttr8_label(attr8_label);
                            }
                            if (!e.getString("Attr9").isEmpty())
                            {
                                attr9_label = e.getString("Attr9_label");
                                attr9 = e.getString("Attr9");
                                attribute.setAttr9(attr9);
                                attribute.setAttr9_label(attr9_label);
                            }

                            if (!e.getString("Attr10").isEmpty())
                            {
                                attr10_label = e.getString("Attr10_label");
                                attr10 = e.getString("Attr10");
                                attribute.setAttr10(attr10);
                                attribute.setAttr10_label(attr10_label);
                            }
                            if (!e.getString("Attr11").isEmpty())
                            {
                                attr11_label = e.getString("Attr11_label");
                                attr11 = e.getString("Attr11");
                                attribute.setAttr11(attr11);
                                attribute.setAttr11_label(attr11_label);
                            }
                            if (!e.getString("Attr12").isEmpty())
                            {
                                attr12_label = e.getString("Attr12_label");
                                attr12 = e.getString("Attr12");
                                attribute.setAttr12(attr12);
                                attribute.setAttr12_label(attr12_label);
                            }

                            attributes.add(attribute);

                        }

                        // A new layout manager and adapter are set on every success, replacing
                        // whatever the previous fetch showed; with an empty data array the list
                        // becomes empty and the count reads 0.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        rvMyLeads.setLayoutManager(mLayoutManager);
                        rvMyLeads.setItemAnimator(new DefaultItemAnimator());

                        mAdapter = new AttributesAdapter(attributes,LeadsDetails.this,"LeadsDetails");
                        rvMyLeads.setAdapter(mAdapter);

                    }

                    else if (error_code == 200)
                    {
                     // Back to the pending list, so later taps and refreshes use it too.
                     pDialog.show();
                        MainActivity.mode = "pending";
                        MainActivity.status = "p";
                        MainActivity.lead_id = "";
                        // This sends a new request with the reset values; its reply dismisses the
                        // dialog shown above and replaces the list only if it carries code 100.
                        getLeadsDetails(MainActivity.mode,MainActivity.status,MainActivity.lead_id);
                        // The empty action only lets the user dismiss the bar.
                        Snackbar.make(view, "Lead has been received", Snackbar.LENGTH_LONG).setActionTextColor(Color.GREEN)
                                .setAction("Okay", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                    }
                                }).show();
                    }

                    else
                    {
                        // Any other error code shows the no-data dialog and leaves the previous
                        // list in the RecyclerView.
                        showAlertForNoDataFound();
                        tvNoOfLeads.setText("No leads found");
                    }

                } catch (JSONException e)
                {
                    // Reached on malformed JSON or on a missing key in any lead.
                    showAlertForNoDataFound();
                    tvNoOfLeads.setText("No leads found");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only the spinner and refresh indicator are reset;
                // the list and count text keep their previous content and no message is shown to
                // the user.
                pDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);
                Log.d("error", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id",pref.getOrgId());
                params.put("emp_id",pref.getEmpId());
                params.put("mode",mode);
                params.put("current_status",status);
                params.put("lead_id",leadId);
                params.put("product_id",pref.getProductId());
                Log.d("leads params",params.toString());
                return params;
            }

        };


        // The first attempt times out after 5000 ms; the retry count and backoff multiplier are
        // Volley's defaults.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
// remove the request from the queue
        MyApplication.getInstance().cancelPendingRequests(strReq);
        Log.d("Volley", "pending request queue cancelled, now adding to request queue");

// Adding request to volley request queue
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    //method for when there is no data founded

    private void showAlertForNoDataFound()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LeadsDetails.this, R.style.MyDialogTheme);
        // Cancelable: back or a tap outside closes it without retrying or leaving the screen.
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("Information");
        dialogBuilder.setMessage("No data found");
        dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Retry shows the spinner again and refetches with the current static values.
                pDialog.show();
                getLeadsDetails(MainActivity.mode,MainActivity.status,MainActivity.lead_id);
            }
        });
        dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Close opens MainActivity without finishing this activity.
                startActivity(new Intent(LeadsDetails.this,MainActivity.class));
                overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
            }
        });
        alert11 = dialogBuilder.create();
        alert11.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //method to initialze progress dialog
    private void initProgressDialog() {
        pDialog = new ProgressDialog(this);
        // The dialog from the line above is replaced by one that show creates and displays;
        // showing it first lets the loader layout set next take the place of the content set up
        // when the dialog was created.
        pDialog = ProgressDialog.show(this, null, null, true, false);
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        // Transparent window background so only the loader layout is visible.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Hidden right after setup; later calls to show reuse this same dialog with its loader
        // layout.
        pDialog.dismiss();
    }

    @Override
    public void onBackPressed()
    {
        // Starts MainActivity with a fade instead of calling super, so back does not finish this
        // activity.
        startActivity(new Intent(this,MainActivity.class));
        overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
    }
}
