/*
 * Displays one web page in the app, taking the URL and title from the launching intent's "url" and
 * "title" extras, which FireBaseMessagingService sets. A URL with any scheme other than http or
 * https ends the activity with an error toast. While the page loads, a chrome client drives the
 * window progress and title. A web view client then swaps the spinner for the page, runs
 * carregaCSS to hide page elements, and closes the activity on a load error.
 */
package com.test.prod.com.dailylootdeals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.InputStream;

public class mWebView extends AppCompatActivity {

    WebView webViewer;
    Context context;
    ProgressBar progressBar;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, because requestFeature throws
        // once setContentView has run.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(R.layout.activity_web_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        progressBar = findViewById(R.id.progressBar);
        setSupportActionBar(toolbar);

        Intent i = getIntent();
        String url = i.getStringExtra("url");
        final String title = i.getStringExtra("title");
        // A file: or javascript: URI fails isWebUrl and closes the activity, while an https
        // address passes.
        if (url != null && !isWebUrl(url)) {
            TastyToast.makeText(context,"Can't load page.",TastyToast.LENGTH_LONG, TastyToast.ERROR);
            finish();
            // finish only schedules the close, so without this return the rest of onCreate would
            // still set up and load the view.
            return;
        }

        webViewer = findViewById(R.id.webview1);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        webViewer.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                setTitle("Loading...");
                // The chrome client reports progress from 0 to 100, while the window progress bar
                // runs from 0 to 10000, so 50 becomes 5000.
                setProgress(progress * 100);
                if (progress == 100) {
                    // Every update sets the title to "Loading...", and only the update at 100 puts
                    // back the title from the intent.
                    setTitle(title);
                }
            }
        });

        webViewer.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The context field holds this activity, so the cast back to Activity closes this
                // screen after the toast.
                TastyToast.makeText(context,"Can't load page. Network error or error at server side!",TastyToast.LENGTH_LONG, TastyToast.ERROR);
                ((Activity) context).finish();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after each finished page, including pages reached through links, so the
                // hiding script is applied again after each navigation.
                carregaCSS();

                webViewer.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

        });

        // JavaScript must be enabled for the javascript: URLs sent by carregaCSS to run.
        webViewer.getSettings().setJavaScriptEnabled(true);
        webViewer.loadUrl(url);
        carregaCSS();
    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    // Hides the page's footer and title bar
    private void carregaCSS(){
        // The script expects an element with id colophon and at least one element with class
        // title-bar. If colophon is missing, the script throws before it reaches the title bar.
        String css = "javascript: function css(){document.getElementById('colophon').style.display = 'none';document.getElementsByClassName('title-bar')[0].style.display = 'none';}css();";
        webViewer.loadUrl(css);
    }

    private void injectCSS() {
        try {
            InputStream inputStream = getAssets().open("style.css");

            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();

            webViewer.loadUrl("javascript:(function() { alert('hi');})()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
