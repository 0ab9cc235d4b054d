/*
 * Shows four help slides, each an image loaded by Glide from a URL with a caption, and lets the
 * user step through them with floating buttons. The int field i is the shared position: it is the
 * index of the next slide to show, so the slide on screen is i-1. onCreate shows slide 0,
 * fabAction shows slide i and moves i forward, resetting it to 0 once every slide has been shown,
 * and fabPrev shows slide i-2 and moves i back.
 */
package com.garnovex.salesgenericversion;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

public class HelpActivity extends AppCompatActivity {

    ImageView ivHelp;
    TextView tvhelp;
    /**
     * Parallel to arrHelpTxt: entry k of each array together makes up slide k, so both arrays must
     * keep the same length.
     */
    String arrHelpImgUrl[];
    String arrHelpTxt[];
    int i=0;
    /**
     * Number of slides; it bounds i and must match the length of both arrays, here 4.
     */
    int count=4;
    FloatingActionButton fab,fabFinish;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ivHelp = findViewById(R.id.ivHelp);
        tvhelp =  findViewById(R.id.tvHelp);
        fab = findViewById(R.id.fab);

        arrHelpImgUrl = new String[]{"http://help.example/img/portfolio/all_leads.jpg",
                "http://help.example/img/portfolio/attendance.jpg",
                "http://help.example/img/portfolio/document.jpg",
                "http://help.example/img/portfolio/leads.jpg"};
        arrHelpTxt = new String[]{
                "You can view all the visits and it's details",
                "Owner can supervise attendance",
                "You can view any document assigned against a product",
                "You can view tasks assigned but not done"};


        // With i still 0 this shows slide 0 and leaves i at 1, so the first tap on fab shows slide
        // 1.
        if (i<count)
        {
            Log.d("image index",""+i);
            Log.d("image url",""+arrHelpImgUrl[i]);
            Log.d("image text",""+arrHelpTxt[i]);
            Glide.with(HelpActivity.this).
                    load(arrHelpImgUrl[i]).into(ivHelp);
            tvhelp.setText(arrHelpTxt[i]);
            i++;
  }
else if (i==count)
        {
            i=0;
            Toast.makeText(getApplicationContext(),"Help slides finished",Toast.LENGTH_SHORT).show();
            fab.setVisibility(View.GONE);
            fabFinish.setVisibility(View.VISIBLE);
        }




    }

    /**
     * Tapped at i=4 (slide 3 on screen), it only resets i to 0 and shows the toast; slide 3 stays
     * on screen until the next tap shows slide 0 and sets i to 1.
     */
    public void fabAction(View view)
    {

        if (i<count)
        {
            // Guards against an index before the start of the arrays.
            if (i==-1) {
                i=0;
            }
            //to set imageview and text values in respective views
            Log.d("image index",""+i);
            Log.d("image url",""+arrHelpImgUrl[i]);
            Log.d("image text",""+arrHelpTxt[i]);
            Glide.with(HelpActivity.this).
                    load(arrHelpImgUrl[i]).into(ivHelp);
            tvhelp.setText(arrHelpTxt[i]);

            //incrementing index to occur next image and text
            i++;

        }

        else if (i==count)
        {
            i=0;
            Toast.makeText(getApplicationContext(),"Help slides finished",Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Shows the slide before the one on screen (i-2), then steps i down by one. On the first slide
     * the index is out of range; that exception is caught and printed and nothing changes.
     */
    public void fabPrev(View view)
    {


        try{
            if (i<=count)
            {

                Log.d("image index",""+i);
                // Example: with slide 2 on screen i is 3, so slide 1 is shown and i becomes 2.
                // After the reset in fabAction i is 0, so the index is -2 and this also ends in
                // the outer catch.
                Log.d("image url",""+arrHelpImgUrl[i-2]);
                Log.d("image text",""+arrHelpTxt[i-2]);
                Glide.with(HelpActivity.this).
                        load(arrHelpImgUrl[i-2]).into(ivHelp);
                tvhelp.setText(arrHelpTxt[i-2]);

                //decrementing index to ocurr previou smage and text
                try {
                    i--;

                } catch (ArrayIndexOutOfBoundsException e) {
                    i=0;
                    e.printStackTrace();
                }

            }

            else if (i==0)
            {
                i=0;
                Toast.makeText(getApplicationContext(),"Help slides came to start",Toast.LENGTH_SHORT).show();
                fab.setVisibility(View.GONE);
                fabFinish.setVisibility(View.VISIBLE);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }



    }
}
