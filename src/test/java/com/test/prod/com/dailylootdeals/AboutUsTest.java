/*
 * Checks that the app's launcher entry is AboutUs, then runs that screen through Robolectric and
 * checks its toolbar title, that its ad request has started, and that its body text is rendered
 * rather than shown as raw markup.
 */
package com.test.prod.com.dailylootdeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutUsTest {

    @Test
    public void launcherIconOpensAboutScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher activity, so the
        // getComponent() call below would then throw instead of failing the assertion.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        assertSame(AboutUs.class, screen);

        // setup() takes the activity through create, start, resume and becoming visible, so views
        // and the ad request are already in place.
        AboutUs about = (AboutUs) Robolectric.buildActivity(screen, launch).setup().get();

        // The Toolbar shows the activity title only once it is the support action bar.
        Toolbar toolbar = about.findViewById(R.id.toolbar);
        assertEquals("Daily Loot Deals", toolbar.getTitle().toString());
        assertTrue(((AdView) about.findViewById(R.id.adView)).isLoading());
        String text = ((TextView) about.findViewById(R.id.textView2)).getText().toString();
        // The full text is the failure message, so a failing run shows what was displayed; the
        // escape is a bullet character.
        assertTrue(text, text.contains("\u2022 Loot Deals"));
        // Raw "<br" or "&#" left in the text would mean the markup in the string was not converted
        // before display.
        assertFalse(text, text.contains("<br") || text.contains("&#"));
    }
}
