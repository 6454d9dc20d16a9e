/*
 * Tests the drawer by tapping its menu items and checking the intents MainActivity starts, mostly
 * on a later launch so no intro intent is queued ahead of them. Links are checked both with Custom
 * Tabs and, through an Instrumentation shadow, on a device that refuses them. Night mode is a
 * static default on AppCompatDelegate that outlives a single test, so an @After puts it back after
 * each one.
 */
package com.cysanex.thirdofthenightcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatDelegate;
import android.view.Gravity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the navigation drawer's items, night mode and back. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @After
    public void dayMode() {
        // setDefaultNightMode is static and lasts across tests in one process; without this reset
        // a test that switched night on would change the colours the next test sees.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Opens the drawer, taps the item as NavigationView does, and returns what it started. */
    private static Intent select(MainActivity main, int itemId) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // openDrawer animates; frames runs one second of drawn frames so the slide finishes before
        // isDrawerOpen is checked.
        drawer.openDrawer(Gravity.START);
        Launch.frames(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction calls the menu's item listener as a tap would; the assertFalse
        // after the frames shows the app's listener itself closed the drawer.
        nav.getMenu().performIdentifierAction(itemId, 0);
        Launch.frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Takes the next intent from the shadow's queue and removes it, so each call sees what its
        // tap started, or null when it started nothing.
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Share and mail go through a chooser; this checks the action and unwraps the intent inside
     * it.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** A device whose browsers take plain links but no Custom Tabs intent. */
    @Implements(Instrumentation.class)
    public static class ShadowNoCustomTabs extends ShadowInstrumentation {
        @Implementation
        @Override
        protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread,
                IBinder token, Activity target, Intent intent, int requestCode, Bundle options) {
            // Only intents with the Custom Tabs session extra are refused, so the app's plain
            // ACTION_VIEW fallback reaches the default shadow and is recorded as started.
            if (intent.hasExtra(CustomTabsIntent.EXTRA_SESSION)) {
                throw new ActivityNotFoundException();
            }
            return super.execStartActivity(who, contextThread, token, target, intent, requestCode, options);
        }
    }

    @Test
    public void linksOpenInCustomTabs() {
        MainActivity main = Launch.later();
        // Both items must open as Custom Tabs intents, marked by the session extra, even though
        // Launch.main declares the Custom Tabs service unbindable.
        for (int item : new int[]{R.id.person_add_icon, R.id.group_icon}) {
            Intent tab = select(main, item);
            assertEquals(Intent.ACTION_VIEW, tab.getAction());
            assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
            assertTrue(tab.getDataString().startsWith("http://"));
        }
    }

    @Test
    @Config(shadows = ShadowNoCustomTabs.class)
    public void linksFallBackToAPlainView() {
        // With the shadow the Custom Tabs start throws; the app is expected to catch it and start
        // a plain view of the same link.
        Intent plain = select(Launch.later(), R.id.person_add_icon);

        assertEquals(Intent.ACTION_VIEW, plain.getAction());
        assertEquals("http://form.example/join", plain.getDataString());
        assertFalse(plain.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    @Test
    public void shareStoreAndMailItemsReachOtherApps() {
        MainActivity main = Launch.later();

        Intent share = chosen(select(main, R.id.share_icon));
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_SUBJECT).contains(main.getString(R.string.app_name)));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        assertTrue(select(main, R.id.google_play_nav_button).getDataString()
                .startsWith("https://play.google.com/store/apps/dev?id="));
        // The rate item uses a market: link, unlike the https link of the developer page above.
        assertTrue(select(main, R.id.star_icon).getDataString().startsWith("market://details?id="));

        Intent mail = chosen(select(main, R.id.email_nav_button));
        assertEquals("message/rfc822", mail.getType());
        assertEquals("feedback@developer.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void rateWithoutAStoreShowsAToast() {
        MainActivity main = Launch.later();
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent, as on a device without a store; by default Robolectric records
        // every intent.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        // Nothing is recorded as started, and the rate_button string is shown as a toast instead.
        assertNull(select(main, R.id.star_icon));
        assertEquals(main.getString(R.string.rate_button), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateInfoAndHadithOpenTheirScreens() {
        MainActivity main = Launch.later();

        assertEquals(DonateActivity.class.getName(), select(main, R.id.donate_button).getComponent().getClassName());
        assertEquals(PagerActivity.class.getName(), select(main, R.id.info_icon).getComponent().getClassName());
        assertEquals(HadithPage.class.getName(), select(main, R.id.book_icon).getComponent().getClassName());
    }

    @Test
    public void nightModeSwitchesAndRestartsOnce() {
        MainActivity main = Launch.later();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Day mode: the drawer background is plain white.
        assertEquals(ContextCompat.getColor(main, R.color.colorWhite), ((ColorDrawable) nav.getBackground()).getColor());

        // The switch restarts the screen by starting MainActivity anew and finishing this one; the
        // assertNull shows it starts exactly one activity.
        Intent again = select(main, R.id.night_icon);
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());

        // Robolectric does not launch started activities itself, so the restart intent is built by
        // hand; the new instance reads the night default set above.
        MainActivity night = Robolectric.buildActivity(MainActivity.class, again).setup().get();
        nav = night.findViewById(R.id.nav_view);
        assertEquals(ContextCompat.getColor(night, R.color.colorPrimary), ((ColorDrawable) nav.getBackground()).getColor());
        // In night mode the item icons are tinted opaque white.
        assertEquals(0xFFFFFFFF, nav.getItemIconTintList().getDefaultColor());

        // A second tap toggles to MODE_NIGHT_NO, not back to the follow-system default the test
        // began with.
        select(night, R.id.night_icon);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void backClosesAnOpenDrawerElseLeaves() {
        // main() on a fresh install is a first launch, which opens the drawer; later() would give
        // a closed one.
        MainActivity main = Launch.main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(Gravity.START));

        // The first back only closes the drawer; frames let the closing slide end before it is
        // checked.
        main.onBackPressed();
        Launch.frames(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertFalse(main.isFinishing());

        // With the drawer closed, back falls through and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
