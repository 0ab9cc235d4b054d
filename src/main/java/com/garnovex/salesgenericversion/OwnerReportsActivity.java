/*
 * Lets an owner pick an employee, a lead status and a date range, then fetches that employee's
 * leads from the server and lists them. onCreate wires up the two date pickers, the status spinner
 * and the search button, and starts one request that fills the employee spinner from
 * Config.getEmpDetails. The status choice travels through PrefManager as a one-letter code. The
 * dates and the chosen employee's id stay in fields until fnGetMyVisits posts them to
 * Config.MYVISITS. Each request is covered by a blocking loader that its own response or error
 * listener dismisses, and a successful reply becomes Attributes rows shown through
 * AttributesAdapter.
 */
package com.garnovex.salesgenericversion;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.Attributes;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerReportsActivity extends AppCompatActivity {

	Spinner spStatus, spEmpName;
	TextView tvFromDate, tvToDate, tvNoOfLeads;
	LinearLayout llFromDate, llToDate, llSearch;
	/**
	 * Today's year, month and day, used as the opening position of both date pickers; mDay and
	 * mDay1 hold the same value.
	 */
	int mYear, mMonth, mDay, mDay1;
	String comma = ",";
	String colon = ":";
	/**
	 * Empty until the to-date picker sets it, and the search click refuses to run while it is
	 * still empty.
	 */
	String strToDate = "";

	PrefManager pref;
	ProgressDialog pDialog;
	Context context;
	/**
	 * Labels for the status spinner. Only the first letter of the chosen label is stored, and the
	 * seven first letters all differ, so each label gets its own code.
	 */
	String[] status = { "All", "Pending", "Receive", "Complete", "Movement", "Suspend", "Transfer" };
	/**
	 * Empty until the from-date picker sets it, in the same unpadded year-month-day form as
	 * strToDate.
	 */
	String strFromDate = "";
	/**
	 * Maps each employee name shown in spEmpName to its emp_id. A repeated name keeps only the
	 * last id put, so every copy of that name in the list resolves to that id.
	 */
	private Map<String, String> mapEmpNameId;
	/**
	 * Backing list for the employee spinner, kept in the order the server returned the employees.
	 */
	private ArrayList<String> arrayListEmpName;
	/**
	 * Last non-empty label and value seen for each of the twelve attributes while parsing. Each
	 * lead's own Attributes object is given the values at the moment they are read, so these
	 * fields only hold the most recent ones.
	 */
	private String attr1_label = "", attr2_label = "", attr3_label = "", attr4_label = "", attr5_label = "", attr6_label = "",
			attr7_label = "", attr8_label = "", attr9_label = "", attr10_label = "", attr11_label = "", attr12_label = "";
	private String attr1 = "", attr2 = "", attr3 = "", attr4 = "", attr5 = "", attr6 = "", attr7 = "", attr8 = "",
			attr9 = "", attr10 = "", attr11 = "", attr12 = "";
	private RecyclerView rvMyVisits;
	private AttributesAdapter mAdapter;
	/**
	 * Root layout that anchors every Snackbar on this screen.
	 */
	View view1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_owner_reports);
		view1 = findViewById(R.id.rlORA);
		pref = new PrefManager(this);
		context = this;
		tvNoOfLeads = findViewById(R.id.tvNoOfLeads);
		llFromDate = findViewById(R.id.llFromDate);
		llToDate = findViewById(R.id.llToDate);
		tvFromDate = findViewById(R.id.txtFromDate);
		tvToDate = findViewById(R.id.txtToDate);
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);

		// from date picker
		llFromDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final DatePickerDialog datePickerDialog = new DatePickerDialog(OwnerReportsActivity.this.context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

								// monthOfYear is zero-based, hence the +1. Picking month index 2
								// and day 5 stores a value ending in -3-5 and a label starting
								// 5/3/, with no zero padding.
								strFromDate = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
								tvFromDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
							}
						}, mYear, mMonth, mDay1);
				// Limits the picker to today and earlier, so no future date can be chosen; the
				// to-date picker below applies the same limit.
				datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				datePickerDialog.show();
			}
		});
		// to date picker
		llToDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final DatePickerDialog datePickerDialog = new DatePickerDialog(OwnerReportsActivity.this.context,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
								strToDate = year + "-" + (monthOfYear+1) + "-" + dayOfMonth;
								tvToDate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
							}
						}, mYear, mMonth, mDay);
				datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
				datePickerDialog.show();
			}
		});

		llSearch = findViewById(R.id.llSearch);
		llSearch.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onClick(View view) {
			
			// matches the year-month-day form stored by the date pickers
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				
			// Both pickers must have been used, judged by the empty strings the two fields start
			// with.
			if (strFromDate.equalsIgnoreCase("") || strToDate.equalsIgnoreCase("")) {

				Snackbar.make(view1, "Select date first", Snackbar.LENGTH_INDEFINITE)
						.setActionTextColor(Color.RED)
						.setAction("Okay", new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						}).show();
			} else {

				try {
					// Numeric parsing accepts the unpadded month and day the pickers write, so a
					// value such as one ending in -3-5 still parses.
					Date date1 = dateFormat.parse(strFromDate);
					Date date2 = dateFormat.parse(strToDate);

					// Only a to-date strictly before the from-date is rejected, so equal dates
					// pass and give a one-day range.
					if (date2.before(date1)) {

						Snackbar.make(view1, "Select valid date range", Snackbar.LENGTH_INDEFINITE)
							.setActionTextColor(Color.RED)
							.setAction("Okay", new View.OnClickListener() {
								@Override
								public void onClick(View view) {

								}
							}).show();
					} else if (spEmpName.getSelectedItem() == null) {

						// The employee list failed or was empty, so there is no employee to report on.
						Snackbar.make(view1, "No employee found", Snackbar.LENGTH_INDEFINITE)
							.setActionTextColor(Color.RED)
							.setAction("Okay", new View.OnClickListener() {
								@Override
								public void onClick(View view) {

								}
							}).show();
					} else {

						// The loader is shown before the request, and both listeners in
						// fnGetMyVisits dismiss it again.
						initProgressDialog();
						fnGetMyVisits();
					}
				} catch (ParseException e) {
					// On a parse failure the trace is printed and no message or request follows.
					e.printStackTrace();
				}
			}
			}
		});

		spStatus = findViewById(R.id.spStatus);
		ArrayAdapter aa = new ArrayAdapter(this, android.R.layout.simple_spinner_item, status);
		aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spStatus.setAdapter(aa);
		spStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				// Keeps the first letter of the label, so Pending gives P and All gives A. The
				// spinner also reports its initial position 0, so A is stored before any user
				// choice. fnGetMyVisits reads the letter back from PrefManager as the mode
				// parameter.
				String strItem = adapterView.getItemAtPosition(i).toString().substring(0, 1);
				pref.setLeadStatus(strItem);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});


	     spEmpName = findViewById(R.id.spEmpName);
		mapEmpNameId = new HashMap<>();
		arrayListEmpName = new ArrayList<>();
		// Starts the employee request; the loader covering it is shown at the end of onCreate.
		getEmpData();

		Toolbar toolbar = findViewById(R.id.toolbar);
		TextView tvToolbarOrgName = toolbar.findViewById(R.id.tvToolbarOrgName);
		tvToolbarOrgName.setText(pref.getOrgnm());
		ImageView ivToolbarLogo = toolbar.findViewById(R.id.ivToolbarOrgLogo);
		setSupportActionBar(toolbar);
		ImageView ivBg = findViewById(R.id.bgimg);

		// The logo falls back to emp_logo_round if it cannot load, and requestOptions2 does the
		// same with fre for the background image.
		RequestOptions requestOptions1 = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.emp_logo_round);

		RequestOptions requestOptions2 = new RequestOptions()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.error(R.drawable.fre);

		Glide.with(this)
				.load(pref.getBgImage())
				.apply(requestOptions2)
				.into(ivBg);

		Glide.with(this)
				.load(pref.getOrgLogo())
				.apply(requestOptions1.circleCrop())
				.into(ivToolbarLogo);
		rvMyVisits = findViewById(R.id.rvMyVisits);
		// This loader covers the employee request started by getEmpData. Its response and error
		// listeners dismiss it.
		initProgressDialog();
	}

	private void initProgressDialog() {

		pDialog = new ProgressDialog(this);
		pDialog = ProgressDialog.show(this, null, null, true, false);
		// Replaces the default dialog body with the loader layout, and the transparent window
		// background leaves only that layout visible.
		pDialog.setContentView(R.layout.loader);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setMessage("Loading...");
		// Not cancelable, so the user cannot close it; only the request listeners dismiss it.
		pDialog.setCancelable(false);
		pDialog.getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));
		pDialog.show();
	}

	@Override
	public void onBackPressed() {

		// Opens OwnerActivity with a fade instead of the default back behaviour. super is not
		// called, so this activity is not finished here.
		Intent intent = new Intent(this, OwnerActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	/**
	 * Posts the signed-in owner's org_id and emp_id. On error_code 100 it fills the employee
	 * spinner from the data array. On 101 it shows a message whose action returns to
	 * OwnerActivity, and any other code only dismisses the loader.
	 */
	private void getEmpData() {
		Log.d("emp data url : ", Config.getEmpDetails);
		StringRequest strReqEmp = new StringRequest(Request.Method.POST,
				Config.getEmpDetails, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissed first so the loader goes away whatever the reply holds, including an
				// unknown code or bad JSON.
				pDialog.dismiss();
				Log.d("response of emp data url", response);

				try {
					JSONObject jsonObject=new JSONObject(response);
					int error_code = jsonObject.getInt("error_code");
					if (error_code == 100) {
						// getString returns the array's text whether data is sent as an array or
						// as a string holding one, and that text is then parsed as an array.
						String data=jsonObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						// If the array is empty no adapter is ever set and spEmpName has no
						// selected item, which the search click checks before calling
						// fnGetMyVisits.
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							String emp_id= jsonObject1.getString("emp_id");
							String emp_name= jsonObject1.getString("org_emp_name");
							Log.d("emp data",emp_id+emp_name);
							mapEmpNameId.put(emp_name,emp_id);
							arrayListEmpName.add(emp_name);
							// Each pass binds a fresh adapter over the same list, so after the
							// loop the spinner shows every name read.
							ArrayAdapter<String> spEmpAdapter=new ArrayAdapter<>(getApplicationContext(),android.R.layout.simple_spinner_dropdown_item,arrayListEmpName);
							spEmpAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							spEmpName.setAdapter(spEmpAdapter);
						}
					}
					else if(error_code==101){

						// The action on this Snackbar leaves the screen, because reports cannot
						// run without an employee.
						Snackbar.make(view1, "No employee found", Snackbar.LENGTH_INDEFINITE)
								.setActionTextColor(Color.RED)
								.setAction("Okay", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(OwnerReportsActivity.this, OwnerActivity.class);
										startActivity(intent);
										overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
									}
								}).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the loader is cleared on failure, leaving the employee spinner empty.
				pDialog.dismiss();
				error.printStackTrace();

			}
		}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String ,String> params=new HashMap<>();
				// Both values come from PrefManager, so this request depends on the owner's login
				// data being stored there.
				params.put("org_id",pref.getOrgId());
				params.put("emp_id",pref.getEmpId());
				Log.d("param my visit",params.toString());
				return params;
			}
		};

		MyApplication.getInstance().addToRequestQueue(strReqEmp);
		// A 5000 ms initial timeout, with Volley's default retry count and backoff multiplier.
		strReqEmp.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		MyApplication.getInstance().cancelPendingRequests(strReqEmp);
	}

	private void fnGetMyVisits() {

		// The search click calls this only when the employee spinner holds a name.
		String emp_name=spEmpName.getSelectedItem().toString();
        // The selected name is looked up in mapEmpNameId to get the id sent as emp_id.
        final String emp_id=mapEmpNameId.get(emp_name);
		Log.d("myvisits url : ",Config.MYVISITS);
		StringRequest strReq = new StringRequest(Request.Method.POST,
				Config.MYVISITS, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissed before parsing so the loader shown by the search click always ends,
				// whatever the reply holds.
				pDialog.dismiss();
				Log.d("response of my visit", response);

				try {
					JSONObject jsonObject=new JSONObject(response);
					int error_code = jsonObject.getInt("error_code");
					if (error_code == 100) {

						final String data=jsonObject.getString("data");
						JSONArray jsonArray=new JSONArray(data);
						// The count is set before the rows are parsed, so it shows the array
						// length even if a later row fails to parse.
						tvNoOfLeads.setText("No of leads : " + jsonArray.length());
						  ArrayList<Attributes> attributes = new ArrayList<>();
						for (int i = 0; i < jsonArray.length(); i++) {

							JSONObject jsonObject1 = jsonArray.getJSONObject(i);
							final Attributes attr = new Attributes();

							final String lead_id = jsonObject1.getString("lead_id");
							attr.setLead_id(lead_id);

							final String date = jsonObject1.getString("date");
							attr.setLead_date(date);

							final String lead_status = jsonObject1.getString("status");
							attr.setLeadStatus(lead_status);

							final String product_name = jsonObject1.getString("product_name");
							attr.setProductName(product_name);

							String distance_travelled = jsonObject1.getString("km_travelled");
							String total_amount_paid = jsonObject1.getString("total_amount_paid");
							String total_amount_to_be_paid = jsonObject1.getString("total_amount_to_be_paid");
							String total_unpaid_km = jsonObject1.getString("total_unpaid_km");

							// A value that reads as the text null, which is what getString gives
							// for a JSON null, is shown as 0; the three checks below do the same.
							if (distance_travelled.equalsIgnoreCase("null")) {
								distance_travelled = "0";
							}

							if (total_amount_paid.equalsIgnoreCase("null")) {
								total_amount_paid = "0";
							}
							if (total_amount_to_be_paid.equalsIgnoreCase("null")) {
								total_amount_to_be_paid = "0";
							}
							if (total_unpaid_km.equalsIgnoreCase("null")) {
								total_unpaid_km = "0";
							}

							attr.setDistanceTravelled(distance_travelled);
							attr.setTotalAmountPaid(total_amount_paid);
							attr.setTotalAmountToBePaid(total_amount_to_be_paid);
							attr.setTotalUnpaidKm(total_unpaid_km);

							// An attribute is copied only when its value is non-empty, and only
							// then is its label read; otherwise both stay unset on this
							// Attributes. getString throws on a missing key, which drops the whole
							// reply into the catch below.
							if(!jsonObject1.getString("Attr1").isEmpty())
							{
								attr1_label =jsonObject1.getString("Attr1_label");
								attr1 =jsonObject1.getString("Attr1");
								attr.setAttr1(attr1);
								attr.setAttr1_label(attr1_label);
							}

							if(!jsonObject1.getString("Attr2").isEmpty())
							{
								attr2_label =jsonObject1.getString("Attr2_label");
								attr2 =jsonObject1.getString("Attr2");
								attr.setAttr2(attr2);
								attr.setAttr2_label(attr2_label);
							}
							if(!jsonObject1.getString("Attr3").isEmpty())
							{
								attr3_label =jsonObject1.getString("Attr3_label");
								attr3 =jsonObject1.getString("Attr3");
								attr.setAttr3(attr3);
								attr.setAttr3_label(attr3_label);
							}
							if(!jsonObject1.getString("Attr4").isEmpty())
							{
								attr4_label =jsonObject1.getString("Attr4_label");
								attr4 =jsonObject1.getString("Attr4");
								attr.setAttr4(attr4);
								attr.setAttr4_label(attr4_label);
							}

							if(!jsonObject1.getString("Attr5").isEmpty())
							{
								attr5_label =jsonObject1.getString("Attr5_label");
								attr5 =jsonObject1.getString("Attr5");
								attr.setAttr5(attr5);
								attr.setAttr5_label(attr5_label);
							}

							if(!jsonObject1.getString("Attr6").isEmpty())
							{
								attr6_label =jsonObject1.getString("Attr6_label");
								attr6 =jsonObject1.getString("Attr6");
								attr.setAttr6(attr6);
								attr.setAttr6_label(attr6_label);
							}
							if(!jsonObject1.getString("Attr7").isEmpty())
							{
								attr7_label =jsonObject1.getString("Attr7_label");
								attr7 =jsonObject1.getString("Attr7");
								attr.setAttr7(attr7);
								attr.setAttr7_label(attr7_label);
							}
							if(!jsonObject1.getString("Attr8").isEmpty())
							{
								attr8_label =jsonObject1.getString("Attr8_label");
								attr8 =jsonObject1.getString("Attr8");
								attr.setAttr8(attr8);
								attr.setAttr8_label(attr8_label);
							}

							if(!jsonObject1.getString("Attr9").isEmpty())
							{
								attr9_label =jsonObject1.getString("Attr9_label");
								attr9 =jsonObject1.getString("Attr9");
								attr.setAttr9(attr9);
								attr.setAttr9_label(attr9_label);
							}

							if(!jsonObject1.getString("Attr10").isEmpty())
							{
								attr10_label =jsonObject1.getString("Attr10_label");
								attr10 =jsonObject1.getString("Attr10");
								attr.setAttr10(attr10);
								attr.setAttr10_label(attr10_label);
							}
							if(!jsonObject1.getString("Attr11").isEmpty())
							{
								attr11_label =jsonObject1.getString("Attr11_label");
								attr11 =jsonObject1.getString("Attr11");
								attr.setAttr11(attr11);
								attr.setAttr11_label(attr11_label);
							}
							if(!jsonObject1.getString("Attr12").isEmpty())
							{
								attr12_label =jsonObject1.getString("Attr12_label");
								attr12 =jsonObject1.getString("Attr12");
								attr.setAttr12(attr12);
								attr.setAttr12_label(attr12_label);
							}

							attributes.add(attr);

						}
						// Made visible again here because a 101 reply from an earlier search hides
						// the list.
						rvMyVisits.setVisibility(View.VISIBLE);

						RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
						rvMyVisits.setLayoutManager(mLayoutManager);
						rvMyVisits.setItemAnimator(new DefaultItemAnimator());
						// A new adapter replaces any list from an earlier search.
						mAdapter = new AttributesAdapter(attributes, OwnerReportsActivity.this, "MyVisitsActivity");
						rvMyVisits.setAdapter(mAdapter);
					} else if (error_code == 101) {
						// Both the count text and the hidden list show that this search found
						// nothing.
						tvNoOfLeads.setText("No leads found");
						rvMyVisits.setVisibility(View.GONE);
						Snackbar.make(view1, "No leads found", Snackbar.LENGTH_INDEFINITE)
								.setActionTextColor(Color.RED)
								.setAction("Okay", new View.OnClickListener() {
									@Override
									public void onClick(View view) {

									}
								}).show();
					}
				} catch (JSONException e) {
					// A malformed reply or a missing key leaves the list as it was before, with
					// only the trace printed.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				error.printStackTrace();
			}
		}) {


			@Override
			protected Map<String, String> getParams() {

				Map<String, String> params = new HashMap<String, String>();
				// mode is the one-letter status code saved by the status spinner, and both dates
				// go in the unpadded year-month-day form set by the pickers.
				params.put("mode", pref.getLeadStatus());
				params.put("org_id",pref.getOrgId());
				params.put("emp_id",emp_id);

				params.put("date_from", strFromDate);
				params.put("date_to", strToDate);
				Log.d("param my visit",params.toString());
				return params;
			}

		};

		MyApplication.getInstance().addToRequestQueue(strReq);
		strReq.setRetryPolicy(new DefaultRetryPolicy(5000,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		MyApplication.getInstance().cancelPendingRequests(strReq);
	}
}
