/*
 * Signs an employee in with an ID and password, and brands the screen with the organization's
 * logo, name and background image. onCreate wires the views and builds the hidden spinner dialog.
 * It then chooses how to load branding from what PrefManager already holds, and asks the server
 * for fresh branding through getImage. The Login button sends the form through LoginDetails. On
 * success the reply's organization settings go into PrefManager, the one-argument getImage
 * refreshes the stored branding, and ProductDetailsActivity starts. PrefManager is the shared
 * state: onResume refills the fields from the ID and password saved on the last attempt.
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
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.FButton;
import com.garnovex.salesgenericversion.helper.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivityWithPassword extends AppCompatActivity {

    /**
     * Views and helpers shared with the Volley callbacks below; all are assigned during onCreate,
     * before any request can be sent.
     */
    EditText emp_id, Password;
    TextView orgnm;
    ProgressDialog pDialog;
    /**
     * Root layout, used only as the anchor for the Snackbar messages in LoginDetails.
     */
    View view;
    ImageView Clogo,bgimg;

    FButton Login;
    CheckBox remember;
    Button forgot;
    PrefManager pref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_password);
        pref = new PrefManager(LoginActivityWithPassword.this);
        emp_id = findViewById(R.id.ed1);
        orgnm = findViewById(R.id.tvOrgName);
        Clogo = findViewById(R.id.iVCompanyLogo);
        bgimg=findViewById(R.id.bgimg);
        view=findViewById(R.id.rl_login);
        // Must run before any click can reach the Login listener, because that listener calls
        // pDialog.show() on the dialog built here.
        initProgressDialog();

        Password = findViewById(R.id.ed3);
        Login = findViewById(R.id.btn);
        remember = findViewById(R.id.remember);
        forgot = findViewById(R.id.frgrt);


        // Opens LoginActivity with a fade transition; this activity is not finished, so it stays
        // underneath.
        forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivityWithPassword.this, LoginActivity.class));
                LoginActivityWithPassword.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LoginDetails only queues the request and returns at once, so the spinner is
                // shown while the reply is pending; both Volley listeners hide it again.
                LoginDetails();
                pDialog.show();

            }
        });

        // There are three cases, depending on what PrefManager holds. If both logo and background
        // are cached, Glide loads them and the stored name is shown. If one of them is missing but
        // a name is stored, branding is fetched from the server. If there is no name, Glide loads
        // whatever logo and background values exist and falls back to the error drawables.
        if (pref.getOrgLogo() != null && pref.getBgImage() != null) {

            // DiskCacheStrategy.ALL lets Glide reuse the images from disk on later launches; the
            // error drawable replaces an image that fails to load, and only the logo is
            // circle-cropped.
            RequestOptions requestOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.ic_launcher_emp);
            RequestOptions requestOptions2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.fre);

            Glide.with(this).load(pref.getOrgLogo())
                    .apply(requestOptions1.circleCrop())
                    .into(Clogo);
            Glide.with(this).load(pref.getBgImage())
                    .apply(requestOptions2)
                    .into(bgimg);
            orgnm.setText(pref.getOrgnm());
        } else if (pref.getOrgnm() != null) {
            // In this branch getImage runs here and again at the end of onCreate.
            getImage();
        }
        else if(pref.getOrgnm()==null)
        {
            RequestOptions requestOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).centerInside()
                    .error(R.drawable.emp_logo_round);
            RequestOptions requestOptions2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.fre);

            Glide.with(this).load(pref.getOrgLogo())
                    .apply(requestOptions1.circleCrop())
                    .into(Clogo);
            Glide.with(this).load(pref.getBgImage())
                    .apply(requestOptions2)
                    .into(bgimg);
        }

        // Runs in every case, so the branding is requested from the server each time the screen is
        // created.
        getImage();
    }
    /**
     * Posts the stored org_id to Config.bgImages. When the first object of the JSON array reply
     * has error_code 100, it saves the logo, name and background to PrefManager, shows the name
     * and loads both images. Any other code, a malformed reply or a network error leaves the
     * screen as it is, and the failure is only printed.
     */
    public void getImage()
    {
        Log.d("image url", Config.bgImages);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.bgImages, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of images", response);
                try {
                    JSONArray reader = new JSONArray(response);
                    // An empty array or a missing key throws JSONException, which is caught below,
                    // so nothing after the failing read is stored.
                    JSONObject obj = reader.getJSONObject(0);
                    int error_code = obj.getInt("error_code");
                    if (error_code == 100) {
                        String Logo = obj.getString("org_logo");
                        Log.d("Logo", "" + Logo);
                        pref.setOrgLogo(Logo);
                        String org_name = obj.getString("org_name");
                        Log.d("org name", "" + org_name);
                        pref.setOrgNm(org_name);
                        orgnm.setText(org_name);
                        String bgImage = obj.getString("bg_image");
                        Log.d("bgImage", "" + bgImage);
                        pref.setBgImage(bgImage);
                        RequestOptions requestOptions1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.ic_launcher_emp);
                        RequestOptions requestOptions2 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.fre);

                        // Loads from the values just written to PrefManager, so the views match
                        // what the next onCreate will find cached.
                        Glide.with(LoginActivityWithPassword.this).load(pref.getOrgLogo())
                                .apply(requestOptions1.circleCrop())
                                .into(Clogo);
                        Glide.with(LoginActivityWithPassword.this).load(pref.getBgImage())
                                .apply(requestOptions2)
                                .into(bgimg);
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("org_id",pref.getOrgId());
                Log.d("param image",params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // Each attempt gets a 5000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

    /**
     * Builds the non-cancelable spinner once, using the loader layout and a transparent window
     * background. It then dismisses it, so it stays hidden until the Login button shows it again.
     */
    private void initProgressDialog() {

        pDialog = new ProgressDialog(this);
        pDialog = ProgressDialog.show(this, null, null, true,
                false);
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        //Writing the initialization message in the loading spinner
        pDialog.setMessage("Loading...");
        //We don't want to make it cancelable because if we in
        //the middle we have this overlay, we can't go back.
        pDialog.setCancelable(false);
        // The transparent background leaves only the loader layout visible instead of the default
        // dialog frame.
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        //We need to hide this because we want to show it when we click on the button
        pDialog.dismiss();
    }

    /**
     * Sends the form to Config.LOGIN with mode password_match. The error_code in the first object
     * of the JSON array reply picks the path. With 100 it stores the organization settings and
     * opens ProductDetailsActivity. With 102 it shows the deactivation dialog. Any other value
     * shows a Snackbar asking for valid credentials.
     */
    private void LoginDetails() {
        Log.d("login passsword url : ", "" + Config.LOGIN);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.LOGIN, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner is hidden before parsing, so it is cleared even when the JSON below
                // throws.
                pDialog.hide();
                Log.d("login password response", "" + response);
                try {
                    JSONArray reader = new JSONArray(response);
                    JSONObject obj = reader.getJSONObject(0);
                    int error_code = obj.getInt("error_code");
                    if (error_code == 100) {

                        // Each getString throws if its key is absent. Settings stored before that
                        // key stay stored, and the screen does not navigate.
                        String message = obj.getString("message");
                        String org_lat = obj.getString("org_lat");
                        String org_long = obj.getString("org_long");
                        String geo_radius = obj.getString("geo_radius");
                        String help_count = obj.getString("help_count");
                        String org_name = obj.getString("org_name");

                        String help_video_register = obj.getString("help_video_url");
                        String help_video_match = obj.getString("help_video_url_1");

                        pref.setOrgLat(org_lat);
                        pref.setOrgLong(org_long);
                        pref.setOrgGeoRadius(geo_radius);
                        pref.setHelpCount(help_count);
                        pref.setOrgNm(org_name);
                        pref.setFaceRegisterURL(help_video_register);
                        pref.setFaceMatchURL(help_video_match);
                        orgnm.setText(org_name);

                        String org_id = obj.getString("org_id");
                        pref.setOrgId(org_id);
                        // Passes the fresh org id directly, so the branding request does not
                        // depend on reading it back from PrefManager.
                        getImage(org_id);

                        Log.d("org_id", "" + pref.getOrgId());

                        String ownerType = obj.getString("owner_type");
                        pref.setOwnerType(ownerType);
                        String emp_allowed_lead = obj.getString("employee_allowed_lead");
                        pref.setEmpAllowedLead(emp_allowed_lead);

                        String demo_org = obj.getString("demo_org");
                        pref.setDemoOrg(demo_org);


                        String face_policy=obj.getString("face_policy");
                        pref.setFacePolicy(face_policy);
                        Log.e("face policy",face_policy);
                        // These three flags are written only after every field above has parsed,
                        // just before navigating.
                        pref.setShowTip(1);
                        pref.setEnqValue(1);
                        pref.setLoginValue(1);

                        Intent i = new Intent(LoginActivityWithPassword.this, ProductDetailsActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else if (error_code == 102) {
                        DeactivationAlert();

                    } else {
                        // LENGTH_INDEFINITE keeps the message on screen until the user taps the
                        // Okay action, whose click handler is empty and only dismisses the bar.
                        Snackbar.make(view, "Enter valid credentials", Snackbar.LENGTH_INDEFINITE)
                                .setActionTextColor(Color.RED)
                                .setAction("Okay", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Timeouts after the retries and failed connections end here; the spinner is
                // hidden and a generic message is shown.
                Log.d("error", error.toString());
                pDialog.hide();
                Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("emp_code", " ");
                params.put("emp_id", emp_id.getText().toString());
                pref.setEmpId(emp_id.getText().toString());
                Log.d("empid", pref.getEmpId());
                params.put("emp_password", Password.getText().toString());
                pref.setPassword(Password.getText().toString());
                params.put("mode", "password_match");
                // only the parameter names are logged, never the password
                Log.d("login password params", ":" + params.keySet());

                return params;
            }

        };
        // Gives each attempt a 5000 ms timeout, with Volley's default retry count and backoff
        // multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }




    @Override
    public void onBackPressed() {
        super.moveTaskToBack(true);
    }

    /**
     * Shows a non-cancelable dialog whose only button finishes this activity, so it cannot be
     * dismissed any other way.
     */
    private void DeactivationAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivityWithPassword.this,R.style.MyDialogTheme);
        builder1.setMessage("Your Organization is deactivated");
        builder1.setIcon(R.drawable.ic_add_alert_black_24dp);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Close Application",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        LoginActivityWithPassword.this.finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    protected void onResume() {
        // The remember checkbox is always hidden; the saved ID and password refill the fields each
        // time the screen comes back.
        remember.setVisibility(View.GONE);
        Password.setText(pref.getPassword());
        emp_id.setText(pref.getEmpId());
        super.onResume();
    }

    /**
     * Sends the same request as getImage(), but with the org id supplied by the caller. On
     * error_code 100 it only stores the logo, name and background in PrefManager and does not
     * touch the views. The next onCreate then finds both images cached and loads them directly.
     */
    public void getImage(final String org_id)
    {
        Log.d("image url", Config.bgImages);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.bgImages, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of images", response);
                try {
                    JSONArray reader = new JSONArray(response);
                    JSONObject obj = reader.getJSONObject(0);
                    int error_code = obj.getInt("error_code");
                    if (error_code == 100) {
                        String Logo = obj.getString("org_logo");
                        Log.d("Logo", "" + Logo);
                        pref.setOrgLogo(Logo);
                        String org_name = obj.getString("org_name");
                        Log.d("org name", "" + org_name);
                        pref.setOrgNm(org_name);
                        String bgImage = obj.getString("bg_image");
                        Log.d("bgImage", "" + bgImage);
                        pref.setBgImage(bgImage);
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
                Map<String, String> params = new HashMap<String, String>();

                params.put("org_id",org_id);
                Log.d("param image",params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }
}
