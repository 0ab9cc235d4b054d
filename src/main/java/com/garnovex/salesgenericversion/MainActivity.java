/*
 * Builds the lead form at runtime from the product's attribute labels, then posts the entered
 * values. onCreate reads any received-lead extras into values before getAttributes runs, so the
 * prefill is ready when the fields are created, and fnSubmit later reads back whichever fields
 * exist. The three network calls (labels, submit, categories) all go through MyApplication's
 * shared Volley queue, with one progress dialog shown before each and dismissed in each of its
 * listeners. The other button handlers either set the static lead-list selectors and open another
 * screen, or fetch document or video categories into a dialog.
 */
package com.garnovex.salesgenericversion;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.salesgenericversion.adapter.DocVideoAdapter;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.DocVideo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product home. Shows one field per attribute label of the stored product and sends the values
 * as a new lead, or as one more visit of a received lead (call_from "receive"). mode, status and
 * lead_id choose what the lead lists ask for.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so they keep their last values across screens and across instances of this activity;
     * null until one of the lead buttons sets them.
     */
    public static String mode, status, lead_id;
    PrefManager pref;
    /**
     * The anchor view for every snackbar this screen shows.
     */
    View view;
    LinearLayout llAttributes;
    /**
     * Created once in initProgressDialog and reused by every request; each success and error
     * listener dismisses it.
     */
    ProgressDialog pDialog;
    /**
     * fields[n] is the field of attribute n+1, or null when its label is empty. values holds the
     * received lead's a1..a12 used to prefill the fields.
     */
    EditText[] fields = new EditText[12];
    String[] values = new String[12];
    /**
     * Stays empty for a new lead and is posted as lead_id in either case.
     */
    String strLeadId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pref = new PrefManager(this);
        view = findViewById(R.id.rl_login);
        llAttributes = findViewById(R.id.llAttributes);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());
        ImageView ivToolbarLogo = toolbar.findViewById(R.id.ivToolbarOrgLogo);
        setSupportActionBar(toolbar);
        ImageView ivBg = findViewById(R.id.bgimg);
        RequestOptions requestOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.fre);
        RequestOptions requestOptions2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);
        Glide.with(this).load(pref.getBgImage()).apply(requestOptions1).into(ivBg);
        Glide.with(this).load(pref.getOrgLogo()).apply(requestOptions2.circleCrop()).into(ivToolbarLogo);
        // Must run before pDialog.show() below, since it is what creates pDialog.
        initProgressDialog();

        // A received lead brings its id and values; any other caller records a new lead.
        Intent intent = getIntent();
        // equals is called on the literal, so a missing call_from extra (null) simply counts as
        // not "receive".
        if ("receive".equals(intent.getStringExtra("call_from"))) {
            strLeadId = intent.getStringExtra("lead_id");
            for (int n = 0; n < 12; n++) {
                // Extras a1..a12 fill values[0..11]; a missing extra leaves null, which the field
                // later shows as empty text.
                values[n] = intent.getStringExtra("a" + (n + 1));
            }
        }
        // The dialog stays up until getAttributes' listener dismisses it, on success or on error.
        pDialog.show();
        getAttributes();
    }

    /* Loads the product's attribute labels and adds a labelled field for each non-empty one */
    private void getAttributes() {
        Log.d("attribute url", Config.getAttribute);
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getAttribute, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed first so that every path below, including the JSON failure, leaves no
                // dialog on screen.
                pDialog.dismiss();
                Log.d("attribute response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only error_code 100 counts as success; the labels are the first object of a
                    // JSON array that arrives as a string inside data.
                    if (jsonObject.getInt("error_code") == 100) {
                        JSONObject labels = new JSONArray(jsonObject.getString("data")).getJSONObject(0);
                        for (int n = 0; n < 12; n++) {
                            // getString throws when an AttrN_label key is missing, which ends the
                            // loop in the catch below while the fields built so far stay on
                            // screen.
                            String label = labels.getString("Attr" + (n + 1) + "_label");
                            // Example: if Attr3_label is "", fields[2] stays null and no label or
                            // field is added for it, and fnSubmit then sends Attr3 as an empty
                            // string.
                            if (!label.isEmpty()) {
                                TextView tvLabel = new TextView(MainActivity.this);
                                tvLabel.setText(label);
                                llAttributes.addView(tvLabel);
                                // Each label goes in just above its field, in attribute order, so
                                // the form reads top to bottom as Attr1..Attr12.
                                fields[n] = new EditText(MainActivity.this);
                                fields[n].setText(values[n]);
                                llAttributes.addView(fields[n]);
                            }
                        }
                    } else {
                        showSnackbar("No data found");
                    }
                } catch (JSONException e) {
                    showSnackbar("No data found");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.d("error", error.toString());
                showSnackbar("Connection Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("product_id", pref.getProductId());
                Log.d("attribute params", params.toString());
                return params;
            }
        };
        // A 5-second timeout with Volley's default retry count and backoff; every request in this
        // class uses the same policy.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /* Submit button: sends the field values unless every field is empty */
    public void fnSubmit(View v) {
        // The values are copied into attrs here, at tap time; getParams below runs only when
        // Volley builds the body, so edits made after the tap are not sent.
        final String[] attrs = new String[12];
        boolean empty = true;
        for (int n = 0; n < 12; n++) {
            // A null slot (an attribute with an empty label) is sent as an empty string.
            attrs[n] = fields[n] == null ? "" : fields[n].getText().toString().trim();
            // empty stays true only while every value is blank after trimming; a single non-blank
            // field, e.g. Attr5 = "x", is enough to send.
            empty = empty && attrs[n].isEmpty();
        }
        if (empty) {
            showSnackbar("Please fill in the lead details");
            return;
        }
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.setUSERDATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.d("set attribute response", "" + response);
                try {
                    // The reply is read as a JSON array, and whatever its first object holds in
                    // message is shown; any other shape falls into the catch.
                    showSnackbar(new JSONArray(response).getJSONObject(0).getString("message"));
                } catch (JSONException e) {
                    showSnackbar("Something went wrong");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.d("error", error.toString());
                showSnackbar("Connection Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                for (int n = 0; n < 12; n++) {
                    // All twelve keys Attr1..Attr12 are always posted, the blank ones as empty
                    // strings.
                    params.put("Attr" + (n + 1), attrs[n]);
                }
                params.put("lead_id", strLeadId);
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("product_id", pref.getProductId());
                // The last fix ProductDetailsActivity stored, if any
                params.put("Latitude", pref.getGPSLat() == null ? "" : pref.getGPSLat());
                params.put("Longitude", pref.getGPSLong() == null ? "" : pref.getGPSLong());
                Log.d("set attribute params", params.toString());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    public void fnPendingLeads(View v) {
        mode = "pending";
        status = "p";
        lead_id = "";
        open(LeadsDetails.class);
    }

    public void fnCompletedLeads(View v) {
        mode = "complete";
        // Completed uses an uppercase "C" while pending uses a lowercase "p"; the strings are kept
        // exactly as they stand.
        status = "C";
        lead_id = "";
        open(LeadsDetails.class);
    }

    public void fnReceivedLeads(View v) {
        // Only status changes here; mode and lead_id keep whatever the last pending or completed
        // tap set, or stay null if neither has run.
        status = "R";
        open(ReceiveLeadsDetails.class);
    }

    public void fnMyVisits(View v) {
        open(MyVisitsActivity.class);
    }

    public void fnHelp(View v) {
        open(HelpActivity.class);
    }

    public void fnDocuments(View v) {
        // The type "doc" or "video" is posted as the category type and also picks the dialog title
        // and the adapter's mode.
        getProductsCategory("doc");
    }

    public void fnVideos(View v) {
        getProductsCategory("video");
    }

    /**
     * This activity is not finished, so Back from the opened screen returns here.
     */
    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /* Lists the product's document or video categories in a dialog; a tap lists their resources */
    private void getProductsCategory(final String type) {
        pDialog.show();
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.get_products_category, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                pDialog.dismiss();
                Log.d("category response", "" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Any error_code other than 100 ends here, with the progress dialog already
                    // dismissed.
                    if (jsonObject.getInt("error_code") != 100) {
                        showSnackbar("No records found");
                        return;
                    }
                    // data is a string holding a JSON array; each element becomes one DocVideo,
                    // and a missing key throws into the catch before any dialog is built.
                    JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                    ArrayList<DocVideo> docVideos = new ArrayList<>();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        JSONObject e = jsonArray.getJSONObject(j);
                        DocVideo docVideo = new DocVideo();
                        docVideo.setProduct_sub_category_id(e.getString("product_sub_category_id"));
                        docVideo.setName_on_list(e.getString("name_on_list"));
                        docVideo.setType(e.getString("type"));
                        docVideos.add(docVideo);
                    }
                    View promptsView = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_doc_video_list, null);
                    TextView tvSelectDocVideo = promptsView.findViewById(R.id.tvSelectDocVideo);
                    // Any type other than "doc" gets the Videos title.
                    tvSelectDocVideo.setText(type.equals("doc") ? "Documents" : "Videos");
                    RecyclerView rvDocVideoList = promptsView.findViewById(R.id.rvDocVideoList);
                    rvDocVideoList.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                    rvDocVideoList.setItemAnimator(new DefaultItemAnimator());
                    rvDocVideoList.setAdapter(new DocVideoAdapter(docVideos, MainActivity.this, type));
                    // The Dismiss handler is empty; pressing the button closes the dialog by
                    // itself.
                    new AlertDialog.Builder(MainActivity.this, R.style.MyDialogTheme).setView(promptsView)
                            .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } catch (JSONException e) {
                    showSnackbar("No records found");
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Log.d("error", error.toString());
                showSnackbar("Connection Error");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("product_id", pref.getProductId());
                params.put("type", type);
                Log.d("category params", params.toString());
                return params;
            }
        };
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    private void showSnackbar(String msg) {
        // The Okay action has an empty body, so tapping it only dismisses the bar.
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setActionTextColor(Color.GREEN)
                .setAction("Okay", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).show();
    }

    //method to initialze progress dialog
    private void initProgressDialog() {
        // show() creates the dialog window so that setContentView can put in the loader layout and
        // the background can be made transparent; it is then dismissed at once and shown again by
        // each request. The last argument, false, makes it non-cancelable, so Back cannot close it
        // while a request runs.
        pDialog = ProgressDialog.show(this, null, null, true, false);
        pDialog.setContentView(R.layout.loader);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back goes to ProductDetailsActivity and finishes this screen instead of popping the back
        // stack.
        startActivity(new Intent(this, ProductDetailsActivity.class));
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }
}
