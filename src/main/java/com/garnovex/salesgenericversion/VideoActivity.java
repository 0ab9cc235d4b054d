package com.garnovex.salesgenericversion;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnovex.salesgenericversion.helper.Config;

/**
 * Plays a help or product video: the "url" extra is appended to Config.videoURL and the page is
 * loaded in a WebView.
 */
public class VideoActivity extends AppCompatActivity {

    View view;
    String strUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        view = findViewById(R.id.rlVideoA);
        WebView wv = findViewById(R.id.wvVideo);
        // The video page needs JavaScript, and links stay inside the WebView.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient());

        Intent intent = getIntent();
        // An empty "url" extra loads nothing and offers a way back to MainActivity, as in PDFActivity.
        if (intent.getStringExtra("url").isEmpty()) {
            Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Okay", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(VideoActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }).show();
        } else {
            strUrl = Config.videoURL + intent.getStringExtra("url");
            Log.d("video url", "" + strUrl);

            wv.loadUrl(strUrl);
        }
    }
}
