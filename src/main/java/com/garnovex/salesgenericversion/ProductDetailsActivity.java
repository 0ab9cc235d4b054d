/*
 * Shows the organisation's products in a list, fetched from the server. Tapping one stores its id
 * and allowed-lead value in preferences and opens MainActivity. onCreate starts the rest: a loader
 * dialog, Volley requests for products, location policy, help slides and an optional one-off tip,
 * two background jobs (repeating alarms before Lollipop), Glide loads for the toolbar logo and
 * background, a GPS switch-on prompt and a version check against the store page. The product
 * response fills arrayList, map and hashMapProductAllowedLead, all keyed by product name, so a
 * tapped row's visible text finds both values. The help and tip dialogs share the fields i, flag,
 * ivTip, progressBar, txtIndex and dialog, so each newly built dialog overwrites the view
 * references held for the previous one.
 */
package com.garnovex.salesgenericversion;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.FButton;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.service.BackNotification;
import com.garnovex.salesgenericversion.service.BackNotification_HR_Attendance;
import com.garnovex.salesgenericversion.service.GPSTrackerForApp;
import com.garnovex.salesgenericversion.service.NotificationAlarmService;
import com.garnovex.salesgenericversion.service.NotificationAlarmService_HR_Attendance;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Every server reply in this class counts as a success only when its error_code equals 100. Any
 * other code is ignored without a message, except where getProductData's failure paths show the
 * no-data alert.
 */
public class ProductDetailsActivity extends AppCompatActivity {

    ProgressBar progressBar1,progressBar;
    ListView listView;
    /**
     * Raw list backing itemsAdapter. Product names are appended in server order, and the adapter
     * reads this same list object, so names added here appear once the adapter is set on the
     * ListView.
     */
    ArrayList arrayList;
    ArrayAdapter<String> itemsAdapter;
    View view;
    PrefManager pref;
    /**
     * Product name to product id, filled by getProductData. A duplicate name overwrites the
     * earlier entry, so the last id received for that name wins.
     */
    HashMap map;
    /**
     * Product name to the product_allowed_lead string. It uses the same keys as map, so a name
     * found in one is found in the other.
     */
    HashMap hashMapProductAllowedLead;
    CheckBox checkBox;
    ImageView ivNext, cancel,ivTip,ivPrevious,ivTipView;
    AlertDialog dialog;
    /**
     * i is the current slide index shared by the help and tip dialogs, and it is set back to 0
     * when the help dialog is cancelled or closed. flag becomes 1 after the first zoomed tip image
     * load and is never set back to 0 in this class.
     */
    int i=0,flag=0;
    Button showTips;
    /**
     * The help arrays are sized from the help-count preference and the tip arrays to one entry.
     * The fetch callbacks write into them by record index.
     */
    String[] imageHelp,imageTip,helpDescriptions,tipDescriptions;
    TextView txtIndex,txtDescription;
    private String strRegisterUrl,strMatchUrl;
    boolean isImageFitToScreen;
    LinearLayout zoomViewLayout,tipLayout,layoutButtons;
    FButton btnSkip,btnShowMore;
    private GoogleApiClient googleApiClient;
    AlertDialog alertDialog;
    /**
     * Chosen leave dates kept as year-month-day strings. A single space means no date picked yet,
     * which showAlertForLeave tests to decide between placeholder labels and the earlier picks.
     * The values survive between openings of the leave dialog.
     */
    private String leaveType,strFromDate=" ",strToDate=" ";
    private AlertDialog alertDialog2;
    private AlertDialog mainAlertDialog;

