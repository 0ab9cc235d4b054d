/*
 * Renders a list of lead records as cards whose label and value columns are built view by view at
 * bind time, and routes a tap on a card to one of three flows. Which rows appear and what a tap
 * does depend on the caller tag passed to the constructor and on the static MainActivity.status.
 * The status is read again on every bind and every click, so a change made elsewhere alters the
 * later behaviour of the same adapter. A receive-list tap packs the record's twelve attribute
 * values into an intent for MainActivity. A pending-list tap asks for confirmation and then
 * rewrites MainActivity's statics before opening LeadsDetails. A visits-list tap posts the lead id
 * to the server and shows the parsed visit records in a dialog backed by AttributesDetailsAdapter,
 * with requests going through the Volley queue held by MyApplication and carrying the organisation
 * and employee ids from PrefManager.
 */
package com.garnovex.salesgenericversion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.LeadsDetails;
import com.garnovex.salesgenericversion.MainActivity;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.ReceiveLeadsDetails;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.Attributes;
import com.garnovex.salesgenericversion.model.AttributesDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list passed in is stored, not copied, so item count and binding follow later edits to it;
 * the adapter itself issues no notify calls, so whoever edits the list must.
 */
public class AttributesAdapter extends RecyclerView.Adapter<AttributesAdapter.MyViewHolder> {
    /**
     * The empty list is only a placeholder; the constructor always replaces it with the caller's
     * list.
     */
    ArrayList<Attributes> arrayList = new ArrayList<>();
    Context context;
    /**
     * Caller tag compared case-insensitively against ReceiveLeadsDetails, LeadsDetails and
     * MyVisitsActivity; with any other value a card shows only the Date and attribute rows and a
     * tap does nothing.
     */
    String CallFromActivity = "";
    /**
     * Scratch values written while parsing the visit-details response; each record with a
     * non-empty attribute overwrites them, so after a parse they hold the values from the last
     * record that had that attribute.
     */
    private String attr1_label = "", attr2_label = "", attr3_label = "", attr4_label = "", attr5_label = "",
            attr6_label = "", attr7_label = "", attr8_label = "", attr9_label = "", attr10_label = "",
            attr11_label = "", attr12_label = "";

    private String attr1 = "", attr2 = "", attr3 = "", attr4 = "", attr5 = "", attr6 = "", attr7 = "", attr8 = "",
            attr9 = "", attr10 = "", attr11 = "", attr12 = "";

    /**
     * Supplies the org and employee ids sent with every request and the lead-status flag that
     * decides whether the Status row is shown.
     */
    PrefManager pref;


