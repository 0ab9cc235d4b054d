/*
 * Fills a ListView row from the leadsdata layout for each DataModel. Name, mobile, lead name,
 * email, date, time and address each get a text prefix, and the lead id is shown as is. Rows are
 * reused through convertView, and a ViewHolder kept in the view's tag saves the findViewById
 * lookups on later calls.
 */
package com.garnovex.salesgenericversion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.model.DataModel;

import java.util.ArrayList;

public class CustomAdapter extends ArrayAdapter<DataModel> {

    private ArrayList<DataModel> dataSet;
    Context mContext;

    private int lastPosition = -1;


    public CustomAdapter(ArrayList<DataModel> data, Context context) {
        super(context, R.layout.leadsdata, data);
        this.dataSet = data;
        this.mContext = context;
    }

    private static class ViewHolder {
        TextView txtName;
        TextView txtLead;
        TextView txtMob;
        TextView txtEmail;
        TextView txtDate;
        TextView txtTime;
        TextView txtAddress;
        TextView txtLeadId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        DataModel dataModel = getItem(position);

        // A null convertView means no old row is available, so leadsdata is inflated and its eight
        // TextViews are cached in a new ViewHolder tagged onto the view. Otherwise the holder set
        // here earlier is read back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.leadsdata, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.txt);
            viewHolder.txtMob = convertView.findViewById(R.id.txt1);
            viewHolder.txtLead = convertView.findViewById(R.id.txt2);
            viewHolder.txtEmail = convertView.findViewById(R.id.txt3);
            viewHolder.txtDate = convertView.findViewById(R.id.txt4);
            viewHolder.txtTime = convertView.findViewById(R.id.txt5);
            viewHolder.txtAddress = convertView.findViewById(R.id.txt6);
            viewHolder.txtLeadId = convertView.findViewById(R.id.tx);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        lastPosition = position;

        // Every field is rewritten on each call, so a reused row never keeps text from the item it
        // showed before.
        viewHolder.txtName.setText("Person name:-  "+dataModel.getName());
        viewHolder.txtMob.setText("Mobile no:-  "+dataModel.getMobilenumber());
        viewHolder.txtEmail.setText("Email:-  "+dataModel.getEmail());
        viewHolder.txtLead.setText("Lead Name:-  "+dataModel.getLeads());
        viewHolder.txtDate.setText("Date:-  "+dataModel.getDAte());
        viewHolder.txtTime.setText("Time:-  "+dataModel.getTime());
        viewHolder.txtAddress.setText("Address:-  "+dataModel.getAddress());
        viewHolder.txtLeadId.setText(dataModel.getLeadId());

        // getEmail() must not be null here. Visibility is set in both branches because a reused
        // row may still have its email hidden from an earlier item that had none.
        if(dataModel.getEmail().equalsIgnoreCase("")){
            viewHolder.txtEmail.setVisibility(View.GONE);
        } else {
            viewHolder.txtEmail.setVisibility(View.VISIBLE);
        }

        // Return the completed view to render on screen
        return convertView;
    }
}
