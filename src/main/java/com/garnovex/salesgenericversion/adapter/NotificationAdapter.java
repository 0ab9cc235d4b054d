/*
 * Shows a list of notifications with title, message and a "new" marker for unread items. Each bind
 * cancels the system notification with id 1. Tapping a row hides its marker, shows a dialog with
 * title, message and date, and posts a "read" status for that notification id to
 * Config.setHRNotification through the app's Volley request queue. The org and employee ids sent
 * come from PrefManager.
 */
package com.garnovex.salesgenericversion.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.application.MyApplication;
import com.garnovex.salesgenericversion.helper.Config;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.NotificationModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter over NotificationModel items. It also keeps a View whose root supplies the context for
 * the detail dialog.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> implements View.OnClickListener {
    PrefManager pref;

    private Context context;
    private View view;
    private List<NotificationModel> mDataset;

    @Override
    public void onClick(View v) {
        // The adapter's own click callback only writes a log line; row taps are handled by the
        // per-row listeners set in onBindViewHolder.
        Log.e("some item", "is clicked");
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text, message, txtNew;
        LinearLayout layout;

        public ViewHolder(View v) {
            super(v);
            text = v.findViewById(R.id.notification_title);
            message = v.findViewById(R.id.notification_message);
            txtNew = v.findViewById(R.id.new_text);
            layout = v.findViewById(R.id.layout_item);
        }


    }




    /**
     * The view passed here is used later only to reach its root view's context when building the
     * detail dialog.
     */
    public NotificationAdapter(ArrayList<NotificationModel> myDataset, Context context, View view) {
        mDataset = myDataset;
        this.context = context;
        this.view = view;
        pref = new PrefManager(context);
        hasStableIds();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public NotificationAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_notification, parent, false);
        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        holder.setIsRecyclable(false);
        // Runs on every bind, so while the list is showing, the status-bar notification with id 1
        // is removed each time a row is bound.
        NotificationManager nMgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(1);

        holder.text.setText(mDataset.get(position).getNotificationTitle());
        holder.message.setText(mDataset.get(position).getNotificationMessage());
        // A read status of 0 means unread. Any other value hides the "new" marker; for example
        // status 1 hides it, while status 0 leaves the layout's default visibility.
        int ReadStatus = 0;
        int ReadCheck = mDataset.get(position).getReadStatus();
        if (ReadStatus != ReadCheck)
            holder.txtNew.setVisibility(View.GONE);
        // Hiding the marker here is a local change only; the model's read status is not updated in
        // this code.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.txtNew.setVisibility(View.GONE);
                showDetails(position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    /**
     * Builds and shows the detail dialog for one row. It sends the read status first, so the
     * request goes out whether or not the dialog is later dismissed.
     */
    private void showDetails(int position) {
        LayoutInflater li = LayoutInflater.from(context);
        final int id = mDataset.get(position).getNotificationId();
        final View mView;

        // The dialog's context comes from the root of the constructor's view, not from the stored
        // context field.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getRootView().getContext());

        // Inflated with no parent because the builder attaches it as the dialog's content view.
        mView = li.inflate(R.layout.dialog_notification, null);

        sendStatus(id);
        // The "ok" button has an empty handler, so pressing it only closes the dialog.
        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {

            }
        });
        alertDialogBuilder.setView(mView);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        // These lookups must run after inflation, on mView, because the dialog's text views live
        // in dialog_notification.
        TextView txtTitle = mView.findViewById(R.id.title);
        TextView txtMessage = mView.findViewById(R.id.content);
        TextView txtDate = mView.findViewById(R.id.date);

        txtTitle.setText(mDataset.get(position).getNotificationTitle());
        txtMessage.setText(mDataset.get(position).getNotificationMessage());
        txtDate.setText(mDataset.get(position).getNotificationDate());

        alertDialog.show();
    }

    /**
     * POSTs a form request that marks one notification as read. The response and any error are
     * only logged.
     */
    private void sendStatus(final int id) {
        Log.d("Notification HR set url", "" + Config.setHRNotification);

        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.setHRNotification, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Log.d("Notification HR set response", response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Notification HR set error ", error.toString());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<String, String>();
                params.put("org_id", pref.getOrgId());
                params.put("emp_id", pref.getEmpId());
                params.put("notification_id", " " + id);
                // Fixed mode value telling the endpoint which status to set.
                params.put("mode", "read");

                Log.d("Notification HR set Params", " : " + params.toString());

                return params;
            }
        };

        MyApplication.getInstance().addToRequestQueue(strReq);
        strReq.setShouldCache(false);
        // 5000 ms initial timeout with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyApplication.getInstance().cancelPendingRequests(true);
    }

}