    /**
     * Request code handed to startResolutionForResult in enableLoc to tag the location-settings
     * resolution result.
     */
    static final int REQUEST_LOCATION = 199;
    protected static final String TAG = "LocationOnOff";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);

        pref=new PrefManager(ProductDetailsActivity.this);

        map=new HashMap();
        hashMapProductAllowedLead=new HashMap();
        // parseInt on the stored help count throws NumberFormatException for a non-numeric value,
        // which aborts onCreate. The resulting length caps how many help records fnFetchHelp can
        // store, because it writes slot j directly.
        imageHelp=new String[Integer.parseInt(pref.getHelpCount())];
        imageTip=new String[1];
        helpDescriptions= new String[Integer.parseInt(pref.getHelpCount())];
        tipDescriptions= new String[1];

        // initProgressDialog leaves the loader built but dismissed. It is shown here so it covers
        // the product request, and the product success listener dismisses it.
        initProgressDialog();
        pDialog.show();
        // All four calls only queue work or schedule jobs. Volley delivers responses on the main
        // thread after onCreate returns, so the pref.getPolicy() checks further down read the
        // policy stored by an earlier run, not by this getPolicy request.
        getProductData();
        StartBackgroundTask();
        getPolicy();
        clearNotification();

        // The face-register and face-match video URLs are read once here and used by the two video
        // menu entries.
        strRegisterUrl=pref.getFaceRegisterURL();
        strMatchUrl=pref.getFaceMatchURL();

        // currentVersion holds the installed versionName, which GetVersionCode later compares with
        // the version scraped from the store page.
        try {
            currentVersion = String.valueOf(getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName);
            new GetVersionCode().execute();
            Log.d("try k andar", "agya");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Root layout, used as the Snackbar anchor for connection errors, the owner-denied notice
        // and the back-press logout offer.
        view=findViewById(R.id.rl_login);
        bgimg=findViewById(R.id.bgimg);

        arrayList=new ArrayList();
        final Toolbar toolbar = findViewById(R.id.toolbar);
        TextView tvToolbarOrgName= toolbar.findViewById(R.id.tvToolbarOrgName);
        tvToolbarOrgName.setText(pref.getOrgnm());

        ivToolbarLogo=toolbar.findViewById(R.id.ivToolbarOrgLogo);
        setSupportActionBar(toolbar);

        // If either cached image URL is missing, getImage fetches both, saves them and loads them
        // itself. Otherwise the saved URLs are loaded at once without a network round trip.
        if(pref.getBgImage()==null || pref.getOrgLogo()==null) {
            getImage(pref.getOrgId());
        }
        else {

            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk. The
            // error drawables replace a logo or background that fails to load.
            RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);
            RequestOptions options1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.fre);

            Glide.with(this).load(pref.getOrgLogo()).apply(options.circleCrop()).into(ivToolbarLogo);
            Glide.with(this).load(pref.getBgImage()).apply(options1).into(bgimg);
        }

        // With policy 1, a GPS fix is taken on start and stored in preferences. If no fix is
        // available, a skippable retry dialog appears.
        if(pref.getPolicy()==1){
            fnGetGPSLocation("oncreate");
        }

        listView=findViewById(R.id.list);
        // The adapter is created empty here but only attached to the ListView inside
        // getProductData's response, once names exist.
        itemsAdapter =  new ArrayAdapter<String>(this, R.layout.productdata, R.id.txt, arrayList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's own text is the key into both maps. String.valueOf on a missing entry
                // yields the four-letter text "null", which would then be stored as the product
                // id.
                TextView text = view.findViewById(R.id.txt);
                String PNm = text.getText().toString();
                String Pid= String.valueOf(map.get(PNm));
                map.get(Pid);
                pref.setProductID(Pid);
                pref.setProductAllowedLead(String.valueOf(hashMapProductAllowedLead.get(PNm)));
                // MainActivity is started with call_from set to "products".
                Intent intent =new Intent(getApplicationContext(),MainActivity.class);
                intent.putExtra("call_from","products");
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        // Turns on animation for size changes of the root and for appearing list rows. Both
        // layouts must declare a LayoutTransition (animateLayoutChanges), because
        // getLayoutTransition returns null otherwise and this line would throw.
        if (Build.VERSION.SDK_INT >= 16) {

            ((ViewGroup) findViewById(R.id.rl_login)).getLayoutTransition()
                    .enableTransitionType(LayoutTransition.CHANGING);
            ((ViewGroup) findViewById(R.id.list)).getLayoutTransition()
                    .enableTransitionType(LayoutTransition.APPEARING);
        }
        final LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );
        if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && hasGPSDevice(this) )
            {

            }

            if (!hasGPSDevice(this)){

        }
        // When the device has a GPS provider but it is switched off, enableLoc asks Play services
        // to show the system dialog for turning location on.
        if(!manager.isProviderEnabled( LocationManager.GPS_PROVIDER )&& hasGPSDevice(this)) {
            Log.e("Loc", "Gps already enabled");
            enableLoc();

        }
        else {
            Log.e("Loc", "Gps already enabled");
        }
        // Help slides are fetched on every launch, so their images are already cached when the
        // Help menu entry opens fnShowHelp.
        fnFetchHelp();

        // The tip flag is cleared right after the request is queued, so the tip is attempted only
        // once even if that request fails.
        if(pref.getShowTip()==1){
            fnFetchTips();
            pref.setShowTip(0);
        }

        try {
            // An optional "msg" extra from the launching intent is shown in the light-warning
            // dialog. Any exception here is only logged.
            Intent intent=getIntent();
            if(intent.getStringExtra("msg")!=null) {
                showAlertForLightWarning(intent.getStringExtra("msg"));
            }
        }
        catch (Exception e)
        {
            Log.d("Intent Exception",""+e.toString());
        }

    }

    /**
     * Shows msg in the face light-warning layout. The dialog is not cancelable, so back and
     * outside taps don't close it, and the OK button, whose listener is empty, is the way out
     * because a builder button dismisses its dialog.
     */
    public void showAlertForLightWarning(String msg){

        LayoutInflater li = LayoutInflater.from(ProductDetailsActivity.this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProductDetailsActivity.this);
        dialogBuilder.setCancelable(false);

        View dialogView = li.inflate(R.layout.layout_face_light_warning, null);
        TextView textView=dialogView.findViewById(R.id.txtmessage);
        textView.setText(msg);
        dialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialogBuilder.setView(dialogView);

        AlertDialog alertDialog = dialogBuilder.create();

        alertDialog.show();

    }


    public String currentVersion;
    ImageView ivToolbarLogo;
    ImageView bgimg;


    @Override
    protected void onStop()
    {
        super.onStop();

    }

    @Override
    protected void onDestroy()
    {
        // googleApiClient is only created by enableLoc, so it stays null whenever GPS was already
        // on or absent, and then there is nothing to disconnect.
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Posts org_id, emp_id and mode=help, then fills imageHelp and helpDescriptions from the data
     * array. Each image is queued for a 500x500 download into Glide's cache so fnShowHelp can
     * later show it quickly.
     */
    private void fnFetchHelp() {
        Log.d("help url : ",""+Config.getHelpData);
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getHelpData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("help response : ",response);
                try {

                    JSONObject obj = new JSONObject(response);
                    if(obj.getInt("error_code")==100)
                    {
                        JSONArray arr=obj.getJSONArray("data");
                        // Record j goes into slot j. The server must therefore return no more
                        // records than the help-count preference that sized the arrays.
                        for(int j=0;j<arr.length();j++){

                            String image=arr.getJSONObject(j).getString("help_picture_1");
                            imageHelp[j]=image;
                            String description=arr.getJSONObject(j).getString("help_description");
                            helpDescriptions[j]=description;
                            FutureTarget<File> future = Glide.with(getApplicationContext())
                                    .load(imageHelp[j])
                                    .downloadOnly(500, 500);

                            // isDone only polls the future and does not wait. The download carries
                            // on in the background whether or not it has finished.
                            future.isDone();
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RESPONSE ERROR - ",error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("mode", "help");
                Log.d("Params get help"," "+params.toString());
                return params;
            }

        };

        // Each request in this class uses a 5-second initial timeout with Volley's default retry
        // count and backoff multiplier. Response caching is turned off for the help fetch.
        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * The response is a JSON array whose first object carries org_logo, org_name and bg_image. On
     * success all three are saved in preferences, and the logo (circle-cropped) and the background
     * are loaded into the toolbar and the screen.
     */
    public void getImage(final String org_id) {
        Log.d("image url",Config.bgImages);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.bgImages, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of images",response);
                try {
                    JSONObject jsonObject=new JSONArray(response).getJSONObject(0);

                    if(jsonObject.getInt("error_code")==100)
                    {
                        String Logo=jsonObject.getString("org_logo");
                        Log.d("Logo",""+Logo);
                        pref.setOrgLogo(Logo);

                        String org_name=jsonObject.getString("org_name");
                        Log.d("org name",""+org_name);
                        pref.setOrgNm(org_name);

                        String bgImage=jsonObject.getString("bg_image");
                        Log.d("bgImage",""+bgImage);
                        pref.setBgImage(bgImage);

                        RequestOptions options=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);
                        RequestOptions options1=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.fre);

                        Glide.with(ProductDetailsActivity.this).load(pref.getOrgLogo()).apply(options.circleCrop()).into(ivToolbarLogo);
                        Glide.with(ProductDetailsActivity.this).load(pref.getBgImage()).apply(options1).into(bgimg);
                    }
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
                final Map<String, String> params = new HashMap<>();
                params.put("org_id", org_id);
                Log.d("param image",params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);

    }

    /**
     * Builds the help slide dialog starting at slide i. The next and previous arrows move i,
     * reload the image with a 300 ms cross-fade and update the description and counter. For
     * example, i=2 with five slides shows "3/5".
     */
    private void fnShowHelp(){
        LayoutInflater li = LayoutInflater.from(ProductDetailsActivity.this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProductDetailsActivity.this);
        View dialogView = li.inflate(R.layout.dialog_help, null);
        dialogBuilder.setView(dialogView);

        txtIndex=dialogView.findViewById(R.id.txt_index);
        txtDescription=dialogView.findViewById(R.id.txt_description);
        ivTip= dialogView.findViewById(R.id.img_tip);
        ivNext= dialogView.findViewById(R.id.next_view);
        ivPrevious=dialogView.findViewById(R.id.previous_view);
        // On the first slide there is nothing before it, so the previous arrow is hidden until
        // next is pressed.
        ivPrevious.setVisibility(View.INVISIBLE);
        cancel = dialogView.findViewById(R.id.cancel);

        progressBar = dialogView.findViewById(R.id.progressBar1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the close icon and the cancel listener reset i, so the next opening starts
                // from the first slide.
                i=0;
                dialog.dismiss();
            }
        });

        RequestOptions requestOptions=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);

        Glide.with(dialogView)
                .load(imageHelp[i])
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // The spinner is hidden on failure too, so the error drawable becomes
                        // visible instead of a spinning loader.
                        progressBar.setVisibility(View.GONE);
                        ivTip.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        progressBar.setVisibility(View.GONE);
                        ivTip.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(ivTip);


        txtDescription.setText(helpDescriptions[i]);
        txtIndex.setText(i+1+"/"+imageHelp.length);

        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                i=0;
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivTip.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                ivPrevious.setVisibility(View.VISIBLE);
                try {

                    // Pressing next on the last slide first steps i back by one so the
                    // pre-increment lands on the last slide again. With four slides, i=3 becomes
                    // 2, ++i gives 3, the last image reloads and "End of slides" is shown.
                    if(i==imageHelp.length-1)
                    {
                        i=imageHelp.length-2;
                    }
                    RequestOptions requestOptions=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);
                    Glide.with(dialogView)
                            .load(imageHelp[++i])
                            .apply(requestOptions)
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    progressBar.setVisibility(View.GONE);
                                    ivTip.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(ivTip);

                    ivPrevious.setVisibility(View.VISIBLE);
                    txtDescription.setText(helpDescriptions[i]);

                    txtIndex.setText(i+1+"/"+imageHelp.length);
                    Log.e("i ",""+i);
                    if(i==imageHelp.length-1)
                    {
                        Toast.makeText(getApplicationContext(),"End of slides",Toast.LENGTH_SHORT).show();
                    }
                }
                catch(ArrayIndexOutOfBoundsException e){

                    Toast.makeText(getApplicationContext(),"End of slides",Toast.LENGTH_SHORT).show();
                }
            }
        });
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // i is decremented before loading. The previous arrow is hidden whenever i reaches
                // 0, so this handler is not reachable at the first slide.
                i--;
                progressBar.setVisibility(View.VISIBLE);
                RequestOptions requestOptions=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);
                Glide.with(dialogView)
                        .load(imageHelp[i])
                        .apply(requestOptions)
                        .transition(DrawableTransitionOptions.withCrossFade(300))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                progressBar.setVisibility(View.GONE);
                                ivTip.setVisibility(View.VISIBLE);
                                return false;
                            }
                        })
                        .into(ivTip);

                txtDescription.setText(helpDescriptions[i]);
                txtIndex.setText(i+1+"/"+imageHelp.length);

                ivPrevious.setVisibility(View.VISIBLE);
                if(i==0)
                    ivPrevious.setVisibility(View.INVISIBLE);
            }
        });
        // The shown dialog is kept in the shared dialog field so the close icon can dismiss it.
        // fnShowTips writes the same field.
        dialog=dialogBuilder.show();
    }

    /**
     * Uses the same endpoint as fnFetchHelp but with mode=tip. Each record is stored into the
     * one-slot tip arrays, its image is queued into Glide's cache, and fnShowTips is called inside
     * the loop, once per record.
     */
    private void fnFetchTips() {
        Log.d("Url tips : ",""+Config.getHelpData);

        StringRequest strReq = new StringRequest(Request.Method.POST, Config.getHelpData, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("Tip response : ",response);
                try {

                    JSONObject obj = new JSONObject(response);
                    if(obj.getInt("error_code")==100)
                    {
                        JSONArray arr=obj.getJSONArray("data");
                        for(int j=0;j<arr.length();j++){

                            String image=arr.getJSONObject(j).getString("help_picture_1");
                            imageTip[j]=image;
                            String description=arr.getJSONObject(j).getString("help_description");
                            tipDescriptions[j]=description;

                            FutureTarget<File> future = Glide.with(getApplicationContext())
                                    .load(imageTip[j])
                                    .downloadOnly(500, 500);

                            future.isDone();
                            fnShowTips();
                        }
                    }
                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RESPONSE ERROR - ",error.toString());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("mode", "tip");
                Log.d("Params get tip : "," "+params.toString());
                return params;
            }

        };

        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    /**
     * Shows the tip image with its description written into txtIndex. Tapping the image swaps
     * tipLayout for zoomViewLayout with a larger copy, and the close icon swaps back. Skip closes
     * the dialog, and Show more closes it and opens the help slides.
     */
    private void fnShowTips(){
        LayoutInflater li = LayoutInflater.from(ProductDetailsActivity.this);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProductDetailsActivity.this);
        View dialogView = li.inflate(R.layout.dialog_tip, null);
        dialogBuilder.setView(dialogView);

        tipLayout=dialogView.findViewById(R.id.tip);
        zoomViewLayout=dialogView.findViewById(R.id.zoomView);
        txtIndex=dialogView.findViewById(R.id.txt_index);
        ivTip= dialogView.findViewById(R.id.img_tip);
        ivTipView=dialogView.findViewById(R.id.img_tipView);
        btnSkip=dialogView.findViewById(R.id.skip);
        btnShowMore=dialogView.findViewById(R.id.showMore);
        progressBar = dialogView.findViewById(R.id.progressBar1);
        cancel =  dialogView.findViewById(R.id.cancel);

        ivTip.setVisibility(View.GONE);
        // The spinner stays up until onResourceReady hides it. On a failed load only the error
        // drawable set in the options appears.
        progressBar.setVisibility(View.VISIBLE);

        RequestOptions requestOptions=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);

        Glide.with(dialogView)
                .load(imageTip[i])
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(300))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                        progressBar.setVisibility(View.GONE);
                        ivTip.setVisibility(View.VISIBLE);
                        return false;
                    }
                })
                .into(ivTip);

        txtIndex.setText(tipDescriptions[i]);
        ivTip.setVisibility(View.VISIBLE);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tipLayout.setVisibility(View.VISIBLE);
                zoomViewLayout.setVisibility(View.GONE);
            }
        });
        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });
        btnShowMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismissing first matters because fnShowHelp reassigns the shared dialog field to
                // the help dialog.
                dialog.dismiss();
                fnShowHelp();
            }
        });

        ivTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tipLayout.setVisibility(View.GONE);
                zoomViewLayout.setVisibility(View.VISIBLE);

                // Only the first tap loads the image into ivTipView and sets flag to 1. Later taps
                // just toggle visibility and reuse what is already in that view.
                if(flag==0){
                    RequestOptions options=new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.emp_logo_round);
                    Glide.with(getApplicationContext()).load(imageTip[i])
                            .apply(options)
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    progressBar.setVisibility(View.GONE);
                                    ivTipView.setVisibility(View.VISIBLE);
                                    return false;
                                }
                            })
                            .into(ivTipView);
                    ivTipView.setVisibility(View.VISIBLE);
                    flag=1;
                }
                else {

                    tipLayout.setVisibility(View.GONE);
                    ivTipView.setVisibility(View.VISIBLE);
                }
            }
        });
        dialog=dialogBuilder.show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_products, menu);
        return true;
    }

    /**
     * Every handled case ends with break and then falls to super, which returns false for items
     * this activity does not consume.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.logout:
                // Logout only starts the login screen, and this activity stays in the back stack.
                startActivity(new Intent(ProductDetailsActivity.this,LoginActivityWithPassword.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.notification:
                startActivity(new Intent(getApplicationContext(), NotificationActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.help:
                fnShowHelp();
                break;
            case R.id.face_register_help:

                // VideoActivity receives the face-register guide URL read in onCreate. A null URL
                // would make the following Log.e call throw.
                Intent intent=new Intent(ProductDetailsActivity.this,VideoActivity.class);
                intent.putExtra("url",strRegisterUrl);
                startActivity(intent);
                Log.e("Face Register URL",strRegisterUrl);

                break;
            case R.id.face_match_help:

                Intent matchIntent=new Intent(ProductDetailsActivity.this,VideoActivity.class);
                matchIntent.putExtra("url",strMatchUrl);
                startActivity(matchIntent);
                Log.e("Face Match URL",strMatchUrl);

                break;
            // Start Day and End Day act only under policy 1, and otherwise do nothing. Each
            // records a fresh GPS fix and, if one is obtained, opens the geofencing screen with
            // the matching day type.
            case R.id.StartDay:
                if(pref.getPolicy()==1){
                fnGetGPSLocation("startday");
                }
                break;
            case R.id.EndDay:
                if(pref.getPolicy()==1){
                    fnGetGPSLocation("endday");
                }
                break;
            case R.id.aboutUs:
                showAlertForAboutUs();
                break;
            case R.id.owner:
                // Only an owner type equal to "owner", ignoring case, opens OwnerActivity. Anyone
                // else gets an indefinite Snackbar whose empty Okay action simply dismisses it,
                // since a Snackbar closes on its action tap.
                if (pref.getOwnerType().equalsIgnoreCase("owner")) {
                    startActivity(new Intent(getApplicationContext(), OwnerActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else
                {
                    Snackbar.make(view, "You are not authorized", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).setAction("Okay", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;

            case R.id.leave:
                // The leave entry currently shows only a coming-soon notice.
                showFeatureComingSoon();
                break;


        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Plain notice dialog whose Ok button closes it with an empty listener.
     */
    private void showFeatureComingSoon() {

        new AlertDialog.Builder(this)
                .setMessage("This feature coming soon.")
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .show();
    }

    /**
     * Leave-type chooser. A checked radio button sets leaveType, opens the leave form for it and
     * closes this chooser, while no choice only shows a toast. alertDialog2 is assigned before the
     * dialog is shown, so it is set by the time the button can be clicked.
     */
    private void showAlertOfLeaveType() {

        View view = LayoutInflater.from(this).inflate(R.layout.layout_leave_type_option,null);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setView(view);

        RadioButton rbHalfday=view.findViewById(R.id.rb_half_day);
        RadioButton rbFullday=view.findViewById(R.id.rb_full_day);

        FButton btnSelect=view.findViewById(R.id.btn_select);

        btnSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(rbHalfday.isChecked()) {
                    leaveType="halfday";
                    showAlertForLeave(leaveType);
                    alertDialog2.dismiss();
                }
                else if(rbFullday.isChecked()) {
                    leaveType="fullday";
                    showAlertForLeave(leaveType);
                    alertDialog2.dismiss();
                }
                else {
                    Toast.makeText(ProductDetailsActivity.this,"Select leave type first",Toast.LENGTH_SHORT).show();
                }

            }
        });

        alertDialog2 = alert.create();
        alertDialog2.show();

    }

    /**
     * Leave form. Half-day hides the to-date row and shows the first-half/second-half group. Both
     * dates come from DatePickerDialogs that start at today, and Send validates the fields before
     * closing.
     */
    private void showAlertForLeave(final String leaveType) {
        LayoutInflater li = LayoutInflater.from(this);
        View promptsView = li.inflate(R.layout.layout_request_for_leave, null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setCancelable(true);

        final ImageView ivFromDate, ivToDate,view;
        ivFromDate = promptsView.findViewById(R.id.ivFromDate);
        ivToDate = promptsView.findViewById(R.id.ivToDate);
        view = promptsView.findViewById(R.id.ivSearch);
        final TextView tvFromDate = promptsView.findViewById(R.id.tvFromDate);
        final TextView tvToDate = promptsView.findViewById(R.id.tvToDate);
        final TextView tvReason = promptsView.findViewById(R.id.txt_reason);
        FButton sendRequest = promptsView.findViewById(R.id.send_leave_request);
        RadioButton rbFirstHalf=promptsView.findViewById(R.id.rb_first_half);
        RadioButton rbSecondHalf=promptsView.findViewById(R.id.rb_second_half);

        if(leaveType.equalsIgnoreCase("halfday")) {

            promptsView.findViewById(R.id.llToDate).setVisibility(View.GONE);
            ivToDate.setVisibility(View.GONE);
            tvToDate.setVisibility(View.GONE);
            promptsView.findViewById(R.id.rgHalf).setVisibility(View.VISIBLE);
            tvFromDate.setText("Select Date");
        }

        // Both dates still equal to the single-space marker means nothing was picked, so
        // placeholders are shown. Otherwise the stored picks are shown in their stored
        // year-month-day form, not the day-month-year form the pickers write.
        if(strFromDate.equalsIgnoreCase(" ") && strToDate.equalsIgnoreCase(" ")) {
            if(!leaveType.equalsIgnoreCase("halfday")){
                tvFromDate.setText("From");}
            Log.d("TAG", "check" + strFromDate);
            tvToDate.setText("Upto");
        }
        else {
            tvFromDate.setText(""+strFromDate);
            tvToDate.setText(""+strToDate);
        }
        Calendar c = Calendar.getInstance();
        final int mYear = c.get(Calendar.YEAR);
        final int mMonth = c.get(Calendar.MONTH);
        final int mDay = c.get(Calendar.DAY_OF_MONTH);

        ivFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(ProductDetailsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, hence the +1. Picking month index 2,
                                // day 5 stores a string ending "-3-5" and displays "5-3-" followed
                                // by the year.
                                strFromDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                tvFromDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);

                // The minimum date is now, so days before today cannot be picked.
                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
        ivToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(ProductDetailsActivity.this,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                                strToDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                tvToDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                            }
                        }, mYear, mMonth, mDay);

                datePickerDialog.getDatePicker().setMinDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
        sendRequest.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onClick(View view) {

                SimpleDateFormat sdf;
                Date d1,d2;

                // For half-day leave the to-date mirrors the from-date, so the range check
                // compares a date with itself and passes.
                if(leaveType.equalsIgnoreCase("halfday")){

                    strToDate=strFromDate;
                }
                if(leaveType.equalsIgnoreCase("halfday") && !rbFirstHalf.isChecked() && !rbSecondHalf.isChecked())
                {
                    Toast.makeText(getApplicationContext(),"All fields are compulsary",Toast.LENGTH_LONG).show();
                }else
                if (strFromDate != null && strToDate != null && strFromDate.length()>3 && strToDate.length()>3) {
                    if(tvReason.getText().length()>3){
                        try {
                            // Parsing yyyy-MM-dd also accepts the single-digit months and days
                            // stored above, because SimpleDateFormat ignores the count of pattern
                            // letters for numbers when parsing.
                            sdf = new SimpleDateFormat("yyyy-MM-dd");
                            d2 = sdf.parse(strToDate);
                            d1 = sdf.parse(strFromDate);

                            // An equal from-date and to-date is accepted, so one-day and half-day
                            // requests pass. A to-date before the from-date keeps the form open
                            // with an error toast.
                            if (d2.after(d1) || d2.equals(d1)) {
                                // On a valid range the form closes and a toast echoes the dates,
                                // reason and leave type.
                                alertDialog.dismiss();

                                Toast.makeText(ProductDetailsActivity.this, "From : " +tvFromDate.getText()+"To : " +tvToDate.getText() + "Reason : "+ tvReason.getText() +" Leave type : "+leaveType, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Please select valid From and To Date", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Log.e("Date Conversion", "  Exception" + ex.toString());
                        }
                    }
                    else {
                        Toast.makeText(getApplicationContext(),"Enter valid reason",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(),"All fields are compulsary",Toast.LENGTH_LONG).show();
                }
            }
        });

        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void leaveRequestJSON(final String leaveType, final String strFromDate, final String strToDate, final String reason) {

        Log.d("leave json url",Config.bgImages);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.bgImages, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of leaveJSON",response);
                try {
                    JSONObject jsonObject=new JSONArray(response).getJSONObject(0);

                    if(jsonObject.getInt("error_code")==100)
                    {
                        String message=jsonObject.getString("message");
                        Log.d("message",""+message);
                    }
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
                final Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("leave_type", leaveType);
                params.put("from_date", strFromDate);
                params.put("to_date", strToDate);
                params.put("leave_reason", reason);
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

    private void showAlertForUpgradation() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProductDetailsActivity.this,R.style.MyDialogTheme);
        dialogBuilder.setCancelable(true);

        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("Information");
        dialogBuilder.setMessage("This feature is available in upgraded version");
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }

    /**
     * About dialog with its text from a string resource. It is not cancelable, so its positive
     * button is the only way to close it.
     */
    private void showAlertForAboutUs() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        dialogBuilder.setCancelable(true);

        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("About Us");
        dialogBuilder.setMessage(R.string.about_us);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton("Dimiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }

    /**
     * Checks whether the device has a GPS location provider
     * */

    private boolean hasGPSDevice(Context context) {

        // Returns true only when GPS is among all known providers, whether enabled or not. A
        // missing LocationManager or provider list counts as no GPS device.
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    /**
     * Builds the Play services client once and asks whether current settings satisfy a
     * high-accuracy request with a 30-second interval and 5-second fastest interval.
     * setAlwaysShow(true) marks location as required, which changes how the system dialog is
     * presented.
     */
    private void enableLoc() {

        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

                        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                        @Override
                        public void onConnected(Bundle bundle) {

                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // After a suspended connection the client simply reconnects.
                            googleApiClient.connect();
                        }
                    })
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {

                            Log.d("Location error","Location error " + connectionResult.getErrorCode());
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {

                    final Status status = result.getStatus();
                    // Only RESOLUTION_REQUIRED is acted on, by launching the system switch-on
                    // dialog. Every other status, including success, falls through with no action.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(ProductDetailsActivity.this, REQUEST_LOCATION);

                            } catch (IntentSender.SendIntentException e) {
                            }
                            break;
                    }
                }

            });
        }
    }

    /**
     * Posts org_id to the products endpoint. For each product it appends the name to the list and
     * records name-to-id and name-to-allowed-lead. Malformed JSON or a network error opens the
     * no-data dialog, whose Retry calls this method again.
     */
    private void getProductData() {

        Log.d("get products url",Config.PRODUCTS);
        StringRequest strReq = new StringRequest(Request.Method.POST, Config.PRODUCTS, new Response.Listener<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(String response) {

                // The loader is dismissed as soon as any successful HTTP response arrives, before
                // the body is parsed.
                pDialog.dismiss();
                JSONArray array;
                JSONObject object;
                Log.d("response get products",""+response);
                try {
                    object = new JSONObject(response);
                    // A code other than 100 leaves the list empty with no alert, unlike malformed
                    // JSON.
                    if(object.getInt("error_code")==100)
                    {
                        array=object.getJSONArray("data");

                        for(int i=0;i<array.length();i++)
                        {

                            String ProductName,ProductId,product_allowed_lead;

                            JSONObject object1 = array.getJSONObject(i);
                            ProductName=object1.getString("product_name");
                            ProductId=object1.getString("product_id");
                            product_allowed_lead=object1.getString("product_allowed_lead");

                           arrayList.add(ProductName);
                            // Setting the adapter again after each name makes the ListView show
                            // everything added to arrayList so far.
                            listView.setAdapter(itemsAdapter);
                            map.put(ProductName,ProductId);
                            hashMapProductAllowedLead.put(ProductName,product_allowed_lead);

                        }
                    }

                } catch (JSONException e) {
                    showAlertForNoDataFound();
                    e.printStackTrace();
                }

            }
        },new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                showAlertForNoDataFound();
                Log.d("error",""+error.toString());
                Snackbar.make(view, "Connection Error", Snackbar.LENGTH_SHORT).show();
            }

        })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());


                Log.d("parameter get products", ":" + params);
                return params;
            }


        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    /**
     * Retry shows the loader again and re-requests products. Close starts the login screen.
     */
    private void showAlertForNoDataFound() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ProductDetailsActivity.this,R.style.MyDialogTheme);
        dialogBuilder.setCancelable(true);

        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("Information");
        dialogBuilder.setMessage("No data found");
        dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pDialog.show();
                getProductData();
            }
        });
        dialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(ProductDetailsActivity.this,LoginActivityWithPassword.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        AlertDialog alert11 = dialogBuilder.create();
        alert11.show();
    }
    private ProgressDialog pDialog;
    /**
     * Configures the spinner as a custom loader layout on a transparent background without title
     * or message text, then dismisses it. onCreate and Retry show it again before each product
     * request.
     */
    private void initProgressDialog() {
        pDialog = new ProgressDialog(this);
        pDialog = ProgressDialog.show(this, null,null, true, false);
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen. super is not called, and the user instead gets an
        // indefinite Snackbar whose Logout action opens the login screen.
        Snackbar.make(view, "Do you want to log out?", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).setAction("Logout", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(ProductDetailsActivity.this,LoginActivityWithPassword.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }).show();
    }

    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels this app's notification with id 5, if it is showing.
        notificationManager.cancel(5);
    }

    private JobScheduler jobScheduler;
    private ComponentName componentName;
    private JobInfo jobInfo;

    private JobScheduler jobScheduler2;
    private ComponentName componentName2;
    private JobInfo jobInfo2;

    /**
     * Schedules two one-shot jobs: id 1 runs BackNotification after at least 15 minutes (900000
     * ms), and id 2 runs the HR attendance job after at least 1 minute (60000 ms). Both need any
     * network. Scheduling with an existing id replaces that job, so the calls from onCreate and
     * onResume do not pile up.
     */
    @SuppressLint("ShortAlarm")
    private void StartBackgroundTask() {
        Log.d("start", "bg task");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Log.d("service from", "bg service location");

            jobScheduler=(JobScheduler)getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            componentName=new ComponentName(getApplicationContext(),BackNotification.class);
            jobInfo=new JobInfo.Builder(1,componentName)
                    .setMinimumLatency(15*60000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(false)
                    .build();
            jobScheduler.schedule(jobInfo);
        }
        else {
            // Before Lollipop, repeating RTC_WAKEUP alarms are used instead, starting now with the
            // same intervals. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for the same
            // service intent. The two alarms target different service classes, so they stay
            // distinct despite sharing request code 0.
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            Calendar cal = Calendar.getInstance();
            long interval = 15 * 60000;
            Intent serviceIntent = new Intent(getApplicationContext(), NotificationAlarmService.class);
            Log.d("service from", "alarm service location");
            PendingIntent servicePendingIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval, servicePendingIntent);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Log.d("service from", "bg service hr and attendance");

            // The first scheduler field is reused for the second job, and job id 2 keeps it
            // separate from job 1.
            jobScheduler=(JobScheduler)getApplicationContext().getSystemService(JOB_SCHEDULER_SERVICE);
            componentName2=new ComponentName(getApplicationContext(),BackNotification_HR_Attendance.class);
            jobInfo2=new JobInfo.Builder(2,componentName2)
                    .setMinimumLatency(1*60000)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                    .setRequiresCharging(false)
                    .build();
            jobScheduler.schedule(jobInfo2);
        }
        else {
            AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            Calendar cal = Calendar.getInstance();
            long interval = 1 * 60000;
            Intent serviceIntent = new Intent(getApplicationContext(), NotificationAlarmService_HR_Attendance.class);
            Log.d("service from", "alarm service hr and attendance");
            PendingIntent servicePendingIntent = PendingIntent.getService(getApplicationContext(), 0, serviceIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), interval, servicePendingIntent);
        }
    }

    /**
     * Takes a fix from GPSTrackerForApp and does nothing if canGetLocation is false. Exactly (0,0)
     * counts as no fix and opens the retry dialog. A fix with only one zero coordinate, for
     * example latitude 0.0 and longitude 12.5, matches neither branch.
     */
    public void fnGetGPSLocation(String from){

        GPSTrackerForApp gpsTracker = new GPSTrackerForApp(this);
        if (gpsTracker.canGetLocation) {
            double latitude = gpsTracker.getLatitude();
            double longitude = gpsTracker.getLongitude();
            String strLat = String.valueOf(latitude);
            String strLong = String.valueOf(longitude);
            if(latitude == 0.0 && longitude == 0.0){
                AlertDialogForGps(from);
            }else if(latitude != 0.0 && longitude != 0.0){
                Log.d("GotGPS","from "+from);
                // "oncreate" only stores the coordinates. "startday" and "endday" also store the
                // day type and a popup flag before opening Geofencing_MainActivity.
                if(from.equalsIgnoreCase("oncreate")) {
                    pref.setGPSLat(strLat);
                    pref.setGPSLong(strLong);
                }
                else if(from.equalsIgnoreCase("startday")){
                    pref.setGPSLat(strLat);
                    pref.setGPSLong(strLong);
                    pref.setDayType("start");
                    pref.setPopupActivity("yes");
                    startActivity(new Intent(getApplicationContext(), Geofencing_MainActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
                else if(from.equalsIgnoreCase("endday")){
                    pref.setGPSLat(strLat);
                    pref.setGPSLong(strLong);
                    pref.setDayType("end");
                    pref.setPopupActivity("yes");
                    startActivity(new Intent(getApplicationContext(), Geofencing_MainActivity.class));
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        }
    }
    /**
     * No-fix dialog. For the onCreate case it can be dismissed and offers skip. For start and end
     * day it cannot be dismissed by back or an outside tap and offers cancel. Retry calls
     * fnGetGPSLocation with the same origin, which may open this dialog again.
     */
    private void AlertDialogForGps(final String from) {
        Log.d("AlertDialogForGps","from "+from);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this,R.style.MyDialogTheme);
        if(from.equalsIgnoreCase("oncreate")) {
            dialogBuilder.setCancelable(true);
        }
        else if(from.equalsIgnoreCase("startday") || from.equalsIgnoreCase("endday")){
            dialogBuilder.setCancelable(false);
        }

        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("Information");
        dialogBuilder.setMessage("Unable to fetch your location, please move to open area.");
        dialogBuilder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                fnGetGPSLocation(from);
            }
        });
        if(from.equalsIgnoreCase("oncreate")) {
            dialogBuilder.setNegativeButton("skip", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }
        else if(from.equalsIgnoreCase("startday") || from.equalsIgnoreCase("endday")){
            dialogBuilder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            });
        }
        dialogBuilder.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onResume() {
        // Rescheduling on every resume means the first launch schedules twice, once from onCreate
        // and once here, and the job ids keep only one pending job of each kind.
        StartBackgroundTask();
        super.onResume();
    }

    /**
     * Posts org_id and, on success, stores policy_emp_location in preferences. onCreate and the
     * day menu items read it from there on their next calls.
     */
    public void getPolicy() {
        Log.d("policy url",Config.POLICY);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.POLICY, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of policy",response);
                try {
                    JSONObject jsonObject=new JSONObject(response);

                    if(jsonObject.getInt("error_code")==100)
                    {
                        int policy=jsonObject.getInt("policy_emp_location");
                        Log.d("policy",String.valueOf(policy));
                        pref.setPolicy(policy);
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
                final Map<String, String> params = new HashMap<>();
                params.put("org_id", pref.getOrgId());
                Log.d("param policy",params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

    /**
     * Fetches the app's store page with Jsoup off the main thread and takes the own text of the
     * first softwareVersion div. Any exception, including the one thrown when no such div exists
     * because first() returns null, yields null, which onPostExecute ignores.
     */
    private class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            Log.d("aya","backgroundtask k andar");
            String newVersion = null;
            try {
                Log.d("aya","background k try k andar");
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=it")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div[itemprop=softwareVersion]")
                        .first()
                        .ownText();
            } catch (Exception e) {
                Log.d("aya","backgroundtask k exception andar" );
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            Log.d("aya","postexecute k andar" );
            if (onlineVersion != null && !onlineVersion.isEmpty()) {
                Log.d("aya","onlineversion ki condition k andar" );
                Log.d("update","Current version " + currentVersion + "playstore version " + onlineVersion);

                try {
                    // Versions are compared as floats: 1.2 against 1.3 shows the prompt. A value
                    // such as "1.2.3" does not parse, and the exception is only logged, so no
                    // prompt appears.
                    if (Float.parseFloat(currentVersion) < Float.parseFloat(onlineVersion)) {
                        Log.d("aya","match ho gyi condition" );
                        AlertDialog.Builder alert = new AlertDialog.Builder(ProductDetailsActivity.this);
                        alert.setMessage("A new version of StaffHandler is available. Please update to latest version now.");
                        alert.setPositiveButton("Update",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        final String appPackageName = getApplicationContext().getPackageName();
                                        // The market: URI opens the store app. If no activity
                                        // handles it, the web page for the same package is opened
                                        // instead.
                                        Uri uri = Uri.parse("market://details?id=" + appPackageName);
                                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                        // These flags open the store in a separate task that is
                                        // not kept in history.
                                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                        try {
                                            startActivity(goToMarket);
                                        } catch (ActivityNotFoundException e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                                        }
                                    }
                                });
                        alert.setNegativeButton("Not Now",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });

                        alert.show();
                    }

                } catch (Exception e) {
                    Log.d("Versionchecker", "exception " + e.toString());
                }
            }
        }
    }
}
