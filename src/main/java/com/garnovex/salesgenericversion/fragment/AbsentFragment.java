/*
 * Shows a list of employees marked absent for a day, fetched from the server and redrawn on every
 * load. Opening the view posts an empty date, the date button posts the picked day, and
 * pull-to-refresh resends whatever date was sent last, held in reqDate. getAbsentData builds the
 * POST whose parameters are read from PrefManager when sent. Its reply listener turns error_code
 * 100 rows into OwnerModel items for OwnerAdapter2 and toggles between the list and the no-data
 * image.
 */
package com.garnovex.salesgenericversion.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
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
import com.garnovex.salesgenericversion.adapter.OwnerAdapter2;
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

public class AbsentFragment extends Fragment {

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
     * Set at the start of getAbsentData, so it always matches the most recent request, including
     * one whose reply never arrived.
     */
    String reqDate = "";

    OwnerAdapter2 ownerAdapter2;
    View view;
    PrefManager pref;
    SwipeRefreshLayout swipeRefreshLayout;

    ImageView ivNoData;

    RecyclerView rvAbsent;

    Button btnDate;
    TextView tvDate;

    private int mYear, mMonth, mDay, mHour, mMinute;

    public AbsentFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_absent, container, false);
        // Built from the application context; the org and employee ids it holds are read later,
        // when the request parameters are assembled.
        pref = new PrefManager(getActivity().getApplicationContext());

        ivNoData = view.findViewById(R.id.ivNoData);

        rvAbsent = view.findViewById(R.id.rvAbsent);

        swipeRefreshLayout = view.findViewById(R.id.swipe2RefreshAbsent);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh resends the date of the last request: empty before any pick, so it
                // repeats the initial load, and the picked year-month-day after one.
                getAbsentData(reqDate);
            }
        });

        btnDate = view.findViewById(R.id.btnDate);
        tvDate = view.findViewById(R.id.tvDate);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read on every press, so the picker opens on the current day rather than on the
                // last picked one.
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        // The month from the picker is zero-based and no part is zero-padded, so
                        // month index 8, day 5 is sent as year-9-5.
                        getAbsentData(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                        // The label shows day-month-year, the reverse of the request format, and
                        // is updated even before the reply arrives.
                        tvDate.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                }, mYear, mMonth, mDay);
                // Caps the picker at the current moment, so days after today cannot be chosen.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }


        });

        // A freshly inflated root is visible unless the layout hides it, so the first load
        // normally runs here with an empty date.
        if(view.getVisibility() == View.VISIBLE){
            getAbsentData("");
            Log.d("AbsentFrag","visible2");
        }
        return view;
    }





    /**
     * Stores the date for refresh, then queues a POST whose listeners update the list, the no-data
     * image and the refresh spinner on the UI thread.
     */
    private void getAbsentData(final String strDate) {
        reqDate = strDate;
        Log.d("absent url : ", Config.SIGNINURL);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.SIGNINURL, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                // Stops the spinner whether the load came from a pull, a date pick or the first
                // open.
                swipeRefreshLayout.setRefreshing(false);

                // The list is shown before parsing, so every failing branch below must hide it
                // again; a code 100 with an empty array leaves an empty list and no image.
                ivNoData.setVisibility(View.GONE);
                rvAbsent.setVisibility(View.VISIBLE);

                Log.d("response of absent", response);

                try {

                    final JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // Only 100 fills the list and only 101 shows the empty state; any other code
                    // keeps the list visible with the adapter from the previous load.
                    if (error_code == 100) {

                        // getString returns the JSON text of a nested array, so re-parsing works
                        // whether data arrives as an array or as a string holding one.
                        final String data = jsonObject.getString("data");
                        final JSONArray jsonArray = new JSONArray(data);
                        final ArrayList<OwnerModel> ownerModel = new ArrayList<OwnerModel>();
                        // getString throws if any row lacks emp_name, emp_no or date, which sends
                        // the whole reply to the catch and hides every row.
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
                        // A new layout manager and adapter on every success replace the previous
                        // rows wholesale instead of updating them.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                        rvAbsent.setLayoutManager(mLayoutManager);
                        rvAbsent.setItemAnimator(new DefaultItemAnimator());
                        ownerAdapter2 = new OwnerAdapter2(ownerModel, getActivity(), "Absent");
                        rvAbsent.setAdapter(ownerAdapter2);

                    } else if (error_code == 101) {
                        // Code 101 means no rows for this query, so the list is swapped for the
                        // no-data image.
                        rvAbsent.setVisibility(View.GONE);
                        ivNoData.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    // Malformed JSON or a missing key is treated the same as an empty result.
                    rvAbsent.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and server error statuses all end the spinner and
                // show the empty state.
                swipeRefreshLayout.setRefreshing(false);
                rvAbsent.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
                error.printStackTrace();
            }
        }) {
            // The request reads this map when it builds the POST body, so the ids come from
            // preferences at send time and strDate is the captured value.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                // The same date is sent as both ends of the range, so the query covers a single
                // day.
                params.put("to_date", strDate);
                params.put("from_date", strDate);
                params.put("type", "absent");
                Log.d("param absent", params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // Sets a 5000 ms initial timeout with the default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }


}
