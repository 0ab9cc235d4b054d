/*
 * Lists attendance entries showing only employee name, number and date, with a Call button that
 * places a direct phone call to the shown number. Rows use the item_attendance2 layout and have no
 * map action.
 */
package com.garnovex.salesgenericversion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.OwnerModel;

import java.util.ArrayList;

/**
 * Binds OwnerModel name, number and date into item_attendance2 rows.
 */
public class OwnerAdapter2 extends RecyclerView.Adapter<OwnerAdapter2.MyViewHolder> {
    /**
     * The constructor replaces this default with the caller's list.
     */
    ArrayList<OwnerModel> arrayList = new ArrayList<>();
    Context context;
    PrefManager pref;
    String CallFromActivity = "";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_attendance;
        public TextView tvName;
        public TextView tvNo;
        public TextView tvDate;
        public TextView tvDayStartType;
        public TextView tvDayStartTime;
        public TextView tvStartLong;
        public TextView tvStartLat;

        Button btnCall, btnLocate;

        /**
         * Looks up only the name, number, date and call views; the other view fields declared in
         * this holder stay null.
         */
        public MyViewHolder(View view) {
            super(view);

            rl_attendance = view.findViewById(R.id.rl_attendance);
            tvName = view.findViewById(R.id.tvName);
            tvNo = view.findViewById(R.id.tvNo);

            tvDate = view.findViewById(R.id.tvDate);
            btnCall = view.findViewById(R.id.btnCall);

        }
    }


    /**
     * Stores the context used to start the call activity.
     */
    public OwnerAdapter2(ArrayList<OwnerModel> arrayList, Context context, String CallFromActivity) {
        this.arrayList = arrayList;
        this.context = context;
        pref = new PrefManager(context);
        this.CallFromActivity = CallFromActivity;
        hasStableIds();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendance2, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Position must be within 0..size-1 of the list.
        final OwnerModel model = arrayList.get(position);
        holder.setIsRecyclable(false);

        holder.tvName.setText(model.getEmp_name());
        holder.tvNo.setText(model.getEmp_no());
        holder.tvDate.setText(model.getDate());

        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View view) {
                // ACTION_CALL dials at once and needs the CALL_PHONE permission at run time; the
                // number is read from the row's view.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.tvNo.getText()));
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // One row per attendance entry.
        return arrayList.size();
    }

}
