/*
 * Starts mWebView with url and title extras and checks how it loads the page, reacts to progress,
 * page-finished and error callbacks, and rejects URLs it will not open. The @Config swaps
 * Robolectric's WebView shadow for RecordingWebView in this class, so every loadUrl call is kept
 * in order. Each test reaches the screen's WebView clients through that shadow and calls their
 * callbacks directly, just as a real page load would trigger them.
 */
package com.test.prod.com.dailylootdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = mWebViewTest.RecordingWebView.class)
public class mWebViewTest {
    private static final String PAGE = "https://deals.example/item/42";

    /** Keeps every URL the screen loads, in order (Robolectric's own shadow keeps only the last). */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * One list per shadow, and so one list per WebView instance.
         */
        final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loaded.add(url);
            // Delegating after recording keeps the base shadow's own tracking of the last URL
            // working.
            super.loadUrl(url);
        }
    }

    private static mWebView open(String url) {
        Intent deal = new Intent(RuntimeEnvironment.getApplication(), mWebView.class)
                .putExtra("url", url)
                .putExtra("title", "Big deal");
        // setup() runs the whole start-up lifecycle, so any loads made during creation are already
        // recorded.
        return Robolectric.buildActivity(mWebView.class, deal).setup().get();
    }

    private static RecordingWebView web(mWebView screen) {
        // The cast holds only because the @Config installs RecordingWebView as the WebView shadow.
        return Shadow.extract(screen.findViewById(R.id.webview1));
    }

    @Test
    public void opensTheDealPage() {
        mWebView screen = open(PAGE);
        WebView view = screen.findViewById(R.id.webview1);

        assertEquals("Daily Loot Deals", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        List<String> loaded = web(screen).loaded;
        // Start-up must load exactly the page and then one javascript: URL, in that order.
        assertEquals(2, loaded.size());
        assertEquals(PAGE, loaded.get(0));
        assertTrue(loaded.get(1), loaded.get(1).startsWith("javascript: function css()"));
        assertTrue(((AdView) screen.findViewById(R.id.adView)).isLoading());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void progressThenFinishedPageShowsTheTitleAndThePage() {
        mWebView screen = open(PAGE);
        WebView view = screen.findViewById(R.id.webview1);
        RecordingWebView web = web(screen);

        web.getWebChromeClient().onProgressChanged(view, 50);
        assertEquals("Loading...", screen.getTitle().toString());
        ProgressBar windowBar = screen.getWindow().getDecorView().findViewById(
                screen.getResources().getIdentifier("progress_horizontal", "id", "android"));
        // Window progress runs from 0 to 10000, so a page progress of 50 out of 100 shows as 5000.
        assertEquals(5000, windowBar.getProgress());
        web.getWebChromeClient().onProgressChanged(view, 100);
        // At 100 the "Loading..." title gives way to the title passed in the intent.
        assertEquals("Big deal", screen.getTitle().toString());

        web.getWebViewClient().onPageFinished(view, PAGE);
        // Finishing the page loads the same script a second time, so the third entry repeats the
        // second.
        assertEquals(3, web.loaded.size());
        assertEquals(web.loaded.get(1), web.loaded.get(2));
        assertEquals(View.VISIBLE, view.getVisibility());
        // The page is shown and the separate progress spinner is hidden once loading ends.
        assertEquals(View.GONE, ((ProgressBar) screen.findViewById(R.id.progressBar)).getVisibility());
    }

    @Test
    public void otherSchemesCloseTheScreenBeforeAnyLoad() {
        // An ftp URL, a javascript: URL and a bare word are all refused.
        for (String url : new String[] {"ftp://deals.example/a", "javascript:alert(1)", "deal"}) {
            mWebView screen = open(url);
            assertEquals("Can't load page.", ShadowToast.getTextOfLatestToast());
            assertTrue(url, screen.isFinishing());
            // Refusal must happen before any load, so neither the page nor the script is recorded.
            assertTrue(url, web(screen).loaded.isEmpty());
        }
    }

    @Test
    public void loadErrorClosesTheScreen() {
        mWebView screen = open(PAGE);
        WebView view = screen.findViewById(R.id.webview1);

        // -2 is the value of WebViewClient.ERROR_HOST_LOOKUP.
        web(screen).getWebViewClient().onReceivedError(view, -2, "host lookup", PAGE);
        assertEquals("Can't load page. Network error or error at server side!", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
