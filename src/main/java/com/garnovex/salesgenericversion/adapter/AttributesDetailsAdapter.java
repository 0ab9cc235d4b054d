/*
 * Builds one card per AttributesDetails entry as a two-column table: linearLayout1 takes the
 * labels and linearLayout2 takes the matching " :\t value" texts. Both columns are filled with new
 * TextViews on every bind. Six fixed rows come first: product, date, distance, paid, to be paid
 * and unpaid km. Up to twelve custom attribute rows follow, and each is shown or dropped according
 * to whether its label is empty.
 */
package com.garnovex.salesgenericversion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.AttributesDetails;

import java.util.ArrayList;

public class AttributesDetailsAdapter extends RecyclerView.Adapter<AttributesDetailsAdapter.MyViewHolder> {

    Context context;
    ArrayList<AttributesDetails> arrayList = new ArrayList<>();
    String CallFromActivity = "";
    PrefManager pref;

    public AttributesDetailsAdapter(ArrayList<AttributesDetails> attributesDetails, Context context, String CallFromAcitivtya) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so later changes to it show up on the
        // next count or bind.
        arrayList = attributesDetails;
        pref = new PrefManager(context);
        CallFromActivity = CallFromAcitivtya;
        hasStableIds();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, year, genre, tvLeads;
        LinearLayout linearLayoutMain, linearLayout1, linearLayout2;

        /**
         * Only the layouts and tvLeads are looked up here; onBindViewHolder adds children to ll1
         * and ll2 without checking them, so both ids must exist in item_attributes_details.
         */
        public MyViewHolder(View view) {
            super(view);
            linearLayout1 = view.findViewById(R.id.ll1);
            linearLayout2 = view.findViewById(R.id.ll2);
            linearLayoutMain = view.findViewById(R.id.llmain);
            tvLeads = view.findViewById(R.id.tvLead);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take its layout params from
        // the RecyclerView, which attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attributes_details, parent, false);

        return new AttributesDetailsAdapter.MyViewHolder(itemView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Position indexes the shared list directly, so it must stay within the range reported by
        // getItemCount.
        final AttributesDetails attributes = arrayList.get(position);

        // Bind only adds TextViews and never removes them. Keeping the holder out of the recycle
        // pool stops a row that already holds its children from being handed to another position,
        // where a second set of rows would stack on the first.
        holder.setIsRecyclable(false);

        // Each fixed row adds its label to linearLayout1 and its value to linearLayout2 in the
        // same step. The nth child of one column therefore lines up with the nth child of the
        // other.
        TextView tvproductnmaetxt = new TextView(context);
        tvproductnmaetxt.setText("Product");
        holder.linearLayout1.addView(tvproductnmaetxt);

        final TextView tvproductname = new TextView(context);
        // Values are joined by string concatenation, so a null field shows as "null"; a product
        // named "Pen" becomes " :\t Pen".
        tvproductname.setText(" :\t " + attributes.getProductName());
        holder.linearLayout2.addView(tvproductname);

        TextView tvattdatetext = new TextView(context);
        tvattdatetext.setText("Date");
        holder.linearLayout1.addView(tvattdatetext);

        final TextView tvattdate = new TextView(context);
        tvattdate.setText(" :\t " + attributes.getLead_date());
        holder.linearLayout2.addView(tvattdate);

        TextView tvdisttravelledtxt = new TextView(context);
        tvdisttravelledtxt.setText("Travelled");
        holder.linearLayout1.addView(tvdisttravelledtxt);

        final TextView tvdisttravelled = new TextView(context);
        // Distances get a " km" suffix, so a distance of 12.5 shows as " :\t 12.5 km".
        tvdisttravelled.setText(" :\t " + attributes.getDistanceTravelled() + " km");
        holder.linearLayout2.addView(tvdisttravelled);

        TextView tvtotalamountpaidTxt = new TextView(context);
        tvtotalamountpaidTxt.setText("Paid");
        holder.linearLayout1.addView(tvtotalamountpaidTxt);

        final TextView tvtotalamountpaid = new TextView(context);
        // Amounts get an "Rs " prefix, so 250 shows as " :\t Rs 250".
        tvtotalamountpaid.setText(" :\t Rs " + attributes.getTotalAmountPaid());
        holder.linearLayout2.addView(tvtotalamountpaid);

        TextView tvtotalamounttobepaidTxt = new TextView(context);
        tvtotalamounttobepaidTxt.setText("To be Paid");
        holder.linearLayout1.addView(tvtotalamounttobepaidTxt);

        final TextView tvtotalamounttobepaid = new TextView(context);
        tvtotalamounttobepaid.setText(" :\t Rs " + attributes.getTotalAmountToBePaid());
        holder.linearLayout2.addView(tvtotalamounttobepaid);

        TextView tvtotalunpaidkmTxt = new TextView(context);
        tvtotalunpaidkmTxt.setText("Unpaid km");
        holder.linearLayout1.addView(tvtotalunpaidkmTxt);

        final TextView tvtotalunpaidkm = new TextView(context);
        tvtotalunpaidkm.setText(" :\t " + attributes.getTotalUnpaidKm() + " km");
        holder.linearLayout2.addView(tvtotalunpaidkm);

        //1
        TextView tvatt1Lable = new TextView(context);
        // All twelve custom labels are added before any custom value. Label k and value k still
        // land at the same index because both blocks run in attribute order and test the same
        // label.
        tvatt1Lable.setText(attributes.getAttr1_label());
        // The label must not be null, since isEmpty() is called on it. An empty label drops the
        // row: labels "Color", "" and "Size" add two rows, Color and Size, after the six fixed
        // ones.
        if (!attributes.getAttr1_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt1Lable);
        }

        //2
        TextView tvatt2Lable = new TextView(context);
        tvatt2Lable.setText(attributes.getAttr2_label());
        if (!attributes.getAttr2_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt2Lable);
        }

