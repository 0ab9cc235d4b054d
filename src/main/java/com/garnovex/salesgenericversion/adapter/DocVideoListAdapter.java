/*
 * RecyclerView adapter that lists document or video resources and opens the matching viewer when a
 * row is tapped. A mode string given to the constructor decides, for every row, both the icon
 * drawn and which activity a tap starts. Each row shows only the description; the resource id and
 * URL are written into hidden text views. The click handler later reads the URL back from the
 * hidden view and passes it on as the "url" extra.
 */
package com.garnovex.salesgenericversion.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnovex.salesgenericversion.PDFActivity;
import com.garnovex.salesgenericversion.R;
import com.garnovex.salesgenericversion.VideoActivity;
import com.garnovex.salesgenericversion.helper.PrefManager;
import com.garnovex.salesgenericversion.model.DocVideoList;

import java.util.ArrayList;

/**
 * Binds DocVideoList items to item_doc_video_list rows. All rows share the one mode held in
 * CallFromActivity.
 */
public class DocVideoListAdapter extends RecyclerView.Adapter<DocVideoListAdapter.MyViewHolder> {
    /**
     * The constructor replaces this empty default with the caller's list. getItemCount and
     * onBindViewHolder both read it by position.
     */
    ArrayList<DocVideoList> arrayList = new ArrayList<>();
    Context context;
    PrefManager pref;
    /**
     * Mode matched ignoring case against "doc" or "video". Any other value leaves the layout's
     * default icon and makes row taps do nothing.
     */
    String CallFromActivity = "";

    /**
     * Caches the row's views once per inflated row, so binding does not repeat findViewById
     * lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlDocVideoList;
        TextView tvDescription;
        TextView tvResourceId;
        TextView tvUrl;
        ImageView ivResourceType;

        public MyViewHolder(View view) {
            super(view);

            rlDocVideoList = view.findViewById(R.id.rlDocVideoList);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvResourceId = view.findViewById(R.id.tvResourceId);
            tvUrl = view.findViewById(R.id.tvUrl);
            ivResourceType = view.findViewById(R.id.ivResourceType);
        }
    }


    /**
     * Keeps the context because the click handlers use it to start the viewer activities.
     */
    public DocVideoListAdapter(ArrayList<DocVideoList> arrayList, Context context, String CallFromActivty) {
        this.context = context;
        this.arrayList = arrayList;
        this.pref = new PrefManager(context);
        this.CallFromActivity = CallFromActivty;
        hasStableIds();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_doc_video_list, parent, false);

        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Position indexes straight into the list, so it must lie in 0..size-1, the range
        // getItemCount reports.
        final DocVideoList model = arrayList.get(position);

        // Stops the RecyclerView from reusing this holder for another position, so each bound row
        // keeps its own views and listener.
        holder.setIsRecyclable(false);

        // The resource id is kept in the row but hidden, so it never shows on screen.
        holder.tvResourceId.setText(model.getResource_id());
        holder.tvResourceId.setVisibility(View.GONE);

        holder.tvDescription.setText(model.getDescription());
        // The URL is stored in a hidden view because the click handler reads it from there instead
        // of from the model.
        holder.tvUrl.setText(model.getUrl());
        holder.tvUrl.setVisibility(View.GONE);

        // Chooses the icon by mode; for example "Doc" or "DOC" both select the PDF icon.
        if(CallFromActivity.equalsIgnoreCase("doc")){
            holder.ivResourceType.setImageResource(R.drawable.ic_picture_as_pdf_black_36dp);
        }
        else if(CallFromActivity.equalsIgnoreCase("video")){
            holder.ivResourceType.setImageResource(R.drawable.ic_videocam_black_36dp);
        }

        // Bound on every bind, so the listener always refers to this holder's current URL view.
        holder.rlDocVideoList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Document mode opens PDFActivity with the row's URL under the "url" extra key.
                if(CallFromActivity.equalsIgnoreCase("doc")){
                    Intent intent = new Intent(context,PDFActivity.class);
                    intent.putExtra("url",holder.tvUrl.getText().toString());
                    context.startActivity(intent);
                }
                else if(CallFromActivity.equalsIgnoreCase("video")){
                    // Video mode opens VideoActivity with the same "url" extra, so both viewers
                    // read one key.
                    Intent intent = new Intent(context,VideoActivity.class);
                    intent.putExtra("url",holder.tvUrl.getText().toString());
                    context.startActivity(intent);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows no rows.
        return arrayList.size();
    }

}
