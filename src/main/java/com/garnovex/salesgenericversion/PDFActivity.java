/*
 * Shows a document whose address comes in the "url" intent extra. The address is encoded and
 * passed to the Google Docs viewer inside a WebView. A transparent, non-cancelable loader covers
 * the page until loading reaches 100%, a load error is reported, or the url is found to be empty.
 * An empty url and a load error both show a Snackbar whose Okay action opens MainActivity.
 */
package com.garnovex.salesgenericversion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PDFActivity extends AppCompatActivity {

    View view;
    /**
     * The passed URL is encoded and appended to this prefix.
     */
    String strUrl = "", strUrlPrefix = "https://docs.google.com/gview?embedded=true&url=";
    ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Activity activity = PDFActivity.this;
        // requestFeature must come before setContentView or Android throws; it makes the window
        // progress bar that setProgress drives below available.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_pdf);

        view = findViewById(R.id.rlPdfA);
        WebView wv = findViewById(R.id.wv);

        // The loader closes when the page reaches 100% progress, when a load error is reported, or
        // at once when there is no url to load.
        initProgressDialog();

        Intent intent = getIntent();
        // Only an empty extra is handled here; the WebView is then left without a page.
        if (intent.getStringExtra("url").isEmpty()) {
            pDialog.dismiss();
            Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                    .setActionTextColor(Color.RED)
                    .setAction("Okay", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(PDFActivity.this, MainActivity.class));
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }).show();
        } else {
            // Uri.encode escapes the document address, so its own ?, & and = stay inside the
            // viewer's url parameter and do not become extra viewer parameters.
            strUrl = strUrlPrefix + Uri.encode(intent.getStringExtra("url"));
            Log.d("pdf url", "" + strUrl);

            wv.loadUrl(strUrl);
        }

        // JavaScript is enabled for the viewer page. The clients set below report progress and
        // errors for the load started above.
        wv.getSettings().setJavaScriptEnabled(true);
        wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // WebView progress runs from 0 to 100 while the window progress bar runs from 0 to
                // 10000, so 45% becomes 4500.
                activity.setProgress(progress * 100);
                if (progress == 100) {
                    pDialog.dismiss();
                }
            }
        });
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The Snackbar is anchored to the WebView passed to this callback, not to the
                // layout root used for the empty-url case.
                Snackbar.make(view, "Something went wrong", Snackbar.LENGTH_INDEFINITE)
                        .setActionTextColor(Color.RED)
                        .setAction("Okay", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                startActivity(new Intent(PDFActivity.this, MainActivity.class));
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        }).show();
                pDialog.dismiss();
            }
        });
    }

    /**
     * Builds the loader on a transparent window with the loader layout and keeps it in pDialog,
     * which the empty-url check, the progress callback and the error callback dismiss.
     */
    private void initProgressDialog() {
        pDialog = new ProgressDialog(PDFActivity.this);
        pDialog = ProgressDialog.show(PDFActivity.this, null, null, true, false);
        pDialog.setContentView(R.layout.loader);
        pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.show();
    }
}