        //3
        TextView tvatt3Lable = new TextView(context);
        tvatt3Lable.setText(attributes.getAttr3_label());
        if (!attributes.getAttr3_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt3Lable);
        }

        //4
        TextView tvatt4Lable = new TextView(context);
        tvatt4Lable.setText(attributes.getAttr4_label());
        if (!attributes.getAttr4_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt4Lable);
        }

        //5
        TextView tvatt5Lable = new TextView(context);
        tvatt5Lable.setText(attributes.getAttr5_label());
        if (!attributes.getAttr5_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt5Lable);
        }

        //6
        TextView tvatt6Lable = new TextView(context);
        tvatt6Lable.setText(attributes.getAttr6_label());
        if (!attributes.getAttr6_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt6Lable);
        }

        //7
        TextView tvatt7Lable = new TextView(context);
        tvatt7Lable.setText(attributes.getAttr7_label());
        if (!attributes.getAttr7_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt7Lable);
        }

        //8
        TextView tvatt8Lable = new TextView(context);
        tvatt8Lable.setText(attributes.getAttr8_label());
        if (!attributes.getAttr8_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt8Lable);
        }

        //9
        TextView tvatt9Lable = new TextView(context);
        tvatt9Lable.setText(attributes.getAttr9_label());
        if (!attributes.getAttr9_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt9Lable);
        }

        //10
        TextView tvatt10Lable = new TextView(context);
        tvatt10Lable.setText(attributes.getAttr10_label());
        if (!attributes.getAttr10_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt10Lable);
        }

        //11
        TextView tvatt11Lable = new TextView(context);
        tvatt11Lable.setText(attributes.getAttr11_label());
        if (!attributes.getAttr11_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt11Lable);
        }

        //12
        TextView tvatt12Lable = new TextView(context);
        tvatt12Lable.setText(attributes.getAttr12_label());
        if (!attributes.getAttr12_label().isEmpty()) {
            holder.linearLayout1.addView(tvatt12Lable);
        }

        //1
        final TextView tvatt1 = new TextView(context);
        // Each value is added exactly when its label is, even an empty one, so the columns stay
        // aligned.
        tvatt1.setText(" :\t " + attributes.getAttr1());
        // The test looks at the label, not at the value. An attribute with a label but an empty
        // value still shows " :\t " and keeps its place in the column.
        if (!attributes.getAttr1_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt1);
        }

        //2
        final TextView tvatt2 = new TextView(context);
        tvatt2.setText(" :\t " + attributes.getAttr2());
        if (!attributes.getAttr2_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt2);
        }

        //3
        final TextView tvatt3 = new TextView(context);
        tvatt3.setText(" :\t " + attributes.getAttr3());
        if (!attributes.getAttr3_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt3);
        }

        //4
        final TextView tvatt4 = new TextView(context);
        tvatt4.setText(" :\t " + attributes.getAttr4());
        if (!attributes.getAttr4_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt4);
        }

        //5
        final TextView tvatt5 = new TextView(context);
        tvatt5.setText(" :\t " + attributes.getAttr5());
        if (!attributes.getAttr5_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt5);
        }

        //6
        final TextView tvatt6 = new TextView(context);
        tvatt6.setText(" :\t " + attributes.getAttr6());
        if (!attributes.getAttr6_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt6);
        }

        //7
        final TextView tvatt7 = new TextView(context);
        tvatt7.setText(" :\t " + attributes.getAttr7());
        if (!attributes.getAttr7_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt7);
        }

        //8
        final TextView tvatt8 = new TextView(context);
        tvatt8.setText(" :\t " + attributes.getAttr8());
        if (!attributes.getAttr8_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt8);
        }

        //9
        final TextView tvatt9 = new TextView(context);
        tvatt9.setText(" :\t " + attributes.getAttr9());
        if (!attributes.getAttr9_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt9);
        }

        //10
        final TextView tvatt10 = new TextView(context);
        tvatt10.setText(" :\t " + attributes.getAttr10());
        if (!attributes.getAttr10_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt10);
        }

        //11
        final TextView tvatt11 = new TextView(context);
        tvatt11.setText(" :\t " + attributes.getAttr11());
        if (!attributes.getAttr11_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt11);
        }

        //12
        final TextView tvatt12 = new TextView(context);
        tvatt12.setText(" :\t " + attributes.getAttr12());
        if (!attributes.getAttr12_label().isEmpty()) {
            holder.linearLayout2.addView(tvatt12);
        }

    }


    @Override
    public int getItemCount() {
        // Counts the shared list, so adding to it without notifying the adapter leaves the shown
        // rows out of step with the data.
        return arrayList.size();
    }

}