    /**
     * Holds the lead-id text, the clickable card root, and the two columns that binding fills: ll1
     * for labels and ll2 for the matching values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView genre, year, tvLeads, title;
        LinearLayout linearLayout1, linearLayout2, linearLayoutMain;

        public MyViewHolder(View view) {
            super(view);
            linearLayout1 = view.findViewById(R.id.ll1);
            linearLayout2 = view.findViewById(R.id.ll2);
            linearLayoutMain = view.findViewById(R.id.llmain);
            tvLeads = view.findViewById(R.id.tvLead);
        }
    }


    /**
     * The same context is used to build PrefManager, to create every TextView, to show every
     * dialog and to start every activity, so it must be one that can host dialogs.
     */
    public AttributesAdapter(ArrayList<Attributes> arrayList, Context context, String CallFromAcitivtya) {
        this.context = context;
        this.arrayList = arrayList;
        this.pref = new PrefManager(context);
        this.CallFromActivity = CallFromAcitivtya;
        hasStableIds();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the returned item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attributes, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Appends rows in a fixed order: visit count (receive list), Date (always), Amount (completed
     * LeadsDetails list), the visit block (MyVisitsActivity), then the labelled attributes. Each
     * label goes to ll1 and its value to ll2 in the same step, so row i of both columns belongs
     * together.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Attributes attributes = arrayList.get(position);
        // Binding only appends views and never clears ll1 or ll2, so a holder must not be reused;
        // rebinding one would stack a second set of rows under the first.
        holder.setIsRecyclable(false);
        // The click handlers read the lead id back from this TextView, so this text is the id sent
        // on.
        holder.tvLeads.setText(attributes.getLead_id());
        Log.d("TAG", "" + CallFromActivity);
        // The branch is chosen when the tap happens, because MainActivity.status is read inside
        // the listener; with status "C", for example, only a MyVisitsActivity list reacts to taps.
        holder.linearLayoutMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check must come first, since equalsIgnoreCase is called on the status
                // itself.
                if (MainActivity.status != null && MainActivity.status.equalsIgnoreCase("R") && CallFromActivity.equalsIgnoreCase("ReceiveLeadsDetails")) {
                    String attr1 = attributes.getAttr1();
                    String attr2 = attributes.getAttr2();
                    String attr3 = attributes.getAttr3();
                    String attr4 = attributes.getAttr4();
                    String attr5 = attributes.getAttr5();
                    String attr6 = attributes.getAttr6();
                    String attr7 = attributes.getAttr7();
                    String attr8 = attributes.getAttr8();
                    String attr9 = attributes.getAttr9();
                    String attr10 = attributes.getAttr10();
                    String attr11 = attributes.getAttr11();
                    String attr12 = attributes.getAttr12();
                    // Equals attributes.getLead_id() as set during binding, because nothing else
                    // writes this TextView.
                    String lead_id = holder.tvLeads.getText().toString();
                    sendDataToMainActivity(lead_id, attr1, attr2, attr3, attr4, attr5, attr6, attr7, attr8, attr9
                            , attr10, attr11, attr12);
                }
                else if (MainActivity.status != null && MainActivity.status.equalsIgnoreCase("p") && CallFromActivity.equalsIgnoreCase("LeadsDetails")) {
                    LeadAlert(holder.tvLeads.getText().toString());
                } else if (CallFromActivity.equalsIgnoreCase("MyVisitsActivity")) {
                    getLeadsDetails(holder.tvLeads.getText().toString());
                }

            }

        });

        // Same test as the receive branch of the click handler; added before Date so it becomes
        // the first row of both columns.
        if (MainActivity.status != null && MainActivity.status.equalsIgnoreCase("R") && CallFromActivity.equalsIgnoreCase("ReceiveLeadsDetails")) {
            TextView tvNoOfVisitsTxt = new TextView(context);
            tvNoOfVisitsTxt.setText("No of visits");
            holder.linearLayout1.addView(tvNoOfVisitsTxt);
            TextView tvNoOfVisits = new TextView(context);
            tvNoOfVisits.setText(" :	 " + attributes.getNo_of_visits());
            holder.linearLayout2.addView(tvNoOfVisits);
        }

        Log.d("TAG", attributes.getLead_date());
        // Every caller gets the Date row, so there is always at least one label/value pair.
        TextView tvAttDateText = new TextView(context);
        tvAttDateText.setText("Date");
        holder.linearLayout1.addView(tvAttDateText);
        TextView tvAttDate = new TextView(context);
        tvAttDate.setText(" :	 " + attributes.getLead_date());
        holder.linearLayout2.addView(tvAttDate);

        // Amount appears only for a LeadsDetails list while status is "C", in either case.
        if (MainActivity.status != null && MainActivity.status.equalsIgnoreCase("C") && CallFromActivity.equalsIgnoreCase("LeadsDetails")) {
            TextView tvAmountText = new TextView(context);
            tvAmountText.setText("Amount");
            holder.linearLayout1.addView(tvAmountText);
            TextView tvAmount = new TextView(context);
            tvAmount.setText(" :	 Rs " + attributes.getAmount());
            holder.linearLayout2.addView(tvAmount);
        }

        // Five label/value pairs for the visits list, added in matching order so the columns stay
        // paired.
        if (CallFromActivity.equalsIgnoreCase("MyVisitsActivity")) {
            TextView tvProductNameTxt = new TextView(context);
            tvProductNameTxt.setText("Product");
            holder.linearLayout1.addView(tvProductNameTxt);
            TextView tvProductName = new TextView(context);
            tvProductName.setText(" :	 " + attributes.getProductName());
            holder.linearLayout2.addView(tvProductName);

            TextView tvDistTravelledTxt = new TextView(context);
            tvDistTravelledTxt.setText("Travelled");
            holder.linearLayout1.addView(tvDistTravelledTxt);
            TextView tvDistTravelled = new TextView(context);
            // Distances and amounts arrive as strings and are shown as given, only with the unit
            // appended; for example "12.5" shows as " :\t 12.5 km".
            tvDistTravelled.setText(" :	 " + attributes.getDistanceTravelled() + " km");
            holder.linearLayout2.addView(tvDistTravelled);

            TextView tvTotalAmountPaidTxt = new TextView(context);
            tvTotalAmountPaidTxt.setText("Paid");
            holder.linearLayout1.addView(tvTotalAmountPaidTxt);
            TextView tvTotalAmountPaid = new TextView(context);
            tvTotalAmountPaid.setText(" :	 Rs " + attributes.getTotalAmountPaid());
            holder.linearLayout2.addView(tvTotalAmountPaid);

            TextView tvTotalAmountToBePaidTxt = new TextView(context);
            tvTotalAmountToBePaidTxt.setText("To be Paid ");
            holder.linearLayout1.addView(tvTotalAmountToBePaidTxt);
            TextView tvTotalAmountToBePaid = new TextView(context);
            tvTotalAmountToBePaid.setText(" :	 Rs " + attributes.getTotalAmountToBePaid());
            holder.linearLayout2.addView(tvTotalAmountToBePaid);

            TextView tvTotalUnPaidKmTxt = new TextView(context);
            tvTotalUnPaidKmTxt.setText("Unpaid km");
            holder.linearLayout1.addView(tvTotalUnPaidKmTxt);
            TextView tvTotalUnPaidKm = new TextView(context);
            tvTotalUnPaidKm.setText(" :	 " + attributes.getTotalUnpaidKm() + " km");
            holder.linearLayout2.addView(tvTotalUnPaidKm);

            // The Status row is shown only when the stored lead-status preference equals "A",
            // ignoring case.
            if (pref.getLeadStatus().equalsIgnoreCase("A")) {
                TextView tvLeadStatusTxt = new TextView(context);
                tvLeadStatusTxt.setText("Status");
                holder.linearLayout1.addView(tvLeadStatusTxt);
                TextView tvLeadStatus = new TextView(context);
                // Unlike the other tests this switch is case-sensitive and has no default; for
                // example "p" or an unlisted code leaves the value blank, but the view is still
                // added below so the two columns keep their alignment.
                switch (attributes.getLeadStatus()) {
                    case "R":
                        tvLeadStatus.setText(" :	 Received");
                        break;
                    case "P":
                        tvLeadStatus.setText(" :	 Pending");
                        break;
                    case "M":
                        tvLeadStatus.setText(" :	 Movement");
                        break;
                    case "C":
                        tvLeadStatus.setText(" :	 Completed");
                        break;
                    case "S":
                        tvLeadStatus.setText(" :	 Suspended");
                        break;
                    case "T":
                        tvLeadStatus.setText(" :	 Transfer");
                        break;
                }
                holder.linearLayout2.addView(tvLeadStatus);

            }
        }
        // Each value below is added exactly when its label is, so an empty value still takes the
        // row beside its label and the two columns stay aligned.
        TextView tvAttLabel1 = new TextView(context);
        // A label view is created for every attribute but attached only when its label text is
        // non-empty.
        tvAttLabel1.setText(attributes.getAttr1_label());
        if (!attributes.getAttr1_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel1);
        }

        TextView tvAttLabel2 = new TextView(context);
        tvAttLabel2.setText(attributes.getAttr2_label());
        if (!attributes.getAttr2_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel2);
        }

        TextView tvAttLabel3 = new TextView(context);
        tvAttLabel3.setText(attributes.getAttr3_label());
        if (!attributes.getAttr3_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel3);
        }

        TextView tvAttLabel4 = new TextView(context);
        tvAttLabel4.setText(attributes.getAttr4_label());
        if (!attributes.getAttr4_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel4);
        }

        TextView tvAttLabel5 = new TextView(context);
        tvAttLabel5.setText(attributes.getAttr5_label());
        if (!attributes.getAttr5_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel5);
        }

        TextView tvAttLabel6 = new TextView(context);
        tvAttLabel6.setText(attributes.getAttr6_label());
        if (!attributes.getAttr6_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel6);
        }

        TextView tvAttLabel7 = new TextView(context);
        tvAttLabel7.setText(attributes.getAttr7_label());
        if (!attributes.getAttr7_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel7);
        }

        TextView tvAttLabel8 = new TextView(context);
        tvAttLabel8.setText(attributes.getAttr8_label());
        if (!attributes.getAttr8_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel8);
        }

        TextView tvAttLabel9 = new TextView(context);
        tvAttLabel9.setText(attributes.getAttr9_label());
        if (!attributes.getAttr9_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel9);
        }

        TextView tvAttLabel10 = new TextView(context);
        tvAttLabel10.setText(attributes.getAttr10_label());
        if (!attributes.getAttr10_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel10);
        }

        TextView tvAttLabel11 = new TextView(context);
        tvAttLabel11.setText(attributes.getAttr11_label());
        if (!attributes.getAttr11_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel11);
        }

        TextView tvAttLabel12 = new TextView(context);
        tvAttLabel12.setText(attributes.getAttr12_label());
        if (!attributes.getAttr12_label().isEmpty()) {
            holder.linearLayout1.addView(tvAttLabel12);
        }


        // A value is attached only when its label is non-empty, not its value: label "" with value
        // "42" shows nothing, while label "Size" with value "" shows the label beside a bare
        // separator.
        TextView tvAtt1 = new TextView(context);
        tvAtt1.setText(" :	 " + attributes.getAttr1());
        if (!attributes.getAttr1_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt1);
        }

        TextView tvAtt2 = new TextView(context);
        tvAtt2.setText(" :	 " + attributes.getAttr2());
        if (!attributes.getAttr2_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt2);
        }

        TextView tvAtt3 = new TextView(context);
        tvAtt3.setText(" :	 " + attributes.getAttr3());
        if (!attributes.getAttr3_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt3);
        }

        TextView tvAtt4 = new TextView(context);
        tvAtt4.setText(" :	 " + attributes.getAttr4());
        if (!attributes.getAttr4_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt4);
        }

        TextView tvAtt5 = new TextView(context);
        tvAtt5.setText(" :	 " + attributes.getAttr5());
        if (!attributes.getAttr5_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt5);
        }

        TextView tvAtt6 = new TextView(context);
        tvAtt6.setText(" :	 " + attributes.getAttr6());
        if (!attributes.getAttr6_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt6);
        }

        TextView tvAtt7 = new TextView(context);
        tvAtt7.setText(" :	 " + attributes.getAttr7());
        if (!attributes.getAttr7_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt7);
        }

        TextView tvAtt8 = new TextView(context);
        tvAtt8.setText(" :	 " + attributes.getAttr8());
        if (!attributes.getAttr8_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt8);
        }

        TextView tvAtt9 = new TextView(context);
        tvAtt9.setText(" :	 " + attributes.getAttr9());
        if (!attributes.getAttr9_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt9);
        }

        TextView tvAtt10 = new TextView(context);
        tvAtt10.setText(" :	 " + attributes.getAttr10());
        if (!attributes.getAttr10_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt10);
        }

        TextView tvAtt11 = new TextView(context);
        tvAtt11.setText(" :	 " + attributes.getAttr11());
        if (!attributes.getAttr11_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt11);
        }

        TextView tvAtt12 = new TextView(context);
        tvAtt12.setText(" :	 " + attributes.getAttr12());
        if (!attributes.getAttr12_label().isEmpty()) {
            holder.linearLayout2.addView(tvAtt12);
        }

    }


    @Override
    public int getItemCount() {
        // Counts the caller's list directly, so it reflects the list's size at each call.
        return arrayList.size();
    }


    /**
     * Fetches the visit records of one lead and opens them in a dialog; it is called from the
     * MyVisitsActivity branch of a card click.
     */
    private void getLeadsDetails(final String leadId) {
        Log.d("lead details url", Config.MYVISITS2);
        // The body is form-encoded from getParams below, which Volley calls when it builds the
        // request.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.MYVISITS2,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response of lead details", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing or non-integer error_code throws here and is caught below,
                            // so the tap ends with no dialog or message.
                            int error_code = jsonObject.getInt("error_code");
                            if (error_code == 100) {
                                // getString on an array value returns its JSON text, which is then
                                // parsed again into an array.
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);
                                ArrayList<AttributesDetails> attributesDetails = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    AttributesDetails attributes1 = new AttributesDetails();

                                    // Any missing key in any record throws and abandons the whole
                                    // list, so no dialog appears even if earlier records parsed.
                                    String date = jsonObject1.getString("date");
                                    attributes1.setLead_date(date);

                                    String distance_travelled = jsonObject1.getString("km_travelled");
                                    String total_amount_paid = jsonObject1.getString("total_amount_paid");
                                    String total_amount_to_be_paid = jsonObject1.getString("total_amount_to_be_paid");
                                    String total_unpaid_km = jsonObject1.getString("total_unpaid_km");

                                    // A JSON null read through getString comes back as the text
                                    // "null"; it is replaced with "0" so a null km_travelled shows
                                    // as "0 km". The comparison ignores case, so the literal
                                    // string "NULL" is replaced too.
                                    if (distance_travelled.equalsIgnoreCase("null"))
                                        distance_travelled = "0";
                                    if (total_amount_paid.equalsIgnoreCase("null"))
                                        total_amount_paid = "0";
                                    if (total_amount_to_be_paid.equalsIgnoreCase("null"))
                                        total_amount_to_be_paid = "0";
                                    if (total_unpaid_km.equalsIgnoreCase("null"))
                                        total_unpaid_km = "0";

                                    // Product name gets no such replacement, so a JSON null here
                                    // is shown as the word null.
                                    String product_name = jsonObject1.getString("product_name");
                                    attributes1.setProductName(product_name);
                                    attributes1.setDistanceTravelled(distance_travelled);
                                    attributes1.setTotalAmountPaid(total_amount_paid);
                                    attributes1.setTotalAmountToBePaid(total_amount_to_be_paid);
                                    attributes1.setTotalUnpaidKm(total_unpaid_km);

                                    // A label key is read only when its value is non-empty, so the
                                    // server may leave out labels of empty attributes; the setters
                                    // are skipped for empty values and the record keeps whatever
                                    // AttributesDetails starts with.
                                    if (!jsonObject1.getString("Attr1").isEmpty()) {
                                        attr1_label = jsonObject1.getString("Attr1_label");
                                        attr1 = jsonObject1.getString("Attr1");
                                        attributes1.setAttr1(attr1);
                                        attributes1.setAttr1_label(attr1_label);
                                    }
                                    if (!jsonObject1.getString("Attr2").isEmpty()) {
                                        attr2_label = jsonObject1.getString("Attr2_label");
                                        attr2 = jsonObject1.getString("Attr2");
                                        attributes1.setAttr2(attr2);
                                        attributes1.setAttr2_label(attr2_label);
                                    }
                                    if (!jsonObject1.getString("Attr3").isEmpty()) {
                                        attr3_label = jsonObject1.getString("Attr3_label");
                                        attr3 = jsonObject1.getString("Attr3");
                                        attributes1.setAttr3(attr3);
                                        attributes1.setAttr3_label(attr3_label);
                                    }
                                    if (!jsonObject1.getString("Attr4").isEmpty()) {
                                        attr4_label = jsonObject1.getString("Attr4_label");
                                        attr4 = jsonObject1.getString("Attr4");
                                        attributes1.setAttr4(attr4);
                                        attributes1.setAttr4_label(attr4_label);
                                    }
                                    if (!jsonObject1.getString("Attr5").isEmpty()) {
                                        attr5_label = jsonObject1.getString("Attr5_label");
                                        attr5 = jsonObject1.getString("Attr5");
                                        attributes1.setAttr5(attr5);
                                        attributes1.setAttr5_label(attr5_label);
                                    }
                                    if (!jsonObject1.getString("Attr6").isEmpty()) {
                                        attr6_label = jsonObject1.getString("Attr6_label");
                                        attr6 = jsonObject1.getString("Attr6");
                                        attributes1.setAttr6(attr6);
                                        attributes1.setAttr6_label(attr6_label);
                                    }
                                    if (!jsonObject1.getString("Attr7").isEmpty()) {
                                        attr7_label = jsonObject1.getString("Attr7_label");
                                        attr7 = jsonObject1.getString("Attr7");
                                        attributes1.setAttr7(attr7);
                                        attributes1.setAttr7_label(attr7_label);
                                    }
                                    if (!jsonObject1.getString("Attr8").isEmpty()) {
                                        attr8_label = jsonObject1.getString("Attr8_label");
                                        attr8 = jsonObject1.getString("Attr8");
                                        attributes1.setAttr8(attr8);
                                        attributes1.setAttr8_label(attr8_label);
                                    }
                                    if (!jsonObject1.getString("Attr9").isEmpty()) {
                                        attr9_label = jsonObject1.getString("Attr9_label");
                                        attr9 = jsonObject1.getString("Attr9");
                                        attributes1.setAttr9(attr9);
                                        attributes1.setAttr9_label(attr9_label);
                                    }
                                    if (!jsonObject1.getString("Attr10").isEmpty()) {
                                        attr10_label = jsonObject1.getString("Attr10_label");
                                        attr10 = jsonObject1.getString("Attr10");
                                        attributes1.setAttr10(attr10);
                                        attributes1.setAttr10_label(attr10_label);
                                    }
                                    if (!jsonObject1.getString("Attr11").isEmpty()) {
                                        attr11_label = jsonObject1.getString("Attr11_label");
                                        attr11 = jsonObject1.getString("Attr11");
                                        attributes1.setAttr11(attr11);
                                        attributes1.setAttr11_label(attr11_label);
                                    }
                                    if (!jsonObject1.getString("Attr12").isEmpty()) {
                                        attr12_label = jsonObject1.getString("Attr12_label");
                                        attr12 = jsonObject1.getString("Attr12");
                                        attributes1.setAttr12(attr12);
                                        attributes1.setAttr12_label(attr12_label);
                                    }

                                    attributesDetails.add(attributes1);
                                }
                                // Runs for an empty data array as well, giving a dialog with no
                                // rows.
                                showAlertForLeadsDetails(attributesDetails);
                            } else if (error_code == 101) {
                                showAlertForNoDataFound();
                                Toast.makeText(context, "No visits found", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException ex) {
                            // Parse failures are only logged, so the user sees no feedback.
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts end here with a short toast.
                error.printStackTrace();
                Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Organisation and employee ids come from preferences at send time, alongside the
                // tapped lead's id.
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("lead_id", leadId);

                Log.d("param for lead details", params.toString());
                return params;
            }

        };

        // Caching is off so each tap fetches fresh visit data.
        stringRequest.setShouldCache(false);
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                5000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        MyApplication.getInstance().cancelPendingRequests(stringRequest);

    }

    /**
     * Cancelable information dialog; its button has no action because dialog buttons dismiss the
     * dialog on their own.
     */
    private void showAlertForNoDataFound() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("Information");
        dialogBuilder.setMessage("No data found.");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }

    private void showAlertForLeadsDetails(ArrayList<AttributesDetails> attributesDetails) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        LayoutInflater li = LayoutInflater.from(context);
        View promptsView = li.inflate(R.layout.layout_leads_details, null);
        alertDialogBuilder.setView(promptsView);
        // Not cancelable, so back and outside taps are ignored and only the Dismiss button closes
        // it.
        alertDialogBuilder.setCancelable(false);
        // The leading tab indents the title and the trailing newline adds space beneath it.
        alertDialogBuilder.setTitle("	Lead Details" + "\n");
        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_info);
        RecyclerView rvMyVisits2;

        rvMyVisits2 = promptsView.findViewById(R.id.rvMyVisits2);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);
        rvMyVisits2.setLayoutManager(mLayoutManager);
        rvMyVisits2.setItemAnimator(new DefaultItemAnimator());
        // The parsed records are handed over with the tag "MyVisitsActivity2", which
        // AttributesDetailsAdapter receives as its caller tag.
        AttributesDetailsAdapter mAdapter = new AttributesDetailsAdapter(attributesDetails, context, "MyVisitsActivity2");
        rvMyVisits2.setAdapter(mAdapter);

        alertDialogBuilder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Passes the record to MainActivity as extras a1 to a12 under call_from "receive", together
     * with the lead id.
     */
    private void sendDataToMainActivity(String lead_id, String a1, String a2, String a3, String a4, String a5, String a6, String a7, String a8, String a9, String a10, String a11, String a12) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("call_from", "receive");
        intent.putExtra("lead_id", lead_id);
        intent.putExtra("a1", a1);
        intent.putExtra("a2", a2);
        intent.putExtra("a3", a3);
        intent.putExtra("a4", a4);
        intent.putExtra("a5", a5);
        intent.putExtra("a6", a6);
        intent.putExtra("a7", a7);
        intent.putExtra("a8", a8);
        intent.putExtra("a9", a9);
        intent.putExtra("a10", a10);
        intent.putExtra("a11", a11);
        intent.putExtra("a12", a12);
        // CLEAR_TOP brings an existing MainActivity forward by finishing the activities above it;
        // without NEW_TASK the context must be an Activity for startActivity to succeed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Confirmation dialog whose Yes button posts the lead through leadToCase; No only dismisses.
     */
    private void showAlertForChangeLeads(final String lead_id) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("Information");
        dialogBuilder.setMessage("Do you want to accept this leadaaaaaaaaaaa.");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                leadToCase(lead_id);
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }

    /**
     * Posts the same org, employee and lead ids to Config.lead2case.
     */
    private void leadToCase(final String lead_id) {
        Log.d("lead to case", Config.lead2case);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.lead2case,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response of images", response);
                        try {
                            // The response must be a JSON array whose first element carries a
                            // boolean "error"; an empty array or a missing key throws and is only
                            // logged.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            boolean error_code = jsonObject.getBoolean("error");
                            if (error_code == false) {
                                jsonObject.getString("message");
                                // On success it opens ReceiveLeadsDetails, clearing any activities
                                // above an existing instance of it.
                                Intent intent = new Intent(context, ReceiveLeadsDetails.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, "Unable to process", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are only logged here, with no toast, unlike getLeadsDetails.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("lead_id", lead_id);
                Log.d("param", params.toString());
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

    /**
     * Accepting a lead rewrites the shared MainActivity statics before opening LeadsDetails, which
     * sends the accept and, once it is answered, sets them back to the pending list.
     */
    private void LeadAlert(final String lead_id1) {
        // The statics are set inside the Yes handler before startActivity, so LeadsDetails finds
        // them already changed when it starts. Because status becomes "R", later taps in this
        // LeadsDetails list match none of the click branches until the status changes again.
        // NEW_TASK lets the start succeed even when the context is not an Activity.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_info_outline_black_24dp);
        dialogBuilder.setTitle("Information");
        dialogBuilder.setMessage("Do you want to accept this lead.");
        dialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.mode = "receive";
                MainActivity.status = "R";
                MainActivity.lead_id = lead_id1;
                Intent intent = new Intent(context, LeadsDetails.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        dialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogBuilder.show();
    }


}
