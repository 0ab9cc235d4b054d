/*
 * Lists document or video groups for a product. Tapping a row POSTs that group's sub-category and
 * type, together with the org and product ids from PrefManager. On success a non-cancelable dialog
 * lists the returned items through DocVideoListAdapter. The row icon follows the mode string given
 * to the constructor, while the dialog title follows each item's own type.
 */
package com.garnovex.salesgenericversion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.DocVideo;
import com.garnovex.salesgenericversion.model.DocVideoList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocVideoAdapter extends RecyclerView.Adapter<DocVideoAdapter.MyViewHolder> {

    Context context;
    ArrayList<DocVideo> arrayList = new ArrayList<>();
    String CallFromActivity = "";
    PrefManager pref;

    /**
     * Stores the caller's list as the adapter's data; CallFromAcitivtya sets which icon every row
     * gets.
     */
    public DocVideoAdapter(ArrayList<DocVideo> docVideo, Context context, String CallFromAcitivtya) {
        this.context = context;
        arrayList = docVideo;
        pref = new PrefManager(context);
        CallFromActivity = CallFromAcitivtya;
        hasStableIds();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvProductSubCategoryId, tvNameOnList, tvType;
        ImageView ivResourceCategory;
        RelativeLayout rlDocVideo;

        /**
         * tvProductSubCategoryId and tvType are hidden fields that carry each item's ids into the
         * click handler.
         */
        public MyViewHolder(View view) {
            super(view);
            rlDocVideo = view.findViewById(R.id.rlDocVideo);
            tvProductSubCategoryId = view.findViewById(R.id.tvProductSubCategoryId);
            tvNameOnList = view.findViewById(R.id.tvNameOnList);
            tvType = view.findViewById(R.id.tvType);
            ivResourceCategory = view.findViewById(R.id.ivResourceCategory);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doc_video, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final DocVideo docVideo = arrayList.get(position);

        holder.setIsRecyclable(false);

        holder.tvProductSubCategoryId.setText(docVideo.getProduct_sub_category_id());
        // The sub-category id and type are written into hidden TextViews and read back on click.
        // The listener therefore sends the values this holder was last bound with, without keeping
        // the position.
        holder.tvProductSubCategoryId.setVisibility(View.GONE);

        holder.tvNameOnList.setText(docVideo.getName_on_list());

        holder.tvType.setText(docVideo.getType());
        holder.tvType.setVisibility(View.GONE);

        // The mode is matched ignoring case; any other value leaves the layout's default image.
        if (CallFromActivity.equalsIgnoreCase("doc")) {
            holder.ivResourceCategory.setImageResource(R.drawable.ic_picture_as_pdf_black_36dp);
        } else if (CallFromActivity.equalsIgnoreCase("video")) {
            holder.ivResourceCategory.setImageResource(R.drawable.ic_videocam_black_36dp);
        }

        holder.rlDocVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDocVideoListData(holder.tvProductSubCategoryId.getText().toString(),
                        holder.tvType.getText().toString());
            }
        });

    }

    /**
     * POSTs org and product from PrefManager plus the given sub-category and type. error_code 100
     * opens a selection dialog and 101 shows a toast, as does a network error. Any other code or a
     * parse error only prints a trace, and the user gets no feedback.
     */
    private void getDocVideoListData(final String strProductSubCategoryId, final String strType) {
        Log.d("prduct url : ", Config.get_products_video_doc);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Config.get_products_video_doc,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("response of product url", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getInt throws JSONException when error_code is missing or not a
                            // number. The catch below then only prints the trace, so no dialog or
                            // toast appears.
                            int error_code = jsonObject.getInt("error_code");

                            if (error_code == 100) {
                                // "data" is read as a string and parsed again. This works whether
                                // the server sends a JSON array or a string that holds one.
                                String data = jsonObject.getString("data");
                                JSONArray jsonArray = new JSONArray(data);

                                // count is only logged, but getString throws if it is missing,
                                // which skips the dialog even when data is present.
                                String count = jsonObject.getString("count");
                                Log.d("TAG", "count : " + count);

                                ArrayList<DocVideoList> docVideoList = new ArrayList<>();
                                // Each element must have description, resource_id and url. One
                                // missing key aborts the whole parse, so no dialog opens.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                    DocVideoList docVideoList1 = new DocVideoList();
                                    String description = jsonObject1.getString("description");
                                    docVideoList1.setDescription(description);

                                    String resource_id = jsonObject1.getString("resource_id");
                                    docVideoList1.setResource_id(resource_id);

                                    String url = jsonObject1.getString("url");
                                    docVideoList1.setUrl(url);

                                    docVideoList.add(docVideoList1);
                                }

                                LayoutInflater li = LayoutInflater.from(context);
                                // Inflated with no parent because the dialog supplies the
                                // container through setView.
                                View promptsView = li.inflate(R.layout.layout_doc_video_list, null);

                                final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

                                alertDialogBuilder.setView(promptsView);
                                // With cancel disabled, back and outside taps do nothing; the
                                // Dismiss button, whose empty handler still lets the dialog close,
                                // is the only way out.
                                alertDialogBuilder.setCancelable(false);

                                TextView tvSelectDocVideo = promptsView.findViewById(R.id.tvSelectDocVideo);

                                // Any type other than doc or video keeps the title text from the
                                // layout.
                                if (strType.equalsIgnoreCase("doc")) {
                                    tvSelectDocVideo.setText("Select document");
                                } else if (strType.equalsIgnoreCase("video")) {
                                    tvSelectDocVideo.setText("Select video");
                                }

                                RecyclerView rvDocVideoList = promptsView.findViewById(R.id.rvDocVideoList);
                                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(context);

                                rvDocVideoList.setLayoutManager(mLayoutManager);
                                rvDocVideoList.setItemAnimator(new DefaultItemAnimator());

                                DocVideoListAdapter mAdapter1 = new DocVideoListAdapter(docVideoList, context, strType);
                                rvDocVideoList.setAdapter(mAdapter1);

                                alertDialogBuilder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {

                                    }
                                });

                                AlertDialog alertDialog1 = alertDialogBuilder.create();
                                alertDialog1.show();

                            } else if (error_code == 101) {
                                Toast.makeText(context, "No records found", Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Toast.makeText(context, "Connection Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @SuppressLint("LongLogTag")
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams while building the request body. The org and product ids
                // are therefore read from PrefManager when the request is sent, not when the row
                // is tapped.
                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("product_id", pref.getProductId());
                params.put("product_sub_category_id", strProductSubCategoryId);
                params.put("type", strType);

                Log.d("param get product url", params.toString());
                return params;
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
        // Sets a 5000 ms initial timeout, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(stringRequest);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

}
