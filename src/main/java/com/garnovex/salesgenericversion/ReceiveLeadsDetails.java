/*
 * Loads the leads for one status from the server and shows them as a scrolling list under a
 * toolbar that carries the organisation's name and logo. onCreate builds the views, queues
 * getReceiveLeads with MainActivity.status and then shows a blocking loader. The request's success
 * callback dismisses the loader and the swipe spinner. It then parses the returned array into
 * Attributes objects and binds a new AttributesAdapter to the RecyclerView. The error callback
 * only dismisses the loader and spinner. Swipe-to-refresh and the Retry button of the no-data
 * alert both call getReceiveLeads again, and both callbacks depend on pDialog and
 * swipeRefreshLayout being assigned beforehand.
 */
package com.garnovex.salesgenericversion;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that lists the leads for one status, fetched over Volley and refreshable by swiping down
 * or by the Retry button in the no-data alert.
 */
public class ReceiveLeadsDetails extends AppCompatActivity{
    CustomAdapter adapter;
    ArrayList<DataModel> dataModels;
    ListView listView;
    private RecyclerView rvReceiveLeads;
    ProgressDialog pDialog;
    PrefManager pref;
    TextView tvNoOfLeads;
    View view;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Per-attribute label and value scratch fields written during parsing; after a response each
     * holds the value from the last lead whose attribute was non-empty, and they keep it across
     * refreshes.
     */
    private String attr1_label = "", attr2_label = "", attr3_label = "", attr4_label = "", attr5_label = "", attr6_label = "";
    private String attr7_label = "", attr8_label = "", attr9_label = "", attr10_label = "", attr11_label = "", attr12_label = "";
    private String attr1 = "", attr2 = "", attr3 = "", attr4 = "", attr5 = "", attr6 = "", attr7 = "";
    private String attr8 = "", attr9 = "", attr10 = "", attr11 = "", attr12 = "";
    /**
     * Replaced by a new adapter on every successful response, so the list always shows exactly the
     * latest response's leads.
     */
    private AttributesAdapter mAdapter;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_receive_leads_details );
        dataModels = new ArrayList<>();
        pref = new PrefManager( this );
        // The swipe layout is looked up inside this root view, so R.id.s2r must sit under
        // R.id.rl_login in the layout.
        view = findViewById( R.id.rl_login );
        tvNoOfLeads = findViewById( R.id.tvNoOfLeads );
        rvReceiveLeads = findViewById( R.id.myReceiveLeads );

        // tvToolbar
        Toolbar toolbar = findViewById( R.id.toolbar );
        TextView tvToolbarOrgName = toolbar.findViewById( R.id.tvToolbarOrgName );
        tvToolbarOrgName.setText( pref.getOrgnm() );
        ImageView ivToolbarLogo = toolbar.findViewById( R.id.ivToolbarOrgLogo );

        setSupportActionBar( toolbar );

        //background image
        ImageView ivBg = findViewById( R.id.bgimg );
        // Two option sets so each image gets its own fallback drawable when loading fails;
        // DiskCacheStrategy.ALL caches both the source and the transformed image, so the
        // circle-cropped logo is not recomputed on each visit.
        RequestOptions requestOptions1 = new RequestOptions().diskCacheStrategy( DiskCacheStrategy.ALL ).error( R.drawable.emp_logo_round );
        RequestOptions requestOptions2 = new RequestOptions().diskCacheStrategy( DiskCacheStrategy.ALL ).error( R.drawable.fre );
        Glide.with( this ).load( pref.getBgImage() ).apply( requestOptions2 ).into( ivBg );
        Glide.with( this ).load( pref.getOrgLogo() ).apply( requestOptions1.circleCrop() ).into( ivToolbarLogo );
        swipeRefreshLayout = view.findViewById( R.id.s2r );
        // A pull-down re-fetches with the status current at that moment; the spinner it starts is
        // stopped in both the success and error callbacks.
        swipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getReceiveLeads( MainActivity.status );
            }
        } );

        // The request is queued before the dialog exists. Volley delivers responses on the main
        // thread, after onCreate returns, so pDialog is assigned before any callback calls dismiss().
        getReceiveLeads( MainActivity.status );
        initProgressDialog();

    }

    /**
     * Creates and shows the non-cancelable loader; ProgressDialog.show(context, null, null, true,
     * false) shows an indeterminate dialog at once, then its content is swapped for the loader
     * layout with a transparent window background so only the loader is visible.
     */
    private void initProgressDialog() {

        pDialog = new ProgressDialog( this );
        pDialog = ProgressDialog.show( this, null, null, true, false );
        pDialog.setContentView( R.layout.loader );
        pDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        pDialog.setMessage( "Loading..." );
        pDialog.setCancelable( false );
        pDialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        pDialog.show();

    }

    /**
     * Starts MainActivity with a fade instead of the default back behaviour; super is not called,
     * so the default finish of this activity does not happen here.
     */
    @Override
    public void onBackPressed() {
        startActivity( new Intent( this, MainActivity.class ) );
        overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
    }

    /**
     * Builds and queues a POST to Config.RECEIVE_LEADS; status is final so the anonymous getParams
     * can capture it, and results arrive later in onResponse or onErrorResponse on the main
     * thread.
     */
    public void getReceiveLeads( final String status ) {

        Log.d( "receive leads", Config.RECEIVE_LEADS );

        StringRequest strReq = new StringRequest( Request.Method.POST,
                Config.RECEIVE_LEADS, new Response.Listener<String>() {
            @Override
            public void onResponse( String response ) {


                // The loader and the pull-to-refresh spinner are cleared first, so the screen is
                // unblocked whether or not parsing below succeeds.
                pDialog.dismiss();
                swipeRefreshLayout.setRefreshing( false );
                Log.d( "response receive leads", "" + response );

                try {
                    JSONObject jsonObject = new JSONObject( response );
                    // Only error_code 100 counts as success; any other code goes to the no-leads
                    // branch, and a missing error_code makes getInt throw, which reaches the catch
                    // with the same result.
                    int error_code = jsonObject.getInt( "error_code" );
                    if (error_code == 100) {
                        // data is read as a string and parsed again; org.json's getString turns a
                        // nested array into its JSON text, so both "data":[...] and "data":"[...]"
                        // parse the same way.
                        String data = jsonObject.getString( "data" );
                        JSONArray jsonArray = new JSONArray( data );
                        // Shows the array length, e.g. three leads give "No of leads : 3"; an
                        // empty array gives "No of leads : 0" and an empty list with no alert.
                        tvNoOfLeads.setText( ("No of leads : " + jsonArray.length()) );
                        ArrayList<Attributes> attributes = new ArrayList<>();

                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject jsonObject1 = jsonArray.getJSONObject( i );
                            Attributes attributes1 = new Attributes();

                            // lead_id, no_of_visits and date are required; if any lead lacks one,
                            // getString throws and the whole response falls into the catch, so
                            // none of the leads are shown.
                            String lead_id = jsonObject1.getString( "lead_id" );
                            attributes1.setLead_id( lead_id );

                            String no_of_visits = jsonObject1.getString( "no_of_visits" );
                            attributes1.setNoOfVisits( no_of_visits );

                            String date = jsonObject1.getString( "date" );
                            attributes1.setLead_date( date );

                            // Each AttrN key must exist, since getString throws if it is absent,
                            // but its AttrN_label is read only when the value is non-empty. For
                            // example Attr1 "Pune" with Attr1_label "City" sets both fields, while
                            // Attr1 "" skips the label and leaves the Attributes fields at their
                            // defaults.
                            if (!jsonObject1.getString( "Attr1" ).isEmpty()) {


                                attr1_label = jsonObject1.getString( "Attr1_label" );
                                attr1 = jsonObject1.getString( "Attr1" );
                                attributes1.setAttr1( attr1 );
                                attributes1.setAttr1_label( attr1_label );


                            }
                            // The same pattern repeats for each attribute up to Attr12, each block
                            // independent of the others.
                            if (!jsonObject1.getString( "Attr2" ).isEmpty()) {


                                attr2_label = jsonObject1.getString( "Attr2_label" );
                                attr2 = jsonObject1.getString( "Attr2" );
                                attributes1.setAttr2( attr2 );
                                attributes1.setAttr2_label( attr2_label );


                            }
                            if (!jsonObject1.getString( "Attr3" ).isEmpty()) {

                                attr3_label = jsonObject1.getString( "Attr3_label" );
                                attr3 = jsonObject1.getString( "Attr3" );
                                attributes1.setAttr3( attr3 );
                                attributes1.setAttr3_label( attr3_label );


                            }
                            if (!jsonObject1.getString( "Attr4" ).isEmpty()) {
                                attr4_label = jsonObject1.getString( "Attr4_label" );
                                attr4 = jsonObject1.getString( "Attr4" );

                                attributes1.setAttr4( attr4 );
                                attributes1.setAttr4_label( attr4_label );

                            }
                            if (!jsonObject1.getString( "Attr5" ).isEmpty()) {
                                attr5_label = jsonObject1.getString( "Attr5_label" );
                                attr5 = jsonObject1.getString( "Attr5" );

                                attributes1.setAttr5( attr5 );
                                attributes1.setAttr5_label( attr5_label );

                            }
                            if (!jsonObject1.getString( "Attr6" ).isEmpty()) {
                                attr6_label = jsonObject1.getString( "Attr6_label" );
                                attr6 = jsonObject1.getString( "Attr6" );

                                attributes1.setAttr6( attr6 );
                                attributes1.setAttr6_label( attr6_label );

                            }
                            if (!jsonObject1.getString( "Attr7" ).isEmpty()) {

                                attr7_label = jsonObject1.getString( "Attr7_label" );
                                attr7 = jsonObject1.getString( "Attr7" );

                                attributes1.setAttr7( attr7 );
                                attributes1.setAttr7_label( attr7_label );

                            }
                            if (!jsonObject1.getString( "Attr8" ).isEmpty()) {

                                attr8_label = jsonObject1.getString( "Attr8_label" );
                                attr8 = jsonObject1.getString( "Attr8" );

                                attributes1.setAttr8( attr8 );
                                attributes1.setAttr8_label( attr8_label );

                            }
                            if (!jsonObject1.getString( "Attr9" ).isEmpty()) {
                                attr9_label = jsonObject1.getString( "Attr9_label" );
                                attr9 = jsonObject1.getString( "Attr9" );


                                attributes1.setAttr9( attr9 );
                                attributes1.setAttr9_label( attr9_label );


                            }
                            if (!jsonObject1.getString( "Attr10" ).isEmpty()) {
                                attr10_label = jsonObject1.getString( "Attr10_label" );
                                attr10 = jsonObject1.getString( "Attr10" );

                                attributes1.setAttr10( attr10 );
                                attributes1.setAttr10_label( attr10_label );


                            }
                            if (!jsonObject1.getString( "Attr11" ).isEmpty()) {
                                attr11_label = jsonObject1.getString( "Attr11_label" );
                                attr11 = jsonObject1.getString( "Attr11" );

                                attributes1.setAttr11( attr11 );
                                attributes1.setAttr11_label( attr11_label );


                            }
                            // Attr12 is the last key read; any further attribute keys in a lead
                            // object are ignored.
                            if (!jsonObject1.getString( "Attr12" ).isEmpty()) {
                                attr12_label = jsonObject1.getString( "Attr12_label" );
                                attr12 = jsonObject1.getString( "Attr12" );


                                attributes1.setAttr12( attr12 );
                                attributes1.setAttr12_label( attr12_label );


                            }

                            // Every lead is added even when all twelve attributes were empty, so
                            // the count shown always equals the list size.
                            attributes.add( attributes1 );
                        }
                        // set layout manager
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager( getApplicationContext() );
                        rvReceiveLeads.setLayoutManager( mLayoutManager );
                        rvReceiveLeads.setItemAnimator( new DefaultItemAnimator() );
                        mAdapter = new AttributesAdapter( attributes, ReceiveLeadsDetails.this, "ReceiveLeadsDetails" );
                        rvReceiveLeads.setAdapter( mAdapter );
                    } else {
                        // Reached for any error_code other than 100; the previous list, if any,
                        // stays on screen behind the alert.
                        tvNoOfLeads.setText( "No leads found" );
                        showAlertForNoDataFound();
                    }
                } catch (JSONException ex) {
                    // Malformed or incomplete JSON is treated the same as an empty result, with
                    // the stack trace printed for debugging.
                    tvNoOfLeads.setText( "No leads found" );
                    showAlertForNoDataFound();
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse( VolleyError error ) {
                // Network failures and timeouts clear the loader and spinner without any message,
                // leaving the count text and list as they were.
                pDialog.dismiss();
                swipeRefreshLayout.setRefreshing( false );
                Log.d( "error", error.toString() );
            }
        } ) {
            /**
             * Passing the request params
             * */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the preference values are
                // read at send time rather than when the request object is created.
                Map<String, String> params = new HashMap<>();
                params.put( "org_id", pref.getOrgId() );
                params.put( "emp_id", pref.getEmpId() );
                params.put( "current_status", status );
                params.put( "product_id", pref.getProductId() );
                Log.d( "receive leads params", params.toString() );
                return params;
            }
        };
        // The first attempt waits 5000 ms. With Volley's default single retry and backoff
        // multiplier of 1, the retry waits 5000 + 5000 × 1 = 10000 ms, so about 15 seconds can
        // pass before onErrorResponse runs.
        strReq.setRetryPolicy( new DefaultRetryPolicy( (int) TimeUnit.SECONDS.toMillis( 5 ),
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT ) );
        // Cancel pending requests before submitting a new one
        MyApplication.getInstance().cancelPendingRequests( strReq );
        Log.d( "Volley", "pending request queue cancelled, now adding to request queue" );

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue( strReq );
    }

    /**
     * Cancelable alert shown when no leads could be read; it offers either a fresh request or a
     * return to MainActivity.
     */
    private void showAlertForNoDataFound() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this, R.style.MyDialogTheme );
        dialogBuilder.setCancelable( true );
        dialogBuilder.setIcon( R.drawable.ic_info_outline_black_24dp );
        dialogBuilder.setTitle( "Information" );
        dialogBuilder.setMessage( "No data found" );
        dialogBuilder.setPositiveButton( "Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Reads MainActivity.status at click time, so the retry uses whatever status is
                // current then, and the list updates only when its response arrives.
                getReceiveLeads( MainActivity.status );
            }
        } );
        dialogBuilder.setNegativeButton( "Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Close goes to MainActivity with the same fade transition used by the back
                // button.
                startActivity( new Intent( ReceiveLeadsDetails.this, MainActivity.class ) );
                overridePendingTransition( R.anim.fade_in, R.anim.fade_out );
            }
        } );
        dialogBuilder.show();
    }

}
