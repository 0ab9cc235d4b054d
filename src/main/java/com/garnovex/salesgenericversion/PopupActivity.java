/*
 * A dialog-styled activity that lets the user start or end a working day either for themselves or
 * for another person identified by a ten-digit mobile number. The stored login type decides which
 * of two button layouts is shown. The matching button posts the org id, the employee id or mobile
 * number, and a start/end mode from PrefManager to Config.checkStartEndDay through the app-wide
 * Volley queue. The server reply then decides whether to continue to Face_MainActivity or to
 * ProductDetailsActivity. strMobile is shared between the click handler and the request callbacks,
 * so it must be set before the request is queued.
 */
package com.garnovex.salesgenericversion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.facerecognitio.Face_MainActivity;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.FButton;
import com.garnovex.salesgenericversion.helper.PrefManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupActivity extends Activity {

    EditText etMobile;
    Button btnLoginAuto, btnMySelf, btnOther;
    PrefManager Mainpref;
    /**
     * url_start_end_day is overwritten with the endpoint each time a request is built. strMobile
     * holds the number typed for "other" mode and is read later by getParams and the success
     * handler.
     */
    String url_start_end_day = "", strMobile = "";
    LinearLayout layoutMySelf, layoutMyOther;
    View view;
    AlertDialog mainAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup);
        // Touches outside the popup do not close it, so the user leaves through a button or the
        // back key.
        setFinishOnTouchOutside(false);
        view = findViewById(R.id.rlPA);
        Mainpref = new PrefManager(this);
        layoutMySelf = findViewById(R.id.layoutMySelf);
        layoutMyOther = findViewById(R.id.layoutOther);
        btnMySelf = findViewById(R.id.btn_self);
        btnOther = findViewById(R.id.btn_other);
        etMobile = findViewById(R.id.etMobile_No);

        // If the stored login type is neither "other" nor "myself", both layouts keep the
        // visibility set in the layout XML.
        if (Mainpref.getLoginType().equalsIgnoreCase("other")) {
            layoutMyOther.setVisibility(View.VISIBLE);
            layoutMySelf.setVisibility(View.GONE);
        } else if (Mainpref.getLoginType().equalsIgnoreCase("myself")) {
            layoutMyOther.setVisibility(View.GONE);
            layoutMySelf.setVisibility(View.VISIBLE);

        }
        btnLoginAuto = findViewById(R.id.btn_login_auto);
        btnLoginAuto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btnMySelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAutoLoginData("myself");
            }
        });


        btnOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strMobile = etMobile.getText().toString();

                // Only input of exactly ten characters sends a request. For example "98765" has
                // length 5, so nothing happens and no message is shown.
                if (!strMobile.isEmpty() && strMobile.length() == 10) {
                    sendAutoLoginData("other");
                }
            }
        });
    }

    /**
     * mode only chooses where the success branch navigates and which id it passes. The POST
     * parameters come from the stored login type, not from mode.
     */
    private void sendAutoLoginData(final String mode) {

        url_start_end_day = Config.checkStartEndDay;

        Log.d("send login url", url_start_end_day);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url_start_end_day, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("send login url", "" + response);
                try {
                    // The reply must be a JSON array, and only its first object is read. A
                    // non-array body, an empty array or a missing key throws JSONException, which
                    // is printed, and the popup stays open.
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    // An error_code of 100 is treated as success. The "myself" path forwards the
                    // employee id, while the "other" path forwards the typed mobile number as
                    // "id".
                    if (obj.getInt("error_code") == 100) {
                        String msg = obj.getString("message");
                        Log.d("data", "" + msg);
                        if (mode.equalsIgnoreCase("myself")) {
                            Intent intent = new Intent(getApplicationContext(), Face_MainActivity.class);
                            intent.putExtra("CallFrom", "myself");
                            intent.putExtra("id", Mainpref.getEmpId());
                            intent.putExtra("case", "normal");
                            startActivity(intent);
                            finish();
                        } else if (mode.equalsIgnoreCase("other")) {
                            Intent intent = new Intent(getApplicationContext(), Face_MainActivity.class);
                            intent.putExtra("CallFrom", "other");
                            intent.putExtra("id", strMobile);
                            intent.putExtra("case", "normal");
                            startActivity(intent);
                            finish();


                        }

                    } else {

                        // For any other code, a demo flag of "yes" still continues to face capture
                        // as the current employee, whatever the mode. Otherwise the server message
                        // is handed to ProductDetailsActivity in the "msg" extra.
                        if(Mainpref.getDemoTxn().equalsIgnoreCase("yes")){
                            Intent intent = new Intent(getApplicationContext(), Face_MainActivity.class);
                            intent.putExtra("CallFrom", "myself");
                            intent.putExtra("id", Mainpref.getEmpId());
                            intent.putExtra("case", "normal");
                            startActivity(intent);
                            finish();
                        }else {
                            String msg = obj.getString("message");
                            Intent intent = new Intent(getApplicationContext(), ProductDetailsActivity.class);
                            intent.putExtra("msg", msg);
                            startActivity(intent);
                            finish();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts are only logged, so the popup stays open and the
                // user can press the button again.
                Log.d("error", error.toString());
            }
        }) {

            /**
             * Passing some request params
             */
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so preferences and
                // strMobile are read at that moment, not when the button was pressed.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", Mainpref.getOrgId());

                // One of emp_id and mobile_no carries a value and the other is sent empty, so the
                // server receives both keys. If the login type matches neither value, neither key
                // is sent.
                if (Mainpref.getLoginType().equalsIgnoreCase("myself")) {
                    params.put("emp_id", Mainpref.getEmpId());
                    params.put("mobile_no", "");
                } else if (Mainpref.getLoginType().equalsIgnoreCase("other")) {
                    params.put("mobile_no", strMobile);
                    params.put("emp_id", "");
                }
                // If the day type is neither "start" nor "end", no mode parameter is sent at all.
                if (Mainpref.getDayType().equalsIgnoreCase("start")) {
                    params.put("mode", "start");
                } else if (Mainpref.getDayType().equalsIgnoreCase("end")) {
                    params.put("mode", "end");
                }

                Log.d("params send login url", ":" + params);
                return params;
            }
        };
        // Caching is turned off so that every start/end check reaches the server.
        strReq.setShouldCache(false);

        // The initial timeout is 5000 ms, with Volley's default retry count and backoff
        // multiplier. A slow server can therefore receive the same POST more than once.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);

        Log.d("Volley", "pending request queue cancelled, now adding to request queue");
        MyApplication.getInstance().addToRequestQueue(strReq);

    }


    /**
     * Shows a non-cancelable dialog with the given text. mainAlertDialog is kept in a field so the
     * OK listener can dismiss it before opening ProductDetailsActivity with
     * FLAG_ACTIVITY_CLEAR_TOP and finishing this popup.
     */
    public void showAlertForLightWarning(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.layout_face_light_warning, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        mainAlertDialog = dialogBuilder.create();
        final TextView tv = dialogView.findViewById(R.id.txtmessage);
        tv.setText(msg);

        FButton btnOk = dialogView.findViewById(R.id.btnOkay);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainAlertDialog.dismiss();
                Intent in = new Intent(PopupActivity.this, ProductDetailsActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
                finish();
            }
        });


        mainAlertDialog.show();
    }


    /**
     * Posts to Config.startDay instead of the check endpoint. On a 100 reply it only logs the
     * message and does not navigate anywhere.
     */
    private void getUserLoginData() {

        url_start_end_day = Config.startDay;

        Log.d("send login url", url_start_end_day);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                url_start_end_day, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("send login url", "" + response);
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    JSONObject obj = jsonArray.getJSONObject(0);
                    if (obj.getInt("error_code") == 100) {
                        String msg = obj.getString("message");
                        Log.d("data", "" + msg);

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

            /**
             * Passing some request params
             */
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", Mainpref.getOrgId());

                // Here "mode" carries the login type rather than start/end, and the number goes
                // under the key "mobile", not "mobile_no" as in sendAutoLoginData.
                if (Mainpref.getLoginType().equalsIgnoreCase("myself")) {
                    params.put("emp_id", Mainpref.getEmpId());
                    params.put("mode", "myself");
                } else if (Mainpref.getLoginType().equalsIgnoreCase("other")) {
                    params.put("mode", "other");
                    params.put("mobile", strMobile);
                }

                Log.d("params send login url", ":" + params);
                return params;
            }
        };



        // Uses the same 5000 ms timeout and default retry settings as sendAutoLoginData, but
        // caching is left at Volley's default.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);

        Log.d("Volley", "pending request queue cancelled, now adding to request queue");
        MyApplication.getInstance().addToRequestQueue(strReq);

    }
    /**
     * Back opens ProductDetailsActivity with a fade transition. super.onBackPressed then finishes
     * this popup so it does not stay under the new screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ProductDetailsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        super.onBackPressed();
    }
}
