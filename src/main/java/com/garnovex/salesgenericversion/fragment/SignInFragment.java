/*
 * Lists the employees who signed in on a day, with each row's start type, start time and start
 * coordinates. Creating the view records today's date for the picker and loads with an empty date.
 * Picking a day reloads with that day, and pull-to-refresh resends the last date, held in reqDate.
 * getSignInData posts with type "sign_in" and builds OwnerModel rows for OwnerAdapter. Its
 * listeners switch between the list and the no-data image and stop the refresh spinner.
 */
package com.garnovex.salesgenericversion.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.adapter.OwnerAdapter;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.OwnerModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInFragment extends Fragment {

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
    /**
     * Updated at the start of every getSignInData call, so refresh repeats the most recent
     * request's date.
     */
    String reqDate = "";

    OwnerAdapter ownerAdapter;
    PrefManager pref;
    SwipeRefreshLayout swipeRefreshLayout;
    View view;

    ImageView ivNoData;

    RecyclerView rvSignIn;

    Button btnDate;
    TextView tvDate;

    /**
     * Set once in onCreateView, so the picker opens on the day the view was created, not on the
     * last picked day.
     */
    private int mYear, mMonth, mDay, mHour, mMinute;

    public SignInFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_sign_in, container, false);

        pref = new PrefManager(getActivity().getApplicationContext());
        // Captured once here; if the view stays open past midnight, the picker still opens on the
        // earlier day.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        swipeRefreshLayout = view.findViewById(R.id.swipe2RefreshSignIn);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resends the date of the last request: empty before any pick, the
                // year-month-day of the picked day after one.
                getSignInData(reqDate);
            }
        });


        ivNoData = view.findViewById(R.id.ivNoData);
        rvSignIn = view.findViewById(R.id.rvSignIn);

        btnDate = view.findViewById(R.id.btnDate);
        tvDate = view.findViewById(R.id.tvDate);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens on the stored creation-day fields; only the max date below is
                // recomputed on every press.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The picker's month is zero-based and nothing is zero-padded, so month
                        // index 0, day 7 is sent as year-1-7.
                        getSignInData(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // The label shows day-month-year, the reverse of the order sent to the
                        // server, and changes before the reply comes back.
                        tvDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                // Blocks days later than the moment the button is pressed.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });

        // A freshly inflated root is visible unless the layout hides it, so the first load
        // normally runs here with an empty date.
        if(view.getVisibility() == View.VISIBLE){
            getSignInData("");
            Log.d("SignInFrag","visible2");
        }

        return view;
    }

    /**
     * These lifecycle overrides only log and then defer to the base class.
     */
    @Override
    public void onAttach(Context context) {
        Log.d("frag","attached");
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        Log.d("frag","detached");
        super.onDetach();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.d("frag","created");
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Public, so callers outside the fragment can trigger a reload; it relies on pref,
     * swipeRefreshLayout, ivNoData and rvSignIn being set by onCreateView.
     */
    public void getSignInData(final String strDate) {
        reqDate = strDate;
        Log.d("signin url : ", Config.SIGNINURL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.SIGNINURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                swipeRefreshLayout.setRefreshing(false);
                // The list is made visible before parsing, so the 101 and catch branches must hide
                // it again; a code 100 with an empty array shows an empty list.
                ivNoData.setVisibility(View.GONE);
                rvSignIn.setVisibility(View.VISIBLE);
                Log.d("response of sign in", response);
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // Only 100 fills the list and only 101 shows the empty state; other codes
                    // leave the previous adapter visible.
                    if (error_code == 100) {

                        // getString returns the JSON text of a nested array, so re-parsing works
                        // whether data is an array or a string holding one.
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        ArrayList<OwnerModel> ownerModel = new ArrayList<OwnerModel>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            OwnerModel model = new OwnerModel();
                            emp_name = jsonObject1.getString("emp_name");
                            model.setEmp_name(emp_name);
                            emp_no = jsonObject1.getString("emp_no");
                            model.setEmp_no(emp_no);
                            date = jsonObject1.getString("date");
                            model.setDate(date);
                            // These four keys are also required; one missing key in any row throws
                            // and the catch hides every row.
                            day_start_type = jsonObject1.getString("day_start_type");
                            model.setDay_start_type(day_start_type);
                            day_start_time = jsonObject1.getString("day_start_time");
                            model.setDay_start_time(day_start_time);
                            start_long = jsonObject1.getString("start_long");
                            model.setStart_long(start_long);
                            start_lat = jsonObject1.getString("start_lat");
                            model.setStart_lat(start_lat);
                            ownerModel.add(model);
                        }
                        // A new layout manager and adapter on every success replace the previous
                        // rows wholesale.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                        rvSignIn.setLayoutManager(mLayoutManager);
                        rvSignIn.setItemAnimator(new DefaultItemAnimator());
                        // Uses OwnerAdapter with the "SignIn" tag, where the absent screen uses
                        // OwnerAdapter2 with "Absent".
                        ownerAdapter = new OwnerAdapter(ownerModel, getActivity(), "SignIn");
                        rvSignIn.setAdapter(ownerAdapter);
                    } else if (error_code == 101) {
                        // Code 101 means no rows for this query, so the list is swapped for the
                        // no-data image.
                        rvSignIn.setVisibility(View.GONE);
                        ivNoData.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key is shown the same way as an empty result.
                    rvSignIn.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and error statuses all stop the spinner and show the
                // empty state.
                swipeRefreshLayout.setRefreshing(false);
                rvSignIn.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
                error.printStackTrace();
            }
        }) {
            // The request reads this map when it builds the POST body; strDate is sent as both
            // range ends, so the query covers a single day.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("to_date", strDate);
                params.put("from_date", strDate);
                params.put("type", "sign_in");
                Log.d("param my visit", params.toString());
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
