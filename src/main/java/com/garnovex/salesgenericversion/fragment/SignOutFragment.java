/*
 * Shows the signed-out attendance records for one chosen day in a list, fetched from the
 * attendance endpoint. When the view is created it sets up the swipe refresh and a date button,
 * then requests data with an empty date. Picking a date or swiping calls getSignOutData, which
 * remembers the date in reqDate so a later refresh asks for the same day. The response handler
 * turns the JSON array into OwnerModel rows for a new OwnerAdapter1. It falls back to a no-data
 * image when the server returns code 101, when the JSON cannot be parsed, or when the request
 * fails.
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
import com.garnovex.salesgenericversion.adapter.OwnerAdapter1;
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

/**
 * A support-library Fragment, so its views exist only between onCreateView and the view being
 * destroyed; the network callbacks below touch those views.
 */
public class SignOutFragment extends Fragment {
    View view;
    PrefManager pref;
    RecyclerView rvSignOut;
    Button btnDate;
    TextView tvDate;
    /**
     * mYear, mMonth and mDay hold the current date that opens the picker; the month is zero-based
     * as Calendar returns it.
     */
    private int mYear,mMonth,mDay,mHour,mMinute;
    ImageView ivNoData;
    SwipeRefreshLayout swipeRefreshLayout;
    String emp_name="";
    String emp_no="";
    String date="";
    String day_start_type="";
    String day_start_time="";
    String start_long="";
    String start_lat="";
    String day_end_type="";
    String day_end_time="";
    String end_long="";
    String end_lat="";
    /**
     * Replaced with a new adapter on every successful response rather than updated in place.
     */
    OwnerAdapter1 ownerAdapter1;
    /**
     * The last date sent to the server; an empty string until the user picks a date, so a refresh
     * before any pick repeats the initial empty-date request.
     */
    String reqDate="";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_out, container, false);
        pref=new PrefManager(getActivity().getApplicationContext());
        ivNoData=view.findViewById(R.id.ivNoData);
        rvSignOut=view.findViewById(R.id.rvSignOut);
        swipeRefreshLayout = view.findViewById(R.id.swipe2RefreshSignOut);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the date last requested rather than reading tvDate, which keeps its own
                // day-month-year format.
                getSignOutData(reqDate);
            }
        });
        btnDate=view.findViewById(R.id.btnDate);
        tvDate=view.findViewById(R.id.tvDate);
        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are zero-based, hence the +1, and no zero
                                // padding is added: monthOfYear 2 and dayOfMonth 5 send "Y-3-5" to
                                // the server and show "5-3-Y" on the label.
                                getSignOutData(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                                tvDate.setText(dayOfMonth + "-"+(monthOfYear+1)+"-" + year);
                            }
                        }, mYear, mMonth, mDay);
                // Caps the picker at the present moment so no future day can be chosen.
                datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
                datePickerDialog.show();
            }
        });
        // A freshly inflated view is normally VISIBLE, so this loads the list once on creation
        // with an empty date.
        if(view.getVisibility() == View.VISIBLE){
            getSignOutData("");
            Log.d("SignOutFrag","visible2");
        }
        return view;
    }
    private void getSignOutData(final String strDate) {
        // Stored before the request is built so the swipe listener can repeat it.
        reqDate=strDate;
        Log.d("signout url : ", Config.SIGNINURL);
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.SIGNINURL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) {
                    return; // the screen was left before the reply came
                }
                // Clears the spinner and shows the list before parsing; the branches below hide it
                // again when there is nothing to show.
                swipeRefreshLayout.setRefreshing(false);
                ivNoData.setVisibility(View.GONE);
                rvSignOut.setVisibility(View.VISIBLE);
                Log.d("response of sign out",response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int error_code = jsonObject.getInt("error_code");
                    // 100 means rows were returned and 101 means none. Any other code leaves the
                    // list visible with whatever adapter it already had.
                    if (error_code == 100) {
                        String data = jsonObject.getString("data");
                        JSONArray jsonArray = new JSONArray(data);
                        final ArrayList<OwnerModel> ownerModel = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            OwnerModel otherModel = new OwnerModel();
                            // getString throws JSONException if a row lacks any of these keys,
                            // which drops the whole batch and shows the no-data image.
                            emp_name=jsonObject1.getString("emp_name");
                            otherModel.setEmp_name(emp_name);
                            emp_no=jsonObject1.getString("emp_no");
                            otherModel.setEmp_no(emp_no);
                            date= jsonObject1.getString("date");
                            otherModel.setDate(date);
                            day_end_type = jsonObject1.getString("day_end_type");
                            otherModel.setDay_end_type(day_end_type);
                            day_end_time = jsonObject1.getString("day_end_time");
                            otherModel.setDay_end_time(day_end_time);
                            end_long= jsonObject1.getString("end_long");
                            otherModel.setEnd_long(end_long);
                            end_lat= jsonObject1.getString("end_lat");
                            otherModel.setEnd_lat(end_lat);
                            ownerModel.add(otherModel);
                        }
                        // getActivity() is known non-null here because of the early return above.
                        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
                        rvSignOut.setLayoutManager(mLayoutManager);
                        rvSignOut.setItemAnimator(new DefaultItemAnimator());
                        ownerAdapter1 = new OwnerAdapter1(ownerModel, getActivity(),"SignOut");
                        rvSignOut.setAdapter(ownerAdapter1);
                    }else if(error_code ==101){
                        rvSignOut.setVisibility(View.GONE);
                        ivNoData.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    rvSignOut.setVisibility(View.GONE);
                    ivNoData.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show the same no-data image as an empty result and stop
                // the refresh spinner.
                rvSignOut.setVisibility(View.GONE);
                ivNoData.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
                error.printStackTrace();
            }
        }) {


            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                // from_date and to_date are the same value, so each request covers a single day;
                // on the first load both are empty.
                params.put("to_date", strDate);
                params.put("from_date", strDate);
                // Selects sign-out records from the shared attendance endpoint that
                // Config.SIGNINURL points to.
                params.put("type","sign_out");
                Log.d("param my visit", params.toString());

                return params;
            }

        };
        MyApplication.getInstance().addToRequestQueue(strReq);
        // 5000 ms timeout per attempt, with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(strReq);
    }

}
