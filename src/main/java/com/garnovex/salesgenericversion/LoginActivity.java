/*
 * Runs the employee sign-in screen. It shows organization branding, posts the entered employee id,
 * code and password to the login endpoint through Volley, and on success stores the returned
 * organization settings in PrefManager before opening ProductDetailsActivity. PrefManager is the
 * shared state: onCreate reads the cached logo, background and name from it, getImage fills those
 * from the server when only the name is cached, and LoginDetails writes the session values. The
 * Login button is disabled on tap, and it is enabled again by each failure path and by the back
 * key.
 */
package com.garnovex.salesgenericversion;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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

public class LoginActivity extends AppCompatActivity {

    PrefManager pref;
    /**
     * Bound in onCreate: emp_id to ed1, Code to ed2 and Password to ed3. Their text is read only
     * when Volley builds the login body, not when the button is tapped.
     */
    EditText emp_id,Code, Password;
    FButton Login;
    View view;
    TextView orgnm;
    ImageView Clogo,bgimg;
    /**
     * Built once by initProgressDialog. The login response handler dismisses it, so it must exist
     * before any login response can arrive.
     */
    ProgressDialog pDialog;
    TextInputLayout pw,code;
    ProgressDialog progressDialog;
    CheckBox remember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pref = new PrefManager(this);

