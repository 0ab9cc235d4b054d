/*
 * Inflates the leave screen with the no-data image shown and the list hidden. It also carries a
 * POST request builder with the same shape as the absent screen's: org and employee ids plus one
 * date as both range ends and type "absent". Rows from an error_code 100 reply become OwnerModel
 * items bound through OwnerAdapter2, and a 101 reply raises a "No records found" snackbar. The
 * listeners rely on the swipeRefreshLayout, rvAbsent and pref fields.
 */
package com.garnovex.salesgenericversion.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.adapter.OwnerAdapter2;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.OwnerModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaveFragment extends Fragment {

    /**
     * Overwritten for every parsed row, so after a load these hold the values of the last row in
     * the reply.
     */
    String emp_name = "";
    String emp_no = "";
    String date = "";

    String day_start_type = "";
    String day_start_time = "";
    String start_long = "";
    String start_lat = "";

    String day_end_type = "";
    String day_end_time = "";
    String end_long = "";
    String end_lat = "";

    /**
     * The field ends up referring to the dialog returned by ProgressDialog.show in
     * initProgressDialog, not to the one constructed first.
     */
    ProgressDialog pDialog;
    OwnerAdapter2 ownerAdapter2;
    PrefManager pref;
    SwipeRefreshLayout swipeRefreshLayout;

    RecyclerView rvAbsent;

    Button btnDate;
    TextView tvDate;

    private int mYear, mMonth, mDay, mHour, mMinute;

    public LeaveFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_leave, container, false);

        // The empty state is set on the inflated view directly, before the view is returned.
        view.findViewById(R.id.ivNoData).setVisibility(View.VISIBLE);
        view.findViewById(R.id.rvLeave).setVisibility(View.GONE);

        return view;
    }

    /**
     * ProgressDialog.show displays the dialog at once. The content is then replaced with the
     * loader layout on a transparent window, and the last step dismisses the dialog again.
     */
    private void initProgressDialog() {
        pDialog = new ProgressDialog(getActivity());
        pDialog = ProgressDialog.show(getActivity(), null, null, true, false);
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.dismiss();
    }

    /**
     * The captured strDate is used as both the from and the to date when the parameters are built,
     * so any retry sends the same day.
     */
    private void getAbsentData(final String strDate) {
        Log.d("absent url : ", Config.SIGNINURL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.SIGNINURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                // Stops the refresh spinner before parsing, so it ends even when the reply is
                // malformed.
                swipeRefreshLayout.setRefreshing(false);
                Log.d("response of absent", response);

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // Only 100 rebuilds the list and only 101 shows the snackbar; other codes
                    // change nothing on screen.
                    if (error_code == 100) {

                        // getString returns the JSON text of a nested array, so re-parsing works
                        // whether data is an array or a string holding one.
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        ArrayList<OwnerModel> ownerModel = new ArrayList<OwnerModel>();
                        // A row missing emp_name, emp_no or date throws, and the catch drops the
                        // whole reply.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            OwnerModel model = new OwnerModel();
                            emp_name = jsonObject1.getString("emp_name");
                            model.setEmp_name(emp_name);
                            emp_no = jsonObject1.getString("emp_no");
                            model.setEmp_no(emp_no);
                            date = jsonObject1.getString("date");
                            model.setDate(date);

                            ownerModel.add(model);
                        }

                        // A fresh layout manager and adapter replace any earlier rows instead of
                        // merging with them.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                        rvAbsent.setLayoutManager(mLayoutManager);
                        rvAbsent.setItemAnimator(new DefaultItemAnimator());
                        // Unlike the absent and sign-in screens, this adapter receives the
                        // application context rather than the activity.
                        ownerAdapter2 = new OwnerAdapter2(ownerModel, getActivity().getApplicationContext(), "Absent");
                        rvAbsent.setAdapter(ownerAdapter2);

                    } else if (error_code == 101) {
                        // An indefinite snackbar stays until the Okay action is tapped; the
                        // action's empty listener only lets that tap dismiss it.
                        Snackbar.make(swipeRefreshLayout, "No records found", Snackbar.LENGTH_INDEFINITE).setActionTextColor(Color.RED).setAction("Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                    }

                } catch (JSONException e) {
                    // Parse errors are only logged, leaving the list and the no-data image as they
                    // were.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On any network or server failure only the spinner changes; the list is left
                // untouched.
                swipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
            }
        }) {
            // The body is built when the request is sent, so org_id and emp_id reflect preferences
            // at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("to_date", strDate);
                params.put("from_date", strDate);
                params.put("type", "absent");
                Log.d("param absent", params.toString());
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
}
