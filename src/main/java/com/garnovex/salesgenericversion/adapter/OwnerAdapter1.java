/*
 * Lists employees' day-end attendance entries, with the same row layout and actions as the
 * day-start list but filled from the end fields. Each row shows name, number, date, a premises
 * label from the end type, end time and end coordinates. The Call button places a direct phone
 * call, and the Locate button opens MapActivity with the end position.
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

import com.garnovex.salesgenericversion.MapActivity;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.OwnerModel;

import java.util.ArrayList;

/**
 * Binds OwnerModel day-end fields into item_attendance1 rows, reusing view fields named for the
 * start values.
 */
public class OwnerAdapter1 extends RecyclerView.Adapter<OwnerAdapter1.MyViewHolder> {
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

        public MyViewHolder(View view) {
            super(view);

            rl_attendance = view.findViewById(R.id.rl_attendance);
            tvName = view.findViewById(R.id.tvName);
            tvNo = view.findViewById(R.id.tvNo);

            tvDate = view.findViewById(R.id.tvDate);
            tvDayStartType = view.findViewById(R.id.tvtvDayStartType);
            tvDayStartTime = view.findViewById(R.id.tvDayStartTime);
            tvStartLong = view.findViewById(R.id.tvStartLong);
            tvStartLat = view.findViewById(R.id.tvStartLat);
            btnCall = view.findViewById(R.id.btnCall);
            btnLocate = view.findViewById(R.id.btnLocate);


        }
    }


    /**
     * Stores the context used to start the call and map activities.
     */
    public OwnerAdapter1(ArrayList<OwnerModel> arrayList, Context context, String CallFromActivity) {
        this.arrayList = arrayList;
        this.context = context;
        pref = new PrefManager(context);
        this.CallFromActivity = CallFromActivity;
        hasStableIds();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendance1, parent, false);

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

        // The end type "normal" (any case) is shown as inside the premises, anything else as
        // outside. A null end type throws NullPointerException.
        if (model.getDay_end_type().equalsIgnoreCase("normal")) {
            holder.tvDayStartType.setText("Inside office premises");
        } else {
            holder.tvDayStartType.setText("Outside office premises");
        }
        // The start-named views hold the end time and end coordinates, and Locate reads the end
        // position from them.
        holder.tvDayStartTime.setText(model.getDay_end_time());
        holder.tvStartLong.setText(model.getEnd_long());
        holder.tvStartLat.setText(model.getEnd_lat());

        holder.btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("MissingPermission")
            public void onClick(View view) {
                // Direct call that needs the CALL_PHONE permission at run time; the number text is
                // appended after "tel:".
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + holder.tvNo.getText()));
                context.startActivity(intent);
            }
        });

        holder.btnLocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the end coordinates under the same "Lat" and "Long" keys that the
                // day-start list uses.
                Intent intent = new Intent(context, MapActivity.class);
                intent.putExtra("Lat", holder.tvStartLat.getText().toString());
                intent.putExtra("Long", holder.tvStartLong.getText().toString());
                intent.putExtra("emp_name", holder.tvName.getText().toString());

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