        emp_id = findViewById(R.id.ed1);
        Code = findViewById(R.id.ed2);
        view = findViewById(R.id.rl_login);
        orgnm = findViewById(R.id.tvOrgName1);
        Clogo = findViewById(R.id.iVCompanyLogo1);
        bgimg = findViewById(R.id.bgimg1);
        Password = findViewById(R.id.ed3);
        Login = findViewById(R.id.btn);
        code = findViewById(R.id.ti2);
        pw = findViewById(R.id.ti3);
        remember = findViewById(R.id.remember);
        Log.d("emp code",String.valueOf(pref.getEmpCode()));
        Log.d("vdata",""+pref.getEmpId());
        // Runs before the click listeners are attached, so pDialog is never null when
        // LoginDetails' response callback dismisses it.
        initProgressDialog();
        findViewById(R.id.txt_login_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password-login screen replaces this one, because finish() removes it from
                // the back stack.
                startActivity(new Intent(LoginActivity.this,LoginActivityWithPassword.class));
                finish();
            }
        });

        Login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second tap cannot queue another login request. Only the failure
                // branches, the error listener and onBackPressed enable it again.
                Login.setEnabled(false);
                LoginDetails();
            }
        });

        // Picks the branding source. If both image URLs are cached, they load straight from prefs.
        // If only the name is cached, the images are fetched from the server. Otherwise the stored
        // values are loaded as they are.
        if(pref.getOrgLogo()!=null && pref.getBgImage()!=null)
        {
            Log.d("TAg","Loading images from pref");
            RequestOptions requestOptions1 = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerInside()
                    .error(R.drawable.emp_logo_round);

            RequestOptions requestOptions2 = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.fre);

            // The logo is circle-cropped and falls back to emp_logo_round on error. The background
            // falls back to fre.
            Glide.with(this).
                    load(pref.getOrgLogo()).
                    apply(requestOptions1.circleCrop()).
                    into(Clogo);

            Glide.with(this).
                    load(pref.getBgImage()).
                    apply(requestOptions2).
                    into(bgimg);
            orgnm.setText(pref.getOrgnm());

        }
        else if(pref.getOrgnm()!=null)
        {
            // Login stores org_name and org_id but no image URLs, so this path fetches the logo
            // and background using the org id saved in prefs.
            getImage();
        }
        else if(pref.getOrgnm() == null){
            // Reached only when no name is cached. The logo and background URLs may be null here,
            // and orgnm is left with its layout text.
            RequestOptions requestOptions1 = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerInside()
                    .error(R.drawable.emp_logo_round);

            RequestOptions requestOptions2 = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.fre);

            Glide.with(this).
                    load(pref.getOrgLogo()).
                    apply(requestOptions1.circleCrop()).
                    into(Clogo);

            Glide.with(this).
                    load(pref.getBgImage()).
                    apply(requestOptions2).
                    into(bgimg);
        }
    }
    private void initProgressDialog() {
        pDialog = new ProgressDialog(this);
        // show() creates and displays the dialog, replacing the instance built on the line above.
        // The loader layout, spinner style, message and transparent window are then applied to
        // that displayed dialog.
        pDialog = ProgressDialog.show(LoginActivity.this, null, null, true, false);
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Dismissed right away. Later code only dismisses it again.
        pDialog.dismiss();
    }
    /**
     * Posts the stored org_id to Config.bgImages. On a response with error_code 100 it caches the
     * logo URL, organization name and background URL in prefs, then shows them. A later launch
     * with both URLs cached takes onCreate's first branch and skips this request.
     */
    public void getImage()
    {
        Log.d("image url",Config.bgImages);

        StringRequest stringRequest=new StringRequest(Request.Method.POST, Config.bgImages, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response of images",response);
                try {

                    JSONArray jsonArray=new JSONArray(response);
                    // Only the first element of the response array is read. An empty array throws
                    // JSONException and is just printed.
                    JSONObject jsonObject=jsonArray.getJSONObject(0);

                    // Any code other than 100 leaves prefs and views unchanged.
                    if(jsonObject.getInt("error_code") == 100) {
                        String Logo = jsonObject.getString("org_logo");
                        Log.d("Logo", "" + Logo);
                        pref.setOrgLogo(Logo);


                        String org_name = jsonObject.getString("org_name");
                        Log.d("org name", "" + org_name);
                        pref.setOrgNm(org_name);
                        orgnm.setText(org_name);

                        String bgImage = jsonObject.getString("bg_image");
                        Log.d("bgImage", "" + bgImage);
                        pref.setBgImage(bgImage);

                        // This logo error drawable is ic_launcher_emp, not the emp_logo_round used
                        // in onCreate.
                        RequestOptions requestOptions1 = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.mipmap.ic_launcher_emp);

                        RequestOptions requestOptions2 = new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .error(R.drawable.fre);

                        Glide.with(LoginActivity.this).
                                load(Logo).
                                apply(requestOptions1.circleCrop()).
                                into(Clogo);

                        // The background is loaded from the value just written to prefs, so it
                        // matches bgImage.
                        Glide.with(LoginActivity.this).
                                load(pref.getBgImage()).
                                apply(requestOptions2).
                                into(bgimg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only printed. The layout's default images and text stay in
                // place.
                error.printStackTrace();
            }
        }){
            @Override
            protected Map<String, String> getParams()  {
                Map<String,String> params=new HashMap<>();
                // The org id comes from prefs. It is written there by a successful login.
                params.put("org_id",pref.getOrgId());

                Log.d("param image",params.toString());

                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // Sets a 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }
    /**
     * Posts the credentials to Config.LOGIN. It branches on error_code: 100 stores the session and
     * organization settings and opens ProductDetailsActivity, 102 shows the deactivation dialog,
     * and any other code shows a Snackbar. Parse and network failures enable the button again.
     */
    private void LoginDetails() {

        Log.d("login url",""+Config.LOGIN);
        StringRequest strReq;

        strReq = new StringRequest(Request.Method.POST, Config.LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loader is dismissed first, so it closes on every parsed or unparsed
                // response.
                pDialog.dismiss();

                Log.d("login response",""+response);
                try {
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    // For example, a response like [{"error_code":102,...}] takes the deactivation
                    // branch. Any code other than 100 or 102 falls through to "Please check your
                    // entry".
                    int error = object.getInt("error_code");
                    if (error==100)
                    {

                        String mesg= object.getString("message");
                        String status = object.getString("org_status");
                        Log.d("status", status);
                        Log.d("msg", mesg);
                        // Stored before the other fields are read. If a later key is missing,
                        // getString throws, the catch enables the button again, no navigation
                        // happens, and this value stays 1.
                        pref.setLoginValue(1);

                        String org_lat = object.getString("org_lat");
                        String org_long = object.getString("org_long");
                        String geo_radius = object.getString("geo_radius");
                        String help_count = object.getString("help_count");
                        String org_name = object.getString("org_name");
                        String help_video_register = object.getString("help_video_url");
                        String help_video_match = object.getString("help_video_url_1");

                        // The geofence values are kept as strings exactly as the server sent them.
                        pref.setOrgLat(org_lat);
                        pref.setOrgLong(org_long);
                        pref.setOrgGeoRadius(geo_radius);
                        pref.setHelpCount(help_count);
                        pref.setOrgNm(org_name);
                        pref.setFaceRegisterURL(help_video_register);
                        pref.setFaceMatchURL(help_video_match);
                        orgnm.setText(org_name);

                        String org_id = object.getString("org_id");
                        pref.setOrgId(org_id);

                        Log.d("org_id", "" +pref.getOrgId());
                        String ownerType = object.getString("owner_type");
                        pref.setOwnerType(ownerType);


                     String emp_allowed_lead=object.getString("employee_allowed_lead");
                        pref.setEmpAllowedLead(emp_allowed_lead);
                        String demo_org=object.getString("demo_org");
                        pref.setDemoOrg(demo_org);
                        String face_policy=object.getString("face_policy");
                        pref.setFacePolicy(face_policy);

                        // Both flags are set to 1 on each successful login.
                        pref.setShowTip(1);
                        pref.setEnqValue(1);

                            // This activity is not finished and Login stays disabled, so returning
                            // here shows the button disabled until back is pressed.
                            startActivity(new Intent(LoginActivity.this, ProductDetailsActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                    }
                    else if (error == 102)
                    {
                        // Error code 102 means the organization is deactivated. The dialog's only
                        // button closes this activity.
                        Login.setEnabled((true));
                        DeactivationAlert();
                    }
                    else {
                        Login.setEnabled((true));
                        // LENGTH_INDEFINITE keeps the message visible until the user taps the
                        // empty Okay action.
                        Snackbar snackbar = Snackbar.make(view, "Please check your entry", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.show();
                    }
                } catch (JSONException e) {
                    // A malformed response or a missing key lands here. It is only printed, with
                    // no message shown to the user.
                    Login.setEnabled((true));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("error",""+error.toString());

                // Timeouts and server errors end here after Volley's retries run out.
                Login.setEnabled((true));
                Snackbar snackbar = Snackbar.make(view, "Connection Error", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        });
                snackbar.show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley calls this while building the request body, so the field values and the
                // prefs writes below reflect the moment the request is sent.
                params.put("emp_code", Code.getText().toString());
                params.put("emp_id", emp_id.getText().toString());
                // The id and password are saved even if the login later fails. onResume refills
                // the id field from this value.
                pref.setEmpId(emp_id.getText().toString());
                params.put("emp_password", Password.getText().toString());
                pref.setPassword(Password.getText().toString());
                // Every request from this screen sends the fixed mode "set_password".
                params.put("mode", "set_password");

                // Log a copy with the password masked
                Map<String, String> logParams = new HashMap<String, String>(params);
                logParams.put("emp_password", "***");
                Log.d("login parameter", ":" + logParams);
                return params;
            }
        };

        // Adding request to request queue
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(strReq);
        MyApplication.getInstance().addToRequestQueue(strReq);
    }

    @Override
    protected void onResume(){
        // Restores the last employee id saved by getParams, or the stored value from an earlier
        // session, each time the screen comes to the front.
        emp_id.setText(pref.getEmpId());
super.onResume();
    }

    /**
     * Builds a non-cancelable dialog, so back presses and outside taps cannot dismiss it. The user
     * can only leave through its single button.
     */
    private void DeactivationAlert() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(LoginActivity.this, R.style.MyDialogTheme);
        builder1.setMessage("Your Organization is deactivated");
        builder1.setIcon(R.drawable.ic_add_alert_black_24dp);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "Close Application",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishes this activity only. Other activities in the task are untouched.
                        finish();
                    }
                });

        AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    @Override
    public void onBackPressed()
    {
      // super.onBackPressed() is not called, so the back key never closes this screen. It only
      // enables the Login button again.
      Login.setEnabled(true);
    }
}
