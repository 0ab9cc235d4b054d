package com.garnovex.salesgenericversion;

import android.support.v7.app.AppCompatActivity;

/**
 * The product home. mode, status and lead_id choose what the lead lists ask for.
 */
public class MainActivity extends AppCompatActivity {

    public static String mode, status, lead_id;
}
